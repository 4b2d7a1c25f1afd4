/*
 * Treats null, empty and whitespace-only strings as empty by trimming before the length check.
 */
package com.seldefen.jamaicaradiosfree.util;

public class String_Utilities {
    public static boolean isNullOrEmpty(String data) {
        return data == null || data.trim().length() == 0;
    }
}
