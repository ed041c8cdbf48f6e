package com.jh.utils;

import com.common.common.utils.PreferenceHelper;

/** Whether the user is age-restricted (COPPA), as kept in the app's preferences; not when unset. */
public class AgeRestrictionUtils {
    public static final String KEY_AGE_RESTRICTED = "AGE_RESTRICTED_USER";

    public static boolean isAgeRestrictedUser() {
        return PreferenceHelper.getInstance().getBoolean(KEY_AGE_RESTRICTED, false);
    }
}
