/*
 * Stand-in for the splash ad callbacks of the Tencent ad SDK facade, which can't be had here.
 */
package unnamed;

public interface SplashAdListener {
    void onAdFailed(String failMessage);

    void onAdClosed();
}
