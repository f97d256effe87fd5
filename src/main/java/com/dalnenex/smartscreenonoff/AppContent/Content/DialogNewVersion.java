/*
 * Dialog for shake-to-unlock. Its switch saves the on/off state to AppCache and posts
 * EventUpdateUnlockShake, and its seek bar sets a shake quality value stored with an offset of 10.
 * With showSettings true the hint and title show the settings texts. Changes are saved
 * immediately, and close only dismisses.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dalnenex.smartscreenonoff.AppContent.entities.EventUpdateUnlockShake;
import com.dalnenex.smartscreenonoff.R;

import org.greenrobot.eventbus.EventBus;

public class DialogNewVersion extends Dialog {
    private final Switch unlockShakeSwitch;
    private final TextView titleView;
    private final ImageView imageView;
    private final SeekBar qualitySeekBar;
    private final TextView shakeHintView;
    private boolean showSettings;

    public DialogNewVersion(@NonNull Context context, boolean showSettings) {
        super(context, R.style.Theme_Dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_version);
        this.showSettings = showSettings;
        unlockShakeSwitch = findViewById(R.id.switchSetting);
        titleView = findViewById(R.id.tvTitle);
        imageView = findViewById(R.id.ivImage);
        qualitySeekBar = findViewById(R.id.seekBarQ);
        shakeHintView = findViewById(R.id.tvSwitchShake);
        // The bar's progress is the cached value minus 10, so progress 0 stands for a stored 10;
        // for example, a stored 25 shows as 25 - 10 = 15. Save adds the same 10 back, so both
        // offsets must change together.
        qualitySeekBar.setProgress(AppCache.getInstance().getCacheUnLockShakeQ() - 10);
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the drag ends, not on each progress tick, so one gesture means
                // one commit.
                AppCache.getInstance().setCacheUnLockShakeQ(seekBar.getProgress() + 10);
            }
        });
        // The saved state is applied before the listener is attached, so restoring it posts no
        // event.
        unlockShakeSwitch.setChecked(AppCache.getInstance().getCachedUnLockShake());
        unlockShakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppCache.getInstance().setCachedUnLockShake(isChecked);
                EventBus.getDefault().post(new EventUpdateUnlockShake(isChecked));
            }
        });
        if(showSettings){
            shakeHintView.setText(R.string.st_turn_unlock_shake);
            titleView.setText(getContext().getString(R.string.setting));
        }
        findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
