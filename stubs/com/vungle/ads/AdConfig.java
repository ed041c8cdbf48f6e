// Stand-in for the Vungle/Liftoff SDK (ad options): no ad service here.
package com.vungle.ads;

/**
 * Holds no options here, unlike the SDK's AdConfig.
 */
public class AdConfig {
}
