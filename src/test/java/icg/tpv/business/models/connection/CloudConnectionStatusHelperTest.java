/*
 * Sends service errors through CloudConnectionStatusHelper.doConnectionControl and checks the
 * shared ConnectionStatus and CloudConnectionStatus singletons and the (cloud, net) pairs the
 * listener received.
 */
package icg.tpv.business.models.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** A failed server call puts the matching server off line and tells the screen in front once. */
public class CloudConnectionStatusHelperTest {

    @After
    public void reset() {
        // Restores the singleton's listener and both online flags so no other test starts with a
        // server off line.
        ConnectionStatus.INSTANCE.setListener(null);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
        ConnectionStatus.INSTANCE.setNetServiceOnLine(true);
    }

    @Test
    public void connectionErrorsChangeTheStatus() {
        List<String> events = new ArrayList<>();
        ConnectionStatus.INSTANCE.setListener((cloud, net) -> events.add(cloud + "/" + net));

        // An undefined error type is not a connection failure, so the cloud server stays on line.
        CloudConnectionStatusHelper.doConnectionControl(ServiceErrorType.undefined, "validation");
        assertTrue(ConnectionStatus.INSTANCE.isCloudServerOnLine());

        CloudConnectionStatusHelper.doConnectionControl(ServiceErrorType.centralConnection, "loadProducts");
        CloudConnectionStatusHelper.doConnectionControl(ServiceErrorType.timeOut, "loadProducts");
        assertFalse(ConnectionStatus.INSTANCE.isCloudServerOnLine());
        assertFalse(CloudConnectionStatus.INSTANCE.isConnected());

        CloudConnectionStatusHelper.doConnectionControl(ServiceErrorType.hubConnection, "getRoomState");
        assertFalse(ConnectionStatus.INSTANCE.isNetServerOnLine());
        // The timeout found the cloud already off line, so only two notices arrive, one for each
        // server going off line.
        assertEquals(List.of("false/true", "false/false"), events);
    }

}
