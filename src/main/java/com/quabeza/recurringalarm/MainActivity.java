/*
 * Hosts the main layout and routes the app's exit through the interstitial held in AdsUtils. Each
 * resume asks AdsUtils to create that ad if needed and to request another load. The back key calls
 * closeApp, which shows the ad when it has loaded and finishes from the ad's listener, or finishes
 * at once otherwise.
 */
package com.quabeza.recurringalarm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setElevation(0);
    }

    @Override
    public void onBackPressed() {
        closeApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a fresh load is requested each time.
        AdsUtils.startInterstitialExit(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared ad holds this activity and its listener; onResume makes a new one.
        AdsUtils.interstitialExit = null;
    }

    private void closeApp() {
        // The field is null after onDestroy, and an unloaded ad cannot be shown, so both cases
        // finish directly.
        if(AdsUtils.interstitialExit!=null && AdsUtils.interstitialExit.isLoaded()){

            // Failing, opening and closing all finish the activity, so back always ends it.
            AdsUtils.interstitialExit.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    finish();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    finish();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
            AdsUtils.interstitialExit.show();
        }else{
            finish();
        }
    }
}
