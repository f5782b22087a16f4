/*
 * Tracks the device's GPS provider. gpsStart registers this object for location updates and GPS
 * status events on the activity's UI thread, and gpsStop removes both registrations. The rest of
 * the program pulls the position rather than being told of it: updateLocation caches the
 * provider's last known fix, and the latitude, longitude and altitude getters read only that
 * cached fix, so updateLocation must run first for them to see fresh data. The satellite count is
 * rebuilt on every status event, while the location and provider callbacks only log.
 */
package com.lorriria;

import android.app.Activity;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;

public class GPSLocationListener implements LocationListener, GpsStatus.Listener {
	public GPSLocationListener m_instance = this;

	public Activity m_activity;
	private int m_satellites;
	private boolean m_isGpsStarted;
	private LocationManager m_locationManager;
	private Location m_location;

	private native void nativeOnLocationChanged(double longitude, double latitude);

	private native void nativeOnProviderDisabled();

	private native void nativeOnProviderEnabled();

	private static final String TAG = "com.lorriria.GPSLocationListener";

	public GPSLocationListener(Activity activity) {
		m_activity = activity;
		m_satellites = 0;
		m_isGpsStarted = false;

		m_locationManager = (LocationManager) m_activity.getSystemService(Context.LOCATION_SERVICE);
		if (!isGPSEnabled()) {
			Log.i(TAG, "GPS is disabled");
		}
	}

	/**
	 * Returns true as soon as the registration is queued on the UI thread, not once it has run.
	 * m_isGpsStarted becomes true only inside the runnable, and stays false if registration
	 * throws, so the flag can trail the return value.
	 */
	public boolean gpsStart() {
		if (!isGPSEnabled() || m_isGpsStarted) {
			return false;
		}
		m_instance.m_activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					m_locationManager.addGpsStatusListener(GPSLocationListener.this);
					// when provider (GPS) becomes available or unavailable we
					// get notification here
					m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0,
							m_instance);
					m_isGpsStarted = true;
				} catch (Exception e) {
					Log.e(TAG, "GPS:Unable to start.");
				}
			}
		});
		Log.i(TAG, "GPS:Start");

		return true;
	}

	public boolean gpsStop() {
		// Returns false only when the provider is off and no start was recorded. In every other
		// case it removes both listeners and clears the flag, whether or not they were ever added.
		if (!isGPSEnabled() && !m_isGpsStarted) {
			return false;
		}
		Log.i(TAG, "GPS:Stop");
		m_locationManager.removeUpdates(this);
		m_locationManager.removeGpsStatusListener(this);
		m_isGpsStarted = false;

		return true;
	}

	public boolean isGPSEnabled() {
		return m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void updateLocation() {
		m_location = m_locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Gives 0 when updateLocation found no fix, the same value as a real zero coordinate.
	 */
	public double getLatitude() {
		return (m_location != null) ? m_location.getLatitude() : 0;
	}

	public double getLongitude() {
		return (m_location != null) ? m_location.getLongitude() : 0;
	}

	public double getAltitude() {
		return (m_location != null && m_location.hasAltitude()) ? m_location.getAltitude() : 0;
	}

	public int getSatellitesCount() {
		return m_satellites;
	}

	@Override
	public void onLocationChanged(Location loc) {
		String str = "GPS:[" + loc.getLongitude() + ", " + loc.getLatitude() + "]";
		Log.i(TAG, str);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d(TAG, "GPS:ProviderDisabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d(TAG, "GPS:ProviderEnabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d(TAG, "GPS:StatusChanged");
	}

	@Override
	public void onGpsStatusChanged(int event) {
		GpsStatus gpsStatus = m_locationManager.getGpsStatus(null);
		// The count restarts at zero on each event and includes only satellites used in the
		// current fix, so it shows the latest status rather than a running total.
		m_satellites = 0;
		Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();
		while (it.hasNext()) {
			GpsSatellite gpsSat = it.next();
			if (gpsSat.usedInFix())
				++m_satellites;
		}
	}

}
