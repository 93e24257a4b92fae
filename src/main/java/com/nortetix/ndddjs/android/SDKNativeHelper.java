/*
 * Static bridge between the Cocos2d-x game and a login, payment and role-reporting SDK. Outgoing
 * static calls (login, logout, pay, role submit, exit) use the activity stored by init() and
 * mostly post their ElManager calls to the UI thread. SDK results return through the shared
 * sdkInterface callback object. That object forwards to SDKHelper, or builds window.SDKHelper.*
 * JavaScript and evaluates it on the GL thread. init() must run before any method that uses
 * m_context. Local notifications and push aliases go straight to MobPush without the stored
 * activity.
 */
package com.nortetix.ndddjs.android;

import android.util.Log;

import com.el.sdk.bean.CpuserDao;
import com.el.sdk.bean.SDKpayBean;
import com.el.sdk.bean.SdkRoleBean;
import com.el.sdk.interfaces.SDKDockingInterface;
import com.el.sdk.management.ElManager;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushLocalNotification;
import com.zalrilin.lib.SDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKNativeHelper {
  private final static boolean s_sdk_init_result = false;
  private static SDKNativeHelper s_instance = null;
  private static final String TAG_LOGIN = "login";
  /**
   * Set only by init(). login, logout, pay, the callbacks and the other SDK methods all
   * dereference it, so init() must have run before they are called.
   */
  private static Cocos2dxActivity m_context = null;

  /**
   * Created lazily on the first call. Instance methods such as the rewarded-video callbacks and
   * applicationWillTerminate are reached through this object, while the rest are static.
   */
  public static SDKNativeHelper getInstance() {
    if (s_instance == null) {
      s_instance = new SDKNativeHelper();
    }
    return s_instance;
  }

  //--------------------------------------------

  public static void init(Cocos2dxActivity context) {
    // The context is stored before posting, so sdkInit() sees it when it runs later on the UI
    // thread.
    m_context = context;
    context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        sdkInit();
      }
    });
  }

  public static void login() {
    m_context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ElManager.getInstance().SDKlogin(m_context);
      }
    });
  }

  public static void loginCallBack(final int status, final String userId, final String userKey, final String userName) {
    // Work is posted to the GL thread because evalString runs script in the engine's JavaScript
    // context. Callers get no reply; the JS side receives the data asynchronously.
    m_context.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        JSONObject param = new JSONObject();
        try {
          param.put("userId", userId);
          param.put("userKey", userKey);
          param.put("userName", userName);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // 转义后放入 JS 单引号字符串
        String escaped = param.toString().replace("\\", "\\\\").replace("'", "\\'");
        String jsCommand = "window.SDKHelper.loginCallback('" + escaped + "')";
        Cocos2dxJavascriptJavaBridge.evalString(jsCommand);
      }
    });
  }

  public static void logout() {
    Log.d("SDKNativeHelper:", "logout");
    m_context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ElManager.getInstance().SDKloguot(m_context);
      }
    });
  }

  public static void switchAccount() {
    Log.d("SDKNativeHelper:", "switchAccount");
    m_context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // switchAccount issues the same logout call as logout(). Completion arrives in
        // sdk_loginoutOnsuccess, which sends both the logout and the switch-account callbacks.
        ElManager.getInstance().SDKloguot(m_context);
      }
    });
  }

  public static void switchAccountCallback() {
    m_context.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        String jsCommand = "window.SDKHelper.switchAccountCallback()";
        Cocos2dxJavascriptJavaBridge.evalString(jsCommand);
      }
    });
  }

  public static void sdkInit() {
    // Passes the shared sdkInterface, so the init result arrives later in sdk_initOnSuccess rather
    // than as a return value.
    ElManager.getInstance().SDKinit(m_context, false, sdkInterface);
  }

  public static void pay(String data) {
    try {
      // Every key is read with getString, so a missing key throws JSONException. That exception is
      // caught below and no payment is started.
      JSONObject jsonData = new JSONObject(data);
      String orderNo = jsonData.getString("orderNo");//订单编号
      String productId = jsonData.getString("productId");//商品ID
      String productName = jsonData.getString("productName");//商品名字
      String serverId = jsonData.getString("serverId");//区服ID
      String serverName = jsonData.getString("serverName");//区服名字
      String postAmount = jsonData.getString("postAmount");//商品价格（分）
      String orderItem = jsonData.getString("orderItem");//订单备注
      String custom = jsonData.getString("custom");//透传参数
      String playerId = jsonData.getString("playerId");//玩家ID
      String playerName = jsonData.getString("playerName");//玩家昵称
      String playerLevel = jsonData.getString("playerLevel");//玩家等级
      String vipLevel = jsonData.getString("vipLevel");//vip等级
      String openId = jsonData.getString("openId");//玩家平台openId
      String orderSign = jsonData.getString("orderSign");//订单验签

      SDKpayBean sdkpayBean = new SDKpayBean();
      sdkpayBean.setServer_id(serverId);                //服id
      sdkpayBean.setMoney(postAmount);                  //商品金额(分)
      sdkpayBean.setSname(serverName);                //服务器名
      sdkpayBean.setRole_id(playerId);                  //角色guid
      sdkpayBean.setRole_name(playerName);              //角色昵称
      // The product name fills both the description and the name fields, and the quantity is
      // always "1".
      sdkpayBean.setProduct_dest(productName);      //商品描述
      sdkpayBean.setProduct_id(productId);              //商品id
      sdkpayBean.setProduct_name(productName);      //商品名称
      sdkpayBean.setProduct_num("1");                   //商品数量
      sdkpayBean.setCp_order_no(orderNo);                //订单号
      sdkpayBean.setRole_level(playerLevel);                               //角色等级
      sdkpayBean.setVip_level(vipLevel);                               //vip等级
      sdkpayBean.setCp_ext(custom);

      ElManager.getInstance().SDKpay(m_context,sdkpayBean);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  public void applicationWillTerminate() {
    m_context.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        String jsCommand = "window.SDKHelper.applicationWillTerminate()";
        Cocos2dxJavascriptJavaBridge.evalString(jsCommand);
      }
    });
  }
  public static void sdkSubmitRoleInfo(String data) {
    try{
      JSONObject jsonData = new JSONObject(data);
      // Only types 1, 2 and 3 reach SDKupRoleInfo. Any other value builds the bean and sends
      // nothing.
      int submitType = jsonData.getInt("submitType"); //上报数据类型 1:创建角色 2:进入游戏 3:升级
      String serverId = jsonData.getString("serverId"); //区服ID
      String serverName = jsonData.getString("serverName");    //区服名称
      String playerId = jsonData.getString("playerId"); //玩家ID
      int playerLevel = jsonData.getInt("playerLevel");  //角色等级
      String playerName = jsonData.getString("playerName");  //玩家角色名称
      int battleValue = jsonData.getInt("battleValue"); //战力
      int vipLevel = jsonData.getInt("vipLevel"); //vip等级
      SdkRoleBean sdkRoleBean = new SdkRoleBean();
      sdkRoleBean.setRole_id(playerId);
      sdkRoleBean.setRole_level(playerLevel);
      sdkRoleBean.setServer_id(serverId);
      sdkRoleBean.setRole_name(playerName);
      sdkRoleBean.setSname(serverName);
      sdkRoleBean.setParty_name("无");
      sdkRoleBean.setPower(battleValue);
      // Dividing milliseconds by 1000 gives Unix seconds. For example, 1700000000123 ms becomes
      // 1700000000.
      sdkRoleBean.setLast_login_time((int) (System.currentTimeMillis() / 1000));
      sdkRoleBean.setVip_level(vipLevel);
      // All three branches send the same bean; only the type written into it differs.
      if (submitType == 1) {
        Log.d("Java", "===>>> Java submit type: create role");
        sdkRoleBean.setType(1);//角色类型 1.角色创建 2.角色登录 3.角色升级
        ElManager.getInstance().SDKupRoleInfo(m_context,sdkRoleBean);
      }
      else if (submitType == 2) {
        Log.d("Java", "===>>> Java submit type: enter game");
        sdkRoleBean.setType(2);
        ElManager.getInstance().SDKupRoleInfo(m_context,sdkRoleBean);
      }
      else if (submitType == 3) {
        Log.d("Java", "===>>> Java submit type: role upgrade");
        sdkRoleBean.setType(3);
        ElManager.getInstance().SDKupRoleInfo(m_context,sdkRoleBean);
      }
    }catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void sdkExit() {
    // Runs on the UI thread like the other calls that hand m_context to ElManager.
    m_context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ElManager.getInstance().SDKexit(m_context);
      }
    });
  }
  //--------------------------------------------

  public static void showRewardVideoAd() {
    m_context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }


  public void rewardedVideoAdDidLoad() {
    // Each of these rewarded-video notifications evaluates a fixed, argument-free JS call on the
    // GL thread.
    m_context.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        String jsCommand = "window.SDKHelper.rewardedVideoAdDidLoad()";
        Cocos2dxJavascriptJavaBridge.evalString(jsCommand);
      }
    });
  }

  public void rewardedVideoAdDidClose(String adId, final String token) {
    m_context.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        String jsCommand = "window.SDKHelper.rewardedVideoAdDidClose()";
        Cocos2dxJavascriptJavaBridge.evalString(jsCommand);
      }
    });
  }

  public void rewardedVideoAdSkipClose() {
    m_context.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        String jsCommand = "window.SDKHelper.rewardedVideoAdSkipClose()";
        Cocos2dxJavascriptJavaBridge.evalString(jsCommand);
      }
    });
  }

  public void rewardedVideoFail() {
    m_context.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        String jsCommand = "window.SDKHelper.rewardedVideoFail()";
        Cocos2dxJavascriptJavaBridge.evalString(jsCommand);
      }
    });
  }

  public void rewardedVideoAdDidVisible() {
    m_context.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        String jsCommand = "window.SDKHelper.rewardedVideoAdDidVisible()";
        Cocos2dxJavascriptJavaBridge.evalString(jsCommand);
      }
    });
  }

  public void onDestroy() {
  }


  //--------------------------------------------
  // 广告事件数据
  public void trackAdRequestEvent() {
    JSONObject eventData = new JSONObject();
    try {
      eventData.put("ad_type", "激励视频");
      eventData.put("rit_id", "YOUR_RIT_ID");
      eventData.put("result", "成功");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void trackAdSendEvent(int adCode) {
    JSONObject eventData = new JSONObject();
    try {
      eventData.put("ad_type", "激励视频");
      eventData.put("rit_id", "YOUR_RIT_ID");
      eventData.put("ad_code", adCode);
      if (adCode == 2000) {
        eventData.put("result", "成功");
      } else {
        eventData.put("result", "失败");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }



  /**
   * Created once when the class loads and handed to SDKinit by sdkInit(), so every SDK result for
   * the process goes through this one object.
   */
  static SDKDockingInterface sdkInterface = new SDKDockingInterface() {
    @Override
    public void sdk_initOnSuccess(int code) {

      Log.e("elang_init",code+"---初始化成功");
      // A code of 0 is reported as statusCode 0 with a true init result. Any other code gives
      // statusCode -1 with false.
      if(code==0){
        JSONObject param = new JSONObject();
        try {
          param.put("statusCode", 0);
          SDKHelper.handlerSdkInitResult(true);
          SDKHelper.sdkInitCallback(param.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }else{
        JSONObject param = new JSONObject();
        try {
          param.put("statusCode", -1);
          SDKHelper.handlerSdkInitResult(false);
          SDKHelper.sdkInitCallback(param.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

    }

    @Override
    public void sdk_releOnsuccess(int code) {

    }

    @Override
    public void sdk_loginOnSuccess(CpuserDao cpuserDao) {

      String token = cpuserDao.getToken();
      String uid = cpuserDao.getUid();
      String uname = cpuserDao.getUname();

      // The SDK token is passed in the userKey position, and status is always 0 on this path.
      loginCallBack(0,uid,token,uname);
    }

    @Override
    public void sdk_loginoutOnsuccess(int code) {
      Log.d("SDKNativeHelper:", "sdk_loginoutOnsuccess");
      JSONObject param = new JSONObject();
      try {
        param.put("statusCode", 0);
        // The logout result goes to SDKHelper first, then the JS switch-account callback is
        // queued. This is why both logout() and switchAccount() end with both notifications.
        SDKHelper.sdkLogoutCallback(param.toString());
         switchAccountCallback();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void sdk_payOnsuccess(int code, String orderNo, String msg) {
      JSONObject param = new JSONObject();
      try {
        param.put("statusCode", 0);
        // statusCode 0 is sent for any code, orderNo or msg that arrives here.
        SDKHelper.sdkPaymentCallback(param.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

  };

  public static void setAliasname(String aliasname){
    // Passed straight to MobPush; no activity context is needed, so this works before init().
    MobPush.setAlias(aliasname);
  }

  public static void addNoticfy(String title,String content,String time,int delaySeconds,int notifyId,int day){
    Log.i("SDKNativeHelper", "addNoticfy："+notifyId);
    MobPushLocalNotification mobPushLocalNotification = new MobPushLocalNotification();
    mobPushLocalNotification.setTitle(title);
    mobPushLocalNotification.setContent(content);
    // The 1000L literal makes the multiplication long. For example, 3600 seconds becomes 3600000
    // ms with no int overflow, even for delays above 2147483 seconds.
    long diff = delaySeconds * 1000L;
    long currentTime = System.currentTimeMillis();           // 当前系统时间
    long triggerTime = currentTime + diff;
    mobPushLocalNotification.setTimestamp(triggerTime);      // 设置触发通知的时间，为系统当前时间加延迟秒数
    // This same id is what removeNoticfy needs in order to cancel the notification before it
    // fires.
    mobPushLocalNotification.setNotificationId(notifyId);     // 用于区分通知的唯一识别
    MobPush.addLocalNotification(mobPushLocalNotification);
  }

  public static void removeNoticfy(int notifyId){
    Log.i("SDKNativeHelper", "removeNoticfy："+notifyId);
    MobPush.removeLocalNotification(notifyId);
  }

}
