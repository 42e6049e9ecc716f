/*
 * Connects to a USB pin pad and exchanges framed messages with it over bulk transfers, reporting
 * the outcome through the pin pad interface's callbacks. connectWithDevice picks the first
 * matching device, and either asks the user for permission or claims an interface directly. When
 * permission is granted later, permissionReceiver does the claim and reports. claimUsbInterface
 * fills the shared connection and endpoint fields and registers detachReceiver, which closes the
 * connection when any USB device is detached. sendMessage, readStreamTimeOut and
 * waitResponseInString all use those fields, so they need a successful claim first.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

public class RedCLSConnectionPinPadUsb implements RedCLSConnectionPinPad {

    private RedCLSConfigurationPinPadData pinPadConfiguration;
    /**
     * Open device handle, or null when nothing is claimed; isDeviceConnected and every transfer
     * method read it.
     */
    UsbDeviceConnection connection = null;
    /**
     * Bulk IN and OUT endpoints of the claimed interface. They are set by claimUsbInterface and
     * are only meaningful while connection is non-null.
     */
    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;
    private BroadcastReceiver permissionReceiver = null;
    private BroadcastReceiver detachReceiver = null;
    /**
     * Created on the first permission request and reused after that, so permissionReceiver
     * callbacks run on this thread rather than the main thread.
     */
    private HandlerThread handlerThread = null;
    private RedCLSPinPadInterface pinPadInterface;

    public RedCLSConnectionPinPadUsb(RedCLSPinPadInterface pinPadInterface, RedCLSConfigurationPinPadData configuration) {
        this.pinPadInterface = pinPadInterface;
        this.pinPadConfiguration = configuration;
        // Handles the reply to requestUsbPermission and unregisters itself at the end, so one
        // registration serves one permission answer.
        this.permissionReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("es.lorlavan.paysys.USB_PERMISSION".equals(action)) {
                    // Locks the anonymous receiver object, not the outer connection object.
                    synchronized (this) {
                        Log.d("mPOSLOG_permissionUsbReceiver", "Permiso autorizado para la comunicación USB");
                        Log.d("mPOSLOG_permissionUsbReceiver", "Permiso autorizado para la comunicación USB");

                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device != null) {
                                // is permitted
                                UsbManager manager = (UsbManager) RedCLSConnectionPinPadUsb.this.pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
                                // claimUsbInterface returns true on failure, and in that case it
                                // has already left connection null or closed it, so the result is
                                // decided by isDeviceConnected below.
                                if (claimUsbInterface(manager, device)) {
                                    if (connection != null) {
                                        connection.close();
                                    }
                                }
                                if (isDeviceConnected()) {
                                    Log.d("mPOSLOG_isDeviceConnected()", "conexion pinpad realizada");
                                    RedCLSConnectionPinPadUsb.this.pinPadInterface.conexionPinPadRealizada();
                                } else {
                                    Log.d("mPOSLOG_isDeviceConnected()", "pinpadNoEncontrado");
                                    RedCLSConnectionPinPadUsb.this.pinPadInterface.pinPadNoEncontrado();
                                }
                            }
                        } else {
                            // On denial the device string is only checked against the expected
                            // UsbDevice toString layout before logging. A null device throws
                            // inside the try and ends in the second log message.
                            try {
                                TpvLibUtils.validate(device.toString(), "UsbDevice\\[mName=(\\S)*,mVendorID=(\\S)*,mProductID=(\\S)*,mClass=(\\S)*,mSubclass=(\\S)*,mProtocol=(\\S)*,mManufacturerName=(\\S)*,mProductName=(\\S)*,mVersion=(\\S)*,mSerialNumber=(\\S)*,mConfigurations=\\[([^\\t\\x0B\\f\\r\\]])*]{1}");

                                Log.d("mPOSLOG_TpvLibUtils.validate", "Permiso denegado para la comunicación USB" + device);
                            } catch (Exception e) {
                                // Si no ha pasado la validación simplemente mostramos el siguiente mensaje de error
                                Log.d("mPOSLOG_TpvLibUtils.validate", "No se ha podido validar el dispositivo");
                            }
                        }
                        RedCLSConnectionPinPadUsb.this.pinPadInterface.getContext().unregisterReceiver(permissionReceiver);
                    }
                }
            }
        };
        // Closes the connection when any device is detached, without checking that it is the pin
        // pad, then unregisters itself. claimUsbInterface registers it again on the next
        // successful claim.
        this.detachReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                final UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                try {
                    TpvLibUtils.validate(device.toString(), "UsbDevice\\[mName=(\\S)*,mVendorID=(\\S)*,mProductID=(\\S)*,mClass=(\\S)*,mSubclass=(\\S)*,mProtocol=(\\S)*,mManufacturerName=(\\S)*,mProductName=(\\S)*,mVersion=(\\S)*,mSerialNumber=(\\S)*,mConfigurations=\\[([^\\t\\x0B\\f\\r\\]])*]{1}");
                } catch (Exception e) {
                    Log.w("RedCLSConnectionPinPadUsb", "No se ha podido validar el dispositivo");
                }
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                    synchronized (this) {
                        if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                            Log.i("RedCLSConnectionPinPadUsb", "Device disconnected");
                            closeConnection();
                            RedCLSConnectionPinPadUsb.this.pinPadInterface.getContext().unregisterReceiver(detachReceiver);
                        }
                    }
                }
            }
        };
    }


    public void sendMessageFractionated(RedCLSConnectionPinPad pinPadConnection, String paso1, int tamanioBloqueEnvio) {

    }

    /**
     * Cierra la conexión USB
     */
    public int closeConnection() {
        // Returns 0 only when a connection existed and permissionReceiver was still registered.
        // Otherwise it returns -1, but the connection is still closed and nulled whenever it
        // existed. After a permission answer the receiver has already unregistered itself, so
        // unregisterReceiver throws IllegalArgumentException here, which is swallowed, and the
        // result is -1.
        int ret = -1;


        if (connection != null) {
            connection.close();
            connection = null;

            try {
                pinPadInterface.getContext().unregisterReceiver(permissionReceiver);
                ret = 0;
            } catch (IllegalArgumentException e) {

            }
        }
        return ret;
    }

    public void cleanQueue() {
        Log.d("CreanQueue", "cleanqueue");

    }

    /**
     * Picks the first listed device that either has the COMM class or is per-interface with the
     * vendor id 4554. Without permission it requests it and reports not found right away, and the
     * real result arrives later through permissionReceiver. With permission it claims the device
     * and reports through connectWithUsbDevice.
     */
    public void connectWithDevice() {
        try {
            UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList;

            // Visualiza los diferentes dispositivos USB conectados.
            deviceList = usbManager.getDeviceList();
            Log.d("mPOSLOG_connectWithDevice", "num dispositivos disponibles: " + deviceList.size());
            // Nos recorre todos los dispositivos conectados
            if (deviceList.size() >= 1) {

                Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                UsbDevice device = null;

                while (deviceIterator.hasNext()) {
                    device = deviceIterator.next();
                    if ((device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) || (device.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE && device.getVendorId() == 4554)) {
                        Log.d("mPOSLOG_dispositivoCfwriteToFileonnect", getPinPadName() + " - " + device.getDeviceClass());
                        // Posible pinPad detectado
                        break;
                    }
                    // Clearing device on each miss means it is non-null after the loop only when
                    // the break was taken.
                    device = null;

                }


                // If no device matched in the loop, device is null and no pin pad is reported.
                if (device == null) {
                    pinPadInterface.pinPadNoEncontrado();
                } else if (!usbManager.hasPermission(device)) {
                    // add request.
                    requestUsbPermission(usbManager, device);
                    pinPadInterface.pinPadNoEncontrado();
                } else {
                    // We already have permission
                    if (device != null && device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) {

                        connectWithUsbDevice(usbManager, device);

                    } else if (device != null && device.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE) {
                        // connectWithUsbDevice runs once for each COMM-class interface. Each call
                        // closes and re-claims from scratch, so each one fires its own callback.
                        for (int k = 0; k < device.getInterfaceCount(); k++) {

                            if (device.getInterface(k).getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                                connectWithUsbDevice(usbManager, device);
                            }
                        }

                    } else {
                        pinPadInterface.pinPadNoEncontrado(); // El dispositivo no está conectado
                    }
                }
            } else {
                // Conexion USB no realizada
                Log.d("mPOSLOG_pinpadNoEncontrado", "No PinPad detected for connection");
                pinPadInterface.pinPadNoEncontrado();
            }
        } catch (NoClassDefFoundError e) {
            Log.d("mPOSLOG_CannotConnectUSB", "ENABLE BLUETOOTH");
        }


    }

    /**
     * Returns null while disconnected, so the discovery logs show "null" before a claim.
     */
    private String getPinPadName() {
        return isDeviceConnected() ? pinPadConfiguration.getName() : null;
    }

    public RedCLSConfigurationPinPadData getConfigurationPinPad() {
        return pinPadConfiguration;
    }


    public boolean isDeviceConnected() {
        // A handle whose file descriptor is -1 counts as disconnected even if the object exists.
        return connection != null && connection.getFileDescriptor() != -1;
    }

    /**
     * Reads one transfer and asks the PUP processing manager whether it is a positive block
     * confirmation. The timeout from readStreamTimeOut propagates to the caller.
     */
    private boolean readConfirmation() throws RedCLSProcesoErroneoException, TimeoutException {
        byte[] msg = readStreamTimeOut();

        RedCLSPupUtils.recuperaStringPosiciones(msg, 0, 5);
        return RedCLSPupProcessingManager.isConfirmation(msg);
    }


    /**
     * Unlike connectWithDevice, only the COMM device class qualifies here, with no vendor check.
     * When a device qualifies, this method also claims it as a side effect.
     */
    public boolean isUsbConnected() {
        UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList;
        UsbDevice device = null;
        // Visualiza los diferentes dispositivos USB conectados.
        deviceList = usbManager.getDeviceList();
        Log.d("mPOSLOG_isUsbConnected", "num ispositivos conectados: " + deviceList.size());
        Logger.writeToFile("Dispositivos usb conectados: " + deviceList.size());

        // Nos recorre todos los dispositivos conectados
        boolean encontrado = false;
        if (deviceList.size() >= 1) {
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            device = null;
            // After the loop, device holds the matching device or, if none matched, the last one
            // listed; the return expression re-checks the class for that reason.
            while (deviceIterator.hasNext() && !encontrado) {
                device = deviceIterator.next();
                Log.d("mPOSLOG_dispositivo detectado", getPinPadName() + " - " + device.getDeviceClass());
                if (device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) {
                    Log.d("mPOSLOG_dispositivo tipoUSB", "" + getPinPadName());
                    encontrado = true; // Posible pinPad detectado
                    break;
                }
            }
            // Returns true only after a successful claim of a COMM class device with permission,
            // which leaves connection open and claimed. With no devices at all it returns false.
            return device != null && (device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) && usbManager.hasPermission(device) && !claimUsbInterface(usbManager, device);
        }
        // Conexión USB no realizada
        return false;
    }


    /**
     * Performs a single bulk read of up to 9999 bytes, with the configured user timeout in
     * milliseconds. The whole 9999-byte array is returned whatever the read count, so parsers
     * depend on the message framing rather than on the array length. A result of -1, which covers
     * timeouts and other failures, becomes a TimeoutException.
     */
    public byte[] readStreamTimeOut() throws TimeoutException {

        byte[] msgAux2 = new byte[9999];
        int haveRead = connection.bulkTransfer(inEndpoint, msgAux2, msgAux2.length, pinPadConfiguration.getTimeOutUser());
        if (haveRead == -1) {
            throw new TimeoutException("readStreamTimeOut: TimeOut (" + pinPadConfiguration.getTimeOutUser() + ")ms en la lectura vencido.");
        }

        Log.d("MSG recibido", RedCLSPupUtils.recuperaMsgSinCabeceras(msgAux2));
        Logger.writeToFile("MSG recibido: " + RedCLSPupUtils.recuperaMsgSinCabeceras(msgAux2));

        return msgAux2;
    }

    /**
     * Reads one transfer and turns it into a response string through the PUP processing manager,
     * using this pin pad's configuration.
     */
    public String waitResponseInString() throws RedCLSProcesoErroneoException, TimeoutException {
        byte[] msg;
        msg = readStreamTimeOut();
        return RedCLSPupProcessingManager.responseProcess(pinPadConfiguration, msg);
    }

    /**
     * Messages longer than the pin pad buffer are split. Each block is sent with a non-final
     * marker and must be confirmed before the next is sent, while the last block is sent without
     * waiting. Any write failure, negative confirmation or confirmation timeout becomes a
     * RedCLSProcesoErroneoException with code 1009.
     */
    public void sendMessage(byte[] msg) throws RedCLSProcesoErroneoException {
        Log.d("MSG Enviado", RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
        Logger.writeToFile("MSG Enviado: " + RedCLSPupUtils.recuperaMsgSinCabeceras(msg));

        // The first five characters give the message type, which is used only in the final chunk
        // log.
        String type = RedCLSPupUtils.recuperaStringPosiciones(msg, 0, 5);
        Log.i("RedCLSConectionPinPad", "Enviando...");
        if (msg.length > pinPadConfiguration.getSizeBufferPinPad()) { // Fraccionar envio de mensajes
            // The headers are stripped and the body is re-encoded in ISO-8859-1, which maps each
            // byte to one char, so the byte/String round trips below keep the body unchanged.
            byte[] msgAux = RedCLSPupUtils.recuperaMsgSinCabeceras(msg).getBytes(StandardCharsets.ISO_8859_1);
            boolean finalMsg = false; // Cabecera de no final
            byte[] msgAux2;
            int chunkCounter = 1;

            while (!finalMsg) {
                // Chunk payload equals the buffer size minus the header and CRC length, and the
                // buffer must exceed that length or the array size goes negative. Example with
                // buffer 100 and header length 10: a 250-byte body is sent as 90, then 90, then a
                // final 70 (since 70+10 is not above 100), and the log reports 3 pieces.
                if ((msgAux.length + RedCLSPupUtils.longitudCabecerasYCrc()) > pinPadConfiguration.getSizeBufferPinPad()) {
                    msgAux2 = new byte[pinPadConfiguration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
                    System.arraycopy(msgAux, 0, msgAux2, 0, msgAux2.length);

                    msgAux2 = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(msgAux2, StandardCharsets.ISO_8859_1), true); // Creamos el buffer de envio con las cabeceras y fin de sección
                    int haveWrite = connection.bulkTransfer(outEndpoint, msgAux2, msgAux2.length, pinPadConfiguration.getTimeOutUser());

                    if (haveWrite < 0) {
                        throw new RedCLSProcesoErroneoException("Problem writing msg in destination device", 1009);
                    }

                    chunkCounter++;

                    // The remainder starts right after the bytes just sent. Its length is the body
                    // length minus the payload size, for example 250 - 100 + 10 = 160.
                    byte[] remaining = new byte[msgAux.length - pinPadConfiguration.getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc()];
                    System.arraycopy(msgAux, pinPadConfiguration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc(), remaining, 0, remaining.length);

                    try {
                        // The next block is not sent until the device acknowledges this one, which
                        // keeps the device's buffer from overflowing.
                        boolean blockConfirmed = readConfirmation();
                        if (blockConfirmed) {
                            Log.i("RedCLSConectionPinPad", "confirmacion = true");
                        } else {
                            Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                            throw new RedCLSProcesoErroneoException("RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.", 1009);
                        }
                    } catch (TimeoutException e) {
                        Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                        throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
                    }
                    msgAux = remaining;


                } else { // Envio del final de la trama
                    msgAux2 = new byte[msgAux.length];
                    System.arraycopy(msgAux, 0, msgAux2, 0, msgAux2.length);
                    // The false flag marks this block as the end of the message. It is the only
                    // block that gets no confirmation read.
                    msgAux2 = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(msgAux2, StandardCharsets.ISO_8859_1), false); // Creamos el buffer de envio con las cabeceras y fin de sección
                    int haveWrite = connection.bulkTransfer(outEndpoint, msgAux2, msgAux2.length, pinPadConfiguration.getTimeOutUser());

                    if (haveWrite < 0) {
                        throw new RedCLSProcesoErroneoException("Problem writing msg in destination device", 1009);
                    }
                    Log.d("mPOSLOG_redCLSConectionPinPad", "Envio:" + type + " divido en " + chunkCounter + " trozos.");
                    finalMsg = true;
                }
            }


        } else {

            if (connection != null) {
                // A message that fits the buffer is sent as given, headers included, in a single
                // transfer.
                int haveWrite = connection.bulkTransfer(outEndpoint, msg, msg.length, pinPadConfiguration.getTimeOutUser());

                if (haveWrite < 0) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Problem writing msg in destination device");
                }
            } else {
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Device not connected");
            }

        }

    }

    /**
     * Claims the device and then reports success or not found, depending on whether a usable
     * handle is left.
     */
    private void connectWithUsbDevice(UsbManager usbManager, UsbDevice device) {
        if (claimUsbInterface(usbManager, device)) {
            if (connection != null) {
                connection.close();
            }
        }
        if (isDeviceConnected()) {
            Log.d("mPOSLOG_connectWithUsbDevice", device.getDeviceId() + " : conexionPinPadRealizada");
            pinPadInterface.conexionPinPadRealizada();
        } else {
            Log.d("mPOSLOG_connectWithUsbDevice", device.getDeviceId() + " : pinPadNoEncontrado");
            pinPadInterface.pinPadNoEncontrado();
        }
    }


    /* Devuelve true si no se ha podido abrir y reservar una interfaz con endpoints bulk de entrada y salida */
    private boolean claimUsbInterface(UsbManager usbManager, UsbDevice device) {

        boolean forTestLocalCommunication = false;
        // Any earlier handle is released first, so a failed claim always leaves connection null.
        if (connection != null) {
            connection.close();
        }
        connection = null;

        for (int interfaceIndex = 0; interfaceIndex < device.getInterfaceCount(); interfaceIndex++) {

            UsbInterface intf = device.getInterface(interfaceIndex);
            // The endpoints are reset for each interface so that a pair is never mixed across
            // interfaces.
            inEndpoint = null;
            outEndpoint = null;

            Log.d("mPOSLOG_detectUsbEndPointFromPinPad", "busqueda de dispositivo, interfaz: " + intf.getInterfaceClass());
            for (int endPointIndex = 0; endPointIndex < intf.getEndpointCount(); endPointIndex++) {

                if (intf.getEndpoint(endPointIndex).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) { // use if bulk endpoint

                    if (intf.getEndpoint(endPointIndex).getDirection() == UsbConstants.USB_DIR_OUT) {  // use if out endpoint (pc->device)
                        outEndpoint = intf.getEndpoint(endPointIndex);
                    } else if (intf.getEndpoint(endPointIndex).getDirection() == UsbConstants.USB_DIR_IN) {   //use if in endpoint (device->PC)
                        inEndpoint = intf.getEndpoint(endPointIndex);
                    }
                }
            }


            if (inEndpoint == null || outEndpoint == null) {
                continue;
            } else {
                connection = usbManager.openDevice(device);
                /*Bloqueo del puerto en modo exclusivo mediante connection.claimInterface(intf, true)*/
                if (!(connection != null && ((forTestLocalCommunication) || connection.claimInterface(intf, true)))) {
                    if (connection == null) {
                        Log.d("mPOSLOG_connectioNull", "No se ha podido abrir el dispositivo a pesar de tener epIn y epOut");
                    } else {
                        Log.d("mPOSLOG_claimInterface", "No se ha podido realizar el acceso exclusivo al dispositivo");
                        connection.close();
                        connection = null;
                    }
                    // Error when opening the communication with USB
                    return true;
                } else {
                    break;
                }
            }
        }
        // When no interface had both endpoints, connection is still null and the result is true.
        if (connection != null) {
            registerDetachReceiver();
            return false;
        }
        return true;
    }

    private void registerDetachReceiver() {
        Context context = pinPadInterface.getContext();
        try {
            // Unregistering first keeps detachReceiver from being registered twice across repeated
            // claims. The IllegalArgumentException thrown when it was not registered is ignored.
            context.unregisterReceiver(detachReceiver);
        } catch (IllegalArgumentException e) {
        }
        context.registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
    }

    /*solicita permiso al usuario para poder usar el puerto USB*/
    private void requestUsbPermission(UsbManager usbManager, UsbDevice device) {
        // Registers permissionReceiver for the custom permission action and then asks UsbManager
        // to show the permission prompt. The answer arrives as a broadcast of that action,
        // carrying the device and the granted flag.
        PendingIntent permissionIntent = null;

        IntentFilter filter = new IntentFilter();
        filter.addAction("es.lorlavan.paysys.USB_PERMISSION");

        // Handler para recibir los mensajes en otro thread
        if (handlerThread == null) {
            handlerThread = new HandlerThread("Handler");
            handlerThread.start();
        }

        // Extraer el Looper del thread
        Looper h = handlerThread.getLooper();

        // Creamos un nuevo handler usando este looper
        Handler handler = new Handler(h);

        try {
            // Only broadcasts from senders holding "permission.ALLOW_BROADCAST" are delivered, and
            // onReceive runs on the handler thread, not the main thread.
            pinPadInterface.getContext().registerReceiver(permissionReceiver, filter, "permission.ALLOW_BROADCAST", handler);
            // Request code 0 with the same action means that repeated calls reuse a matching
            // PendingIntent.
            permissionIntent = PendingIntent.getBroadcast(pinPadInterface.getContext(), 0, new Intent("es.lorlavan.paysys.USB_PERMISSION"), 0);
            usbManager.requestPermission(device, permissionIntent);
        } catch (Exception e) {
            // Any failure while registering or requesting is only logged, so the caller has
            // already reported not found and receives no further callback.
            Log.w("InterruptedException", e.getMessage() + "");
        }
    }

}
