// Stand-in for the el game SDK's order (billing is not rebuilt here): keeps the values it is given
// so that the SDK stand-in can log them.
package com.el.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class SDKpayBean {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setServer_id(String v) { values.put("server_id", v); }
    public void setMoney(String v) { values.put("money", v); }
    public void setSname(String v) { values.put("sname", v); }
    public void setRole_id(String v) { values.put("role_id", v); }
    public void setRole_name(String v) { values.put("role_name", v); }
    public void setProduct_dest(String v) { values.put("product_dest", v); }
    public void setProduct_id(String v) { values.put("product_id", v); }
    public void setProduct_name(String v) { values.put("product_name", v); }
    public void setProduct_num(String v) { values.put("product_num", v); }
    public void setCp_order_no(String v) { values.put("cp_order_no", v); }
    public void setRole_level(String v) { values.put("role_level", v); }
    public void setVip_level(String v) { values.put("vip_level", v); }
    public void setCp_ext(String v) { values.put("cp_ext", v); }

    @Override
    public String toString() {
        return values.toString();
    }
}
