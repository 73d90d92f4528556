// Stand-in for Baidu Map SDK 2.x's MKSuggestionResult, a suggestion result; only a parameter type here (MKSearch never produces one).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
