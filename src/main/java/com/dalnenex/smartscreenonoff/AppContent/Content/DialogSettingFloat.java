/*
 * Full-screen settings dialog for the floating button. Its seek bar's progress is saved directly
 * as the button alpha when a drag ends, and its spinner offers five timeout choices mapped to
 * milliseconds. onItemSelected converts a position to a time, and getIndexByTime converts a stored
 * time back to a position. The two switches must stay mirror images of each other and match the
 * order of the spinner's string list.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.dalnenex.smartscreenonoff.R;

import java.util.ArrayList;
import java.util.List;

public class DialogSettingFloat extends Dialog {

    private final SeekBar alphaSeekBar;
    private final Spinner timeSpinner;

    public DialogSettingFloat(@NonNull Context context, boolean showSettings) {
        super(context, R.style.Theme_Dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the dialog window fill the screen instead of wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_setting_float_button);
        alphaSeekBar = findViewById(R.id.seekBar);
        alphaSeekBar.setProgress(AppCache.getInstance().getFloatingAlpha());
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppCache.getInstance().setFloatingAlpha(seekBar.getProgress());
            }
        });

        timeSpinner = findViewById(R.id.spinner);
        List<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.time_alpha_0));
        list.add(getContext().getString(R.string.time_alpha_1));
        list.add(getContext().getString(R.string.time_alpha_2));
        list.add(getContext().getString(R.string.time_alpha_3));
        list.add(getContext().getString(R.string.time_alpha_4));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(dataAdapter);
        // The stored milliseconds are mapped back to a position; an unknown value falls back to
        // index 2, the 5000 ms entry.
        timeSpinner.setSelection(getIndexByTime(AppCache.getInstance().getFloatingTime()));
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps position to time: 0 gives -1, 1 gives 2000, 2 gives 5000, 3 gives 10000 and
                // 4 gives 30000 ms, and any other position keeps the 5000 default. For example,
                // choosing the fourth entry saves 10000.
                int time = 5000;
                switch (position){
                    case 0:
                        time = -1;
                        break;
                    case 1:
                        time = 2000;
                        break;
                    case 2:
                        time= 5000;
                        break;
                    case 3:
                        time=  10000;
                        break;
                    case 4:
                        time = 30000;
                        break;
                }
                AppCache.getInstance().setFloatingTime(time);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    /**
     * Inverse of the spinner mapping. Any time not in the table returns 2, the 5000 ms entry; for
     * example, 7000 gives 2.
     */
    public int getIndexByTime(int time){
            switch (time){
                case -1:
                   return 0;
                case 2000:
                    return 1;
                case 5000:
                    return 2;
                case 10000:
                    return 3;
                case 30000:
                    return 4;
            }
        return 2;
    }
}
