/*
 * Holds five strings. code is private behind its accessors; the other four are public and have
 * accessors too.
 */
package com.alroza.blue.newblueapi.entity;

public class CardLog {
    private String code;
    /**
     * Public, so a direct assignment and the setter are interchangeable; the getter returns
     * whichever value was stored last.
     */
    public String Type;
    public String PhoneMac;
    public String CardTime;
    public String Count;

    public String getCardTime() {
        return CardTime;
    }

    public String getCode() {
        return code;
    }

    public String getCount() {
        return Count;
    }

    public String getPhoneMac() {
        return PhoneMac;
    }

    public String getType() {
        return Type;
    }

    public void setCardTime(String cardTime) {
        CardTime = cardTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(String count) {
        Count = count;
    }

    public void setPhoneMac(String phoneMac) {
        PhoneMac = phoneMac;
    }

    public void setType(String type) {
        Type = type;
    }
}
