// Stand-in for the Vungle/Liftoff SDK (native ad callbacks): no ad service here.
package com.vungle.ads;

public interface NativeAdListener extends BaseAdListener {
}
