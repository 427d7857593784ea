/*
 * Carries one point of interest to callers and across Android components through Parcelable.
 * writeToParcel and the Parcel constructor form a pair that must stay in lockstep: fields are
 * written and read by position with no keys, so adding, removing or reordering a field on one side
 * only shifts every later value. CREATOR is the entry point Android uses to rebuild instances from
 * a Parcel.
 */
package com.lk.mapsdk.search.mapapi.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.mapapi.model.LatLngBounds;

import java.util.List;

/**
 * 兴趣点（POI）信息
 */
public class PoiInfo implements Parcelable {

    /**
     * Only seven fields have getters: coordinates, uid, name, distance, countyName, address and
     * label; the rest are read through the public fields.
     */
    public LatLng coordinates;
    public String uid;
    public String name;
    public double distance;
    public String accuracy;
    public String countryName;
    public String countryId;
    public String provinceName;
    public String provinceId;
    public String cityName;
    public String cityId;
    public String countyName;
    public String countyId;
    public String townName;
    public String villageName;
    public String streetName;
    public String label;
    public String address;
    public String postalcode;
    public double confidence;
    public LatLng routePoint;
    public LatLngBounds bounds;
    public List<String> categories;
    public List<LatLng> aoiBoundaryCoordinate;

    public PoiInfo() {
    }

    public LatLng getCoordinates() { return coordinates; }
    public String getUid() { return uid; }
    public String getName() { return name; }
    public double getDistance() { return distance; }
    public String getCountyName() { return countyName; }
    public String getAddress() { return address; }
    public String getLabel() { return label; }

    public void setCoordinates(LatLng coordinates) { this.coordinates = coordinates; }
    public void setUid(String uid) { this.uid = uid; }
    public void setName(String name) { this.name = name; }
    public void setDistance(double distance) { this.distance = distance; }
    public void setAccuracy(String accuracy) { this.accuracy = accuracy; }
    public void setCountryName(String countryName) { this.countryName = countryName; }
    public void setCountryId(String countryId) { this.countryId = countryId; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public void setCountyName(String countyName) { this.countyName = countyName; }
    public void setCountyId(String countyId) { this.countyId = countyId; }
    public void setTownName(String townName) { this.townName = townName; }
    public void setVillageName(String villageName) { this.villageName = villageName; }
    public void setStreetName(String streetName) { this.streetName = streetName; }
    public void setLabel(String label) { this.label = label; }
    public void setAddress(String address) { this.address = address; }
    public void setPostalcode(String postalcode) { this.postalcode = postalcode; }
    public void setConfidence(double confidence) { this.confidence = confidence; }
    public void setRoutePoint(LatLng routePoint) { this.routePoint = routePoint; }
    public void setBounds(LatLngBounds bounds) { this.bounds = bounds; }
    public void setCategories(List<String> categories) { this.categories = categories; }
    public void setAoiBoundaryCoordinate(List<LatLng> aoiBoundaryCoordinate) { this.aoiBoundaryCoordinate = aoiBoundaryCoordinate; }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * 写入顺序与 PoiInfo(Parcel) 的读取顺序一致
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name and accepts null, which lets readParcelable
        // rebuild the point, or null, with LatLng's class loader.
        dest.writeParcelable(coordinates, flags);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeDouble(distance);
        dest.writeString(accuracy);
        dest.writeString(countryName);
        dest.writeString(countryId);
        dest.writeString(provinceName);
        dest.writeString(provinceId);
        dest.writeString(cityName);
        dest.writeString(cityId);
        dest.writeString(countyName);
        dest.writeString(countyId);
        dest.writeString(townName);
        dest.writeString(villageName);
        dest.writeString(streetName);
        dest.writeString(label);
        dest.writeString(address);
        dest.writeString(postalcode);
        dest.writeDouble(confidence);
        dest.writeParcelable(routePoint, flags);
        dest.writeParcelable(bounds, flags);
        // Null lists are written with a -1 length, which createStringArrayList and
        // createTypedArrayList turn back into null, so null survives the round trip.
        dest.writeStringList(categories);
        dest.writeTypedList(aoiBoundaryCoordinate);
    }

    /**
     * Reads mirror writeToParcel one to one, so the fourth read is the distance double and the
     * twentieth is confidence.
     */
    protected PoiInfo(Parcel in) {
        coordinates = in.readParcelable(LatLng.class.getClassLoader());
        uid = in.readString();
        name = in.readString();
        distance = in.readDouble();
        accuracy = in.readString();
        countryName = in.readString();
        countryId = in.readString();
        provinceName = in.readString();
        provinceId = in.readString();
        cityName = in.readString();
        cityId = in.readString();
        countyName = in.readString();
        countyId = in.readString();
        townName = in.readString();
        villageName = in.readString();
        streetName = in.readString();
        label = in.readString();
        address = in.readString();
        postalcode = in.readString();
        confidence = in.readDouble();
        routePoint = in.readParcelable(LatLng.class.getClassLoader());
        // Uses LatLngBounds's class loader because bounds was written with writeParcelable as its
        // own type.
        bounds = in.readParcelable(LatLngBounds.class.getClassLoader());
        categories = in.createStringArrayList();
        // Expects the elements that writeTypedList wrote as LatLng values, rebuilt here through
        // LatLng.CREATOR.
        aoiBoundaryCoordinate = in.createTypedArrayList(LatLng.CREATOR);
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel source) {
            return new PoiInfo(source);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            // Slots start out null; Android fills them when it reads a Parcelable array.
            return new PoiInfo[size];
        }
    };
}
