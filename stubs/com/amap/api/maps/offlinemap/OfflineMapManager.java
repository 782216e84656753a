/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. Offline maps: the manager offers the cities of a small province/city list
 * (the data file offlinemap.json beside this file), each in state CHECKUPDATES until it is
 * downloaded. downloadByCityName reports, on the main thread, LOADING with the percentage done, then
 * UNZIP, then SUCCESS (the stand-in map draws no tiles, so there is nothing to fetch); the states
 * are kept for the whole process, as the real manager keeps downloaded maps on the device.
 * getOfflineMapCityList gives a new list of the cities, in the order of the data file. */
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflineMapManager {

    /** Download states, as reported to onDownload and by OfflineMapCity.getState. */
    static final int LOADING = 0;
    static final int UNZIP = 1;
    static final int SUCCESS = 4;
    static final int CHECKUPDATES = 6;

    /** The cities of the data file, loaded once. */
    private static List<OfflineMapCity> cities;

    private final OfflineMapDownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        synchronized (OfflineMapManager.class) {
            if (cities == null) {
                cities = load();
            }
        }
    }

    /** The cities of offlinemap.json (province name to its cities' names and city codes). */
    private static List<OfflineMapCity> load() {
        List<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/com/amap/api/maps/offlinemap/offlinemap.json"),
                StandardCharsets.UTF_8)) {
            Map<String, Map<String, String>> provinces = new Gson().fromJson(in,
                    new TypeToken<Map<String, Map<String, String>>>() { }.getType());
            for (Map<String, String> province : provinces.values()) {
                for (Map.Entry<String, String> city : province.entrySet()) {
                    list.add(new OfflineMapCity(city.getKey(), pinyinOf(city.getKey()), city.getValue(), CHECKUPDATES));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return list;
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return new ArrayList<OfflineMapCity>(cities);
    }

    /** A city that is not on the list is refused. */
    public void downloadByCityName(final String cityName) throws AMapException {
        for (OfflineMapCity city : cities) {
            if (city.getCity().equals(cityName)) {
                for (int done = 0; done <= 100; done += 25) {
                    report(LOADING, done, cityName, city);
                }
                report(UNZIP, 100, cityName, city);
                report(SUCCESS, 100, cityName, city);
                return;
            }
        }
        throw new AMapException("no offline map for " + cityName);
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

    /** Drops the reports not yet handed to the listener. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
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
        return out.toString();
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }
}
