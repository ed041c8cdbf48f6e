/*
 * Declares the callbacks through which ZoneController and AdsManager report each zone to the game.
 * AdsManager holds exactly one listener, which is an empty implementation until setAdsListener
 * replaces it. ZoneController makes its calls on the main thread.
 */
package com.adv.core;

/**
 * The game's ad events, by zone code (adzCode; AdsManager.APP_OPEN for AppOpenAdManager's splash).
 * Every method has an empty default, so the game overrides only what it needs.
 */
public interface AdsListener {
    /** The zone has an ad ready to show. */
    default void onLoaded(String adzCode) {
    }

    default void onShown(String adzCode) {
    }

    default void onClicked(String adzCode) {
    }

    /**
     * In the splash zone a close also hands over to AppOpenAdManager's cold splash.
     */
    default void onClosed(String adzCode) {
    }

    /** The video earned its reward: give it to the player. */
    default void onRewarded(String adzCode) {
    }

    /** No platform of the zone could load, or the ad could not show. */
    default void onFailed(String adzCode, String error) {
    }

    /** The shown ad's eCPM (revenue per thousand impressions), in USD, from AdsManager.ecpmCallBack. */
    default void onEcpm(int adzType, double ecpm) {
    }
}
