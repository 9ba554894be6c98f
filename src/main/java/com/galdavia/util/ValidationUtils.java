package com.galdavia.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks of what a user types into sign-in and sign-up fields.
 */
public class ValidationUtils {

    /** An optional leading +, then 7 to 15 digits; spaces and dashes between digits are allowed. */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9 \\-]{5,18}[0-9]$");

    private ValidationUtils() {
    }

    /** A name or user name: anything but empty or blank. */
    public static boolean isNameValid(String name) {
        return name != null && !TextUtils.isEmpty(name.trim());
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isPhoneNumberValid(String phone) {
        if (phone == null) {
            return false;
        }
        String value = phone.trim();
        if (!PHONE.matcher(value).matches()) {
            return false;
        }
        int digits = value.replaceAll("[^0-9]", "").length();
        return digits >= 7 && digits <= 15;
    }
}
