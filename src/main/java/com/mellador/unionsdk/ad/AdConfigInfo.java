/*
 * Holds the app, channel and device descriptors that describe one ad environment, as plain string
 * properties with no validation or derived values. Every field starts null except platform, which
 * starts as "Android".
 */
package com.mellador.unionsdk.ad;

/*
  广告配置信息
 */
public class AdConfigInfo {
    // 游戏的appId
    private String appId;
    // 通用广告SDK 版本号
    private String sdkVersion;
    // 渠道ID
    private String channelId;
    // 设备ID
    private String deviceId;
    // IMEI
    private String imei;
    // 运营商标记
    private String imsi;
    // MAC地址
    private String macAddress;
    // ip地址
    private String ipAddress;
    // 平台 Android iOS PC等
    private String platform = "Android";
    // 操作系统版本
    private String osVersion;
    // 设备型号
    private String model;
    // 设备品牌
    private String brand;
    // 网络类型 4g,wifi等
    private String networkType;

    /**
     * Every getter in this class returns the stored reference as is, or null when the matching
     * setter was never called. No accessor trims, checks or converts its value.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Returns "Android" until setPlatform replaces it. Unlike the other fields, it is not null on
     * a new instance.
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * The value is not checked, so passing null drops the "Android" default and getPlatform then
     * returns null.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
