/*
 * Intro slide offering a yes/no choice for the smart unlock mode; the answer is stored in AppCache
 * and announced on EventBus as an EventChangeSupportDouble so other screens can react. Yes shows a
 * non-cancelable confirmation dialog before enabling, but on API 23 and above only once the app
 * may write system settings. Without that grant it opens the system permission screen, sets
 * IntroActivity.isShowWritePer and stores the mode as off. No stores off and advances the host
 * pager. Both buttons cast getActivity() to IntroActivity to move its pager, so the slide must be
 * hosted there.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventChangeSupportDouble;
import com.dalnenex.smartscreenonoff.R;
import com.github.paolorotolo.appintro.AppIntroBaseFragment;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

import org.greenrobot.eventbus.EventBus;

public class ConfirmSmartUnlockSlide extends AppIntroBaseFragment implements ISlideBackgroundColorHolder {
    /**
     * This layout must contain the tvYes and tvNo views that onCreateView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro_yes_no;
    }

    @Override
    public int getDefaultBackgroundColor() {
        // The intro library reads this color when blending backgrounds between slides.
        return Color.parseColor("#BA68C8");
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        super.setBackgroundColor(backgroundColor);
    }


    public static ConfirmSmartUnlockSlide newInstance(CharSequence title, CharSequence desc, @ColorInt int backgroundColor) {
        return newInstance(title, desc, backgroundColor, 0, 0);
    }

    /**
     * The bundle keys are those the AppIntro base fragment reads; typefaces are stored as null and
     * no drawable is set. title and desc must be non-null because toString is called on them.
     */
    public static ConfirmSmartUnlockSlide newInstance(CharSequence title, CharSequence desc,
                                               @ColorInt int backgroundColor,
                                               @ColorInt int titleColor, @ColorInt int descColor) {
        ConfirmSmartUnlockSlide slide = new ConfirmSmartUnlockSlide();

        Bundle args = new Bundle();
        args.putString("title", title.toString());
        args.putString("title_typeface", null);
        args.putString("desc", desc.toString());
        args.putString("desc_typeface", null);
        args.putInt("bg_color", backgroundColor);
        args.putInt("title_color", titleColor);
        args.putInt("desc_color", descColor);
        slide.setArguments(args);
        return slide;
    }

    /**
     * These overloads build a plain AppIntroFragment, not this class, so the yes/no buttons are
     * not wired on the slide they return.
     */
    public static AppIntroFragment newInstance(CharSequence title, String titleTypeface, CharSequence desc,
                                               String descTypeface, @DrawableRes int imageDrawable,
                                               @ColorInt int backgroundColor) {
        return newInstance(title, titleTypeface, desc, descTypeface, imageDrawable, backgroundColor, 0, 0);
    }

    public static AppIntroFragment newInstance(CharSequence title, String titleTypeface, CharSequence desc,
                                               String descTypeface, @DrawableRes int imageDrawable,
                                               @ColorInt int backgroundColor,
                                               @ColorInt int titleColor, @ColorInt int descColor) {
        // Same argument layout as the overload above, plus the two typefaces and the image
        // drawable resource.
        AppIntroFragment slide = new AppIntroFragment();

        Bundle args = new Bundle();
        args.putString("title", title.toString());
        args.putString("title_typeface", titleTypeface);
        args.putString("desc", desc.toString());
        args.putString("desc_typeface", descTypeface);
        args.putInt("drawable", imageDrawable);
        args.putInt("bg_color", backgroundColor);
        args.putInt("title_color", titleColor);
        args.putInt("desc_color", descColor);
        slide.setArguments(args);
        return slide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates getLayoutId's layout and binds the title, description and
        // colors; the buttons are wired on that view afterwards.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.tvYes).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Below API 23 writing system settings needs no runtime grant, so the confirmation
                // shows directly. The positive "back" button keeps the mode off and leaves the
                // pager in place. The negative button is the accepting one: it enables the mode
                // and moves forward one page.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    new MaterialDialog.Builder(getContext())
                            .cancelable(false)
                            .title(R.string.warning_smart_title)
                            .content(R.string.warning_smart_des,true)
                            .positiveText(R.string.back)
                            .positiveColorRes(R.color.colorPrimary)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    AppCache.getInstance().setCachedLockSmart(false);
                                    EventBus.getDefault().post(new EventChangeSupportDouble(false));
                                }
                            })
                            .negativeText(R.string.ok_smart)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    IntroActivity activity = (IntroActivity)getActivity();
                                    // The cache is written before the event is posted, so
                                    // subscribers that read AppCache already see the new value.
                                    AppCache.getInstance().setCachedLockSmart(true);
                                    activity.getPager().setCurrentItem(activity.getPager().getCurrentItem() + 1);
                                    EventBus.getDefault().post(new EventChangeSupportDouble(true));
                                }
                            })
                            .show();
                }else{
                    // Settings.System.canWrite exists only from API 23, which this branch
                    // guarantees. When the grant is present, the dialog and both outcomes match
                    // the pre-M path.
                    if(Settings.System.canWrite(getContext())){
                        new MaterialDialog.Builder(getContext())
                                .cancelable(false)
                                .title(R.string.warning_smart_title)
                                .content(R.string.warning_smart_des,true)
                                .positiveText(R.string.back)
                                .positiveColorRes(R.color.colorPrimary)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        AppCache.getInstance().setCachedLockSmart(false);
                                        EventBus.getDefault().post(new EventChangeSupportDouble(false));
                                    }
                                })
                                .negativeText(R.string.ok_smart)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        IntroActivity activity = (IntroActivity)getActivity();
                                        AppCache.getInstance().setCachedLockSmart(true);
                                        activity.getPager().setCurrentItem(activity.getPager().getCurrentItem() + 1);
                                        EventBus.getDefault().post(new EventChangeSupportDouble(true));
                                    }
                                })
                                .show();
                    }else{
                        // Opens this package's system page for modifying system settings. The mode
                        // is stored as off meanwhile and the pager stays on this slide, so the
                        // user has to press Yes again after granting.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        IntroActivity.isShowWritePer = true;
                        startActivity(intent);
                        AppCache.getInstance().setCachedLockSmart(false);
                        EventBus.getDefault().post(new EventChangeSupportDouble(false));
                    }
                }
            }
        });
        view.findViewById(R.id.tvNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure while saving or posting is printed and skipped, so the pager still
                // advances.
                try {
                  AppCache.getInstance().setCachedLockSmart(false);
                  EventBus.getDefault().post(new EventChangeSupportDouble(false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                IntroActivity activity = (IntroActivity)getActivity();
                activity.getPager().setCurrentItem(activity.getPager().getCurrentItem() + 1);

            }
        });
        return view;
    }
}
