package icg.android.googleMaps;

/** An address as the maps service gives it: its formatted text and its place on the map. */
public class GoogleMapsAddress {
    public String formattedAddress = "";
    public double latitude;
    public double longitude;

    public String getFormattedAddress() {
        return formattedAddress;
    }
}
