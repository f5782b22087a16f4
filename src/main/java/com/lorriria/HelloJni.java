/*
 * Sets up and serves a native game activity. onCreate first creates helper delegates, then loads
 * the native library named in the activity's meta-data. It then builds a CPU feature mask from
 * native getters and /proc/cpuinfo, and lets native setModule choose an extra library to load, all
 * before NativeActivity's own onCreate runs. After that, native code calls back into the activity
 * for dialogs, URL opening, expansion-file lookup, GREE login and toasts. onPause and onResume
 * toggle the shared hibernate flag that controls a logcat watcher thread.
 */
package com.lorriria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import net.gree.asdk.api.GreePlatform;
import net.gree.asdk.api.auth.Authorizer;

public class HelloJni extends NativeActivity {

	/**
	 * Bit masks returned by the native getters in onCreate; read_file ORs them into g_cpuFeatures,
	 * and setModule's result then overwrites g_cpuFeatures.
	 */
	int ANDROID_CPU_ARM_FEATURE_ARMv7;
	int ANDROID_CPU_ARM_FEATURE_VFPv3;
	int ANDROID_CPU_ARM_FEATURE_NEON;
	int g_cpuFeatures;

	int android_cpufeatures_debug = 0;

	/**
	 * Created with the activity, so it is bound to the main thread's looper; it is shared with the
	 * ChartBoostImpl, Downloader and ScoreLoop delegates.
	 */
	public Handler handler = new Handler();

	// delegates

	public Object dInAppBillingDelegate;
	public Object dGreeDelegate;
	public Object dFlurryDelegate;
	public Object dChartBoostDelegate;
	public Object dScoreLoopDelegate;
	public Object dDownloaderDelegate;
	public Object dNookShopManager;

	/**
	 * Runs first in onCreate, before any native library is loaded; dGreeDelegate is created later
	 * by GreeLogin instead.
	 */
	private void initDelegates() {

		dInAppBillingDelegate = new InAppBillingV3(this);

		dChartBoostDelegate = new ChartBoostImpl(this, handler);

		dDownloaderDelegate = new Downloader(this, handler);

		dScoreLoopDelegate = new ScoreLoop(this, handler);

		dNookShopManager = new NookShopManager(this);
	}

	/**
	 * Returns the path of the one main expansion file, or null when storage is not mounted, the
	 * obb folder is missing or the file is not a regular file, logging each case. For example,
	 * package com.lorriria gives <external
	 * storage>/Android/obb/com.lorriria/main.1.com.lorriria.obb.
	 */
	public String getAPKExpansionFiles() {

		String strPackageName;
		String strRetFileName = null;

		Log.d("", "build incremental = " + Build.VERSION.INCREMENTAL);

		strPackageName = getPackageName();
		Vector<String> ret = new Vector<String>();

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			File expPath = new File(root.toString()
					+ "/Android/obb/" + strPackageName);
			if (expPath.exists()) {
				String strMainPath = expPath + File.separator + "main."
						+ "1" + "." + strPackageName
						+ ".obb";
				File main = new File(strMainPath);

				if (!main.isFile()) {
					Log.e("HelloJni", "!main.isFile");
					return strRetFileName;
				}
				ret.add(strMainPath);

			} else {
				Log.e("HelloJni", "!expPath.exists");
			}
		} else {
			Log.e("HelloJni", "!media not mounted");
		}

		if (ret.size() != 0)
			strRetFileName = ret.elementAt(0);

		return strRetFileName;
	}

	/**
	 * startActivity throws ActivityNotFoundException when no installed app can view the parsed
	 * URI.
	 */
	void OpenURL(String path)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(path));

		startActivity(i);
	}

	/**
	 * Blocks the calling thread, calling native consoleThread back to back with no pause until it
	 * returns true.
	 */
	void javaConsoleThread()
	{
		Log.d("", "javaConsoleThread");
		while (true)
		{
			if (consoleThread())
				break;
		}
	}

	AlertDialog alertDialog;
	Dialog dialog;

	/**
	 * These are bound to the native library loaded in onCreate and cannot be called before that
	 * load.
	 */
	private native void setOnLowMemory(boolean val);

	private native boolean testEglError();

	private native boolean consoleThread();

	private native int getARMv7();

	private native int getVFPv3();

	private native int getNEON();

	private native int setModule(int cpufeatures);

	private native void setGameName(String name);

	private native void exitApplication(boolean isNoticed);

	private native void exitGame();

	private native void ignoreFocusGained();

	private native void dialogResult(int result);

	/**
	 * Set by showExitDialog and cleared by every Yes, No and cancel path of the exit dialog.
	 */
	boolean isDialogShown = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		initDelegates();

		String nativeLibraryName;
		ActivityInfo ai = null;
		try {
			Intent intent = getIntent();
			ai = getPackageManager().getActivityInfo(intent.getComponent(),
					PackageManager.GET_META_DATA);
			// The library is loaded here rather than left to NativeActivity, because the native
			// getters below run before super.onCreate. A missing activity entry is rethrown and
			// stops the activity from starting.
			if (ai.metaData != null) {
				nativeLibraryName = ai.metaData
						.getString(META_DATA_LIB_NAME);
				if (nativeLibraryName != null)
					System.loadLibrary(nativeLibraryName);
			}

		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Error getting activity info", e);
		}

		// Must come after the library load and before read_file, which ORs these masks together.
		ANDROID_CPU_ARM_FEATURE_ARMv7 = getARMv7();
		ANDROID_CPU_ARM_FEATURE_VFPv3 = getVFPv3();
		ANDROID_CPU_ARM_FEATURE_NEON = getNEON();

		try {
			read_file();
		} catch (IOException e1) {

			// A failure reading /proc/cpuinfo also aborts onCreate.
			throw new IllegalArgumentException("while reading cpu features: "
					+ e1.getMessage());
		}

		// A negative result from setModule skips the extra load; otherwise the result is the
		// library name suffix, so 3 loads gejkod3.
		g_cpuFeatures = setModule(g_cpuFeatures);

		if (g_cpuFeatures >= 0)
			System.loadLibrary("gejkod" + Integer.toString(g_cpuFeatures));

		if (ai != null && ai.packageName != null)
			setGameName(ai.packageName);

		// Called only after every native setup step above.
		super.onCreate(savedInstanceState);

		// Built once and reused by showExitDialog and closeExitDialog. Yes exits through native
		// exitApplication(false), while No and cancel only clear isDialogShown.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you sure you want to exit?");

		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						Log.d("", "clicked yes");

						isDialogShown = false;
						exitApplication(false);
					}
				});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						isDialogShown = false;

					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				isDialogShown = false;

			}
		});

		alertDialog = builder.create();

	}

	public void onLowMemory() {
		Log.d("", "onLowMemory 2 ");

	}

	@Override
	protected void onResume() {
		// Clearing this flag makes the watcher thread started by onPause leave its loop at its
		// next check.
		hibernate = false;
		super.onResume();
		((ChartBoostImpl)dChartBoostDelegate).onResume();
	}

	/**
	 * Callable from any thread, and returns before the user answers. The answer reaches native
	 * dialogResult: Ok sends 2, while Ignore or cancelling sends 1.
	 */
	public void showAssertDialog(final String title, final String msg) {

		runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder alert = new AlertDialog.Builder(
						HelloJni.this);

				alert.setTitle(title);
				alert.setMessage(msg);

				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialogResult(2);
							}
						});
				alert.setNegativeButton("Ignore",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialogResult(1);
							}
						});

				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialogResult(1);
					}
				});
				alert.show();
			}

		});

	}

	/**
	 * volatile because the lifecycle methods write it on the main thread while the watcher thread
	 * reads it.
	 */
	volatile boolean hibernate = false;

	@Override
	protected void onPause() {

		Log.e("", "onPause");
		// A new watcher thread starts on each pause and runs until hibernate is cleared.
		hibernate = true;

		// While paused, watch logcat for EGL surface/display errors and exit when one shows up
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
			    	Process process = Runtime.getRuntime().exec("logcat");
			    	BufferedReader bufferedReader = new BufferedReader(
			    	new InputStreamReader(process.getInputStream()));
			     
			    	String line;
			    	
			    	// The current time is logged as a marker; the first loop discards logcat's
			    	// older lines up to the line carrying it, or until the stream ends.
			    	Long time=System.currentTimeMillis();
			        Log.d("",time.toString());

			        int i=0;
			        while(true)
			        {
			  	    	line = bufferedReader.readLine();
			        	if (line == null || line.contains(time.toString()))
			        	break;
			        	i++;
			        }
			         
			        Log.d("", "lines skipped = " + i);
			        
			        // Any later line containing either EGL error text calls
			        // exitApplication(false); at end of stream the thread sleeps one second and
			        // reads again.
			        while (true)
			    	{
			    		if (hibernate==false)
			    			break;
			    		
				    	line = bufferedReader.readLine();
				    	
				    	if (line!=null)
				    	{
				    		if (line.contains("error 300d (EGL_BAD_SURFACE)") || line.contains("error 3008 (EGL_BAD_DISPLAY)"))
				    		{
					    		Log.d("","stop application");
					    		exitApplication(false);
				    		}
				    		
				    	}
				    	else
				    	{
				    		Thread.sleep( 1000 );
				    	}
			    	}
					
					
			    	process.destroy();
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();

		super.onPause();
	}

	/**
	 * Acts only while the dialog is hidden. The flag is set on the calling thread before the show
	 * is queued on the UI thread.
	 */
	void showExitDialog() {

		if (alertDialog.isShowing() == false) {

			isDialogShown = true;

			runOnUiThread(new Runnable() {
				public void run() {
					alertDialog.show();
					Log.d("", "after alertDialog.show()");
				}
			});
		}
	}

	/**
	 * Dismissal runs on the UI thread, with native ignoreFocusGained called just before it.
	 */
	void closeExitDialog() {
		Log.d("", "closeExitDialog");
		if (alertDialog == null || !alertDialog.isShowing()) {

			Log.e("", "dialog has been closed");
		} else {

			runOnUiThread(new Runnable() {

				public void run() {
					ignoreFocusGained();
					alertDialog.dismiss();

				}
			});
		}
		Log.d("", "end");
	}

	/**
	 * Rebuilds g_cpuFeatures from the native masks. A line containing Features adds the VFPv3 mask
	 * for vfpv3 and the NEON mask for neon, and the ARMv7 mask is added after the loop whatever
	 * the file says. With masks 1, 2 and 4 and a Features line listing vfpv3 and neon, the result
	 * is 2|4|1 = 7.
	 */
	void read_file() throws IOException {
		FileInputStream fstream = new FileInputStream("/proc/cpuinfo");
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;

		g_cpuFeatures = 0;

		// Read File Line By Line
		while ((strLine = br.readLine()) != null) {

			if (strLine.indexOf("Features") != -1) {

				if (strLine.indexOf("vfpv3") != -1) {
					g_cpuFeatures |= ANDROID_CPU_ARM_FEATURE_VFPv3;
				}

				if (strLine.indexOf("neon") != -1) {
					g_cpuFeatures |= ANDROID_CPU_ARM_FEATURE_NEON;
				}

			} else if (strLine.indexOf("Processor") != -1
					&& strLine.indexOf("ARMv7") != -1) {
				g_cpuFeatures |= ANDROID_CPU_ARM_FEATURE_ARMv7;
			}
		}
		g_cpuFeatures |= ANDROID_CPU_ARM_FEATURE_ARMv7;

		// Close the input stream
		in.close();
	}

	/**
	 * Does nothing once a delegate exists. Initialization and login run on the UI thread; an
	 * initialization exception is printed, and login still proceeds.
	 */
	public void GreeLogin(String app_id, String key, String secret) {
			if (dGreeDelegate == null) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							GreePlatform
									.initializeWithUnencryptedConsumerKeyAndSecret(
											HelloJni.this, app_id, key, secret, null, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Checked again on the UI thread, so a second queued call finds the
						// delegate already set and skips authorization.
						if (dGreeDelegate == null) {
							greeAuthorize();
							dGreeDelegate = new GreeDelegate(HelloJni.this, app_id);
						}
					}
				});
			}
	}

	/**
	 * Every listener callback only logs or does nothing.
	 */
	public void GreeLogout() {
		Authorizer.logout(this,
				new Authorizer.LogoutListener() {

					@Override
					public void onLogout() {
					}

					@Override
					public void onCancel() {
						Log.d("Authorizer", "logout is cancelled");
					}

					@Override
					public void onError() {
						Log.d("Authorizer", "logout error");
					}
				}, new Authorizer.AuthorizeListener() {

					@Override
					public void onAuthorized() {

					}

					@Override
					public void onCancel() {
						Log.d("Authorizer", "authorization is cancelled");
					}

					@Override
					public void onError() {
						Log.d("Authorizer", "authorization error");
					}

				});

	}

	/**
	 * True only when a delegate exists and reports a non-null user id.
	 */
	private boolean isGreeLogged() {
		return dGreeDelegate != null
				&& ((GreeDelegate) dGreeDelegate).getGreeUserId() != null;
	}

	/**
	 * Returns at once if already authorized; otherwise it starts authorization with listeners that
	 * ignore every outcome.
	 */
	private void greeAuthorize() {
		if (Authorizer.isAuthorized()) {
			return;
		}
		Authorizer.authorize(this, new Authorizer.AuthorizeListener() {

			@Override
			public void onAuthorized() {

			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError() {
			}

		}, new Authorizer.UpdatedLocalUserListener() {

			@Override
			public void onUpdateLocalUser() {
			}

		});
	}

	/**
	 * Each helper shows a short toast of the message, a space and a result word, so
	 * success("Login") shows "Login success"; userupdate's word starts with a space, giving two
	 * spaces.
	 */
	public void success(String message) {
		showResult(message, "success");
	}

	private void error(String message) {
		showResult(message, "error");
	}

	private void cancel(String message) {
		showResult(message, "cancel");
	}

	private void userupdate(String message) {
		showResult(message, " userupdate");
	}

	private void showResult(String message, String result) {
		Toast.makeText(this, message + " " + result, Toast.LENGTH_SHORT).show();
	}
}
