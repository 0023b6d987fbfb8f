// Stand-in for Baidu's map SDK (a map renderer, not rebuilt): keeps the custom-style switch only.
package com.baidu.mapapi.map;

public class MapView {
    private static boolean mapCustomEnable;

    /**
     * Only stores the flag; Baidu's turns on custom map styling.
     */
    public static void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }
}
