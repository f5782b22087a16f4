/*
 * Gives native code static access to one activity, set by the constructor: reading the language,
 * opening URLs and showing blocking dialogs. Dialogs are built on the calling thread, shown on the
 * UI thread, and report button presses back through native callbacks. Every static method needs a
 * constructed instance first.
 */
package com.lorriria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;

public class LowSystem {
    private static final String TAG = "com.lorriria.LowSystem";
    private static LowSystem s_instance = null;

    public Activity m_activity = null;

    public LowSystem(Activity activity) {
        s_instance = this;
        m_activity = activity;
    }

    private Activity GetActivity() {
        return m_activity;
    }

    public static String getMethodName() {
        return s_instance.getClass().getName()
                + "::"
                + Thread.currentThread().getStackTrace()[3].getMethodName();
    }

    public static String getLanguage() {
        Log.d(TAG, getMethodName());

        // Returns the default locale's language code, such as "en".
        return Locale.getDefault().getLanguage();
    }

    public static void OpenURL(String path)
    {
        Log.d(TAG, getMethodName());

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(path));

        // Throws when no installed app can view the URI.
        s_instance.GetActivity().startActivity(i);
    }

    public static void showExitDialog()
    {
    }

    public static int getFreeMem()
    {
        Log.d(TAG, getMethodName());

        return 0;
    }

    /**
     * The dialog cannot be cancelled, so one of its buttons must be pressed: Continue reports 1,
     * Ignore 2 and Exit 3 to LogAssertButtonFeedback.
     */
    public static void ShowLogAssert(final String channelName, final String message) {
        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(s_instance.m_activity);
        dlgAlert.setTitle(channelName);
        dlgAlert.setMessage(message);
        dlgAlert.setCancelable(false);

        dlgAlert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LogAssertButtonFeedback(1);
            }
        });

        dlgAlert.setNeutralButton("Ignore", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LogAssertButtonFeedback(2);
            }
        });

        dlgAlert.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LogAssertButtonFeedback(3);
            }
        });

        s_instance.m_activity.runOnUiThread(new Runnable() {
            public void run() {
                dlgAlert.create().show();
            }
        });
    }


    /**
     * Passing "CANCELButtonNoExist" as cancelButName gives a single-button box whose OK reports
     * MobileInfoBoxButtonFeedback(1). Any other name adds a cancel button, and the presses go to
     * MobilePromptButtonFeedback: OK sends 1 and cancel sends 0.
     */
    public static void ShowMobileMessageBox(final String message,final String title,final String cancelButName,final String okButName )
    {
        final boolean  noCancelButton = cancelButName.compareTo("CANCELButtonNoExist") == 0 ;
        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(s_instance.m_activity);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(message);
        dlgAlert.setCancelable(false);
        dlgAlert.setPositiveButton(okButName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if( noCancelButton ) {
                    MobileInfoBoxButtonFeedback(1);
                }
                else
                {
                   MobilePromptButtonFeedback(1);
                }

            }
        });
         if( !noCancelButton )
        dlgAlert.setNegativeButton(cancelButName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MobilePromptButtonFeedback(0);
            }
        });

        s_instance.m_activity.runOnUiThread(new Runnable() {
            public void run() {
                dlgAlert.create().show();
            }
        });
    }

    private static native void LogAssertButtonFeedback(int buttonIndex);
    static native void MobileInfoBoxButtonFeedback(int buttonIndex);
    static native void MobilePromptButtonFeedback(int buttonIndex);
}
