// Stand-in for Baidu Map SDK 2.x's MapPoi: a tapped map POI; only a parameter type here.
package com.baidu.mapapi.map;

public class MapPoi {
}
