// Stand-in for Baidu Map SDK 2.x's MKSearch (route search against Baidu's server): the route is computed
// here from the two plan nodes (distance and bearing), one plan with one route, and given to the
// MKSearchListener on the main looper. Start and end at the same point answer error 100 (not found).
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private static final String[] DIRECTIONS = { "正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Releases the search: answers not yet given are dropped and later searches answer nothing. */
	public void destory() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (listener == null) {
			return -1;
		}
		final MKRoute route = legRoute(start, end, "行驶", 30);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(route == null ? null
							: new MKDrivingRouteResult(new MKRoutePlan(route)),
							route == null ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (listener == null) {
			return -1;
		}
		final MKRoute route = legRoute(start, end, "步行", 5);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(route == null ? null
							: new MKWalkingRouteResult(new MKRoutePlan(route)),
							route == null ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		if (listener == null) {
			return -1;
		}
		final MKRoute route = transitRoute(start, end);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(route == null ? null
							: new MKTransitRouteResult(new MKTransitRoutePlan(route)),
							route == null ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
		return 0;
	}

	/**
	 * Drive or walk: first along the meridian to the end's latitude, then along the parallel to the
	 * end, then arrival with the total, the time at the given speed (km/h), and the straight line.
	 */
	private static MKRoute legRoute(MKPlanNode start, MKPlanNode end, String verb, int speedKmh) {
		if (!usable(start, end)) {
			return null;
		}
		GeoPoint a = start.pt;
		GeoPoint b = end.pt;
		GeoPoint corner = new GeoPoint(b.getLatitudeE6(), a.getLongitudeE6());
		double northSouth = DistanceUtil.getDistance(a, corner);
		double eastWest = DistanceUtil.getDistance(corner, b);
		double total = northSouth + eastWest;
		MKRoute route = new MKRoute();
		boolean first = true;
		if (northSouth >= 1) {
			String dir = b.getLatitudeE6() > a.getLatitudeE6() ? "北" : "南";
			route.addStep("从起点出发，向" + dir + verb + " " + formatDistance(northSouth), a);
			first = false;
		}
		if (eastWest >= 1) {
			String dir = b.getLongitudeE6() > a.getLongitudeE6() ? "东" : "西";
			route.addStep((first ? "从起点出发，向" : "转向") + dir + "，" + verb + " " + formatDistance(eastWest), corner);
		}
		route.addStep("到达终点，全程约 " + formatDistance(total) + "，" + verb + "约需 "
				+ minutes(total, speedKmh) + " 分钟（终点在起点" + direction(a, b) + "方向，直线距离 "
				+ formatDistance(DistanceUtil.getDistance(a, b)) + "）", b);
		return route;
	}

	/**
	 * Bus: a walk to a stop, a ride along the bearing with a stop every 800 m, a walk to the end;
	 * the time is the rides at 20 km/h plus the walks at 5 km/h.
	 */
	private static MKRoute transitRoute(MKPlanNode start, MKPlanNode end) {
		if (!usable(start, end)) {
			return null;
		}
		double straight = DistanceUtil.getDistance(start.pt, end.pt);
		double walk = Math.min(300, Math.round(straight * 0.1));
		double ride = straight - 2 * walk;
		long stops = Math.max(1, Math.round(ride / 800));
		MKRoute route = new MKRoute();
		route.addStep("从起点步行 " + formatDistance(walk) + " 到附近公交站", start.pt);
		route.addStep("乘坐公交车向" + direction(start.pt, end.pt) + "方向行驶 " + formatDistance(ride)
				+ "，经过 " + stops + " 站", start.pt);
		route.addStep("下车后步行 " + formatDistance(walk) + " 到达终点，全程约需 "
				+ (minutes(ride, 20) + minutes(2 * walk, 5)) + " 分钟", end.pt);
		return route;
	}

	private static boolean usable(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null
				&& (start.pt.getLatitudeE6() != end.pt.getLatitudeE6()
						|| start.pt.getLongitudeE6() != end.pt.getLongitudeE6());
	}

	/** One of eight compass directions, from the initial great-circle bearing from a to b. */
	private static String direction(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
	}

	private static String formatDistance(double metres) {
		if (metres < 1000) {
			return Math.round(metres) + "米";
		}
		return String.format(Locale.US, "%.1f公里", metres / 1000);
	}

	private static long minutes(double metres, int speedKmh) {
		return Math.max(1, Math.round(metres / 1000 / speedKmh * 60));
	}
}
