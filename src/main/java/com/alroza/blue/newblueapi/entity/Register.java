/*
 * Plain data carrier for a registration request in which only the two password fields are private
 * with accessors, while every other field is public and written directly by callers. Some fields
 * get defaults here (type -1, isDirect true, registerAndLoss false, IsDisabled 0), the other
 * Boolean fields start as null and the ints as 0. toString prints every field except IsDisabled.
 */
package com.alroza.blue.newblueapi.entity;

public class Register {
    private String pwd;
    private String oldPwd;
    /**
     * Defaults to -1 until a caller assigns a type, so 0 is not what an untouched instance
     * reports.
     */
    public int type = -1;
    public String PhoneMac;
    public String oldPhoneMac;
    public String floors;//楼层 多个
    /**
     * These are boxed Booleans, unlike isKakou and registerAndLoss, so they stay null until
     * assigned and unboxing one in that state throws NullPointerException.
     */
    public Boolean isSjxz;
    /**
     * The only boxed flag with a default, so a new instance reports isDirect true while isSjxz and
     * isManager are still null.
     */
    public Boolean isDirect = true;
    public Boolean isManager;
    public String yxqStart;
    public String yxqEnd;
    public String timeStart;
    public String timeEnd;
    public String weeks;
    public String roomnum;//房间号
    public String UTCTime;
    public String register;
    public String mark;
    public String call_method;
    public boolean isKakou;
    public int range;
    public int second;
    public boolean registerAndLoss = false;
    public String note;
    public String dId;
    public String newId;
    public int IsDisabled = 0;

    public String getOldPwd() {
        return oldPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Reads the public fields in declaration order, then appends the private pwd and oldPwd last;
     * IsDisabled is not part of the output.
     */
    @Override
    public String toString() {
        return "Register{" +
                "type=" + type +
                ", PhoneMac='" + PhoneMac + '\'' +
                ", oldPhoneMac='" + oldPhoneMac + '\'' +
                ", floors='" + floors + '\'' +
                ", isSjxz=" + isSjxz +
                ", isDirect=" + isDirect +
                ", isManager=" + isManager +
                ", yxqStart='" + yxqStart + '\'' +
                ", yxqEnd='" + yxqEnd + '\'' +
                ", timeStart='" + timeStart + '\'' +
                ", timeEnd='" + timeEnd + '\'' +
                ", weeks='" + weeks + '\'' +
                ", roomnum='" + roomnum + '\'' +
                ", UTCTime='" + UTCTime + '\'' +
                ", register='" + register + '\'' +
                ", mark='" + mark + '\'' +
                ", call_method='" + call_method + '\'' +
                ", isKakou=" + isKakou +
                ", range=" + range +
                ", second=" + second +
                ", registerAndLoss=" + registerAndLoss +
                ", note='" + note + '\'' +
                ", dId='" + dId + '\'' +
                ", newId='" + newId + '\'' +
                ", pwd='" + pwd + '\'' +
                ", oldPwd='" + oldPwd + '\'' +
                '}';
    }
}
