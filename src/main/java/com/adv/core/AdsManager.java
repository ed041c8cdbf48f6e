package com.adv.core;

import com.jh.utils.LogUtil;

/** The ad manager the adapters report to. */
public class AdsManager {
    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    /** Per-impression revenue of a shown ad, in currency units. */
    public void ecpmCallBack(int adzType, double ecpm) {
        LogUtil.LogD("ecpmCallBack adzType " + adzType + " ecpm " + ecpm);
    }
}
