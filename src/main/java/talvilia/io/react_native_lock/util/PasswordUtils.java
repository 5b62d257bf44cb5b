package talvilia.io.react_native_lock.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PasswordUtils {

    /**
     * The lock list carries each device password Base64-encoded; this returns the plain one.
     */
    public static String decryptPassword(String password) {
        return new String(Base64.decode(password, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
