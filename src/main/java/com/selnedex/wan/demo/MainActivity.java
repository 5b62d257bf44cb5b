/*
 * Java-side declarations for functions implemented in the native library native-lib, which the
 * static initializer loads when the class is first initialized. Every method except
 * verificationSign is static and native, and all of them take strings, booleans and ints about
 * floors, time windows, rooms and passwords and return a String. There is no Java logic here, so
 * what each returned string contains is decided entirely in native code.
 */
package com.selnedex.wan.demo;

public class MainActivity {

    static {
        // Has to finish before any native method can be called; if the library cannot be found,
        // the first use of the class throws UnsatisfiedLinkError and later uses fail with
        // NoClassDefFoundError.
        System.loadLibrary("native-lib");
    }

    /**
     * Unless the native code registers its methods explicitly, JNI finds each one by package,
     * class and method name, so renaming or moving this class or any method here breaks the link
     * to native-lib.
     */
    public static native String putRegister(String inputString, String inputSign, boolean isDirect, boolean isAdm, boolean isSjxz, String floors, String timeStart, String timeEnd, String yxqStart, String yxqEnd, String weeks, String doorNum, String videoSig, int lcxxsize);

    public static native String getVeinRegisterString(String index, String inputString, String floors, boolean isAdmin, boolean isSjxz, boolean isDirection, String timeStart, String timeEnd, String weeks, String yxqStart, String yxqEnd, String neiNum, String callMethod, int lcxxSize);//生成指静脉录入协议

    public static native String getVeinRegOkString(boolean inputString);//生成录入成功协议

    public static native String getVeinDelString(String index);

    public static native String getVeinUpdateString(String index, String inputString, String floors, boolean isAdmin, boolean isSjxz, boolean isDirection, String timeStart, String timeEnd, String weeks, String yxqStart, String yxqEnd, String neiNum, int lcxxSize);//生成指静脉修改协议

    public static native String newOpenOrderStr(String floor, String openMode, String cellPsw, String roomNum, String withCardPsw, int type, String BPsw);//开门

    public static native String openOrderStr(String floor, String openMode, String cellPsw, String roomNum, int type, String BPsw);//开门

    public static native String produceQRCodeForNewRule(String inputString, String timeStart, String timeEnd, String sqFloors);//产生二维码开锁

    public static native String putOpenAndClose();//查询开关门状态

    public static native String putDelUserInfo(String index);//删除用户状态

    public static native String putNewControlKakouRegister(String roomNum, String index);//卡口录入

    public static native String createNewJT8000CQRcode(String operationID, String floor, String openMod, String withCard, String withCardPwd, String Mark, String note, String yxqStart, String yxqEnd, String Time1, String Time2, int roomNum);

    public static native String createNewQRcodeOther(String floor, String openMod, String withCard, String withCardPwd, String Mark, String note, String yxqStart, String yxqEnd, String Time1, String Time2, String Weeks, int roomNum);//产生二维码

    public static native String getResType(String inputStr);

    public static native String putSetting(String pwd, String newPwd);

    public static native String putReportLoss(String inputPwd, String outPutPwd);

    public static native String getNewKakouRead();

    public static native String getNewKakouWrite(String index);

    public static native String getKakouRecord1();

    public static native String getUpdateOrder1();

    public static native String getUpdateOrder2();

    public static native String getUpdateOrder4();

    public static native String getKakouRecord(String mac, String dataStr);

    /**
     * The only instance method here, so calling it needs a MainActivity object, which the implicit
     * no-argument constructor provides.
     */
    public native String verificationSign(Object obj, String inputKey);//验证标签

    /**
     * Takes lenght and IsDisabled as ints, the same types as the int fields of those names in the
     * entity classes.
     */
    public static native String checkTimeScrit(String currentTime, int isTime, int lenght, int IsDisabled);

    public static native String updateQ2Pwd(String currTime);

    public static native String infoOrder();

    public static native String sendTimeAndScrit(String str);
}
