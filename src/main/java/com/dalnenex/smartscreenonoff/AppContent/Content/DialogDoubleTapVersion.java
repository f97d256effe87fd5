/*
 * Dialog for the double-tap feature. Its switch saves the on/off state to AppCache and broadcasts
 * EventUpdateDouble, and its spinner picks one of six time options whose position is stored as is.
 * It also has a link that opens a mail chooser with a subject describing the device, and a close
 * button. With showSettings true it shows the settings variants of the hint and title texts. Every
 * change is saved as it happens, so closing needs no save step.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dalnenex.smartscreenonoff.AppContent.entities.EventUpdateDouble;
import com.dalnenex.smartscreenonoff.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogDoubleTapVersion extends Dialog {
    private final Switch doubleTapSwitch;
    private final TextView titleView;
    private final ImageView imageView;
    private final TextView switchHintView;
    private final Spinner timeSpinner;
    private boolean showSettings;
    @SuppressLint("ResourceType")
    public DialogDoubleTapVersion(@NonNull Context context, boolean showSettings) {
        // requestWindowFeature has to run before setContentView, or Android throws; the
        // findViewById calls below need the content view in place.
        super(context, R.style.Theme_Dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_double_tap_version);
        this.showSettings = showSettings;
        doubleTapSwitch = findViewById(R.id.switchSetting);
        titleView = findViewById(R.id.tvTitle);
        imageView = findViewById(R.id.ivImage);
        switchHintView = findViewById(R.id.tvSwitchShake);

        findViewById(R.id.lnSendMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(context, "support@app.example");
            }
        });
        // The saved state is applied before the listener is attached, so restoring it neither
        // writes it back nor posts an event.
        doubleTapSwitch.setChecked(AppCache.getInstance().getCachedDoubleTap());
        doubleTapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppCache.getInstance().setCachedDoubleTap(isChecked);
                EventBus.getDefault().post(new EventUpdateDouble(isChecked));
            }
        });
        if(showSettings){
            switchHintView.setText(R.string.warning_double);
            titleView.setText(getContext().getString(R.string.setting));
        }
        timeSpinner = findViewById(R.id.spinner);
        // The spinner position itself is the stored value, so this list's order is the cache
        // format: index 0 is the "always" entry and 1 to 5 the timed options. Reordering or
        // inserting items changes what saved indices mean.
        List<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.alway));
        list.add(getContext().getString(R.string.double_5));
        list.add(getContext().getString(R.string.double_10));
        list.add(getContext().getString(R.string.double_20));
        list.add(getContext().getString(R.string.double_30));
        list.add(getContext().getString(R.string.double_60));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(dataAdapter);
        timeSpinner.setSelection(AppCache.getInstance().getCachedTimeDoubleTap());
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AppCache.getInstance().setCachedTimeDoubleTap(position);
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
     * Returns without acting if either argument is null. Recipients may be comma-separated, and
     * each part becomes one address in EXTRA_EMAIL. Any exception is swallowed, so a failure shows
     * nothing to the user.
     */
    public static void sendEmail(Context mContext, String recipients)
    {
        if ((recipients == null) || (mContext == null))
            return;
        try
        {
            // Reads the device's Settings.Secure Android ID for the subject line.
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), "android_id");
            String email = recipients.trim();
            String manu = android.os.Build.BRAND;//Brand name
            String device = android.os.Build.DEVICE;//Name Device
            String release = android.os.Build.VERSION.RELEASE;//Version android
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The subject joins the localized prefix, brand=device=model, " ac" followed by the
            // Android ID, and the OS release with screen width x height in pixels, giving the
            // shape "prefix brand=device=model acID (release,WxH)".
            String subject = mContext.getResources().getString(R.string.EmailFrom_error_double) + " " + manu + "=" + device + "=" + android.os.Build.MODEL + " ac" + androidId +" (" + release +"," + Integer.toString(display.getWidth()) + "x" + Integer.toString(display.getHeight()) + ")";
            Intent intent = new Intent("android.intent.action.SEND");
            // The message/rfc822 type steers the chooser toward mail apps.
            intent.setType("message/rfc822");
            intent.putExtra("android.intent.extra.EMAIL", email.split(","));
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            mContext.startActivity(Intent.createChooser(intent, "Send mail"));
            return;
        }
        catch (Exception e)
        {
        }

    }
}
