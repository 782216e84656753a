/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. A city the offline map manager holds: its name, its pinyin (lower case, no
 * tones), its city code (none is known to the stand-in: empty) and its download state
 * (OfflineMapManager.LOADING or SUCCESS). */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private final String city;
    private final String pinyin;
    private volatile int state;

    OfflineMapCity(String city, String pinyin, int state) {
        this.city = city;
        this.pinyin = pinyin;
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return "";
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }
}
