/*
 * Plain data holder: six private string fields, each with a getter and a setter that store and
 * return the value unchanged, so a field reads null until it is set.
 */
package com.alroza.blue.newblueapi.entity;

public class BlueInfoEntity {
    private String code;
    private String type;
    private String dev_type;
    private String versionCode;
    private String mac;
    private String time;

    /**
     * Neither getters nor setters validate or convert; any string, null included, is kept as
     * given.
     */
    public String getCode() {
        return code;
    }

    public String getDev_type() {
        return dev_type;
    }

    public String getMac() {
        return mac;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
