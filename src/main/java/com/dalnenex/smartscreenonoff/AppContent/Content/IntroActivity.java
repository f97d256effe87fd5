package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalnenex.smartscreenonoff.R;
import com.github.paolorotolo.appintro.AppIntro;

/**
 * The first-start intro: the lock notification, smart lock and wake by volume slides, in that
 * order, so that smart lock's answer moves on to the volume slide. Done or skip returns to the main
 * screen.
 */
public class IntroActivity extends AppIntro {
    /**
     * Set by ConfirmSmartUnlockSlide when it sends the user to the write-settings screen.
     */
    public static boolean isShowWritePer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(NotificationSlide.newInstance(getString(R.string.intro_notification_title),
                getString(R.string.intro_notification_des), R.drawable.ic_power_button_n, Color.parseColor("#EF6C00")));
        addSlide(ConfirmSmartUnlockSlide.newInstance(getString(R.string.warning_smart_title),
                getString(R.string.intro_smart_des), Color.parseColor("#BA68C8")));
        addSlide(SecondSlide.newInstance(getString(R.string.intro_volume_title),
                getString(R.string.intro_volume_des), R.drawable.ic_power_button_n, Color.parseColor("#BA68C8")));
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }
}
