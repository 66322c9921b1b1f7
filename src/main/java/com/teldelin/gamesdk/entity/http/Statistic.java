/*
 * Collects the identifiers for one report: user ids, game id and name, signature, device id, app
 * version, package name, MAC, IMEI, Android id, a platform code and a first-time flag. Every
 * string starts empty except client_type, which starts as "1", so a field that was never set reads
 * as empty rather than null. Every field except client_type has its own getter and setter, while
 * client_type is read only through getOs and has no setter.
 */
package com.teldelin.gamesdk.entity.http;

public class Statistic {
    private String uid = "";
    private String suid = "";
    private String gameid = "";
    private String gameName = "";
    private String signature = "";

    public String getAndroidIMEI() {
        return androidIMEI;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAndroidMac() {
        return androidMac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * These fields are declared after the getters that read them, which Java allows; they still
     * start empty like the others.
     */
    private String deviceId = "";
    private String version = "";
    private String package_name = "";
    private String androidMac = "";
    private String androidIMEI = "";
    private String androidId = "";
    /**
     * Nothing in the class writes this field, so it stays "1" for every instance.
     */
    private String client_type = "1";//设备平台
    private String is_first = "";

    public String getGameName() {
        return gameName;
    }

    public String getGameid() {
        return gameid;
    }

    public String getIs_first() {
        return is_first;
    }

    /**
     * Returns client_type under a different name, which is always "1".
     */
    public String getOs() {
        return client_type;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getSignature() {
        return signature;
    }

    public String getSuid() {
        return suid;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public void setAndroidIMEI(String androidIMEI) {
        this.androidIMEI = androidIMEI;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAndroidMac(String androidMac) {
        this.androidMac = androidMac;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setIs_first(String is_first) {
        this.is_first = is_first;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * Stores the value as given, so passing null replaces the empty default with null.
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints only uid, suid, gameid, gameName and signature; the device, version, package,
        // platform and first-time fields are left out.
        return "Statistic{" +
                "uid='" + uid + '\'' +
                ", suid='" + suid + '\'' +
                ", gameid='" + gameid + '\'' +
                ", gameName='" + gameName + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
