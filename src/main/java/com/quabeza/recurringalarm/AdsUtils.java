package com.quabeza.recurringalarm;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Holds the shared exit interstitial in a static field, so every activity sees the same ad object.
 */
public class AdsUtils {
    public static final String INTERSITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    public static PublisherInterstitialAd interstitialExit; //this pupop will be show before close the app

    /**
     * Loads the exit interstitial ad if the platform supports it
     * @param mContext
     */
    public static void startInterstitialExit(Activity mContext){
        boolean mAdsEnabledExit=false;

        // Ads are used only on API levels above FROYO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
            mAdsEnabledExit=true;
        }else{
            mAdsEnabledExit=false;
        }

        if(mAdsEnabledExit){
            // The ad object is created once and then reused on later calls, until MainActivity is destroyed.
            if(interstitialExit==null){
                // Create the ad and kick off a first request.
                interstitialExit = new PublisherInterstitialAd(mContext);
                interstitialExit.setAdUnitId(INTERSITIAL_ID);
                interstitialExit.loadAd(new PublisherAdRequest.Builder().build());
            }
        }

        // Runs on every call, so each onResume requests a fresh ad.
        if(mAdsEnabledExit){
            interstitialExit.loadAd(new PublisherAdRequest.Builder().build());
        }
    }
}
