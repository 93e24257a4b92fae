/*
 * Static bridge between script code and a native SDK hosted by a MangoLibActivity. Each request
 * method stores the caller's callback id in a static field, then posts the matching activity call
 * to the Android UI thread with runOnUiThread. The matching callback methods receive a result
 * string and hand a runnable to the activity's runOnGLThread, where a nonzero stored id is checked
 * and, for most of them, reset to zero. init must run before anything else, and sdkLogin also
 * needs handlerSdkInitResult(true) first. All state is static, so each request kind has one
 * pending id, and a newer request overwrites the older one.
 */
package com.zalrilin.lib;

import android.util.Log;

import org.cocos2dx.javascript.MangoLibActivity;

public class SDKHelper {
    /**
     * Set by init and read by every method; it stays null until init runs, so any earlier call
     * throws a NullPointerException.
     */
    public static MangoLibActivity s_activity;

    /**
     * Each callback id field holds zero when no request of that kind is pending; a request method
     * stores the caller's id and the matching callback checks it on the GL thread.
     */
    private static int s_init_callback_id;
    private static int s_verify_real_name_callback_id;
    private static int s_qd_info_callback_id;
    private static int s_login_callback_id;
    private static int s_payment_callback_id;
    private static int s_lua_account_exchange_callback_id;
    private static int s_inner_account_exchange_callback_id;
    private static int s_logout_callback_id;
    private static int s_inner_logout_callback_id;
    private static int s_exit_callback_id;
    private static int s_double_account_sdk_callback_id;
    private static int s_facebook_bind_for_invite_callback_id;
    private static int s_get_facebook_friend_info_list_callback_id;
    private static int s_facebook_friend_invite_callback_id;
    private static int s_get_facebook_inviter_callback_id;
    private static int s_obb_download_callback_id;
    private static int s_obb_file_check_callback_id;

    /**
     * Changed only through handlerSdkInitResult and false by default, so sdkLogin returns early
     * until a successful init result has been recorded.
     */
    private static boolean s_sdk_init_result;

    /**
     * Event kind codes, numbered consecutively from 0 to 18 with no value repeated.
     */
    public static int SUBMIT_TYPE_NONE = 0;
    public static int SUBMIT_TYPE_CREATE_ROLE = 1;
    public static int SUBMIT_TYPE_ENTER_GAME = 2;
    public static int SUBMIT_TYPE_ROLE_UPGRADE = 3;
    public static int SUBMIT_TYPE_UPDATE_START = 4;
    public static int SUBMIT_TYPE_UPDATE_END = 5;
    public static int SUBMIT_TYPE_NEW_GUIDE_START = 6;
    public static int SUBMIT_TYPE_NEW_GUIDE_END = 7;
    public static int SUBMIT_TYPE_FIRST_ENTER_GAME = 8;
    public static int SUBMIT_TYPE_VIP_UPGRADE = 9;
    public static int SUBMIT_TYPE_FINISH_PURCHASE = 10;
    public static int SUBMIT_TYPE_ENTER_NATION_WAR = 11;
    public static int SUBMIT_TYPE_EXIT_GAME = 12;
    public static int SUBMIT_TYPE_JOIN_CORP = 13;
    public static int SUBMIT_TYPE_CHAT = 14;
    public static int SUBMIT_TYPE_ENTER_SHOP = 15;
    public static int SUBMIT_TYPE_LEAVE_SHOP = 16;
    public static int SUBMIT_TYPE_LOG_OUT = 17;
    public static int SUBMIT_TYPE_SERVER_LIST = 18;

    /**
     * Must be the first call into this class, because every other method dereferences s_activity.
     */
    public static void init(MangoLibActivity activity) {
        s_activity = activity;
    }

    /**
     * Records the SDK init outcome that gates sdkLogin; a later call with false blocks further
     * logins again.
     */
    public static void handlerSdkInitResult(boolean result) {
        s_sdk_init_result = result;
    }

    /**
     * Returns the last value passed to handlerSdkInitResult, or false if none has been recorded
     * yet.
     */
    public static boolean getSdkInitResutl() {
        return s_sdk_init_result;
    }

    /**
     * The id is stored on the calling thread before the runnable is posted, so it is already set
     * when sdkInitCallback later checks it.
     */
    public static void sdkInit(final String params, int callback_id) {
        Log.d("Java", "===>>> params:" + params);
        s_init_callback_id = callback_id;
        // The work is posted to the UI thread so script threads can call in; params is final so
        // the anonymous Runnable can capture it.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkInit(params);
            }
        });
    }

    public static void sdkVerifyRealName(final String params, int callback_id) {
        s_verify_real_name_callback_id = callback_id;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkVerifyRealName(params);
            }
        });
    }

    /**
     * The stored id is read when the runnable runs on the GL thread, not when it is posted, so a
     * sdkVerifyRealName call in between changes which id is seen.
     */
    public static void sdkVerifyRealNameCallBack(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example, after sdkVerifyRealName(params, 5) the field is 5; this resets it
                // to 0, so a duplicate callback finds 0 and changes nothing.
                if (SDKHelper.s_verify_real_name_callback_id != 0) {
                    SDKHelper.s_verify_real_name_callback_id = 0;
                }
            }
        });
    }

    /**
     * Follows the same store-then-post pattern, with sdkGetQDInfoCallback clearing the id
     * afterwards.
     */
    public static void sdkGetQDInfo(final String params, int callback_id) {
        s_qd_info_callback_id = callback_id;

        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkGetQDInfo(params);
            }
        });
    }

    public static void sdkGetQDInfoCallBack(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_qd_info_callback_id != 0) {
                    SDKHelper.s_qd_info_callback_id = 0;
                }
            }
        });
    }


    /**
     * When no successful init result has been recorded, this logs and returns without storing any
     * of the four ids or posting anything, so ids from an earlier login stay in place.
     */
    public static void sdkLogin(final String params, int login_callback_id, int logout_callback_id, int inner_logout_callback_id, int inner_account_exchange_callback_id) {
        if (!s_sdk_init_result) {
            Log.d("Java", "===>>> sdkLogin: the sdk is not init success");
            return;
        }

        // All four ids are stored together, so the logout, inner logout and inner exchange
        // callbacks use the ids given here until sdkLogout or a later login replaces them.
        s_login_callback_id = login_callback_id;
        s_logout_callback_id = logout_callback_id;
        s_inner_logout_callback_id = inner_logout_callback_id;
        s_inner_account_exchange_callback_id = inner_account_exchange_callback_id;

        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkLogin(params);
            }
        });
    }

    /**
     * Only one payment can be pending: sdkPayment(a, 3) followed by sdkPayment(b, 4) leaves 4
     * stored, and the first payment callback to arrive clears it.
     */
    public static void sdkPayment(final String params, int callback_id) {
        s_payment_callback_id = callback_id;

        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkPayment(params);
            }
        });
    }

    /**
     * Takes no callback id, so no field changes; params is only forwarded to the activity on the
     * UI thread.
     */
    public static void sdkPaymentConfirm(final String params) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkPaymentConfirm(params);
            }
        });
    }

    /**
     * Uses a different field from the exchange id given at sdkLogin, so the two kinds of account
     * switch are tracked apart.
     */
    public static void sdkExchangeAccount(final String params, int callback_id) {
        s_lua_account_exchange_callback_id = callback_id;

        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkExchangeAccount(params);
            }
        });
    }

    /**
     * Overwrites the logout id that sdkLogin stored, so sdkLogoutCallback afterwards sees this id
     * instead.
     */
    public static void sdkLogout(final String params, int callback_id) {
        s_logout_callback_id = callback_id;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkLogout(params);
            }
        });
    }

    /**
     * Forwarded without a callback id, so nothing here reports completion back.
     */
    public static void sdkSubmitRoleInfo(final String params) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkSubmitRoleInfo(params);
            }
        });
    }

    public static void sdkOpenAccountCenter(final String params) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkOpenAccountCenter(params);
            }
        });
    }

    /**
     * The exit id is later checked and cleared by sdkExitCallback on the GL thread.
     */
    public static void sdkShowExitDialog(final String params, int callback_id) {
        s_exit_callback_id = callback_id;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkShowExitDialog(params);
            }
        });
    }

    /**
     * Clears the id stored by sdkShowExitDialog, so a second exit callback finds zero.
     */
    public static void sdkExitCallback(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_exit_callback_id != 0) {
                    SDKHelper.s_exit_callback_id = 0;
                }
            }
        });
    }

    /**
     * Forwards params to the activity on the UI thread with no callback id.
     */
    public static void sdkOpenBBS(final String params) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkOpenBBS(params);
            }
        });
    }

    /**
     * Pairs with sdkInit: clears s_init_callback_id once, so a repeated callback finds zero.
     */
    public static void sdkInitCallback(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_init_callback_id != 0) {
                    SDKHelper.s_init_callback_id = 0;
                }
            }
        });
    }

    /**
     * Unlike the other calls, this runs synchronously on the caller's thread and returns whatever
     * the activity returns.
     */
    public static String getSDKInitResultInfo() {
        return s_activity.getSDKInitResultInfo();
    }

    /**
     * Clears the login id stored by sdkLogin; the logout and inner ids stored with it stay set.
     */
    public static void sdkLoginCallback(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_login_callback_id != 0) {
                    SDKHelper.s_login_callback_id = 0;
                }
            }
        });
    }

    /**
     * Checks the id stored by sdkLogin but leaves it set, so it remains in place for later
     * callbacks of the same kind.
     */
    public static void sdkInnerExchangeAccountCallback(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_inner_account_exchange_callback_id != 0) {
                }
            }
        });
    }

    /**
     * Clears the id stored by sdkExchangeAccount, separate from the exchange id stored at login.
     */
    public static void sdkLuaExchangeAccountCallback(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_lua_account_exchange_callback_id != 0) {
                    SDKHelper.s_lua_account_exchange_callback_id = 0;
                }
            }
        });
    }

    /**
     * Resets the payment id to zero, so a new sdkPayment call is needed before another callback
     * finds a nonzero id.
     */
    public static void sdkPaymentCallback(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_payment_callback_id != 0) {
                    SDKHelper.s_payment_callback_id = 0;
                }
            }
        });
    }

    /**
     * Checks the id from sdkLogin or the latest sdkLogout and leaves it unchanged.
     */
    public static void sdkLogoutCallback(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_logout_callback_id != 0) {
                }
            }
        });
    }

    /**
     * Checks the inner logout id stored by sdkLogin and leaves it unchanged.
     */
    public static void sdkInnerLogoutCallback(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_inner_logout_callback_id != 0) {
                }
            }
        });
    }

    /**
     * Stores the id on the caller's thread; the activity call takes no arguments, so params does
     * not reach it.
     */
    public static void doubleAccountSDKInit(final String params, int callback_id) {
        s_double_account_sdk_callback_id = callback_id;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.doubleAccountSDKInit();
            }
        });
    }

    /**
     * Clears the id stored by doubleAccountSDKInit once it is seen as nonzero.
     */
    public static void doubleAccountSDKInitCallback(String result) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_double_account_sdk_callback_id != 0) {
                    SDKHelper.s_double_account_sdk_callback_id = 0;
                }
            }
        });
    }

    /**
     * Forwards params to the activity on the UI thread with no callback id.
     */
    public static void doubleAccountRecord(final String params) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.doubleAccountRecord(params);
            }
        });
    }


    /**
     * Takes no arguments and no callback id, and only posts the activity call to the UI thread.
     */
    public static void showBBGameCustomerService() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.showBBGameCustomerService();
            }
        });
    }

    /**
     * Stores the id; the posted activity call takes no arguments.
     */
    public static void facebookBindForInvite(String params, int callback_id) {
        s_facebook_bind_for_invite_callback_id = callback_id;

        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.facebookBindForInvite();
            }
        });
    }

    /**
     * Clears the id stored by facebookBindForInvite.
     */
    public static void facebookBindForInviteCallback(String param) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_facebook_bind_for_invite_callback_id != 0) {
                    SDKHelper.s_facebook_bind_for_invite_callback_id = 0;
                }
            }
        });
    }

    /**
     * Follows the same store-then-post pattern, with getFacebookFriendInfoListCallback clearing
     * the id afterwards.
     */
    public static void getFacebookFriendInfoList(final String params, int callback_id) {
        s_get_facebook_friend_info_list_callback_id = callback_id;

        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.getFacebookFriendInfoList(params);
            }
        });
    }

    /**
     * Clears the id stored by getFacebookFriendInfoList.
     */
    public static void getFacebookFriendInfoListCallback(String param) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_get_facebook_friend_info_list_callback_id != 0) {
                    SDKHelper.s_get_facebook_friend_info_list_callback_id = 0;
                }
            }
        });
    }

    /**
     * Follows the same store-then-post pattern, with facebookFriendInviteCallback clearing the id
     * afterwards.
     */
    public static void facebookFriendInvite(final String params, int callback_id) {
        s_facebook_friend_invite_callback_id = callback_id;

        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.facebookFriendInvite(params);
            }
        });
    }

    /**
     * Clears the id stored by facebookFriendInvite, so only the first callback after a request
     * sees it nonzero.
     */
    public static void facebookFriendInviteCallback(String param) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_facebook_friend_invite_callback_id != 0) {
                    SDKHelper.s_facebook_friend_invite_callback_id = 0;
                }
            }
        });
    }

    /**
     * Follows the same store-then-post pattern, with getFacebookInviterListCallback clearing the
     * id afterwards.
     */
    public static void getFacebookInviterList(final String params, int callback_id) {
        s_get_facebook_inviter_callback_id = callback_id;

        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.getFacebookInviterList(params);
            }
        });
    }

    /**
     * Clears the id stored by getFacebookInviterList.
     */
    public static void getFacebookInviterListCallback(String param) {
        SDKHelper.s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (SDKHelper.s_get_facebook_inviter_callback_id != 0) {
                    SDKHelper.s_get_facebook_inviter_callback_id = 0;
                }
            }
        });
    }

    /**
     * Passes url to the activity unchanged on the UI thread.
     */
    public static void sdkOpenWebView(final String url) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkOpenWebView(url);
            }
        });
    }

    /**
     * Forwards params to the activity on the UI thread with no callback id.
     */
    public static void sdkShowRealNameVerifiedView(final String params) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkShowRealNameVerifiedView(params);
            }
        });
    }

    /**
     * Forwards eventID to the activity's sdkTrackEvent, a method whose name differs from this
     * wrapper's.
     */
    public static void trackEvent(final String eventID) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkTrackEvent(eventID);
            }
        });
    }

    /**
     * Forwards param unchanged on the UI thread with no callback id, like the two social view
     * calls after it.
     */
    public static void openSocialRankView(final String param){
        s_activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                s_activity.openSocialRankView(param);
            }
        });
    }
    public static void openSocialFacebookView(final String param){
        s_activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                s_activity.openSocialFacebookView(param);
            }
        });
    }
    public static void openSocialVIPView(final String param){
        s_activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                s_activity.openSocialVIPView(param);
            }
        });
    }
    
    /**
     * Forwards msg unchanged on the UI thread; nothing reports delivery back to the caller.
     */
    public static void sendChatMsg(final String msg){
        s_activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                s_activity.sendChatMsg(msg);
            }
        });
    }



}
