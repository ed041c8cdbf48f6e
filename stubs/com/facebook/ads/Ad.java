// Stand-in for the Meta Audience Network SDK (what every ad is): no ad service here.
package com.facebook.ads;

public interface Ad {
}
