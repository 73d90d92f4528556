// Stand-in for Baidu Map SDK 2.x's MKPoiResult, a POI search result; only a parameter type here (MKSearch never produces one).
package com.baidu.mapapi.search;

public class MKPoiResult {
}
