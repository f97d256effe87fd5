package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the interstitial-ad screen: the ad network is not part of this build, so it shows
 * no ad and closes.
 */
public class StartActivity3 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
