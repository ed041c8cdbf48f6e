// Stand-in for the Vungle/Liftoff SDK (error): no ad service here.
package com.vungle.ads;

public class VungleError extends Exception {
    private final int code;

    VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
