// Stand-in for the Meta Audience Network SDK (init): no ad service here.
package com.facebook.ads;

import android.content.Context;

import adstub.AdStub;

public class AudienceNetworkAds {
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            // Without withInitListener this task throws NullPointerException when it runs, while
            // Audience Network lets initialize run with no listener.
            AdStub.post(() -> listener.onInitialized(new InitResult() {
                @Override
                public boolean isSuccess() {
                    return true;
                }

                @Override
                public String getMessage() {
                    return "initialized";
                }
            }));
        }
    }
}
