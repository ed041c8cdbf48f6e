// Stand-in for the Bigo Ads SDK (load callbacks): no ad service here.
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onAdLoaded(T ad);

    void onError(AdError error);
}
