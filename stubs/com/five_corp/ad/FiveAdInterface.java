// Stand-in for the FiveCorp (LINE) ad SDK (what every ad is): no ad service here.
package com.five_corp.ad;

public interface FiveAdInterface {
}
