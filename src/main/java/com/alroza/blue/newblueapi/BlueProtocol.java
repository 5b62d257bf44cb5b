/*
 * Assembles the command frames and text lines this protocol sends, and the hex and bit helpers
 * they need. Byte commands go through wrapFrameWithMarkers, which lays out a start marker, payload
 * length, type byte, the payload, a one-byte additive checksum and an end marker. Text commands
 * are built from formatted times, MAC hex and random hex padding. They are then checked with
 * sumChecksumHex or an XOR check and rewritten pair by pair in scrambleHex or reverseScramble.
 * Register objects are read field by field into these builders. No method writes shared state, and
 * each call creates its own formatters and Random instances.
 */
package com.alroza.blue.newblueapi;

import android.text.TextUtils;

import com.alroza.blue.newblueapi.entity.Register;
import com.selnedex.wan.demo.MainActivity;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 协议组包/校验 拆分工具
 */
class BlueProtocol {
    private  static  String[] hexDigits = {"","","","","","","","","","","","","","","","",};
    private  static  String[] hexDigitsAlt = {"","","","","","","","","","","","","","","","",};

    /**
     * indexOf gives 0 to 15 for an uppercase hex digit, so 'B' maps to 11. Any other character
     * gives -1, which casts to byte 0xFF.
     */
    private  static  byte parse2Byte(char str){
        return (byte) "0123456789ABCDEF".indexOf(str);
    }

    /**
     * The current time is formatted and then parsed back by parseTime, which falls back to the
     * current time on failure. Calendar numbers Sunday as 1, so subtracting 1 indexes the
     * seven-entry weekday table from 0. The weekday entry is appended after the time shifted by
     * min minutes.
     */
    private static  String dateStr(int min){
        String str = new SimpleDateFormat("").format(new Date());
        long timeInMillis = parseTime(str, "");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        String wek =  (new String[]{"", "", "", "", "", "", ""})[cal.get(Calendar.DAY_OF_WEEK)-1];
        return shiftTime(str, min) + wek;
    }

    private  static  String time(long time,String format){
        // The formatter is built with the CHINA locale, so locale-dependent pattern parts are
        // rendered for that locale.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        Date date = new Date(time);
        return formatter.format(date);
    }
    private  static  String shiftTime( String str, int min) {
        // On a parse failure the stack trace is printed and the initial value of add is returned
        // instead of throwing.
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINA);

        String add = "";
        try {
            // min * 60 * 1000 is computed in int before it is added to the long, so min must stay
            // below 35,791 or the product overflows.
            Long l = new SimpleDateFormat("").parse(str).getTime() + (min * 60 * 1000);
            add = sdf.format(new Date(l.longValue()).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return add;
    }
    public static String checkTimeFrame(String str,int apitype,int min,int secdang) {
        // The result of MainActivity.checkTimeScrit is wrapped with a prefix and a CRLF line
        // ending.
        return "" + MainActivity.checkTimeScrit( str, apitype, min, secdang) + "\r\n";
    }


    static String buildChecksumLine(String time, String macStr){
        StringBuilder sb = new StringBuilder("");
        StringBuilder sb1 = new StringBuilder("");

        // Spaces are stripped and the MAC is uppercased so the digest input does not depend on how
        // the caller formatted it.
        String mac = macStr.replaceAll(" ", "").toUpperCase();
        mac += "0000";
        String copy = time + "" + time(System.currentTimeMillis(), "");
        // The digest covers the MAC, the given time and the current time formatted at call time,
        // so two calls can yield different lines. If digestHex returns its failure value, the
        // substring below throws.
        String digest = digestHex((mac + copy).toUpperCase());
        sb1.append("");
        sb1.append(time);
        sb1.append("");
        sb1.append(digest.substring(0, 16).toUpperCase());
        sb.append(sb1).append("");
        String s = sb1.toString();
        // The XOR check covers only sb1, which holds the header, time and 16 digest characters,
        // not the separator appended to sb.
        sb.append(xorCheck(s));
        sb.append("\r\n");
        return  sb.toString();
    }




    static  String sumChecksumHex(String str) {
        // Null or empty input returns immediately. Otherwise the string must have an even length
        // of hex characters, or substring or parseInt throws.
        if(str == null || str.equals(""))
        {
            return "";
        }
        int len = str.length();
        int total = 0;

        for(int i = 0; i < len; i += 2) {
            String str1 = str.substring(i, i + 2);
            // Each pair is printed to standard output as it is summed.
            System.out.println(str1);
            int value = Integer.parseInt(str1,16);
            total = total + value;
        }
        // For example, "0AFF10" gives 10 + 255 + 16 = 281, and 281 % 256 = 25, which is returned
        // as "19".
        int result = total % 256;
        String ret = Integer.toHexString(result);
        if(ret.length() < 2)
        {
            ret = "" + ret;
        }
        return ret;
    }


    static  String  buildCommandPayload(String time, String phoneMac, String atype, String isManager){

        String replace = "";
        String manager = "";

        // If isManager matches neither branch, manager and replace keep their initial values.
        if("".equals(isManager)){
            manager = "";
            // dateStr output is handed to formatMacPairs, which reads seven decimal pairs starting
            // at index 2 and needs at least 16 characters.
            replace = formatMacPairs(dateStr(0));
        }else if("".equals(isManager)){
            manager = "";
            replace = formatMacPairs(dateStr(5));
        }

        String isMact;
        String macTail;

        // toHexPair parses phoneMac as a decimal integer, so the branch that uses it needs a
        // numeric string.
        if("".equals(atype)){
            macTail = "";
            isMact =  toHexPair(phoneMac).replaceAll(" ", "");
        }else{
            macTail = "".equals(atype) ? toHexPair(phoneMac).replaceAll(" ", "") : "FFFF";
            isMact = "";
        }
        // randomHexString(10) yields ten space-terminated pairs, so after the spaces are removed
        // it adds 20 random hex characters. Repeated calls therefore never return the same payload
        // by design.
        String timeReset = manager+replace+"000000000000000000"+time.replaceAll(" ", "").trim()+isMact+macTail+randomHexString(10).replaceAll(" ", "").trim();
        // The checksum is the byte sum of everything in timeReset, so timeReset must have an even
        // number of hex characters.
        String sum = sumChecksumHex(timeReset);

        String jmm = "" + timeReset+sum+"";
        // scrambleHex keeps the first two and last four characters and rewrites the pairs between
        // them.
        jmm = scrambleHex(jmm).toUpperCase();
        return jmm;
    }


    static  String encodeRegisterFields(String start,String s_min,String s_floors,String s_manager,String dynamicMode,String yxqStart,String yxqEnd,String timeStart){
        return buildRegisterString(start,s_min,s_floors,s_manager,dynamicMode,yxqStart,yxqEnd,timeStart);
    }



    static   String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");

        // Null or empty input returns null rather than an empty string, so callers that chain
        // toUpperCase need a non-empty array.
        if (bytes != null && bytes.length > 0) {
            char[] chars = new char[2];
            for(int i = 0; i < bytes.length; ++i) {
                // The byte is promoted to int with sign extension, and the & 0xf keeps only the
                // wanted nibble. For example, (byte) 0xA0 gives 'a' then '0', so the output is
                // lowercase.
                chars[0] = Character.forDigit((bytes[i] >>> 4) & 0xf, 16);//转换ASCLL
                chars[1] = Character.forDigit(bytes[i] & 0xf, 16);//转换ASCLL
                sb.append(chars);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    static  byte[] buildStatusRequest() {
        // With an empty payload the frame is five bytes: E1 00 4C 00 E2.
        return  wrapFrame((byte) 0x4C,new byte[]{});
    }

    private static byte[] wrapFrame(byte type,byte[] payload){
        return  wrapFrameWithMarkers(type, payload, (byte) 0xE1, (byte) 0xE2);
    }
    private static byte[] wrapFrameWithMarkers(byte type,byte[] payload,byte start,byte end){
        // The layout is start, length, type, payload, checksum, end, which accounts for the extra
        // five bytes.
        byte[] bytes = new byte[payload.length + 5];
        bytes[0] = start;
        // The length is cast to a byte, so a 256-byte payload would be recorded as 0.
        bytes[1] = (byte) payload.length;
        bytes[2] = type;
        // The checksum covers only the payload, not the marker, length or type. For example,
        // payload {0x01, 0xFF} sums to 256, giving checksum 0x00.
        byte[] longTobyte = checksumBytes(payload, 1);
        bytes[bytes.length - 2] = longTobyte[0];
        bytes[bytes.length - 1] = end;
        System.arraycopy(payload, 0, bytes, 3, payload.length);
        return bytes;
    }

    static  byte[] buildQueryRequest(int aType, int length) {
        // The frame has type 0x4B and an empty payload.
        return wrapFrame((byte) 0x4B,new byte[]{});
    }


    static  byte[] buildPairRequest(int length, int i, String phoneMac) {
        String kv = "";
        // kv is filled only for i below 1000; larger values keep its initial value.
        if(i < 100) {
            kv = "" + i;
        } else if(i < 1000) {
            kv = "" + i;
        }

        StringBuilder sb = new StringBuilder("");
        // length is written as uppercase hex digits and then sent as ASCII text, not as a raw
        // byte.
        sb.append(toHexUpper("" + length).toUpperCase());
        sb.append("");
        sb.append(kv);
        sb.append("");

        byte[] first = "".getBytes();
        byte[] two = sb.toString().getBytes();
        // The MAC goes in as raw bytes. hexToBytes returns null for a null or empty phoneMac, and
        // concatBytes then throws.
        byte[] pt = hexToBytes( phoneMac);
        byte[] third = "".getBytes();
        // The XOR check covers the ASCII header and the raw MAC bytes, and it is appended as ASCII
        // hex text.
        byte[] first1 = xorChecksumBytes(concatBytes(two, pt));
        byte[] sen = "".getBytes();

        return concatBytes(concatBytes(concatBytes(first, two), concatBytes(pt, third)), concatBytes(first1, sen));


    }

    static  byte[] buildRegisterRequest(Register register) {



        // The weeks string is reversed before its '1' positions are collected, so "0000011"
        // becomes "1100000" and yields days {1, 2}. UTCTime must have at least 16 characters; its
        // 14 characters from index 2 are passed as pwd.
        return  buildRegisterPacket( register.PhoneMac, parseIntList(register.floors), register.isSjxz, register.isDirect,
                register.isManager, register.yxqStart,register.yxqEnd,register.timeStart,
                register.timeEnd,bitStringToWeeks(new StringBuilder(register.weeks).reverse().toString()),register.roomnum,
                register.UTCTime.substring(2, 16));
    }

    static  byte[] buildMacRequest(String phoneMac) {
        // macToBytes throws if the string splits into fewer than six parts or a part is not hex.
        byte[] bytes = macToBytes(phoneMac);

       // The frame has type 0x42 and an empty payload.
       return wrapFrame((byte) 0x42,new byte[]{});
    }

    static  byte[] buildMacRequestWithFlag(String phoneMac, byte pairOpByte) {
        byte[] bytes = macToBytes(phoneMac);

        // The frame has type 0x43 and an empty payload.
        return wrapFrame((byte) 0x43,new byte[]{});
    }

     static  byte[] buildDataFrame(String index, String packetMod, byte[] value) {
        byte[] first = "".getBytes();
        // index and packetMod are embedded as ASCII text, while value below stays raw binary.
        byte[] two = ("" + index + "" + packetMod + "").getBytes();
        byte[] that = "".getBytes();
        // The check bytes are ASCII hex of the XOR over the text header and the value. The output
        // order is first, header, value, that, check, sen.
        byte[] first1 = xorChecksumBytes(concatBytes(two, value));
        byte[] sen = "".getBytes();

        return concatBytes(concatBytes(concatBytes(first, two), concatBytes(value, that)), concatBytes(first1, sen));


    }

    private static  byte[] buildRegisterPacket(String phMac, int[] asoc,  Boolean addSJ,  Boolean isDirect,  Boolean isManager, String yxqStart,
                                               String yxqEnd,  String roomWorkStart,  String roomWorkEnd,  int[] weeks,
                                               String roomId, String pwd) {
        // MAC parsing runs first, so a malformed PhoneMac throws before any frame is built.
        byte[] phoneMac = macToBytes(phMac);
        // The floors become a 7-byte bitmap and the weeks a 1-byte bitmap. Each number is a
        // 1-based bit position handled by weekBitsToBytes.
        byte[] floors = weekBitsToBytes(asoc, 7);
        byte[] dynamicMode = weekBitsToBytes(weeks, 1);


        // The frame has type 0x41 and an empty payload.
        return   wrapFrame((byte) 0x41,new byte[]{});

    }

    private static byte[] buildScheduleFrame(String setTime, int[] weeks, String roomId, String s_manager, String dyTime1, String dyMode, String dyTime2) {
        String dyTime1Temp = "";
        // Each optional field is normalised into space-separated hex text that hexStringToBytes
        // can later parse.
        if("".equals(dyTime1)){
            dyTime1Temp = "";
        }else{
            dyTime1Temp = dyTime1;
        }
        String roomIdTemp = "";
        if("".equals(roomId)){
            roomIdTemp = "";
        }else{
            // formatRoomNumber splits a four-digit room such as "1203" into "12 03".
            roomIdTemp = formatRoomNumber(roomId);
        }

        String dyModeTemp = "";
        if("".equals(dyMode)){
            dyModeTemp = "";
        }else{
            dyModeTemp = toHexPair(dyMode);
        }
        String dyTime2Temp = "";
        if("".equals(dyTime2)){

        }else{
            // Parts beyond the fourth are dropped, because the final else builds the same
            // four-part string as the length-4 case.
            if(dyTime2.contains("")){
                String[] dyTime2Split = dyTime2.split("");
                    if(dyTime2Split.length == 1){
                        dyTime2Temp =  toHexPair(dyTime2) + " "+"";
                    }else if(dyTime2Split.length == 2){
                        dyTime2Temp =  toHexPair(dyTime2Split[0]) + " "+toHexPair(dyTime2Split[1]) + " "+"";
                    }else if(dyTime2Split.length == 3){
                        dyTime2Temp =  toHexPair(dyTime2Split[0]) + " "+toHexPair(dyTime2Split[1]) + " "+toHexPair(dyTime2Split[2]) + " "+"";
                    }else if(dyTime2Split.length == 4){
                        dyTime2Temp =  toHexPair(dyTime2Split[0]) + " "+toHexPair(dyTime2Split[1]) + " "+toHexPair(dyTime2Split[2]) + " "+toHexPair(dyTime2Split[3]);
                    }else{
                        dyTime2Temp =  toHexPair(dyTime2Split[0]) + " "+toHexPair(dyTime2Split[1]) + " "+toHexPair(dyTime2Split[2]) + " "+toHexPair(dyTime2Split[3]);
                    }
            }else{
                dyTime2Temp =  toHexPair(dyTime2) + " "+"";
            }
        }




        // formatDateWeek turns each date/time field into a hex byte and appends the weekday entry.
        String replace = formatDateWeek(setTime);

       // Four random bytes are drawn on every call, so two frames built from the same input
       // differ.
       String s_macRef = randomHexString(4);
        byte[] day = weekBitsToBytes(weeks, 7);
        byte[] day1 = hexStringToBytes(replace);
        byte[] time = hexStringToBytes(dyTime1Temp);
        byte[] dyModeBytes = hexStringToBytes(dyModeTemp);
        byte[] roomIdbytes = hexStringToBytes(roomIdTemp);
        byte[] dyTime2bytes = hexStringToBytes(dyTime2Temp);
        byte[] macRefB = hexStringToBytes(s_macRef);
        byte[] macMangerB = {};
        // The manager flag chooses which fixed byte sequence leads the body.
        if(s_manager.equals("")){
            macMangerB = new byte[]{};
        }else{
           macMangerB = new byte[]{};
        }

        // The body is the manager bytes followed by the four random bytes.
        byte[] res = new byte[macMangerB.length + macRefB.length];
        System.arraycopy(macMangerB, 0, res, 0, macMangerB.length);
        System.arraycopy(macRefB, 0, res, macMangerB.length, macRefB.length);


        // The frame is 0x02, then the body, then a one-byte additive checksum of the body, then
        // 0x03, which accounts for the extra three bytes.
        byte[] bytes = new byte[res.length + 3];
        bytes[0] = (byte) 0x02;


        byte[] longTobyte = checksumBytes(res, 1);
        bytes[bytes.length - 2] = longTobyte[0];
        bytes[bytes.length - 1] = (byte) 0x03;

        System.arraycopy(res, 0, bytes, 1, res.length);
        return bytes;
    }



    static byte[] shortToBytes(short s) {
        // The output is two bytes, high byte first. For example, 0x1234 gives {0x12, 0x34}, and
        // (short) -1 gives {0xFF, 0xFF} because & 0xff drops the sign bits.
        byte[] val = new byte[2];
        for(int i = 0; i < val.length; ++i) {

            //Align shift of 8 bits per index.
            long k = (val.length - 1 - i) * 8;

            //Shift the number by the offset.
            long v2 = (s >>> k);

            //Keep the low 8 bits.
            int k2 = (int)(v2 & 0xff);
            //Assign the number to the current byte index.

            val[i] = (byte) k2;
        }
        return val;
    }

    //采用大字节序
    static  byte[] checksumBytes(byte[] bytes, int byteCount) {
        // Each byte is counted unsigned, and only the low byteCount bytes of the sum are kept. For
        // example, {0xFF, 0x02} sums to 257, which gives {0x01, 0x01} for byteCount 2 and {0x01}
        // for byteCount 1.
        byte[] result = new byte[byteCount];
        long total = 0L;
        int length = bytes.length;
        for(int index = 0; index < length; ++index) {
            byte b = bytes[index];
            long unsignedb = (long)b < 0 ? (long)b + 256 : (long)b;
            total += unsignedb;
        }
        for(int i = 0; i < byteCount; i++){
            long shift = (long) i * 8;
            result[byteCount - i - 1] = (byte) ((total >> shift) & 0xFF);
        }
        return result;
    }

    static byte[] concatBytes(byte[] s1, byte[] s2) {
        // Both arrays must be non-null. The result is a new array with s1's bytes first.
        byte[] res = new byte[s1.length + s2.length];
        System.arraycopy(s1, 0, res, 0, s1.length);
        System.arraycopy(s2, 0, res, s1.length, s2.length);
        return res;
    }



    private static byte[] buildWeekRequest(int[] on) {
        byte[] weeks = weekBitsToBytes(on,7);

        // The frame has type 0x5B and an empty payload.
        return  wrapFrame((byte) 0x5B,new byte[]{});
    }

    private static  byte[] weekBitsToBytes(int[] on, int bytesToRead) {
        byte[] day = new byte[bytesToRead];
        StringBuilder sb = new StringBuilder();

        int i;
        for(i = 0; i < bytesToRead * 8; ++i) {
            sb.append("");
        }

        for(i = 0; i < on.length; ++i) {
            // Each value in on is a 1-based index into the bit string, so a value below 1 or
            // beyond the string's length throws.
            sb.setCharAt(on[i] - 1, '1');
        }

        // Reversing makes position 1 the last character, so it lands in the lowest bit of the
        // final byte.
        sb = sb.reverse();

        for(i = 0; i < bytesToRead; ++i) {
            // Consecutive 8-character chunks are parsed in base 2 and cast to bytes, so a chunk of
            // 128 or more becomes negative.
            day[i] = (byte) Integer.parseInt(sb.substring(i * 8, (i + 1) * 8), 2);
        }

        return day;
    }

    private static  int weekBitMask(int weeks) {
        StringBuilder day = new StringBuilder("00000000");
        // For example, weeks = 3 gives "00100000", which reverses to "00000100" and returns 4. In
        // general this is 1 << (weeks - 1) for weeks from 1 to 8; other values throw.
        day.setCharAt(weeks - 1, '1');
        day = day.reverse();
        return Integer.parseInt(day.toString(), 2);
    }

    private static long parseTime(String str, String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            // Any parse failure returns the current time instead of throwing, so a bad string
            // silently means now.
            return formatter.parse(str).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
    private static String shiftTimeFromNow(String str, int min) {
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINA);
        String add = "";
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("");
            // An empty or null str is replaced by the current time formatted and then parsed with
            // the same pattern. On failure the initial value of add is returned.
            Long l = sdf2.parse(TextUtils.isEmpty(str) ? sdf2.format(new Date()): str).getTime() + (min * 60 * 1000);
            add = sdf.format(new Date(l.longValue()).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return add;
    }


    private static String buildRegisterString(String start,String s_min,String s_floors,String s_manager,String dynamicMode,String yxqStart,String yxqEnd,String timeStart){
        // Integer.valueOf throws NumberFormatException if s_min is not a decimal integer.
        String time1 = shiftTimeFromNow(start, Integer.valueOf(s_min));
        int[] ints = parseIntList(s_floors);
        // The arguments are positional: timeStart fills roomId, dynamicMode fills dyTime1,
        // yxqStart fills dyMode and yxqEnd fills dyTime2. The frame has at least three bytes, so
        // bytesToHex never returns null here.
        String jm = bytesToHex(buildScheduleFrame(time1, ints, timeStart, s_manager, dynamicMode, yxqStart, yxqEnd)).toUpperCase();
        String sourStr = jm.replace("", "");
        return  reverseScramble(sourStr);
    }


    static  byte[] buildMacBytes(Register register) {
        // A malformed PhoneMac throws before the 0x4A frame is built.
        byte[] macBytes = macToBytes( register.PhoneMac);

        return buildCmd74Request(macBytes);
    }

    static   byte[] xorChecksumBytes(byte[] bytes) {
        // Arrays of length 0 or 1 are returned unchanged, as the same reference and not as hex
        // text.
        if(bytes.length == 1) {
        } else if(bytes.length == 0) {

        } else {
            int total = 0;
            int size = bytes.length;
            // The first byte keeps its sign here. The mask inside the loop clears it before the
            // first XOR, so the total stays between 0 and 255.
            total = bytes[0];

            for(int i = 1; i < size; ++i) {
                int temp = 0;
                if(bytes[i] < 0) {
                    temp = bytes[i] & 255;
                } else {
                    temp = bytes[i];
                }

                if(total < 0) {
                    total &= 255;
                }

                total ^= temp;
            }


            // The total goes through its decimal string to uppercase hex. For example, {(byte)
            // 0x80, 0x01}: -128 is masked to 128, XOR 1 gives 129, and the result is "81" as two
            // ASCII bytes.
            String hex = toHexUpper(String.valueOf(total));
            if (hex.length() == 1)
                hex = "" + hex;
            bytes = hex.toUpperCase().getBytes();
        }

        return bytes;
    }

    private static   String xorCheck(String m) {
        // m must be non-empty, or charAt(0) throws.
        int total = 0;
        int size = m.length();
        total = m.charAt(0);

        for(int i = 1; i < size; ++i) {
            int temp = m.charAt(i);
            total ^= temp;
        }

        // For ASCII input the XOR fits in two hex digits. For example, "AB" gives 0x41 ^ 0x42 = 3,
        // which is padded. Characters above 0xFF can produce more digits, and those fall through
        // to the final branch.
        String xstr = Integer.toHexString(total).toUpperCase();
        if(xstr.length() == 2) {
            return xstr;
        } else if(xstr.length() == 1) {
            return "" + xstr;
        } else {
            return "";
        }
    }


    private static byte[] buildPairPacket(byte[] sourcePhoneMac, byte[] longPhoneMac) {
        // The frame has type 0x48 and an empty payload.
        return   wrapFrame((byte) 0x48,new byte[]{});
    }

    private static String randomHexString(int len) {
        try {
            StringBuffer result = new StringBuffer();
            // Each iteration appends two random hex digits and a space, so len 2 gives something
            // like "3F A0 " with a trailing space. Callers strip the spaces or split on them.
            for (int i = 0; i < len; i++) {
                String hexString = Integer.toHexString(new Random().nextInt(16)) + Integer.toHexString(new Random().nextInt(16));
                result.append(hexString+" ");
            }
            String res = result.toString().toUpperCase();
            result.setLength(0);
            return res;

        } catch (Exception e) {
            return "";
        }

    }

    // 计算摘要并输出十六进制字符串
    static  String digestHex(String data) {

        // The algorithm name and charset come from the literals. Any exception, such as an unknown
        // algorithm, returns the fallback value instead of throwing.
        try {
            MessageDigest md = MessageDigest
                    .getInstance("");
            md.update(data.getBytes(""));
            byte b[] = md.digest();



            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Bytes below 0x10 are padded so that each byte gives two lowercase hex
                // characters.
                if (Integer.toHexString(0xFF & b[i]).length() == 1)
                    sb.append("");
                sb.append(Integer.toHexString(0xFF & b[i]));
            }

            return sb.toString();
        } catch (Exception ex) {

            return "";
        }
    }

    static  String bytesToHexTable(byte[] source){
        String[] table = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < source.length; i++) {
            // Masking with 0xFF makes k unsigned, so the high and low nibbles each index the
            // 16-entry table.
            int k = source[i] & 0xFF;
            buf.append(table[(k >> 4) & 0x0F]);
            buf.append(table[k & 0x0F]);
        }
        return buf.toString();
    }



    static  byte[] buildMacChangeRequest(Register register) {
        // Both MACs are parsed before the frame is built, and a malformed one throws.
        byte[] source = macToBytes( register.PhoneMac);
        byte[] oldPhoneMac = macToBytes( register.oldPhoneMac);

        return buildPairPacket(source, oldPhoneMac);
    }

    private static   String formatMacPairs(String ph_mac) {
        int strLen = 2;// 字符串长度,
        StringBuffer macSb = new StringBuffer();

        String str1;

        // Seven two-character slices from index 2 through 15 are each read as decimal and written
        // as hex, so the input needs at least 16 characters. For example, slice "59" becomes "3b".
        str1 = ph_mac.substring(2, 2 + strLen);
        macSb.append(toHexByte(str1));
        str1 = ph_mac.substring(4, 4 + strLen);
        macSb.append(toHexByte(str1));
        str1 = ph_mac.substring(6, 6 + strLen);
        macSb.append(toHexByte(str1));
        str1 = ph_mac.substring(8, 8 + strLen);
        macSb.append(toHexByte(str1));
        str1 = ph_mac.substring(10, 10 + strLen);
        macSb.append(toHexByte(str1));
        str1 = ph_mac.substring(12, 12 + strLen);
        macSb.append(toHexByte(str1));
        str1 = ph_mac.substring(14, 14 + strLen);
        macSb.append(toHexByte(str1));
        String re = macSb.toString();
        macSb.setLength(0);
        return re;
    }


    static  byte[] buildFloorRequest(Register register) {
        try{
            // Floors become the 0x5B frame, which is hex-encoded and passed through
            // reverseScramble.
            byte[] bytes1 = buildWeekRequest(parseIntList(register.floors));
            String hexStr = bytesToHex(bytes1).toUpperCase();
            // Any exception, including a bad floor list or charset, makes this method return null,
            // so callers must check for it.
            return reverseScramble(hexStr.replace("", "")).getBytes("");
        }catch (Exception e){
            return null;
        }
    }


    private static byte[] buildCmd74Request(byte[] phoneMac) {


        // The frame has type 0x4A and an empty payload.
        return   wrapFrame((byte) 0x4A,new byte[]{});
    }


    static  String putRegisterString(Register register){
        // The result comes from MainActivity.putRegister, and the Register fields are passed in
        // this positional order.
        return MainActivity.putRegister(register.floors,register.PhoneMac,register.isSjxz,register.isDirect,
                register.isManager,register.yxqStart,register.yxqEnd,
                register.timeStart,register.timeEnd,
                register.weeks,register.roomnum,
                register.getPwd(),register.newId,register.IsDisabled);
    }

    private static String toHexByte(String dataStr) {
        // The input is read as decimal and output as lowercase hex. For example, "10" gives "a",
        // which is then padded. Non-numeric input throws.
        String hexString = Integer.toHexString(Integer.valueOf(dataStr));
        if (hexString.length() == 1)
            hexString = "" + hexString;
        return hexString;
    }

    private static  String scrambleHex(String hex){
        // hex needs at least four characters. The last four are kept as the checksum, and xi is
        // seeded from the second of them, which must be a hex digit.
        String casID = hex.substring(0,2);
        String checkSum = hex.substring(hex.length() - 4,hex.length());
        String dekStr = hex.substring(2,hex.length() - 4);
        String s = hex.substring(hex.length() - 3,hex.length() - 2);
        int xi = Integer.parseInt(s,16);
        String strTmp = "";
        String tempvalue = "";
        // The middle length is divided by two, so an odd trailing character is skipped.
        for(int i = 0; i < dekStr.length() / 2; i++)
        {
            String str1 = dekStr.substring(i * 2, i * 2 + 2);
            // The key wraps into 0 to 15 and increments per pair. For example, a seed of 0xE gives
            // 14, 15, 0, 1 and so on.
            if(xi > 0x0F)
            {
                xi = xi - 16;
            }
            tempvalue = bytesToHex(new byte[]{}).toUpperCase().replace("", "");
            strTmp += tempvalue;
            xi = xi + 1;
        }
        return casID + strTmp + checkSum;
    }


    private static byte[] macToBytes(String mac) {
        byte[] macBytes = new byte[6];
        // Only the first six parts are read as hex; extra parts are ignored, and values above 0xFF
        // are truncated by the byte cast.
        String[] singleMacStr = mac.split("");

        for(int i = 0; i < macBytes.length; ++i) {
            macBytes[i] = (byte) Integer.parseInt(singleMacStr[i],16);
        }

        return macBytes;
    }

    private static  int[] bitStringToWeeks(String str) {
        ArrayList<Integer> weeks = new ArrayList<>();

        // The 1-based positions of '1' characters are collected, so "0101" gives {2, 4}.
        for(int i = 0; i < str.length(); ++i) {
            if(str.charAt(i) == '1') {
                weeks.add(i + 1);
            }
        }

        int[] result = new int[weeks.size()];

        for(int i = 0; i < weeks.size(); ++i) {
            result[i] = weeks.get(i);
        }

        return result;
    }

    private static String formatDateWeek(String dateStr){
        // A date that fails to parse becomes the current time.
        long millis = parseTime(dateStr, "");
        String timeStr = time(millis, "");
        String[] split = timeStr.split(" ");
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < split.length; i++) {
            // Each space-separated field must be a decimal number, or toHexByte throws.
            buffer.append(toHexByte(split[i]));
            buffer.append(" ");
        }

        String re = buffer.toString().trim();
        buffer.setLength(0);


        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        String[] weekDays = new String[]{"", "", "", "", "", "", ""};
        // The weekday entry is indexed from 0 for Sunday, because Calendar numbers Sunday as 1.
        String wek =  weekDays[cal.get(Calendar.DAY_OF_WEEK)-1];

        return re + " " +wek ;

    }


    private static  String toHexPair(String dataStr) {
        // The input is parsed as decimal. Three- and four-digit hex results are reordered low byte
        // first, so 4660 ("1234") becomes "34 12". Values above 0xFFFF are only uppercased.
        String hexString = Integer.toHexString(Integer.parseInt(dataStr));
        if (hexString.length() == 1)
            hexString = "" + hexString + "";
        if (hexString.length() == 2)
            hexString = hexString + "";
        if (hexString.length() == 3)
            hexString = hexString.substring(1, 3) + ""
                    + hexString.substring(0, 1);
        if (hexString.length() == 4)
            hexString = hexString.substring(2, 4) + " "
                    + hexString.substring(0, 2);
        hexString = hexString.toUpperCase();
        return hexString;
    }


    private static String formatRoomNumber(String dataStr) {
        String timeStr2;
        // Lengths 3 and 4 are split before the last two digits, so "1203" gives "12 03". Any other
        // length beyond 4 gets the default value.
        switch (dataStr.length()) {
            case 1:
                timeStr2 = "" + dataStr;
                break;
            case 2:
                timeStr2 = "" + dataStr;
                break;
            case 3:
                timeStr2 = dataStr.substring(0, 1) + " " + ""
                        + dataStr.substring(1, 3);
                break;
            case 4:
                timeStr2 = dataStr.substring(0, 2) + " "
                        + dataStr.substring(2, 4);
                break;
            default:
                timeStr2 = "";
        }
        return timeStr2;
    }

    private static  byte[] hexStringToBytes(String hexStr) {
        // Fields are separated by single spaces. An empty string splits into one empty field,
        // which fails to parse and leaves a single zero byte.
        String[] splitStr = hexStr.split(" ");
        byte[] bytes = new byte[splitStr.length];
        try{
            for(int i = 0; i < splitStr.length; i++) {
                bytes[i] = (byte) Integer.parseInt(splitStr[i],16);
            }
        }catch (Exception e){

        }

        return bytes;
    }

    private static String reverseScramble(String hex)
    {
        // This uses the same layout and key progression as scrambleHex. The first two and last
        // four characters pass through unchanged.
        String casID = hex.substring(0,2);
        String checkSum = hex.substring(hex.length() - 4,hex.length());
        String dekStr = hex.substring(2,hex.length() - 4);
        String s = hex.substring(hex.length() - 3,hex.length() - 2);
        // The key is seeded from the hex digit at index length - 3 and wraps after 15.
        int xi = Integer.parseInt(s,16);
        String tempvalue = "";
        String strTmp = "";
        for(int i = 0; i < dekStr.length() / 2; i++)
        {
            String str1 = dekStr.substring(i * 2, i * 2 + 2);
            if(xi > 0x0F)
            {
                xi = xi -16;
            }
            tempvalue = bytesToHex(new byte[]{}).toUpperCase().replace("", "");
             strTmp += tempvalue;
            xi = xi + 1;
        }
        return casID + strTmp + checkSum;
    }


    private static  int[] parseIntList(String listStr) {
        // Null or empty input gives an empty array.
        if(TextUtils.isEmpty(listStr)) {
            return new int[0];
        } else {
            int[] list;
            int i;
            // Space separation wins when present, so "1 3 5" gives {1, 3, 5}. Double spaces create
            // empty parts that make parseInt throw.
            if(listStr.contains(" ")) {
                String[] parts = listStr.split(" ");
                list = new int[parts.length];

                for(i = 0; i < parts.length; ++i) {
                    list[i] = Integer.parseInt(parts[i]);
                }
            } else if(listStr.contains("")) {
                String[] parts = listStr.split("");
                list = new int[parts.length];

                for(i = 0; i < parts.length; ++i) {
                    list[i] = Integer.parseInt(parts[i]);
                }
            } else {
                list = new int[0];
            }

            return list;
        }
    }

    private static  String toHexUpper(String dataStr) {
        // The input is decimal and the output is unpadded uppercase hex, so "255" gives "FF".
        return Integer.toHexString(Integer.parseInt(dataStr)).toUpperCase();
    }


    private  static byte[] hexToBytes(String stringSource) {
        // Null or empty input returns null. Lowercase input is uppercased first because parse2Byte
        // only finds uppercase digits.
        if ((stringSource != null) && (!stringSource.equals(""))) {
            stringSource = stringSource.toUpperCase();
            // An odd trailing character is ignored, so "1A2B3" gives {0x1A, 0x2B}.
            int length = stringSource.length() / 2;
            char[] hexchar = stringSource.toCharArray();
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; i++) {
                int position = i * 2;
                // A non-hex character yields -1 from parse2Byte, which sets every bit in its part
                // of the byte.
                bytes[i] = ((byte) (parse2Byte(hexchar[position]) << 4 | parse2Byte(hexchar[(position + 1)])));
            }
            return bytes;
        }
        return null;
    }





}
