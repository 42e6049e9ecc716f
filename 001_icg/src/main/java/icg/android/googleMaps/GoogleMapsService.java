package icg.android.googleMaps;

/**
 * The maps service the program's map pages load. Its API key comes from the setting
 * icg.googlemaps.apikey (system property, else environment variable ICG_GOOGLEMAPS_APIKEY); none is built in.
 */
public class GoogleMapsService {
    public static final String API_KEY = System.getProperty("icg.googlemaps.apikey",
            System.getenv("ICG_GOOGLEMAPS_APIKEY") == null ? "" : System.getenv("ICG_GOOGLEMAPS_APIKEY"));
}
