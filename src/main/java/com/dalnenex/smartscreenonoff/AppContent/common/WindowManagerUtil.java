/*
 * showFloatingButton builds and adds the view only on its first call, and on later calls just
 * resets the fade; removeFloatingButton removes the view and clears the field, so the next show
 * builds a fresh one. A single Handler drives the fade: awake restores full opacity, cancels any
 * pending fade and schedules a new one, so every touch restarts the countdown. The Handler binds
 * to the Looper of the thread that creates this object, so that thread must have one.
 */
package com.dalnenex.smartscreenonoff.AppContent.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.LockNowActivity;
import com.dalnenex.smartscreenonoff.R;

/**
 * The floating lock button over other apps. A tap locks; after AppCache's floating time without
 * a touch (-1: never) it fades to AppCache's floating alpha (tenths), and a touch brings it back.
 */
public class WindowManagerUtil {
    private WindowManager windowManager;
    private TextView button;
    private final Handler handler = new Handler();
    /**
     * Example: a stored alpha of 3 gives 3 / 10f = 0.3; the float divisor keeps 3/10 from becoming
     * 0.
     */
    private final Runnable fade = new Runnable() {
        @Override
        public void run() {
            button.setAlpha(AppCache.getInstance().getFloatingAlpha() / 10f);
        }
    };

    public void showFloatingButton(final Context context) {
        if (button == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            button = new TextView(context);
            button.setText(R.string.lock);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.ic_power_button_n);
            button.setOnTouchListener(new View.OnTouchListener() {
                // Returning false lets the touch go on to the click listener, so one tap both
                // wakes the button and locks.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    awake();
                    return false;
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LockNowActivity.class);
                    // NEW_TASK is required when starting an activity from a context that is not an
                    // activity, such as a service.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            // 56 dp in pixels: at density 3.0 the button is 168 px square.
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            // From Android O apps may only use TYPE_APPLICATION_OVERLAY for such windows, so older
            // versions fall back to TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app
            // underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            windowManager.addView(button, params);
        }
        awake();
    }

    private void awake() {
        button.setAlpha(1f);
        handler.removeCallbacks(fade);
        int time = AppCache.getInstance().getFloatingTime();
        // Example: a time of 3000 fades the button 3 s after the last touch; -1 leaves it fully
        // opaque until it is removed.
        if (time != -1) handler.postDelayed(fade, time);
    }

    public void removeFloatingButton() {
        // The pending fade is cancelled first so it cannot run on a view that has been removed.
        handler.removeCallbacks(fade);
        if (button != null) {
            windowManager.removeView(button);
            button = null;
        }
    }
}
