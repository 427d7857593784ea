/*
 * Integer codes passed to UpdateGPSProviderStatus; GpsLocation maps provider events and
 * LocationProvider statuses onto them.
 */
package com.ixletec.easy.tools.gps;

public class GpsProviderStatus {

	public static final int GPS_ENABLED = 0;

	public static final int GPS_DISABLED = 1;

	public static final int GPS_OUT_OF_SERVICE = 2;

	public static final int GPS_TEMPORARILY_UNAVAILABLE = 3;

	public static final int GPS_AVAILABLE =4;

	
}
