/*
 * Four private strings exposed only through getters; the class declares no setters and no
 * constructor.
 */
package com.alroza.blue.newblueapi.entity;

public class TimeOrderEntity {
    private String psw;
    private String tiHao;
    private String shanQu;
    private String menjin;

    public String getMenjin() {
        return menjin;
    }

    public String getPsw() {
        return psw;
    }

    public String getShanQu() {
        return shanQu;
    }

    public String getTiHao() {
        return tiHao;
    }
}
