/*
 * Forwards the int extra "Type" from its launch intent to MyService and closes itself, also
 * removing its task where the platform allows.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class StartActivity2 extends Activity {

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra is passed on as 0.
        int type = getIntent().getIntExtra("Type", 0);
        try {
            Intent intent = new Intent(this, MyService.class);
            intent.putExtra("Type", type);
            startService(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finishAc();
    }

    /**
     * From LOLLIPOP on, finishAndRemoveTask also drops the task from recents. Older versions use
     * plain finish, and so does the fallback when that call throws.
     */
    public void finishAc() {
        try {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
            else {
                finish();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                finish();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
