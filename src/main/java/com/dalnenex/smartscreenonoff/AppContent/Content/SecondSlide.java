/*
 * An intro slide on the AppIntro base fragment whose checkbox turns the app's unlock feature on or
 * off. The checkbox starts from AppCache's cached unlock flag, and its label shows one text when
 * on and another when off. Each tap saves the new state, refreshes the label, then posts an
 * EventUpdateUnlock on the default EventBus. The same cached flag gates SettingsContentObserver,
 * which ignores volume changes while it is off.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dalnenex.smartscreenonoff.AppContent.entities.EventUpdateUnlock;
import com.dalnenex.smartscreenonoff.R;
import com.github.paolorotolo.appintro.AppIntroBaseFragment;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

import org.greenrobot.eventbus.EventBus;

public class SecondSlide extends AppIntroBaseFragment implements ISlideBackgroundColorHolder {

    /**
     * Held so the click listener can read the state the tap has just set.
     */
    private CheckBox checkBox;

    /**
     * The hex string has no alpha part, so the parsed color is fully opaque.
     */
    @Override
    public int getDefaultBackgroundColor() {
        // Return the default background color of the slide.
        return Color.parseColor("#BA68C8");
    }


    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Set the background color of the view within your slide to which the transition should be applied.
        super.setBackgroundColor(backgroundColor);
    }

    public static SecondSlide newInstance(CharSequence title, CharSequence descrip, @DrawableRes int drawable, @ColorInt int bgColor) {
        return newInstance(title, descrip, drawable, bgColor, 0, 0);
    }

    /**
     * Typefaces are stored as null here, and all values go into fragment arguments, which the
     * system keeps when it recreates the fragment.
     */
    public static SecondSlide newInstance(CharSequence title, CharSequence descrip, @DrawableRes int drawable, @ColorInt int bgColor, @ColorInt int titleColor, @ColorInt int descColor) {
        SecondSlide slide = new SecondSlide();

        Bundle args = new Bundle();
        args.putString("title", title.toString());
        args.putString("title_typeface", null);
        args.putString("desc", descrip.toString());
        args.putString("desc_typeface", null);
        args.putInt("drawable", drawable);
        args.putInt("bg_color", bgColor);
        args.putInt("title_color", titleColor);
        args.putInt("desc_color", descColor);
        slide.setArguments(args);

        return slide;
    }

    public static AppIntroFragment newInstance(CharSequence title, String titleTypefaceFontAssetPath, CharSequence descrip, String descTypefaceFontAssetPath, @DrawableRes int drawable, @ColorInt int bgColor) {
        return newInstance(title, titleTypefaceFontAssetPath, descrip, descTypefaceFontAssetPath, drawable, bgColor, 0, 0);
    }

    /**
     * Creates a plain AppIntroFragment, not a SecondSlide, so slides from this overload have no
     * unlock checkbox.
     */
    public static AppIntroFragment newInstance(CharSequence title, String titleTypefaceFontAssetPath, CharSequence descrip, String descTypefaceFontAssetPath, @DrawableRes int drawable, @ColorInt int bgColor, @ColorInt int titleColor, @ColorInt int descColor) {
        AppIntroFragment slide = new AppIntroFragment();

        Bundle args = new Bundle();
        args.putString("title", title.toString());
        args.putString("title_typeface", titleTypefaceFontAssetPath);
        args.putString("desc", descrip.toString());
        args.putString("desc_typeface", descTypefaceFontAssetPath);
        args.putInt("drawable", drawable);
        args.putInt("bg_color", bgColor);
        args.putInt("title_color", titleColor);
        args.putInt("desc_color", descColor);
        slide.setArguments(args);

        return slide;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutId; the checkbox is found inside
        // it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // An exception, such as no checkBox in the layout, is printed and the view is returned
        // without its listener.
        try
        {
            checkBox = view.findViewById(R.id.checkBox);
            checkBox.setChecked(AppCache.getInstance().getCachedUnlock());

            // The label follows the restored state: st_turn_unlock when checked, turn_on_func when
            // not.
            if(checkBox.isChecked())
                checkBox.setText(getText(R.string.st_turn_unlock));
            else checkBox.setText(getText(R.string.turn_on_func));

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The cache is written first so subscribers reading AppCache during the event
                    // see the new value, and the label is refreshed from the same state. For
                    // example, unticking saves false, shows turn_on_func and posts false.
                    AppCache.getInstance().setCachedUnlock(checkBox.isChecked());
                    if(checkBox.isChecked())
                        checkBox.setText(getText(R.string.st_turn_unlock));
                    else checkBox.setText(getText(R.string.turn_on_func));
                    EventBus.getDefault().post(new EventUpdateUnlock(checkBox.isChecked()));
                }
            });
        }catch (Exception ex){ex.printStackTrace();}
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro_checkbox;
    }
}
