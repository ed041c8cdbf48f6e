// Stand-in for the AppLovin MAX SDK (a reward): no ad service here.
package com.applovin.mediation;

/**
 * Has no label or amount, while MAX's reward gives getLabel and getAmount.
 */
public class MaxReward {
}
