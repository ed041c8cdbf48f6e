// Stand-in for the Vungle/Liftoff SDK (privacy settings): no ad service here.
package com.vungle.ads;

public class VunglePrivacySettings {
    /**
     * Both settings are ignored here; the SDK records them.
     */
    public static void setGDPRStatus(boolean optedIn, String consentMessageVersion) {
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
    }
}
