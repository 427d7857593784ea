/*
 * Adapts Android LocationListener callbacks into calls on a GpsLocationListener. It forwards
 * non-null fixes and turns provider enable/disable events and LocationProvider status codes into
 * GpsProviderStatus constants. The listener given to the constructor receives every callback.
 */
package com.ixletec.easy.tools.gps;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

public class GpsLocation implements LocationListener {

	private GpsLocationListener mGpsLocationListener;

	/**
	 * The listener is dereferenced in every callback without a null check, so it must be non-null.
	 */
	public GpsLocation(GpsLocationListener mListener) {
		mGpsLocationListener=mListener;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Null locations are dropped rather than forwarded.
		if (location != null) {
			mGpsLocationListener.UpdateLocation(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		mGpsLocationListener.UpdateGPSProviderStatus(GpsProviderStatus.GPS_DISABLED);
	}

	@Override
	public void onProviderEnabled(String provider) {
		mGpsLocationListener.UpdateGPSProviderStatus(GpsProviderStatus.GPS_ENABLED);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// The raw status is always forwarded first. Codes outside the three known LocationProvider
		// values get only this raw call and no mapped status.
		mGpsLocationListener.UpdateStatus(provider, status, extras);
		switch (status){
			case LocationProvider.AVAILABLE:
				mGpsLocationListener.UpdateGPSProviderStatus(GpsProviderStatus.GPS_AVAILABLE);
				break;
			case LocationProvider.OUT_OF_SERVICE:
				mGpsLocationListener.UpdateGPSProviderStatus(GpsProviderStatus.GPS_OUT_OF_SERVICE);
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				mGpsLocationListener.UpdateGPSProviderStatus(GpsProviderStatus.GPS_TEMPORARILY_UNAVAILABLE);
				break;
			default:
				break;
		}
	}

}
