/*
 * Stand-in for the Google Mobile Ads SDK's reward (ad services are not rebuilt here).
 */
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
