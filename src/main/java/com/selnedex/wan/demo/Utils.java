/*
 * Builds password and signature strings from MD5 digests and formats date-time strings. makePsw
 * ANDs the first argument's characters with an hourly time string, ORs the second argument's
 * characters with a key picked at random from a fixed list, XORs the two byte arrays and keeps 16
 * hex characters of their MD5. privateScrit XORs its input with a fixed key and keeps 12
 * upper-case hex characters of the MD5. getChekTime and getCurrentClock return 14-digit stamps
 * ending in a two-digit weekday code.
 */
package com.selnedex.wan.demo;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;


public class Utils {
    /**
     * Shared by all instances; its only job is choosing which entry of the key list randomData
     * returns.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String SET_TIME_SCRIT_STR = "FU89dG42IUp2";

    /**
     * ANDs each character of inputString with the character at the same position in getTime(). The
     * array takes getTime()'s length of 16, so positions past a shorter input stay 0. For example
     * '5' (0x35) AND 'A' (0x41) gives 0x01.
     */
    private byte[] andTimeBytes(String inputString) {
        String time = getTime();
        StringBuffer sb = new StringBuffer();
        byte[] bytes = new byte[time.length()];
        for (int i = 0; i < inputString.length(); i++) {
            bytes[i] = (byte) (time.charAt(i) & inputString.charAt(i));
        }
        for (int i = 0; i < bytes.length; i++) {
            // Encodes each byte as two hex digits and a space; for values 0 to 127 the split and
            // hexStringtoBytes steps that follow give back the same bytes.
            sb.append(stringToHexString(String.valueOf(bytes[i])));
            sb.append(" ");
        }
        String[] strings = sb.toString().split(" ");
        sb.setLength(0);
        return hexStringtoBytes(strings);
    }

    private byte[] orRandomBytes(String inputString) {
        // An empty input is replaced by a fixed 16-character default, so the OR loop still has
        // characters to combine.
        if ("".equals(inputString)) {
            inputString = "vC7jZD2RfNePs9XQ";
        }
        String randomKey = randomData();
        StringBuffer sb = new StringBuffer();
        byte[] bytes = new byte[inputString.length()];
        for (int i = 0; i < inputString.length(); i++) {
            // OR sets every bit set in either character, for example 'a' (0x61) | '2' (0x32) =
            // 0x73; the loop runs over inputString, so a key character must exist at each index
            // used.
            bytes[i] = (byte) (randomKey.charAt(i) | inputString.charAt(i));
        }
        for (int i = 0; i < bytes.length; i++) {
            sb.append(stringToHexString(String.valueOf(bytes[i])));
            sb.append(" ");
        }
        String[] strings = sb.toString().split(" ");
        sb.setLength(0);
        return hexStringtoBytes(strings);
    }

    /**
     * Parses dateTime with the given pattern into epoch milliseconds; when parsing throws, it
     * returns the time captured on entry instead.
     */
    private long getDateLng(String dateTime, String str) {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat(str);
        try {
            time = format.parse(dateTime).getTime();
        } catch (Exception e) {
            // falls back to the current time
        }
        return time;
    }

    /**
     * Two 8-digit stamps of the same hour in different field orders, 16 digits in all, so the
     * value andTimeBytes uses changes once an hour.
     */
    private String getTime() {
        SimpleDateFormat format_getTime1 = new SimpleDateFormat("yyMMddHH");
        SimpleDateFormat format_getTime2 = new SimpleDateFormat("MMddHHyy");
        return format_getTime1.format(new Date()) + format_getTime2.format(new Date());
    }

    /**
     * Parses each entry as base 16 and keeps the low 8 bits, so "73" becomes 0x73.
     */
    private byte[] hexStringtoBytes(String[] strings) {
        byte[] bytes = new byte[strings.length];
        for (int i = 0; i < strings.length; i++) {
            bytes[i] = Integer.valueOf(strings[i], 16).byteValue();
        }
        return bytes;
    }

    /**
     * Returns the lower-case hex digest, 32 characters, or an empty string if MD5 is not
     * available.
     */
    private String md5(byte[] inputString) {
        MessageDigest digest = null;
        String md5Str = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] results = digest.digest(inputString);
            for (byte result : results) {
                // Masking with 0xff maps the signed byte to 0 to 255, so -1 gives "ff", and the
                // padding below turns 0x0a into "0a".
                int number = result & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    md5Str += "0" + str;
                } else {
                    md5Str += str;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // returns an empty string
        }
        return md5Str;
    }

    /**
     * XORs the AND-with-time bytes of a with the OR-with-key bytes of b position by position, for
     * example 0x01 ^ 0x73 = 0x72; the result has the 16-byte length of the time-derived array.
     */
    private byte[] xorPswBytes(String a, String b) {
        byte[] bytes_andTime = andTimeBytes(a);
        byte[] bytes_orRandom = orRandomBytes(b);
        byte[] bytes = new byte[bytes_andTime.length];
        for (int i = 0; i < bytes_andTime.length; i++) {
            bytes[i] = (byte) (bytes_andTime[i] ^ bytes_orRandom[i]);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(stringToHexString(String.valueOf(bytes[i])));
            sb.append(" ");
        }
        String[] strings = sb.toString().split(" ");
        sb.setLength(0);
        return hexStringtoBytes(strings);
    }

    /**
     * Chooses one of 20 fixed keys uniformly, so makePsw can give different output for the same
     * arguments on different calls.
     */
    private String randomData() {
        String[] key = new String[]{"rJLTadl8cEUgdna0", "K6Ss6fgWFUx5HSUt", "AyLbCoJghAxGFa54",
                "KTx52haPi3LYf8R2", "gQG3CgEDc4GhvFg7",
                "XENhBrjWVw20F2JG", "7Fgs5vVrytDpHXzq", "lthSTFsd6fFL2Jz9",
                "LoBpCZMS85sHVytl", "2VNiAFfGB1ZNeHFd",
                "NgkVTZudfNVzBFlS", "F3XBFrVrZHKFoGrD", "5LjXSReFZATKFDsN",
                "KB2okpsJnE6v9wMe", "pOi1Q6sH4JLhkoGu",
                "teFDhswVYST29uLG", "PZO6lgDS45hstUD4", "BEyDyurts9FBiUfk",
                "H5fgh2OWIsh35EHH", "a3ajkFsK68GxDpt2"};
        int size = key.length;
        return key[RANDOM.nextInt(size)];
    }

    /**
     * Converts a decimal string to hex padded to at least two digits, so "10" gives "0a" and "115"
     * gives "73".
     */
    private String stringToHexString(String s) {
        String str = Integer.toHexString(Integer.parseInt(s));
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 and prefixing "0"
     * ends the 14 digits in "00" for Sunday and "01" for Monday.
     */
    public String getChekTime() {
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + "0"
                + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
    }

    public String getCurrentClock() {
        String ret = "";
        String format = "yyyyMMddHHmmss";
        // Indexed by DAY_OF_WEEK - 1, so Sunday (1) maps to "07" and Monday (2) to "01", unlike
        // getChekTime's "00" for Sunday.
        String week[] = {
                "07", "01", "02", "03", "04", "05", "06"
        };
        SimpleDateFormat sdformat = new SimpleDateFormat(format);

        String s = sdformat.format(new Date());
        // Whether the parse succeeds or getDateLng falls back to the clock, lNowSec is the current
        // moment, and it only feeds the weekday lookup.
        long lNowSec = getDateLng(s, "yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lNowSec);

        int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);

        ret = s + week[dayIndex - 1];
        // s plus the weekday code is 16 characters; keeping characters 2 to 15 drops the century,
        // so the result has getChekTime's 14-character layout.
        ret = ret.substring(2, 16);

        return ret;
    }

    /**
     * Adds multiple minutes to start, or to the current time cut to whole seconds when start is
     * empty, and returns yyyyMMddHHmmss; a start ending 120000 with multiple 90 ends 133000. A
     * parse error prints the stack trace and returns "".
     */
    public String getEndDateTime(String start, int multiple) {
        String end = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            Long time;
            if (TextUtils.isEmpty(start)) {
                time = formatter.parse(formatter.format(new Date())).getTime();
            } else {
                time = formatter.parse(start).getTime();
            }
            // 60L makes the product long, so a large minute count cannot overflow int arithmetic.
            time += multiple * 60L * 1000L;
            Date d2 = new Date(time);
            end = formatter.format(d2.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return end;
    }

    public String makePsw(String obj, String outPutObj) {
        // Because orRandomBytes picks its key at random, equal arguments within the same hour can
        // still give different 16-character results.
        return md5(xorPswBytes(obj, outPutObj)).substring(0, 16);
    }

    /**
     * XORs the first 12 characters of inputStr with the 12-character fixed key, so inputStr needs
     * at least 12 characters or charAt throws; it keeps the first 12 hex digits of the MD5,
     * upper-cased.
     */
    public String privateScrit(String inputStr) {
        byte[] byteResults = new byte[SET_TIME_SCRIT_STR.length()];
        for (int i = 0; i < SET_TIME_SCRIT_STR.length(); i++) {
            byteResults[i] = (byte) (inputStr.charAt(i) ^ SET_TIME_SCRIT_STR.charAt(i));
        }
        return md5(byteResults).substring(0, 12).toUpperCase();
    }

    /**
     * Hashes the UTF-8 bytes and returns all 32 lower-case hex digits; adding 256 to negative
     * bytes and padding values under 16 give two digits per byte, so -16 becomes 240, "f0". Any
     * exception, including a null plainText, yields an empty string.
     */
    public String stringToMd5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
