/*
 * Runs an IronSource LevelPlay rewarded video as a client-side bidding source in the mediation
 * flow. startRequestAd initialises the SDK once. It then either reuses a finished load kept in
 * IronSourceAdsCache under key "4" or starts a new load. levelPlayListener passes SDK events back
 * as notify* calls, and notifyIronAdLoad turns the winning instance's revenue into the bid price.
 * The network reported for that load is mapped to report ids and extra parameters that are used
 * later. startShowAd records the price, registers a one-shot impression listener for revenue
 * reports, then shows on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import listener.AdCallback;
import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.jh.report.BiddingPriceReporter;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;
import config.PlatConfig;
import config.VideoConfig;
import config.VirtualIdsConfig;

import java.util.HashMap;

public class IronSourceRewardedAdapter extends AdPlatAdapter {
	public static final int ADPLAT_C2S_ID = 235;
	/**
	 * Set only once loadIronAds has run, so a timeout can tell whether a real SDK load is in
	 * flight.
	 */
	private boolean isStartLoad;
 	private static final String NETWORKNAME = "ironsource";
	private String unitId ;
	private VirtualIdsConfig mVirIds = null;
	/**
	 * Cleared and refilled for every loaded ad by setBidPlatformId; it stays empty when the fill
	 * came from the ironsource network itself.
	 */
	private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
	private boolean isCacheInstance;
	/**
	 * Holds the network name of the last Meta fill that was lifted to the floor price, and an
	 * empty string otherwise.
	 */
	private String adNetWorkName = "";
	private static final String META_NETWORK = "facebook";
	/**
	 * Report placement id for the instance that filled, derived in notifyIronAdLoad; startShowAd
	 * and the impression listener use it.
	 */
	private String childPlacementId;
	/**
	 * Guards the impression callback so that revenue is reported only once per startShowAd.
	 */
	private boolean isReportPrice = false;


	public IronSourceRewardedAdapter(Context context, VideoConfig cfg, PlatConfig platConfig, AdCallback adCallback) {
		super(context, cfg, platConfig, adCallback);
 	}

	@Override
	protected String getAdNetworkName() {
		return adNetWorkName;
	}

    @Override
	protected int getMediationType() {
		return 5;
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
 	}

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

	@Override
	public boolean isRequestingC2SInstanceAds() {
		// A cached entry that is not yet loaded means a load started by an earlier request is
		// still waiting for its result.
		IronSourceAdsInfo ironSourceAds = IronSourceAdsCache.getIronSourceAds("4");
		if (ironSourceAds == null) {
			return false;
		}
		return !ironSourceAds.isLoadAds();
	}

	@Override
	public void requestC2STimeOut() {
		log(" requestC2STimeOut ");
		// If loading never began, nothing is cached, so a later request starts a fresh load.
		if(isStartLoad == false){
			return;
		}
		// Parks the pending load in the shared cache under key "4", keeping the original request
		// start time, so a later startRequestAd can wait for it or reuse it.
		IronSourceAdsInfo ironSourceAdsInfo = new IronSourceAdsInfo("4",4);
		ironSourceAdsInfo.setStartRotaRequestTime(getStartRotaRequestTime());
		IronSourceAdsCache.putIronSourceAds("4",ironSourceAdsInfo);
	}

	@Override
	public boolean isLoaded() {
		log(" isReady "+ IronSource.isRewardedVideoAvailable());

		// Reads the SDK's global availability, not a per-adapter state, so a video loaded by
		// another request also counts.
		return IronSource.isRewardedVideoAvailable();
	}

	@Override
	public boolean startRequestAd() {
 		log(" 广告开始");
		// adIdVals must be "appkey,unitId". Fewer than two comma-separated parts fail the request
		// at once.
		String[] split = this.adPlatConfig.adIdVals.split(",");
		if (split.length < 2) {
			return false;
		}
		String appkey = split[0];
		unitId = split[1];
		log("appkey : " + appkey);
		log("unitId : " + unitId);

		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitId)) {
			return false;
		}

		// ctx is cast to Activity, so this adapter needs an Activity context.
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}

		if(IronSourceManager.getInstance().isDemandMode()){
			return false;
		}
		IronSourceManager.getInstance().initIronsourceJhSDK(ctx,appkey, new IronSourceManager.InitCallback() {
			@Override
			public void onInitSuccess() {
				// isTimeOut is checked because initialisation can finish after this request has
				// already timed out.
				if (ctx == null || ((Activity)ctx).isFinishing() || isTimeOut){
					return;
				}
				IronSourceAdsInfo ironSourceAds = IronSourceAdsCache.getIronSourceAds("4");
				// Three cache cases: a pending entry means another load is running, so this
				// request waits and does nothing; a loaded entry is removed and may be reused; no
				// entry starts a new load.
				if(ironSourceAds != null && !ironSourceAds.isLoadAds()){
					log("存在缓存但正在询价中");
					return;
				}else if(ironSourceAds != null && ironSourceAds.isLoadAds()){
					log("存在缓存且已请求成功 移除缓存池");
					IronSourceAdsCache.removeIronSourceAds("4");
				}
				// Reuse the ad already loaded by a previous request instead of loading a new one
				if(ironSourceAds != null && ironSourceAds.isLoadAds() && isLoaded()){
					// The cached load is reused only if the SDK still reports a video available.
					// Otherwise a new load is started.
					isCacheInstance = true;
					setStartRotaRequestTime(ironSourceAds.getStartRotaRequestTime());
					IronSource.setLevelPlayRewardedVideoManualListener(levelPlayListener);
					// The 500 ms delay lets startRequestAd return before load success is reported
					// from the cached ad info.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							notifyIronAdLoad(ironSourceAds.getVideoAdInfo());
						}
					}, 500);
				}else {
					loadIronAds();
				}

			}
		});
		return true;
	}

	private void loadIronAds() {
		// The listener is set before loadRewardedVideo so that no ready or failed event is missed.
		isStartLoad = true;
		IronSource.setLevelPlayRewardedVideoManualListener(levelPlayListener);
		IronSource.loadRewardedVideo();
		setRotaRequestTime();
		reportChildBidRequest();
		reportUnionBidRequest();
	}

	@Override
	public void startShowAd() {
 		log(" showAd ");

		// The bidding price is saved before the show, under the child placement id resolved at
		// load time.
		BiddingPriceReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(),getLosePlat());
		isReportPrice = false;
		// The listener is registered again on every show, and resetting isReportPrice allows
		// exactly one report per show.
		IronSourceManager.getInstance().registerImpressionDataListener(unitId,new IronSourceManager.ImpressionDataListener() {
			@Override
			public void onImpressionSuccess(ImpressionData impressionData) {
				if (isReportPrice){
					return;
				}
				isReportPrice = true;
 				log("onImpressionSuccess " + impressionData.toString());

				AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());

				String network = impressionData.getAdNetwork();
 				boolean isIronSourceNetwork = TextUtils.equals(network,NETWORKNAME);

				if (impressionData.getRevenue() > 0){
 					// Revenue is scaled by one million before formatting; for example, 0.0025
 					// becomes 2500.
 					String ecpm = PriceFormatUtils.formatPrice(impressionData.getRevenue() * 1000000);
					// Fills from ironsource report through the adapter's own price report. Other
					// networks report against the child placement id.
					if(isIronSourceNetwork){
						reportAdvPrice(ecpm, 1);
					}else {
						BiddingPriceReporter.getInstance().reportPrice(childPlacementId,ecpm,"");
					}
					reportUnionAdvPrice(ecpm);
				}

				PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(impressionData.getRevenue(),adPlatConfig.platId,adzConfig.adzCode,network,0);
				purchaseData.setPrecisionTypeStr(impressionData.getPrecision());
				PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseData);

 			}
		});
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The show happens only if the SDK still has a video, so an expired fill shows
				// nothing.
				if (IronSource.isRewardedVideoAvailable()) {
					IronSource.showRewardedVideo();
 				}
			}
		});
	}

	/**
	 * Set as the SDK's manual rewarded listener in loadIronAds and on cache reuse; it forwards
	 * each event to the matching notify call.
	 */
	LevelPlayRewardedVideoManualListener levelPlayListener = new LevelPlayRewardedVideoManualListener() {

		/**
		 * Invoked when the RewardedVideo ad view is about to be closed.
		 */
		@Override
		public void onAdClosed(AdInfo adInfo) {
			log(" onAdClosed");
			notifyCloseVideoAd();
		}

		/**
		 * Invoked when the RewardedVideo ad view has opened.
		 */
		@Override
		public void onAdOpened(AdInfo adInfo) {
			log(" onAdOpened");
			notifyVideoStarted();

		}


		@Override
		public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
			log(" onAdShowFailed");

			notifyShowAdError(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage());
		}

		/**
		 * Invoked when the user completed the video and should be rewarded.
		 */
		@Override
		public void onAdRewarded(Placement placement, AdInfo adInfo) {
			log(" onAdRewarded" );
			// Reward is reported before completion.
			notifyVideoRewarded("");
			notifyVideoCompleted();
		}

		@Override
		public void onAdClicked(Placement placement, AdInfo adInfo) {
			log(" onAdClicked");
			notifyClickAd();
		}

		@Override
		public void onAdReady(AdInfo adInfo) {
			log(" onAdReady ");
			// A ready event without AdInfo gives no price to bid with, so it counts as a failed
			// request.
			if(adInfo == null){
				notifyRequestAdFail("");
				return;
			}
			notifyIronAdLoad(adInfo);
		}

		@Override
		public void onAdLoadFailed(IronSourceError ironSourceError) {
			log(" onAdLoadFailed "+ironSourceError.toString());
  			notifyRequestAdFail(" onAdLoadFailed");
		}

	};

	private void notifyIronAdLoad(AdInfo adInfo) {
		log("onVideoAdLoaded network "+ adInfo.getAdNetwork()+" adUnit "+adInfo.getAdUnit()+" instanceName "+
				adInfo.getInstanceName()+" instanceId "+adInfo.getInstanceId()+" Revenue "+adInfo.getRevenue());
		// childPlacementId and mVirIds have to be computed before setBidPlatformId, which reads
		// mVirIds.
		childPlacementId = BiddingReportHelper.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, true);
		mVirIds = BiddingReportHelper.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
		setBidPlatformId(adInfo.getAdNetwork());

		double demandPrice = adInfo.getRevenue();
		// A Meta bid below the floor is reported at the floor price
		if (isErrorMetaPrice(adInfo.getAdNetwork(),demandPrice)) {
			// Example: with floorPrice 0.5 and a Meta revenue of 0.3, the fill is reported at 0.5,
			// and the real 0.3 goes to reportFilledValueEvent.
			demandPrice = floorPrice;
			log("isErrorMetaPrice ecpm "+ demandPrice);
			reportFilledValueEvent(adInfo.getAdNetwork(),childPlacementId,adInfo.getRevenue());
			adNetWorkName = adInfo.getAdNetwork();
			notifyRequestAdSuccess(demandPrice);
			reportUnionBidRequestSuccess(demandPrice);

		}else if(demandPrice > 0){
			// Non-Meta fills below the floor still succeed at their own revenue. Only zero or
			// negative revenue fails.
			notifyRequestAdSuccess(demandPrice);
			reportUnionBidRequestSuccess(demandPrice);
		}else {
			notifyRequestAdFail("");
		}
	}

	private boolean isErrorMetaPrice(String adNetwork, double demandPrice) {
		// The network name is compared case-insensitively, and only Meta fills below the floor
		// match.
		return demandPrice < floorPrice && META_NETWORK.equalsIgnoreCase(adNetwork);
	}

	private void setBidPlatformId(String adnetwork) {
		extraReportParameter.clear();
 		switch (adnetwork){
			case NETWORKNAME:
				// Direct ironsource fills allow standard data reporting and add no extra
				// parameters.
				canReportData = true;
				break;
			default:
				canReportData = false;
				// Without a virtual-id mapping, bidding reports are turned off and no extra
				// parameters are added.
				if(mVirIds == null){
					canReportBidding = false;
 					return ;
				}
				// Bidding reports are allowed only when the mapping's bidding flag equals 1.
				if (mVirIds.bidding == 1){
					canReportBidding = true;
				}else {
					canReportBidding = false;
				}
				extraReportParameter.put("platformId", mVirIds.platformId);
				extraReportParameter.put("adzPlat", mVirIds.adzPlat);
				extraReportParameter.put("adIdVals", mVirIds.virId);
				extraReportParameter.put("isSubPlat", 5);
				extraReportParameter.put("pPlatId", adPlatConfig.platId);
				break;
		}
 	}

	@Override
	public HashMap<String, Object> getExtraReportParameter() {
		return extraReportParameter;
	}

	private void log(String msg) {
		LogUtil.LogDByDebug(adPlatConfig.platId + "------Levelplay C2S Video "  + msg);
	}
}
