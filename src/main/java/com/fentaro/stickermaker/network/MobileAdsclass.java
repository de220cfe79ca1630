/*
 * Each fullscreen network is held in one static field. Its load method builds a fresh ad object,
 * replacing any earlier one, and starts a request; once the ad is closed it requests the next one,
 * so a single load call per network keeps ads coming. showFullscreenAds reads only the loaded
 * flags and the saved priority, so it may be called before any load or without one. The native
 * loaders build a view once the SDK reports a loaded ad and pass it to showInPlaceholder, which
 * swaps it into the screen's FrameLayout.
 */
package com.fentaro.stickermaker.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.utils.Constant;
import com.fentaro.stickermaker.utils.Preferenc;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.Random;

/**
 * Loads and shows the app's ads. The fullscreen ads are static, so one loaded ad is shown by
 * whichever screen calls showFullscreenAds next. Without a loaded ad nothing is shown and the
 * screen goes on as it is.
 */
public class MobileAdsclass {

    private static final String TAG = "MobileAdsclass";

    /**
     * Null until the matching load method runs; showFullscreenAds checks for that before use.
     */
    public static InterstitialAd googleInterstitialAd;
    public static com.facebook.ads.InterstitialAd facebookInterstitialAd;

    public static boolean isConnected(Context context) {
        return Constant.isConnected(context);
    }

    /**
     * Returns a number from 0 to n - 1.
     */
    public static int getRandomNumber(int n) {
        // Makes a new Random on each call; n must be positive, or nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt(n);
    }

    public static void loadGoogleFullscreenAds(final Activity activity) {
        googleInterstitialAd = new InterstitialAd(activity);
        googleInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.google_interstitial_ad_id));
        googleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only logged, with no retry, so isLoaded stays false and showFullscreenAds falls
                // back to the other network until the next load call.
                Log.e(TAG, "loadGoogleFullscreenAds: onAdFailedToLoad " + errorCode);
            }

            @Override
            public void onAdClosed() {
                // A shown ad is used up, so the next one is loaded for the next screen.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        googleInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void loadFacebookFullscreenAds(final Activity activity) {
        // As on the Google path, each call replaces the static ad, and the dismiss listener below
        // reloads whatever object the field holds at that moment.
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.facebook_interstitial_ad_id));
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                facebookInterstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only logged, so isAdLoaded stays false and showFullscreenAds skips Facebook.
                Log.e(TAG, "loadFacebookFullscreenAds: onError " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookInterstitialAd.loadAd();
    }

    /**
     * Shows the loaded fullscreen ad of the preferred network, else the other one's. The saved
     * adspriority counts like extraparameter: 2 puts Facebook first, any other value Google.
     */
    public static void showFullscreenAds(Activity activity) {
        // Both flags are read first, so the priority branch decides only the order, not whether an
        // ad exists.
        boolean googleLoaded = googleInterstitialAd != null && googleInterstitialAd.isLoaded();
        boolean facebookLoaded = facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded();
        // Example: with priority 2 and only the Google ad loaded, Facebook is passed over and
        // Google is shown; with priority 0 and neither loaded, nothing happens.
        if (new Preferenc(activity).getInt(Constant.Priority, 0) == 2) {
            if (facebookLoaded) {
                facebookInterstitialAd.show();
            } else if (googleLoaded) {
                googleInterstitialAd.show();
            }
        } else {
            if (googleLoaded) {
                googleInterstitialAd.show();
            } else if (facebookLoaded) {
                facebookInterstitialAd.show();
            }
        }
    }

    /**
     * Loads a native ad into the screen's own ad placeholder (R.id.fl_adplaceholder).
     */
    public static void loadGoogleNativeAds(Activity activity) {
        loadGoogleNativeAds(activity, activity.findViewById(R.id.fl_adplaceholder));
    }

    public static void loadGoogleNativeAds(final Activity activity, final FrameLayout frameLayout) {
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getResources().getString(R.string.google_native_ad_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A minimal ad view carrying only the headline text, registered as the
                        // headline view before setNativeAd binds the ad to the view.
                        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                        TextView txtHeadline = new TextView(activity);
                        txtHeadline.setText(unifiedNativeAd.getHeadline());
                        adView.addView(txtHeadline);
                        adView.setHeadlineView(txtHeadline);
                        adView.setNativeAd(unifiedNativeAd);
                        showInPlaceholder(frameLayout, adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG, "loadGoogleNativeAds: onAdFailedToLoad " + errorCode);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a Facebook native banner into the screen's ad placeholder (R.id.fl_adplaceholder).
     */
    public static void loadFacebookNativeBannerAds(final Activity activity) {
        // Final so the listener can render this same object once it has loaded.
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getResources().getString(R.string.facebook_native_banner_ad_id));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "loadFacebookNativeBannerAds: onError " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The placeholder is looked up when the ad arrives, not when it was requested, so
                // it is the activity's view at that moment.
                showInPlaceholder(activity.findViewById(R.id.fl_adplaceholder),
                        NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeBannerAd.loadAd();
    }

    // A screen without a placeholder shows no native ad.
    private static void showInPlaceholder(FrameLayout frameLayout, View adView) {
        if (frameLayout != null) {
            // Clearing first makes a second load replace the earlier ad instead of stacking under
            // it.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }
}
