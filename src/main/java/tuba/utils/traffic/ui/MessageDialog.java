/*
 * Shows a message with an OK button; pressing OK posts a RetryEvent on the Api bus and closes the
 * dialog. The message travels in the fragment arguments, so it is still there when the dialog is
 * rebuilt.
 */
package tuba.utils.traffic.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.api.events.RetryEvent;

public final class MessageDialog
extends DialogFragment {
    public static MessageDialog newInstance(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setArguments(bundle);
        return messageDialog;
    }

    private static void onOkClicked(DialogInterface dialog, int which) {
        Api.post(new RetryEvent());
        dialog.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that the fragment instance survives configuration changes instead of being
        // recreated.
        this.setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title is the platform's standard alert title, and only a positive button is offered.
        return new AlertDialog.Builder(this.getActivity()).setMessage(this.getArguments().getString("message")).setTitle(this.getString(android.R.string.dialog_alert_title)).setPositiveButton(this.getString(android.R.string.ok), MessageDialog::onOkClicked).create();
    }
}
