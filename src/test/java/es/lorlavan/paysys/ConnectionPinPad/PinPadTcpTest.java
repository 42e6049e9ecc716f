/*
 * Exercises the library's two PIN-pad links, RedCLSConnectionPinPadWifi over TCP and
 * RedCLSConnectionPinPadBluetooth under Robolectric's Bluetooth shadows. Each test builds a
 * connection with a listener whose conexionPinPadRealizada sets the shared connected flag, then
 * calls connectWithDevice. It waits in a loop that sleeps and idles the main looper, so work
 * posted there can run. Once connected, messages built by RedCLSPupGenerationManager go out
 * through sendMessage. Each readStreamTimeOut frame is decoded with
 * RedCLSPupProcessingManager.responseProcess and queried by field with RedCLSXmlParser. Two TCP
 * tests use a bare ServerSocket as the device, so the test decides how the bytes are split across
 * reads.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.robolectric.Shadows.shadowOf;

import standin.pinpad.StandInPinPad;

/** The library's TCP link to the PIN pad: connects to the stand-in device and runs the 2000/2010 initialisation exchange and a card read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinPadTcpTest {
    /**
     * Set only by the listener's conexionPinPadRealizada. JUnit builds a new instance for each
     * test, so every test starts with it false.
     */
    boolean connected;

    @Test
    public void initialisationAndCardReadOverTcp() throws Exception {
        // The pad presents this card number and accepts this PIN; the card read below expects its
        // first six digits as the bin.
        try (StandInPinPad device = new StandInPinPad(0, "5273910462853176", "1234")) {
            RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData(2, "pinpad", "127.0.0.1", device.getPort());
            RedCLSConnectionPinPadWifi connection = new RedCLSConnectionPinPadWifi(listener(), config);
            connection.connectWithDevice();
            // Up to 600 rounds of 50 ms, about 30 seconds. The loop does not assert itself, so a
            // timeout shows up as the isDeviceConnected failure below.
            for (int i = 0; i < 600 && !connected; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(connection.isDeviceConnected());

            // Initialisation: a 2000 message must be answered by a frame with id 2010 and
            // versionpup 184.
            connection.sendMessage(RedCLSPupGenerationManager.MSG2000(config, ""));
            String init = RedCLSPupProcessingManager.responseProcess(config, connection.readStreamTimeOut());
            assertEquals("2010", RedCLSXmlParser.parserCampoRespuesta(init, "id"));
            assertEquals("184", RedCLSXmlParser.parserCampoRespuesta(init, "versionpup"));

            // A 1000 message for 12.5 is answered twice: first a frame with estadolectura 0, then
            // a second frame carrying the card data read below.
            connection.sendMessage(RedCLSPupGenerationManager.MSG1000(config, 12.5, ""));
            assertEquals("0", RedCLSXmlParser.parserCampoRespuesta(RedCLSPupProcessingManager.responseProcess(config, connection.readStreamTimeOut()), "estadolectura"));
            String card = RedCLSPupProcessingManager.responseProcess(config, connection.readStreamTimeOut());
            assertEquals("527391", RedCLSXmlParser.parserCampoRespuesta(card, "bin"));
            // Index 1 is the second message the pad recorded, after the 2000.
            assertEquals("1000", device.received().get(1).substring(0, 4));
            // Characters 8 to 20 hold the amount in cents, padded to 12 digits: 12.5 becomes 1250,
            // which becomes "000000001250".
            assertEquals("000000001250", device.received().get(1).substring(8, 20));
            connection.closeConnection();
        }
    }

    @Test
    public void frameWhoseChecksumComesInALaterReadIsReadWhole() throws Exception {
        // Port 0 lets the OS pick a free loopback port, and the backlog of 1 is enough for the
        // single connection.
        try (java.net.ServerSocket device = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData(2, "pinpad", "127.0.0.1", device.getLocalPort());
            RedCLSConnectionPinPadWifi connection = new RedCLSConnectionPinPadWifi(listener(), config);
            connection.connectWithDevice();
            // Bounds accept to 10 seconds, so the test fails instead of hanging if the library
            // never connects.
            device.setSoTimeout(10000);
            try (java.net.Socket link = device.accept()) {
                for (int i = 0; i < 600 && !connected; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // readStreamTimeOut blocks until it has a frame, so it runs on another thread
                // while this thread writes the frame in two pieces.
                java.util.concurrent.Future<byte[]> read = java.util.concurrent.Executors.newSingleThreadExecutor().submit(connection::readStreamTimeOut);
                byte[] frame = StandInPinPad.frame("2010", "estado=0");
                Thread.sleep(300);
                // Sends the frame short of its last two bytes and pauses. The reader must not hand
                // back this partial frame but keep waiting for the rest, or parsing id 2010 fails.
                link.getOutputStream().write(frame, 0, frame.length - 2);
                link.getOutputStream().flush();
                Thread.sleep(300);
                link.getOutputStream().write(frame, frame.length - 2, 2);
                // get blocks until the background read returns the frame joined from both writes.
                assertEquals("2010", RedCLSXmlParser.parserCampoRespuesta(RedCLSPupProcessingManager.responseProcess(config, read.get()), "id"));
            }
            connection.closeConnection();
        }
    }

    @Test
    public void acknowledgementAndResponseInOneReadAreBothReadOverTcp() throws Exception {
        try (java.net.ServerSocket device = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData(2, "pinpad", "127.0.0.1", device.getLocalPort());
            RedCLSConnectionPinPadWifi connection = new RedCLSConnectionPinPadWifi(listener(), config);
            connection.connectWithDevice();
            device.setSoTimeout(10000);
            try (java.net.Socket link = device.accept()) {
                for (int i = 0; i < 600 && !connected; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // The ACK and the response frame go out in a single write. The first
                // readStreamTimeOut must return only the confirmation and leave the frame for the
                // second call.
                link.getOutputStream().write(acknowledgementAndResponse());
                assertTrue(RedCLSPupProcessingManager.isConfirmation(connection.readStreamTimeOut()));
                assertEquals("2010", RedCLSXmlParser.parserCampoRespuesta(RedCLSPupProcessingManager.responseProcess(config, connection.readStreamTimeOut()), "id"));
            }
            connection.closeConnection();
        }
    }

    @Test
    public void pinPadFoundByBluetoothDiscoveryIsReportedConnected() throws Exception {
        // The device is named to match the configured name "pinpad" but is not bonded, so the
        // connection can only find it by discovery.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice pinPad = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(pinPad).setName("pinpad");
        RedCLSConnectionPinPadBluetooth connection = new RedCLSConnectionPinPadBluetooth(listener(),
                new RedCLSConfigurationPinPadData(0, "pinpad", "", 0));
        connection.connectWithDevice();
        // Waits for discovery to start before broadcasting, so the found-device broadcast arrives
        // while the connection is discovering.
        for (int i = 0; i < 100 && !BluetoothAdapter.getDefaultAdapter().isDiscovering(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Broadcasts ACTION_FOUND for the pad, as the adapter would on finding it. The connection
        // is expected to pick it by name and connect.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, pinPad));
        for (int i = 0; i < 100 && !connected; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks both the listener callback and the connection's own state.
        assertTrue(connected);
        assertTrue(connection.isDeviceConnected());
        connection.closeConnection();
    }

    @Test
    public void acknowledgementAndResponseInOneReadAreBothReadOverBluetooth() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice pinPad = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(pinPad).setName("pinpad");
        // This time the pad is among the bonded devices, so no discovery broadcast is sent.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(pinPad));
        RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData(0, "pinpad", "", 0);
        RedCLSConnectionPinPadBluetooth connection = new RedCLSConnectionPinPadBluetooth(listener(), config);
        connection.connectWithDevice();
        for (int i = 0; i < 600 && !connected; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(connection.isDeviceConnected());
        // the device's end of the one socket Robolectric's Bluetooth device hands out
        shadowOf(pinPad.createRfcommSocketToServiceRecord(java.util.UUID.randomUUID())).getInputStreamFeeder().write(acknowledgementAndResponse());
        assertTrue(RedCLSPupProcessingManager.isConfirmation(connection.readStreamTimeOut()));
        assertEquals("2010", RedCLSXmlParser.parserCampoRespuesta(RedCLSPupProcessingManager.responseProcess(config, connection.readStreamTimeOut()), "id"));
        connection.closeConnection();
    }

    /** A DLE ACK and the frame that answers the message, as a device sends them back to back. */
    private static byte[] acknowledgementAndResponse() {
        byte[] frame = StandInPinPad.frame("2010", "estado=0");
        // Two bytes for DLE (0x10) and ACK (0x06), followed by the whole frame.
        byte[] both = new byte[2 + frame.length];
        both[0] = 0x10;
        both[1] = 0x06;
        System.arraycopy(frame, 0, both, 2, frame.length);
        return both;
    }

    /**
     * Only the connection callback matters here: getContext supplies Robolectric's application,
     * and the DCC and deferred-payment choices return null.
     */
    private RedCLSPinPadInterface listener() {
        return new RedCLSPinPadInterface() {
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public void conexionPinPadRealizada() { connected = true; }
            @Override public void pinPadNoEncontrado() { }
            @Override public String seleccionMonedaPagoDCC(RedCLSDccSelectionData dccSelection) { return null; }
            @Override public String selectionDeferPayment(RedCLSDeferPaymentData deferPaymentData) { return null; }
        };
    }
}
