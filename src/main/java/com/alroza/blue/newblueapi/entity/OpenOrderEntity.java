/*
 * Mutable, serializable holder for the fields of one open-door request: a user, room, floor, door
 * type, two password strings and a disabled flag. It has no logic of its own; callers fill it
 * through the setters and read it back through the getters, and being Serializable it can be
 * passed along as a single object.
 */
package com.alroza.blue.newblueapi.entity;

import java.io.Serializable;

public class OpenOrderEntity implements Serializable {
    private int IsDisabled;
    private String userId;
    private String roomNum;
    private String floor;
    private String cellPsw;
    private String doorType;
    /**
     * Starts as an empty string rather than null, so a reader that never called setBPsw still gets
     * a non-null value.
     */
    private String BPsw = "";

    public String getBPsw() {
        return BPsw;
    }

    public String getCellPsw() {
        return cellPsw;
    }

    public String getDoorType() {
        return doorType;
    }

    public String getFloor() {
        return floor;
    }

    public int getIsDisabled() {
        return IsDisabled;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setBPsw(String BPsw) {
        this.BPsw = BPsw;
    }

    public void setCellPsw(String cellPsw) {
        this.cellPsw = cellPsw;
    }

    public void setDoorType(String doorType) {
        this.doorType = doorType;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setIsDisabled(int isDisabled) {
        IsDisabled = isDisabled;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
