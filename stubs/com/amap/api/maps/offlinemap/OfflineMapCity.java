/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. A city the offline map manager offers: its name, its pinyin (lower case, no
 * tones), its city code and its download state (OfflineMapManager.CHECKUPDATES until downloaded, then
 * LOADING, UNZIP and SUCCESS). */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private final String city;
    private final String pinyin;
    private final String code;
    private volatile int state;

    OfflineMapCity(String city, String pinyin, String code, int state) {
        this.city = city;
        this.pinyin = pinyin;
        this.code = code;
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }
}
