// Stand-in for the el game SDK (sign-in and billing are not rebuilt here). It signs in only an
// account that a test's own call gave it, and answers every order unpaid unless a test's own call
// set it paid.
package com.el.sdk.management;

import android.app.Activity;
import android.util.Log;

import com.el.sdk.bean.CpuserDao;
import com.el.sdk.bean.SDKpayBean;
import com.el.sdk.bean.SdkRoleBean;
import com.el.sdk.interfaces.SDKDockingInterface;

public class ElManager {
    public static final String TAG = "ElManager";
    private static ElManager instance;
    private SDKDockingInterface listener;
    private CpuserDao account;
    private boolean paid;

    public static ElManager getInstance() {
        if (instance == null) {
            instance = new ElManager();
        }
        return instance;
    }

    /** For a test's own call only: the account that the next SDKlogin signs in. */
    public void setAccount(CpuserDao account) {
        this.account = account;
    }

    /** For a test's own call only: whether SDKpay answers paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void SDKinit(Activity activity, boolean landscape, SDKDockingInterface listener) {
        this.listener = listener;
        listener.sdk_initOnSuccess(0);
    }

    public void SDKlogin(Activity activity) {
        if (account != null) {
            listener.sdk_loginOnSuccess(account);
        }
    }

    public void SDKloguot(Activity activity) {
        account = null;
        listener.sdk_loginoutOnsuccess(0);
    }

    public void SDKpay(Activity activity, SDKpayBean order) {
        Log.i(TAG, "SDKpay " + order);
        if (paid) {
            listener.sdk_payOnsuccess(0, null, "paid");
        }
    }

    public void SDKupRoleInfo(Activity activity, SdkRoleBean role) {
        Log.i(TAG, "SDKupRoleInfo " + role);
    }

    public void SDKexit(Activity activity) {
        activity.finish();
    }
}
