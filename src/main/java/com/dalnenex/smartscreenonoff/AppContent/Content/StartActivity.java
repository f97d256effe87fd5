/*
 * Starts ShowFloatingService and, only before Android O when double tap is enabled,
 * StarterService, then finishes at once without showing any content. ShowFloatingService opens it
 * on O and later when it is destroyed, so that it starts again.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalnenex.smartscreenonoff.AppContent.doubletouch.StarterService;

public class StartActivity extends Activity {

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startService(new Intent(this, ShowFloatingService.class));
            if (AppCache.getInstance().getCachedDoubleTap() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(new Intent(this, StarterService.class));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
