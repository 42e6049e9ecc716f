/*
 * Shows an address in AddressValidatorDialog inside an activity built by Robolectric. show() puts
 * the formatted address in text view 101 and loads a map page into WebView 103. When the page
 * finishes loading, the dialog evaluates a script that places the marker on the address. The Yes
 * button asks the page for the marker's position. The page answers through the registered
 * JavaScript interface, which writes the latitude and longitude into the same address object
 * before onAddressValidated is called. The No button hides the dialog and hands back the unchanged
 * address through onAddressNotValid. Each listener adds to a list, so the list size shows how many
 * callbacks fired.
 */
package icg.android.googleMaps.controls.validateAddress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import icg.android.googleMaps.GoogleMapsAddress;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The address dialog: its map page for an address, and the marker position its page reports back. */
@RunWith(RobolectricTestRunner.class)
public class AddressValidatorDialogTest {

    @Test
    public void showsTheAddressOnItsMapAndReturnsTheMarkersPosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is built with a null second argument.
        AddressValidatorDialog dialog = new AddressValidatorDialog(activity, null);
        // Callbacks are recorded in the order they arrive; a size of 1 proves exactly one callback
        // fired.
        List<Object> answers = new ArrayList<>();
        dialog.setOnAddressValidatorDialogListener(new AddressValidatorDialog.OnAddressValidatorDialogListener() {
            public void onAddressValidated(GoogleMapsAddress address) { answers.add(address); }
            public void onAddressNotValid(GoogleMapsAddress address) { answers.add("not valid"); }
            public void onException(Exception exception) { answers.add(exception); }
        });
        GoogleMapsAddress address = new GoogleMapsAddress();
        // The embedded double quotes check how the text is escaped when it goes into the page's
        // script.
        address.formattedAddress = "Carrer \"Major\" 5, Girona";
        address.latitude = 41.98;
        address.longitude = 2.82;

        dialog.show(address);

        assertEquals(View.VISIBLE, dialog.getVisibility());
        // The text view shows the formatted address after a middle dot and a space.
        assertEquals("\u00B7 Carrer \"Major\" 5, Girona", ((TextView) dialog.findViewById(101)).getText().toString());
        WebView map = dialog.findViewById(103);
        ShadowWebView shadow = shadowOf(map);
        // The shadow keeps the last HTML passed to loadDataWithBaseURL. That page must define the
        // marker function and must no longer contain the API key placeholder.
        String page = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("function showMarkerOnMap"));
        assertFalse(page.contains("$APIKEY$"));

        // the page has loaded: the marker goes on the address, its text escaped for the script
        shadow.getWebViewClient().onPageFinished(map, "");
        // Each quote in the address became a backslash and a quote inside the script's string
        // literal, and the coordinates are printed as given: 41.98 and 2.82.
        assertEquals("showMarkerOnMap(\"Carrer \\\"Major\\\" 5, Girona\", 41.98, 2.82);", shadow.getLastEvaluatedJavascript());

        // Yes asks the page for the marker, which the user moved; the page answers through the interface
        ((android.widget.LinearLayout) dialog.findViewById(102)).getChildAt(1).performClick();
        // The click reads no position itself; it only evaluates the getter script, and the
        // position arrives later through the interface.
        assertEquals("getMarkerLatitudeAndLongitude();", shadow.getLastEvaluatedJavascript());
        ((AddressValidatorDialogJSInterface) shadow.getJavascriptInterface("AddressValidatorDialogInterface"))
                .onMarkerLatitudeLongitudeReceived("{\"lat\":41.9812,\"lng\":2.8245}");
        assertEquals(1, answers.size());
        assertSame(address, answers.get(0));
        // A delta of 0 requires the values parsed from the JSON answer to be exactly 41.9812 and
        // 2.8245.
        assertEquals(41.9812, address.latitude, 0);
        assertEquals(2.8245, address.longitude, 0);

        // an answer without a position reaches no one
        try {
            ((AddressValidatorDialogJSInterface) shadow.getJavascriptInterface("AddressValidatorDialogInterface")).onMarkerLatitudeLongitudeReceived("{}");
            // fail() is reached only if parsing "{}" throws nothing. The list size check that
            // follows shows that no listener was called on the failed answer.
            fail();
        } catch (org.json.JSONException expected) {
        }
        assertEquals(1, answers.size());
    }

    @Test
    public void noHandsBackTheAddressUnchanged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddressValidatorDialog dialog = new AddressValidatorDialog(activity, null);
        List<Object> answers = new ArrayList<>();
        dialog.setOnAddressValidatorDialogListener(new AddressValidatorDialog.OnAddressValidatorDialogListener() {
            public void onAddressValidated(GoogleMapsAddress address) { answers.add("valid"); }
            public void onAddressNotValid(GoogleMapsAddress address) { answers.add(address); }
            public void onException(Exception exception) { answers.add(exception); }
        });
        GoogleMapsAddress address = new GoogleMapsAddress();
        dialog.show(address);
        ((android.widget.LinearLayout) dialog.findViewById(102)).getChildAt(0).performClick();
        // assertNotEquals accepts either a hidden or a gone dialog.
        assertNotEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(1, answers.size());
        assertSame(address, answers.get(0));
    }
}
