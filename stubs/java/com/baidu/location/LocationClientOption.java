// Stand-in for Baidu's location SDK (not served by any registry): the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    /**
     * Only openGps and needAddress affect LocationClient; mode, cache and direction settings are
     * kept but ignored, while Baidu's client applies them.
     */
    boolean openGps, needAddress, needDeviceDirect, cacheDisabled;
    String coorType, prodName;
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    public boolean isOpenGps() { return openGps; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getProdName() { return prodName; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(LocationMode locationMode) { this.locationMode = locationMode; }
    public void disableCache(boolean disable) { cacheDisabled = disable; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public boolean isNeedDeviceDirect() { return needDeviceDirect; }
    public void setNeedDeviceDirect(boolean needDeviceDirect) { this.needDeviceDirect = needDeviceDirect; }
}
