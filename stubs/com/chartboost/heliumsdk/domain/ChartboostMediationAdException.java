// Stand-in for the Chartboost Mediation (Helium) SDK (load error): no ad service here.
package com.chartboost.heliumsdk.domain;

public class ChartboostMediationAdException extends Exception {
    public ChartboostMediationAdException(String message) {
        super(message);
    }
}
