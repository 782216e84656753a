/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. A province of offline maps; the app only declares a list of them. */
package com.amap.api.maps.offlinemap;

public class OfflineMapProvince {

    OfflineMapProvince() {
    }
}
