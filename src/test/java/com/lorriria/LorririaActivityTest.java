/*
 * Checks LorririaActivity as the manifest's launcher intent starts it, on a device given an
 * accelerometer, a gyroscope and an enabled GPS provider. Most tests clear the log after start-up,
 * so Engine.calls("") returns, in order, only the engine calls caused by the step under test. The
 * back-button lock is static, so it is unlocked after every test to keep it from reaching the next
 * one. LowSystemTest, NookShopManagerTest and RevmobImplTest start the activity through launch as
 * well.
 */
package com.lorriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LorririaActivityTest {

	private SensorManager sensors;
	private Sensor accelerometer;
	private Sensor gyroscope;
	private LocationManager locations;

	/** The launcher activity, as the manifest's launcher intent starts it. */
	static ActivityController<LorririaActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the activity that the manifest declares for the main
		// launcher entry.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(LorririaActivity.class, launcher);
	}

	@Before
	public void device() {
		Context context = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The sensors are registered with the shadow manager before any activity starts, so the
		// listeners checked later have sensors to attach to.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(gyroscope);
		locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is enabled; the GPS test relies on it.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@After
	public void unlockBack() {
		// handleBackButton is static, so a lock set in one test would otherwise carry into the
		// next.
		LorririaActivity.handleBackButton(false);
	}

	@Test
	public void startHandsTheEngineTheGameAndStartsTheRenderer() {
		LorririaActivity activity = launch().setup().get();
		// The full start order: the application sends its reference first, then the game name,
		// then the activity's own reference and the create, start and resume calls, ending with
		// the keyboard reported hidden.
		assertEquals(Arrays.asList("LorririaApplication.sendRefToNative()", "LorririaActivity.setGameName(com.lorriria)",
				"LorririaActivity.sendRefToNative()", "LorririaActivity.nativeOnCreate()",
				"LorririaActivity.nativeOnStart()", "LorririaActivity.nativeOnResume()",
				"LorririaActivity.SetNativeKeyboardVisibilityFlag(false)"), Engine.calls(""));
		// The GL view must be attached to the view hierarchy after setup.
		assertTrue(activity.mGLView.getParent() != null);
	}

	@Test
	public void lifecycleReachesTheEngineAndSensorsFollowIt() {
		ActivityController<LorririaActivity> controller = launch().setup();
		LorririaActivity activity = controller.get();
		assertTrue(shadowOf(sensors).hasListener(activity, accelerometer));
		assertTrue(shadowOf(sensors).hasListener(activity, gyroscope));
		// The GPS listener is created here so that the destroy below has one to stop, which is
		// checked through the "GPS:Stop" log line.
		activity.GetGPSLocationListener();
		ShadowLog.clear();
		activity.onWindowFocusChanged(true);
		activity.onLowMemory();
		controller.pause();
		// Pausing must take the activity off every sensor, not only the two checked above.
		assertFalse(shadowOf(sensors).hasListener(activity));
		controller.stop().destroy();
		assertTrue(Engine.logged("com.lorriria.GPSLocationListener", "GPS:Stop"));
		// Each callback made after the clear reaches the engine once, in call order.
		assertEquals(Arrays.asList("LorririaActivity.nativeOnWindowFocusChanged(true)",
				"LorririaActivity.nativeOnLowMemory()", "LorririaActivity.nativeOnPause()",
				"LorririaActivity.nativeOnStop()", "LorririaActivity.nativeOnDestroy()"), Engine.calls(""));
	}

	@Test
	public void sensorValuesAndAccuracyReachTheEngine() {
		LorririaActivity activity = launch().setup().get();
		ShadowLog.clear();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 1f, 2f, 9.5f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
				.setValues(new float[] { 0.5f, -1f, 0f }).build());
		activity.onAccuracyChanged(gyroscope, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		// Sensor values pass through to the engine, gyroscope events go to the orientation
		// callback, and SENSOR_STATUS_ACCURACY_HIGH arrives as its value 3.
		assertEquals(Arrays.asList("LorririaActivity.nativeOnAccelerometerSensorChanged(1, 2, 9.5)",
				"LorririaActivity.nativeOnOrientationSensorChanged(0.5, -1, 0)",
				"LorririaActivity.nativeOnAccuracyChanged(3)"), Engine.calls(""));
	}

	@Test
	public void eachPointerReachesTheEngineWithTheMaskedAction() {
		LorririaActivity activity = launch().setup().get();
		MotionEvent.PointerProperties first = new MotionEvent.PointerProperties();
		first.id = 0;
		MotionEvent.PointerProperties second = new MotionEvent.PointerProperties();
		second.id = 7;
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
		a.x = 10;
		a.y = 20;
		MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
		b.x = 30;
		b.y = 40;
		// The action carries pointer index 1 in the bits above the action mask:
		// ACTION_POINTER_DOWN (5) | (1 << 8) = 261.
		MotionEvent event = MotionEvent.obtain(0, 0,
				MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				new MotionEvent.PointerProperties[] { first, second }, new MotionEvent.PointerCoords[] { a, b }, 0, 0,
				1, 1, 0, 0, 0, 0);
		ShadowLog.clear();
		activity.onTouchEvent(event);
		// Both pointers are sent with the masked action 5, each with its own pointer id (0 and 7,
		// not its index) and its own coordinates.
		assertEquals(Arrays.asList("LorririaActivity.sendNativeMotionEvent(0, 5, 10, 20)",
				"LorririaActivity.sendNativeMotionEvent(7, 5, 30, 40)"), Engine.calls(""));
	}

	@Test
	public void keysReachTheEngineAndBackGoesHomeUnlessLocked() {
		LorririaActivity activity = launch().setup().get();
		ShadowLog.clear();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		// KEYCODE_A is 29 and ACTION_DOWN is 0.
		assertEquals(Arrays.asList("LorririaActivity.sendNativeKeyEvent(29, 0, 0)"), Engine.calls(""));
		ShadowLog.clear();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back down and back up both reach the engine, with actions 0 and 1.
		assertEquals(Arrays.asList("LorririaActivity.sendNativeKeyEvent(4, 0, 0)",
				"LorririaActivity.sendNativeKeyEvent(4, 1, 0)"), Engine.calls(""));
		Intent home = shadowOf(activity).getNextStartedActivity();
		// With the lock off, releasing back starts the home screen.
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		// With the lock on, both back events are reported as handled and no home intent follows.
		LorririaActivity.handleBackButton(true);
		ShadowLog.clear();
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// Four engine calls are expected from the two locked back presses; only their number is
		// checked.
		assertEquals(4, Engine.calls("").size());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// A hover event is reported as handled.
		assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 0, 0, 0)));
	}

	@Test
	public void orientationChangeIsHandledByTheActivityAndReachesTheEngine() {
		ActivityController<LorririaActivity> controller = launch().setup();
		LorririaActivity activity = controller.get();
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		ShadowLog.clear();
		controller.configurationChange(config);
		// A new copy is made so that the second change starts from the landscape configuration
		// already applied.
		config = new Configuration(config);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(config);
		// The same instance must survive both changes, so the activity handles them itself instead
		// of being recreated.
		assertTrue(controller.get() == activity);
		// Landscape is sent as true and portrait as false.
		assertEquals(Arrays.asList("LorririaActivity.sendOrientation(true)", "LorririaActivity.sendOrientation(false)"),
				Engine.calls(""));
	}

	@Test
	public void eachLayoutPassTellsWhetherTheKeyboardShows() {
		LorririaActivity activity = launch().setup().get();
		View decor = activity.getWindow().getDecorView();
		ShadowLog.clear();
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		// After the decor is laid out 128 pixels taller than before, the next layout pass is
		// expected to report the keyboard as shown, while the pass before it reports it hidden.
		decor.layout(0, 0, decor.getWidth(), decor.getHeight() + 128);
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(Arrays.asList("LorririaActivity.SetNativeKeyboardVisibilityFlag(false)",
				"LorririaActivity.SetNativeKeyboardVisibilityFlag(true)"), Engine.calls(""));
	}

	@Test
	public void gpsGivesTheFixAndTheSatellitesUsedInIt() {
		LorririaActivity activity = launch().setup().get();
		GPSLocationListener gps = activity.GetGPSLocationListener();
		// Every call to GetGPSLocationListener returns the same listener.
		assertTrue(gps == activity.GetGPSLocationListener());
		assertTrue(gps.isGPSEnabled());
		assertTrue(gps.gpsStart());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.25);
		fix.setLongitude(21.0);
		fix.setAltitude(110);
		shadowOf(locations).simulateLocation(fix);
		// Three satellites are reported, but the third (svid 14) has its used-in-fix flag false,
		// so only two are counted.
		shadowOf(locations).simulateGnssStatus(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 3, 30, 40, 90, true, true, true, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 9, 25, 20, 180, true, true, true, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 14, 10, 5, 270, true, true, false, false, 0, false, 0)
				.build());
		// updateLocation takes in the simulated fix, and the getters below are read only after it.
		gps.updateLocation();
		assertEquals(52.25, gps.getLatitude(), 0);
		assertEquals(21.0, gps.getLongitude(), 0);
		assertEquals(110, gps.getAltitude(), 0);
		assertEquals(2, gps.getSatellitesCount());
		assertTrue(gps.gpsStop());
	}
}
