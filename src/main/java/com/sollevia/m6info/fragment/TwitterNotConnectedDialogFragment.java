/*
 * Shows a dialog asking the user to sign in to Twitter. The positive button passes either the
 * parent fragment or a do-nothing callback to TwitterManager.connect, then dismisses the dialog.
 * The negative button only closes it.
 */
package com.sollevia.m6info.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.sollevia.m6info.twitter.TwitterManager;

/**
 * Tells the user to sign in to Twitter. The positive button starts the connection, reporting to
 * the parent fragment when it is a connection callback.
 */
public class TwitterNotConnectedDialogFragment extends DialogFragment {

    /**
     * Used when the parent does not listen, since TwitterManager needs a callback.
     */
    private static final TwitterManager.TwitterConnectionCallback NO_CALLBACK = new TwitterManager.TwitterConnectionCallback() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectionError(String error) {
        }
    };

    /**
     * The platform recreates fragments through a public no-argument constructor, so this
     * constructor must stay.
     */
    public TwitterNotConnectedDialogFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Twitter");
        builder.setMessage("Vous devez être connecté à Twitter pour effectuer cette action.");
        builder.setPositiveButton("Se connecter", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The parent outlives this dialog; TwitterManager keeps the callback only weakly
                // once the sign-in completes.
                TwitterManager.TwitterConnectionCallback callback = NO_CALLBACK;
                // getParentFragment is null when the dialog was shown from an activity's fragment
                // manager. The instanceof test is then false, so NO_CALLBACK is used.
                if (getParentFragment() instanceof TwitterManager.TwitterConnectionCallback) {
                    callback = (TwitterManager.TwitterConnectionCallback) getParentFragment();
                }
                TwitterManager.getInstance().connect(getActivity(), callback);
                // The dialog is dismissed right after connect is called, so it is gone whatever
                // the sign-in result.
                dismiss();
            }
        });
        // The dialog dismisses itself on cancel.
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
