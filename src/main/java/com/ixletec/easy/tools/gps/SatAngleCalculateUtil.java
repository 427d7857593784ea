/*
 * Computes antenna pointing angles toward a satellite given only by its longitude, from a site's
 * latitude and longitude, all in degrees. Each method converts the inputs to radians and passes a
 * ratio through atan, so every result lies between -90 and 90 degrees. The result is then rounded
 * to 4 decimals and finally to 3.
 */
package com.ixletec.easy.tools.gps;

import java.util.Locale;

public class SatAngleCalculateUtil {

	public static double getSatElevation(double satLongitude , double homeLatitude , double homeLongitude){
		double e,f,a,b;
		b = homeLatitude*Math.PI/180.0;//转弧度
		f = satLongitude * Math.PI/180.0 - homeLongitude * Math.PI/180.0;//转弧度
		// The denominator is zero when the site sits on the equator at the satellite's longitude
		// (b = 0, f = 0). The ratio then becomes +Infinity, and atan yields 90 degrees.
		a =  ( Math.cos(b)*Math.cos(f) - 0.15127 ) / Math.sqrt(1 - Math.cos(b)*Math.cos(b)*Math.cos(f)*Math.cos(f));
		e = Math.atan (a);
		// Formatting with Locale.ROOT keeps '.' as the decimal separator, which Double.parseDouble
		// needs. A locale using ',' would make the parse throw.
		e = Math.round(e*180/Math.PI*10000)/10000D;//转角度

		// 保留3位小数点的值
		String valueStr = String.format(Locale.ROOT, "%.3f", e);
		return Double.parseDouble(valueStr);

	}

	public static double getSatPolarizingAngle(double satLongitude , double homeLatitude , double homeLongitude){
		double x,c,d;
		c = satLongitude * Math.PI/180.0 - homeLongitude * Math.PI/180.0;//卫星经度-家经度  转弧度
		d = homeLatitude  * Math.PI/180.0;//家纬度 转弧度

		// At latitude 0, tan(d) is 0, so the ratio becomes infinite and the angle ±90. If c is
		// also 0, the ratio is NaN, and Math.round turns NaN into 0.
		x =  -Math.sin(c) / Math.tan(d);
		x = Math.atan(x);
		x = Math.round(x*180/Math.PI*10000)/10000D;//转角度
		// 保留3位小数点的值
		String valueStr = String.format(Locale.ROOT, "%.3f", x);
		return Double.parseDouble(valueStr);

	}

	public static double getSatAzimuth(double satLongitude , double homeLatitude , double homeLongitude){
		double y,g,h;
		g =  satLongitude  * Math.PI/180.0 - homeLongitude  * Math.PI/180.0;//卫星经度-家经度
		h =  homeLatitude * Math.PI/180.0;//家纬度 转弧度

		// The result is an angle relative to the meridian, not a 0–360 bearing. Example: satellite
		// 10° east at latitude 30° gives tan(10°)/sin(30°) = 0.1763/0.5 = 0.3527, and atan gives
		// 19.43°.
		y =  Math.tan(g) / Math.sin(h);
		y = Math.atan(y);
		y = Math.round(y*180/Math.PI*10000)/10000D;//转角度
		// 保留3位小数点的值
		String valueStr = String.format(Locale.ROOT, "%.3f", y);
		return Double.parseDouble(valueStr);

	}

}
