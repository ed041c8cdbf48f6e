package com.jh.utils;

public class UserAgeHelper {
    public static boolean isAgeRestrictedUser() {
        return AgeRestrictionUtils.isAgeRestrictedUser();
    }
}
