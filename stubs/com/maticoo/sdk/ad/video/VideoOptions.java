// Stand-in for the Maticoo SDK (native video options): no ad service here.
package com.maticoo.sdk.ad.video;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
