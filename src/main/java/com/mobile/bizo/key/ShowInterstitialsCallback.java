package com.mobile.bizo.key;

/**
 * Type of KeyActivity.showKeyUnlockDialog's showInterstitialsCallback parameter, which nothing reads.
 */
public interface ShowInterstitialsCallback {
}
