package com.ixletec.easy.tools.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Asks the platform GPS provider for fixes and passes them on through GpsLocation.
 */
public class GpsLocationManager {
	/** Least time (ms) and distance (m) between repeated fixes. */
	private static final long MIN_TIME = 1000;
	private static final float MIN_DISTANCE = 0;

	private static GpsLocationManager instance;
	private final LocationManager locationManager;
	private GpsLocation mGpsLocation;

	private GpsLocationManager(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static GpsLocationManager getInstances(Context context) {
		if (instance == null) {
			instance = new GpsLocationManager(context);
		}
		return instance;
	}

	/**
	 * repeat: keep reporting fixes until stop(); otherwise only one fix is asked for. A running
	 * request is replaced. Location permission is checked by the caller.
	 */
	@SuppressLint("MissingPermission")
	public void start(GpsLocationListener listener, boolean repeat) {
		stop();
		mGpsLocation = new GpsLocation(listener);
		if (repeat) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE,
					mGpsLocation, Looper.getMainLooper());
		} else {
			locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mGpsLocation, Looper.getMainLooper());
		}
	}

	public void stop() {
		if (mGpsLocation != null) {
			locationManager.removeUpdates(mGpsLocation);
			mGpsLocation = null;
		}
	}
}
