/*
 * Ties the game activity's lifecycle to SDKNativeHelper. On creation the activity registers with
 * NativeHelper and then with the SDK helper. On destruction it notifies the helper before the base
 * class runs its own teardown.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.nortetix.ndddjs.android.SDKNativeHelper;

/**
 * The game activity. It fills the SDK hooks of MangoLibActivity that the el SDK serves, each with
 * one call to SDKNativeHelper; the other hooks stay empty.
 */
public class AppActivity extends MangoLibActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeHelper.setContext(this);
        SDKNativeHelper.init(this);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity has not yet been torn down.
        SDKNativeHelper.getInstance().applicationWillTerminate();
        super.onDestroy();
    }

    @Override
    public void sdkInit(String noticeMessage) {
        // The hook's string argument is dropped here, as it is in login, logout, account switch
        // and exit; only payment and role info pass theirs on.
        SDKNativeHelper.sdkInit();
    }

    @Override
    public void sdkLogin(String extendData) {
        SDKNativeHelper.login();
    }

    @Override
    public void sdkLogout(String params) {
        SDKNativeHelper.logout();
    }

    @Override
    public void sdkExchangeAccount(String extendData) {
        SDKNativeHelper.switchAccount();
    }

    @Override
    public void sdkPayment(String paymentParams) {
        SDKNativeHelper.pay(paymentParams);
    }

    @Override
    public void sdkSubmitRoleInfo(String extendData) {
        SDKNativeHelper.sdkSubmitRoleInfo(extendData);
    }

    @Override
    public void sdkShowExitDialog(String extendData) {
        SDKNativeHelper.sdkExit();
    }
}
