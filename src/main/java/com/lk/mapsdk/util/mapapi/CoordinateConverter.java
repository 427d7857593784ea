/*
 * Converts a LatLng from one coordinate system to another by sending the source and target pair to
 * the matching CoordUtil method.
 */
package com.lk.mapsdk.util.mapapi;

import com.lk.mapsdk.base.mapapi.model.CoordType;
import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.platform.mapapi.util.CoordUtil;

/**
 * Coordinate converter
 */
public class CoordinateConverter {
    public LatLng convert(LatLng from, CoordType srcType, CoordType destType) {
        if (from == null) {
            return null;
        }
        // Null types default to WGS84 for the source and GCJ02 for the target, so convert(p, null,
        // null) does a WGS84 to GCJ02 conversion.
        if (srcType == null) {
            srcType = CoordType.WGS84;
        }
        if (destType == null) {
            destType = CoordType.GCJ02;
        }
        if (CoordType.WGS84 == srcType && CoordType.GCJ02 == destType) {
            return CoordUtil.fromWGS84ToGCJ02(from);
        } else if (CoordType.WGS84 == srcType && CoordType.BD09LL == destType) {
            return CoordUtil.fromWGS84ToBD09LL(from);
        } else if (CoordType.GCJ02 == srcType && CoordType.WGS84 == destType) {
            return CoordUtil.fromGCJ02ToWGS84(from);
        } else if (CoordType.GCJ02 == srcType && CoordType.BD09LL == destType) {
            return CoordUtil.fromGCJ02ToBD09LL(from);
        } else if (CoordType.BD09LL == srcType && CoordType.GCJ02 == destType) {
            return CoordUtil.fromBD09LLToGCJ02(from);
        } else if (srcType == destType) {
            return from;
        }
        // A pair with no branch, such as BD09LL to WGS84, gives null, as does a null input point.
        return null;
    }
}
