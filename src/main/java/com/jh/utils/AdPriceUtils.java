package com.jh.utils;

import com.applovin.mediation.MaxAd;
import com.common.common.UserAppHelper;
import com.common.common.utils.DensityUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import config.ZoneConfig;

public class AdPriceUtils {
    /**
     * Platform ids of the networks a mediation SDK fills for, by a word of the network's name
     * (MAX and LevelPlay names, AdMob adapter class names). Checked in this order, so the
     * exchange comes before AppLovin and Google's own names come last.
     */
    private static final Map<String, Integer> PLAT_BY_NAME_WORD = new LinkedHashMap<>();

    static {
        PLAT_BY_NAME_WORD.put("applovin_exchange", 805);
        PLAT_BY_NAME_WORD.put("applovin", 760);
        PLAT_BY_NAME_WORD.put("facebook", 737);
        PLAT_BY_NAME_WORD.put("meta", 737);
        PLAT_BY_NAME_WORD.put("inmobi", 107);
        PLAT_BY_NAME_WORD.put("mintegral", 241);
        PLAT_BY_NAME_WORD.put("vungle", 196);
        PLAT_BY_NAME_WORD.put("liftoff", 196);
        PLAT_BY_NAME_WORD.put("unity", 642);
        PLAT_BY_NAME_WORD.put("ironsource", 734);
        PLAT_BY_NAME_WORD.put("bidmachine", 870);
        PLAT_BY_NAME_WORD.put("bigo", 154);
        PLAT_BY_NAME_WORD.put("chartboost", 128);
        PLAT_BY_NAME_WORD.put("maticoo", 258);
        PLAT_BY_NAME_WORD.put("admob", 108);
        PLAT_BY_NAME_WORD.put("google", 108);
    }

    /** Extra bottom margin of a MAX banner that AdMob filled, in dp. */
    private static final int ADMOB_BANNER_BOTTOM_MARGIN_DP = 5;

    /** A purchase is reported unless the zone's filter sets a higher minimum for the platform. */
    public static boolean canReportPurchase(double revenue, int adzPlat, Map<String, Double> priceFilterMap) {
        Double min = priceFilterMap == null ? null : priceFilterMap.get(String.valueOf(adzPlat));
        return min == null || revenue >= min;
    }

    /** The platform id of a network by its name; 0 when the network is not known. */
    public static int getAdzPlatByName(String networkName) {
        if (networkName != null) {
            String name = networkName.toLowerCase(Locale.ROOT);
            for (Map.Entry<String, Integer> entry : PLAT_BY_NAME_WORD.entrySet()) {
                if (name.contains(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return 0;
    }

    /** The platform that filled a MAX load: the exchange has its own id for bidding (871). */
    public static String getMaxPriceSuccessPlat(MaxAd ad, ZoneConfig adzConfig, boolean isBidding) {
        int plat = getAdzPlatByName(ad.getNetworkName());
        if (plat == 805 && isBidding) {
            plat = 871;
        }
        return String.valueOf(plat);
    }

    public static int getAdmobBannerBottomMargin() {
        return DensityUtil.dip2px(UserAppHelper.getContext(), ADMOB_BANNER_BOTTOM_MARGIN_DP);
    }
}
