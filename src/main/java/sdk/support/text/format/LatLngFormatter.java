/*
 * Writes one coordinate's longitude and a separator into a builder the caller supplies.
 */
package sdk.support.text.format;

import com.lk.mapsdk.base.mapapi.model.LatLng;

/**
 * 坐标点的文本格式化
 */
public class LatLngFormatter {

    /**
     * 向 sb 追加经度和分隔符，例如 "116.3,"，返回同一个 sb，调用方再接着追加纬度
     */
    public static StringBuilder append(LatLng latLng, StringBuilder sb, String separator) {
        return sb.append(latLng.getLongitude()).append(separator);
    }
}
