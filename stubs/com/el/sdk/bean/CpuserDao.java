// Stand-in for the el game SDK's signed-in account (sign-in is not rebuilt here).
package com.el.sdk.bean;

public class CpuserDao {
    private final String uid;
    private final String token;
    private final String uname;

    public CpuserDao(String uid, String token, String uname) {
        this.uid = uid;
        this.token = token;
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUname() {
        return uname;
    }
}
