/*
 * Loads and shows a Bigo interstitial, either as a plain source or as a client-side bidder;
 * isBidding() chooses the mode. startRequestAd reads the app and slot ids, initializes the SDK
 * and, once init succeeds, loads the slot through the shared adLoadListener. That listener stores
 * the ad in mInterstitialAd, wires the show callbacks and reports success, with a price when
 * bidding. receiveBidResult later reports win or loss on the ad's bid, and startShowAd shows the
 * ad on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jh.utils.LogUtil;
import config.PlatConfig;
import config.InterstitialConfig;
import listener.AdCallbackListener;

import java.util.Map;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class BigoInterstitial extends BaseInterstitialAdapter {
	public static final int ADPLAT_C2S_ID = 224;//c2s  广告平台枚举


	public static final int ADPLAT_ID = 154;//  广告平台枚举


	private InterstitialAd mInterstitialAd;

	public BigoInterstitial(Context context, InterstitialConfig zoneConfig, PlatConfig platConfig, AdCallbackListener adapterListener) {
		super(context, zoneConfig, platConfig, adapterListener);
	}

	private void log(String msg) {
		String tag = isBidding() ? (adPlatConfig.platId + "------Bigo C2S Inter ")
				: (adPlatConfig.platId + "------Bigo Inter ");
		LogUtil.LogDByDebug(tag + msg);

	}
	
	@Override
	public boolean isLoaded() {
		// Ready only while the loaded ad has not expired; an expired ad counts as not loaded.
		return mInterstitialAd != null && !mInterstitialAd.isExpired();
	}

	@Override
	public void onFinishClearCache() {
		if (mInterstitialAd != null) {
			mInterstitialAd.destroy();
			mInterstitialAd = null;
		}
	}

	@Override
	public void receiveBidResult(boolean isWin, double losePrice, String reason, Map<String, Object> extra) {
		super.receiveBidResult(isWin, losePrice, reason, extra);
		if(isBidding()){
			// Bid results are reported only in bidding mode, and only when a loaded ad carries a
			// bid.
			if (mInterstitialAd == null || mInterstitialAd.getBid() == null) {
				return;
			}
			// 竞价
			AdBid bid = mInterstitialAd.getBid();
			// The loss price is multiplied by 1000 before sending, e.g. 0.8 becomes 800. This is
			// the reverse of the division in onAdLoaded.
			if (isWin){//赢了
				bid.notifyWin(0.0, "");
			}else {
				//输了
				bid.notifyLoss(losePrice * 1000, "",
						101);
			}

		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// A timeout ends the request through finish(). The load listener then drops late results
		// because it checks isTimeOut.
		finish();

	}

	@Override
	public boolean startRequestAd() {
		log(" startRequestAd 广告开始");
		// adIdVals must hold at least two comma-separated values, e.g. "app,slot" gives appid
		// "app" and pid "slot". With fewer values the request fails at once.
		String[] infos = adPlatConfig.adIdVals.split(",");
		String appid;
		String pid;

		if (infos.length >= 2) {
			appid = infos[0];//appID
			pid = infos[1];//广告位id
		}else{
			return false;
		}

		log("pid : " + pid);
		if (TextUtils.isEmpty(appid) || pid == null) {
			return false;
		}

		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}


		// Loading waits until the SDK reports init success. An init failure is reported as a
		// request failure.
		BigoSdkManager.getInstance().initSDK(ctx, appid, new SdkInitManagerBase.AdInitCallback() {
			@Override
			public void onInitSucceed(Object o) {

				final InterstitialAdRequest adRequest = new InterstitialAdRequest.Builder()
						.withSlotId(pid) // Set ad placement ID.,
						.build();

				// Create an ad loader instance.
				final InterstitialAdLoader adLoader =
						new InterstitialAdLoader.Builder()
								.withAdLoadListener(adLoadListener)
								.build();

				// Start loading the ad.
				adLoader.loadAd(adRequest);
			}

			@Override
			public void onInitFail(Object o) {
				notifyRequestAdFail("init fail");
			}
		});


		// Returns true once init has started; the load outcome arrives later through the
		// callbacks.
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
				if (mInterstitialAd != null && !mInterstitialAd.isExpired()) {
					mInterstitialAd.show((Activity) ctx);
				}
			}
		});

	}

	/**
	 * Shared by every load this adapter starts. It keeps a result only while the request is still
	 * live.
	 */
	AdLoadListener<InterstitialAd> adLoadListener = new AdLoadListener<InterstitialAd>() {
		@Override
		public void onError(@NonNull AdError adError) {
			log( "onError : " + adError.getMessage());
			// Errors that arrive after a timeout, or while the activity is finishing, are dropped,
			// so no failure is reported for an abandoned request.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;

			}

			notifyRequestAdFail("onError");
		}

		@Override
		public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;

			}


			if (interstitialAd == null) {
				notifyRequestAdFail("InterstitialAd null");
				return;
			}

			// The ad is stored first because the interaction listener and the bid checks below
			// read the field.
			mInterstitialAd = interstitialAd;
			String creativeId = mInterstitialAd.getCreativeId();
			log("creativeId:"+creativeId);
			setCreativeId(creativeId);
			if (mInterstitialAd != null) {
				mInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
					@Override
					public void onAdError(@NonNull AdError adError) {
						log("onAdError : " + adError.getMessage());
						notifyShowAdError(adError.getCode(),adError.getMessage());
					}

					@Override
					public void onAdImpression() {
						log( "onAdImpression");
						notifyShowAd();
					}

					@Override
					public void onAdOpened() {
						log("onAdOpened");
					}

					@Override
					public void onAdClicked() {
						log( "onAdClicked");
						notifyClickAd();
					}

					@Override
					public void onAdClosed() {
						log( "onAdClosed");
						notifyCloseAd();
					}
				});
			}

			if (isBidding()) {
				// C2S 竞价
				if (mInterstitialAd.getBid() != null && mInterstitialAd.getBid().getPrice() > 0) {
					double price = mInterstitialAd.getBid().getPrice();

					notifyRequestAdSuccess(price / 1000.0);
				} else {
					notifyRequestAdFail("bidding price null");
				}
			} else {
				notifyRequestAdSuccess();
			}
		}
	};

	
}
