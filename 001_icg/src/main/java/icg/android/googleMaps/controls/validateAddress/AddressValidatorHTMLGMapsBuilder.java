/*
 * Builds the map page handed to the dialog's WebView. It reads an HTML template stored beside this
 * class as a classpath resource and puts the Maps API key where the placeholder stands.
 */
package icg.android.googleMaps.controls.validateAddress;

import icg.android.googleMaps.GoogleMapsService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.MissingResourceException;

abstract class AddressValidatorHTMLGMapsBuilder {

    public static String buildHTMLGMaps() throws IOException {

        // The relative path resolves against this class's package.
        InputStreamReader isr = new InputStreamReader(AddressValidatorHTMLGMapsBuilder.class.getResourceAsStream("web/show_address_on_map.html"));

        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        try {
            // Reads 1024-character chunks until read returns -1; the finally block closes the
            // reader even when a read fails.
            for (; ; ) {
                int rsz = isr.read(buffer);
                if (rsz < 0)
                    break;
                sb.append(buffer, 0, rsz);
            }
        } finally {
            isr.close();
        }

        String htmlGMap = sb.toString();

        if (htmlGMap == null)
            throw new MissingResourceException("show_address_on_map.html resource not found", "AddressValidatorHTMLGMapsBuilder", "show_address_on_map.html");

        // Both dollar signs are escaped because replaceFirst takes a regex, and only the first
        // placeholder is replaced.
        htmlGMap = htmlGMap.replaceFirst("\\$APIKEY\\$", GoogleMapsService.API_KEY);

        return htmlGMap;
    }
}
