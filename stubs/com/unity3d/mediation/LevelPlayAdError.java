// Stand-in for the Unity LevelPlay SDK (an error): no ad service here.
package com.unity3d.mediation;

public class LevelPlayAdError {
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "LevelPlayAdError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
