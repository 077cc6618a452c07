/*
 * Shows a progress dialog whose message and style come from the fragment arguments. The "title"
 * string is used as the message, with the initializing string when it is absent, and the
 * "is_progress" flag chooses a horizontal 0 to 100 bar over a spinner. The fragment is retained
 * across configuration changes. On dismissal, dismissListener is told about it after the base
 * class has handled it, provided the field is set.
 */
package tuba.utils.traffic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import tuba.utils.freetraffic.R;

public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = "c";
    private DialogInterface.OnDismissListener dismissListener;
    private String title;
    private boolean isProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title stays null and isProgress stays false, which gives the default
        // message with a spinner.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            isProgress = getArguments().getBoolean("is_progress");
        }
        // With the instance retained, onCreate is not repeated on a configuration change, and
        // title and isProgress keep their values.
        setRetainInstance(true);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        if (title != null) {
            dialog.setMessage(title);
        } else {
            dialog.setMessage(getString(R.string.initializing));
        }

        if (isProgress) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
        } else {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Detach the dismiss listener so the retained dialog is not dismissed with the view
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base handling runs first; then the optional listener receives the same dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
