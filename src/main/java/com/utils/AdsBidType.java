/*
 * Names the three ways a platform can take part in a zone's ad round.
 */
package com.utils;

/**
 * How a platform of a zone takes part in a round: waterfall, client-side or server-side bidding.
 */
public enum AdsBidType {
    WTF, C2S, S2S
}
