/* Stand-in for the GREE SDK's sign-in (see GreePlatform): authorize signs the local user in at once. */
package net.gree.asdk.api.auth;

import android.app.Activity;

public class Authorizer {

	public interface AuthorizeListener {
		void onAuthorized();

		void onCancel();

		void onError();
	}

	public interface LogoutListener {
		void onLogout();

		void onCancel();

		void onError();
	}

	public interface UpdatedLocalUserListener {
		void onUpdateLocalUser();
	}

	private static volatile boolean authorized;

	public static boolean isAuthorized() {
		return authorized;
	}

	/**
	 * The activity goes unused, unlike the real SDK, which shows its sign-in screens on it;
	 * onCancel and onError never come here.
	 */
	public static void authorize(Activity activity, final AuthorizeListener listener,
			final UpdatedLocalUserListener updatedListener) {
		new Thread(new Runnable() {
			public void run() {
				authorized = true;
				listener.onAuthorized();
				updatedListener.onUpdateLocalUser();
			}
		}).start();
	}

	public static void logout(Activity activity, final LogoutListener listener, AuthorizeListener authorizeListener) {
		new Thread(new Runnable() {
			public void run() {
				authorized = false;
				listener.onLogout();
			}
		}).start();
	}
}
