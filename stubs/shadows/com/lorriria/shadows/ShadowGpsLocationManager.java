/*
 * Stand-in for the device's GpsStatus calls, as a Robolectric shadow (registered in
 * robolectric.properties). A device allows them at targetSdk 30 or lower; Robolectric refuses them
 * at sdk 35. As on such a device, each GpsStatus listener rides on a GnssStatus callback, so the
 * satellites that the device reports (simulateGnssStatus) reach it and getGpsStatus.
 */
package com.lorriria.shadows;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

	private final Map<GpsStatus.Listener, GnssStatus.Callback> transports = new HashMap<>();
	private GnssStatus lastStatus = new GnssStatus.Builder().build();
	private int timeToFirstFix;

	@Implementation
	protected boolean addGpsStatusListener(final GpsStatus.Listener listener) {
		GnssStatus.Callback transport = new GnssStatus.Callback() {
			public void onStarted() {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
			}

			public void onStopped() {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
			}

			public void onFirstFix(int ttffMillis) {
				timeToFirstFix = ttffMillis;
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
			}

			public void onSatelliteStatusChanged(GnssStatus status) {
				lastStatus = status;
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
			}
		};
		transports.put(listener, transport);
		return registerGnssStatusCallback(Runnable::run, transport);
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		GnssStatus.Callback transport = transports.remove(listener);
		if (transport != null) {
			unregisterGnssStatusCallback(transport);
		}
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return GpsStatus.create(lastStatus, timeToFirstFix);
	}
}
