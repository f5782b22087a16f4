/* Stand-in for the Scoreloop SDK's terms of service (see model.Client): a dialog asks the player to accept them. */
package com.scoreloop.client.android.core.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class TermsOfServiceController {

	private final TermsOfServiceControllerObserver observer;

	public TermsOfServiceController(TermsOfServiceControllerObserver observer) {
		this.observer = observer;
	}

	public void query(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("Terms of Service")
				.setMessage("Do you accept the Scoreloop terms of service?")
				.setCancelable(false)
				.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						observer.termsOfServiceControllerDidFinish(TermsOfServiceController.this, true);
					}
				})
				.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						observer.termsOfServiceControllerDidFinish(TermsOfServiceController.this, false);
					}
				})
				.show();
	}
}
