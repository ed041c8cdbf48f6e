// Stand-in for the Google Mobile Ads (AdMob) SDK (app open ad): no ad service here.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import java.util.function.Consumer;

import adstub.AdStub;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private volatile FullScreenContentCallback callback;
    private boolean shown;

    private AppOpenAd() {
    }

    /** The orientation is not used: the stand-in's ad fits either. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        if (!AdStub.fills(adUnitId)) {
            AdStub.postLoad(() -> callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id")));
            return;
        }
        AppOpenAd ad = new AppOpenAd();
        AdStub.postLoad(() -> callback.onAdLoaded(ad));
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored and nothing is drawn: in this stub every callback up to dismissal is
     * posted at once, while the real SDK waits for the user to close the ad.
     */
    public void show(Activity activity) {
        if (shown) {
            send(c -> c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.")));
            return;
        }
        shown = true;
        send(FullScreenContentCallback::onAdShowedFullScreenContent);
        send(FullScreenContentCallback::onAdImpression);
        if (AdStub.clicks()) {
            send(FullScreenContentCallback::onAdClicked);
        }
        send(FullScreenContentCallback::onAdDismissedFullScreenContent);
    }

    private void send(Consumer<FullScreenContentCallback> call) {
        AdStub.post(() -> {
            FullScreenContentCallback c = callback;
            if (c != null) {
                call.accept(c);
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
