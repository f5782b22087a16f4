/* Stand-in for the GREE SDK's icon listener (see GreePlatform). */
package net.gree.asdk.api;

import android.graphics.Bitmap;

public interface IconDownloadListener extends GreePlatform.RequestListener {
	void onSuccess(Bitmap image);
}
