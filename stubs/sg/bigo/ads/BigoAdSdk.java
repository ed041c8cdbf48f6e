// Stand-in for the Bigo Ads SDK (init): no ad service here.
package sg.bigo.ads;

import android.content.Context;

import adstub.AdStub;
import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {
    public static void initialize(Context context, AdConfig config, InitListener listener) {
        AdStub.post(listener::onInitialized);
    }

    public interface InitListener {
        void onInitialized();
    }
}
