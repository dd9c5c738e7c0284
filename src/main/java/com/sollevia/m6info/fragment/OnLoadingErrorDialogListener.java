package com.sollevia.m6info.fragment;

/**
 * Listener for loading error dialog
 */
public interface OnLoadingErrorDialogListener {

	/**
	 * Callback invoke when this dialog is dismissed
	 */
	void onDismissedDialog();

	/**
	 * Callback invoke when the retry button is clicked
	 */
	void onRetry();
}
