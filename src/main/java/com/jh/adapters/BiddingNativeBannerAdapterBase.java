/*
 * Adds no state to BannerAdBase. It only narrows the callback to BiddingAdStatusCallback, so every
 * native banner that bids is built with the bidding callback type.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.PlatConfig;
import config.AdzConfig;
import listener.BiddingAdStatusCallback;

/**
 * Base of native banners that bid; their price comes with the load success.
 */
public abstract class BiddingNativeBannerAdapterBase extends BannerAdBase {

    public BiddingNativeBannerAdapterBase(ViewGroup viewGroup, Context context, AdzConfig zoneConfig,
            PlatConfig platConfig, BiddingAdStatusCallback callback) {
        super(viewGroup, context, zoneConfig, platConfig, callback);
    }
}
