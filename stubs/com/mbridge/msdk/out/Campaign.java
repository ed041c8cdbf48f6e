// Stand-in for the Mintegral SDK (a native ad's assets): no ad service here, so the assets are its own placeholder.
package com.mbridge.msdk.out;

public class Campaign {
    public String getAppName() {
        return "Mintegral stand-in ad";
    }

    public String getAppDesc() {
        return "Served by the SDK stand-in";
    }

    public String getImageUrl() {
        // A 1x1 PNG carried inline, so the image needs no network.
        return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTpsJAAICATNWh+JUAAAAAElFTkSuQmCC";
    }

    public String getAdCall() {
        return "Install";
    }
}
