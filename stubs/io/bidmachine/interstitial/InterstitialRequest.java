// Stand-in for the BidMachine SDK (interstitial auction request): no ad service here.
package io.bidmachine.interstitial;

import android.content.Context;

import java.util.UUID;

import adstub.AdStub;
import io.bidmachine.AdContentType;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class InterstitialRequest {
    private String placementId;
    private AdRequestListener listener;
    AuctionResult result;

    public void request(Context context) {
        AdStub.postLoad(() -> {
            if (!AdStub.fills(placementId)) {
                if (listener != null) {
                    listener.onRequestFailed(this, new BMError(103, "empty placement id"));
                }
                return;
            }
            result = new AuctionResult(AdStub.price() * 1000, UUID.randomUUID().toString());
            if (listener != null) {
                listener.onRequestSuccess(this, result);
            }
        });
    }

    /**
     * Win and loss reports are dropped here; the SDK reports them to BidMachine.
     */
    public void notifyMediationWin() {
    }

    public void notifyMediationLoss() {
    }

    public void destroy() {
        listener = null;
    }

    public interface AdRequestListener {
        void onRequestSuccess(InterstitialRequest request, AuctionResult result);

        void onRequestFailed(InterstitialRequest request, BMError error);

        void onRequestExpired(InterstitialRequest request);
    }

    public static class Builder {
        private final InterstitialRequest request = new InterstitialRequest();

        /**
         * The type is ignored here; the SDK requests only that content.
         */
        public Builder setAdContentType(AdContentType type) {
            return this;
        }

        public Builder setPlacementId(String placementId) {
            request.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            request.listener = listener;
            return this;
        }

        public InterstitialRequest build() {
            return request;
        }
    }
}
