/*
 * Shows the splash layout without a title bar, then after one second on a background thread opens
 * MainActivity and closes itself. onPause sets isCancelled and onResume clears it, so the launch
 * is skipped if the activity is paused when the wait ends. finish() runs either way, so a splash
 * left during the wait closes without starting MainActivity.
 */
package com.app.stegvis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.app.stegvis.R;

/**
 * This is splash screen activity. After 1 second, the splash screen disppear and the
 * Main Activity will be called.
 */
public class SplashScreenActivity extends AppCompatActivity {

    String TAG = "SplashScreenActivity";
    // Splash screen timer
    private final int SPLASH_DISPLAY_TIME_IN_MILLS = 1000;
    private boolean isCancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        Log.e(TAG, "isCancelled : " + isCancelled);
        // Thread will wait for 1 second and then Show Main Activity
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(SPLASH_DISPLAY_TIME_IN_MILLS);
                    // Read on the background thread after the sleep; only its value at that moment
                    // counts.
                    if (!isCancelled) {
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } catch (InterruptedException e) {
                    // An interrupt skips both the launch and finish(), so the splash stays open.
                    Log.e(TAG, "InterruptedException :: " + e);
                }
            }
        };
        try {
            splashTread.start();
        } catch (Exception e) {
            Log.e(TAG, "Exception :: " + e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCancelled = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCancelled = false;
    }
}
