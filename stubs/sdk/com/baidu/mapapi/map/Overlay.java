// Stand-in for Baidu Map SDK 2.x's Overlay: the common type of the layers a MapView keeps.
package com.baidu.mapapi.map;

public class Overlay {
}
