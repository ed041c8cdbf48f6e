package com.jh.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentStateTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NetworkConsentUtils consent = NetworkConsentUtils.getInstance();

    @Test
    public void nothingStoredMeansOutsideEeaPersonalAdsAndNotAgeRestricted() {
        assertFalse(consent.isLocationEea(ctx));
        assertTrue(consent.isAllowPersonalAds(ctx));
        assertFalse(AgeRestrictionUtils.isAgeRestrictedUser());
        assertFalse(UserAgeHelper.isAgeRestrictedUser());
    }

    @Test
    public void storedStateIsAnswered() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(NetworkConsentUtils.KEY_IS_EEA, true)
                .putBoolean(NetworkConsentUtils.KEY_ALLOW_PERSONAL_ADS, false)
                .putBoolean(AgeRestrictionUtils.KEY_AGE_RESTRICTED, true)
                .commit();
        assertTrue(consent.isLocationEea(ctx));
        assertFalse(consent.isAllowPersonalAds(ctx));
        assertTrue(AgeRestrictionUtils.isAgeRestrictedUser());
        assertTrue(UserAgeHelper.isAgeRestrictedUser());
    }
}
