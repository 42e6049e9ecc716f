package icg.tpv.entities.kiosk;

/**
 * The kiosk's service types are kept in one int of decimal digits, each 0 or 1: units for local
 * (eat-in), tens for takeaway, hundreds for table service.
 */
public class KioskServiceType {

	private static boolean digit(int serviceTypes, int position) {
		for (int i = 0; i < position; i++)
			serviceTypes /= 10;
		return serviceTypes % 10 == 1;
	}

	public static boolean isLocalServiceActive(int serviceTypes) {
		return digit(serviceTypes, 0);
	}

	public static boolean isTakeawayServiceActive(int serviceTypes) {
		return digit(serviceTypes, 1);
	}

	public static boolean isTableServiceActive(int serviceTypes) {
		return digit(serviceTypes, 2);
	}
}
