/*
 * Carries calls both ways between the address dialog and the map page. Java reaches the page by
 * running short JavaScript snippets in the WebView. The page reaches Java by calling the annotated
 * method, which parses the marker position and hands it to the dialog.
 */
package icg.android.googleMaps.controls.validateAddress;

import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import icg.android.googleMaps.GoogleMapsAddress;

import org.json.JSONObject;

class AddressValidatorDialogJSInterface {

    private AddressValidatorDialog dialog;

    public AddressValidatorDialogJSInterface(AddressValidatorDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns nothing itself; the dialog only learns the position when the page calls
     * onMarkerLatitudeLongitudeReceived.
     */
    public void getMarkerLatitudeLongitude(WebView mapsView) {
        String jsCode = "getMarkerLatitudeAndLongitude();";
        // evaluateJavascript exists from KitKat on; older releases run the same snippet through a
        // javascript: URL.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mapsView.evaluateJavascript(jsCode, null);
        else
            mapsView.loadUrl("javascript:" + jsCode);
    }

    /**
     * With the address "Main St" at 41.5, 2.1 the snippet is showMarkerOnMap("Main St", 41.5,
     * 2.1); formatting the doubles with %s always writes a dot as decimal separator, whatever the
     * locale.
     */
    public void showAddressMarkerOnMap(WebView mapsView, final GoogleMapsAddress googleMapsAddress) {
        if (googleMapsAddress == null) return;
        // The address is passed as a fully escaped JavaScript string literal
        String jsCode =
                String.format(
                        "showMarkerOnMap(%s, %s, %s);",
                        JSONObject.quote(googleMapsAddress.getFormattedAddress()),
                        googleMapsAddress.latitude,
                        googleMapsAddress.longitude);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mapsView.evaluateJavascript(jsCode, null);
        else
            mapsView.loadUrl("javascript:" + jsCode);
    }

    @JavascriptInterface
    public void onMarkerLatitudeLongitudeReceived(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        double lat = jsonObject.getDouble("lat");
        double lng = jsonObject.getDouble("lng");
        LatitudeLongitude latitudeLongitude = new LatitudeLongitude(lat, lng);
        dialog.onLatitudeLongitudeReceived(latitudeLongitude);
    }

    class LatitudeLongitude {
        public final double latitude;
        public final double longitude;

        public LatitudeLongitude(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

}
