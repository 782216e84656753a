/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. Offline maps: the manager holds no city until one is downloaded by name.
 * downloadByCityName adds the city and reports, on the main thread, status LOADING at 0 %, then
 * SUCCESS at 100 % (the stand-in map draws no tiles, so there is nothing to fetch).
 * getOfflineMapCityList gives a new list of the cities held, in the order they were asked for. */
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class OfflineMapManager {

    /** Download states, as reported to onDownload and by OfflineMapCity.getState. */
    static final int LOADING = 0;
    static final int SUCCESS = 4;

    private final OfflineMapDownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OfflineMapCity> cities = new CopyOnWriteArrayList<OfflineMapCity>();

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return new ArrayList<OfflineMapCity>(cities);
    }

    /** Never throws in the stand-in; the real manager's exception is declared for the app's handler. */
    public void downloadByCityName(final String cityName) throws AMapException {
        OfflineMapCity held = null;
        for (OfflineMapCity city : cities) {
            if (city.getCity().equals(cityName)) {
                held = city;
                break;
            }
        }
        if (held == null) {
            held = new OfflineMapCity(cityName, pinyinOf(cityName), LOADING);
            cities.add(held);
        } else {
            held.setState(LOADING);
        }
        final OfflineMapCity city = held;
        report(LOADING, 0, cityName, city);
        report(SUCCESS, 100, cityName, city);
    }

    private void report(final int status, final int completeCode, final String name, final OfflineMapCity city) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                city.setState(status);
                listener.onDownload(status, completeCode, name);
            }
        });
    }

    /** Lower-case toneless pinyin of the Chinese characters; other characters as they are. */
    private static String pinyinOf(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder out = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            if (readings != null && readings.length > 0) {
                out.append(readings[0]);
            } else {
                out.append(Character.toLowerCase(c));
            }
        }
        return out.toString().toLowerCase(Locale.ROOT);
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }
}
