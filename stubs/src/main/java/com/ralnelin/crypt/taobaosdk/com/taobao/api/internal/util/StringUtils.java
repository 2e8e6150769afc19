package com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Taobao TOP SDK's StringUtils, which no registry here serves.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        // A string of only whitespace counts as not empty in this stub, unlike the TOP SDK, whose
        // isEmpty treats it as empty.
        return value == null || value.length() == 0;
    }

    /**
     * Splits value at every separator, leaving out empty parts.
     */
    public static String[] split(String value, char separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i <= value.length(); i++) {
            if (i == value.length() || value.charAt(i) == separator) {
                if (i > start) {
                    parts.add(value.substring(start, i));
                }
                start = i + 1;
            }
        }
        return parts.toArray(new String[0]);
    }

    public static boolean isDigits(String value) {
        if (isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
