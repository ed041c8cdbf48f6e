package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bidding.BidRequest;
import config.PlatConfig;
import config.ZoneConfig;
import listener.AdapterListener;

/** A C2S bidder for the zone tests: it bids its adIdVals as price, and keeps its bid result and show. */
public class FakeBidder extends SplashAdBase {
    public static final List<FakeBidder> all = new ArrayList<>();
    public Boolean won;
    public boolean shown;

    public FakeBidder(ViewGroup v, Context c, ZoneConfig zone, PlatConfig plat, AdapterListener l) {
        super(v, c, zone, plat, l);
        all.add(this);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    protected BidRequest preLoadBid() {
        new Handler(Looper.getMainLooper()).post(() -> notifyBidPrice(Double.parseDouble(adPlatConfig.adIdVals)));
        return new BidRequest();
    }

    @Override
    public boolean startRequestAd() {
        notifyRequestAdSuccess();
        return true;
    }

    @Override
    public void startShowAd() {
        shown = true;
        notifyShowAd();
    }

    @Override
    public void onFinishClearCache() {
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        super.receiveBidResult(isWin, price, reason, extra);
        won = isWin;
    }
}
