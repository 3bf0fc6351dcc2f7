/*
 * The Builder puts the message into the fragment's arguments, which the framework keeps across
 * re-creation, and onCreateDialog reads it back into a ProgressDialog. setProgress and dismiss go
 * through shown, which looks up the fragment now registered under this one's tag. A caller holding
 * an old instance therefore still reaches the live dialog.
 */
package com.evvilio.androidv3.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;

/** A ProgressDialog kept in a DialogFragment, so it survives the activity being re-created. */
public class ProgressDialogFragment extends DialogFragment {
	private static final String ARG_MESSAGE = "message";

	public static class Builder {
		private String message;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public ProgressDialogFragment build() {
			Bundle args = new Bundle();
			args.putString(ARG_MESSAGE, message);
			ProgressDialogFragment fragment = new ProgressDialogFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString(ARG_MESSAGE));
		// Back presses and outside taps do not close it; only dismiss does.
		dialog.setCancelable(false);
		return dialog;
	}

	// the fragment shown under this one's tag: a re-created instance after a rotation
	private ProgressDialogFragment shown(FragmentManager fm) {
		ProgressDialogFragment f = (ProgressDialogFragment) fm.findFragmentByTag(getTag());
		// Falls back to this instance when the manager finds nothing under the tag.
		return f != null ? f : this;
	}

	public void setProgress(FragmentManager fm, int progress) {
		ProgressDialog dialog = (ProgressDialog) shown(fm).getDialog();
		// getDialog is null before onCreateDialog has run and after dismissal; the progress value
		// is then dropped.
		if (dialog != null) {
			dialog.setProgress(progress);
		}
	}

	public void dismiss(FragmentManager fm) {
		// Allowing state loss lets the dismissal go through even after the activity's state has
		// been saved, instead of throwing.
		shown(fm).dismissAllowingStateLoss();
	}
}
