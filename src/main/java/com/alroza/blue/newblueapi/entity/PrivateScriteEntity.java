/*
 * Wraps one private string that can be read only through its getter.
 */
package com.alroza.blue.newblueapi.entity;

public class PrivateScriteEntity {
    private String privateScriteStr;

    public String getPrivateScriteStr() {
        return privateScriteStr;
    }
}
