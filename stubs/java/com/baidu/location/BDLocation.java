// Stand-in for Baidu's location SDK (not served by any registry): one fix with its address.
package com.baidu.location;

public class BDLocation {
    /**
     * Codes 1 and 2 here; Baidu's SDK uses 61 for GPS and 161 for network, so raw numbers differ.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;

    String time, addrStr, province, city, district, town;
    int locType, satelliteNumber;
    double latitude, longitude;
    float radius, speed;

    public String getTime() { return time; }
    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public float getSpeed() { return speed; }
    public int getSatelliteNumber() { return satelliteNumber; }
    public String getAddrStr() { return addrStr; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getTown() { return town; }
}
