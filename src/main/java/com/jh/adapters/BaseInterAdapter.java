/*
 * Drives one interstitial load for a single ad platform and reports the outcome to a CoreListener,
 * while subclasses do the SDK request and show. handle or handleBidder start startLoadInter, which
 * checks limits, sets the state to REQUEST, arms a timeout on a main-thread handler and runs
 * startRequestAd through NetworkConsentUtils. Subclasses then report back through
 * notifyRequestAdSuccess, notifyRequestAdFail or notifyBidPrice. Success and failure are posted
 * through the same handler. mState, checked by the timeout and by the delayed handlers, drops a
 * failure or timeout that comes after the request has ended, and a success that comes after a
 * failure. Show, click and close events are forwarded to the listener as the ad is used.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.NetworkConsentUtils;
import com.jh.utils.ShowCountManager;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

import bidding.BidRequest;
import config.PlatConfig;
import config.InterstitialConfig;
import config.ZoneConfig;
import listener.CoreListener;

/**
 * 插屏全屏基类
 */
public abstract class BaseInterAdapter extends AdapterBase {

    /**
     * Once stopLoad() sets this, startLoadInter() fails at once. Nothing here clears it again.
     */
    private boolean mStopLoad = false;
    /**
     * Created by the first addFullScreenView and reused after that; notifyCloseAd removes its
     * overlay.
     */
    private FullScreenViewUtil fullScreenViewUtil = null;
    protected ViewGroup rootView;
    protected CoreListener coreListener;
    /**
     * Bound to the main looper, so the timeouts and the delayed success and failure reports run on
     * the main thread; stopLoad clears everything posted here.
     */
    private Handler mHandler;
    /**
     * Set by the first notifyCloseAd and reset by addFullScreenView, so each shown ad reports its
     * close once, even when both the overlay and the SDK signal it.
     */
    protected boolean isInterClose;
    /**
     * Set when a request really starts; the success and failure notifiers measure from it and hold
     * back results that come within 500 ms.
     */
    private long mFirstRequestTime;

    public BaseInterAdapter(ViewGroup viewGroup, Context context,
            ZoneConfig zoneConfig, PlatConfig platConfig,
            CoreListener callback) {
        ctx = context;
        rootView = viewGroup;
        adzConfig = zoneConfig;
        adPlatConfig = platConfig;
        mHandler = new Handler(Looper.getMainLooper());
        coreListener = callback;
    }

    /**
     * Fires getReqOutTime() ms after a request starts unless a result cancels it first. For a bid
     * that is not preloaded, it first publishes a zero price and sets isTimeOut, which also blocks
     * later notifyBidPrice and notifyShowAd calls.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }

            LogUtil.LogDByDebug("TimeDownRunnable run inter : "+adPlatConfig.platId);
            if (isBidding() && (!isPreLoadBid())) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(BaseInterAdapter.this);
                }
            }
            if (mState != AdapterBase.STATE_REQUEST) {
                LogUtil.LogD(getClass().getSimpleName()
                        + "splash notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            mState = AdapterBase.STATE_FAIL;
            // For a live C2S bid, requestC2STimeOut handles the failure in place of the listener's
            // failure callback.
            if (getBiddingType() == AdsBidType.C2S && (!isPreLoadBid())) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseInterAdapter.this,
                            "time out");
                }
                reportTimeOutFail();
            }
        }
    };

    /**
     * Armed by handleBidder for a preloaded C2S bid. If no price arrives in time, it publishes 0
     * and sets isBidTimeOut, so a late notifyBidPrice is ignored.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run inter : "+adPlatConfig.platId);
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    @Override
    public void addFullScreenView() {
        isInterClose = false;
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        fullScreenViewUtil
                .addFullScreenView(new FullScreenViewUtil.TouchCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        LogUtil.LogDByDebug("notifyCloseAd int 蒙层 通知关闭");
                        notifyCloseAd();
                    }
                });
    }

    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // The counter key is adzId, platId and 2 joined by underscores, e.g. adzId A1 with platId
        // 734 gives A1_734_2.
        return ShowCountManager.getInstance().getNumCount(
                adzConfig.adzId + "_" + adPlatConfig.platId + "_2")
                / adPlatConfig.percent;
    }

    /**
     * Requires adzConfig to be an InterstitialConfig. A negative countDown falls back to 5, and 0
     * is kept as is.
     */
    public double getCountDown() {
        double countDown = ((InterstitialConfig) adzConfig).countDown;
        if (countDown < 0) {
            countDown = 5;
        }
        return countDown;
    }

    public abstract void onFinishClearCache();

    public abstract boolean startRequestAd();

    @Override
    public abstract boolean isLoaded();

    @Override
    public abstract void startShowAd();

    @Override
    public boolean handle(int index) {
        setNewConfig();

        // handleBidder itself calls startLoadInter for a C2S bid that is not preloaded, so this
        // path only reports the request and a success.
        if (getBiddingType() == AdsBidType.C2S && (!isPreLoadBid())) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }

        startLoadInter();
        return false;
    }

    @Override
    public BidRequest handleBidder() {
        // Clears the previous round's timeout flag and price; preLoadBid returns null unless a
        // subclass overrides it.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidRequest bidRequest = preLoadBid();

        if (bidRequest != null) {
            notifyBidPriceRequest();
        }

        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int reqOutTime = getReqOutTime();
                // With no bid request there is nothing to wait for, so the bid timeout runs on the
                // next handler turn and publishes 0.
                if (bidRequest == null) {
                    reqOutTime = 0;
                }
                mHandler.postDelayed(BidTimeDownRunnable, reqOutTime);
            } else {
                startLoadInter();
            }
        }
        return bidRequest;
    }

    protected BidRequest preLoadBid() {
        return null;
    }

    public void notifyBidPrice(double bidPrice) {
        // A price that arrives after either timeout has already published 0 is dropped.
        if (isBidding() && !isBidTimeOut && !isTimeOut) {
            if (getBiddingType() == AdsBidType.C2S) {
                mHandler.removeCallbacks(BidTimeDownRunnable);
                mHandler.removeCallbacks(TimeDownRunnable);
            }

            LogUtil.LogDByDebug(" "+"Bidding 返回价格: "+bidPrice + " 底价: "+floorPrice);
            setBidAdPrice(bidPrice);
            // Example: a floor of 1.0 and a bid of 0.8 report a successful fetch, then a loss at a
            // price from 1.0 to just under 1.01, and publish 0. A bid of 0 reports a failed fetch
            // and also publishes 0.
            if (bidPrice >= floorPrice) {
                notifyBidPriceRequestSuccess();
            } else {
                if (bidPrice > 0) {
                    notifyBidPriceRequestSuccess();
                    receiveBidResult(false, floorPrice + Math.random() / 100,
                            "wtf", new HashMap<String, Object>());
                } else {
                    notifyReportBidPriceRequestFail("price 0");
                }
                setBidAdPrice(0);
            }
            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterAdapter.this);
            }
        }
    }

    public void notifyRequestAdSuccess(double bidPrice) {
        notifyBidPrice(bidPrice);
    }

    @Override
    public void notifyRequestAdFail(final String waterfallError) {
        // Example: a failure 200 ms after mFirstRequestTime is posted with a 500 ms delay and
        // handled about 700 ms after the request. A failure at 600 ms is posted with no delay.
        long delayTime = 0;
        if (System.currentTimeMillis() - mFirstRequestTime < 500) {
            delayTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(waterfallError);
            }
        }, delayTime);
    }

    private void delayFail(String waterfallError) {
        // Only a request still in REQUEST is failed, so an earlier timeout or result wins over
        // this one.
        if (mState != AdapterBase.STATE_REQUEST) {
            LogUtil.LogD(getClass().getSimpleName()
                    + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        mState = AdapterBase.STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:"
                + waterfallError);

        // A live C2S bid reports its failure as a zero price, not as a receive failure.
        if (getBiddingType() == AdsBidType.C2S && (!isPreLoadBid())) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(waterfallError);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(BaseInterAdapter.this,
                        waterfallError);
            }
        }
        
        if(!isBidding()){
            recordAdReqInterReceiveMessage(false);
        }
        
        setLoadFail("fail");
    }

    private void setLoadFail(String waterfallError) {
        mState = AdapterBase.STATE_FAIL;
    }

    /**
     * Unlike delayFail, this sets FAIL and notifies 300 ms later without checking the current
     * state.
     */
    private void notifyOnReceiveAdFailed(final String errorMessage) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = AdapterBase.STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseInterAdapter.this,
                            errorMessage);
                }
            }
        }, 300);
    }

    @Override
    public void notifyRequestAdSuccess() {
        long delayTime = 0;
        if (System.currentTimeMillis() - mFirstRequestTime < 500) {
            delayTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delayTime);
    }

    private void delaySuccess() {
        // Bidding adapters pass this guard even when the state is no longer REQUEST, so for them
        // success can be delivered more than once, but never after the request failed.
        if (mState == AdapterBase.STATE_FAIL || (mState != AdapterBase.STATE_REQUEST && (!isBidding()))) {
            LogUtil.LogD(getClass().getSimpleName()
                    + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        mState = AdapterBase.STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(BaseInterAdapter.this);
        }
        reportRequestAdScucess();
        // The setNumCount(1) here follows the setNumCount(0) made when the waterfall request
        // started.
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void finish() {
        // coreListener is null from here on, so later SDK callbacks reach no listener.
        onFinishClearCache();
        coreListener = null;
    }

    public void startLoadInter() {
        // The context and stop checks set FAIL at once. The two limit checks leave the state at
        // START and report through notifyOnReceiveAdFailed, which sets FAIL 300 ms later.
        mState = AdapterBase.STATE_START;
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            mState = AdapterBase.STATE_FAIL;
            return;
        }

        if (mStopLoad) {
            mState = AdapterBase.STATE_FAIL;
            return;
        }

        if (!isBidding()) {
            if (!canReqInterAd()) {
                notifyOnReceiveAdFailed("canReqInterAd false");
                return;
            }
        }

        // The four-show limit blocks only waterfall loads; bidding loads go on.
        if (!canShowFourLimit()) {
            if (getBiddingType() == AdsBidType.WTF) {
                notifyOnReceiveAdFailed("show four limit");
                return;
            }
        }

        // The time and the REQUEST state are set before the timeout is posted and startRequestAd
        // runs, because every result handler reads them.
        mFirstRequestTime = System.currentTimeMillis();
        mState = AdapterBase.STATE_REQUEST;
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        NetworkConsentUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                if (startRequestAd()) {
                    if (getBiddingType() == AdsBidType.C2S
                            && (!isPreLoadBid())) {
                        notifyBidPriceRequest();
                    } else {
                        if (isCacheRequest()) {
                            reportRequestAd();
                        }
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        setNumCount(0);
                    }
                } else {
                    // C2S still publishes its price, which handleBidder reset to 0, so the bid
                    // round does not wait for the timeout; any other load reports its failure.
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null) {
                            coreListener.onBidPrice(BaseInterAdapter.this);
                        }
                    } else {
                        notifyOnReceiveAdFailed("startRequestAd false");
                    }
                    // Cancelling the timeout keeps it from reporting a second failure for this
                    // load.
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = AdapterBase.STATE_FAIL;
                }
            }
        });
    }

    @Override
    public void stopLoad() {
        // Also drops any success or failure still waiting out its 500 ms or 300 ms delay; after
        // this, startLoadInter refuses every load on this instance.
        mStopLoad = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void checkReceiveBidResult(boolean isWin, double price,
            String reason, Map<String, Object> extra) {
        // Only the first bid result is forwarded. The below-floor path in notifyBidPrice also sets
        // isReceiveBidResult, through receiveBidResult.
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, price, reason, extra);
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason,
            Map<String, Object> extra) {
        isReceiveBidResult = true;
        super.receiveBidResult(isWin, price, reason, extra);
    }

    @Override
    public void notifyShowAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        // A load that timed out reports no show through this overload.
        if (isTimeOut) {
            return;
        }
        notifyShowAd(null, 0);
    }

    public void notifyShowAd(String price, int platId) {
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        if (coreListener != null) {
            coreListener.onShowAd(BaseInterAdapter.this);
        }

        reportShowAd(price, platId);
    }

    @Override
    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(BaseInterAdapter.this);
        }
    }

    public void notifyCloseAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        // The overlay touch and the SDK close both lead here, and only the first of them gets
        // through.
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        adsOnInsertCloseNewEvent();
        mState = AdapterBase.STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(BaseInterAdapter.this);
        }
    }

    @Override
    public void notifyShowAdError(int errCode, String msg) {
        reportShowAdError(errCode, msg);
    }
}
