/*
 * Looks up resource ids by name at run time in the calling context's own package, with one method
 * per resource type, each a single Resources.getIdentifier call. Lookup by name lets library code
 * reach resources defined in the host app without a compile-time R reference. A name with no match
 * yields 0.
 */
package com.zalrilin.lib;

import android.content.Context;

public class SFResourceUtils {

    /**
     * 获得 layout id
     */
    public static int getLayoutId(Context ctx,String name)
    {
        return  ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
    }
    /**
     * 获得 String id
     */
    public static int getStringId(Context ctx,String name)
    {
        return  ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
    }
    /**
     * 获得 drawable id
     */
    public static int getDrawableId(Context ctx,String name)
    {
        return  ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }
    /**
     * 获得 style id
     */
    public static int getStyleId(Context ctx,String name)
    {
        return  ctx.getResources().getIdentifier(name, "style", ctx.getPackageName());
    }
    /**
     * 获得 id
     */
    public static int getId(Context ctx,String name)
    {
        // Covers the "id" resource type, the ids given to views in layouts.
        return  ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
    }
    /**
     * 获得 color id
     */
    public static int getColorId(Context ctx,String name)
    {
        return  ctx.getResources().getIdentifier(name, "color", ctx.getPackageName());
    }
    /**
     * 获得 array id
     */
    public static int getArrayId(Context ctx,String name)
    {
        return  ctx.getResources().getIdentifier(name, "array", ctx.getPackageName());
    } 

}
