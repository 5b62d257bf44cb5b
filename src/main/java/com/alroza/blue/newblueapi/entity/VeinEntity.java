/*
 * Mutable bean for one vein record: its ids, floor list and floor permission string, three access
 * flags, validity and time windows, weekdays, call method, and index, lenght and info values.
 * Every field is private behind a getter and setter. The Boolean accessors drop the "is" prefix
 * (getDirect, setManager, getSjxz), so bean-style property names come out as direct, manager and
 * sjxz rather than the field names. toString leaves out IsDisabled, userId and newId.
 */
package com.alroza.blue.newblueapi.entity;

public class VeinEntity {

    /**
     * Starts at 0 and changes only through setIsDisabled; toString does not print it, so logged
     * output cannot show whether a record is disabled.
     */
    private int IsDisabled = 0;

    private String veinId;
    private String floors;//楼层
    private String lcqx;//楼层权限
    /**
     * Boxed Booleans with no default, so getSjxz, getDirect and getManager return null for a
     * record whose flags were never set, and unboxing that result throws NullPointerException.
     */
    private Boolean isSjxz;
    private Boolean isDirect;
    private Boolean isManager;
    private String yxqStart;
    private String yxqEnd;
    private String timeStart;
    private String timeEnd;
    private String weeks;
    private String call_method;
    /**
     * Plain ints, so a record that never had them set reports 0 for both index and lenght.
     */
    private int index;
    private int lenght;
    private String info;
    private String userId;
    private String newId;


    public String getCall_method() {
        return call_method;
    }

    /**
     * Returns the stored Boolean as is, null included; callers that need a primitive must check
     * for null first.
     */
    public Boolean getDirect() {
        return isDirect;
    }

    public String getFloors() {
        return floors;
    }

    public int getIndex() {
        return index;
    }

    public String getInfo() {
        return info;
    }

    public int getIsDisabled() {
        return IsDisabled;
    }

    public String getLcqx() {
        return lcqx;
    }

    public int getLenght() {
        return lenght;
    }

    public Boolean getManager() {
        return isManager;
    }

    public String getNewId() {
        return newId;
    }

    public Boolean getSjxz() {
        return isSjxz;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getUserId() {
        return userId;
    }

    public String getVeinId() {
        return veinId;
    }

    public String getWeeks() {
        return weeks;
    }

    public String getYxqEnd() {
        return yxqEnd;
    }

    public String getYxqStart() {
        return yxqStart;
    }

    public void setCall_method(String call_method) {
        this.call_method = call_method;
    }

    /**
     * Assigns the field directly because the parameter name differs from the field name, so no
     * this qualifier is needed.
     */
    public void setDirect(Boolean direct) {
        isDirect = direct;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIsDisabled(int isDisabled) {
        IsDisabled = isDisabled;
    }

    public void setLcqx(String lcqx) {
        this.lcqx = lcqx;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public void setManager(Boolean manager) {
        isManager = manager;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public void setSjxz(Boolean sjxz) {
        isSjxz = sjxz;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVeinId(String veinId) {
        this.veinId = veinId;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public void setYxqEnd(String yxqEnd) {
        this.yxqEnd = yxqEnd;
    }

    public void setYxqStart(String yxqStart) {
        this.yxqStart = yxqStart;
    }

    /**
     * Labels the lcqx value with the key lcxx, so log text shows that key rather than the field
     * name; the three Boolean flags print as true, false or null.
     */
    @Override
    public String toString() {
        return "VeinEntity{" +
                "veinId='" + veinId + '\'' +
                ", floors='" + floors + '\'' +
                ", lcxx='" + lcqx + '\'' +
                ", isSjxz=" + isSjxz +
                ", isDirect=" + isDirect +
                ", isManager=" + isManager +
                ", yxqStart='" + yxqStart + '\'' +
                ", yxqEnd='" + yxqEnd + '\'' +
                ", timeStart='" + timeStart + '\'' +
                ", timeEnd='" + timeEnd + '\'' +
                ", weeks='" + weeks + '\'' +
                ", call_method='" + call_method + '\'' +
                ", index=" + index +
                ", lenght=" + lenght +
                ", info='" + info + '\'' +
                '}';
    }
}
