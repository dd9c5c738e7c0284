/*
 * An error dialog with Retry and Cancel buttons whose title and message come from the arguments
 * or, without arguments, from default strings. Each button looks for an
 * OnLoadingErrorDialogListener on the target fragment, then the parent fragment, then the
 * activity, calls only the first one found, and then dismisses the dialog.
 */
package com.sollevia.m6info.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import fr.m6.m6info.R;

public class LoadingErrorDialogFragment extends DialogFragment {
    /**
     * The key strings say resource id, but these carry the title and message text.
     */
    private static final String ARG_TITLE = "ARG_TITLE_RESOURCE_ID";
    private static final String ARG_MESSAGE = "ARG_MESSAGE_RESOURCE_ID";

    private String mTitle;
    private String mMessage;

    /**
     * Passes ready text rather than resource ids; a dialog made with the bare constructor has no
     * arguments and falls back to the default strings.
     */
    public static LoadingErrorDialogFragment newInstance(String title, String message) {
        LoadingErrorDialogFragment fragment = new LoadingErrorDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);

        return fragment;
    }

    public LoadingErrorDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // With arguments present, a missing key reads as null rather than falling back to the
        // defaults.
        if (args != null) {
            mTitle = args.getString(ARG_TITLE);
            mMessage = args.getString(ARG_MESSAGE);
        } else {
            mTitle = getString(R.string.error_dialog_title);
            mMessage = getString(R.string.loading_error);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(mTitle);

        builder.setMessage(mMessage);
        // Retry: at most one listener gets onRetry, chosen in order target fragment, parent
        // fragment, activity; with none found, the dialog simply closes.
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getTargetFragment() instanceof OnLoadingErrorDialogListener) {
                    OnLoadingErrorDialogListener errorDialogListener = (OnLoadingErrorDialogListener) getTargetFragment();
                    errorDialogListener.onRetry();
                }

                else if (getParentFragment() instanceof OnLoadingErrorDialogListener) {
                    OnLoadingErrorDialogListener errorDialogListener = (OnLoadingErrorDialogListener) getParentFragment();
                    errorDialogListener.onRetry();
                } else if (getActivity() instanceof OnLoadingErrorDialogListener) {
                    OnLoadingErrorDialogListener errorDialogListener = (OnLoadingErrorDialogListener) getActivity();
                    errorDialogListener.onRetry();
                }
                // Dismisses whether or not a listener was found.
                dismiss();
            }
        });
        // Cancel uses the same lookup order but calls onDismissedDialog; a parent fragment may use
        // this to close its own screen.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getTargetFragment() instanceof OnLoadingErrorDialogListener) {
                    OnLoadingErrorDialogListener errorDialogListener = (OnLoadingErrorDialogListener) getTargetFragment();
                    errorDialogListener.onDismissedDialog();
                }
                else if (getParentFragment() instanceof OnLoadingErrorDialogListener) {
                    OnLoadingErrorDialogListener errorDialogListener = (OnLoadingErrorDialogListener) getParentFragment();
                    errorDialogListener.onDismissedDialog();
                } else if (getActivity() instanceof OnLoadingErrorDialogListener) {
                    OnLoadingErrorDialogListener errorDialogListener = (OnLoadingErrorDialogListener) getActivity();
                    errorDialogListener.onDismissedDialog();
                }
                dismiss();
            }
        });

        return builder.create();
    }
}
