/*
 * Callbacks driven by GpsLocation: location fixes, raw provider status, and status mapped to
 * GpsProviderStatus codes.
 */
package com.ixletec.easy.tools.gps;

import android.location.Location;
import android.os.Bundle;

public interface GpsLocationListener {
	public void UpdateLocation(Location location);
	public void UpdateStatus(String provider, int status, Bundle extras);
	public void UpdateGPSProviderStatus(int gpsStatus);
}
