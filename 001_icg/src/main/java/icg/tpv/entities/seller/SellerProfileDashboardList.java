/*
 * Keeps dashboards in static collections shared by the whole process. These are general and
 * clock-out dashboards per profile id, printable dashboard ids per profile, and a flat list of web
 * service URLs.
 */
package icg.tpv.entities.seller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Dashboards per seller profile id, filled when the profiles are loaded. */
public class SellerProfileDashboardList {

	/**
	 * final fixes only the collection objects; their contents are changed through put, add and
	 * clear.
	 */
	public static final Map<Integer, List<SellerProfileDashboard>> profileDashboards = new HashMap<>();
	public static final Map<Integer, List<SellerProfileDashboard>> profileClockOutDashboards = new HashMap<>();
	public static final Map<Integer, List<Integer>> profilePrintableDashboards = new HashMap<>();
	public static final List<SellerProfileDashboard> webServiceUrls = new ArrayList<>();

	/**
	 * True as soon as webServiceUrls holds at least one entry, whatever the profile maps contain.
	 */
	public static boolean hasExternalUrl() {
		return !webServiceUrls.isEmpty();
	}
}
