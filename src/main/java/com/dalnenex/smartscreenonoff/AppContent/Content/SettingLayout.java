/*
 * A custom row view that inflates layout_action into itself and pairs a title with a Switch and an
 * optional icon. The switch state drives the styling. On every checked change, refreshState first
 * tells the OnSettingChanged listener, then sets the title color and background, and shows the
 * icon only when it is enabled and the switch is on. XML attributes set the title and the icon
 * flag, and setupSetting sets the title and state from code. Two other listeners react to taps,
 * one on the switch and one on the icon.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dalnenex.smartscreenonoff.R;

public class SettingLayout extends RelativeLayout {

    private RelativeLayout layoutSetting;
    private TextView titleView;

    /**
     * Selects the checked background in refreshState; it starts at 0.
     */
    private int styleType = 0;
    private Switch switchView;
    /**
     * Set only from the settingShowIcon attribute, so it stays false for views built with the
     * one-argument constructor.
     */
    private boolean iconVisible;

    private ImageView settingIcon;
    private OnSettingChangedClick checkedClickListener;
    private OnSettingClick clickListener;
    private OnSettingChanged changeListener;


    public interface OnSettingChangedClick {
        void onSettingChanged(boolean isOnOff);
    }

    public interface OnSettingClick {
        void onSettingClick();
    }

    public interface OnSettingChanged {
        void onSettingChanged(boolean isOnOff);
    }

    /**
     * Registers a click listener on the switch, so the callback fires only on user taps, not on
     * setChecked calls. Passing null leaves any click listener already set in place.
     */
    public void setSettingChangedClick(OnSettingChangedClick settingChangedClick) {
        this.checkedClickListener = settingChangedClick;
        if (checkedClickListener != null) {
            try {
                switchView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (settingChangedClick != null)
                            settingChangedClick.onSettingChanged(switchView.isChecked());
                    }
                });
            } catch (Exception ex) {ex.printStackTrace();}
        }
    }

    public void setOnSettingClick(OnSettingClick clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnSettingChanged(OnSettingChanged changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * No attributes are applied here, so no title is set and no checked-change listener exists
     * until setupSetting is called.
     */
    public SettingLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        applyAttributes(context, attrs, 0);
    }

    public SettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        applyAttributes(context, attrs, defStyleAttr);
    }

    @SuppressLint("WrongConstant")
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_action, this, true);
        bindViews();
    }

    @SuppressLint({"WrongConstant", "ResourceType"})
    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingLayout, defStyle, 0);
        // The title is null when the attribute is absent.
        String title = typedArray.getString(R.styleable.SettingLayout_settingTitle);
        iconVisible = typedArray.getBoolean(R.styleable.SettingLayout_settingShowIcon, false);

        titleView.setText(title);
        // Runs once before the listener is attached so the view starts styled to the switch's
        // current state.
        refreshState();
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                refreshState();
            }
        });

        typedArray.recycle();

        bindViews();
        if (iconVisible && switchView.isChecked())
            settingIcon.setVisibility(View.VISIBLE);
        else settingIcon.setVisibility(View.GONE);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickListener is called without a null check, so setOnSettingClick must come
                // before the icon can be tapped.
                clickListener.onSettingClick();
            }
        });
    }

    public ImageView getIvSetting()
    {
        return settingIcon;
    }

    public void setupSetting(String title, boolean isChecked) {
        titleView.setText(title);
        // When a checked-change listener from XML attributes is already attached and the state
        // actually changes, refreshState runs once through it and once below.
        switchView.setChecked(isChecked);
        refreshState();
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                refreshState();
            }
        });
    }

    @SuppressLint({"WrongConstant", "ResourceType"})
    private void refreshState() {
        
        if (changeListener != null)
            changeListener.onSettingChanged(switchView.isChecked());
        // For example, checked with styleType 0 gives white title text on
        // bg_border_radius_selected. Values 1 and 2 pick the second drawable or a solid
        // colorPrimary, and any other value picks the third drawable. Unchecked uses colorPrimary
        // text on white for 2, else on bg_border_radius_dark_bottom.
        if (switchView.isChecked()) {

            titleView.setTextColor(getResources().getColor(android.R.color.white));
            if(styleType == 0)
                layoutSetting.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_radius_selected));
            else if(styleType == 1)
                layoutSetting.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_radius_selected_2));
            else if(styleType == 2)
                layoutSetting.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            else layoutSetting.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_radius_selected_3));
        }
        else
        {
            titleView.setTextColor(getResources().getColor(R.color.colorPrimary));

            if(styleType == 2)
                layoutSetting.setBackgroundColor(getResources().getColor(android.R.color.white));
            else layoutSetting.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_radius_dark_bottom));
        }

        // The icon is visible only when iconVisible is set and the switch is on, matching the
        // check in applyAttributes.
        if (!iconVisible)
            settingIcon.setVisibility(View.GONE);
        else {
            if (switchView.isChecked())
                settingIcon.setVisibility(View.VISIBLE);
            else {
                settingIcon.setVisibility(View.GONE);

            }
        }
    }

    private void bindViews() {
        layoutSetting = findViewById(R.id.layoutSetting);
        titleView = findViewById(R.id.tvTitleSetting);
        switchView = findViewById(R.id.switchSetting);
        settingIcon = findViewById(R.id.ivSetting);
    }

    public void setChecked(boolean isChecked) {
        switchView.setChecked(isChecked);
    }

    public Switch getSwitchSetting() {
        return switchView;
    }
}
