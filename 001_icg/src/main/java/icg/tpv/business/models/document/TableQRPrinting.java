package icg.tpv.business.models.document;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The address a table's QR code prints: the ordering portal's page of that table, with the shop's
 * licence, the table's id, its price list and its name. The portal's root is the setting
 * icg.portalrest (system property, else ICG_PORTALREST).
 */
public class TableQRPrinting {

    public static String generateQRUrl(String roomAndTable, int licenseShopId, String tableUUID, int priceListId) {
        String root = System.getProperty("icg.portalrest", System.getenv("ICG_PORTALREST"));
        return (root == null ? "" : root.replaceAll("/+$", "")) + "/table?shop=" + licenseShopId + "&table=" + encode(tableUUID)
                + "&priceList=" + priceListId + "&name=" + encode(roomAndTable);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
