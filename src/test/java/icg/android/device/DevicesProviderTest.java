/*
 * Checks that DevicesProvider, given a network printer aimed at a StandInPrinter and a cash drawer
 * with connection 6, returns a drawer whose open command reaches that printer as ESC p. It then
 * checks that switching the same drawer to connection 3 leaves the provider's drawer
 * uninitialised.
 */
package icg.android.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.printersabstractionlayer.Locale;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.PrinterDevice;

import org.junit.Test;

import standin.printer.StandInPrinter;

/** A drawer wired to the configured printer opens through the printer's drawer pulse. */
public class DevicesProviderTest {
    @Test
    public void drawerOnPrinterOpensThroughThePrinter() throws Exception {
        try (StandInPrinter standIn = new StandInPrinter(0)) {
            PrinterDevice dev = new PrinterDevice();
            dev.connection = 1;
            dev.setIpAddress(standIn.getHost());
            dev.ipPort = standIn.getPort();
            dev.numCols = 42;
            DevicesProvider.instantiatePrinter(dev, Locale.getISOCodeFromString("ESP"));
            CashDrawerDevice drawerDev = new CashDrawerDevice();
            drawerDev.connection = 6;
            DevicesProvider.instantiateCashdrawer(drawerDev);

            ICashDrawer drawer = DevicesProvider.getCashDrawer(null);
            assertTrue(drawer.isInitialized());
            drawer.openDrawer();
            // The bytes are decoded as ISO-8859-1 so each byte maps to exactly one char, and the
            // ESC byte survives intact for the contains check.
            String received = new String(standIn.await(12, 3000), "ISO-8859-1");
            assertTrue(received.contains("\u001Bp"));

            drawerDev.connection = 3;
            DevicesProvider.instantiateCashdrawer(drawerDev);
            assertFalse(DevicesProvider.getCashDrawer(null).isInitialized());
            // closeDevices runs inside the try, so the provider releases its devices before the
            // StandInPrinter is closed.
            DevicesProvider.closeDevices();
        }
    }
}
