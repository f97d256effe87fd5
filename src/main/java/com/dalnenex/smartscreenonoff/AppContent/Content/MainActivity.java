/*
 * Starts ShowFloatingService on every create and launches the intro at most once, guarded by
 * AppCache's first-start flag. The settings fragment is added only on a fresh start, because after
 * a recreation the fragment manager restores the one it already had.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalnenex.smartscreenonoff.R;

/**
 * The launcher: opens the intro on the first start, starts ShowFloatingService and shows the main
 * settings screen.
 */
public class MainActivity extends AppCompatActivity {
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // -1 marks a first start; writing 1 before launching the intro keeps later starts from
        // showing it again.
        if (AppCache.getInstance().getCachedFirst() == -1) {
            AppCache.getInstance().setCachedFirst(1);
            startActivity(new Intent(this, IntroActivity.class));
        }
        startService(new Intent(this, ShowFloatingService.class));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MainActivityFragment()).commit();
        }
    }
}
