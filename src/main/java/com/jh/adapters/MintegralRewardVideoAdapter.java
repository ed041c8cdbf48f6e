/*
 * Adapts the Mintegral (MBridge) reward video SDK to the AdPlatAdapter contract. startRequestAd
 * reads the unit id from the comma-separated config and starts SDK init through
 * MintegralInitManager. When init succeeds, loadVideo creates or reuses one MBRewardVideoHandler
 * on the UI thread. The shared rewardVideoListener turns SDK callbacks into the base class notify
 * calls for load result, start, click, completion, reward and close. startShowAd shows only a
 * ready handler. onFinishClearCache detaches and drops the handler, so the next load builds a new
 * one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import config.PlatConfig;
import config.VideoConfig;
import listener.AdCallback;

public class MintegralRewardVideoAdapter extends AdPlatAdapter {

	public final static int ADPLAT_ID = 661;

	private static String TAG = ADPLAT_ID + "------Mintegral Video ";

	private String mPid;
	private MBRewardVideoHandler mMTGRewardVideoHandler = null;

	public MintegralRewardVideoAdapter(Context context,VideoConfig zoneConfig, PlatConfig platConfig,
			AdCallback callback) {
		super(context,zoneConfig, platConfig, callback);
	}

	@Override
	public void requestTimeOut() {
		// A timeout only logs and hands off to the base class finish().
		log(" requestTimeOut");
		finish();
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		// The unit id is the third comma-separated value: "a,b,c" gives unitId "c". The whole
		// string still goes to the init manager.
		String[] adIdParts = adPlatConfig.adIdVals.split(",");
		if (adIdParts.length < 3) {
			return false;
		}
		final String unitId = adIdParts[2];
		log(" unitid: " + unitId);
		// An empty unit id, a null context or a finishing activity returns false without starting
		// init.
		if (!TextUtils.isEmpty(unitId) && null != ctx && !((Activity)ctx).isFinishing()) {
			MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitManagerBase.AdInitCallback() {
				@Override
				public void onInitSucceed(Object o) {
					loadVideo(unitId);
				}

				@Override
				public void onInitFail(Object o) {
					notifyRequestAdFail("init fail " + o);
				}
			});
		}else{
			return false;
		}


		// True only means the request started. The result comes later through
		// notifyRequestAdSuccess or notifyRequestAdFail, once init ends.
		return true;
	}

	@Override
	public boolean isLoaded() {
		return null != mMTGRewardVideoHandler && mMTGRewardVideoHandler.isReady();
	}
	
	/**
	 * Runs on the UI thread. An ad already cached in the handler is reported at once; otherwise
	 * load() is called and the result comes later through onVideoLoadSuccess or onVideoLoadFail.
	 */
	private void loadVideo(String pid){
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new handler is only needed when none exists or the unit id changed
				if (mMTGRewardVideoHandler == null || !pid.equals(mPid)) {
					// The placement id is passed as an empty string; only the unit id identifies
					// the ad.
					mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", pid);
					mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
				}
				mPid = pid;
				if (mMTGRewardVideoHandler.isReady()) {
					log("广告已经缓存，可以直接播放");
					String requestId = mMTGRewardVideoHandler.getRequestId();
					String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
					log("creativeId:" + requestId);
					log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
					setCreativeId(requestId);
					notifyRequestAdSuccess();
				} else {
					log("广告已经没有缓存，重新load");
					mMTGRewardVideoHandler.load();
				}
			}
		});
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (null == ctx || ((Activity)ctx).isFinishing()) {
			return;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mMTGRewardVideoHandler && mMTGRewardVideoHandler.isReady()) {
					mMTGRewardVideoHandler.show();
				}
			}
		});
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if (mMTGRewardVideoHandler != null) {
			// The listener is detached first so that callbacks from the old handler no longer
			// reach this adapter.
			mMTGRewardVideoHandler.setRewardVideoListener(null);
			mMTGRewardVideoHandler = null;
		}
	}

	/**
	 * A single listener is shared by every handler this adapter creates, and it maps SDK events
	 * onto the adapter's notify methods.
	 */
	RewardVideoListener rewardVideoListener = new RewardVideoListener() {
		@Override
		public void onAdShow(MBridgeIds ids) {
			log("onAdShow");
			notifyVideoStarted();
		}

		@Override
		public void onVideoAdClicked(MBridgeIds ids) {
			log("onVideoAdClicked");
			notifyClickAd();
		}

		@Override
		public void onLoadSuccess(MBridgeIds ids) {
			log("onLoadSuccess");
		}

		@Override
		public void onVideoLoadSuccess(MBridgeIds ids) {
			log("onVideoLoadSuccess:"+ids.getUnitId());
			// A success callback is trusted only if the handler still exists and is ready. If it
			// was cleared or is not ready, the callback is reported as a failure.
			if (null != mMTGRewardVideoHandler && mMTGRewardVideoHandler.isReady()) {
				String requestId = mMTGRewardVideoHandler.getRequestId();
				String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
				log("creativeId:" + requestId);
				log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
				setCreativeId(requestId);
				notifyRequestAdSuccess();
			} else {
				notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
			}
		}

		@Override
		public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
			log("onVideoLoadFail errorMsg = " + errorMsg);

			notifyRequestAdFail("errorMsg = " + errorMsg);
		}

		@Override
		public void onVideoComplete(MBridgeIds ids) {
			log("onVideoComplete");
			// Completion both marks the video completed and grants the reward, with an empty
			// reward string.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onEndcardShow(MBridgeIds ids) {
			log("onEndcardShow");
		}

		@Override
		public void onShowFail(MBridgeIds ids, String errorMsg) {
			log("onShowFail");
			// The show failure is reported with code 0, then the ad is closed so the caller does
			// not wait for onAdClose.
			notifyShowAdError(0, errorMsg);
			notifyCloseVideoAd();
		}

		@Override
		public void onAdClose(MBridgeIds ids, RewardInfo info) {
			log("onAdClose");
			notifyCloseVideoAd();
		}
	};

	private void log(String msg) {
		// The static TAG is rewritten on each call with the configured platId, so log prefixes
		// follow the config rather than ADPLAT_ID.
		TAG = adPlatConfig.platId+"------Mintegral Video ";
		LogUtil.LogDByDebug(TAG + msg);
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}
}
