/*
 * Declares what every PIN-pad transport offers, with PUP frames passed as raw bytes or, for
 * fractionated sends, as a string. Implementations expose their own configuration, report link
 * state, connect, send, read with a time-out, empty their queue and close.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;

import java.util.concurrent.TimeoutException;

/** A connection to the PIN pad (Bluetooth, USB or TCP) carrying PUP frames. */
public interface RedCLSConnectionPinPad {
    RedCLSConfigurationPinPadData getConfigurationPinPad();

    boolean isDeviceConnected();

    boolean isUsbConnected();

    int closeConnection();

    void connectWithDevice();

    /**
     * Two failures are kept apart: TimeoutException is checked and must be caught, while
     * RedCLSProcesoErroneoException is unchecked.
     */
    byte[] readStreamTimeOut() throws RedCLSProcesoErroneoException, TimeoutException;

    void sendMessage(byte[] msg) throws RedCLSProcesoErroneoException;

    void sendMessageFractionated(RedCLSConnectionPinPad connectionPinPad, String mensaje, int pleMessageLength) throws RedCLSProcesoErroneoException;

    void cleanQueue();
}
