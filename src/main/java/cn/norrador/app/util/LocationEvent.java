/*
 * Carries one location result: coordinates copied from an android Location and, once geocoded,
 * address parts filled in through setters. isSuccess depends only on the flag, so the code that
 * builds the event must call setFlag. Until then the result counts as failed, whatever the
 * coordinates.
 */
package cn.norrador.app.util;

import android.location.Location;

/**
 * 定位结果：坐标与地址。无参构造的实例表示没有定位到。
 */
public class LocationEvent {

    /**
     * Either value makes isSuccess true. This class does not tell them apart in any other way.
     */
    public enum LocationFlag {
        HAS_LOCATION, HAS_LOCATION_ADDRESS
    }

    private LocationFlag flag;
    private String provider;
    private double latitude;
    private double longitude;
    private boolean hasAddress;
    private String address;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String adCode;
    private String countryName;
    private String countryCode;
    private String featureName;

    public LocationEvent() {
    }

    /**
     * Only latitude and longitude are copied. The flag stays null, so isSuccess is false until
     * setFlag is called.
     */
    public LocationEvent(Location location, String provider) {
        this.provider = provider;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    /**
     * A fix exists once a flag has been set; the no-argument event has none.
     */
    public boolean isSuccess() {
        return flag != null;
    }

    public void setFlag(LocationFlag flag) {
        this.flag = flag;
    }

    /**
     * This is stored separately from the flag. Setting it does not change isSuccess.
     */
    public void setHasAddress(boolean hasAddress) {
        this.hasAddress = hasAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns what setCity stored, which is null for an event that has not been geocoded.
     */
    public String getCityName() {
        return city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }
}
