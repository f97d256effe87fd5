/*
 * Non-cancelable warning dialog that reports its outcome through ICallback. OK calls accept, while
 * any other dismissal, here the close button, calls dimiss. The confirmed flag links the two
 * paths, because OK also dismisses the dialog and would otherwise trigger both callbacks.
 */
package com.dalnenex.smartscreenonoff.AppContent.Content;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.dalnenex.smartscreenonoff.R;

public class DialogWarningSmart extends Dialog {
    private ICallback callback;
    private boolean confirmed = false;
    public DialogWarningSmart(@NonNull Context context, ICallback callback) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning_smart);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.callback = callback;
        findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the dismiss listener sees it and skips dimiss; accept runs
                // first, then the dialog closes.
                confirmed = true;
                callback.accept();
                dismiss();
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!confirmed) callback.dimiss();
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
     * The callback passed in must be non-null, since both listeners call it without a check.
     */
    public interface  ICallback{
        void accept();
        void dimiss();
    }
}
