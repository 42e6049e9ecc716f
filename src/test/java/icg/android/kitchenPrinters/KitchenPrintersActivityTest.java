/*
 * Opens the kitchen printers screen over a POS that has one network ESC/POS printer named Grill,
 * stored as device 5. The printer's settings are written as that device's configuration rows, and
 * the configuration is loaded before the activity is built. The test switches the printer off line
 * with its check box, saves, and reads the device back to confirm the off-line flag was stored.
 * The save button, view 2, is enabled only while there is an unsaved change.
 */
package icg.android.kitchenPrinters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import icg.android.controls.form.FormCheckBox;
import icg.android.start.R;
import icg.devices.utils.ResourceGetter;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.services.device.DaoDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The kitchen printers' screen, as the configuration screen opens it: a printer switched off line and saved. */
@RunWith(RobolectricTestRunner.class)
public class KitchenPrintersActivityTest {

    @Test
    public void printerSwitchedOffLineIsSaved() throws Exception {
        SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        // Sets the modules string of POS 1 before the configuration is loaded.
        pos.sql("UPDATE Pos SET Modules = ? WHERE PosId = 1", "e001");
        pos.sql("INSERT INTO ShopConfiguration (ShopId, ConfigurationId, IntValue) VALUES (1, 36, 1)");
        PrinterDevice printer = new PrinterDevice();
        printer.connection = 1;
        printer.setIpAddress("127.0.0.1");
        printer.ipPort = 9100;
        printer.situation = 1;
        printer.setModel(ResourceGetter.Printer.ESCPOS.getName());
        pos.sql("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (5, 9, 'Grill', 1)");
        DaoDevice daoDevice = pos.get(DaoDevice.class);
        // Turns the printer's fields into device configuration rows and stores each one under
        // device 5, so the screen can rebuild the printer from them.
        for (DeviceConfiguration configuration : DeviceFactory.loadDeviceFromPrinter(printer).getDeviceConfigurationList())
            daoDevice.insertDeviceConfiguration(5, configuration);
        // Reloads the configuration so the activity sees the new device and settings.
        pos.loadConfiguration();

        KitchenPrintersActivity activity = Robolectric.buildActivity(KitchenPrintersActivity.class).setup().get();
        KitchenPrintersFrame frame = activity.findViewById(R.id.frame);
        FormCheckBox grill = (FormCheckBox) frame.getViewById(100);
        // The Grill check box, form view 100, starts checked because the printer is on line;
        // nothing has changed yet, so save is disabled.
        assertTrue(grill.isChecked());
        assertFalse(activity.findViewById(2).isEnabled());

        ((CompoundButton) grill.getChildAt(0)).performClick();
        assertTrue(activity.findViewById(2).isEnabled());
        activity.findViewById(2).performClick();

        // The device is read back from the database, and its configuration rows are attached
        // before it is turned into a printer to check isOffLine.
        Device saved = daoDevice.getDevice(5);
        saved.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(5));
        assertTrue(DeviceFactory.loadPrinterFromDevice(saved).isOffLine);
        // After saving there is no pending change left, so the save button is disabled again.
        assertFalse(activity.findViewById(2).isEnabled());
    }
}
