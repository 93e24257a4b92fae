/*
 * Runs as the game's Cocos2d-x activity. onCreate hands this activity to a set of helper classes,
 * keeps the screen on, offers a quitting dialog when no network is active, and caches the Wi-Fi
 * address in a static field that getLocalIpAddress returns later. Apart from appExit, the SDK and
 * social entry points do nothing or return an empty string. The remaining code converts between
 * JSON text and plain holder classes. Login and payment results are written out as JSON, while
 * payment input and role data are read in key by key, and any absent key keeps the holder's
 * default.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.zalrilin.lib.Helper;
import com.zalrilin.lib.PSNative;
import com.zalrilin.lib.PSNetwork;
import com.zalrilin.lib.SDKHelper;
import com.zalrilin.lib.SFBrightnessManager;
import com.zalrilin.lib.SFOpenApp;
import com.zalrilin.lib.SFPermissionHelper;
import com.zalrilin.lib.SFPushNotificationJava;
import com.zalrilin.lib.SFReadSystemMemory;
import com.zalrilin.lib.SFResourceUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MangoLibActivity extends Cocos2dxActivity {
    static String hostIpAddress = "0.0.0.0";
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // 初始化Helper
        Helper.init(this);
        // 初始化常用代理类
        PSNative.init(this);
        PSNetwork.init(this);
        SDKHelper.init(this);
        SFPushNotificationJava.setActivity(this);
        SFBrightnessManager.getInstance().init(this);
        SFOpenApp.init(this);
        SFReadSystemMemory.init(this);
        SFPermissionHelper.getInstance().init(this);

        // 添加屏幕常亮标志
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 检测网络
        if (!isNetworkConnected()) {
            // 打开提示对话框
            int title_id = SFResourceUtils.getStringId(this, "mangoLib_NetCheck_title");
            int msg_id = SFResourceUtils.getStringId(this, "mangoLib_NetCheck_msg");
            int check_id = SFResourceUtils.getStringId(this, "mangoLib_button_ok");
            int cancel_id = SFResourceUtils.getStringId(this, "mangoLib_button_cancel");

            // The dialog's two buttons both end the process, so the game only continues past it if
            // the user dismisses it some other way.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title_id);
            builder.setMessage(msg_id);
            // 确定按钮消息响应
            builder.setPositiveButton(check_id, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Wi-Fi settings are launched before finish and System.exit, so the settings
                    // screen opens as the game process ends, and the user has to relaunch the game
                    // after connecting.
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    finish();
                    System.exit(0);
                }
            });
            // 取消按钮消息响应
            builder.setNegativeButton(cancel_id, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the activity and the whole process, with no retry.
                    finish();
                    System.exit(0);
                }
            });
            // 设置可取消
            builder.setCancelable(true);
            // The dialog is cancelable, so Back dismisses it without running either button, and
            // the game then keeps running offline. show() returns at once, so the IP lookup below
            // still runs while the dialog is up.
            builder.show();
        }

        // 获取本机局域网地址
        hostIpAddress = getHostIpAddress();
    }

    /**
     * SDK相关接口
     */
    // SDK初始化入口
    public void sdkInit() {}

    /**
     * Like the other SDK methods in this class, this has an empty body. getSDKInitResultInfo
     * answers with an empty string.
     */
    public void sdkInit(String noticeMessage) {}

    public String getSDKInitResultInfo() {
        return "";
    }

    // SDK登录入口
    public void sdkLogin(String extendData) {}

    // 账号服务SDK初始化入口
    public void doubleAccountSDKInit() {}

    public void doubleAccountSDKInit(String extendData) {}

    public void doubleAccountRecord(String extendData) {}


    // SDK账号切换入口
    public void sdkLogout(String params) {}

    // SDK打开账号中心
    public void sdkOpenAccountCenter(String extendData) {}

    // SDK打开论坛
    public void sdkOpenBBS(String extendData) {}

    // SDK 打开内置网页
    public void sdkOpenWebView(String urlJson) {}

    // SDK支付接口
    public void sdkPayment(String paymentParams) {}

    // 支付确认
    public void sdkPaymentConfirm(String paymentParamsConfirm) {}

    // 显示退出框
    public void sdkShowExitDialog(String extendData) {}

    // 获取游戏渠道信息
    public void sdkGetQDInfo(String extendData) {}

    // 切换账号
    public void sdkExchangeAccount(String extendData) {}

    // 上报角色信息
    public void sdkSubmitRoleInfo(String extendData) {}

    // 实名认证
    public void sdkVerifyRealName(String extendData) {}

    public void sdkShowRealNameVerifiedView(String extendData) {}

    // 打点
    public void sdkTrackEvent(String extendData) {}

    // 发送消息
    public void sendChatMsg(String extenData) {}

    // 关闭app
    public void appExit() {
        // finish alone would only close the activity. System.exit(0) then ends the whole process,
        // the same path the network dialog takes.
        finish();
        System.exit(0);
    }

    // 客服
    public  void showBBGameCustomerService(){}

    // 获取邀请人列表
    public  void  getFacebookInviterList(String listroleId){}

    // 好友邀请
    public void facebookFriendInvite(String roleInfo) {}

    //facebook角色信息绑定
    public void facebookBindForInvite(){}

    // 获取可邀请好友列表
    public void getFacebookFriendInfoList(String roleAndList){}

    public void openSocialVIPView(String type){}

    public void openSocialRankView(String appFame){}

    public void openSocialFacebookView(String appFame){}

    /**
     * 检测网络是否连接
     */
    private boolean isNetworkConnected() {
        // The device counts as offline when the service is null or no active network is reported.
        // Any reported active network counts as connected, without further checks.
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
    }

    public String getHostIpAddress() {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // 低字节在前
        String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                + (ipAddress >> 24 & 0xFF);
        return ip;
    }

    //获取IP地址
    public static String getLocalIpAddress() {
        // Returns the value cached by the last onCreate instead of querying Wi-Fi again, so it can
        // be stale after a network change.
        return hostIpAddress;
    }

    /**
     * A fresh instance has statusCode -1 and empty strings, so it serializes with all eight keys
     * present.
     */
    public static class LoginResultInfo {
        public int statusCode = -1;
        public int user_type = 0;
        public String openid = "";
        public String openType = "";
        public String token = "";
        public String timestamp = "";
        public String des = "";
        public String extendData = "";
    }
    /**
     * Writes each field under a key equal to its name. Any exception, including the
     * NullPointerException from a null info, is only logged, and the caller gets "" instead of
     * partial JSON.
     */
    public static String convertLoginResultToJsonStr(LoginResultInfo info) {
        String msg = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("statusCode", info.statusCode);
            jsonObj.put("user_type", info.user_type);
            jsonObj.put("openid", info.openid);
            jsonObj.put("token", info.token);
            jsonObj.put("timestamp", info.timestamp);
            jsonObj.put("des", info.des);
            jsonObj.put("openType", info.openType);
            jsonObj.put("extendData", info.extendData);
            msg = jsonObj.toString();
        } catch (Exception e) {
            Log.e("JSON PARSER ERROR:", e.toString());
        }
        return msg;
    }

    public static class PaymentResultInfo {
        public int statusCode = -1;
        public int category = 1;
        public String payRUL = "";
        public String validStr = "";
        public String des = "";
    }

    /**
     * Follows the login converter's pattern: five keys named after the fields, and "" on any
     * exception, including a null info. Unlike that converter, it is an instance method and needs
     * an activity to call it on.
     */
    public String convertPaymentResultToJsonStr(PaymentResultInfo info) {
        String msg = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("statusCode", info.statusCode);
            jsonObj.put("category", info.category);
            jsonObj.put("payRUL", info.payRUL);
            jsonObj.put("validStr", info.validStr);
            jsonObj.put("des", info.des);
            msg = jsonObj.toString();
        } catch (Exception e) {
            Log.e("JSON PARSER ERROR:", e.toString());
        }
        return msg;
    }

    /**
     * An inner (non-static) class, so each instance is tied to an activity instance, as
     * convertToPayInputParam creates it. Fields absent from the input JSON keep these defaults,
     * and serverName, roleName and productName start as null.
     */
    public class PaymentInputInfo {
        public int serverId;
        public String serverName;
        public long roleId;
        public String roleName;
        public int roleNationCode = -1;
        public int roleLevel;
        public String productName;
        public String orderId = "";
        // 商品id
        public String productId = "";
        // 商品数量
        public int pruductNum = 1;
        // 商品单价
        public double money = 0.0;
        // 扩展数据
        public String extendData = "";
        public String gameCenterUrl = "";

        // 游戏币名
        public String coinName = "金币";
        // 货币数量
        public int curGold = 0;
        // 兑换比率
        public int ratio = 10;
    }

    /**
     * Returns null only when jsonStr does not parse as a JSON object, because the holder is
     * created after parsing. isNull is true for a missing key and for a JSON null, so both keep
     * the default. If a value cannot be read as the expected type, copying stops at that key and
     * the holder comes back with only the earlier fields set.
     */
    public PaymentInputInfo convertToPayInputParam(String jsonStr) {
        PaymentInputInfo info = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            info = new PaymentInputInfo();
            if (!json.isNull("serverId")) {
                info.serverId = json.getInt("serverId");
            }
            if (!json.isNull("serverName")) {
                info.serverName = json.getString("serverName");
            }
            if (!json.isNull("roleId")) {
                info.roleId = json.getLong("roleId");
            }
            if (!json.isNull("roleName")) {
                info.roleName = json.getString("roleName");
            }
            if (!json.isNull("roleNationCode")) {
                info.roleNationCode = json.getInt("roleNationCode");
            }
            if (!json.isNull("roleLevel")) {
                info.roleLevel = json.getInt("roleLevel");
            }
            if (!json.isNull("productName")) {
                info.productName = json.getString("productName");
            }
            if (!json.isNull("productId")) {
                info.productId = json.getString("productId");
            }
            if (!json.isNull("money")) {
                info.money = json.getDouble("money");
            }
            if (!json.isNull("pruductNum")) {
                // The key is spelled pruductNum, matching the field, so input that uses any other
                // spelling leaves the count at 1.
                info.pruductNum = json.getInt("pruductNum");
            }
            if (!json.isNull("extendData")) {
                info.extendData = json.getString("extendData");
            }
            if (!json.isNull("gameCenterUrl")) {
                info.gameCenterUrl = json.getString("gameCenterUrl");
            }
            if (!json.isNull("curGold")) {
                info.curGold = json.getInt("curGold");
            }
            if (!json.isNull("ratio")) {
                info.ratio = json.getInt("ratio");
            }
            if (!json.isNull("coinName")) {
                info.coinName = json.getString("coinName");
            }
            if (!json.isNull("orderId")) {
                info.orderId = json.getString("orderId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Every field has a default, so a holder is complete even when nothing was copied into it.
     * Both timestamps start at -1.
     */
    public class SubmitRoleInfo {
        // 提交角色数据类型
        public int submitType = SDKHelper.SUBMIT_TYPE_NONE;

        // 区服ID
        public int serverId = 0;
        // 区服名称
        public String serverName = "";
        // 用户角色ID
        public long roleId = 0;
        // 用户角色名称
        public String roleName = "";
        // 角色等级
        public int roleLevel = 0;
        // 余额
        public int balance = 0;
        // 用户所在帮派
        public String partyName = "";
        // VIP等级
        public int vipLevel = 0;
        // 角色创建时间
        public long roleCreateTimestamp = -1;
        // 角色升级时间
        public long roleUpgradeTimestamp = -1;
        // 剩余游戏币数量
        public int goldQuantity = 0;
        // 新手引导点
        public int guidePoint = 0;
    }

    /**
     * Unlike convertToPayInputParam, this builds the holder before parsing, so it never returns
     * null. Invalid JSON yields all defaults, and a value of the wrong type leaves that key and
     * every later one at its default.
     */
    public SubmitRoleInfo convertToSubmitRoleInfo(String jsonStr) {
        SubmitRoleInfo info = new SubmitRoleInfo();
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (!json.isNull("submitType")) {
                info.submitType = json.getInt("submitType");
            }
            if (!json.isNull("serverId")) {
                info.serverId = json.getInt("serverId");
            }
            if (!json.isNull("serverName")) {
                info.serverName = json.getString("serverName");
            }
            if (!json.isNull("roleId")) {
                // roleId is read as a long, so ids beyond the int range survive. The two
                // timestamps below are read the same way.
                info.roleId = json.getLong("roleId");
            }
            if (!json.isNull("roleName")) {
                info.roleName = json.getString("roleName");
            }
            if (!json.isNull("roleLevel")) {
                info.roleLevel = json.getInt("roleLevel");
            }
            if (!json.isNull("balance")) {
                info.balance = json.getInt("balance");
            }
            if (!json.isNull("partyName")) {
                info.partyName = json.getString("partyName");
            }
            if (!json.isNull("vipLevel")) {
                info.vipLevel = json.getInt("vipLevel");
            }
            if (!json.isNull("roleCreateTimestamp")) {
                info.roleCreateTimestamp = json.getLong("roleCreateTimestamp");
            }
            if (!json.isNull("roleUpgradeTimestamp")) {
                info.roleUpgradeTimestamp = json.getLong("roleUpgradeTimestamp");
            }
            if (!json.isNull("goldQuantity")) {
                info.goldQuantity = json.getInt("goldQuantity");
            }
            if (!json.isNull("guidePoint")) {
                info.guidePoint = json.getInt("guidePoint");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
