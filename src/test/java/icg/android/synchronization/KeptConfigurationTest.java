/*
 * Checks that changes made on the seeded POS survive two synchronizations with a restart of the
 * run's servers between them. A discount reason's maximum percentage is raised, and the cash
 * device's settings are rewritten with a new user. Both must still be there afterwards, and the
 * device's port must follow the server that was restarted. The helper rebuilds the device object
 * from its stored settings each time it is read.
 */
package icg.android.synchronization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import icg.android.start.RunServers;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.discountReasons.DaoDiscountReasons;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the seeded POS changed stays through its synchronisations and a new start of the run's servers on its data folder. */
@RunWith(RobolectricTestRunner.class)
public class KeptConfigurationTest {

    @After
    public void stop() throws Exception {
        // The servers are stopped after every test, so the next start on the same data folder does
        // not find them already running.
        RunServers.stop();
    }

    @Test
    public void changesStayAfterTheImportAndANewStart() throws Exception {
        SeededPos.seed();
        RunServers.start("pos");
        DaoDiscountReasons reasons = Dependencies.getInstance(DaoDiscountReasons.class);
        DiscountReason reason = reasons.getDiscountReason(100);
        reason.setMaxPercentage(new BigDecimal(20));
        reasons.updateDiscountReason(reason);
        DaoDevice devices = Dependencies.getInstance(DaoDevice.class);
        CashdroDevice cashdro = cashdro(devices);
        // Only the user changes; the address, port and password are copied from the stored device.
        cashdro.setConnection(cashdro.getIPAddress(), cashdro.getPort(), "admin2", cashdro.getPassword());
        // The stored settings are deleted and written again from the changed device, because they
        // are kept as a list of settings rather than as one row.
        devices.deleteDeviceConfiguration(SeededPos.CASHDRO);
        for (icg.tpv.entities.devices.DeviceConfiguration setting : DeviceFactory.loadDeviceFromCashdro(cashdro).getDeviceConfigurationList())
            devices.insertDeviceConfiguration(SeededPos.CASHDRO, setting);

        Activity activity = SynchronizationActivityTest.synchronize();
        assertEquals(SynchronizationActivityTest.texts(activity), Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The servers are started again on the same "pos" folder, so the second synchronization
        // runs against the restarted servers.
        RunServers.stop();
        RunServers.start("pos");
        activity = SynchronizationActivityTest.synchronize();
        assertEquals(SynchronizationActivityTest.texts(activity), Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // compareTo ignores the scale, so 20 and 20.00 count as equal, which BigDecimal.equals
        // would not accept.
        assertEquals(0, new BigDecimal(20).compareTo(reasons.getDiscountReason(100).getMaxPercentage()));
        assertEquals("admin2", cashdro(devices).getUser());
        // The stored port must equal the port of the device server started last.
        assertEquals("pointed at the new stand-in", RunServers.cashdro.getPort(), cashdro(devices).getPort());
    }

    /**
     * Puts the stored settings into an empty Device and converts it, so each call reads what is in
     * the database at that moment.
     */
    private static CashdroDevice cashdro(DaoDevice devices) throws Exception {
        Device device = new Device();
        device.getDeviceConfigurationList().addAll(devices.loadDeviceConfiguration(SeededPos.CASHDRO));
        return DeviceFactory.loadCashdroFromDevice(device);
    }
}
