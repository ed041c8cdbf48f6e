/*
 * Runs one client-side bidding round, then loads and shows a Bidmachine interstitial from it.
 * preLoadBid starts an auction through an InterstitialRequest, and the listener reports the price
 * asynchronously through notifyBidPrice. receiveBidResult tells that same request whether
 * mediation picked it. startRequestAd then creates an InterstitialAd and loads it from the stored
 * request, so preLoadBid must run first. The request, the auction result and the ad are fields
 * shared by these steps, and onFinishClearCache destroys both SDK objects.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import bidding.BidRequest;
import com.jh.utils.LogUtil;
import config.PlatConfig;
import config.InterstitialConfig;
import listener.AdCallbackListener;

import io.bidmachine.AdContentType;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialListener;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import java.util.Map;

public class BidmachineC2SInterstitial extends BaseInterstitialAdapter {
	public static final int ADPLAT_C2S_ID = 870;

	private InterstitialRequest interstitialRequest;
    /**
     * Set when the auction succeeds. onAdLoaded later reads it only to supply the creative id,
     * which stays empty if no result arrived.
     */
    private AuctionResult auctionResult;
    private InterstitialAd interstitialAd;
    /**
     * Latched on the first show failure and not cleared anywhere here, so at most one show error
     * is reported per adapter instance.
     */
    private boolean isReportShowError = false;

	public BidmachineC2SInterstitial(Context context, InterstitialConfig zoneConfig, PlatConfig platConfig,
                                     AdCallbackListener callback) {
		super(context, zoneConfig, platConfig, callback);
	}

	private void log(String msg) {
		LogUtil.LogDByDebug(adPlatConfig.platId + "------Bidmachine C2S Inter "  + "-" + msg);
	}

	@Override
	public boolean isLoaded() {
		// Ready only when an ad object exists and the SDK says it can still be shown. It turns
		// false once onFinishClearCache nulls the field.
		return interstitialAd != null && interstitialAd.canShow();
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		// Both SDK objects are destroyed and nulled, so isLoaded turns false and the next round
		// builds fresh ones.
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}

        if (interstitialRequest != null) {
            interstitialRequest.destroy();
            interstitialRequest = null;
        }

    }

	@Override
	protected boolean isPreLoadBid() {
		return true;
	}

	@Override
	protected BidRequest preLoadBid() {
		log(" preLoadBid");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return null;
		}
		// The first comma-separated value of adIdVals serves both as the SDK init key and as the
		// base of the placement id.
		String[] infos = adPlatConfig.adIdVals.split(",");
		if (infos.length < 1) {
			return null;
		}
		// When the SDK is not initialized, this call only starts initialization and returns null,
		// so no bid is offered this round. A later call, after init, builds the request.
		if (!BidmachineSdkManager.getInstance().isInit()) {
			BidmachineSdkManager.getInstance().initSDK(ctx, infos[0], null);
			return null;
		}

		 // The placement id is the first value with "inter" appended, e.g. "123" becomes
		 // "123inter".
		 String placementId = infos[0]+"inter";
        interstitialRequest = new InterstitialRequest.Builder()
                .setAdContentType(AdContentType.All)
                .setPlacementId(placementId)
                .setListener(new InterstitialRequest.AdRequestListener() {
                    @Override
                    public void onRequestExpired(@NonNull InterstitialRequest request) {
						log("onRequestExpired ");
                    }

                    @Override
                    public void onRequestFailed(@NonNull InterstitialRequest request, @NonNull BMError error) {
						log("onRequestFailed " + error.toString());
						// A failed auction is reported as a zero price, so the bidding round still
						// gets an answer.
						notifyBidPrice(0);
					}

                    @Override
                    public void onRequestSuccess(@NonNull InterstitialRequest request, @NonNull AuctionResult result) {
						log("onRequestSuccess");
                        if (result != null){
                            auctionResult = result;
                            // The auction price is divided by 1000 before it is reported, e.g. 2.5
                            // becomes 0.0025.
                            double price = auctionResult.getPrice() / 1000.0;
                            log(" auction success price " + price);
							notifyBidPrice(price);
                        }else{
                            notifyBidPrice(0);
                        }
                    }
                })
                .build();
        interstitialRequest.request(ctx);

        // Returns a BidRequest with no fields set as a sign that the auction started. The real
        // price arrives later through the listener above.
        return new BidRequest();
	}

	@Override
	public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
		super.receiveBidResult(isWin, price, reason, extra);
        // Win or loss is forwarded to the request that produced the bid, after the base class has
        // handled it. Nothing is sent if the request was already cleared.
        if (interstitialRequest != null){
            if(isWin){
                interstitialRequest.notifyMediationWin();
            } else {
                interstitialRequest.notifyMediationLoss();
            }
        }
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		if (ctx == null || ((Activity) ctx).isFinishing())
			return false;


        // Success is signalled when the ad loads, not when the auction ends. The creative id comes
        // from the stored auction result.
        interstitialAd = new InterstitialAd(ctx);
		interstitialAd.setListener(new InterstitialListener() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				log(" onAdLoaded ");
                String creativeId = "";
                if (auctionResult != null){
                     creativeId = auctionResult.getCreativeId();
                }
				log("creativeId:"+creativeId);
				setCreativeId(creativeId);
				notifyRequestAdSuccess();
			}

			@Override
			public void onAdLoadFailed(@NonNull InterstitialAd interstitialAd, @NonNull BMError bmError) {
				log(" onAdFailed "+bmError.toString());
				notifyRequestAdFail("");
			}

			@Override
			public void onAdExpired(@NonNull InterstitialAd interstitialAd) {
				log("onAdExpired");
			}

			@Override
			public void onAdShowFailed(@NonNull InterstitialAd interstitialAd, @NonNull BMError bmError) {
				log(" onAdShowFailed "+bmError.toString());
				if (isReportShowError) {
					return;
				}
				isReportShowError = true;
				notifyShowAdError(bmError.getCode(),bmError.getMessage());
			}

			@Override
			public void onAdImpression(@NonNull InterstitialAd interstitialAd) {
				log(" onImpressionFired ");
				// A successful show is reported on impression rather than on open.
				notifyShowAd();
			}

			@Override
			public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
				log(" onAdClicked ");
				notifyClickAd();
			}

			@Override
			public void onAdClosed(@NonNull InterstitialAd interstitialAd, boolean finished) {
				log(" onAdClosed ");
				notifyCloseAd();
			}
		});

		// The load uses the request from preLoadBid, which ties the loaded ad to the auction whose
		// result was reported.
		if (interstitialRequest != null) {
			interstitialAd.load(interstitialRequest);
		}

		return true;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
                if (interstitialAd != null){
                    interstitialAd.show();
                }
			}
		});

	}

}
