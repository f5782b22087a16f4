/*
 * Stand-in for the device's NativeActivity host, as a Robolectric shadow (registered in
 * robolectric.properties). NativeActivity.onCreate needs the device's class loader to find the
 * engine, which Robolectric lacks; here onCreate does Activity's onCreate alone. The native part
 * of NativeActivity is the engine's and is not rebuilt: its natives are no-ops under Robolectric.
 */
package com.lorriria.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
