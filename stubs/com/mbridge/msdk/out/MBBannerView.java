// Stand-in for the Mintegral SDK (banner view): no ad service here; it logs its impression once shown.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.UUID;

import adstub.AdStub;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids = new MBridgeIds("", "");
    private BannerAdListener listener;
    private String requestId;
    private boolean loaded;
    private boolean impressed;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * The refresh time is ignored in this stub; the Mintegral banner reloads itself at that
     * interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        AdStub.postLoad(() -> {
            if (!AdStub.fills(ids.getUnitId())) {
                if (listener != null) {
                    listener.onLoadFailed(ids, "empty unit id");
                }
                return;
            }
            requestId = UUID.randomUUID().toString();
            loaded = true;
            impressed = false;
            if (listener != null) {
                listener.onLoadSuccessed(ids);
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void release() {
        listener = null;
        loaded = false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impressed = true;
            AdStub.post(() -> {
                if (listener != null) {
                    listener.onLogImpression(ids);
                }
                // The click comes from AdStub, not from taps on the banner as in the Mintegral
                // SDK.
                if (listener != null && AdStub.clicks()) {
                    listener.onClick(ids);
                }
            });
        }
    }
}
