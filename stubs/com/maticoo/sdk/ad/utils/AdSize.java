// Stand-in for the Maticoo SDK (native ad size): no ad service here.
package com.maticoo.sdk.ad.utils;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
