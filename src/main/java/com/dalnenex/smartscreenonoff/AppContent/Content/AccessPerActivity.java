/*
 * Shows a permission checklist with up to three rows: writing system settings, the
 * READ_PHONE_STATE runtime permission, and drawing overlays. The screen closes once the user
 * confirms. onCreate binds the views and gives each row one of two setups: a finished look with
 * do-nothing listeners, or handlers that open the matching system screen or runtime request.
 * onResume redraws the write-settings and overlay rows when the user comes back from those
 * screens, while the EasyPermissions callbacks redraw the phone-state row. The Intent extra
 * "Type", kept in accessType, decides whether the overlay row appears and which EventBus event is
 * posted before finish().
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventConfirmPer;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventConfirmPer2;
import com.dalnenex.smartscreenonoff.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class AccessPerActivity extends Activity implements EasyPermissions.PermissionCallbacks{
    /**
     * Clickable area of the write-settings row; it receives the click handler and the background,
     * while writeSettingsRow decides whether the whole row is shown.
     */
    private View writeSettingsOption;
    /**
     * Clickable phone-state row; it is never hidden, only restyled and given a new click listener.
     */
    private View readPhoneRow;
    private ImageView iconReadPhone;
    private TextView titleReadPhone;
    private TextView titleWriteSettings;
    private ImageView iconWriteSettings;
    private View overlayRow;
    private TextView titleOverlay;
    /**
     * Read from the Intent extra "Type" in onCreate, default 0. Zero hides the overlay row and
     * selects EventConfirmPer; any other value shows the overlay row on API 23+ and selects
     * EventConfirmPer2. Only the value 1 makes the confirm button refuse to close while overlay
     * access is missing.
     */
    private int accessType = 0;
    /**
     * Step labels of the overlay row; onCreate fills them with "1.", "2." and "3." only when the
     * overlay row is shown.
     */
    private TextView overlayStep1Text;
    private TextView overlayStep2Text;
    private TextView overlayStep3Text;
    /**
     * Outer container of the write-settings row, shown on API 23 and up and hidden below, since
     * Settings.System.canWrite and the per-app write-settings screen exist only from API 23.
     */
    private View writeSettingsRow;
    /**
     * Outer container of the overlay row; onCreate and onResume set its visibility, and the
     * confirm listener animates it to draw attention.
     */
    private View overlayOption;
    private View overlayIcon;

    /**
     * Binds views, then sets up the rows in this order: write settings, overlay, phone state. Each
     * row's grant state is read once here; later changes arrive through onResume and
     * onPermissionsGranted.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_per);
        accessType = getIntent().getIntExtra("Type", 0);
        iconWriteSettings = findViewById(R.id.iv1);
        titleWriteSettings = findViewById(R.id.tv1);
        titleOverlay = findViewById(R.id.tv3);
        writeSettingsOption = findViewById(R.id.ll1);
        readPhoneRow = findViewById(R.id.ll2);
        iconReadPhone = findViewById(R.id.iv2);
        titleReadPhone = findViewById(R.id.tv2);
        overlayRow = findViewById(R.id.ll3);
        overlayStep1Text = findViewById(R.id.tvL1);
        overlayStep2Text = findViewById(R.id.tvL2);
        overlayStep3Text = findViewById(R.id.tvL3);
        writeSettingsRow = findViewById(R.id.llOption1);

        // The close icon finishes without posting any event, so nothing is confirmed.
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessPerActivity.this.finish();
            }
        });
        // The save text and the done icon at the end share confirmClickListener, so both run the
        // same checks.
        findViewById(R.id.tvSave).setOnClickListener(confirmClickListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            writeSettingsRow.setVisibility(View.VISIBLE);
            // Already granted: show the done text and success icon, hide the help icon, and swap
            // in empty listeners so taps on the row or icon do nothing.
            if (Settings.System.canWrite(AccessPerActivity.this)){
                titleWriteSettings.setText(R.string.done_up);
                iconWriteSettings.setImageResource(R.drawable.success);
                writeSettingsOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                iconWriteSettings.setVisibility(View.GONE);
                writeSettingsOption.setBackgroundResource(R.drawable.shape_dark);
                iconWriteSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            else {
                // Not granted: the help icon opens an explanation dialog whose OK button opens the
                // system screen for this package, and a tap on the row opens the same screen
                // directly.
                titleWriteSettings.setText(R.string.access_per);
                iconWriteSettings.setImageResource(R.drawable.help);
                iconWriteSettings.setVisibility(View.VISIBLE);
                writeSettingsOption.setBackgroundResource(R.drawable.shape_while);
                iconWriteSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(AccessPerActivity.this)
                                .title(R.string.title_write_setting)
                                .content(R.string.content_write_setting)
                                .positiveText(R.string.common_button_ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        // The package: URI opens the settings screen on this app's
                                        // own entry.
                                        intent.setData(Uri.parse("package:" + AccessPerActivity.this.getPackageName()));
                                        // Started without waiting for a result; onResume redraws
                                        // the row when the user returns.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        AccessPerActivity.this.startActivity(intent);
                                    }
                                })
                                .show();
                    }
                });

                writeSettingsOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The launch is wrapped in try/catch, so if no activity handles this
                        // settings action, only a stack trace is printed and the checklist stays
                        // open.
                        try{
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + AccessPerActivity.this.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AccessPerActivity.this.startActivity(intent);
                        }catch (Exception er){
                            er.printStackTrace();

                        }
                    }
                });
            }
        }
        else {
            writeSettingsRow.setVisibility(View.GONE);
        }
        //OVERLAY
        overlayOption = findViewById(R.id.llOption3);
        overlayIcon = findViewById(R.id.iv3);

        // The overlay row appears only on API 23 and up, with accessType non-zero and overlay
        // access not yet granted; otherwise it is hidden here. If access was already granted,
        // onResume still applies the done style to this hidden row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && accessType != 0){
            if (!Settings.canDrawOverlays(this)) {
                overlayStep1Text.setText("1.");
                overlayStep2Text.setText("2.");
                overlayStep3Text.setText("3.");
                overlayOption.setVisibility(View.VISIBLE);

                overlayRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + AccessPerActivity.this.getPackageName()));
                            // Started for a result with a request code from MainActivity; the done
                            // state is applied in onResume when the user comes back.
                            startActivityForResult(intent, MainActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                        }catch (Exception er){
                            er.printStackTrace();

                        }
                    }
                });
                overlayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(AccessPerActivity.this)
                                .title(R.string.title_write_overlay)
                                .content(R.string.content_write_overlay)
                                .positiveText(R.string.common_button_ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        try {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                    Uri.parse("package:" + AccessPerActivity.this.getPackageName()));
                                            startActivityForResult(intent, MainActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                                        }catch (Exception er){
                                            er.printStackTrace();

                                        }
                                    }
                                })
                                .show();
                    }
                });
            }
            else overlayOption.setVisibility(View.GONE);
        }
        else overlayOption.setVisibility(View.GONE);

        // The same one-element array goes to hasPermissions and to both request calls below.
        final String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // Already granted: the same done styling as the write-settings row, with do-nothing
        // listeners.
        if (EasyPermissions.hasPermissions(AccessPerActivity.this, perms)) {
            titleReadPhone.setText(R.string.done_up);
            iconReadPhone.setImageResource(R.drawable.success);
            readPhoneRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            readPhoneRow.setBackgroundResource(R.drawable.shape_dark);
            iconReadPhone.setVisibility(View.GONE);
            iconReadPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        else {
            // Not granted: both the row and the help dialog's OK button start the runtime request
            // with request code 1215, which onPermissionsGranted checks for.
            // R.string.permission_storage is passed as the rationale text.
            titleReadPhone.setText(R.string.access_per);
            iconReadPhone.setImageResource(R.drawable.help);
            iconReadPhone.setVisibility(View.VISIBLE);
            readPhoneRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EasyPermissions.requestPermissions(AccessPerActivity.this, getString(R.string.permission_storage),
                            1215, perms);
                }
            });
            readPhoneRow.setBackgroundResource(R.drawable.shape_while);
            iconReadPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MaterialDialog.Builder(AccessPerActivity.this)
                            .title(R.string.title_read_phone)
                            .content(R.string.content_read_phone)
                            .positiveText(R.string.common_button_ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    EasyPermissions.requestPermissions(AccessPerActivity.this, getString(R.string.permission_storage),
                                            1215, perms);
                                }
                            })
                            .show();
                }
            });
        }

        ///--DONE
        findViewById(R.id.ivDone).setOnClickListener(confirmClickListener);

    }

    /**
     * Runs after onCreate and each time the user returns from a settings screen. It redraws the
     * write-settings row and then the overlay row from the current grant state; the phone-state
     * row is not redrawn here.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] perms1 = {Manifest.permission.READ_PHONE_STATE};
            try {
                Settings.System.canWrite(AccessPerActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EasyPermissions.hasPermissions(AccessPerActivity.this, perms1);

            writeSettingsRow.setVisibility(View.VISIBLE);
            // Same styling as in onCreate, except that the help icon keeps whichever listener
            // onCreate gave it.
            if (Settings.System.canWrite(AccessPerActivity.this)){
                titleWriteSettings.setText(R.string.done_up);
                iconWriteSettings.setImageResource(R.drawable.success);
                writeSettingsOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                iconWriteSettings.setVisibility(View.GONE);
                writeSettingsOption.setBackgroundResource(R.drawable.shape_dark);

            }
            else {
                titleWriteSettings.setText(R.string.access_per);
                iconWriteSettings.setImageResource(R.drawable.help);
                iconWriteSettings.setVisibility(View.VISIBLE);
                writeSettingsOption.setBackgroundResource(R.drawable.shape_while);

                writeSettingsOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + AccessPerActivity.this.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AccessPerActivity.this.startActivity(intent);
                        }catch (Exception er){
                            er.printStackTrace();

                        }
                    }
                });
            }
        }
        else {
            writeSettingsRow.setVisibility(View.GONE);
        }
        // onCreate hid the overlay row in these cases, so there is nothing to update.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || accessType == 0) return;
        try{
            // Still missing: keep the row visible and re-install the explanation dialog on the
            // help icon; the row's own click listener from onCreate stays in place.
            if (!Settings.canDrawOverlays(this)) {
                overlayOption.setVisibility(View.VISIBLE);
                overlayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(AccessPerActivity.this)
                                .title(R.string.title_write_overlay)
                                .content(R.string.content_write_overlay)
                                .positiveText(R.string.common_button_ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        try {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                    Uri.parse("package:" + AccessPerActivity.this.getPackageName()));
                                            startActivityForResult(intent, MainActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                                        }catch (Exception er){
                                            er.printStackTrace();

                                        }
                                    }
                                })
                                .show();
                    }
                });
            }
            else {
                // Granted while away: the row stays visible but shows the done text, dark
                // background and empty listeners, marking the step as finished.
                titleOverlay.setText(R.string.done_up);
                overlayRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                overlayRow.setBackgroundResource(R.drawable.shape_dark);
                overlayIcon.setVisibility(View.GONE);
                overlayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                final String[] perms1 = {Manifest.permission.READ_PHONE_STATE};

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.canWrite(AccessPerActivity.this);
                }

                EasyPermissions.hasPermissions(AccessPerActivity.this, perms1);

                return;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared by the save text and the done icon. With accessType 1 and no overlay access on API
     * 23+, it pulses the overlay row and stays open. Otherwise it finishes when write settings and
     * phone state are granted, or else asks whether to continue anyway.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if (accessType == 1){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&
                            !Settings.canDrawOverlays(AccessPerActivity.this)){
                        // The row scales to 2.0 over 300 ms, then the end action scales it back to
                        // 1.0 over another 300 ms; the return keeps the activity open.
                        overlayOption.animate().scaleX(2.0f).scaleY(2.0f).setDuration(300)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        overlayOption.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                                    }
                                })
                                .start();

                        return;
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }


            final String[] perms1 = {Manifest.permission.READ_PHONE_STATE};
            // Stays true below API 23, where there is no write-settings grant to check, so there
            // only the phone-state permission decides.
            boolean isCheckPer = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isCheckPer = Settings.System.canWrite(AccessPerActivity.this);
            }

            if (isCheckPer && EasyPermissions.hasPermissions(AccessPerActivity.this, perms1)){
                // Set before posting the event and finishing, the same way in all three places
                // that close with a confirmation.
                MainActivityFragment.isForceActiveDouble = true;
                if (accessType == 0) {
                    EventBus.getDefault().post(new EventConfirmPer());
                } else {
                    EventBus.getDefault().post(new EventConfirmPer2());
                }
                AccessPerActivity.this.finish();
            }
            else {
                // Access missing: OK posts the same event and finishes anyway, while the back
                // button only dismisses the dialog and leaves the checklist open for another try.
                new MaterialDialog.Builder(AccessPerActivity.this)
                        .title(R.string.title_content_no_access)
                        .content(R.string.content_no_access)
                        .positiveText(R.string.common_button_ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                MainActivityFragment.isForceActiveDouble = true;
                                if (accessType == 0) {
                                    EventBus.getDefault().post(new EventConfirmPer());
                                } else {
                                    EventBus.getDefault().post(new EventConfirmPer2());
                                }
                                AccessPerActivity.this.finish();
                            }
                        })
                        .negativeText(R.string.back)

                        .show();
            }

        }
    };

    /**
     * EasyPermissions calls this after onRequestPermissionsResult forwards a result. For request
     * code 1215 it marks the phone-state row done. If everything else needed is already granted,
     * it also closes the screen without waiting for confirm.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (1215 == requestCode){
            try{
                for (String s : perms){
                    if (s.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)){
                        titleReadPhone.setText(R.string.done_up);
                        iconReadPhone.setImageResource(R.drawable.success);
                        readPhoneRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        readPhoneRow.setBackgroundResource(R.drawable.shape_dark);
                        iconReadPhone.setVisibility(View.GONE);
                        iconReadPhone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        final String[] perms1 = {Manifest.permission.READ_PHONE_STATE};
                        boolean isCheckPer = true;

                        // Auto-close needs write settings on API 23+ and, when accessType is
                        // non-zero, overlay access too. For example, accessType 0 with write
                        // settings granted posts EventConfirmPer and finishes, while accessType 2
                        // without overlay access stays open.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            isCheckPer = Settings.System.canWrite(AccessPerActivity.this);
                            try{
                                if (accessType != 0&&isCheckPer) isCheckPer = Settings.canDrawOverlays(this);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if (EasyPermissions.hasPermissions(AccessPerActivity.this, perms1) && isCheckPer){
                            MainActivityFragment.isForceActiveDouble = true;
                            if (accessType == 0) {
                                EventBus.getDefault().post(new EventConfirmPer());
                            } else {
                                EventBus.getDefault().post(new EventConfirmPer2());
                            }
                            AccessPerActivity.this.finish();
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Empty: a denied request leaves the row in its request state, so the user can tap it to ask
     * again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Hands the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this activity; without this forwarding neither callback would run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
