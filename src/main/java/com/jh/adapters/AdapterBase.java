/*
 * Drives one ad platform's load, bid and show events for one zone, and turns them into listener
 * calls and reports. A load sets REQUEST, arms loadTimeOut on the main-thread handler and calls
 * startRequestAd() on a background task. The subclass then answers through notifyRequestAdSuccess
 * or notifyRequestAdFail, whose results are accepted only while the state allows it. Bidding
 * rounds start in handleBidder() and end with notifyBidPrice() or a timeout, each ending with
 * onBidPrice to the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.report.ReportManager;
import com.jh.report.ShowPriceReporter;
import com.jh.utils.LogUtil;
import com.jh.utils.NetworkConsentUtils;
import com.jh.utils.ShowCountManager;
import com.utils.AdsBidType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.PlatConfig;
import config.ZoneConfig;
import listener.CoreListener;

/**
 * One platform of one zone. It runs the load of the banner, video and splash bases: START, then
 * REQUEST with the zone's timeout armed, then SUCCESS or FAIL; results that come late or twice are
 * dropped. Bidders (C2S, S2S) publish a price that is held against floorPrice. BaseInterAdapter
 * keeps its own copy of this machine and overrides all of it.
 */
public abstract class AdapterBase {
    /**
     * The states of one load: mState moves from START to REQUEST, then to SUCCESS or FAIL, and
     * notifyCloseAd returns it to START.
     */
    public static final int STATE_START = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    /** Report levels: always, only under this platform, and bidding reports of a mediated fill. */
    protected static final int ANY = 0;
    protected static final int DATA = 1;
    protected static final int BID = 2;

    /**
     * Written both by runnables on the main-thread handler and by the background task in
     * startLoad().
     */
    protected int mState = STATE_START;
    protected Context ctx;
    protected ZoneConfig adzConfig;
    protected PlatConfig adPlatConfig;
    /**
     * Set once a load, or a bid without preload, times out; notifyBidPrice and notifyShowAd then
     * ignore the adapter, and this class never sets it back to false.
     */
    protected volatile boolean isTimeOut;
    /**
     * Set when the preloaded bid window runs out; handleBidder clears it for the next round.
     */
    protected boolean isBidTimeOut;
    /**
     * True once this round's bid result has arrived; handleBidder clears it.
     */
    protected boolean isReceiveBidResult;
    /**
     * The minimum price for a bid to count, set for each round through setFloorPrice.
     */
    protected double floorPrice;
    /**
     * canReportData gates DATA and BID reports; canReportBidding still lets BID reports through
     * when canReportData is false.
     */
    protected boolean canReportData = true;
    protected boolean canReportBidding;
    /**
     * Sent with every report, and empty until setCreativeId is called.
     */
    protected String creativeId = "";
    /** The format's listener. finish() drops it, so later events reach no one. */
    protected CoreListener coreCallback;

    /**
     * A main-looper handler: the timeouts and the delayed results all run on the main thread, and
     * stopLoad clears them all at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Object> noExtraParameter = new HashMap<>();
    /**
     * Once stopLoad() sets this, every later startLoad fails at once; this class never resets it.
     */
    private boolean stopLoad;
    /**
     * Lets notifyCloseAd act once per loaded ad; an accepted success clears it.
     */
    private boolean closed;
    /**
     * Start of the current load in ms, used by resultDelay and by the request_success time.
     */
    private long requestTime;
    /**
     * This round's bid price: 0 after a timeout, after a failed load or for a bid under the floor.
     */
    private double bidAdPrice;
    /**
     * From the last bid result: the price it won with or lost to, and the winning side.
     */
    private double losePrice;
    private String losePlat = "";
    private double startRotaRequestTime;

    /**
     * Leaves the configs and the listener null; methods that read adzConfig or adPlatConfig need
     * them set first.
     */
    public AdapterBase() {
    }

    protected AdapterBase(Context context, ZoneConfig zoneConfig, PlatConfig platConfig,
            CoreListener callback) {
        ctx = context;
        adzConfig = zoneConfig;
        adPlatConfig = platConfig;
        coreCallback = callback;
    }

    /**
     * The load never answered. A C2S load without preloaded price only gets price 0 and goes to
     * requestC2STimeOut(), which may keep the SDK's instance; any other load fails once.
     */
    private final Runnable loadTimeOut = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug(adPlatConfig.platId + " load time out");
            // A bidder without a preloaded price answers its round with price 0 first; isTimeOut
            // also makes any later notifyBidPrice return early.
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                callBidPrice();
            }
            // If a result already ended the load (SUCCESS or FAIL), or the load never started
            // (START), the timeout does nothing more.
            if (mState != STATE_REQUEST) {
                return;
            }
            mState = STATE_FAIL;
            isTimeOut = true;
            // A C2S load has already answered its round above, so no fail goes to the listener;
            // the subclass decides in requestC2STimeOut.
            if (isC2SLoad()) {
                requestC2STimeOut();
                return;
            }
            if (coreCallback != null) {
                coreCallback.onReceiveAdFailed(AdapterBase.this, "time out");
            }
            // The fail is reported before the subclass cleans up in requestTimeOut.
            reportTimeOutFail();
            requestTimeOut();
        }
    };

    /** The preloaded C2S price did not come in time: price 0, and a later price is ignored. */
    private final Runnable bidTimeOut = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            setBidAdPrice(0);
            callBidPrice();
        }
    };

    /**
     * Tells the listener this round's price is settled; after finish() there is no listener and
     * nothing happens.
     */
    private void callBidPrice() {
        if (coreCallback != null) {
            coreCallback.onBidPrice(this);
        }
    }

    /** C2S whose price comes with the load itself, so the load starts in handleBidder(). */
    private boolean isC2SLoad() {
        return getBiddingType() == AdsBidType.C2S && !isPreLoadBid();
    }

    /**
     * Runs on the background task of startLoad(). False means the request could not start and the
     * load fails at once; true means a result will come through notifyRequestAdSuccess,
     * notifyRequestAdFail or the timeout.
     */
    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    /**
     * Called by finish() before the listener is dropped.
     */
    public abstract void onFinishClearCache();

    /**
     * Also false after a close, since notifyCloseAd resets the state to START.
     */
    public boolean isLoaded() {
        return mState == STATE_SUCCESS;
    }

    /**
     * Waterfall entry, and the winner's entry after a bid. A C2S load without preload has already
     * loaded in handleBidder(), so here it only counts as requested and loaded. Returns false: the
     * result comes through the listener. A load the adapter refuses (bad ids, finishing Activity,
     * SDK still initialising) just ends in FAIL, as in BaseInterAdapter.
     */
    public boolean handle(int index) {
        setNewConfig();
        if (isC2SLoad()) {
            reportRequestAd();
            // notifyRequestAdSuccess still goes through acceptLoadSuccess, which accepts a bidder
            // outside REQUEST but drops it if the load made at bid time had failed.
            notifyRequestAdSuccess();
            return false;
        }
        startLoad();
        return false;
    }

    /**
     * Starts a bidding round and returns the bid (null: no bid). A preloaded C2S price must come
     * within getReqOutTime(), at once when there is no bid; a C2S load without preload starts now.
     */
    public BidRequest handleBidder() {
        // Each round starts from price 0 and cleared flags, so a timeout or result from the
        // previous round does not carry over.
        isBidTimeOut = false;
        isReceiveBidResult = false;
        setBidAdPrice(0);
        BidRequest bidRequest = preLoadBid();
        if (bidRequest != null) {
            // The bid_request report goes out only when the subclass produced a preloaded bid.
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // With no bid the timeout is posted at delay 0, so the round still ends through
                // onBidPrice with price 0 on the next main-loop turn.
                handler.postDelayed(bidTimeOut, bidRequest == null ? 0 : getReqOutTime());
            } else {
                // The load's own result supplies the price: notifyBidPrice from the subclass, or
                // price 0 on a timeout or failure.
                startLoad();
            }
        }
        return bidRequest;
    }

    private void startLoad() {
        // Reset first, so that a refusal below leaves FAIL rather than the state of the previous
        // load.
        mState = STATE_START;
        // ctx must be an Activity: the cast throws ClassCastException for any other Context.
        if (ctx == null || ((Activity) ctx).isFinishing() || stopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // Set before the timeout is posted, so resultDelay measures from the request.
        requestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is armed before the request starts, so even a request that never calls back
        // comes to an end.
        handler.postDelayed(loadTimeOut, getReqOutTime());
        // startRequestAd runs off the main thread, and its results come back through the handler.
        NetworkConsentUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                if (!startRequestAd()) {
                    // The timeout is removed, so it cannot send a second fail for this load.
                    handler.removeCallbacks(loadTimeOut);
                    mState = STATE_FAIL;
                    // A bidder still answers its round with price 0; any other load fails.
                    if (getBiddingType() == AdsBidType.C2S) {
                        callBidPrice();
                    } else if (coreCallback != null) {
                        coreCallback.onReceiveAdFailed(AdapterBase.this, "startRequestAd false");
                    }
                } else if (isC2SLoad()) {
                    // A C2S load counts its bid request once the request has started.
                    notifyBidPriceRequest();
                } else if (isCacheRequest()) {
                    reportRequestAd();
                }
            }
        });
    }

    /**
     * This round's price. A bid under the floor is lost at once to the waterfall ("wtf") and
     * counts as 0; for example floor 1.0 and bid 0.8 give price 0 and a loss at about 1.00x.
     */
    public void notifyBidPrice(double bidPrice) {
        // Waterfall adapters are ignored here, and so are prices that come after either timeout.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            // The price has arrived, so neither timeout may later send a price of 0.
            handler.removeCallbacks(bidTimeOut);
            handler.removeCallbacks(loadTimeOut);
        }
        LogUtil.LogDByDebug(adPlatConfig.platId + " bid price " + bidPrice + " floor " + floorPrice);
        boolean aboveFloor = bidPrice >= floorPrice;
        setBidAdPrice(aboveFloor ? bidPrice : 0);
        // A positive bid under the floor still reports bid_success, with its stored price of 0;
        // only a bid of zero or less reports bid_fail.
        if (aboveFloor || bidPrice > 0) {
            notifyBidPriceRequestSuccess();
        } else {
            notifyReportBidPriceRequestFail("price 0");
        }
        if (!aboveFloor && bidPrice > 0) {
            // Goes straight to receiveBidResult, so isReceiveBidResult is set and a later
            // checkReceiveBidResult from the manager is dropped.
            receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
        }
        // The listener hears after the report, and its getAdPrice() already returns the new value.
        callBidPrice();
    }

    public void notifyRequestAdSuccess(double bidPrice) {
        // Only records the bid price; it does not mark the load as loaded.
        notifyBidPrice(bidPrice);
    }

    /** Results within 500 ms of the request are held back 500 ms. */
    public void notifyRequestAdSuccess() {
        // Posted on the main handler, so the result is accepted on the main thread even when the
        // SDK calls from another thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                acceptLoadSuccess();
            }
        }, resultDelay());
    }

    public void notifyRequestAdFail(final String error) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                acceptLoadFail(error);
            }
        }, resultDelay());
    }

    private long resultDelay() {
        // Example: a result 120 ms after the request waits another 500 ms and is handled at about
        // 620 ms; a result at 700 ms is handled at once. The wait is always a fixed 500 ms, not
        // the time that remains.
        return System.currentTimeMillis() - requestTime < 500 ? 500 : 0;
    }

    /** Only a pending load succeeds; a bidder's success also passes after its price, not after a fail. */
    protected void acceptLoadSuccess() {
        // Example: a waterfall adapter already in SUCCESS drops a second success, while a bidder
        // back in START after its close still passes.
        if (mState == STATE_FAIL || (mState != STATE_REQUEST && !isBidding())) {
            LogUtil.LogD(getClass().getSimpleName() + " success dropped, state " + mState);
            return;
        }
        mState = STATE_SUCCESS;
        // The new ad can be closed once again.
        closed = false;
        // Removes the load timeout, so it cannot turn this success into a fail.
        handler.removeCallbacks(loadTimeOut);
        if (coreCallback != null) {
            coreCallback.onReceiveAdSuccess(this);
        }
        // Reported after the listener call, with the price from getAdPrice().
        reportRequestAdScucess();
    }

    /** Only a pending load fails. A C2S load without preload answers its round with price 0. */
    private void acceptLoadFail(String error) {
        // A fail after a timeout or after a success is dropped, so the listener hears at most one
        // result per load.
        if (mState != STATE_REQUEST) {
            LogUtil.LogD(getClass().getSimpleName() + " fail dropped, state " + mState);
            return;
        }
        mState = STATE_FAIL;
        handler.removeCallbacks(loadTimeOut);
        if (isC2SLoad()) {
            setBidAdPrice(0);
            callBidPrice();
            return;
        }
        reportRequestAdFail(error);
        if (coreCallback != null) {
            coreCallback.onReceiveAdFailed(this, error);
        }
    }

    /** Same as notifyRequestAdSuccess(), for mediation waterfalls whose price is getSDKPrice(). */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        notifyRequestAdSuccess();
    }

    public void notifyShowAd() {
        // A load that timed out never reports a show, even if the SDK shows the ad later.
        if (isTimeOut) {
            return;
        }
        if (coreCallback != null) {
            coreCallback.onShowAd(this);
        }
        // A null price makes reportShowAd use getAdPrice().
        reportShowAd(null, 0);
    }

    public void notifyClickAd() {
        // Reported before the listener call, and still reported after finish() has dropped the
        // listener.
        reportClickAd();
        if (coreCallback != null) {
            coreCallback.onClickAd(this);
        }
    }

    /** Once per loaded ad; the adapter can then load again. */
    public void notifyCloseAd() {
        if (closed) {
            return;
        }
        closed = true;
        // Back to START, so a new handle() or a reload after a hidden video can begin.
        mState = STATE_START;
        report("close", ANY);
        if (coreCallback != null) {
            coreCallback.onCloseAd(this);
        }
    }

    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    /** The bidding manager's result of this round; only the first one counts. */
    public void checkReceiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, price, reason, extra);
        }
    }

    /**
     * price is the price this bid won with or lost to, reason the winning side ("wtf": the
     * waterfall). Adapters pass the outcome on to their SDK.
     */
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        // After this, checkReceiveBidResult drops later results of the round; direct calls to this
        // method always record.
        isReceiveBidResult = true;
        losePrice = price;
        losePlat = reason;
        // losePrice and losePlat are kept for getLosePrice and getLosePlat, and the report goes
        // out at the BID level.
        report("bid_result", BID, "win", isWin, "losePrice", price, "losePlat", reason);
    }

    /** S2S win or loss notice: calls the bid server's nurl on a win, its lurl on a loss. */
    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String reason) {
        // Only the url for this outcome is called; a null or empty one sends nothing.
        final String url = isWin ? nurl : lurl;
        if (url == null || url.isEmpty()) {
            return;
        }
        NetworkConsentUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reading the response code sends the request; the connection is closed
                    // without reading the body, and any error, including a non-HTTP url, is only
                    // logged.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    LogUtil.LogDByDebug("display notice " + connection.getResponseCode() + " " + url);
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtil.LogE("display notice failed " + url + " " + e);
                }
            }
        });
    }

    public void finish() {
        onFinishClearCache();
        // report() does not use the listener, so later events are still reported after this.
        coreCallback = null;
    }

    /** Refuses later loads and drops every pending timeout and result. */
    public void stopLoad() {
        stopLoad = true;
        // The load state is not changed: a load in REQUEST stays in REQUEST.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hooks called from loadTimeOut: requestTimeOut after a plain timeout fail, requestC2STimeOut
     * after a C2S load timeout; both do nothing here.
     */
    public void requestTimeOut() {
    }

    public void requestC2STimeOut() {
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void addFullScreenView() {
    }

    public Double getShowNumPercent() {
        // Always 0 here.
        return 0.0;
    }

    /**
     * With this default and isPreLoadBid false, a C2S adapter loads inside handleBidder(), which
     * returns null.
     */
    protected BidRequest preLoadBid() {
        return null;
    }

    protected boolean isPreLoadBid() {
        return false;
    }

    public void onBidResult(BidResult result) {
    }

    public AdsBidType getBiddingType() {
        // Read from the platform config on each call.
        return adPlatConfig.bidType;
    }

    public boolean isBidding() {
        // Any type other than WTF, null included, counts as bidding.
        return getBiddingType() != AdsBidType.WTF;
    }

    /** Load timeout and preloaded-bid timeout, in ms. */
    public int getReqOutTime() {
        // Read from the zone config on each call, so a changed timeout applies to the next load.
        return adzConfig.timeout;
    }

    /** Set by the bidding manager for each round: lower bids lose to the waterfall. */
    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    public void setBidAdPrice(double price) {
        bidAdPrice = price;
    }

    /** A bidder's price of this round, otherwise the fill's own price or the configured one. */
    public double getAdPrice() {
        // Example: a waterfall adapter with getSDKPrice 0 and config price 2.5 gives 2.5; a bidder
        // that timed out gives 0 whatever its config says.
        if (isBidding()) {
            return bidAdPrice;
        }
        return getSDKPrice() > 0 ? getSDKPrice() : adPlatConfig.price;
    }

    public double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    public double getSDKPrice() {
        // 0 here, so getAdPrice falls back to the configured price.
        return 0;
    }

    protected int getMediationType() {
        return 0;
    }

    protected String getAdNetworkName() {
        return "";
    }

    public HashMap<String, Object> getExtraReportParameter() {
        // Empty here; the entries of this map are added to DATA and BID reports.
        return noExtraParameter;
    }

    public Integer getMaxExchangePlatId() {
        return null;
    }

    public boolean isCacheRequest() {
        // When true, startLoad sends the request report once startRequestAd has succeeded.
        return true;
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    public void setCreativeId(String id) {
        creativeId = id;
    }

    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    public void setStartRotaRequestTime(double time) {
        startRotaRequestTime = time;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    /** The configs are read live, so a load has nothing to refresh. */
    public void setNewConfig() {
    }

    /** No interstitial request limit is configured. */
    public boolean canReqInterAd() {
        return true;
    }

    /**
     * No show limit is configured. BaseInterAdapter asks this as each of its loads starts, so its
     * request time starts here.
     */
    public boolean canShowFourLimit() {
        requestTime = System.currentTimeMillis();
        return true;
    }

    /**
     * This and the report methods below that use level ANY go out even when canReportData is
     * false.
     */
    public void setNumCount(int count) {
        report("fill_count", ANY, "count", count);
    }

    public void recordAdReqInterReceiveMessage(boolean received) {
        report("inter_receive", ANY, "received", received);
    }

    public void adsOnInsertCloseNewEvent() {
        report("inter_close", ANY);
    }

    public void saveUserValueGroupPrice(double revenue) {
        report("user_value_group", ANY, "revenue", revenue);
    }

    /**
     * DATA level: dropped when the fill is not reported under this platform.
     */
    public void reportRequestAd() {
        report("request", DATA);
    }

    public void reportUnionRequest() {
        report("union_request", ANY);
    }

    public void reportChildBidRequest() {
        report("child_bid_request", ANY);
    }

    public void reportUnionBidRequest() {
        report("union_bid_request", ANY);
    }

    public void reportUnionBidRequestSuccess(double price) {
        report("union_bid_success", ANY, "price", price);
    }

    /** price: revenue x 1 000 000 as text; platType: the attribution platform (1: the SDK itself). */
    public void reportAdvPrice(String price, int platType) {
        report("adv_price", DATA, "price", price, "platType", platType);
    }

    public void reportUnionAdvPrice(String price) {
        report("union_adv_price", ANY, "price", price);
    }

    public void reportFilledValueEvent(String network, String childPlacementId, double revenue) {
        report("filled_value", ANY, "network", network, "childPid", childPlacementId, "revenue", revenue);
    }

    public void reportMaxBidPriceRequestSuccess(String plat, String childPlacementId, String unitId) {
        report("max_bid_success", ANY, "plat", plat, "childPid", childPlacementId, "unitId", unitId);
    }

    public void reportTimeOutFail() {
        report("request_fail", DATA, "error", "time out");
    }

    public void reportRequestAdFail(String error) {
        report("request_fail", DATA, "error", error);
    }

    public void reportRequestAdScucess() {
        // ms is the time since the load's request, and price comes from getAdPrice().
        report("request_success", DATA, "price", getAdPrice(), "ms", System.currentTimeMillis() - requestTime);
    }

    /**
     * A show of this platform in the zone: counted for getShowNumPercent(), given a show id, and
     * for a waterfall placement its price goes to the user-value group.
     */
    public void reportShowAd(String price, int platId) {
        // The counter key joins the zone id, the platform id and _2 with underscores: zone 12 and
        // platform 5 count under 12_5_2.
        ShowCountManager.getInstance().addNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2");
        // A new show id is drawn for every show, even when the DATA report below is dropped.
        String showId = ShowPriceReporter.getInstance().newShowId(adzConfig.adzId);
        if (!isBidding() && isCanReportWFUserValueGroup()) {
            // Bidders' shows never feed the user-value group; waterfall shows do unless a subclass
            // turns it off.
            saveUserValueGroupPrice(getAdPrice());
        }
        report("show", DATA, "showId", showId, "price", price == null ? getAdPrice() : price, "subPlatId", platId);
    }

    public void reportClickAd() {
        report("click", DATA);
    }

    public void reportShowAdError(int code, String msg) {
        report("show_error", DATA, "code", code, "msg", msg);
    }

    public void notifyBidPriceRequest() {
        report("bid_request", BID);
    }

    public void notifyBidPriceRequestSuccess() {
        // Sends the stored price, which is 0 for a bid under the floor.
        report("bid_success", BID, "price", bidAdPrice, "floor", floorPrice);
    }

    public void notifyReportBidPriceRequestFail(String reason) {
        report("bid_fail", BID, "reason", reason);
    }

    /**
     * Sends one report with this platform's keys. DATA reports go out only when the fill is
     * reported under this platform (canReportData); BID reports also for a mediated fill whose
     * bidding is reported. The sub-platform keys of getExtraReportParameter() go with both.
     */
    protected void report(String event, int level, Object... keyValues) {
        // && binds tighter than ||, so DATA is dropped when data reporting is off, and BID only
        // when both data and bidding reporting are off. Example: canReportData false and
        // canReportBidding true sends BID reports but not DATA.
        if (level == DATA && !canReportData || level == BID && !canReportData && !canReportBidding) {
            return;
        }
        // Insertion order is kept, and later puts overwrite, so the event's own keys can replace
        // the base or extra keys.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("adzId", adzConfig.adzId);
        values.put("adzCode", adzConfig.adzCode);
        values.put("adzType", adzConfig.adzType);
        values.put("platId", adPlatConfig.platId);
        values.put("bidType", getBiddingType());
        values.put("creativeId", creativeId);
        values.put("mediation", getMediationType());
        values.put("network", getAdNetworkName());
        // ANY reports carry only the base keys.
        if (level != ANY && getExtraReportParameter() != null) {
            values.putAll(getExtraReportParameter());
        }
        // Keys and values alternate: an odd trailing key is ignored, and a key that is not a
        // String throws ClassCastException.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        ReportManager.getInstance().report(event, values);
    }
}
