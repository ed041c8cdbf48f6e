// Stand-in for the AppLovin MAX SDK (configuration given at init): no ad service here.
package com.applovin.sdk;

/**
 * Empty here, while MAX's configuration reports values such as getCountryCode.
 */
public class AppLovinSdkConfiguration {
}
