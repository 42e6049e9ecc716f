/*
 * Gets the barcode plug-in through PluginProvider, encodes a 13-digit EAN at 190 by 40 pixels, and
 * checks chosen module positions on the first and last rows of the returned pixel array. A code
 * whose last digit does not satisfy the check digit gives null instead of pixels.
 */
package icg.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.android.plugin.interfaces.IBarcodeFacade.BarcodeFormat;

import org.junit.Test;

/** EAN-13 through the barcode plug-in, reached as PrintLabelPopup reaches it. */
public class BarcodePluginTest {
    /**
     * Opaque black in ARGB; any other pixel value counts as a space.
     */
    private static final int BLACK = 0xFF000000;

    @Test
    public void ean13BarsStandWhereTheSymbologyPutsThem() {
        IBarcodeFacade facade = (IBarcodeFacade) PluginProvider.getPluginInstance(PluginType.BARCODE_GENERATION);
        int[] px = facade.encodeBarcode("5901234123457", BarcodeFormat.EAN13, 190, 40);
        // EAN-13 has 95 modules: 3 for the start guard, 42 on the left, 5 for the centre guard, 42
        // on the right and 3 for the end guard.
        assertEquals(190 * 40, px.length);               // 95 modules of 2 dots, 40 rows
        // start guard 101, first left digit 9 (L code 0001011), centre guard 01010, end guard 101
        String modules = "101" + "0001011";
        // The centre guard starts at module 45 (3 + 42) and the end guard at module 92 (45 + 5 +
        // 42).
        String centre = "01010", end = "101";
        // Only the first and last rows are checked, which is enough to show the bars run the full
        // height.
        for (int row : new int[]{0, 39}) {
            for (int m = 0; m < modules.length(); m++) assertModule(px, row, m, modules.charAt(m));
            for (int m = 0; m < 5; m++) assertModule(px, row, 45 + m, centre.charAt(m));
            for (int m = 0; m < 3; m++) assertModule(px, row, 92 + m, end.charAt(m));
        }
        assertNull(facade.encodeBarcode("5901234123458", BarcodeFormat.EAN13, 190, 40));  // wrong check digit
    }

    /**
     * Each module is two dots wide, so dot d of module m on row r is at index r * 190 + m * 2 + d;
     * for example, row 39, module 92, dot 0 gives 7410 + 184 = 7594.
     */
    private static void assertModule(int[] px, int row, int module, char bar) {
        for (int dot = 0; dot < 2; dot++)
            assertEquals("module " + module, bar == '1', px[row * 190 + module * 2 + dot] == BLACK);
    }
}
