/*
 * Each row's switch writes its AppCache flag and then restarts ShowFloatingService so the running
 * service picks up the change; onResume reloads every row from AppCache. Double tap and smart lock
 * are never turned on straight from the switch: the switch is set back off and a permission screen
 * or warning dialog opens, and the row goes on only when an EventBus event arrives while
 * isForceActiveDouble is set. The fragment listens on the EventBus from onCreate to onDestroy, so
 * those events still arrive while another screen is in front.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenex.smartscreenonoff.AppContent.common.AppBusiness;
import com.dalnenex.smartscreenonoff.AppContent.common.DeviceAdminUtil;
import com.dalnenex.smartscreenonoff.AppContent.doubletouch.StarterService;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventChangeSupportDouble;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventConfirmPer;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventConfirmPer2;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventUpdateDouble;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventUpdateNotification;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventUpdateUnlock;
import com.dalnenex.smartscreenonoff.AppContent.entities.EventUpdateUnlockShake;
import com.dalnenex.smartscreenonoff.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The main settings screen: one row for each switch kept in AppCache. A change is stored and
 * ShowFloatingService is started again so that it applies it.
 */
public class MainActivityFragment extends Fragment {
    /**
     * Set by AccessPerActivity when the user confirms it: the switch that opened it goes on.
     */
    public static boolean isForceActiveDouble = false;

    /**
     * Set in onCreateView and read by the listeners, onResume and the EventBus handlers.
     */
    private SettingLayout notificationRow, floatingRow, homeRow, volumeRow, shakeRow, doubleTapRow, smartRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so events posted while AccessPerActivity is in
        // front still reach the handlers below; onDestroy balances it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        notificationRow = view.findViewById(R.id.rowNotification);
        floatingRow = view.findViewById(R.id.rowFloating);
        homeRow = view.findViewById(R.id.rowHome);
        volumeRow = view.findViewById(R.id.rowVolume);
        shakeRow = view.findViewById(R.id.rowShake);
        doubleTapRow = view.findViewById(R.id.rowDoubleTap);
        smartRow = view.findViewById(R.id.rowSmart);

        // Each plain switch stores the new value first and only then restarts the service, so the
        // value is already stored when the service is started.
        notificationRow.setSettingChangedClick(new SettingLayout.OnSettingChangedClick() {
            @Override
            public void onSettingChanged(boolean isOnOff) {
                AppCache.getInstance().setCachedNotification(isOnOff);
                restartService();
            }
        });
        floatingRow.setSettingChangedClick(new SettingLayout.OnSettingChangedClick() {
            @Override
            public void onSettingChanged(boolean isOnOff) {
                AppCache.getInstance().setCachedFloating(isOnOff);
                restartService();
            }
        });
        // A second listener beside the switch one; this one opens DialogSettingFloat instead of
        // changing the setting.
        floatingRow.setOnSettingClick(new SettingLayout.OnSettingClick() {
            @Override
            public void onSettingClick() {
                new DialogSettingFloat(getActivity(), true).show();
            }
        });
        homeRow.setSettingChangedClick(new SettingLayout.OnSettingChangedClick() {
            @Override
            public void onSettingChanged(boolean isOnOff) {
                AppCache.getInstance().setCachedOpenOnHome(isOnOff);
                restartService();
            }
        });
        volumeRow.setSettingChangedClick(new SettingLayout.OnSettingChangedClick() {
            @Override
            public void onSettingChanged(boolean isOnOff) {
                AppCache.getInstance().setCachedUnlock(isOnOff);
                restartService();
            }
        });
        shakeRow.setSettingChangedClick(new SettingLayout.OnSettingChangedClick() {
            @Override
            public void onSettingChanged(boolean isOnOff) {
                AppCache.getInstance().setCachedUnLockShake(isOnOff);
                restartService();
            }
        });
        shakeRow.setOnSettingClick(new SettingLayout.OnSettingClick() {
            @Override
            public void onSettingClick() {
                new DialogNewVersion(getActivity(), true).show();
            }
        });
        doubleTapRow.setSettingChangedClick(new SettingLayout.OnSettingChangedClick() {
            @Override
            public void onSettingChanged(boolean isOnOff) {
                // Turning off needs no grant, so setDoubleTap(false) applies it at once: flag
                // cleared, row unchecked and StarterService stopped.
                if (isOnOff) {
                    // On only once AccessPerActivity is confirmed (EventConfirmPer2).
                    doubleTapRow.setChecked(false);
                    Intent intent = new Intent(getActivity(), AccessPerActivity.class);
                    // Type 1 here and Type 0 for smart lock tell AccessPerActivity which request
                    // it is handling.
                    intent.putExtra("Type", 1);
                    startActivity(intent);
                } else setDoubleTap(false);
            }
        });
        doubleTapRow.setOnSettingClick(new SettingLayout.OnSettingClick() {
            @Override
            public void onSettingClick() {
                new DialogDoubleTapVersion(getActivity(), true).show();
            }
        });
        smartRow.setSettingChangedClick(new SettingLayout.OnSettingChangedClick() {
            @Override
            public void onSettingChanged(boolean isOnOff) {
                // Off is only stored; unlike the other rows, no service restart follows, since
                // LockNowActivity reads the flag each time it runs.
                if (!isOnOff) {
                    AppCache.getInstance().setCachedLockSmart(false);
                    return;
                }
                // On only once the warning is accepted and the permissions are there or confirmed
                // (EventConfirmPer).
                smartRow.setChecked(false);
                // The dialog answers through ICallback; dimiss does nothing, so the switch stays
                // off as it was reset just above.
                new DialogWarningSmart(getActivity(), new DialogWarningSmart.ICallback() {
                    @Override
                    public void accept() {
                        Context context = getActivity();
                        // Smart lock needs both the write-settings grant (always there below API
                        // 23) and READ_PHONE_STATE; with both it turns on at once, otherwise
                        // AccessPerActivity with Type 0 asks for them and EventConfirmPer later
                        // turns it on.
                        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context))
                                && EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                            setSmartLock();
                        } else {
                            startActivity(new Intent(context, AccessPerActivity.class).putExtra("Type", 0));
                        }
                    }

                    @Override
                    public void dimiss() {
                    }
                }).show();
            }
        });
        view.findViewById(R.id.tvAdmin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAdminUtil.openDeviceManagerEnableAction(getActivity());
            }
        });
        view.findViewById(R.id.tvShortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBusiness.createShortCut(getActivity());
            }
        });
        view.findViewById(R.id.tvUninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAdminUtil.removeAdminAndUninstall(getActivity());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read back on every resume, so values stored in AppCache elsewhere while this screen was
        // hidden show up in the rows.
        AppCache cache = AppCache.getInstance();
        notificationRow.setChecked(cache.getCachedNotification());
        floatingRow.setChecked(cache.getCachedFloating());
        homeRow.setChecked(cache.getCachedOpenOnHome());
        volumeRow.setChecked(cache.getCachedUnlock());
        shakeRow.setChecked(cache.getCachedUnLockShake());
        doubleTapRow.setChecked(cache.getCachedDoubleTap());
        smartRow.setChecked(cache.getCachedLockSmart());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Starting a service that is already running only delivers another onStartCommand to it, which
     * is how a changed setting reaches it.
     */
    private void restartService() {
        getActivity().startService(new Intent(getActivity(), ShowFloatingService.class));
    }

    /**
     * Keeps three things in step: the stored flag, the row and StarterService, started or stopped
     * to match. Reached from switch-off, EventUpdateDouble and a confirmed EventConfirmPer2.
     */
    private void setDoubleTap(boolean isOn) {
        AppCache.getInstance().setCachedDoubleTap(isOn);
        doubleTapRow.setChecked(isOn);
        Intent intent = new Intent(getActivity(), StarterService.class);
        if (isOn) getActivity().startService(intent);
        else getActivity().stopService(intent);
    }

    private void setSmartLock() {
        AppCache.getInstance().setCachedLockSmart(true);
        smartRow.setChecked(true);
    }

    /**
     * This handler and the next only move the row and restart the service; they write nothing to
     * AppCache themselves.
     */
    @Subscribe
    public void onEvent(EventUpdateNotification event) {
        notificationRow.setChecked(event.isOn());
        restartService();
    }

    @Subscribe
    public void onEvent(EventUpdateUnlock event) {
        volumeRow.setChecked(event.isOn());
        restartService();
    }

    @Subscribe
    public void onEvent(EventUpdateUnlockShake event) {
        // Unlike the two handlers above, no service restart follows.
        shakeRow.setChecked(event.isOn());
    }

    @Subscribe
    public void onEvent(EventUpdateDouble event) {
        setDoubleTap(event.isOn());
    }

    /**
     * This event moves the smart-lock row, not the double-tap row, and writes nothing to AppCache.
     */
    @Subscribe
    public void onEvent(EventChangeSupportDouble event) {
        smartRow.setChecked(event.isOn());
    }

    @Subscribe
    public void onEvent(EventConfirmPer event) {
        // The flag is cleared on every event, confirmed or not. Example: flag true stores smart
        // lock on and checks the row; flag false changes nothing, and a later event does nothing
        // until the flag is set again.
        if (isForceActiveDouble) setSmartLock();
        isForceActiveDouble = false;
    }

    @Subscribe
    public void onEvent(EventConfirmPer2 event) {
        // Same pattern for double tap: with the flag set, setDoubleTap(true) stores the flag,
        // checks the row and starts StarterService.
        if (isForceActiveDouble) setDoubleTap(true);
        isForceActiveDouble = false;
    }
}
