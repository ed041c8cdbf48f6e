// Stand-in for the Google Mobile Ads (AdMob) SDK (interstitial ad): no ad service here.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import java.util.function.Consumer;

import adstub.AdStub;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    /** The eCPM in USD, in micros: the callers divide it by 1e6 and pass it on as the ad's ecpm. */
    private final long valueMicros = Math.round(AdStub.price() * 1e6);
    private volatile FullScreenContentCallback callback;
    private volatile OnPaidEventListener paidListener;
    private boolean shown;

    private InterstitialAd() {
    }

    /**
     * The context and the request, with its extras, are not read in this stub.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        if (!AdStub.fills(adUnitId)) {
            AdStub.postLoad(() -> callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id")));
            return;
        }
        InterstitialAd ad = new InterstitialAd();
        AdStub.postLoad(() -> callback.onAdLoaded(ad));
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored and nothing is drawn: the paid event and dismissal are posted at
     * once, while the real SDK waits for the user to close the ad.
     */
    public void show(Activity activity) {
        if (shown) {
            send(c -> c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.")));
            return;
        }
        shown = true;
        send(FullScreenContentCallback::onAdShowedFullScreenContent);
        send(FullScreenContentCallback::onAdImpression);
        AdStub.post(() -> {
            OnPaidEventListener l = paidListener;
            if (l != null) {
                l.onPaidEvent(new AdValue(valueMicros));
            }
        });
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
}
