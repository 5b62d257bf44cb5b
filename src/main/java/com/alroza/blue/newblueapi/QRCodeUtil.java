package com.alroza.blue.newblueapi;

import com.selnedex.wan.demo.MainActivity;

/**
 * 二维码生成入口: hands every value, in its order, to the native QR generator.
 */
public class QRCodeUtil {

    /**
     * Values whose names match a field of the generator go to that field; the elevator and door
     * numbers fill its two time fields, and roomNum, a number, its last.
     */
    public static String createNewQRcode(String yxqStart, String yxqEnd, String floor, String openMod,
                                         String withCardPwd, String elevatorNum, String doorNum, String roomNum,
                                         String Mark, String withCard, String note) {
        return MainActivity.createNewQRcodeOther(floor, openMod, withCard, withCardPwd, Mark, note,
                yxqStart, yxqEnd, elevatorNum, doorNum, "", Integer.parseInt(roomNum));
    }
}
