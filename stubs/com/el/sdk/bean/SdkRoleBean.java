// Stand-in for the el game SDK's role report: keeps the values it is given so that the SDK
// stand-in can log them.
package com.el.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class SdkRoleBean {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setRole_id(String v) { values.put("role_id", v); }
    public void setRole_level(int v) { values.put("role_level", v); }
    public void setServer_id(String v) { values.put("server_id", v); }
    public void setRole_name(String v) { values.put("role_name", v); }
    public void setSname(String v) { values.put("sname", v); }
    public void setParty_name(String v) { values.put("party_name", v); }
    public void setPower(int v) { values.put("power", v); }
    public void setLast_login_time(int v) { values.put("last_login_time", v); }
    public void setVip_level(int v) { values.put("vip_level", v); }
    public void setType(int v) { values.put("type", v); }

    @Override
    public String toString() {
        return values.toString();
    }
}
