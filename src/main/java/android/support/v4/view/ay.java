package android.support.v4.view;

/**
 * Type of KeyActivity.showKeyUnlockDialog's showInterstitialsCallback parameter, which nothing reads.
 */
public interface ay {
}
