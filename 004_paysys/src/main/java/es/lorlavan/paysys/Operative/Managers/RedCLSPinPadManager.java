/*
 * Coordinates a card pin pad and a remote payment service. The card operations send numbered
 * messages to the pin pad over Bluetooth, USB or Wi-Fi, forward the pin pad's replies to the
 * service as XML requests, and relay the service's answers back until the transaction ends.
 * connectWithPinPad and then inicializarPinPad must run first, because they create tpvpcConnection
 * and tpvpcGenerator. During a transaction the private methods share expectedMsgIds,
 * displayMessage, arcCode, dccSelection and the transaction identifiers that decide reversals.
 * Reads authorized offline are stored under offlineDir and uploaded when a later initialization
 * allows offline use; cerrarConexiones, also run on a Bluetooth disconnect, tears everything down.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadBluetooth;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadUsb;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadWifi;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConstantes;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.SendOfflineFilesTask;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance serves one pin pad. The constructor is the only code that starts handlerThread and
 * registers bluetoothReceiver, and cerrarConexiones quits that thread and unregisters the
 * receiver, so disconnect notifications do not come back on the same instance after closing. The
 * public methods run their exchanges on the caller's thread and block it, including Thread.sleep
 * pauses of up to 55 seconds after a software update.
 */
public class RedCLSPinPadManager {
    private final String logTag = this.getClass().getName();
    /**
     * Service client created by connectWithPinPad. sendITPVPCRequest and reverseOperation use it,
     * and inicializarPinPad hands it the generator, so connectWithPinPad has to run before
     * inicializarPinPad.
     */
    private RedCLSiTPVPCConection tpvpcConnection;
    /**
     * Builds every XML request for the service and holds the session id. Its null check is the
     * initialization flag: operativaConTarjeta and lecturaTarjetaPrivada answer 1013 while it is
     * null, inicializarPinPad sets it after a valid 2010 reply, and cerrarConexiones clears it.
     */
    private RedCLSiTPVPCGeneration tpvpcGenerator;
    /**
     * One list reused by most pin-pad exchanges as the set of acceptable reply ids. Most callers
     * clear it and then add the id they wait for, because a leftover id from the previous exchange
     * would otherwise also be accepted.
     */
    private ArrayList<Integer> expectedMsgIds = new ArrayList();
    /**
     * App-specific external directory where offline records are written and from which
     * sendOfflineFiles uploads every file it lists.
     */
    private File offlineDir;
    /**
     * Attempt limit shared by readExpectedMessage, sendAndWaitForResponse and
     * sendFractionatedWithRetry; with 3, a third timeout or unexpected reply ends the exchange
     * with an error.
     */
    private int maxRetries = 3;
    /**
     * Supplies the Android Context and the user's choices of DCC currency and deferred payment.
     * Its context has to be an Activity when handleOfflineTransaction requests storage
     * permissions.
     */
    private RedCLSPinPadInterface callback;
    /**
     * Transport chosen in the constructor. It also owns the configuration object whose PUP version
     * and buffer size inicializarPinPad updates from the pin pad's 2010 reply.
     */
    private RedCLSConnectionPinPad pinPadConnection;
    /**
     * Currency code sent with every transaction request; setTermData sets it from the terminal
     * data, or to 978 when that currency is null.
     */
    private int currencyCode;
    /**
     * Text of the latest 2010 reply read in inicializarPinPad; appendOfflineRecord writes it as
     * the first entry of each new offline file.
     */
    private String initMessage;
    /**
     * File that offline records are appended to. inicializarPinPad sets it when external storage
     * is writable, and appendOfflineRecord replaces it when the record count passed in is 10 or
     * more.
     */
    private File offlineFile;
    /**
     * Copied from the init response by buildInitResponse. Together with a missing network
     * connection it routes card reads to handleOfflineTransaction instead of the service.
     */
    private boolean canOperateOffline;
    /**
     * Hex text from MensajeSalida, stored when the service answers Accion 10 with DatosVisor.
     * processSignatureAndReply sends it to the pin pad through sendEndOfOperation, which resets it
     * to null after a successful exchange; while it is null sendEndOfOperation builds a MSG0070
     * instead.
     */
    private String displayMessage;
    private RedCLSTerminalData terminalData = null;
    /**
     * ARC value extracted by analizarTagEmv8AARC from a service MsgPinPad; when non-null it is
     * added to the result as an ARC field. operativaConTarjeta resets it at the start of each
     * transaction.
     */
    private String arcCode = null;
    /**
     * DCC data filled by loadDccSelection. operativaConTarjeta resets it to null, and when it is
     * set and marked as a DCC operation at the end, the response is built by
     * buildDccOperativeResponse.
     */
    private RedCLSDccSelectionData dccSelection = null;
    /**
     * rtsId, orderNumber, transactionState and transactionResult describe the transaction the
     * service is handling. They are copied from service replies, read by sendAndWaitForResponse
     * and reverseOperation to decide whether an authorized transaction must be cancelled, and
     * emptied by clearTransactionFields.
     */
    private String rtsId = "";
    private String orderNumber = "";
    private String transactionState = "";
    private String transactionResult = "";
    /**
     * Background thread whose looper runs bluetoothReceiver; cerrarConexiones quits it.
     */
    private HandlerThread handlerThread;

    /**
     * Registers for Bluetooth link and adapter broadcasts, picks the transport and resolves the
     * offline directory. It neither connects nor initializes the pin pad; connectWithPinPad and
     * inicializarPinPad do that.
     */
    public RedCLSPinPadManager(RedCLSPinPadInterface pinPadInterface, RedCLSConfigurationPinPadData configuration, RedCLSTerminalData terminalData) {
        this.callback = pinPadInterface;
        // setTermData runs first so currencyCode is set before any request can be built.
        this.setTermData(terminalData);
        // The receiver gets a Handler on this thread, so onReceive, including the cerrarConexiones
        // call on a disconnect, runs there rather than on the main thread.
        this.handlerThread = new HandlerThread("Handler");
        this.handlerThread.start();
        Looper looper = this.handlerThread.getLooper();
        Handler handler = new Handler(looper);

        try {
            // bluetoothReceiver is a field initializer, so it already exists when the constructor
            // body registers it. Each call adds one action for the same receiver and requires
            // senders to hold permission.ALLOW_BROADCAST. A failure is only logged, and the
            // manager then works without disconnect handling.
            this.callback.getContext().registerReceiver(this.bluetoothReceiver, new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED"), "permission.ALLOW_BROADCAST", handler);
            this.callback.getContext().registerReceiver(this.bluetoothReceiver, new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED"), "permission.ALLOW_BROADCAST", handler);
            this.callback.getContext().registerReceiver(this.bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"), "permission.ALLOW_BROADCAST", handler);
        } catch (Exception e) {
            Log.w("Exception Registering receivers", "Cannot register bluetooth receiver");
        }

        // 0 selects Bluetooth, 1 USB and 2 Wi-Fi; any other value leaves pinPadConnection null.
        // Only the Bluetooth transport is given this manager.
        switch (configuration.getPhysicalConnection()) {
            case 0:
                this.pinPadConnection = new RedCLSConnectionPinPadBluetooth(pinPadInterface, configuration, this);
                break;
            case 1:
                this.pinPadConnection = new RedCLSConnectionPinPadUsb(pinPadInterface, configuration);
                break;
            case 2:
                this.pinPadConnection = new RedCLSConnectionPinPadWifi(pinPadInterface, configuration);
        }

        // Resolves the mPosOfflineOperations subdirectory of app-specific external storage; the
        // result backs offlineFile, buildOfflineFileName and sendOfflineFiles.
        this.offlineDir = this.callback.getContext().getExternalFilesDir("mPosOfflineOperations");
    }

    /**
     * Reads the pin pad's answer to the MSG1000 sent by lecturaTarjetaPrivada and turns it into a
     * response without contacting the service. Refusals are returned inside the response object
     * instead of being thrown; a failed read throws 1009 from readExpectedMessage.
     */
    private RedCLSReadPrivateCardResponse readPrivateCard() throws RedCLSProcesoErroneoException {
        // readExpectedMessage sends nothing: it only reads until one of these ids arrives, at most
        // maxRetries messages.
        ArrayList<Integer> expectedList = new ArrayList<>();
        expectedList.add(10);
        expectedList.add(200);
        expectedList.add(100);
        byte[] msg = this.readExpectedMessage(expectedList);
        String xml = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), msg);
        int estadoVic = getMessageId(xml);
        RedCLSReadPrivateCardResponse readPrivateCardResponse;
        // Id 10 carries the pista1 and pista2 tracks. It is accepted only when isCardEncrypted
        // returns true, which happens when the cifrado field is 0; isCardEncrypted also sends a
        // MSG0020 first.
        if (estadoVic == 10) {
            if (this.isCardEncrypted(xml)) {
                String track1 = RedCLSXmlParser.parserCampoRespuesta(xml, "pista1");
                String track2 = RedCLSXmlParser.parserCampoRespuesta(xml, "pista2");
                String contactless = RedCLSXmlParser.parserCampoRespuesta(xml, "contactless");
                // Capture modes 1 and 4 are refused with 1024; any other value, for example 3, is
                // parsed with Integer.valueOf and returned with both tracks. A missing contactless
                // field throws NullPointerException from requireNonNull.
                if (!Objects.requireNonNull(contactless).equalsIgnoreCase("1") && !contactless.equalsIgnoreCase("4")) {
                    readPrivateCardResponse = new RedCLSReadPrivateCardResponse(Integer.valueOf(contactless), track1, track2, true);
                } else {
                    readPrivateCardResponse = new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Modo de captura de tarjeta no válido", 1024));
                }
            } else {
                readPrivateCardResponse = new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no privada", 1024));
            }
        } else if (estadoVic == 200) {
            try {
                // Id 200 first gets a MSG0210 with 1; a send failure is only logged, so the card
                // data is still returned.
                byte[] msgToSend200 = RedCLSPupGenerationManager.MSG0210(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                this.pinPadConnection.sendMessage(msgToSend200);
            } catch (RedCLSProcesoErroneoException e) {
                Log.w(this.logTag, "Can't put PinPad down");
            }

            int chipData;
            // cifradotarjeta 0 gives a response with mode 1, the card number and expiry; any other
            // value is refused as Tarjeta no privada.
            chipData = Integer.valueOf(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(xml, "cifradotarjeta")));
            if (chipData == 0) {
                String numtarjeta = RedCLSXmlParser.parserCampoRespuesta(xml, "numerotarjeta");
                String caducidad = RedCLSXmlParser.parserCampoRespuesta(xml, "caducidad");
                readPrivateCardResponse = new RedCLSReadPrivateCardResponse(1, true, numtarjeta, caducidad);
            } else {
                readPrivateCardResponse = new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no privada", 1024));
            }
        } else if (estadoVic == 100) {
            String estado = RedCLSXmlParser.parserCampoRespuesta(xml, "estado");
            // estado is compared as text, so only exactly 0002 counts as cancellation (1005); a
            // value such as 2 or 0001 ends as Tarjeta no válida.
            if (estado.equals("0002")) {
                readPrivateCardResponse = new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Operación cancelada", 1005));
            } else {
                readPrivateCardResponse = new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
            }
        } else {
            // Reached when the id parsed from the XML differs from the header id
            // readExpectedMessage accepted, for example -1 from getMessageId.
            readPrivateCardResponse = new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
        }

        return readPrivateCardResponse;
    }

    /**
     * Reads the card message that follows a 1010 and drives the rest of the transaction. The
     * result is service XML, the card's own XML when offline, or text joined with ||: mode, track1
     * and track2 for encrypted track reads, or 1, number and expiry for unencrypted 200 reads.
     * operativaConTarjeta interprets that result; paths that set nothing return null, which ends
     * there as error 1008.
     */
    private String processCardTransaction(RedCLSOperativeWithCardData data) throws RedCLSProcesoErroneoException {
        String respuestaiTPVPC0010 = null;
        ArrayList<Integer> expectedList = new ArrayList<>();
        expectedList.add(100);
        expectedList.add(10);
        expectedList.add(102);
        expectedList.add(200);
        byte[] msg0010 = this.readExpectedMessage(expectedList);
        String xml = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), msg0010);
        Log.d("MSG recibido", RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010));
        String tagEmv = null;

        // Dispatches on the id parsed from the XML: 10 carries tracks, 100 and 102 carry an estado
        // code, and 200 carries cifradotarjeta with the card number.
        switch (getMessageId(xml)) {
            case 10:
                // For a 10, a true isCardEncrypted returns the tracks directly; otherwise the read
                // goes offline or to handleActionResponse.
                if (this.isCardEncrypted(xml)) {
                    String track1 = RedCLSXmlParser.parserCampoRespuesta(xml, "pista1");
                    String track2 = RedCLSXmlParser.parserCampoRespuesta(xml, "pista2");
                    String contactless = RedCLSXmlParser.parserCampoRespuesta(xml, "contactless");
                    if (Objects.requireNonNull(contactless).equalsIgnoreCase("1")) {
                        throw new RedCLSProcesoErroneoException("Modo de captura de tarjeta no válido", 1024);
                    } else if (contactless.equalsIgnoreCase("4")) {
                        throw new RedCLSProcesoErroneoException("Modo de captura de tarjeta no válido", 1024);
                    } else {
                        // Example: contactless 2 with tracks A and B gives 2||A||B.
                        tagEmv = contactless + "||" + track1 + "||" + track2;
                    }
                } else {
                    // Offline handling is used only when buildInitResponse allowed it and
                    // hasConnection reports no network; the card's own XML is then the result.
                    if (this.canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(this.callback.getContext())) {
                        this.handleOfflineTransaction(data, msg0010);
                        tagEmv = xml;
                    } else {
                        tagEmv = this.handleActionResponse(msg0010, data);
                    }
                }
                break;
            case 100:

                // estado 1, 2 and 3 abort with specific codes, 0 and 4 continue, and any other
                // value leaves tagEmv null.
                int estado100 = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(xml, "estado")));

                switch (estado100) {
                    case 1:
                        throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                    case 2:
                        throw new RedCLSProcesoErroneoException("0100 - Operación cancelada", 1005);
                    case 3:
                        throw new RedCLSProcesoErroneoException("0100 - Aplicación incorrecta", 1025);
                    case 0:
                    case 4:
                        if (this.canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(this.callback.getContext())) {
                            this.handleOfflineTransaction(data, msg0010);
                            tagEmv = xml;
                        } else {
                            // The first request for a 100 passes a null action; the Accion field
                            // of the service reply decides the next step.
                            respuestaiTPVPC0010 = this.sendITPVPCRequest(
                                    "trataOperacionPinPad", "datosOperXML",
                                    this.tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(
                                            null,
                                            RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(),
                                            this.currencyCode, null),
                                    this.tpvpcGenerator.getIdSesion());

                            String ab;
                            ab = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Accion");
                            // A missing or non-numeric Accion returns the service reply as it is;
                            // numeric values other than 5, 6, 7, 16 and 20 leave tagEmv null.
                            if (ab != null && !ab.equals("") && RedCLSiTPVPCUtils.isNumeric(ab)) {
                                int accion = Integer.parseInt(ab);
                                switch (accion) {
                                    // Accion 5: the ARC comes from this reply's MsgPinPad, not
                                    // from the text processEmvResponse returns, and is appended to
                                    // that text when non-null.
                                    case 5:
                                        this.arcCode = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "MsgPinPad"));
                                        tagEmv = this.processEmvResponse(respuestaiTPVPC0010, data);
                                        if (this.arcCode != null) {
                                            tagEmv = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(tagEmv, "ARC", this.arcCode);
                                        }
                                        break;
                                    // Accion 6: MsgPinPad goes to the pin pad in a MSG1002, and
                                    // seleccionrealizada in its 1012 reply decides the flag; 1
                                    // sends true, anything else false, in a second request with
                                    // action 6. Accion 16 in that reply leads to the contactless
                                    // flow, any other or missing value to processEmvResponse.
                                    case 6: {
                                        String msg1000 = RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "MsgPinPad")));
                                        byte[] msg1002 = RedCLSPupGenerationManager.MSG1002(this.pinPadConnection.getConfigurationPinPad(), msg1000);
                                        expectedList.clear();
                                        expectedList.add(1012);
                                        byte[] respSM1002 = this.sendAndWaitForResponse(msg1002, expectedList);
                                        String xml1000 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respSM1002);
                                        boolean monedaTitular = getSelectionResult(xml1000) == 1;
                                        respuestaiTPVPC0010 = this.sendITPVPCRequest(
                                                "trataOperacionPinPad", "datosOperXML",
                                                this.tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(
                                                        6,
                                                        RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, "" + monedaTitular), this.tpvpcGenerator.getIdSesion());

                                        String action0011 = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Accion");
                                        if (action0011 != null && !action0011.equals("") && RedCLSiTPVPCUtils.isNumeric(action0011)) {
                                            int action0011int = Integer.parseInt(action0011);
                                            if (action0011int == 16) {
                                                tagEmv = this.processContactlessTransaction(respuestaiTPVPC0010, data);
                                            } else {
                                                tagEmv = this.processEmvResponse(respuestaiTPVPC0010, data);
                                            }
                                        } else {
                                            tagEmv = this.processEmvResponse(respuestaiTPVPC0010, data);
                                        }
                                        break;
                                    }
                                    // Accion 7 is DCC: loadDccSelection asks the callback for the
                                    // currency, processCurrencyResponse completes the exchange,
                                    // and then the ARC, when set, and the DCC fields are added.
                                    case 7: {
                                        String currencyAction100 = this.loadDccSelection(respuestaiTPVPC0010);
                                        String respuestaiTPVPC0100moneda = this.processCurrencyResponse(accion, msg0010, data, currencyAction100);
                                        if (this.arcCode != null) {
                                            respuestaiTPVPC0100moneda = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC0100moneda, "ARC", this.arcCode);
                                        }

                                        tagEmv = this.addDccFieldsToResponse(respuestaiTPVPC0100moneda, this.dccSelection);
                                        break;
                                    }
                                    // Accion 16 and 20 hand the reply to the contactless and
                                    // deferred-payment flows; for 20 the ARC left by earlier steps
                                    // is appended when non-null.
                                    case 16:
                                        tagEmv = this.processContactlessTransaction(respuestaiTPVPC0010, data);
                                        break;
                                    case 20:
                                        tagEmv = this.processDeferredPayment(respuestaiTPVPC0010, msg0010, data);
                                        if (this.arcCode != null) {
                                            tagEmv = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(tagEmv, "ARC", this.arcCode);
                                        }
                                }
                            } else {
                                tagEmv = respuestaiTPVPC0010;
                            }
                        }
                }

                break;
            case 102:

                // For a 102 only estado 1 is refused. Online, processEmvOfflineResponse checks the
                // card's 9F27 tag before contacting the service.
                int estado102 = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(xml, "estado")));

                if (estado102 == 1) {
                    throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                } else if (this.canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(this.callback.getContext())) {
                    this.handleOfflineTransaction(data, msg0010);
                } else {
                    tagEmv = this.processEmvOfflineResponse(msg0010, data);
                }
                break;
            case 200:
                // cifradotarjeta 0 returns 1, the number and the expiry joined with || without
                // contacting the service; other values go offline or to processAction0200.
                int chipData = Integer.valueOf(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(xml, "cifradotarjeta")));
                if (chipData == 0) {
                    String pan = RedCLSXmlParser.parserCampoRespuesta(xml, "numerotarjeta");
                    String caducidad = RedCLSXmlParser.parserCampoRespuesta(xml, "caducidad");
                    tagEmv = 1 + "||" + pan + "||" + caducidad;
                } else {
                    if (this.canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(this.callback.getContext())) {
                        this.handleOfflineTransaction(data, msg0010);
                        tagEmv = xml;
                    } else {
                        tagEmv = this.processAction0200(msg0010, data);
                    }
                }
                break;
            default:
                // Reached when the XML id is none of the four, for example -1 from getMessageId
                // when the XML has no numeric id.
                throw new RedCLSProcesoErroneoException("Mensaje recibido (" + getMessageId(xml) + ") no esperado, se esperaba un 0100 o 0200", 1009);
        }

        return tagEmv;
    }

    /**
     * Completes a service reply that may ask for a signature: a signature request in MsgPinPad is
     * forwarded to the pin pad, the returned signature (id 40) goes to the service, and that reply
     * becomes the result. A pending displayMessage is shown through sendEndOfOperation on both
     * branches. Every normal return clears the transaction fields.
     */
    private String processSignatureAndReply(String xml, RedCLSOperativeWithCardData data) throws RedCLSProcesoErroneoException {
        String action = RedCLSXmlParser.parserCampoRespuesta(xml, "Accion");
        String msgPinPad = RedCLSXmlParser.parserCampoRespuesta(xml, "MsgPinPad");
        // MsgPinPad qualifies when it begins with 0030 and is longer than four characters, or
        // begins with the eight-character prefix shown and is longer than nine. A MsgPinPad of
        // exactly 0030 is four characters long and does not qualify.
        if (action != null && action.equals(10) || msgPinPad != null && (msgPinPad.length() > 4 && msgPinPad.substring(0, 4).equals("0030") || msgPinPad.length() > 9 && msgPinPad.substring(0, 8).equals("30303330"))) {
            // The hex text is converted with hexToString and sent through MSGSWithoutHeaders; the
            // reply must carry id 40.
            byte[] msgToSend0030 = RedCLSPupGenerationManager.MSGSWithoutHeaders(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msgPinPad));
            this.expectedMsgIds.clear();
            this.expectedMsgIds.add(40);
            byte[] firma = this.sendAndWaitForResponse(msgToSend0030, this.expectedMsgIds);
            String respuesta = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), firma);
            String longitudFirma = RedCLSXmlParser.parserCampoRespuesta(respuesta, "longitudFirma");
            String respuestaiTPVPC;
            String indiceResto;
            String identificador;
            String datos;
            // A signature counts only when longitudFirma is present, not empty, not 0000 and not
            // zero once parsed. For example 0120 parses to 120 and is sent, while 000 passes the
            // text checks but parses to 0 and is skipped. A non-numeric value throws
            // NumberFormatException.
            if (longitudFirma != null && !longitudFirma.equalsIgnoreCase("") && !longitudFirma.equals("0000") && Integer.parseInt(longitudFirma) != 0) {
                // IdentificadorRTS is read from the <PinPad> element only, while DatosAdicionales
                // comes from the whole reply. A reply without <PinPad> makes indexOf return -1 and
                // substring throw.
                int inicioPinpad = xml.indexOf("<PinPad>");
                int finPinpad = xml.indexOf("</PinPad>");
                indiceResto = xml.substring(inicioPinpad, finPinpad + "</PinPad>".length());
                identificador = RedCLSXmlParser.parserCampoRespuesta(indiceResto, "IdentificadorRTS");
                datos = RedCLSXmlParser.parserCampoRespuesta(xml, "DatosAdicionales");
                // The signature goes to the service with action 10, together with the transaction
                // data, payment type and currency.
                String msg0101 = this.tpvpcGenerator.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(firma), identificador, data, data.getTipoPago(), this.currencyCode, datos, 10);
                respuestaiTPVPC = this.sendITPVPCRequest(
                        "trataOperacionPinPad", "datosOperXML",
                        msg0101, this.tpvpcGenerator.getIdSesion());
                // The pending display message reaches the pin pad only after the signature has
                // been sent to the service.
                if (this.displayMessage != null)
                    this.sendEndOfOperation(respuestaiTPVPC, RedCLSPupGenerationManager.MSGSWithoutHeaders(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(this.displayMessage)), data);
            } else {
                // Without a signature the original reply stays the result, after the pending
                // display message, if any, has been shown.
                if (this.displayMessage != null)
                    this.sendEndOfOperation(xml, RedCLSPupGenerationManager.MSGSWithoutHeaders(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(this.displayMessage)), data);
                respuestaiTPVPC = xml;
            }
            xml = respuestaiTPVPC;
        }

        // Runs on every normal return, even when MsgPinPad did not qualify, so afterwards
        // sendAndWaitForResponse no longer sees an authorized transaction and does not start
        // reverseOperation.
        this.clearTransactionFields();
        return xml;
    }

    /**
     * Sends one request to the service and returns its text. It refuses with 1004 when isConnected
     * reports no connectivity, and may adopt the session id of the reply.
     */
    private String sendITPVPCRequest(String method, String paramName, String request, String sessionId) throws RedCLSProcesoErroneoException {
        String response = "";
        if (RedCLSiTPVPCUtils.isConnected(this.callback.getContext())) {
            try {
                response = this.tpvpcConnection.peticioniTPVPC(method, paramName, request, sessionId);
                // With PUP version 16, an environment from getiEntorno other than 2, 4 and 7, and
                // no session id passed in, the reply's IdSesion becomes the generator's session
                // for later requests.
                if (this.pinPadConnection.getConfigurationPinPad().getPupVersion() == 16 && RedCLSConfigurationLibrary.getiEntorno() != 2 && RedCLSConfigurationLibrary.getiEntorno() != 7 && RedCLSConfigurationLibrary.getiEntorno() != 4 && (sessionId == null || sessionId.equals(""))) {
                    String IDSession = RedCLSXmlParser.parserCampoRespuesta(response, "IdSesion");
                    if (IDSession != null && !IDSession.equals("")) {
                        Log.d("mPOSLog", "NohaySession y la coge del xml: " + IDSession);
                        this.tpvpcGenerator.setIdSesion(IDSession);
                    }

                }
            } catch (RedCLSProcesoErroneoException ex) {
                // A 1010 error whose response text does not mention denegada first runs
                // reverseOperation, which cancels a matching authorized transaction, and then a
                // new 1010 with the same message is thrown; every other error is rethrown
                // unchanged.
                if (ex.getErrorCode() == 1010 && !response.toLowerCase().contains("denegada")) {
                    this.reverseOperation();
                    throw new RedCLSProcesoErroneoException(ex.getMessage() + "", 1010);
                }

                throw ex;
            }
        } else {
            throw new RedCLSProcesoErroneoException("No existe conectividad.", 1004);
        }

        return response;
    }

    /**
     * Handles online a track read that isCardEncrypted did not accept: the card message goes to
     * the service, and its Accion selects the follow-up flow 8, 9, 11, 12 or 21. Most flows send a
     * MSG0020 with 1 to the pin pad, make a second service request, react to Accion 17 or 10 in
     * that reply, and finish with processSignatureAndReply.
     */
    private String handleActionResponse(byte[] msg0010, RedCLSOperativeWithCardData data) throws RedCLSProcesoErroneoException {
        String tagEmv;
        byte[] msgToSend0020;
        String respuestaiTPVPC0010 = this.sendITPVPCRequest(
                "trataOperacionPinPad", "datosOperXML",
                this.tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(
                        null,
                        RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, null), this.tpvpcGenerator.getIdSesion());
        DebugLog.e(this.logTag + " lectura banda", "respuestaiTPVPC0010:" + respuestaiTPVPC0010);
        // A reply without the text Accion, or with an empty or non-numeric Accion, ends with error
        // 1010 from the last statement.
        if (respuestaiTPVPC0010.contains("Accion")) {
            String action = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Accion");
            if (action != null && !action.equals("") && RedCLSiTPVPCUtils.isNumeric(action)) {
                int accion = Integer.parseInt(action);
                switch (accion) {
                    // Accion 8: after the MSG0020, the card message is sent again with action 8.
                    case 8: {
                        msgToSend0020 = RedCLSPupGenerationManager.MSG0020(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                        this.pinPadConnection.sendMessage(msgToSend0020);
                        String respuestaiTPVPC0010_8 = this.sendITPVPCRequest(
                                "trataOperacionPinPad", "datosOperXML",
                                this.tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(
                                        accion,
                                        RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, null), this.tpvpcGenerator.getIdSesion());
                        Log.i(this.logTag, "Envio 0010 con acción 8");
                        DebugLog.e(this.logTag, "respuestaiTPVPC0010_8:" + respuestaiTPVPC0010_8);
                        // Accion 17 in the second reply ends the pin-pad dialogue through
                        // sendEndOfOperation; Accion 10 with DatosVisor stores MensajeSalida so
                        // processSignatureAndReply shows it. A missing Accion throws
                        // NullPointerException from requireNonNull.
                        if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_8, "Accion")).equals("17")) {
                            this.sendEndOfOperation(respuestaiTPVPC0010_8, msg0010, data);
                        } else if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_8, "Accion")).equals("10") && respuestaiTPVPC0010_8.contains("DatosVisor")) {
                            this.displayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_8, "MensajeSalida");
                        }

                        tagEmv = this.processSignatureAndReply(respuestaiTPVPC0010_8, data);
                        break;
                    }
                    // Accion 9: MsgPinPad goes to the pin pad in a MSG1002, and seleccionrealizada
                    // 1 in the 1012 reply is sent as true, anything else as false, with action 9
                    // after the MSG0020.
                    case 9: {
                        String msgPinPad = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "MsgPinPad");
                        byte[] msg1002 = RedCLSPupGenerationManager.MSG1002(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msgPinPad));
                        this.expectedMsgIds.clear();
                        this.expectedMsgIds.add(1012);
                        byte[] respSM1002 = this.sendAndWaitForResponse(msg1002, this.expectedMsgIds);
                        String xml1000 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respSM1002);
                        boolean monedaTitular = getSelectionResult(xml1000) == 1;

                        msgToSend0020 = RedCLSPupGenerationManager.MSG0020(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                        this.pinPadConnection.sendMessage(msgToSend0020);
                        String msg0200 = this.tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(9, RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, "" + monedaTitular);
                        String result = this.sendITPVPCRequest(
                                "trataOperacionPinPad", "datosOperXML",
                                msg0200, this.tpvpcGenerator.getIdSesion());
                        if (RedCLSXmlParser.parserCampoRespuesta(result, "Accion").equals("17")) {
                            this.sendEndOfOperation(result, msg0010, data);
                        } else if (RedCLSXmlParser.parserCampoRespuesta(result, "Accion").equals("10") && result.contains("DatosVisor")) {
                            this.displayMessage = RedCLSXmlParser.parserCampoRespuesta(result, "MensajeSalida");
                        }

                        tagEmv = this.processSignatureAndReply(result, data);
                        break;
                    }
                    // Accion 11 is DCC: the callback chooses the currency through
                    // loadDccSelection, the choice goes to the service with action 11, and the
                    // reply's identifiers are stored for a possible reversal before the DCC fields
                    // are added to it.
                    case 11: {
                        msgToSend0020 = RedCLSPupGenerationManager.MSG0020(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                        this.pinPadConnection.sendMessage(msgToSend0020);
                        String currencyAction100 = this.loadDccSelection(respuestaiTPVPC0010);
                        String respuestaiTPVPC0010_11 = this.sendITPVPCRequest(
                                "trataOperacionPinPad", "datosOperXML",
                                this.tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(accion, RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, currencyAction100), this.tpvpcGenerator.getIdSesion());
                        this.rtsId = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_11, "IdentificadorRTS");
                        this.orderNumber = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_11, "Pedido");
                        this.transactionState = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_11, "estado");
                        this.transactionResult = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_11, "resultado");
                        String respuestaiTPVPC0010_11_DCC = this.addDccFieldsToResponse(respuestaiTPVPC0010_11, this.dccSelection);
                        if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_11_DCC, "Accion").equals("17")) {
                            this.sendEndOfOperation(respuestaiTPVPC0010_11_DCC, msg0010, data);
                        } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_11_DCC, "Accion").equals("10") && respuestaiTPVPC0010_11_DCC.contains("DatosVisor")) {
                            this.displayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_11_DCC, "MensajeSalida");
                        }

                        tagEmv = this.processSignatureAndReply(respuestaiTPVPC0010_11_DCC, data);
                        break;
                    }
                    // Accion 12: when EnvRespPinPad is true, MsgPinPad goes to the pin pad in a
                    // MSG0050, and its 60 reply is converted with asciiToHex and sent back with
                    // action 12; otherwise the first reply is returned unchanged.
                    case 12: {
                        msgToSend0020 = RedCLSPupGenerationManager.MSG0020(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                        this.pinPadConnection.sendMessage(msgToSend0020);
                        String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "EnvRespPinPad");
                        if (envRespPinPad != null && envRespPinPad.equals("true")) {
                            String pinEncipher = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "MsgPinPad");
                            byte[] msgToSend0050 = RedCLSPupGenerationManager.MSG0050(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(pinEncipher));
                            this.expectedMsgIds.clear();
                            this.expectedMsgIds.add(60);
                            byte[] respuesta_pinpad = this.sendAndWaitForResponse(msgToSend0050, this.expectedMsgIds);
                            pinEncipher = RedCLSPupUtils.recuperaMsgSinCabeceras(respuesta_pinpad);
                            pinEncipher = RedCLSiTPVPCUtils.asciiToHex(pinEncipher);
                            String respuestaiTPVPC0011 = this.sendITPVPCRequest(
                                    "trataOperacionPinPad", "datosOperXML",
                                    this.tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(accion, RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, pinEncipher), this.tpvpcGenerator.getIdSesion());
                            if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0011, "Accion").equals("17")) {
                                this.sendEndOfOperation(respuestaiTPVPC0011, msg0010, data);
                            } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0011, "Accion").equals("10") && respuestaiTPVPC0011.contains("DatosVisor")) {
                                this.displayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0011, "MensajeSalida");
                            }

                            tagEmv = this.processSignatureAndReply(respuestaiTPVPC0011, data);
                        } else {
                            tagEmv = respuestaiTPVPC0010;
                        }
                        break;
                    }
                    // Accion 21: the callback picks a deferral code from the choices in the reply
                    // (type 2); a code that isNotAllowed rejects ends with 1026.
                    case 21: {
                        RedCLSDeferPaymentData deferPaymentData = new RedCLSDeferPaymentData(respuestaiTPVPC0010, 2);
                        String deferCode21 = this.callback.selectionDeferPayment(deferPaymentData);

                        if (deferPaymentData.isNotAllowed(deferCode21)) {
                            throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + deferCode21 + " el cual no esta entre los posibles.", 1026);
                        }

                        String respuestaiTPVPC0020 = this.sendITPVPCRequest(
                                "trataOperacionPinPad", "datosOperXML",
                                this.tpvpcGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(accion, RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, deferCode21), this.tpvpcGenerator.getIdSesion());
                        // Here the service is contacted before the pin pad gets its MSG0020, the
                        // reverse of flows 8, 11 and 12.
                        msgToSend0020 = RedCLSPupGenerationManager.MSG0020(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                        this.pinPadConnection.sendMessage(msgToSend0020);
                        DebugLog.e(this.logTag, "respuestaiTPVPC0010_21:" + respuestaiTPVPC0020);
                        if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0020, "Accion").equals("17")) {
                            this.sendEndOfOperation(respuestaiTPVPC0020, msg0010, data);
                        } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0020, "Accion").equals("10") && respuestaiTPVPC0020.contains("DatosVisor")) {
                            this.displayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0020, "MensajeSalida");
                        }

                        tagEmv = this.processSignatureAndReply(respuestaiTPVPC0020, data);
                        break;
                    }
                    // Any other Accion puts the pin pad idle first, only logging a failure there,
                    // and then throws 1010 naming the value.
                    default:
                        try {
                            this.setPinPadIdle();
                        } catch (RedCLSProcesoErroneoException e) {
                            Log.w(this.logTag, "Can't put PinPad down");
                        }

                        throw new RedCLSProcesoErroneoException("La acción contenida en el mensaje de respuesta al 0010 es: " + accion + ", no es válida", 1010);
                }
                return tagEmv;
            }
        }

        throw new RedCLSProcesoErroneoException("La acción contenida en el mensaje de respuesta no es válida", 1010);
    }

    /**
     * Loads parameters sent by the service into the pin pad: MsgPinPad goes in a MSG3000, and a
     * 3010 reply must report datosActualizados 1, otherwise 1016 is thrown.
     */
    private void loadPinPadParameters(String respuestaiTPVPC) throws RedCLSProcesoErroneoException {
        RedCLSConfigurationPinPadData configurationPinPadData = this.pinPadConnection.getConfigurationPinPad();
        String msgPinPadString = RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad")));
        byte[] initialization3000 = RedCLSPupGenerationManager.MSG3000(configurationPinPadData, msgPinPadString);
        this.expectedMsgIds.clear();
        this.expectedMsgIds.add(3010);
        byte[] msg_3010 = this.sendAndWaitForResponse(initialization3000, this.expectedMsgIds);
        String respuesta_3010 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), msg_3010);
        int idMessage3010 = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuesta_3010, "id")));
        // A reply whose XML id is not 3010 is accepted without the datosActualizados check.
        if (idMessage3010 == 3010) {
            int datosActualizados = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuesta_3010, "datosActualizados")));
            if (datosActualizados != 1) {
                throw RedCLSErrorCodes.getExceptionFromCode(1016, "Error en la carga de parámetros");
            }
        }

    }


    /**
     * Appends one record to offlineFile, rolling over to a new file when offset is 10 or more. The
     * new name comes from buildOfflineFileName, which counts the files already present, and
     * initMessage is written first through a call with offset 0, so the new file starts like the
     * first one.
     */
    private void appendOfflineRecord(String record, int offset) {
        try {
            if (offset >= 10) {
                String filename = this.buildOfflineFileName();
                this.offlineFile = new File(this.offlineDir.getPath(), filename);
                this.appendOfflineRecord(this.initMessage, 0);
            }

            // The stream is opened in append mode and closed after each record; getBytes uses the
            // platform default charset.
            FileOutputStream fout = new FileOutputStream(this.offlineFile, true);
            fout.write(record.getBytes());
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the numeric id field of parsed XML, or -1 when the text holds no id, the field is
     * missing or it is not a number. contains("id") matches the two letters anywhere, so the
     * parser still has the last word.
     */
    private static int getMessageId(String xml) {
        int estado = -1;

        try {
            if (xml.contains("id") && RedCLSXmlParser.parserCampoRespuesta(xml, "id") != null) {
                estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(xml, "id")));
            }
        } catch (NumberFormatException e) {
        }

        return estado;
    }

    /**
     * Second EMV step after the service answers the card data: the service's MsgPinPad goes to the
     * pin pad as a MSG0110, the 0101 reply is checked for tag 9F27, and pin pad and service are
     * told the outcome. analizarTagEmv9F27 has three results: null ends with a MSG0111 of 0 and
     * returns the service answer directly, while true and false continue to
     * processSignatureAndReply.
     */
    private String processEmvResponse(String respuestaiTPVPC, RedCLSOperativeWithCardData data) throws RedCLSProcesoErroneoException {
        // The identifiers are stored before the 0110 exchange, so if that exchange fails
        // sendAndWaitForResponse can find an authorized transaction and reverse it.
        this.rtsId = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "IdentificadorRTS");
        this.orderNumber = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Pedido");
        this.transactionState = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "estado");
        this.transactionResult = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "resultado");
        //Envio 0110
        String msgPinPad_0110 = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad");

        byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(msgPinPad_0110)));
        this.expectedMsgIds.clear();
        this.expectedMsgIds.add(101);
        byte[] respEMV = this.sendAndWaitForResponse(msg0110, this.expectedMsgIds);
        String xml0101 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respEMV);
        // The XML of the reply must carry id 101; anything else throws 1009.
        if (getMessageId(xml0101) != 101) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + getMessageId(xml0101) + " donde se espera un 0101", 1009);
        }

        Boolean tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(respEMV);
        byte[] msgToSend0112;
        byte[] msgToSend0111;
        String result0011;
        // Missing 9F27: the pin pad gets a MSG0111 with 0, the card's 0101 goes to the service,
        // and that reply is returned without processSignatureAndReply, so the transaction fields
        // are not cleared on this path.
        if (tagEMV9F27 == null) {
            Log.i(this.logTag, "No se ha encontrado el TAG EMV 9F27. No se puede continuar la transacción.");
            msgToSend0112 = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 0, data.getProprietaryData());
            this.pinPadConnection.sendMessage(msgToSend0112);
            this.rtsId = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "IdentificadorRTS");
            this.transactionState = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "estado");
            this.transactionResult = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "resultado");
            result0011 = this.sendITPVPCRequest(
                    "trataOperacionPinPad", "datosOperXML",
                    this.tpvpcGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(respEMV), this.rtsId, data, data.getTipoPago(), this.currencyCode), this.tpvpcGenerator.getIdSesion());
        } else {
            // 9F27 true: a non-empty tipoinformacion gets a MSG0111 with 2 and the 0101 is
            // forwarded to the service, whose reply replaces respuestaiTPVPC; an empty or missing
            // one gets a MSG0111 with 1 and keeps the reply.
            if (tagEMV9F27) {
                Log.i(this.logTag, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
                String fmToCompare = RedCLSXmlParser.parserCampoRespuesta(xml0101, "tipoinformacion");
                if (fmToCompare != null && !fmToCompare.equals("")) {
                    Log.i(this.logTag, "Se ha encontrado firma digitalizada. Enviamos 101.");
                    msgToSend0111 = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 2, data.getProprietaryData());
                    this.pinPadConnection.sendMessage(msgToSend0111);
                    this.rtsId = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "IdentificadorRTS");
                    this.transactionState = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "estado");
                    this.transactionResult = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "resultado");
                    String msgToSend0101 = this.tpvpcGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(respEMV), this.rtsId, data, data.getTipoPago(), this.currencyCode);
                    respuestaiTPVPC = this.sendITPVPCRequest(
                            "trataOperacionPinPad", "datosOperXML",
                            msgToSend0101, this.tpvpcGenerator.getIdSesion());
                } else {
                    Log.i(this.logTag, "No se ha encontrado firma digitalizada. Transacción finalizada.");
                    msgToSend0111 = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 1, data.getProprietaryData());
                    this.pinPadConnection.sendMessage(msgToSend0111);
                }
            } else {
                // 9F27 false: MSG0111 with 0, and the 0101 is still forwarded, using the
                // IdentificadorRTS of the earlier reply.
                Log.i(this.logTag, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");
                msgToSend0112 = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 0, data.getProprietaryData());
                this.pinPadConnection.sendMessage(msgToSend0112);
                respuestaiTPVPC = this.sendITPVPCRequest(
                        "trataOperacionPinPad", "datosOperXML",
                        this.tpvpcGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(respEMV), RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "IdentificadorRTS"), data, data.getTipoPago(), this.currencyCode), this.tpvpcGenerator.getIdSesion());
            }

            // Only the true and false cases reach here; the signature step decides the final text.
            result0011 = this.processSignatureAndReply(respuestaiTPVPC, data);
        }

        return result0011;
    }

    /**
     * Handles a 102 online, reading the 9F27 tag from the card message itself. Missing tag:
     * MSG0111 with 0 and error 1011. True: the card message goes to the service, and a reply with
     * Accion 0 sends its MsgPinPad back as a MSG0110 before processSignatureAndReply. False:
     * MSG0112 with 0 and error 1006, without contacting the service.
     */
    private String processEmvOfflineResponse(byte[] msg0010, RedCLSOperativeWithCardData data) throws RedCLSProcesoErroneoException {
        String resultado0011 = "";
        Boolean tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(msg0010);
        if (tagEMV9F27 == null) {
            byte[] msgToSend0111 = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 0, data.getProprietaryData());
            this.pinPadConnection.sendMessage(msgToSend0111);
            Log.i(this.logTag, "RedCLSOperativa: No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.");
            throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_EMVOffline): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.", 1011);
        } else {
            if (tagEMV9F27) {
                Log.i(this.logTag, "tagEMV9F27 TRUE");
                String respuestaiTPVPC0003 = this.sendITPVPCRequest(
                        "trataOperacionPinPad", "datosOperXML",
                        this.tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(
                                null,
                                RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, null), this.tpvpcGenerator.getIdSesion());
                DebugLog.e(this.logTag, "respuestaiTPVPC0102:" + respuestaiTPVPC0003);
                String action = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "Accion");
                if (action != null && !action.equals("") && RedCLSiTPVPCUtils.isNumeric(action)) {
                    int accion = Integer.parseInt(action);
                    switch (accion) {
                        // Only Accion 0 gets a pin-pad message here; every other value goes
                        // straight to processSignatureAndReply.
                        case 0:
                            byte[] msgToSend0112 = RedCLSPupGenerationManager.MSG0110(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "MsgPinPad"))));
                            this.pinPadConnection.sendMessage(msgToSend0112);
                            Log.i(this.logTag, "Se ha enviado MSG0112-ERROR");
                    }
                }

                resultado0011 = this.processSignatureAndReply(respuestaiTPVPC0003, data);
            } else {
                Log.i(this.logTag, "tagEMV9F27 FALSE");
                Log.i(this.logTag, "El TAG EMV 9F27 ha denegado la transacción. Transacción EMV OFFLINE finalizada.");
                byte[] msgToSend0112 = RedCLSPupGenerationManager.MSG0112(this.pinPadConnection.getConfigurationPinPad(), 0, "");
                this.pinPadConnection.sendMessage(msgToSend0112);
                throw new RedCLSProcesoErroneoException("EMVOffline denied by TAGEMV9F27 - Send MSG0112-ERROR", 1006);
            }

            return resultado0011;
        }
    }


    /**
     * Empties the four transaction identifiers. It runs after processSignatureAndReply, after a
     * successful reversal and in cerrarConexiones, so a later failure does not match them to an
     * authorized transaction.
     */
    private void clearTransactionFields() {
        this.rtsId = "";
        this.orderNumber = "";
        this.transactionState = "";
        this.transactionResult = "";
    }


    /**
     * Ends a card read without the service: the pin pad gets a reply built locally, and when the
     * card message counts as authorized offline, the record is stored in offlineFile. Errors while
     * talking to the pin pad are logged and the method still returns normally.
     */
    private void handleOfflineTransaction(RedCLSOperativeWithCardData data, byte[] msg0200) {
        String m200 = RedCLSPupUtils.recuperaMsgSinCabeceras(msg0200);

        try {
            byte[] msgToSend;
            // The first four characters of the message choose the reply: 0100 gets the text from
            // buildOfflineFinalMessage, 0200 a MSG0210 with 1 and 0010 a MSG0020 with 1; other
            // prefixes send nothing.
            if (m200.startsWith("0100")) {
                msgToSend = this.buildOfflineFinalMessage(msg0200);
                // For a 0100 whose character at index 8 is not 1, the final message is sent with a
                // 101 expected and a MSG0111 with 1 follows; when it is 1, the final message is
                // sent without waiting.
                if (!m200.substring(8, 9).equalsIgnoreCase("1")) {
                    this.expectedMsgIds.add(101);
                    this.sendAndWaitForResponse(msgToSend, this.expectedMsgIds);
                    msgToSend = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 1, data.getProprietaryData());
                    this.pinPadConnection.sendMessage(msgToSend);
                } else {
                    this.pinPadConnection.sendMessage(msgToSend);
                }
            } else if (m200.startsWith("0200")) {
                msgToSend = RedCLSPupGenerationManager.MSG0210(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                this.pinPadConnection.sendMessage(msgToSend);
            } else if (m200.startsWith("0010")) {
                msgToSend = RedCLSPupGenerationManager.MSG0020(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                this.pinPadConnection.sendMessage(msgToSend);
            }

            // Authorization is decided by isOperationAuthorizedOffline on the parsed card message,
            // the same check buildOfflineFinalMessage uses to choose its reply.
            String m200xml = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), msg0200);
            if (TpvLibUtils.isOperationAuthorizedOffline(m200xml)) {
                // Without read and write storage permission the record is dropped and both
                // permissions are requested with request code 1; the cast needs the callback's
                // context to be an Activity.
                if (!RedCLSiTPVPCUtils.hasReadPerms(this.callback.getContext()) || !RedCLSiTPVPCUtils.hasWritePerms(this.callback.getContext())) {
                    ActivityCompat.requestPermissions((Activity) this.callback.getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    Log.w(this.logTag, "Storage permissions not granted, offline record not stored.");
                } else {
                    // countOfflineRecords gives the number of records in offlineFile; 0 means an
                    // empty or new file, so initMessage is written before the first record. The
                    // same count tells buildOfflineRecord whether to prefix a | and
                    // appendOfflineRecord whether to roll over at 10.
                    int i = this.countOfflineRecords();
                    if (i == 0) {
                        this.appendOfflineRecord(this.initMessage, i);
                        this.appendOfflineRecord(this.buildOfflineRecord(data.getAmount(), m200, i), i);
                    } else {
                        this.appendOfflineRecord(this.buildOfflineRecord(data.getAmount(), m200, i), i);
                    }
                }
            }
        } catch (RedCLSProcesoErroneoException e) {
            Log.w("operativaConTarjeta_Transaccion Offline", "Error in sending message but the operation is finished - Return the response.");
        }

    }

    private RedCLSConnectionPinPad getPinPadConnection() {
        return this.pinPadConnection;
    }

    /**
     * Builds the success response of initialization and records the offline settings.
     * respuestaiTPVPC is the service reply and respPEMV the pin pad's 2010 XML. When permiteOff is
     * present, offline limits and pin-pad details are filled in; otherwise offline use is disabled
     * with fixed limits. When offline use ends up allowed, files left from earlier sessions are
     * uploaded.
     */
    private RedCLSInitPinPadResponse buildInitResponse(String respuestaiTPVPC, String respPEMV) {
        RedCLSInitPinPadResponse response = null;
        byte valor = 0;
        Log.i(this.logTag, "Inicializacion correcta");
        response = new RedCLSInitPinPadResponse(Integer.toString(valor));
        response.setStatus(valor);

        String permiteOperar = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "permiteOff");
        if (permiteOperar != null && permiteOperar.length() > 0) {
            // parseBoolean gives true only for true in any letter case, so any other permiteOff
            // text disables offline use while still filling in the details below.
            response.setCanOperateOffline(Boolean.parseBoolean(permiteOperar));
            String bandeOffString = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "permiteBandaOff");
            // Missing fields fall back to: band reads not allowed, a limit of 100 operations and
            // an amount limit of 0.0.
            response.setCanOperateOfflineWithBand(bandeOffString != null ? Boolean.valueOf(bandeOffString) : false);
            String limOperacionString = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "limOpOff");
            response.setOfflineOperationsLimit(limOperacionString != null ? Long.valueOf(limOperacionString) : 100L);
            String limImporteString = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "limImpOff");
            response.setOfflineAmountLimit(limImporteString != null ? Double.valueOf(limImporteString) : 0.0D);
            response.setPinPadManufacturer(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "fabricante"));
            String manufacturer = Build.MANUFACTURER;
            // Devices reporting unknown as manufacturer get their brand instead.
            if (manufacturer.equalsIgnoreCase("unknown")) {
                manufacturer = Build.BRAND;
            }
            response.setDeviceManufacturer(manufacturer);
            response.setPinPadModel(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "modelo"));
            String modeloAndroid = Build.MODEL;
            response.setDeviceModel(modeloAndroid);
            response.setSerialNumber(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "numserie"));
            response.setSoftwareVersion(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "versionsoft"));
            response.setSdkVersion(RedCLSConfigurationLibrary.getVerSdk());
            // The public key counts as loaded unless clavepublica is exactly 000; a missing field
            // throws NullPointerException on equals.
            boolean caLoaded = !RedCLSXmlParser.parserCampoRespuesta(respPEMV, "clavepublica").equals("000");
            response.setPublicKeyLoaded(caLoaded ? 1 : 0);
            response.setPublicKey(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "clavepublica"));
            // Slot details are read only when cajones is above 0; with 0 the CI, CA, CTC and PIN
            // values stay unset.
            int slots = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "cajones")));
            if (slots > 0) {
                response.setSlotNumber(Integer.valueOf(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "numcajon"))));
                response.setVersionCI(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "versionCI"));
                response.setValorCI(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "VCCdelaCI"));
                response.setValorCA(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "VCCdelaCA"));
                response.setValorCTC(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "VCCdelaCTC"));
                response.setValorClavePin(RedCLSXmlParser.parserCampoRespuesta(respPEMV, "VCCdeClavePin"));
            }

            // A key update is flagged with 1 when no CA value was set, for example when cajones is
            // 0, and with 0 otherwise.
            response.setKeyUpdatePending(response.getValorCA() != null ? 0 : 1);
        } else {
            // Without permiteOff the limits become 0 operations and an amount of -1.0.
            response.setCanOperateOffline(false);
            response.setOfflineOperationsLimit(0L);
            response.setOfflineAmountLimit(-1.0D);
            response.setCanOperateOfflineWithBand(false);
        }

        // The field is set from the response in both branches, so this assignment switches offline
        // routing in processCardTransaction on or off for the following transactions.
        this.canOperateOffline = response.canOperateOffline();
        if (this.canOperateOffline) {
            this.sendOfflineFiles();
        }

        return response;
    }

    /**
     * Formats one offline record: an optional | separator, the amount, the current day as yyyyMMdd
     * in the default locale, and the card message text.
     */
    private String buildOfflineRecord(double amount, String m200, int offset) {
        StringBuilder fileContent = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Records written while fewer than 10 exist start with |, which is what
        // countOfflineRecords counts.
        if (offset < 10) {
            fileContent.append("|");
        }

        // The decimal separator is forced to a dot so the amount reads the same in every locale;
        // for example 5 becomes 5.00 before completarCerosIzquierda is applied with width 13.
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        String importe = RedCLSPupUtils.completarCerosIzquierda(df.format(amount), 13);
        fileContent.append(importe).append(sdf.format(new Date())).append(m200);
        return fileContent.toString();
    }

    /**
     * Copies the DCC choice into the service reply as extra XML values through
     * addValueToXMLiTPVPCResponse. If one addition throws, the values added before it are kept and
     * the rest are skipped.
     */
    private String addDccFieldsToResponse(String respuestaiTPVPC, RedCLSDccSelectionData dccSelection) {
        String respuestaFinal = respuestaiTPVPC;

        try {
            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "ImporteOriginal", dccSelection.getOriginalAmount());
            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "MonedaOriginal", dccSelection.getOriginalCurrency());
            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "ImporteDivisa", Double.toString(dccSelection.getCurrencyChangeAmount()));
            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "CodigoDivisa", dccSelection.getCurrencyChangeCode());
            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "NombreDivisa", dccSelection.getCurrencyChangeName());
            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "SimboloDivisa", dccSelection.getCurrencyChangeSymbol());
            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "PorcentajeComision", dccSelection.getPercentageCommission());
            if (dccSelection.getPercentageCommission() == null) {
                respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "PocentajeComision", dccSelection.getPercentageCommission());
            }

            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "TasaDivisaConComision", dccSelection.getCurrencyRateWithCommission());
            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "TasaDivisaSinComision", dccSelection.getCurrencyRateWithOutCommission());
            respuestaFinal = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaFinal, "NombreEntTermAct", dccSelection.getNameEntTermAct());
        } catch (RedCLSProcesoErroneoException e) {
        }

        return respuestaFinal;
    }

    /**
     * Finishes a contactless transaction the service has answered: its MsgPinPad is sent as a
     * MSG0110 without waiting for a reply, and a signature is captured on the pin pad only when
     * RequiereFirma is true, the amount is above 20.0 and the device is not all-in-one.
     */
    private String processContactlessTransaction(String respuestaiTPVPC, RedCLSOperativeWithCardData data) throws RedCLSProcesoErroneoException {
        this.rtsId = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "IdentificadorRTS");
        this.orderNumber = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Pedido");
        this.transactionState = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "estado");
        this.transactionResult = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "resultado");
        String responseStringPinPad0110 = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad");
        byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(responseStringPinPad0110)));

        // A send failure is only logged; the method goes on with the service's answer.
        try {
            this.pinPadConnection.sendMessage(msg0110);
        } catch (RedCLSProcesoErroneoException e) {
            Log.w("operativaConTarjeta_TransaccionEmvContactless", "Error in sending 0110 in Contactless but the operation is finished - Return the response.");
        }

        // Boolean.valueOf gives false for a missing RequiereFirma, which skips signature capture.
        boolean requiresSignature = Boolean.valueOf(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "RequiereFirma"));
        String respuestaiTPVPC0030;
        // Example: an amount of exactly 20.0 is not above the limit, so even a required signature
        // goes to processSignatureAndReply instead of a MSG0030 capture.
        if (requiresSignature && data.getAmount() > 20.0D && !RedCLSConstantes.isAllinOneDevice()) {
            byte[] msg0030 = RedCLSPupGenerationManager.MSG0030(this.pinPadConnection.getConfigurationPinPad(), (String) null);
            Log.e("Envio MSG0030", RedCLSPupUtils.recuperaMsgSinCabeceras(msg0030));
            this.expectedMsgIds.clear();
            this.expectedMsgIds.add(40);
            byte[] respSignature = this.sendAndWaitForResponse(msg0030, this.expectedMsgIds);
            Log.e("RECIBO MENSAJE 40", RedCLSPupUtils.recuperaMsgSinCabeceras(respSignature));
            String xmlSignature = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respSignature);
            String longitudFirma = RedCLSXmlParser.parserCampoRespuesta(xmlSignature, "longitudFirma");
            // A captured signature (longitudFirma non-zero) goes to the service with the
            // IdentificadorRTS of the <PinPad> element and action 10; otherwise the service reply
            // is returned. This branch does not call processSignatureAndReply, so the transaction
            // fields stay set.
            if (longitudFirma != null && !longitudFirma.equals("0000") && Integer.parseInt(longitudFirma) != 0) {
                int inicioPinpad = respuestaiTPVPC.indexOf("<PinPad>");
                int finPinpad = respuestaiTPVPC.indexOf("</PinPad>");
                String PinPad = respuestaiTPVPC.substring(inicioPinpad, finPinpad + "</PinPad>".length());
                String identificador = RedCLSXmlParser.parserCampoRespuesta(PinPad, "IdentificadorRTS");
                String datos = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "DatosAdicionales");
                String msg0101 = this.tpvpcGenerator.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(respSignature), identificador, data, data.getTipoPago(), this.currencyCode, datos, 10);
                respuestaiTPVPC0030 = this.sendITPVPCRequest(
                        "trataOperacionPinPad", "datosOperXML",
                        msg0101, this.tpvpcGenerator.getIdSesion());
            } else {
                respuestaiTPVPC0030 = respuestaiTPVPC;
            }
        } else {
            // On an all-in-one device a required signature gets a 10-second pause before
            // processSignatureAndReply; an interrupt is only printed.
            if (RedCLSConstantes.isAllinOneDevice() && requiresSignature) {
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            respuestaiTPVPC0030 = this.processSignatureAndReply(respuestaiTPVPC, data);
        }

        return respuestaiTPVPC0030;
    }

    /**
     * Ends the pin-pad dialogue and waits for its 80 reply. When displayMessage is null a MSG0070
     * built from the reply's MsgPinPad replaces message; otherwise message is sent as given.
     * displayMessage is cleared after a successful exchange, and any error is only printed.
     */
    private void sendEndOfOperation(String respuesta, byte[] message, RedCLSOperativeWithCardData data) {
        try {
            if (this.displayMessage == null) {
                message = RedCLSPupGenerationManager.MSG0070(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuesta, "MsgPinPad"))));
            }


            this.expectedMsgIds.clear();
            this.expectedMsgIds.add(80);
            this.sendAndWaitForResponse(message, this.expectedMsgIds);
            this.displayMessage = null;
        } catch (RedCLSProcesoErroneoException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a MSG0020 with 1 to the pin pad, logging only on failure, and then returns true when
     * the cifrado field of the card XML equals 0. A missing field throws NullPointerException and
     * a non-numeric one NumberFormatException.
     */
    private boolean isCardEncrypted(String xml) {
        byte[] msgToSend = null;

        try {
            msgToSend = RedCLSPupGenerationManager.MSG0020(this.pinPadConnection.getConfigurationPinPad(), 1, "");
            this.pinPadConnection.sendMessage(msgToSend);
        } catch (RedCLSProcesoErroneoException e) {
            Log.w(this.logTag, "Can't put PinPad down");
        }

        String cifrado = RedCLSXmlParser.parserCampoRespuesta(xml, "cifrado");
        int chipData = Integer.valueOf(Objects.requireNonNull(cifrado));
        return chipData == 0;
    }

    /**
     * Reads seleccionrealizada from a 1012 reply; a missing or non-numeric value counts as 0.
     * Callers treat 1 as the cardholder-currency choice and any other value as false.
     */
    private static int getSelectionResult(String receivedXML) {
        int paymentCurrency = 0;

        String seleccion;
        seleccion = RedCLSXmlParser.parserCampoRespuesta(receivedXML, "seleccionrealizada");

        try {
            paymentCurrency = Integer.parseInt(Objects.requireNonNull(seleccion));
        } catch (Exception e) {
        }

        return paymentCurrency;
    }

    /**
     * Maps the numeric PUP version to the text given to RedCLSiTPVPCGeneration: 14 gives 4.1, 15
     * gives 5.1, and 16 or any other value gives 6.1.
     */
    private String getPupVersionString(int pupVersion) {
        String pupVersionString = "";
        switch (pupVersion) {
            case 14:
                pupVersionString = "4.1";
                break;
            case 15:
                pupVersionString = "5.1";
                break;
            case 16:
                pupVersionString = "6.1";
                break;
            default:
                pupVersionString = "6.1";
        }

        return pupVersionString;
    }

    /**
     * Handles Accion 20: the callback chooses a deferral from the reply (type 1), a choice that
     * isNotAllowed rejects ends with 1026, and the choice goes to the service with action 20.
     * Accion 16 in that reply leads to the contactless flow; any other or missing value leads to
     * processEmvResponse.
     */
    private String processDeferredPayment(String respuestaiTPVPC, byte[] msg0010, RedCLSOperativeWithCardData data) throws RedCLSProcesoErroneoException {

        RedCLSDeferPaymentData deferPaymentData = new RedCLSDeferPaymentData(respuestaiTPVPC, 1);
        String deferCode20 = this.callback.selectionDeferPayment(deferPaymentData);

        if (deferPaymentData.isNotAllowed(deferCode20)) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + deferCode20 + " el cual no esta entre los posibles.", 1026);
        }

        String respuesta = this.sendITPVPCRequest(
                "trataOperacionPinPad", "datosOperXML",
                this.tpvpcGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(
                        20,
                        RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010),
                        data, data.getTipoPago(), this.currencyCode, deferCode20),
                this.tpvpcGenerator.getIdSesion()
        );

        String action = RedCLSXmlParser.parserCampoRespuesta(respuesta, "Accion");
        String result;
        if (action != null && !action.equals("") && RedCLSiTPVPCUtils.isNumeric(action)) {
            int accion = Integer.parseInt(action);
            if (accion == 16) {
                result = this.processContactlessTransaction(respuesta, data);
            } else {
                result = this.processEmvResponse(respuesta, data);
            }
        } else {
            result = this.processEmvResponse(respuesta, data);
        }

        return result;
    }

    /**
     * Handles an encrypted 200 online: the card message goes to the service with no action, and
     * its Accion selects 13, 14, 15 or 22. Each answers the pin pad with a MSG0210 of 1 and ends
     * in processSignatureAndReply. A missing or non-numeric Accion throws 1010, and any other
     * value puts the pin pad idle before throwing 1010.
     */
    private String processAction0200(byte[] msg0010, RedCLSOperativeWithCardData data) throws RedCLSProcesoErroneoException {

        String respuestaiTPVPC0003 = this.sendITPVPCRequest(
                "trataOperacionPinPad", "datosOperXML",
                this.tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(
                        null,
                        RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, null), this.tpvpcGenerator.getIdSesion());
        String action = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "Accion");
        String result0011;
        if (action != null && !action.equalsIgnoreCase("") && RedCLSiTPVPCUtils.isNumeric(action)) {
            int accion = Integer.parseInt(action);
            DebugLog.e(this.logTag, "respuestaiTPVPC0200 con accion : " + accion + "  " + respuestaiTPVPC0003);

            switch (accion) {
                // Accion 13: the card message is sent again with action 13, and Accion 17 or 10 in
                // the reply are handled as in handleActionResponse.
                case 13: {
                    byte[] msgToSend0210 = RedCLSPupGenerationManager.MSG0210(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                    this.pinPadConnection.sendMessage(msgToSend0210);
                    String respuestaiTPVPC0200Moneda = this.sendITPVPCRequest(
                            "trataOperacionPinPad", "datosOperXML",
                            this.tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(
                                    13,
                                    RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, null), this.tpvpcGenerator.getIdSesion());
                    DebugLog.e(this.logTag, "respuestaiTPVPC0200_13:" + respuestaiTPVPC0200Moneda);
                    if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200Moneda, "Accion").equals("17")) {
                        this.sendEndOfOperation(respuestaiTPVPC0200Moneda, msg0010, data);
                    } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200Moneda, "Accion").equals("10") && respuestaiTPVPC0200Moneda.contains("DatosVisor")) {
                        this.displayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200Moneda, "MensajeSalida");
                    }

                    result0011 = this.processSignatureAndReply(respuestaiTPVPC0200Moneda, data);
                    break;
                }
                // Accion 14: the currency choice comes from the pin pad through a MSG1002 and its
                // 1012 reply, and is sent as true or false with action 14 after the MSG0210.
                case 14: {
                    String msgPinPad1002 = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "MsgPinPad");
                    byte[] msg1002 = RedCLSPupGenerationManager.MSG1002(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msgPinPad1002));
                    this.expectedMsgIds.clear();
                    this.expectedMsgIds.add(1012);
                    byte[] respSM1002 = this.sendAndWaitForResponse(msg1002, this.expectedMsgIds);
                    String xml1000 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respSM1002);
                    String actionEMV;
                    if (getSelectionResult(xml1000) == 1) {
                        actionEMV = "true";
                    } else {
                        actionEMV = "false";
                    }

                    byte[] msgToSend0210 = RedCLSPupGenerationManager.MSG0210(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                    this.pinPadConnection.sendMessage(msgToSend0210);
                    String msgToSend0200 = this.tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(
                            14,
                            RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010),
                            data, data.getTipoPago(), this.currencyCode, actionEMV);
                    String respuestaiTPVPC0200MonedaDCC = this.sendITPVPCRequest(
                            "trataOperacionPinPad", "datosOperXML",
                            msgToSend0200, this.tpvpcGenerator.getIdSesion());
                    if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200MonedaDCC, "Accion").equals("17")) {
                        this.sendEndOfOperation(respuestaiTPVPC0200MonedaDCC, msg0010, data);
                    } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200MonedaDCC, "Accion").equals("10") && respuestaiTPVPC0200MonedaDCC.contains("DatosVisor")) {
                        this.displayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200MonedaDCC, "MensajeSalida");
                    }

                    result0011 = this.processSignatureAndReply(respuestaiTPVPC0200MonedaDCC, data);
                    break;
                }
                // Accion 15: the callback chooses the currency. The DCC values are added after
                // processSignatureAndReply, so they appear in the final text even when a signature
                // reply replaced it. Accion 17 and 10 are not checked on this path.
                case 15: {
                    byte[] msgToSend0210 = RedCLSPupGenerationManager.MSG0210(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                    this.pinPadConnection.sendMessage(msgToSend0210);
                    String currencyAction200 = this.loadDccSelection(respuestaiTPVPC0003);
                    String respuestaiTPVPC0200Moneda = this.sendITPVPCRequest(
                            "trataOperacionPinPad", "datosOperXML",
                            this.tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(15, RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, currencyAction200), this.tpvpcGenerator.getIdSesion());
                    DebugLog.e(this.logTag, "respuestaiTPVPC0200_15:" + respuestaiTPVPC0200Moneda);
                    result0011 = this.processSignatureAndReply(respuestaiTPVPC0200Moneda, data);
                    result0011 = this.addDccFieldsToResponse(result0011, this.dccSelection);
                    break;
                }
                // Accion 22: deferral type 3, with the service contacted before the pin pad gets
                // its reply.
                case 22: {
                    RedCLSDeferPaymentData deferPaymentData = new RedCLSDeferPaymentData(respuestaiTPVPC0003, 3);
                    String deferCode = this.callback.selectionDeferPayment(deferPaymentData);
                    if (deferPaymentData.isNotAllowed(deferCode)) {
                        throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + deferCode + " el cual no esta entre los posibles.", 1026);
                    }

                    String respuestaiTPVPC0020_21a = this.sendITPVPCRequest(
                            "trataOperacionPinPad", "datosOperXML",
                            this.tpvpcGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(
                                    22,
                                    RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, deferCode), this.tpvpcGenerator.getIdSesion());
                    // The pin pad gets a MSG0210 with 1 after the service reply, as in the other
                    // flows of this method.
                    byte[] msgToSend0020 = RedCLSPupGenerationManager.MSG0210(this.pinPadConnection.getConfigurationPinPad(), 1, "");
                    this.pinPadConnection.sendMessage(msgToSend0020);
                    if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0020_21a, "Accion").equals("17")) {
                        this.sendEndOfOperation(respuestaiTPVPC0020_21a, msg0010, data);
                    } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0020_21a, "Accion").equals("10") && respuestaiTPVPC0020_21a.contains("DatosVisor")) {
                        this.displayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0020_21a, "MensajeSalida");
                    }

                    result0011 = this.processSignatureAndReply(respuestaiTPVPC0020_21a, data);
                    DebugLog.e(this.logTag, "respuestaiTPVPC0200_22:" + result0011);
                    break;
                }
                // Unknown actions put the pin pad idle before the error so it can take a new
                // MSG1000.
                default:
                    try {
                        this.setPinPadIdle();
                    } catch (RedCLSProcesoErroneoException e) {
                        Log.w(this.logTag, "Can't put PinPad down");
                    }

                    throw new RedCLSProcesoErroneoException("La acción contenida en el mensaje de respuesta al 0200 es: " + accion + ", no es válido", 1010);
            }
        } else {
            throw new RedCLSProcesoErroneoException("La acción contenida en el mensaje de respuesta al 0200 no es válida", 1010);
        }

        return result0011;
    }

    /**
     * Cancels the current transaction if the service recorded it as authorized. After a 3-second
     * pause it queries with the current time as both dates and looks only at the first entry; when
     * that entry's order equals orderNumber with state F and result AUTORIZADA, a cancellation
     * built by msgAnulacion with 4 is sent. Any other first entry, or an empty list, leaves
     * everything unchanged.
     */
    private void reverseOperation() throws RedCLSProcesoErroneoException {
        try {
            // An interrupt only logs; the query still runs.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            Log.w("Error general", "Error al anular la operación");
        }

        RedCLSQueryData query = new RedCLSQueryData(this.terminalData, new Date(), new Date());
        RedCLSDateQueryResponse responseWithList = RedCLSQueryManager.peticionConsultaFecha(this.callback.getContext(), query);
        // Only the first entry is compared, so the match depends on the order of the list the
        // query returns.
        if (responseWithList.getTransactionDataList() != null && responseWithList.getTransactionDataList().size() > 0) {
            RedCLSTransactionData object = (RedCLSTransactionData) responseWithList.getTransactionDataList().get(0);
            if (object.getOrder().equalsIgnoreCase(this.orderNumber) && object.getState().equalsIgnoreCase("F") && object.getResult().equalsIgnoreCase("AUTORIZADA")) {
                // A null generator means initialization never completed, and error 1013 is thrown
                // before anything is sent.
                if (this.tpvpcGenerator == null) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1013, "operativaConTarjeta: No se ha realizado una inicilización antes de realizar la operativa");
                }

                String xml = this.tpvpcConnection.msgAnulacion(4, this.rtsId, this.orderNumber, this.terminalData);
                Log.d("peticion anulacion", "" + xml);
                // A separate connection to the SOAP endpoint sends the cancellation; any answer
                // whose resultado is not Autorizada, ignoring case, throws 1008.
                RedCLSiTPVPCConection generadorPeticion = new RedCLSiTPVPCConection(ServiceEndpoints.getSoapWsdlUrl(), "http://webservices.pinpad.example/");
                String respuesta = generadorPeticion.peticionAnulacion(ServiceEndpoints.getSoapWsdlUrl(), xml);
                Log.i("Operacion anulada", "" + respuesta);
                String estado = RedCLSXmlParser.parserCampoRespuesta(respuesta, "resultado");
                if (estado == null || !estado.equalsIgnoreCase("Autorizada")) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1008, "Error al anular la operación");
                }

                Log.d("", "Operacion anulada por no poder comunicarse con el pinpad");
                // A successful cancellation clears the identifiers so a later failure does not
                // match the same transaction again.
                this.clearTransactionFields();
            }
        }

    }


    /**
     * Reads messages from the pin pad without sending anything, until one carries an id from
     * expectedList, at most maxRetries reads. A read that throws, or an id that does not parse,
     * counts as -1. Example with 3 and 200 expected: replies 300, a timeout and 200 return the
     * third message; three unexpected reads throw 1009.
     */
    private byte[] readExpectedMessage(List<Integer> expectedList) throws RedCLSProcesoErroneoException {
        byte[] idMessagefinal = null;
        int j = 0;

        int idMessage;
        do {
            try {
                idMessagefinal = this.pinPadConnection.readStreamTimeOut();
                idMessage = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(idMessagefinal));
                Log.s("mPOSLOG_receiveMsgWithExpectedList", "" + idMessage, this.callback.getContext());
            } catch (Exception e) {
                Log.e(this.getClass().getName(), "" + e.getLocalizedMessage());
                idMessage = -1;
            }

            ++j;
        } while (!expectedList.contains(idMessage) && j < this.maxRetries);

        if (j == this.maxRetries && !expectedList.contains(idMessage)) {
            throw new RedCLSProcesoErroneoException("Class:" + this.getClass().getName() + "The expected msg can not be read in " + this.maxRetries + "attempts", 1009);
        } else {
            return idMessagefinal;
        }
    }

    /**
     * Sends the DCC currency choice, the true or false text from loadDccSelection, with the given
     * action and finishes the exchange. The reply's identifiers are stored first so a reversal can
     * find the transaction. Accion 5 or 05 with EnvRespPinPad true runs the 0110 and 0101
     * exchange; Accion 16 with EnvRespPinPad true runs the contactless flow; any other reply is
     * returned unchanged.
     */
    private String processCurrencyResponse(int accion, byte[] msg0010, RedCLSOperativeWithCardData data, String respuestaiTPVPCLoadDCC) throws RedCLSProcesoErroneoException {


        String respuestaiTPVPC0100moneda = this.sendITPVPCRequest(
                "trataOperacionPinPad", "datosOperXML",
                this.tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(
                        accion,
                        RedCLSPupUtils.recuperaMsgSinCabeceras(msg0010), data, data.getTipoPago(), this.currencyCode, respuestaiTPVPCLoadDCC), this.tpvpcGenerator.getIdSesion());
        DebugLog.e(this.logTag, "respuestaiTPVPC0100moneda:" + respuestaiTPVPC0100moneda);
        this.rtsId = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "IdentificadorRTS");
        this.orderNumber = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "Pedido");
        this.transactionState = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "estado");
        this.transactionResult = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "resultado");
        String action = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "Accion");
        String respuesta_fin = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "EnvRespPinPad");
        String xml0101;
        Boolean tagEMV9F27;
        String resultado0011;
        String estado0101;
        // Both spellings of action five are accepted here, while the other methods compare the
        // parsed number.
        if (action != null && (action.equals("05") || action.equals("5")) && respuesta_fin != null && respuesta_fin.equals("true")) {
            // The ARC is taken from the same MsgPinPad that is sent in the MSG0110; the caller
            // appends it to the result.
            this.arcCode = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "MsgPinPad"));
            byte[] msgToSend0110_Cambio19 = RedCLSPupGenerationManager.MSG0110(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "MsgPinPad"))));
            this.expectedMsgIds.clear();
            this.expectedMsgIds.add(101);
            byte[] respEMV = this.sendAndWaitForResponse(msgToSend0110_Cambio19, this.expectedMsgIds);
            xml0101 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respEMV);
            // The XML of the pin pad's reply must carry id 101, otherwise 1009 is thrown.
            if (getMessageId(xml0101) != 101) {
                throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + getMessageId(xml0101) + " donde se espera un 0101", 1009);
            } else {
                estado0101 = RedCLSXmlParser.parserCampoRespuesta(xml0101, "estado");
                Log.i(this.logTag, "(DCC)Estado 0101:" + estado0101);
                tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(respEMV);
                // 9F27 missing: MSG0111 with 0 and error 1011, with no service call.
                if (tagEMV9F27 == null) {
                    msgToSend0110_Cambio19 = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 0, data.getProprietaryData());
                    this.pinPadConnection.sendMessage(msgToSend0110_Cambio19);
                    throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_TransaccionEmvDccAplicacion): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.", 1011);
                } else {
                    if (tagEMV9F27) {
                        Log.i(this.logTag, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
                        String fma = RedCLSXmlParser.parserCampoRespuesta(xml0101, "tipoinformacion");
                        // Only a present but empty tipoinformacion gets MSG0111 with 1; a missing
                        // one gets 2, as does any non-empty value. The service is not contacted on
                        // this true branch.
                        if (fma != null && fma.equals("")) {
                            Log.i(this.logTag, "No se ha encontrado firma digitalizada. Transaccion finalizada.");
                            msgToSend0110_Cambio19 = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 1, data.getProprietaryData());
                            this.pinPadConnection.sendMessage(msgToSend0110_Cambio19);
                        } else {
                            Log.i(this.logTag, "Se ha encontrado informacion sobre la firma.");
                            msgToSend0110_Cambio19 = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 2, data.getProprietaryData());
                            this.pinPadConnection.sendMessage(msgToSend0110_Cambio19);
                        }
                    } else {
                        // 9F27 false: MSG0111 with 0, then the 0101 goes to the service and its
                        // reply continues to processSignatureAndReply.
                        Log.i(this.logTag, "El TAG EMV 9F27 ha denegado la transacción. Transacc\u00f3n finalizada.");
                        msgToSend0110_Cambio19 = RedCLSPupGenerationManager.MSG0111(this.pinPadConnection.getConfigurationPinPad(), 0, data.getProprietaryData());
                        this.pinPadConnection.sendMessage(msgToSend0110_Cambio19);
                        respuestaiTPVPC0100moneda = this.sendITPVPCRequest(
                                "trataOperacionPinPad", "datosOperXML",
                                this.tpvpcGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(respEMV), RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "IdentificadorRTS"), data, data.getTipoPago(), this.currencyCode), this.tpvpcGenerator.getIdSesion());
                        DebugLog.e(this.logTag, "respuestaiTPVPC0101:" + respuestaiTPVPC0100moneda);
                    }

                    resultado0011 = this.processSignatureAndReply(respuestaiTPVPC0100moneda, data);
                }
            }
        } else if (action != null && action.equals("16") && respuesta_fin != null && respuesta_fin.equals("true")) {
            // The contactless flow is used only when the service also sets EnvRespPinPad to true.
            resultado0011 = this.processContactlessTransaction(respuestaiTPVPC0100moneda, data);
        } else {
            // Any other Accion returns the reply without touching the pin pad.
            resultado0011 = respuestaiTPVPC0100moneda;
        }

        return resultado0011;
    }

    /**
     * Builds dccSelection from a service reply and asks the callback which currency to pay in. It
     * returns true when the callback chose CodigoDivisa, false when it chose the original
     * currency, and throws 1015 when it chose nothing or anything else. The returned text is what
     * the caller sends to the service.
     */
    private String loadDccSelection(String respuestaiTPVPC0003) throws RedCLSProcesoErroneoException {

        this.dccSelection = new RedCLSDccSelectionData();
        this.dccSelection.setOriginalAmount(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "ImporteOriginal"));
        // The fallbacks check the raw text: a reply that lacks the ImporteOriginal tag uses
        // Importe, and likewise Moneda stands in for MonedaOriginal and PocentajeComision for
        // PorcentajeComision.
        if (!respuestaiTPVPC0003.contains("ImporteOriginal")) {
            this.dccSelection.setOriginalAmount(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "Importe"));
        }

        this.dccSelection.setOriginalCurrency(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "MonedaOriginal"));
        if (!respuestaiTPVPC0003.contains("MonedaOriginal")) {
            this.dccSelection.setOriginalCurrency(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "Moneda"));
        }

        // ImporteDivisa must be a number; a missing or non-numeric value makes Double.parseDouble
        // throw.
        this.dccSelection.setCurrencyChangeAmount(Double.parseDouble(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "ImporteDivisa")));
        this.dccSelection.setCurrencyChangeCode(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "CodigoDivisa"));
        this.dccSelection.setCurrencyChangeName(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "NombreDivisa"));
        this.dccSelection.setCurrencyChangeSymbol(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "SimboloDivisa"));
        this.dccSelection.setPercentageCommission(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "PorcentajeComision"));
        if (!respuestaiTPVPC0003.contains("PorcentajeComision")) {
            this.dccSelection.setPercentageCommission(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "PocentajeComision"));
        }

        this.dccSelection.setCurrencyRateWithCommission(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "TasaDivisaConComision"));
        this.dccSelection.setCurrencyRateWithOutCommission(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "TasaDivisaSinComision"));
        this.dccSelection.setNameEntTermAct(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0003, "NombreEntTermAct"));

        String respuestaiTPVPCLoadDCC;
        // The callback sees the complete dccSelection and returns a currency code, or null to
        // cancel.
        String monedaSelec = this.callback.seleccionMonedaPagoDCC(this.dccSelection);
        if (monedaSelec == null) {
            throw new RedCLSProcesoErroneoException(this.getClass().getName() + ": No ha seleccionado ninguna moneda, se cancela la operación: ", 1015);
        } else {
            // The match is exact text comparison; example: if CodigoDivisa is X and the callback
            // returns X, the operation is marked DCC and true is returned.
            if (monedaSelec.equals(this.dccSelection.getCurrencyChangeCode())) {
                respuestaiTPVPCLoadDCC = "true";
                this.dccSelection.setIsDCCOperation(true);
            } else {
                if (!monedaSelec.equals(this.dccSelection.getOriginalCurrency())) {
                    throw new RedCLSProcesoErroneoException(this.getClass().getName() + ": El valor de la moneda utilizada no es válido" + monedaSelec, 1015);
                }

                respuestaiTPVPCLoadDCC = "false";
                this.dccSelection.setIsDCCOperation(false);
            }

            return respuestaiTPVPCLoadDCC;
        }
    }

    /**
     * Returns the pin pad to idle: the connection's queue is cleared with cleanQueue, a MSG2001 is
     * sent after a 300 ms pause, and the XML of the reply must carry id 2011, otherwise 1009 is
     * thrown. Many error paths call it and only log its failure.
     */
    private void setPinPadIdle() throws RedCLSProcesoErroneoException {
        this.pinPadConnection.cleanQueue();

        byte[] msgToSend0220 = RedCLSPupGenerationManager.MSG2001(this.pinPadConnection.getConfigurationPinPad(), "");
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Log.e(this.logTag, "Interrupted Exception in sleep (estadoReposo)");
        }
        this.expectedMsgIds.clear();
        this.expectedMsgIds.add(2011);
        byte[] respSM2011 = this.sendAndWaitForResponse(msgToSend0220, this.expectedMsgIds);
        String xml2011 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respSM2011);
        if (getMessageId(xml2011) != 2011) {
            throw RedCLSErrorCodes.getExceptionFromCode(1009, "Mensaje recibido no esperado, se esperaba un 2011");
        }
    }


    /**
     * Logs adapter state changes and ACL link events; a link disconnect closes everything through
     * cerrarConexiones, running on handlerThread.
     */
    @SuppressWarnings("deprecation")
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing state extra gives BluetoothAdapter.ERROR, which matches no case and
                // logs nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.i("BluetoothAdapter", "Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i("BluetoothAdapter", "Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.i("BluetoothAdapter", "Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i("BluetoothAdapter", "Turning Bluetooth on...");
                        break;
                }
            }

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.i("BluetoothAdapter.ACTION_ACL_CONNECTED",
                        "Device connected");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
                    .equals(action)) {
                Log.w("BluetoothAdapter.BluetoothAdapter.ACTION_ACL_DISCONNECTED",
                        "Device disconnected");
                // Closing also unregisters this receiver and clears tpvpcGenerator, so card
                // operations answer 1013 until inicializarPinPad succeeds again.
                cerrarConexiones();

            }

        }

    };

    /**
     * Sends a long payload in pieces of bufferSize through sendMessageFractionated and waits for a
     * reply whose id is in expectedMsgIds, resending the whole payload after a timeout or an
     * unexpected id. After maxRetries failed attempts the pin pad is put idle and 1009 is thrown.
     */
    private byte[] sendFractionatedWithRetry(String xmlQuery, List<Integer> expectedMsgIds, int bufferSize) throws RedCLSProcesoErroneoException {
        byte[] msgRead = null;
        boolean workAsRead;
        int retries = 0;

        do {
            // bufferSize comes from the buffer field of the pin pad's 2010 reply, stored by
            // inicializarPinPad.
            this.pinPadConnection.sendMessageFractionated(this.pinPadConnection, xmlQuery, bufferSize);
            try {
                msgRead = this.pinPadConnection.readStreamTimeOut();
            } catch (TimeoutException e) {
                //resend the last message
                Log.e(this.getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible");
                retries++;
                workAsRead = true;
                continue;
            }
            int ids;
            try {
                ids = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgRead));
            } catch (NumberFormatException e) {
                Log.w(this.logTag, "NumberFormatException in getting ID msg.");
                // With workAsRead false the loop test fails, so a reply whose id does not parse
                // ends the loop and is returned as it is.
                workAsRead = false;
                continue;
            }
            if (expectedMsgIds.contains(ids)) {
                break;
            }
            retries++;
            workAsRead = true;
        } while (workAsRead && retries < this.maxRetries);

        // Example with 3: two timeouts and one unexpected id bring retries to 3, so the pin pad is
        // put idle and the error is thrown.
        if (retries == this.maxRetries) {
            try {
                this.setPinPadIdle();
            } catch (RedCLSProcesoErroneoException exe) {
                Log.w(this.logTag, "Can't put PinPad down");
            }
            throw new RedCLSProcesoErroneoException("Class:" + this.getClass().getName() + " No more retries possible, the expected response msg can not be read in " + this.maxRetries + "attempts", 1009);
        }

        return msgRead;

    }

    /**
     * Builds the pin pad's final message for an offline 0100 from two fixed texts: one when
     * isOperationAuthorizedOffline rejects the card message, the other when it accepts it, with a
     * code from generateCodAut inserted.
     */
    private byte[] buildOfflineFinalMessage(byte[] msg0200) {
        String m200 = RedCLSPupUtils.recuperaMsgSinCabeceras(msg0200);
        m200.substring(8, 9).equalsIgnoreCase("1");
        byte[] msgToSend0110;
        // a denial unless the operation was authorized offline
        try {
            String xmlMSGoffline = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), msg0200);
            msgToSend0110 = !TpvLibUtils.isOperationAuthorizedOffline(xmlMSGoffline)
                    ? RedCLSPupGenerationManager.finalizacionMSGSinCabecera("0110002600088A023035%%@000", false)
                    : RedCLSPupGenerationManager.finalizacionMSGSinCabecera("0110006600248A0259338906"
                    + RedCLSiTPVPCUtils.generateCodAut(m200) + "0003%4155544F52495A414441%@000", false);
        } catch (RedCLSProcesoErroneoException e) {
            e.printStackTrace();
            // A parsing error falls back to the first text.
            msgToSend0110 = RedCLSPupGenerationManager.finalizacionMSGSinCabecera("0110002600088A023035%%@000", false);
        }
        return msgToSend0110;
    }

    /**
     * The main request-reply helper: sends msg and reads until a reply id is in expectedMsgIds,
     * resending msg after a timeout or an unexpected id, at most maxRetries times. Reaching the
     * limit throws 1009, except for an outgoing 0110: then an authorized transaction is reversed,
     * a Bluetooth link is marked disconnected and 1005 is thrown.
     */
    private byte[] sendAndWaitForResponse(byte[] msg, List<Integer> expectedMsgIds) throws RedCLSProcesoErroneoException {
        byte[] msgRead = null;
        boolean workAsRead;
        int retries = 0;
        do {
            // The same message is sent again on every pass, so the pin pad may receive it up to
            // three times.
            this.pinPadConnection.sendMessage(msg);
            try {
                msgRead = this.pinPadConnection.readStreamTimeOut();
            } catch (TimeoutException e) {
                //resend the last message
                Log.e(this.getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible " + retries);
                retries++;
                workAsRead = true;
                continue;
            }
            int ids;
            try {
                ids = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgRead));
                // The outgoing id is parsed inside the same try, so an id that does not parse on
                // either message ends the loop with the last reply returned.
                Log.s("mPOSLOG_sendMsgWithExpectedListResponseAndRetryMsg_Enviado", "" + Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msg)), this.callback.getContext());
            } catch (NumberFormatException e) {
                Log.w(this.logTag, "NumberFormatException in getting ID msg.");
                workAsRead = false;
                continue;
            }
            if (expectedMsgIds.contains(ids)) {
                break;
            }

            retries++;
            workAsRead = true;
        } while (workAsRead && retries < this.maxRetries);

        if (retries == maxRetries) {
            // The first four characters of the outgoing text are its id, so 0110 parses to 110.
            int idOutMsg = Integer.parseInt(RedCLSPupUtils.recuperaMsgSinCabeceras(msg).substring(0, 4));
            if (idOutMsg != 110) {
                throw new RedCLSProcesoErroneoException("Class:" + this.getClass().getName() + " No more retries possible, the expected response msg can not be read in " + this.maxRetries + "attempts", 1009);
            }

            // The callers that send a 0110 through this method store these fields from the service
            // reply first, so a transaction the service authorized is cancelled when the pin pad
            // never confirms it.
            if (this.transactionState != null && this.transactionState.equals("F") && this.transactionResult.equalsIgnoreCase("autorizada")) {
                reverseOperation();
            }
            // Only the Bluetooth transport has its connected flag cleared before 1005 is thrown.
            if (this.pinPadConnection instanceof RedCLSConnectionPinPadBluetooth) {
                ((RedCLSConnectionPinPadBluetooth) this.pinPadConnection).setIsConnected(false);
            }

            throw new RedCLSProcesoErroneoException("Class:" + this.getClass().getName() + "Operacion anulada por no poder comunicarse con el pinpad", 1005);
        }

        Log.s("mPOSLOG_sendMsgWithExpectedListResponseAndRetryMsg_Recibido", "" + RedCLSPupUtils.recuperaStringIdMsg(msgRead), this.callback.getContext());

        return msgRead;
    }


    /**
     * Shuts the manager down: unregisters the receiver, tries to put the pin pad idle, then closes
     * the connection and quits handlerThread and returns status 0. A RedCLSProcesoErroneoException
     * from the idle step is carried in the response; other exceptions are logged.
     */
    public RedCLSCloseConnectionPinPadResponse cerrarConexiones() {
        RedCLSCloseConnectionPinPadResponse response = null;
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example on a second call; the generic catch takes it and
            // setPinPadIdle is skipped.
            callback.getContext().unregisterReceiver(bluetoothReceiver);
            setPinPadIdle();
        } catch (RedCLSProcesoErroneoException e) {
            response = new RedCLSCloseConnectionPinPadResponse(e);
        } catch (Exception e) {
            Log.e("Exception closing connection", "" + e.getLocalizedMessage());
        } finally {
            // The finally block runs even when unregistering fails, so the transport is closed and
            // the thread quit in every case, and the status is 0 whether or not an error was
            // captured.
            if (pinPadConnection != null)
                pinPadConnection.closeConnection();
            if (handlerThread != null)
                handlerThread.quit();

            if (response != null)
                response.setStatus(0);
            else
                response = new RedCLSCloseConnectionPinPadResponse(Integer.toString(0));
        }
        // Clearing the generator makes operativaConTarjeta and lecturaTarjetaPrivada answer 1013
        // until inicializarPinPad runs again; pagoConReferencia builds a new one.
        tpvpcGenerator = null;
        clearTransactionFields();
        return response;

    }


    /**
     * Connects the transport and then creates the service client from ServiceEndpoints; a failure
     * creating the client is only logged.
     */
    public void connectWithPinPad() {
        pinPadConnection.connectWithDevice();

        try {
            tpvpcConnection = new RedCLSiTPVPCConection(ServiceEndpoints.getITpvpcUrl().toString(), ServiceEndpoints.getNamespaceUrl().toString());
        } catch (RedCLSProcesoErroneoException e) {
            Log.e(logTag, e.getMsgReturn());
        }
    }

    /**
     * Initializes the pin pad with the service. Each attempt sends a MSG2000, reads the 2010
     * reply, builds tpvpcGenerator from it and asks the service to validate the configuration.
     * Accion 1 finishes, 2 loads parameters and restarts through recursion, 3 loads keys and loops
     * again, 4 updates software, and 99 refuses. Up to three attempts are made, and errors are
     * returned in the response instead of being thrown.
     */
    public RedCLSInitPinPadResponse inicializarPinPad() {
        RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse();
        // An invalid terminal returns the response validateTerminal filled in, without touching
        // the pin pad.
        if (!ServiceEndpoints.validateTerminal(terminalData, 2, "100101", response))
            return response;


        byte[] msgInitialization;
        try {
            msgInitialization = RedCLSPupGenerationManager.MSG2000(pinPadConnection.getConfigurationPinPad(), "");
        } catch (RedCLSProcesoErroneoException e) {
            return new RedCLSInitPinPadResponse(e);
        }

        String idMessage2010 = null;
        int counter = 0;


        // idMessage2010 doubles as the loop flag: steps that want another attempt set it back to
        // null, and counter limits the loop to three passes.
        while (idMessage2010 == null && counter < 3) {


            try {
                // A session id from an earlier generator is carried over to the new one, so a
                // retry or the recursive call keeps the service session.
                String initSession = null;
                if (this.tpvpcGenerator != null) {
                    initSession = this.tpvpcGenerator.getIdSesion();
                }
                this.expectedMsgIds.clear();
                this.expectedMsgIds.add(2010);

                byte[] messageFractionatedReceived2010 = sendAndWaitForResponse(msgInitialization, this.expectedMsgIds);

                //get initMessage
                String message = RedCLSPupUtils.recuperaMsgSinCabeceras(messageFractionatedReceived2010);
                // initMessage is taken from every 2010 reply, before its id is checked, and starts
                // each offline file.
                initMessage = message;

                // switch to PUP version 16 (6.1)
                if (message.length() > 44 && message.charAt(42) == '0' && (message.charAt(43) == '0' || message.charAt(43) == '1'))
                    pinPadConnection.getConfigurationPinPad().setPupVersion(16);

                // When the text is longer than 44 characters and its characters at index 42 and 43
                // are 00 or 01, version 16 is set just above before this call parses the same
                // reply with that configuration; the versionpup field parsed below then replaces
                // it.
                idMessage2010 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), messageFractionatedReceived2010);
                if (idMessage2010 != null && Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(idMessage2010, "id"))) == 2010) {
                    // The buffer size and PUP version reported by the pin pad drive later
                    // fractionated sends and getPupVersionString.
                    int sizeOfPackage = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(idMessage2010, "buffer")));
                    this.pinPadConnection.getConfigurationPinPad().setSizeBufferPinPad(sizeOfPackage);
                    int version = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(idMessage2010, "versionpup")));
                    this.pinPadConnection.getConfigurationPinPad().setPupVersion(version);
                    try {
                        // offlineFile is reset on each valid 2010 to a name from
                        // buildOfflineFileName, which includes the number of files already
                        // present; without writable external storage it keeps its earlier value.
                        if (RedCLSiTPVPCUtils.isExternalStorageAvailable() && !RedCLSiTPVPCUtils.isExternalStorageReadOnly()) {
                            String fileName = buildOfflineFileName();
                            this.offlineFile = new File(this.offlineDir.getPath(), fileName);
                        }
                    } catch (NoClassDefFoundError e) {
                        Log.w("getFileName", "Cannot get filename");
                    }
                    String nombresoft = RedCLSXmlParser.parserCampoRespuesta(idMessage2010, "nombresoft");
                    // The generator is rebuilt on every attempt from the terminal data and the
                    // 2010 text.
                    this.tpvpcGenerator = new RedCLSiTPVPCGeneration(
                            this.pinPadConnection.getConfigurationPinPad().getPetitionVersion(),
                            this.getTerminalData().getFuc(),
                            this.getTerminalData().getTerminal(),
                            this.getPupVersionString(this.pinPadConnection.getConfigurationPinPad().getPupVersion()),
                            "Msg2010",
                            RedCLSPupUtils.recuperaMsgSinCabeceras(messageFractionatedReceived2010), this.getTerminalData().merchantKey, callback.getContext(), this.getTerminalData().merchantMerchantKey);

                    if (initSession != null) {
                        this.tpvpcGenerator.setIdSesion(initSession);
                    }

                    tpvpcConnection.setiTPVPCGenerator(this.tpvpcGenerator);
                    // The configuration is validated with a 2010 request and no action; the Accion
                    // of the reply selects the next step.
                    String msgToSend2010_1 = tpvpcGenerator.MSG_iTPVPC_2010(null);
                    String respuestaServletInit = this.sendITPVPCRequest(
                            "validaConfiguracionPinPad", "datosConfXML",
                            msgToSend2010_1,
                            this.tpvpcGenerator.getIdSesion());

                    String ab;
                    ab = RedCLSXmlParser.parserCampoRespuesta(respuestaServletInit, "Accion");
                    if (ab != null && !ab.equalsIgnoreCase("") && RedCLSiTPVPCUtils.isNumeric(ab)) {

                        int accion = Integer.parseInt(ab);
                        switch (accion) {
                            case 1:
                                // Accion 1: initialization is complete, and buildInitResponse also
                                // sets the offline mode.
                                return buildInitResponse(respuestaServletInit, idMessage2010);
                            case 2:
                                loadPinPadParameters(respuestaServletInit);
                                // Accion 2: parameters are loaded and the whole initialization
                                // starts again in a nested call with its own three attempts and
                                // the session id carried over.
                                return inicializarPinPad();
                            // Accion 3 is a key download: the service's MsgPinPad goes in a
                            // MSG2002 and the 2012 reply goes back to the service; the service
                            // answer goes in a MSG2003 and the 2013 reply is reported too.
                            case 3: {
                                Log.i(this.logTag, "Se inicia la actulizaci\u00f3n de claves sim\u00e9tricas");
                                String respuesta_fin = RedCLSXmlParser.parserCampoRespuesta(respuestaServletInit, "EnvRespPinPad");
                                if (respuesta_fin != null && respuesta_fin.equals("true")) {
                                    byte[] msgToSend2002 = RedCLSPupGenerationManager.MSG2002(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaServletInit, "MsgPinPad"))));
                                    this.expectedMsgIds.clear();
                                    this.expectedMsgIds.add(2012);
                                    byte[] respKeysDownload = this.sendAndWaitForResponse(msgToSend2002, this.expectedMsgIds);
                                    String xml2012 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respKeysDownload);
                                    if (getMessageId(xml2012) == 2012) {
                                        String confirmation = sendITPVPCRequest(
                                                "validaConfiguracionPinPad", "datosConfXML",
                                                this.tpvpcGenerator.MSG_iTPVPC_2012_2013(
                                                        3,
                                                        RedCLSPupUtils.recuperaMsgSinCabeceras(respKeysDownload)), this.tpvpcGenerator.getIdSesion());
                                        DebugLog.e(this.logTag, "respuestaiTPVPC2012:" + confirmation);
                                        respuesta_fin = RedCLSXmlParser.parserCampoRespuesta(confirmation, "EnvRespPinPad");
                                        if (respuesta_fin != null && respuesta_fin.equals("true")) {
                                            byte[] msgToSend2003 = RedCLSPupGenerationManager.MSG2003(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(confirmation, "MsgPinPad"))));
                                            this.expectedMsgIds.clear();
                                            this.expectedMsgIds.add(2013);
                                            byte[] respStatusInit = this.sendAndWaitForResponse(msgToSend2003, this.expectedMsgIds);
                                            String xml2013 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respStatusInit);

                                            String ab2012_2013 = this.sendITPVPCRequest(
                                                    "validaConfiguracionPinPad", "datosConfXML",
                                                    this.tpvpcGenerator.MSG_iTPVPC_2012_2013(
                                                            3,
                                                            RedCLSPupUtils.recuperaMsgSinCabeceras(respStatusInit)), this.tpvpcGenerator.getIdSesion());
                                            String indicadorProceso_2013 = RedCLSXmlParser.parserCampoRespuesta(xml2013, "indicadorproceso");
                                            // Any indicadorproceso other than 000 throws 1017; a
                                            // missing one passes.
                                            if (indicadorProceso_2013 != null && !indicadorProceso_2013.equals("000")) {
                                                throw RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves");
                                            }

                                            idMessage2010 = null;
                                            // When the report answer has no Accion, an empty
                                            // 2012/2013 request asks for the next step. The pin
                                            // pad is put idle first; then Accion 2 loads
                                            // parameters and Accion 1 returns the init response.
                                            if (!ab2012_2013.contains("Accion")) {
                                                confirmation = sendITPVPCRequest(
                                                        "validaConfiguracionPinPad", "datosConfXML",
                                                        this.tpvpcGenerator.MSG_iTPVPC_2012_2013(3, ""), this.tpvpcGenerator.getIdSesion());
                                                String ab0 = RedCLSXmlParser.parserCampoRespuesta(confirmation, "Accion");
                                                if (ab0 != null && !ab0.equalsIgnoreCase("") && RedCLSiTPVPCUtils.isNumeric(ab0)) {
                                                    int accion0 = Integer.parseInt(ab0);
                                                    this.setPinPadIdle();
                                                    if (accion0 == 2) {
                                                        this.loadPinPadParameters(confirmation);
                                                        // This break leaves only the switch, so after
                                                        // loading parameters the loop sends a new MSG2000 on
                                                        // the next pass.
                                                        break;
                                                    }
                                                    if (accion0 == 1) {
                                                        this.setPinPadIdle();
                                                        return buildInitResponse(confirmation, (String) null);
                                                    }
                                                }
                                            }
                                            // With idMessage2010 null the loop repeats, so a new
                                            // 2010 exchange follows the key load unless counter
                                            // has reached 3.
                                            break;
                                        }

                                        return new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves"));
                                    }

                                    return new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba un 2012 y se ha recibido un mensaje: " + getMessageId(xml2012)));
                                }

                                return new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba \"true\" en el campo \"EnvRespPinPad\" de la respuesta WS-iTPVPC"));
                            }
                            // Accion 4 is a software download: estado 0 or 1 in the 4011 reply
                            // starts the transfer, 2 goes back to the loop test, 3 is a rejection
                            // (1027) and any other value gives 1016.
                            case 4: {
                                Log.i(this.logTag, "Se inicia la actualizaci\u00f3n de software");

                                byte[] msgToSend4001 = RedCLSPupGenerationManager.MSG4001(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaServletInit, "MsgPinPad"))));
                                this.expectedMsgIds.clear();
                                this.expectedMsgIds.add(4011);
                                byte[] respStatusInit = this.sendAndWaitForResponse(msgToSend4001, this.expectedMsgIds);
                                idMessage2010 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respStatusInit);
                                int xst = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(idMessage2010, "estado")));
                                switch (xst) {
                                    case 0:
                                    case 1:
                                        try {

                                            String msgOutTSS = RedCLSPupUtils.recuperaMsgSinCabeceras(respStatusInit);
                                            String response4011 = sendITPVPCRequest(
                                                    "validaConfiguracionPinPad", "datosConfXML",
                                                    this.tpvpcGenerator.MSG_iTPVPC_4011_4012(
                                                            msgOutTSS), this.tpvpcGenerator.getIdSesion());
                                            int status;
                                            // Each pass sends the service's MsgPinPad in pieces,
                                            // reads the pin pad's 4012 and forwards it to the
                                            // service. The loop stops when the 4012 estado is 0,
                                            // and the last service answer supplies the MsgPinPad
                                            // for the MSG4003.
                                            do {

                                                String response4012 = RedCLSXmlParser.parserCampoRespuesta(response4011, "MsgPinPad");
                                                this.expectedMsgIds.clear();
                                                expectedMsgIds.add(4012);
                                                byte[] msg4011_4012 = sendFractionatedWithRetry(
                                                        response4012,
                                                        this.expectedMsgIds, pinPadConnection.getConfigurationPinPad().getSizeBufferPinPad());
                                                String xml4012 = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), msg4011_4012);
                                                status = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(xml4012, "estado")));
                                                msgOutTSS = RedCLSPupUtils.recuperaMsgSinCabeceras(msg4011_4012);
                                                response4011 = sendITPVPCRequest(
                                                        "validaConfiguracionPinPad",
                                                        "datosConfXML", this.tpvpcGenerator.MSG_iTPVPC_4011_4012(
                                                                msgOutTSS), this.tpvpcGenerator.getIdSesion());
                                            } while (status != 0);

                                            String pinPad4011 = RedCLSXmlParser.parserCampoRespuesta(response4011, "MsgPinPad");
                                            byte[] msgToSend4003 = RedCLSPupGenerationManager.MSG4003(this.pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(pinPad4011)));
                                            this.expectedMsgIds.clear();
                                            this.expectedMsgIds.add(4013);
                                            byte[] respConfirmation = this.sendAndWaitForResponse(msgToSend4003, this.expectedMsgIds);
                                            String msgToSend4003_confirmation = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), respConfirmation);
                                            // A 4013 confirmation other than 1 returns 1016; a
                                            // reply whose id is not 4013 is accepted without that
                                            // check.
                                            if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(msgToSend4003_confirmation, "id"))) == 4013) {
                                                int confStatus = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(msgToSend4003_confirmation, "confirmation")));
                                                if (confStatus != 1) {
                                                    RedCLSProcesoErroneoException e = RedCLSErrorCodes.getExceptionFromCode(1016, "Actualizacion de software incorrecta");
                                                    return new RedCLSInitPinPadResponse(e);
                                                }
                                                Log.i(this.logTag, "Actualizacion de software correcta");
                                            }


                                            // The method waits 55 seconds when nombresoft from the
                                            // 2010 reply is APPPUP01, otherwise 10, before
                                            // returning.
                                            try {
                                                if (nombresoft != null && nombresoft.equalsIgnoreCase("APPPUP01")) {
                                                    Thread.sleep(55000L);
                                                } else {
                                                    Thread.sleep(10000L);
                                                }
                                            } catch (InterruptedException e) {
                                                Log.w("InterruptedException", "" + e.getMessage());
                                            }

                                            // Status 4013 tells the caller a software update
                                            // finished; the configuration is not validated again
                                            // here.
                                            RedCLSInitPinPadResponse initPinPadResponse = new RedCLSInitPinPadResponse(Integer.toString(0));
                                            initPinPadResponse.setStatus(4013);
                                            return initPinPadResponse;
                                        } catch (RedCLSProcesoErroneoException e) {
                                            // Any error during the transfer puts the pin pad idle
                                            // and is reported with its code and a prefixed
                                            // message.
                                            try {
                                                this.setPinPadIdle();
                                            } catch (RedCLSProcesoErroneoException ex) {
                                                Log.w(this.logTag, "Can't put PinPad down");
                                            }
                                            String msgReturn = "Problem in initialization / " + e.getMsgReturn();
                                            RedCLSProcesoErroneoException except = new RedCLSProcesoErroneoException(msgReturn, e.getErrorCode());

                                            return new RedCLSInitPinPadResponse(except);
                                        }
                                    // continue skips the counter increment and goes to the loop
                                    // test, which requires idMessage2010 to be null; here it holds
                                    // the XML parsed from the 4011 reply.
                                    case 2:
                                        continue;
                                    case 3: {
                                        try {
                                            this.setPinPadIdle();
                                        } catch (RedCLSProcesoErroneoException ex) {
                                            Log.w(this.logTag, "Can't put PinPad down");
                                        }
                                        RedCLSProcesoErroneoException e = RedCLSErrorCodes.getExceptionFromCode(1027, "Solicitud de telecarga rechazada");
                                        return new RedCLSInitPinPadResponse(e);
                                    }
                                    default: {
                                        try {
                                            this.setPinPadIdle();
                                        } catch (RedCLSProcesoErroneoException ex) {
                                            Log.w(this.logTag, "Can't put PinPad down");
                                        }
                                        RedCLSProcesoErroneoException ex = RedCLSErrorCodes.getExceptionFromCode(1016, "Telecarga de software incorrecta");
                                        return new RedCLSInitPinPadResponse(ex);
                                    }
                                }
                            }
                            // Accion 99: the service refuses; status 1013 is returned after
                            // putting the pin pad idle.
                            case 99: {
                                try {
                                    this.setPinPadIdle();
                                } catch (RedCLSProcesoErroneoException exe) {
                                    Log.w(this.logTag, "Can't put PinPad down");
                                }
                                RedCLSInitPinPadResponse initPinPadResponse = new RedCLSInitPinPadResponse(Integer.toString(1013));
                                initPinPadResponse.setStatus(1013);
                                return initPinPadResponse;
                            }
                            // Unknown Accion values reset idMessage2010, put the pin pad idle and
                            // try again on the next pass.
                            default:
                                Log.i(this.logTag, "RedCLSOperativa: Accion erronea -> " + accion);
                                idMessage2010 = null;
                                try {
                                    this.setPinPadIdle();
                                } catch (RedCLSProcesoErroneoException exe) {
                                    Log.w(this.logTag, "Can't put PinPad down");
                                }
                                break;
                        }
                    } else {
                        // A missing or non-numeric Accion returns status 1013 at once.
                        Log.i(this.logTag, "RedCLSOperativa: Accion erronea " + ab);
                        try {
                            this.setPinPadIdle();
                        } catch (RedCLSProcesoErroneoException e) {
                            Log.w(this.logTag, "Can't put PinPad down");
                        }
                        RedCLSInitPinPadResponse initPinPadResponse = new RedCLSInitPinPadResponse(Integer.toString(1013));
                        initPinPadResponse.setStatus(1013);
                        return initPinPadResponse;
                    }
                }
            } catch (RedCLSProcesoErroneoException e) {
                e.printStackTrace();
                // Codes 33 and 1009 end initialization at once; for other errors the pin pad is
                // put idle and the loop retries, returning the error on the third attempt, when
                // counter is 2.
                if (e.getErrorCode() == 33 || e.getErrorCode() == 1009) {
                    return new RedCLSInitPinPadResponse(e);
                }

                Log.e(this.logTag, "RedCLSProcesoErroneoException: " + e.getMessage() + "->Se reintenta el envio del mensaje");

                idMessage2010 = null;
                try {
                    this.setPinPadIdle();
                } catch (RedCLSProcesoErroneoException exe) {
                    Log.w(this.logTag, "Can't put PinPad down");
                }
                if (counter == 2) {
                    return new RedCLSInitPinPadResponse(e);
                }
            }


            ++counter;
        }
        // Reached when three passes end without a result, for example after three unknown Accion
        // values, or at once when a 2010 reply's id field is not 2010, which leaves idMessage2010
        // set.
        RedCLSProcesoErroneoException exception = RedCLSErrorCodes.getExceptionFromCode(1018, "Pinpad no inicializado");
        response = new RedCLSInitPinPadResponse(exception);
        return response;
    }


    /**
     * Delegates to the transport's isDeviceConnected.
     */
    public boolean isPinPadConnected() {
        return getPinPadConnection().isDeviceConnected();
    }

    /*
     * Lectura tarjeta privada: inicializa operacion de forma interna creando el objeto
     * */
    public RedCLSReadPrivateCardResponse lecturaTarjetaPrivada() {

        // Reads a private card: a MSG1000 for 0.01 is sent, the 1010 status is checked, and
        // readPrivateCard interprets the card message. Errors are returned inside the response.
        RedCLSReadPrivateCardResponse respuesta = null;
        // The fixed 0.01 amount and empty data only start the read; no payment request goes to the
        // service.
        RedCLSOperativeWithCardData operativeData = new RedCLSOperativeWithCardData(.01, "");


        // Without a generator the pin pad was never initialized, so 1013 is returned without
        // contacting it.
        if (this.tpvpcGenerator == null) {
            RedCLSProcesoErroneoException error = RedCLSErrorCodes.
                    getExceptionFromCode(1013, "Pinpad no inicializado");
            respuesta = new RedCLSReadPrivateCardResponse(error);
        } else {
            try {
                String msgFromInternal1000 = operativeData.getProprietaryData();
                byte[] smInternal1000 = RedCLSPupGenerationManager.MSG1000(this.pinPadConnection.getConfigurationPinPad(), operativeData.getAmount(), msgFromInternal1000);

                //send the 1000
                this.expectedMsgIds.clear();
                this.expectedMsgIds.add(1010);
                byte[] msg1010 = this.sendAndWaitForResponse(smInternal1000, this.expectedMsgIds);


                String respStatusRead = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), msg1010);

                int statusID = getMessageId(respStatusRead);
                if (statusID != 1010) {
                    throw new RedCLSProcesoErroneoException("Mensaje recibido (" + statusID + ") no esperado, se esperaba un 1010", 1009);
                }

                // estadolectura 0 continues; 1, 2, 3 and 9 are reported as 1009 with their texts;
                // any other number, or a non-numeric value, gives Tarjeta no válida.
                String estado = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respStatusRead, "estadolectura"));
                if (RedCLSiTPVPCUtils.isNumeric(estado)) {
                    switch (Integer.parseInt(estado)) {
                        case 0:
                            return respuesta = readPrivateCard();
                        case 1:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                        case 2:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                        case 3:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009);
                        case 9:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                    }
                }

                RedCLSProcesoErroneoException error = new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                respuesta = new RedCLSReadPrivateCardResponse(error);
            } catch (RedCLSProcesoErroneoException exc) {
                respuesta = new RedCLSReadPrivateCardResponse(exc);
            }

        }
        return respuesta;
    }

    /*
     * Operativa con tarjeta: inicializa operacion de forma interna creando el objeto
     * */
    public RedCLSOperativeWithCardResponse operativaConTarjeta(RedCLSOperativeWithCardData operativeData) {
        // Runs one card payment: a MSG1000 with the amount and proprietary data, a 1010 status
        // check, then processCardTransaction. The returned text becomes the response: Accion 99
        // becomes an error, an empty text becomes 1005, DCC operations go through
        // buildDccOperativeResponse, and a null result becomes error 1008. Errors are returned
        // inside the response.
        String result = null;
        // arcCode and dccSelection left by a previous call are reset first.
        arcCode = "";
        dccSelection = null;
        RedCLSOperativeWithCardResponse respuesta = null;
        if (this.tpvpcGenerator == null) {
            RedCLSProcesoErroneoException error = RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado");
            respuesta = new RedCLSOperativeWithCardResponse(error);
        } else {
            try {
                String msgFromInternal1000 = operativeData.getProprietaryData();
                byte[] smInternal1000 = RedCLSPupGenerationManager.MSG1000(this.pinPadConnection.getConfigurationPinPad(), operativeData.getAmount(), msgFromInternal1000);

                //send the 1000
                this.expectedMsgIds.clear();
                this.expectedMsgIds.add(1010);
                byte[] msg1010 = this.sendAndWaitForResponse(smInternal1000, this.expectedMsgIds);

                String respStatusRead = RedCLSPupProcessingManager.responseProcess(this.pinPadConnection.getConfigurationPinPad(), msg1010);
                int statusID = getMessageId(respStatusRead);
                if (statusID != 1010) {

                    throw new RedCLSProcesoErroneoException("Mensaje recibido (" + statusID + ") no esperado, se esperaba un 1010", 1009);
                }

                String estado = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respStatusRead, "estadolectura"));
                if (RedCLSiTPVPCUtils.isNumeric(estado)) {
                    switch (Integer.parseInt(estado)) {
                        case 0:
                            try {
                                // When processCardTransaction fails, the pin pad is put idle
                                // before the error reaches the outer catch, so it is ready for the
                                // next MSG1000.
                                result = processCardTransaction(operativeData);
                            } catch (RedCLSProcesoErroneoException exc) {
                                try {

                                    this.setPinPadIdle();
                                } catch (RedCLSProcesoErroneoException ex) {
                                    Log.w(this.getClass().getName(), "Exception in estadoResposo, not critically");
                                }
                                throw exc;
                            }
                            break;
                        // estadolectura 1, 2, 3 and 9 throw 1009; any other value leaves result
                        // null, which ends below as 1008 after putting the pin pad idle.
                        case 1:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                        case 2:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                        case 3:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009);
                        case 9:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                    }
                }

                // Accion 99 from the service becomes an error with its Descripcion; Codigo
                // TPV-PC0055 maps to 1055, anything else to 1008. Concatenating with an empty text
                // turns a missing field into the text null.
                if (result != null && result.contains("Accion")) {

                    String accion = RedCLSXmlParser.parserCampoRespuesta(result, "Accion");
                    if (accion != null && !accion.equals("") && RedCLSiTPVPCUtils.isNumeric(accion)) {
                        int action = Integer.parseInt(accion);
                        if (action == 99) {

                            String errorMessage = "" + RedCLSXmlParser.parserCampoRespuesta(result, "Descripcion");
                            String errCode = "" + RedCLSXmlParser.parserCampoRespuesta(result, "Codigo");
                            int finalError = 1008;
                            if (errCode.equalsIgnoreCase("TPV-PC0055")) {
                                finalError = 1055;
                            }

                            RedCLSProcesoErroneoException error = new RedCLSProcesoErroneoException(errorMessage, finalError);
                            return new RedCLSOperativeWithCardResponse(error);
                        }
                    }
                }

                // An empty result becomes the text 1005, which has no id field, so the response is
                // built from the text alone.
                if (result != null && result.equals("")) {
                    result = Integer.toString(1005);
                }

                // A DCC choice of the cardholder currency takes precedence over every other kind
                // of result.
                if (this.dccSelection != null && this.dccSelection.getIsDCCOperation()) {
                    respuesta = buildDccOperativeResponse(result);
                } else if (result != null) {
                    if (result.contains("CodigoRespuesta")) {
                        RedCLSXmlParser.parserCampoRespuesta(result, "CodigoRespuesta");
                    }
                    if (result.contains("Codrespauto")) {
                        RedCLSXmlParser.parserCampoRespuesta(result, "Codrespauto");
                    }
                    // Results with a positive XML id also get the amount and terminal; results
                    // without a numeric id field get the text-only constructor.
                    if (getMessageId(result) > 0) {
                        respuesta = new RedCLSOperativeWithCardResponse(result, operativeData.getAmount(), this.terminalData.getTerminal());
                    } else {
                        respuesta = new RedCLSOperativeWithCardResponse(result);
                    }

                } else {
                    try {
                        this.setPinPadIdle();
                    } catch (RedCLSProcesoErroneoException exc) {
                        Log.w(this.logTag, "Can't put PinPad down");
                    }
                    RedCLSProcesoErroneoException error = new RedCLSProcesoErroneoException("Error respuesta operación", 1008);
                    respuesta = new RedCLSOperativeWithCardResponse(error);
                }
            } catch (RedCLSProcesoErroneoException exc) {
                respuesta = new RedCLSOperativeWithCardResponse(exc);
            }
        }

        return respuesta;
    }

    /**
     * Pays with a reference number through the SOAP service, without the pin pad. A reply
     * containing Error becomes error 1008 with its mensaje text; a failed request becomes 1005.
     */
    public RedCLSOperativeWithCardResponse pagoConReferencia(String numRef, double amount) {
        RedCLSOperativeWithCardResponse respuesta = null;

        if (this.tpvpcGenerator == null) {
            // If initialization never ran, a generator is created here with empty version and
            // message fields.
            this.tpvpcGenerator = new RedCLSiTPVPCGeneration(
                    this.pinPadConnection.getConfigurationPinPad().getPetitionVersion(),
                    this.getTerminalData().getFuc(),
                    this.getTerminalData().getTerminal(),
                    "",
                    "",
                    "", this.getTerminalData().merchantKey, callback.getContext(), this.getTerminalData().merchantMerchantKey);
        }
        DecimalFormat importeFormatter = new DecimalFormat("0.00");
        // DecimalFormat follows the default locale, so a comma separator is replaced: 12.5 in a
        // comma locale formats as 12,50 and is sent as 12.50.
        String importeFinal = importeFormatter.format(amount).replace(",", ".");
        String doc = this.tpvpcGenerator.msgPagoReferencia(numRef, importeFinal, "" + currencyCode);
        Log.d("Peticion pagoref", "" + doc);
        try {
            RedCLSiTPVPCConection conection = new RedCLSiTPVPCConection(ServiceEndpoints.getSoapUrl(), "http://webservices.pinpad.example/");
            doc = conection.peticionPagoReferencia(ServiceEndpoints.getSoapUrl(), doc);
            Log.d("respuesta pagoref", "" + doc);
            String textErrors = RedCLSXmlParser.parserCampoRespuesta(doc, "mensaje");
            RedCLSProcesoErroneoException error = new RedCLSProcesoErroneoException(textErrors, 1008);

            // The check is a plain substring search over the whole reply.
            if (doc.contains("Error")) {
                respuesta = new RedCLSOperativeWithCardResponse(error);
            } else {
                respuesta = new RedCLSOperativeWithCardResponse(doc);
            }
        } catch (RedCLSProcesoErroneoException e) {
            Log.e(this.logTag, e.getMessage());
            // The underlying message is only logged; the caller receives a fixed 1005 text.
            respuesta = new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Pago con Referencia: No se ha podido realizar la operación", 1005));
        }
        return respuesta;
    }

    /**
     * Replaces the terminal data and recomputes currencyCode; newData must not be null.
     */
    public void setTermData(RedCLSTerminalData newData) {
        this.terminalData = newData;

        // getCurrency returns a boxed value; null falls back to 978.
        this.currencyCode = newData.getCurrency() != null ? newData.getCurrency() : 978;
    }

    private RedCLSTerminalData getTerminalData() {
        return this.terminalData;
    }

    /**
     * Builds the name of the offline operations file for the current terminal.
     */
    private String buildOfflineFileName() {
        StringBuilder fileName = new StringBuilder();
        // The name joins the terminal's fuc, the terminal number through completarCerosIzquierda
        // with width 2, the reverse PUP version with width 3, fichOff, the number of files in
        // offlineDir and .txt. Example: with two files present the name ends in fichOff2.txt.
        int motorActual = this.pinPadConnection.getConfigurationPinPad().getReversePupVersion();

        fileName.append(this.terminalData.getFuc())
                .append(RedCLSPupUtils.completarCerosIzquierda(this.terminalData.getTerminal(), 2))
                .append(RedCLSPupUtils.completarCerosIzquierda(String.valueOf(motorActual), 3))
                .append("fichOff")
                .append(RedCLSiTPVPCUtils.getListFiles(this.offlineDir).size())
                .append(".txt");


        return fileName.toString();
    }

    /**
     * Counts the | characters in offlineFile, which matches the number of records written with an
     * offset below 10. A missing file, a null offlineFile or a read error gives 0.
     */
    private int countOfflineRecords() {
        StringBuilder fileContents = new StringBuilder();
        int result = 0;
        try {
            if (this.offlineFile.exists()) {
                FileInputStream fis = new FileInputStream(this.offlineFile);
                DataInputStream in = new DataInputStream(fis);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));

                try {
                    String strLine;
                    while ((strLine = br.readLine()) != null) {
                        fileContents.append("\n").append(strLine);
                    }
                } finally {
                    in.close();
                }
                result = StringUtils.countMatches(fileContents.toString(), "|");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Copies the receipt literal lines from the final reply into dccSelection and builds the
     * response from the reply text.
     */
    private RedCLSOperativeWithCardResponse buildDccOperativeResponse(String respuestaiTPV) {
        //Add LiteralInfoTerminal
        this.dccSelection.setLiteralLinLitTrans(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPV, "LinLitTrans"));
        this.dccSelection.setLiteralLinMarkUp(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPV, "LinMarkUp"));
        this.dccSelection.setLiteralLinCambio(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPV, "LinCambio"));
        this.dccSelection.setLiteralLinLitComision(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPV, "LinLitComision"));
        this.dccSelection.setLiteralLinMarca(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPV, "LinMarca"));
        this.dccSelection.setLiteralLinLitEntidad(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPV, "LinLitEntidad"));
        this.dccSelection.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPV, "LinLitInfCambio"));
        this.dccSelection.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPV, "LinLitDivisa"));
        RedCLSOperativeWithCardResponse response = new RedCLSOperativeWithCardResponse(respuestaiTPV);

        return response;
    }

    /**
     * Uploads every file listed in offlineDir: each is read fully, Base64-encoded and handed to a
     * SendOfflineFilesTask with the file name minus its last extension. buildInitResponse calls it
     * when offline use is allowed.
     */
    private void sendOfflineFiles() {

        for (File fileToSend : RedCLSiTPVPCUtils.getListFiles(this.offlineDir)) {
            byte[] fileBytes = RedCLSiTPVPCUtils.getFileBytes(fileToSend);

            // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks.
            String file64 = Base64.encodeToString(fileBytes, 2);
            // file name without its extension
            String result = Pattern.compile("(?<=.)\\.[^.]+$").matcher(fileToSend.getName()).replaceAll("");

            // The regex above needs a character before the dot, so a.b.txt becomes a.b while a
            // name such as .txt is kept whole.
            SendOfflineFilesTask task = new SendOfflineFilesTask(ServiceEndpoints.getOfflineUploadUrl(), result, file64, this.offlineDir);
            task.execute(new Context[]{this.callback.getContext()});
        }

    }

}
