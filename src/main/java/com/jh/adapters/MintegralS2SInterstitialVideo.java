/*
 * Runs a server-to-server bid for a Mintegral interstitial video, then loads and shows the winning
 * creative. preLoadBid builds the BidRequest sent to the bidding server. onBidResult keeps the
 * server's answer, whose payload startRequestAd later passes to loadFromBid, and receiveBidResult
 * reports the win or loss notice URLs from that answer. Playback callbacks report start, close and
 * click. canReportVideoComplete lets completion and reward be reported only for an ad that
 * actually started showing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.PriceFormatUtils;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import config.PlatConfig;
import config.VideoConfig;
import listener.AdCallback;

import java.util.Map;

/**
 * s2s 竞价
 */
public class MintegralS2SInterstitialVideo extends AdPlatAdapter{
	public static final int ADPLAT_S2S_ID = 240;
    /**
     * Holds the last server bid. preLoadBid clears it at the start of each round so an old answer
     * is not reused.
     */
    private BidResult resultBidder;
    private String mAppid;
    private String mUnitid;
    private String mPayload;// 竞价信息

    private MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler;
    /**
     * Reset before each show, set when the ad shows and cleared on show failure; onAdClose checks
     * it.
     */
    private volatile boolean canReportVideoComplete = false;
	
	public MintegralS2SInterstitialVideo(Context ctx, VideoConfig zoneConfig, PlatConfig platConfig,
                                         AdCallback adCallback) {
		super(ctx, zoneConfig, platConfig, adCallback);
	}

	/**
	 * 打log
	 * 
	 * @param msg
	 */
	private void log(String msg) {
		LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Inters To Video " + msg);
	}
	 
	@Override
	public boolean isLoaded() {
		 return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
	}

	@Override
	public void onBidResult(BidResult bidResult) {
		log(" onBidResult");
		resultBidder = bidResult;
		// startRequestAd later loads this payload. The price is reported exactly as the server
		// returned it.
		mPayload = resultBidder.getPayLoad();
		// 上报竞价价格
		notifyBidPrice(resultBidder.getPrice());
		log(" onBidResult mPayload " + mPayload);
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if (mbBidInterstitialVideoHandler != null) {
			// The listener is detached before the handler is dropped, so this adapter no longer
			// receives the handler's callbacks.
			mbBidInterstitialVideoHandler.setInterstitialVideoListener(null);
			mbBidInterstitialVideoHandler = null;
		}
	}

	@Override
	protected BidRequest preLoadBid() {
		log(" preLoadBid");
		resultBidder = null;
		mPayload = null;
		String[] infos = adPlatConfig.adIdVals.split(",");
		
		// adIdVals needs at least three comma-separated values, e.g. "a,b,c" gives app id "a" and
		// unit id "c"; index 1 is not read here.
		if (infos.length < 3) return null;
			
		mAppid = infos[0];
		mUnitid = infos[2];
		if (TextUtils.isEmpty(mUnitid)) return null;
		
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return null;
		}

		// If the SDK is not initialized, init starts with the whole adIdVals string and no bid is
		// made this round.
		if(!MintegralInitManager.getInstance().isInit()){
			MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
			return null;
		}
		// The request token is the buyer uid obtained from BidManager for this context.
		String buyerId = BidManager.getBuyerUid(ctx);
    	log(" preLoadBid buyerid "+ buyerId);
	    BidRequest bidRequest = new BidRequest().setAppId(mAppid).setPlacementId(mUnitid)
				.setPlatId(PriceFormatUtils.intToString(15)).setAdzTag(PriceFormatUtils.intToString(adPlatConfig.platId))
				.setInstl(1).setToken(buyerId).setSdkVer("MAL_16.5.91")
				.setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
	    
	    String config = adzConfig.customParams.get("s2s_return_floor_price");
		// The floor price is sent unless the custom param equals "0". A missing param gives null,
		// which is not "0", so the floor is sent then too.
		boolean isReturnFloorPrice = !TextUtils.equals(config, "0");
		if(isReturnFloorPrice){
			bidRequest.setS2s_return_floor_price(isReturnFloorPrice);
			bidRequest.setBidFloor(getConfigAdPrice());
			bidRequest.setBidFloorCur("USD");
           
		}

		return bidRequest;
	}

	@Override
	public void receiveBidResult(boolean isWin, double losePrice, String reason, Map<String, Object> extra) {
		super.receiveBidResult(isWin, losePrice, reason, extra);
		// Without a stored bid result there are no notice URLs, so nothing is reported beyond the
		// base class.
		if (resultBidder == null){
			return;
		}
		notifyDisplayWinner(isWin,resultBidder.getNurl(),resultBidder.getLurl(),losePrice,reason);
	}
	 
	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();

	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");

		if (ctx == null || ((Activity) ctx).isFinishing())
			return false;

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(ctx, "", mUnitid);
				mbBidInterstitialVideoHandler.setInterstitialVideoListener(interstitialListener) ;
				if (!TextUtils.isEmpty(mPayload) && mbBidInterstitialVideoHandler != null) {
					mbBidInterstitialVideoHandler.loadFromBid(mPayload);
				}

			}
		});
		 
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
				// Reset before showing so that completion and reward from an earlier show are not
				// reported for this one.
				canReportVideoComplete = false;
				if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
					mbBidInterstitialVideoHandler.showFromBid();
				}
			}
		});

	}
	
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	private NewInterstitialListener interstitialListener = new NewInterstitialListener() {
		@Override
		public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
			// 成功请求到了广告数据
			// Successfully load campaign data
			log("onLoadCampaignSuccess:" + mBridgeIds);
		}

		@Override
		public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
			// 所有待缓存广告对应的视频素材下载成功
			// campaign data already load , caches video resouces and playable
			// resources is over;
			log("onResourceLoadSuccess 请求成功" + mBridgeIds);
			// Success is reported only if the handler also says the bid is ready; otherwise a load
			// failure is reported despite this callback. The request id serves as the creative id.
			if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
				String creativeId = mbBidInterstitialVideoHandler.getRequestId();
				log("creativeId:"+creativeId);
				setCreativeId(creativeId);
				notifyRequestAdSuccess();

			}else {
				notifyRequestAdFail("虽然返回成功，实际失败");
			}
		}

		@Override
		public void onResourceLoadFail(MBridgeIds mBridgeIds, String msg) {

			log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + msg);
			notifyRequestAdFail(msg);

		}

		@Override
		public void onAdShow(MBridgeIds mBridgeIds) {
			log("id: " + mBridgeIds + " onAdShow 展示广告");
			canReportVideoComplete = true;
			notifyVideoStarted();
		}

		@Override
		public void onShowFail(MBridgeIds mBridgeIds, String s) {
			log("id: " + mBridgeIds + " onShowFail 展示失败" + s);
			canReportVideoComplete = false;
			// The show-failure callback carries no SDK error code, so 0 is reported along with the
			// message.
			notifyShowAdError(0,s);
		}

		@Override
		public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
			log(" onAdClose 广播广告 " + mBridgeIds);
			// Completion and reward are reported on close only after onAdShow fired. For example,
			// after a show failure the flag stays false and only the close is reported.
			if(canReportVideoComplete){
				notifyVideoCompleted();
				notifyVideoRewarded("");
			}
			notifyCloseVideoAd();
		}

		@Override
		public void onVideoComplete(MBridgeIds mBridgeIds) {
			log(" onVideoComplete" + mBridgeIds);
		}

		@Override
		public void onEndcardShow(MBridgeIds mBridgeIds) {
			log(" ==onEndcardShow==" + mBridgeIds);
		}

		@Override
		public void onAdClicked(MBridgeIds mBridgeIds) {
			log(" onAdClicked 点击广告" + mBridgeIds);
			notifyClickAd();
		}

		@Override
		public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
			log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
		}
	};

}
