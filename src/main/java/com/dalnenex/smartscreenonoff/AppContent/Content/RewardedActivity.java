/*
 * Shows a screen whose main layout is visible at start and whose result layout is hidden, with an
 * OK button that closes it. When onRewardedVideoAdClosed is called, it swaps to the result layout
 * if rewarded is set. Otherwise it asks in a non-cancelable dialog whether to try again, which
 * needs a network to proceed, or else ends the activity.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnenex.smartscreenonoff.R;

public class RewardedActivity extends Activity {

    /**
     * True from onCreate until onDestroy.
     */
    private boolean active;
    private TextView rsText = null;
    private View mainLayout = null;
    private View rsLayout = null;
    private boolean loaded;
    private boolean rewarded;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded);
        // If any view is missing, the exception is printed and the activity finishes at once
        // instead of showing a half-built screen.
        try
        {
            active = true;
            mainLayout = findViewById(R.id.rlMain);
            rsLayout = findViewById(R.id.llRs);
            rsText = findViewById(R.id.tvRS);

            mainLayout.setVisibility(View.VISIBLE);
            rsLayout.setVisibility(View.GONE);

            findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();

                }
            });
        }catch (Exception ex){ ex.printStackTrace(); finish();}
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @SuppressLint("WrongConstant")
    public void onRewardedVideoAdClosed() {
        // With a reward, the main layout is hidden and the result layout shown; a tap anywhere on
        // it closes the activity.
        if (rewarded) {
            mainLayout.setVisibility(View.GONE);
            rsLayout.setVisibility(View.VISIBLE);
            rsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            
            return;
        }
        // autoDismiss(false) and cancelable(false) mean the dialog closes only through the
        // explicit dismiss calls in the two callbacks, so back presses and outside taps do
        // nothing.
        new MaterialDialog.Builder(this)
                .title(R.string.left_video_ad_title)
                .content(R.string.left_video_ad)
                .positiveText(R.string.yes)
                .autoDismiss(false)
                .cancelable(false)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            // Without a network the dialog stays open and only a toast appears, so
                            // the user must choose again.
                            if (hasNetworkConnection()) {
                                mainLayout.setVisibility(View.VISIBLE);
                                rsLayout.setVisibility(View.GONE);
                                dialog.dismiss();
                            } else {

                                Toast.makeText(RewardedActivity.this, getString(R.string.no_internet_ad), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Dismissing before finish keeps the dialog window from outliving its
                        // activity.
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Returns true whenever getActiveNetworkInfo reports a network; a null result, meaning no
     * default network, gives false.
     */
    @SuppressLint("WrongConstant")
    private boolean hasNetworkConnection()
    {
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {
        active = false;
        super.onDestroy();
    }
}
