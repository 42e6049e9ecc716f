package icg.tpv.entities.utilities;

/**
 * Holds an object too large for an intent extra while the next screen starts.
 */
public class LargeIntentData {

	private static Object largeData;

	public static void setLargeData(Object data) {
		largeData = data;
	}

	public static Object getLargeData() {
		return largeData;
	}
}
