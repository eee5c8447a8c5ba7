// Stand-in for the Baidu location SDK: one position fix; only coordinates are known.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private String city;
    private String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy in metres; 0 for a fix given by the setting. */
    public float getRadius() {
        return radius;
    }

    /** City name; null, the stand-in knows no address. */
    public String getCity() {
        return city;
    }

    /** Full address; null, the stand-in knows no address. */
    public String getAddrStr() {
        return addrStr;
    }
}
