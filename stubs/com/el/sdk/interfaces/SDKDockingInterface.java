// Stand-in for the el game SDK's listener (sign-in and billing are not rebuilt here).
package com.el.sdk.interfaces;

import com.el.sdk.bean.CpuserDao;

public interface SDKDockingInterface {
    void sdk_initOnSuccess(int code);

    void sdk_releOnsuccess(int code);

    void sdk_loginOnSuccess(CpuserDao cpuserDao);

    void sdk_loginoutOnsuccess(int code);

    void sdk_payOnsuccess(int code, String orderNo, String msg);
}
