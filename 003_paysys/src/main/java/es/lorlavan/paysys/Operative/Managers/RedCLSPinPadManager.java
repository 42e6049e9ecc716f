/*
 * Drives a card-payment pinpad over Bluetooth, USB or WiFi and relays its messages to a remote
 * payment service, turning each exchange into a response object. Public methods build numbered
 * pinpad messages, exchange them through sendAndWaitResponse or readExpectedResponse, pass the
 * stripped message to the service through sendPetition and branch on the Accion code in the reply.
 * The helpers share per-operation fields (order, DCC choice, pending display text, offline
 * counters) and one reused expectedMsgIds list. connectWithPinPad has to run before
 * inicializarPinPad, which creates the generator that most operations require. Without network,
 * and when the init reply allows it, card reads are answered locally and stored for a later
 * upload.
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
import androidx.core.app.ActivityCompat;
import android.util.Base64;

import com.google.gson.Gson;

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
import es.lorlavan.paysys.Utils.RedCLSCurrencyUtils;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.SendOfflineFilesTask;
import es.lorlavan.paysys.Utils.TagsEMVParser;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds one pinpad transport and its service session. Every exchange rewrites the shared
 * expectedMsgIds list and the per-operation fields without synchronization, so calls are expected
 * to run one at a time.
 */
public class RedCLSPinPadManager {

    private final String className = getClass().getName();
    /**
     * Runs on the HandlerThread created in the constructor, because it is registered with that
     * thread's Handler. Adapter state changes are only logged. An ACL disconnect of any device
     * tears the whole manager down through cerrarConexiones, which also unregisters this receiver;
     * the device in the intent is not checked.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.i("BluetoothAdapter", "Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i("BluetoothAdapter", "Turning Bluetooth on...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.i("BluetoothAdapter", "Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i("BluetoothAdapter", "Turning Bluetooth off...");
                        break;
                    default:
                        break;
                }
            }
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.i("BluetoothAdapter.ACTION_ACL_CONNECTED", "Device connected");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                Log.w("BluetoothAdapter.BluetoothAdapter.ACTION_ACL_DISCONNECTED", "Device disconnected");
                // Afterwards tpvpcGenerator is null, so the next card operation reports 1013 until
                // inicializarPinPad runs again.
                cerrarConexiones();
            }
        }
    };
    /**
     * Numeric currency put into every service message. setTermData sets it and falls back to the
     * euro constant when the terminal data has none.
     */
    private int currency;
    /**
     * Transport chosen in the constructor from the physical connection code. Every pinpad exchange
     * goes through it, and the PUP version and buffer size are read and written on its
     * configuration object.
     */
    private RedCLSConnectionPinPad connection;
    /**
     * Caller callback. It supplies the Android Context and answers the interactive choices
     * (deferred-payment code, DCC currency).
     */
    private RedCLSPinPadInterface pinPadListener;
    /**
     * Shared list of message ids that the next sendAndWaitResponse accepts. Each exchange clears
     * and refills it just before sending, so its contents only hold for the call being made;
     * handleEmvDcc with waitMsg false reuses whatever the previous exchange left in it.
     */
    private ArrayList<Integer> expectedMsgIds = new ArrayList<>();
    /**
     * Attempts per exchange in sendAndWaitResponse, readExpectedResponse and
     * sendFractionatedAndWait. With 2, a message is sent or read at most twice before the failure
     * branch runs.
     */
    private int maxRetries = 2;
    /**
     * Copied from the init response by buildInitResponse. Card flows go offline only when this is
     * true and the device reports no network.
     */
    private boolean canOperateOffline;
    /**
     * Merchant and terminal identity used in service messages, offline file names, refunds and
     * cancellations; set by setTermData.
     */
    private RedCLSTerminalData terminalData = null;
    /**
     * Builds the service XML. inicializarPinPad creates it, pagoConReferencia creates one with
     * empty version data when missing, and cerrarConexiones clears it. The public operations test
     * it for null to answer 1013.
     */
    private RedCLSiTPVPCGeneration tpvpcGenerator;
    /**
     * Service client created by connectWithPinPad. sendPetition and cancelOperation use it, and
     * inicializarPinPad hands it the generator, so connectWithPinPad has to run first.
     */
    private RedCLSiTPVPCConection tpvpcConnection;
    /**
     * Headers-stripped 2010 reply from the last initialisation. It is written at the top of each
     * offline file and hex-encoded into PIN requests, and solicitudPinTarjeta refuses to run while
     * it is null.
     */
    private String initMessage;
    /**
     * Current offline record file. It is set during initialisation when external storage is
     * writable, and writeOfflineOperation replaces it once a file reaches 100 records.
     */
    private File offlineFile;
    private File offlineDir;
    /**
     * Results of the offline checks in handleOfflineOperation. A record is written, and
     * buildOfflineMsg picks its first body, only while both are 0. operativaConTarjeta reports
     * offlineAuthorized when it is non-zero and offlineCanAuthorize otherwise.
     */
    private int offlineAuthorized;
    /**
     * handleEmv9F27Response can overwrite this with TpvLibUtils.DENEGADA_9F27 after the pinpad's
     * 0101 reply.
     */
    private int offlineCanAuthorize;
    /**
     * ARC value read from the service's MsgPinPad in the EMV paths and added to the final reply as
     * an ARC field. It is reset to empty at the start of each card operation.
     */
    private String arc = null;
    /**
     * Currency-conversion choice built by selectDccCurrency. Callers set it to null when the
     * customer keeps the original currency or when primeraCuota is false. A non-null value at the
     * end of operativaConTarjeta sends the reply through buildCardResponse.
     */
    private RedCLSDccSelectionData dccSelection = null;
    /**
     * Processed 2010 reply. Refunds read the serial number, manufacturer and track key from it,
     * and the key-load path rebuilds the init response from it.
     */
    private String initXml;
    /**
     * Response of the last successful initialisation. The offline checks read its limits and
     * buildOfflineRecord reads its operation limit.
     */
    private RedCLSInitPinPadResponse initResponse;
    /**
     * These four fields identify the transaction under way and are copied from service replies.
     * cancelOperation compares order with the latest transaction and sends rtsId in the
     * cancellation. clearOperationState blanks them after each signature step, so a later failure
     * does not cancel an older operation.
     */
    private String rtsId = "";
    private String order = "";
    private String state = "";
    private String result = "";
    /**
     * Hex MensajeSalida held back when the service returns Accion 10 with DatosVisor.
     * handleSignature shows it after the signature step, and sendDisplayMessage clears it once the
     * pinpad answers.
     */
    private String pendingDisplayMessage;
    /**
     * Background thread whose Looper runs the Bluetooth receiver; cerrarConexiones quits it.
     */
    private HandlerThread handlerThread;

    /**
     * Stores the listener and terminal data, starts the receiver thread, registers the receiver
     * and picks the transport. No pinpad I/O happens here; connectWithPinPad opens the link.
     */
    public RedCLSPinPadManager(RedCLSPinPadInterface CLSPinPadInterface, RedCLSConfigurationPinPadData configuration, RedCLSTerminalData td) {
        pinPadListener = CLSPinPadInterface;
        // Runs before anything else because it fixes currency for later messages.
        setTermData(td);
        handlerThread = new HandlerThread("Handler");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        try {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            // Each registration only accepts broadcasts from senders holding the permission named
            // here. A registration failure is only logged, and the manager then works without
            // disconnect handling.
            pinPadListener.getContext().registerReceiver(bluetoothReceiver, filter, "permission.ALLOW_BROADCAST", handler);
            IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            pinPadListener.getContext().registerReceiver(bluetoothReceiver, filter2, "permission.ALLOW_BROADCAST", handler);
            IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            pinPadListener.getContext().registerReceiver(bluetoothReceiver, filter3, "permission.ALLOW_BROADCAST", handler);
        } catch (Exception e) {
            Log.w("Exception Registering receivers", "Cannot register bluetooth receiver");
        }

        // 0 = Bluetooth, 1 = USB, 2 = WiFi
        switch (configuration.getPhysicalConnection()) {
            case 0:
                connection = new RedCLSConnectionPinPadBluetooth(pinPadListener, configuration);
                break;
            case 1:
                connection = new RedCLSConnectionPinPadUsb(pinPadListener, configuration);
                break;
            case 2:
                connection = new RedCLSConnectionPinPadWifi(pinPadListener, configuration);
                break;
            // Codes other than 0, 1 and 2 fall back to Bluetooth as well.
            default:
                connection = new RedCLSConnectionPinPadBluetooth(pinPadListener, configuration);
                break;
        }
        // Directory holding one file per offline batch; sendOfflineFiles uploads every file in it.
        offlineDir = CLSPinPadInterface.getContext().getExternalFilesDir("mPosOfflineOperations");
    }

    /**
     * Reads the seleccionrealizada field of a 1012 reply, and callers treat 1 as primeraCuota
     * true. A missing field or non-numeric text gives 0, so the flag becomes false rather than
     * raising an error.
     */
    private static int parseSelection(String xml) {
        String num = RedCLSXmlParser.parserCampoRespuesta(xml, "seleccionrealizada");
        int result = 0;
        try {
            result = Integer.parseInt(Objects.requireNonNull(num));
        } catch (Exception e) {
            // no selection: keeps 0
        }
        return result;
    }

    private RedCLSConnectionPinPad getConnection() {
        return connection;
    }

    /**
     * Turns the service reply (offline settings) and the pinpad's 2010 reply (device data, key
     * slots) into the init response, then stores it and the offline flag on the manager. It is
     * called when initialisation gets Accion 1, or after a key load.
     */
    private RedCLSInitPinPadResponse buildInitResponse(String msg3001, String msg2010) {
        RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse(Integer.toString(0));
        response.setStatus(RedCLSGenericOperativeResponse.OK);
        String permiteOff = RedCLSXmlParser.parserCampoRespuesta(msg3001, "permiteOff");
        // When permiteOff is present, offline use is on only for the value "1", a missing
        // operation limit defaults to 100 and a missing amount limit to 0.0. When permiteOff is
        // absent, offline use is off with limits 0 and -1.0.
        if (permiteOff != null && permiteOff.length() > 0) {
            response.setCanOperateOffline(permiteOff.equals("1"));
            response.setCanOperateOfflineWithBand(RedCLSXmlParser.parserCampoRespuesta(msg3001, "permiteBandaOff").equals("1"));
            String sLimOp = RedCLSXmlParser.parserCampoRespuesta(msg3001, "limOpOff");
            long limOp = sLimOp != null ? Long.valueOf(sLimOp) : 100L;
            response.setLimOpOff(limOp);
            String sLimImp = RedCLSXmlParser.parserCampoRespuesta(msg3001, "limImpOff");
            double limImp = sLimImp != null ? Double.valueOf(sLimImp) : 0.0;
            response.setLimImpOff(limImp);
        } else {
            response.setCanOperateOffline(false);
            response.setLimOpOff(0L);
            response.setLimImpOff(-1.0);
            response.setCanOperateOfflineWithBand(false);
        }
        response.setCodFabricante(RedCLSXmlParser.parserCampoRespuesta(msg2010, "fabricante"));
        // Uses the Android brand when the device manufacturer reads "unknown".
        response.setDescFabricante(Build.MANUFACTURER.equalsIgnoreCase("unknown") ? Build.BRAND : Build.MANUFACTURER);
        response.setModeloPinpad(RedCLSXmlParser.parserCampoRespuesta(msg2010, "modelo"));
        response.setDescModeloPinpad(Build.MODEL);
        response.setNumeroSerie(RedCLSXmlParser.parserCampoRespuesta(msg2010, "numserie"));
        response.setVersAppPinpad(RedCLSXmlParser.parserCampoRespuesta(msg2010, "versionsoft"));
        response.setVersSDK(RedCLSConfigurationLibrary.getVerSdk());
        String clavepublica = RedCLSXmlParser.parserCampoRespuesta(msg2010, "clavepublica");
        // 1 when the pinpad reports a public key value other than "000"; 0 otherwise, including
        // when the field is missing.
        response.setEstadoUltimaCargaClaves((clavepublica != null && !clavepublica.equals("000")) ? 1 : 0);
        // Translates the physical connection code into the type reported to the caller: Bluetooth
        // 0 becomes 3, USB 1 becomes 2, WiFi 2 becomes 4, and anything else becomes -1.
        int con = connection.getConfigurationPinPad().getPhysicalConnection();
        if (con == 0)
            response.setTipoConexion(3);
        else if (con == 1)
            response.setTipoConexion(2);
        else if (con == 2)
            response.setTipoConexion(4);
        else
            response.setTipoConexion(-1);
        // Key-slot count. Slot i reads the fields whose names end in i; with cajones "2" the loop
        // reads numcajon0 and numcajon1, and so on for the other fields. A missing count gives no
        // slots.
        final String scajones = RedCLSXmlParser.parserCampoRespuesta(msg2010, "cajones");
        int cajones = scajones != null ?
                Integer.parseInt(Objects.requireNonNull(scajones)) : 0;
        if (cajones > 0) {
            List<RedCLSInitPinPadResponse.Cajon> cajonesTmp = new ArrayList<>();
            for (int i = 0; i < cajones; i++) {
                RedCLSInitPinPadResponse.Cajon tmpC = new RedCLSInitPinPadResponse().new Cajon();

                tmpC.setCajonClave(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(msg2010, "numcajon" + i))));
                tmpC.setVersionCI(RedCLSXmlParser.parserCampoRespuesta(msg2010, "versionCI" + i));
                tmpC.setVersionClave(RedCLSXmlParser.parserCampoRespuesta(msg2010, "versionCI" + i));
                tmpC.setValorCI(RedCLSXmlParser.parserCampoRespuesta(msg2010, "VCCdelaCI" + i));
                tmpC.setValorCA(RedCLSXmlParser.parserCampoRespuesta(msg2010, "VCCdelaCA" + i));
                tmpC.setValorCTC(RedCLSXmlParser.parserCampoRespuesta(msg2010, "VCCdelaCTC" + i));
                tmpC.setValorCPin(RedCLSXmlParser.parserCampoRespuesta(msg2010, "VCCdeClavePin" + i));
                if (RedCLSXmlParser.parserCampoRespuesta(msg2010, "indiceCPin") != null && RedCLSiTPVPCUtils.isNumeric(RedCLSXmlParser.parserCampoRespuesta(msg2010, "indiceCPin")))
                    tmpC.setIndiceCPin(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(msg2010, "indiceCPin" + i)));
                // A slot counts as loaded (0) when its VCCdelaCA value is present, and as 1
                // otherwise.
                tmpC.setEstadoCargaClaves(tmpC.getValorCA() != null ? 0 : 1);

                cajonesTmp.add(tmpC);
            }
            response.setCajones(cajonesTmp);
        }
        // Kept for the offline checks in later card reads.
        initResponse = response;
        canOperateOffline = response.canOperateOffline();
        // Pending offline batches are uploaded as soon as an init reply allows offline work.
        if (canOperateOffline) {
            sendOfflineFiles();
        }
        return response;
    }

    /**
     * Runs the pinpad signature capture when the service reply asks for it and marks the outcome
     * in the XML; otherwise it returns the reply unchanged. In every case the operation fields are
     * cleared at the end, so each path that ends here also closes the operation for cancellation
     * purposes.
     */
    private String handleSignature(String res, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        String accion = RedCLSXmlParser.parserCampoRespuesta(res, "Accion");
        String msgPinPad = RedCLSXmlParser.parserCampoRespuesta(res, "MsgPinPad");
        // Capture runs when MsgPinPad is long enough and starts with one of the two literal
        // prefixes checked here.
        if ((accion != null && accion.equals(10))
                || (msgPinPad != null && ((msgPinPad.length() > 4 && msgPinPad.substring(0, 4).equals("0030")) || (msgPinPad.length() > 9 && msgPinPad.substring(0, 8).equals("30303330"))))) {
            // The service sends the pinpad message hex-encoded. It is decoded and framed before
            // sending, and the pinpad must answer with id 40.
            byte[] msgIn = RedCLSPupGenerationManager.MSGSWithoutHeaders(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msgPinPad));
            expectedMsgIds.clear();
            expectedMsgIds.add(40);
            byte[] msgRes = sendAndWaitResponse(msgIn, expectedMsgIds);
            String respuesta = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);
            String longitudFirma = RedCLSXmlParser.parserCampoRespuesta(respuesta, "longitudFirma");
            String beginPinPadTag = "<PinPad>";
            String endPinPadTag = "</PinPad>";
            // Bounds of the PinPad element in the incoming reply. IdentificadorRTS is read only
            // from inside it, and the cancelled marker is inserted right after it.
            int beginPinPadTagPosition = res.indexOf(beginPinPadTag);
            int endPinPadTagPosition = res.indexOf(endPinPadTag);
            String pinPadTag = res.substring(beginPinPadTagPosition, endPinPadTagPosition + endPinPadTag.length());
            // A signature was captured only when longitudFirma is present and numerically
            // non-zero; a missing, empty or "0000" value leads to the cancelled branch.
            if (longitudFirma != null && !longitudFirma.equalsIgnoreCase("") && !longitudFirma.equals("0000")
                    && Integer.parseInt(longitudFirma) != 0) {
                String identificadorRTS = RedCLSXmlParser.parserCampoRespuesta(pinPadTag, "IdentificadorRTS");
                String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(res, "DatosAdicionales");
                // The 0040 reply goes back to the service with the RTS id and the additional data,
                // and the marker is inserted after </PinPad> in the service's answer. Example: for
                // "<a><PinPad>x</PinPad><b/>", indexOf gives 12 and adding 9 gives 21, so the
                // marker lands between </PinPad> and <b/>.
                String aEnviariTPVPC = tpvpcGenerator.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes), identificadorRTS,
                        operativeWithCardData, operativeWithCardData.getTipoPago(), currency, datosAdicionales, 10);
                String respuestaiTPVPC0040 = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC, tpvpcGenerator.getIdSesion());
                int endPinPadTagPositionRespuesta = respuestaiTPVPC0040.indexOf(endPinPadTag);
                String begin = respuestaiTPVPC0040.substring(0, endPinPadTagPositionRespuesta + endPinPadTag.length());
                begin = begin + "<FirmaPinpadRealizada>true</FirmaPinpadRealizada>";
                String end = respuestaiTPVPC0040.substring(endPinPadTagPositionRespuesta + endPinPadTag.length());
                res = begin + end;
                // Display text held back by an earlier Accion 10 is shown once the signature is
                // done.
                if (pendingDisplayMessage != null) {
                    sendDisplayMessage(res, RedCLSPupGenerationManager.MSGSWithoutHeaders(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(pendingDisplayMessage)), operativeWithCardData);
                }
            } else {
                if (pendingDisplayMessage != null)
                    sendDisplayMessage(res, RedCLSPupGenerationManager.MSGSWithoutHeaders(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(pendingDisplayMessage)), operativeWithCardData);
                // No signature: the cancellation marker goes after </PinPad> in the original
                // reply, and no further service call is made.
                String begin = res.substring(0, endPinPadTag.length() + endPinPadTagPosition) + "<FirmaPinpadCancelada>true</FirmaPinpadCancelada>";
                res = begin + res.substring(endPinPadTag.length() + endPinPadTagPosition);
            }
        }

        // Clears the operation id fields so that a later failed 0110 exchange cannot cancel this
        // operation.
        clearOperationState();
        return res;
    }

    /**
     * Single gateway for every service call. It checks network first (1004 otherwise), posts the
     * XML for method md under parameter param with the session id, and returns the raw reply.
     * Session-id pickup and cancellation on error are its only side effects.
     */
    private String sendPetition(String md, String param, String xml, String idSesion) throws RedCLSProcesoErroneoException {
        String response = "";
        if (!RedCLSiTPVPCUtils.isConnected(pinPadListener.getContext())) {
            throw new RedCLSProcesoErroneoException("No existe conectividad.", 1004);
        }
        try {
            response = tpvpcConnection.peticioniTPVPC(md, param, xml, idSesion);
            // For PUP version 16 outside the three excluded environments, a call made without a
            // session id adopts the IdSesion returned by the service, so later calls reuse it.
            if (connection.getConfigurationPinPad().getPupVersion() == 16 && RedCLSConfigurationLibrary.getiEntorno() != RedCLSConstantes.ENTORNO_REAL && RedCLSConfigurationLibrary.getiEntorno() != RedCLSConstantes.ENTORNO_ECI
                    && RedCLSConfigurationLibrary.getiEntorno() != RedCLSConstantes.ENTORNO_RENFE && (idSesion == null || idSesion.equals(""))) {
                String idSesionxml = RedCLSXmlParser.parserCampoRespuesta(response, "IdSesion");
                if (idSesionxml != null && !idSesionxml.equals("")) {
                    Log.d("mPOSLog", "NohaySession y la coge del xml: " + idSesionxml);
                    tpvpcGenerator.setIdSesion(idSesionxml);
                }
            }
            return response;
        } catch (RedCLSProcesoErroneoException e) {
            // response is still empty when peticioniTPVPC itself throws, so a 1010 from the service call
            // always triggers cancelOperation. The rethrown exception keeps only the message text
            // and the code 1010.
            if (e.getErrorCode() == 1010 && !response.toLowerCase(Locale.ROOT).contains("denegada")) {
                cancelOperation();
                throw new RedCLSProcesoErroneoException("" + e.getMessage(), 1010);
            }
            throw e;
        }
    }

    /**
     * Handles a keyed-entry 0200 read: it passes the read to the service and follows the returned
     * Accion. Codes 13, 14, 15 and 22 continue the dialog; any other code puts the pinpad idle and
     * returns the first reply unchanged.
     */
    private String dispatchTransaction(byte[] msgIn, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        String aEnviariTPVPC0200 = tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn),
                operativeWithCardData, operativeWithCardData.getTipoPago(), currency, null);
        String respuestaiTPVPC0200 = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0200, tpvpcGenerator.getIdSesion());
        final String sactionField = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "Accion");
        // A missing or non-numeric Accion means the service answered with an error, so its Codigo
        // and Descripcion become a 1010 exception.
        if (sactionField == null || sactionField.equalsIgnoreCase("") || !RedCLSiTPVPCUtils.isNumeric(sactionField)) {
            String descripcion = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "Descripcion");
            String codigo = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "Codigo");
            throw new RedCLSProcesoErroneoException(codigo + ": " + descripcion, 1010);
        }
        final int actionField = Integer.parseInt(sactionField);
        RedCLSDebugLogger.info(className, "respuestaiTPVPC0200 con accion : " + actionField + "  " + respuestaiTPVPC0200);
        switch (actionField) {
            // Accion 13: the 0200 is acknowledged with MSG0210 result 1, the read is resent with
            // action 13, and display and signature are handled on that second reply.
            case 13: {
                byte[] msg0210 = RedCLSPupGenerationManager.MSG0210(connection.getConfigurationPinPad(), 1, "");
                connection.sendMessage(msg0210);
                String respuesta13 = sendPetition("trataOperacionPinPad", "datosOperXML",
                        tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(13, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn),
                                operativeWithCardData, operativeWithCardData.getTipoPago(), currency, null), tpvpcGenerator.getIdSesion());
                // Display pattern repeated in every branch: Accion 17 shows the MsgPinPad text
                // now, while Accion 10 with DatosVisor stores MensajeSalida for handleSignature to
                // show after the signature.
                if (RedCLSXmlParser.parserCampoRespuesta(respuesta13, "Accion").equals("17")) {
                    sendDisplayMessage(respuesta13, msgIn, operativeWithCardData);
                } else if (RedCLSXmlParser.parserCampoRespuesta(respuesta13, "Accion").equals("10") && respuesta13.contains("DatosVisor")) {
                    pendingDisplayMessage = RedCLSXmlParser.parserCampoRespuesta(respuesta13, "MensajeSalida");
                }
                respuestaiTPVPC0200 = handleSignature(respuesta13, operativeWithCardData);
                break;
            }
            case 14: {
                // Accion 14: the pinpad shows a selection built from the service's MsgPinPad
                // (1002) and answers 1012, and a selection of 1 sets primeraCuota. The DCC data is
                // captured without asking the customer.
                byte[] msgSolicitudReg = RedCLSPupGenerationManager.MSG1002(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "MsgPinPad")));
                expectedMsgIds.clear();
                expectedMsgIds.add(1012);
                byte[] msgRespuestaSolicitudCOmando = sendAndWaitResponse(msgSolicitudReg, expectedMsgIds);
                String respuestaSolicitudCOmando = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRespuestaSolicitudCOmando);
                boolean primeraCuota = parseSelection(respuestaSolicitudCOmando) == 1;

                selectDccCurrency(respuestaiTPVPC0200, false);
                byte[] msg0002VGM = RedCLSPupGenerationManager.MSG0210(connection.getConfigurationPinPad(), 1, "");
                connection.sendMessage(msg0002VGM);

                String aEnviariTPVPC0200Moneda = tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(14, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn),
                        operativeWithCardData, operativeWithCardData.getTipoPago(), currency, "" + primeraCuota, dccSelection);

                // Without primeraCuota the DCC data is dropped, so addDccData adds nothing and no
                // DCC response is built.
                if (!primeraCuota) {
                    dccSelection = null;
                }
                String respuestaiTPVPC0200Moneda = addDccData(sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0200Moneda, tpvpcGenerator.getIdSesion()), dccSelection);
                if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200Moneda, "Accion").equals("17")) {
                    sendDisplayMessage(respuestaiTPVPC0200Moneda, msgIn, operativeWithCardData);
                } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200Moneda, "Accion").equals("10") && respuestaiTPVPC0200Moneda.contains("DatosVisor")) {
                    pendingDisplayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200Moneda, "MensajeSalida");
                }
                respuestaiTPVPC0200 = handleSignature(respuestaiTPVPC0200Moneda, operativeWithCardData);
                break;
            }
            case 15: {
                // Accion 15: the read is acknowledged, then the customer picks the currency, and
                // the choice goes to the service as "true" or "false".
                byte[] msg0002_DCC = RedCLSPupGenerationManager.MSG0210(connection.getConfigurationPinPad(), 1, "");
                connection.sendMessage(msg0002_DCC);
                String operaAceptaDCC = selectDccCurrency(respuestaiTPVPC0200, true);
                String aEnviariTPVPC0200_Moneda = tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(15, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn),
                        operativeWithCardData, operativeWithCardData.getTipoPago(), currency, operaAceptaDCC, dccSelection);
                String respuestaiTPVPC0200_Moneda = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0200_Moneda, tpvpcGenerator.getIdSesion());
                RedCLSDebugLogger.info(className, "respuestaiTPVPC0200_15:" + respuestaiTPVPC0200_Moneda);
                respuestaiTPVPC0200_Moneda = handleSignature(respuestaiTPVPC0200_Moneda, operativeWithCardData);
                // Keeping the original currency drops the DCC data after the signature step, so
                // the reply is returned without DCC fields.
                if (operaAceptaDCC.equals("false")) {
                    dccSelection = null;
                }
                respuestaiTPVPC0200 = addDccData(respuestaiTPVPC0200_Moneda, dccSelection);
                break;
            }
            case 22: {
                // Accion 22: deferred payment with offer type 3. The listener's code must be one
                // of the codes offered in the reply, otherwise 1026 is thrown.
                RedCLSDeferPaymentData deferPaymentData = new RedCLSDeferPaymentData(respuestaiTPVPC0200, 3);
                String seleccionDiferidoBanda = pinPadListener.selectionDeferPayment(deferPaymentData);
                if (!deferPaymentData.containsDeferPaymentCode(seleccionDiferidoBanda)) {
                    throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + seleccionDiferidoBanda + " el cual no esta entre los posibles.",
                            1026);
                }
                String aEnviariTPVPC0020_0100_RespjugadaBanda = tpvpcGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(22, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn),
                        operativeWithCardData, operativeWithCardData.getTipoPago(), currency, seleccionDiferidoBanda);
                String respuestaiTPVPC0020_0100_RespjugadaBanda = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0020_0100_RespjugadaBanda, tpvpcGenerator.getIdSesion());
                // Here the pinpad is acknowledged only after the service has answered.
                byte[] MSG0210_0100 = RedCLSPupGenerationManager.MSG0210(connection.getConfigurationPinPad(), 1, "");
                connection.sendMessage(MSG0210_0100);
                if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0020_0100_RespjugadaBanda, "Accion").equals("17")) {
                    sendDisplayMessage(respuestaiTPVPC0020_0100_RespjugadaBanda, msgIn, operativeWithCardData);
                } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0020_0100_RespjugadaBanda, "Accion").equals("10") && respuestaiTPVPC0020_0100_RespjugadaBanda.contains("DatosVisor")) {
                    pendingDisplayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0020_0100_RespjugadaBanda, "MensajeSalida");
                }
                respuestaiTPVPC0200 = handleSignature(respuestaiTPVPC0020_0100_RespjugadaBanda, operativeWithCardData);
                RedCLSDebugLogger.info(className, "respuestaiTPVPC0200_22:" + respuestaiTPVPC0200);
                break;
            }
            // Unknown codes end the dialog by putting the pinpad idle. An idle failure is only
            // logged, and the first reply is returned.
            default:
                try {
                    setIdleState();
                } catch (RedCLSProcesoErroneoException e) {
                    Log.w(className, "Can't put PinPad down");
                }
                break;
        }
        return respuestaiTPVPC0200;
    }

    /**
     * Reads the numeric id field of a processed pinpad XML. It returns -1 for null input, text
     * without "id", a missing field or a non-number. Leading zeros drop, so "0101" gives 101 and
     * callers compare against plain ints. Pipe-joined strings from readCard such as "3||a||b" give
     * -1.
     */
    private static int parseMsgId(String msg) {
        int msgID = -1;
        try {
            msgID = msg != null && msg.contains("id") &&
                    RedCLSXmlParser.parserCampoRespuesta(msg, "id") != null ?
                    Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(msg, "id"))) : -1;
        } catch (NumberFormatException nfe) {
            msgID = -1;
        }
        return msgID;
    }

    /**
     * Maps the numeric PUP version to the version name sent to the service. 184 and 185 share
     * "8.1", and any unlisted number is reported as "6.1".
     */
    private String getPupVersionName(int version) {
        final String versionName;
        switch (version) {
            case 184:
            case 185:
                versionName = "8.1";
                break;
            case 171:
                versionName = "7.1";
                break;
            case 16:
                versionName = "6.1";
                break;
            case 15:
                versionName = "5.1";
                break;
            case 14:
                versionName = "4.1";
                break;
            default:
                versionName = "6.1";
        }
        return versionName;
    }

    /**
     * Waits for the pinpad's card message after a 1010/1011 and branches on its id: 10 to
     * handleBandRead, 100 to the 0100 dialog, 102 to handleEmvOffline, 200 to dispatchTransaction
     * and 400 to sendSignatureRequest. The result is a service XML, a pipe-joined string for the
     * fixed BIN, the pinpad XML when offline, or null for an ended dialog; operativaConTarjeta
     * turns each into a response.
     */
    private String readCard(RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        ArrayList<Integer> expectedMsg = new ArrayList<>();
        expectedMsg.clear();
        expectedMsg.add(100);
        expectedMsg.add(10);
        expectedMsg.add(102);
        expectedMsg.add(200);
        expectedMsg.add(300);
        expectedMsg.add(400);
        // Ids accepted here that have no case below, such as 300, reach the default and throw
        // 1009.
        byte[] msgIn = readExpectedResponse(expectedMsg);

        String respuestaPinPad = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgIn);
        // when working offline the pinpad response itself is returned
        readSwitch:
        switch (parseMsgId(respuestaPinPad)) {
            case 10:
                // checkCardBin acknowledges an unencrypted read and reports whether its BIN
                // matches the fixed value. Matching cards skip the service and return
                // "type||track1||track2".
                if (checkCardBin(respuestaPinPad)) {
                    String pista1 = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "pista1");
                    String pista2 = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "pista2");
                    String contactless = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "contactless");
                    // Contactless flag "1" becomes "4" and is then reported as "3", so "1" gives
                    // "3||t1||t2", while "0" stays "0".
                    if (contactless.equalsIgnoreCase("1")) {
                        contactless = "4";
                    }
                    respuestaPinPad = (contactless.equalsIgnoreCase("4") ? "3" : contactless) + "||" + pista1 + "||" + pista2;
                    break;
                }
                // Offline path: when the init reply allowed it and the device has no network, the
                // pinpad is answered locally and the pinpad XML itself is returned.
                if (canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(pinPadListener.getContext())) {
                    handleOfflineOperation(operativeWithCardData, msgIn, initResponse);
                    break;
                }
                respuestaPinPad = handleBandRead(msgIn, operativeWithCardData);
                break;
            case 100: {
                // estado 1 is rejected before the switch. 0 and 4 go online, 2 and 3 throw, and
                // any other value ends with a null result.
                final int estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "estado")));
                if (estado == 1) {
                    throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                }
                statusSwitch:
                switch (estado) {
                    case 0:
                    case 4: {
                        // Offline handling keeps respuestaPinPad as the pinpad XML and jumps past
                        // the null assignment at the end of this case.
                        if (canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(pinPadListener.getContext())) {
                            handleOfflineOperation(operativeWithCardData, msgIn, initResponse);
                            break readSwitch;
                        }
                        respuestaPinPad = sendPetition("trataOperacionPinPad", "datosOperXML",
                                tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn),
                                        operativeWithCardData, operativeWithCardData.getTipoPago(), currency, null), tpvpcGenerator.getIdSesion());
                        String saction = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "Accion");
                        // Accion routes the dialog: 5 EMV, 6 selection plus DCC, 7 currency
                        // choice, 16 contactless, 20 deferred payment, 24 the 1004/1014 exchange.
                        // A non-numeric Accion or an unlisted code keeps the raw service reply.
                        // break statusSwitch sets the result to null, while a plain break keeps
                        // the value.
                        if (saction != null && !saction.equals("") && RedCLSiTPVPCUtils.isNumeric(saction)) {
                            int action = Integer.parseInt(saction);
                            switch (action) {
                                case 5:
                                    // ARC is read from the service message before the EMV exchange
                                    // and added to the final reply. A reply without MsgPinPad ends
                                    // with a null result.
                                    if (respuestaPinPad.contains("MsgPinPad")) {
                                        arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "MsgPinPad"));
                                        respuestaPinPad = handleEmvTransaction(respuestaPinPad, operativeWithCardData);
                                        if (arc != null) {
                                            respuestaPinPad = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaPinPad, "ARC", arc);
                                        }
                                        break;
                                    }
                                    break statusSwitch;
                                case 6: {
                                    // Same selection exchange as Accion 14 in dispatchTransaction.
                                    // After the DCC capture, Accion 16 in the answer leads to
                                    // contactless handling and anything else to the EMV exchange.
                                    byte[] peticionRespJugDiferido = RedCLSPupGenerationManager.MSG1002(connection.getConfigurationPinPad(),
                                            RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "MsgPinPad"))));
                                    expectedMsg.clear();
                                    expectedMsg.add(1012);
                                    byte[] respuestaSolicitudCOmando = sendAndWaitResponse(peticionRespJugDiferido, expectedMsg);
                                    boolean primeraCuota = parseSelection(RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), respuestaSolicitudCOmando)) == 1;
                                    selectDccCurrency(respuestaPinPad, false);
                                    String respuestaDiferido = sendPetition("trataOperacionPinPad", "datosOperXML",
                                            tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(6, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn), operativeWithCardData,
                                                    operativeWithCardData.getTipoPago(), currency, "" + primeraCuota, dccSelection), tpvpcGenerator.getIdSesion());
                                    if (!primeraCuota) {
                                        dccSelection = null;
                                    }
                                    String respuestaDcc = addDccData(respuestaDiferido, dccSelection);
                                    String accionDcc = RedCLSXmlParser.parserCampoRespuesta(respuestaDcc, "Accion");
                                    if (accionDcc != null && !accionDcc.equals("") && RedCLSiTPVPCUtils.isNumeric(accionDcc)
                                            && Integer.parseInt(accionDcc) == 16) {
                                        respuestaPinPad = handleContactless(respuestaDcc, operativeWithCardData);
                                    } else {
                                        respuestaPinPad = handleEmvTransaction(respuestaDcc, operativeWithCardData);
                                    }
                                    break;
                                }
                                case 7: {
                                    // The customer picks the currency, handleCurrencyTransaction
                                    // continues the EMV dialog, and then ARC and DCC fields are
                                    // added.
                                    String operaAceptaDCC = selectDccCurrency(respuestaPinPad, true);
                                    String respuestaMoneda = handleCurrencyTransaction(action, msgIn, operativeWithCardData, operaAceptaDCC);
                                    if (arc != null) {
                                        respuestaMoneda = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaMoneda, "ARC", arc);
                                    }
                                    if (operaAceptaDCC.equals("false")) {
                                        dccSelection = null;
                                    }
                                    respuestaPinPad = addDccData(respuestaMoneda, dccSelection);
                                    break;
                                }
                                case 16:
                                    respuestaPinPad = handleContactless(respuestaPinPad, operativeWithCardData);
                                    break;
                                case 20:
                                    respuestaPinPad = handleDeferPayment(respuestaPinPad, msgIn, operativeWithCardData);
                                    if (arc != null) {
                                        respuestaPinPad = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaPinPad, "ARC", arc);
                                    }
                                    break;
                                case 24: {
                                    // Decoded pinpad message. The characters from index 18 on are
                                    // compared, as primeraJugada, with "00", "01" and "02", so
                                    // they only match when exactly two characters remain.
                                    final String mensaje = RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "MsgPinPad")));
                                    final String primeraJugada = mensaje.substring(18);
                                    // The message goes to the pinpad as 1004 and must be answered
                                    // with 1014. indicadorproceso 0 continues, 1, 2 and 9 throw
                                    // 1009, and any other value ends with null.
                                    byte[] peticionRespJugDiferido = RedCLSPupGenerationManager.MSG1004(connection.getConfigurationPinPad(), mensaje);
                                    expectedMsg.clear();
                                    expectedMsg.add(1014);
                                    byte[] respuestaSolicitudCOmandoBanda = sendAndWaitResponse(peticionRespJugDiferido, expectedMsg);
                                    String respuestaPinPadRJCD = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), respuestaSolicitudCOmandoBanda);
                                    switch (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPadRJCD, "indicadorproceso")))) {
                                        case 0: {
                                            String respuestaiTPVPC0100_0200_RespjugadaInicolaPin = sendPetition("trataOperacionPinPad", "datosOperXML",
                                                    tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(24, RedCLSPupUtils.recuperaMsgSinCabeceras(respuestaSolicitudCOmandoBanda),
                                                            operativeWithCardData, operativeWithCardData.getTipoPago(), currency, ""), tpvpcGenerator.getIdSesion());
                                            String id = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100_0200_RespjugadaInicolaPin, "Accion");
                                            // A missing Accion or 99 in the service answer is
                                            // reported as 1021.
                                            if (id == null || id.equalsIgnoreCase("99")) {
                                                throw RedCLSErrorCodes.getExceptionFromCode(1021, "La respuesta del servidor contiene un error");
                                            }
                                            // For "00" the service's MsgPinPad is shown through
                                            // 0050/0060. Only an answer with EnvRespPinPad true is
                                            // relayed as 0110 and taken to handleSignature;
                                            // otherwise the result is null.
                                            if (primeraJugada.equalsIgnoreCase("00")) {
                                                String respuestaMensaje = requestPinPadMessage(respuestaiTPVPC0100_0200_RespjugadaInicolaPin, 24, operativeWithCardData);
                                                String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(respuestaMensaje, "EnvRespPinPad");
                                                if (envRespPinPad != null && envRespPinPad.equals("true")) {
                                                    byte[] respuestaCorrectaPinPad = RedCLSPupGenerationManager.MSG0110(connection.getConfigurationPinPad(),
                                                            RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaMensaje, "MsgPinPad"))));
                                                    connection.sendMessage(respuestaCorrectaPinPad);
                                                    respuestaPinPad = handleSignature(respuestaMensaje, operativeWithCardData);
                                                    break;
                                                }
                                                break statusSwitch;
                                            }
                                            // Other values: the service message goes to the pinpad
                                            // as 0110, and the pinpad must send a new 0100.
                                            byte[] respuestaCorrectaPinPad = RedCLSPupGenerationManager.MSG0110(connection.getConfigurationPinPad(),
                                                    RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100_0200_RespjugadaInicolaPin, "MsgPinPad"))));
                                            expectedMsg.clear();
                                            expectedMsg.add(100);
                                            byte[] respuestaPinPad200Pin = sendAndWaitResponse(respuestaCorrectaPinPad, expectedMsg);
                                            String respuestaPinPad200Pin2 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), respuestaPinPad200Pin);
                                            if (parseMsgId(respuestaPinPad200Pin2) != 100) {
                                                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                                            }
                                            // Only PUP 184/185 read estado from the new 0100;
                                            // older versions reuse the first estado. A value of 2
                                            // means cancellation and throws 1005.
                                            final int estado200 = connection.getConfigurationPinPad().getPupVersion() != 184
                                                    && connection.getConfigurationPinPad().getPupVersion() != 185 ?
                                                    estado : Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad200Pin2, "estado")));
                                            if (estado200 == 2) {
                                                throw new RedCLSProcesoErroneoException("0100 - Operación cancelada", 1005);
                                            }
                                            String respuestaPinPadRJD200 = sendPetition("trataOperacionPinPad", "datosOperXML",
                                                    tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(respuestaPinPad200Pin),
                                                            operativeWithCardData, operativeWithCardData.getTipoPago(), currency, null), tpvpcGenerator.getIdSesion());
                                            // For "01", Accion 5 continues as EMV and any other
                                            // numeric Accion as contactless. For "02" the EMV path
                                            // is used, and anything else ends with null.
                                            if (primeraJugada.equalsIgnoreCase("01")) {
                                                String respEmvRespJuga = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPadRJD200, "Accion");
                                                if (respEmvRespJuga != null && !respEmvRespJuga.equals("") && RedCLSiTPVPCUtils.isNumeric(respEmvRespJuga)) {
                                                    if (Integer.parseInt(respEmvRespJuga) == 5) {
                                                        respuestaPinPad = handleEmvTransaction(respuestaPinPadRJD200, operativeWithCardData);
                                                    } else {
                                                        respuestaPinPad = handleContactless(respuestaPinPadRJD200, operativeWithCardData);
                                                    }
                                                    break;
                                                }
                                                break statusSwitch;
                                            }
                                            if (primeraJugada.equalsIgnoreCase("02")) {
                                                respuestaPinPad = handleEmvTransaction(respuestaPinPadRJD200, operativeWithCardData);
                                                break;
                                            }
                                            break statusSwitch;
                                        }
                                        case 1:
                                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                                        case 2:
                                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                                        case 9:
                                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                                        default:
                                            break statusSwitch;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        break readSwitch;
                    }
                    case 2:
                        throw new RedCLSProcesoErroneoException("0100 - Operación cancelada", 1005);
                    case 3:
                        throw new RedCLSProcesoErroneoException("0100 - Aplicación incorrecta", 1025);
                    default:
                        break;
                }
                respuestaPinPad = null;
                break;
            }
            case 102:
                // estado 1 rejects the card (1024). In this offline branch the result is set to
                // null, unlike the other offline branches, which keep the pinpad XML.
                if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "estado"))) == 1) {
                    throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                }
                if (canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(pinPadListener.getContext())) {
                    handleOfflineOperation(operativeWithCardData, msgIn, initResponse);
                    respuestaPinPad = null;
                    break;
                }
                respuestaPinPad = handleEmvOffline(msgIn, operativeWithCardData);
                break;
            case 200:
                // An unencrypted keyed entry (cifradotarjeta 0) is returned as "1||number||expiry"
                // without contacting the service.
                if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "cifradotarjeta"))) == 0) {
                    respuestaPinPad = "1||" + RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "numerotarjeta") + "||"
                            + RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "caducidad");
                    break;
                }
                if (canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(pinPadListener.getContext())) {
                    handleOfflineOperation(operativeWithCardData, msgIn, initResponse);
                    break;
                }
                respuestaPinPad = dispatchTransaction(msgIn, operativeWithCardData);
                break;
            case 400:
                if (checkCardBin(respuestaPinPad)) {
                    String pista1 = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "pista1");
                    String pista2 = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "pista2");
                    String tipoTarjeta = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "tipotarjeta");
                    // Card type codes are mapped before returning: 1 to 4, 3 to 2, 4 to 3, others
                    // unchanged. A "peta" field adds a fourth part, so type "3" with peta gives
                    // "2||t1||t2||<peta>".
                    switch (tipoTarjeta) {
                        case "1":
                            tipoTarjeta = "4";
                            break;
                        case "3":
                            tipoTarjeta = "2";
                            break;
                        case "4":
                            tipoTarjeta = "3";
                            break;
                        default:
                            break;
                    }
                    if (respuestaPinPad != null && respuestaPinPad.contains("peta")) {
                        respuestaPinPad = tipoTarjeta + "||" + pista1 + "||" + pista2 + "||"
                                + RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "peta");
                        break;
                    }
                    respuestaPinPad = tipoTarjeta + "||" + pista1 + "||" + pista2;
                    break;
                }
                if (canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(pinPadListener.getContext())) {
                    handleOfflineOperation(operativeWithCardData, msgIn, initResponse);
                    break;
                }
                // Encrypted 0400 reads go to the service as they are, and its reply is returned
                // unchanged.
                respuestaPinPad = sendSignatureRequest(msgIn, operativeWithCardData);
                break;
            default:
                throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseMsgId(respuestaPinPad) + ") no esperado, se esperaba un 0100 o 0200",
                        1009);
        }
        return respuestaPinPad;
    }

    /**
     * Appends the DCC fields to the service XML so that the final response carries them. A null
     * selection returns the XML unchanged. If the first addition fails, the XML is returned as it
     * was; a later failure keeps the fields already added. Optional fields are added only when
     * non-null, and PorcentajeECB only when true.
     */
    private String addDccData(String xml, RedCLSDccSelectionData dcc) {
        if (dcc != null) {
            try {
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "ImporteOriginal", dcc.getOriginalAmount());
            } catch (RedCLSProcesoErroneoException e1) {
                return xml;
            }
            try {
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "MonedaOriginal", dcc.getOriginalCurrency());
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "ImporteDivisa", dcc.getCurrencyChangeAmount());
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "ImporteDivisa", dcc.getImporteEnDivisa());
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "CodigoDivisa", dcc.getCurrencyChangeCode());
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "CodigoDivisa", dcc.getCodISODivisa());
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "NombreDivisa", dcc.getCurrencyChangeName());
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "SimboloDivisa", dcc.getCurrencyChangeSymbol());
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "PorcentajeComision", dcc.getPercentageCommission());
                if (dcc.getPercentageCommission() == null) {
                    xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "PocentajeComision", dcc.getPercentageCommission());
                }
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "TasaDivisaConComision", dcc.getCurrencyRateWithCommission());
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "TasaDivisaSinComision", dcc.getCurrencyRateWithOutCommission());
                xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "NombreEntTermAct", dcc.getNameEntTermAct());
                if (dcc.getDecTasaConversion() != null) {
                    xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "DecTasaDivisa", "" + dcc.getDecTasaConversion());
                }
                if (dcc.getBanco() != null) {
                    xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "Banco", dcc.getBanco());
                }
                if (dcc.getDiferencialCambio() != null) {
                    xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "DiferencialCambio", dcc.getDiferencialCambio());
                }
                if (dcc.getTasaConversion() != null) {
                    xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "TasaDivisaSinComision", dcc.getTasaConversion());
                }
                if (dcc.getFechaValidezCambio() != null) {
                    xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "FechaValidezCambio", dcc.getFechaValidezCambio());
                }

                if (dcc.isPorcentajeECB())
                    xml = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(xml, "PorcentajeECB", "" + dcc.isPorcentajeECB());
            } catch (RedCLSProcesoErroneoException e) {
                // keeps the values added so far
            }
        }
        return xml;
    }

    /**
     * Deferred payment for Accion 20 of the 0100 dialog: the offers are parsed with type 1, the
     * listener picks one, and the code is validated (1026 otherwise). The choice is then sent, and
     * the flow continues as contactless for Accion 16 and as EMV otherwise.
     */
    private String handleDeferPayment(String res, byte[] respuestaPinPad, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        RedCLSDeferPaymentData deferPaymentData = new RedCLSDeferPaymentData(res, 1);
        String seleccionDiferido = pinPadListener.selectionDeferPayment(deferPaymentData);
        if (!deferPaymentData.containsDeferPaymentCode(seleccionDiferido)) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + seleccionDiferido + " el cual no esta entre los posibles.",
                    1026);
        }
        final String aEnviariTPVPC0100_0020_0200 = tpvpcGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(20, RedCLSPupUtils.recuperaMsgSinCabeceras(respuestaPinPad), operativeWithCardData, operativeWithCardData.getTipoPago(), currency, seleccionDiferido);
        String resp = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0100_0020_0200, tpvpcGenerator.getIdSesion());
        String sActionField = RedCLSXmlParser.parserCampoRespuesta(resp, "Accion");
        if (sActionField != null && !sActionField.equals("") && RedCLSiTPVPCUtils.isNumeric(sActionField)
                && Integer.parseInt(sActionField) == 16) {
            return handleContactless(resp, operativeWithCardData);
        }
        return handleEmvTransaction(resp, operativeWithCardData);
    }

    /**
     * Sends a band read (0010) to the service and follows the Accion. For PUP versions above 16
     * the pinpad gets a 0020 carrying the final result; for 16 and below a positive 0020 is sent
     * before the second service call. A reply without a numeric Accion throws 1010 with the
     * service's Codigo and Descripcion.
     */
    private String handleBandRead(byte[] msgIn, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        // Result code for the pinpad, 0 or 1. Only Accion 0 can set it to 1, so in the later
        // branches the fallback value stays 0.
        int authorized = 0;
        String aEnviariTPVPC0010 = tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn), operativeWithCardData, operativeWithCardData.getTipoPago(), currency, null);
        String respuestaiTPVPC0010 = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0010, tpvpcGenerator.getIdSesion());
        RedCLSDebugLogger.info(className + " lectura banda", "respuestaiTPVPC0010:" + respuestaiTPVPC0010);
        if (respuestaiTPVPC0010.contains("Accion")) {
            final String saccionfield = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Accion");
            if (saccionfield != null && !saccionfield.equals("") && RedCLSiTPVPCUtils.isNumeric(saccionfield)) {

                int accionfield = Integer.parseInt(saccionfield);
                switch (accionfield) {
                    case 0:
                        // Approved unless Resultado is "Denegada", compared case-insensitively:
                        // "Autorizada" gives 1 and "DENEGADA" gives 0.
                        if (!RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Resultado").equalsIgnoreCase("Denegada")) {
                            authorized = 1;
                        }
                        if (connection.getConfigurationPinPad().getPupVersion() > 16) {
                            byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), authorized, "");
                            connection.sendMessage(msgRespServidor0020);
                        }
                        break;
                    // Accion 8: the read is resent with action 8, and display and signature
                    // handling follow.
                    case 8: {
                        byte[] msg0010 = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), 1, "");
                        if (connection.getConfigurationPinPad().getPupVersion() <= 16) {
                            connection.sendMessage(msg0010);
                        }
                        String respuestaiTPVPC0010_8 = sendPetition("trataOperacionPinPad", "datosOperXML", tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(accionfield,
                                RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn), operativeWithCardData, operativeWithCardData.getTipoPago(), currency, null), tpvpcGenerator.getIdSesion());

                        Log.i(className, "Envio 0010 con acción 8");
                        RedCLSDebugLogger.info(className, "respuestaiTPVPC0010_8:" + respuestaiTPVPC0010_8);
                        if (!RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_8, "Accion").equals(Integer.valueOf(0)) && connection.getConfigurationPinPad().getPupVersion() > 16) {
                            int result2 = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_8, "Resultado").equalsIgnoreCase("Denegada") ? 0 : 1;
                            final byte[] msg = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), result2, "");
                            connection.sendMessage(msg);
                        }
                        if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_8, "Accion")).equals("17")) {
                            sendDisplayMessage(respuestaiTPVPC0010_8, msgIn, operativeWithCardData);
                        } else if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_8, "Accion")).equals("10") && respuestaiTPVPC0010_8.contains("DatosVisor")) {
                            pendingDisplayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010_8, "MensajeSalida");
                        }
                        respuestaiTPVPC0010 = handleSignature(respuestaiTPVPC0010_8, operativeWithCardData);
                        break;
                    }
                    case 9: {
                        // Accion 9: pinpad selection via 1002/1012 and DCC capture without asking
                        // the customer, then the choice goes to the service with action 9.
                        byte[] msgSolicitudReg = RedCLSPupGenerationManager.MSG1002(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "MsgPinPad")));

                        expectedMsgIds.clear();
                        expectedMsgIds.add(1012);
                        byte[] msgRes = sendAndWaitResponse(msgSolicitudReg, expectedMsgIds);
                        String respuesta = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);
                        boolean primeraCuota = parseSelection(respuesta) == 1;

                        byte[] msgRespServidor0020Aplazado = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), 1, "");
                        if (connection.getConfigurationPinPad().getPupVersion() <= 16) {
                            connection.sendMessage(msgRespServidor0020Aplazado);
                        }
                        selectDccCurrency(respuestaiTPVPC0010, false);
                        String respuestaiTPVPC0010Aplazado = sendPetition("trataOperacionPinPad", "datosOperXML", tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(9, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn),
                                operativeWithCardData, operativeWithCardData.getTipoPago(), currency, "" + primeraCuota, dccSelection), tpvpcGenerator.getIdSesion());
                        if (!primeraCuota) {
                            dccSelection = null;
                        }
                        respuestaiTPVPC0010Aplazado = addDccData(respuestaiTPVPC0010Aplazado, dccSelection);

                        if (respuestaiTPVPC0010Aplazado != null) {
                            if (!RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Aplazado, "Accion").equals(Integer.valueOf(0)) && connection.getConfigurationPinPad().getPupVersion() > 16) {
                                final String resultado = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Aplazado, "Resultado");
                                if (resultado != null) {
                                    // Anything but "Denegada" sends 1, and a denial sends the
                                    // fallback 0. A missing Resultado sends nothing.
                                    int result2 = !resultado.equalsIgnoreCase("Denegada") ? 1 : authorized;
                                    byte[] msg = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), result2, "");
                                    connection.sendMessage(msg);
                                }
                            }
                            if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Aplazado, "Accion").equals("17")) {
                                sendDisplayMessage(respuestaiTPVPC0010Aplazado, msgIn, operativeWithCardData);
                            } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Aplazado, "Accion").equals("10") && respuestaiTPVPC0010Aplazado.contains("DatosVisor")) {
                                pendingDisplayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Aplazado, "MensajeSalida");
                            }
                        }
                        respuestaiTPVPC0010 = handleSignature(respuestaiTPVPC0010Aplazado, operativeWithCardData);
                        break;
                    }
                    case 11: {
                        // Accion 11: the customer picks the currency, and the operation fields are
                        // taken from this reply so that a later failure can cancel it.
                        byte[] msgRespServidor0020Divisa = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), 1, "");
                        if (connection.getConfigurationPinPad().getPupVersion() <= 16) {
                            connection.sendMessage(msgRespServidor0020Divisa);
                        }
                        String operativaAceptaDividaDCC = selectDccCurrency(respuestaiTPVPC0010, true);
                        String respuestaiTPVPC0010Moneda = sendPetition("trataOperacionPinPad", "datosOperXML",
                                tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(accionfield, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn), operativeWithCardData,
                                        operativeWithCardData.getTipoPago(), currency, operativaAceptaDividaDCC, dccSelection), tpvpcGenerator.getIdSesion());
                        rtsId = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Moneda, "IdentificadorRTS");
                        order = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Moneda, "Pedido");
                        state = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Moneda, "estado");
                        result = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Moneda, "resultado");
                        if (operativaAceptaDividaDCC.equals("false")) {
                            dccSelection = null;
                        }
                        respuestaiTPVPC0010Moneda = addDccData(respuestaiTPVPC0010Moneda, dccSelection);
                        if (!RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Moneda, "Accion").equals(Integer.valueOf(0)) && connection.getConfigurationPinPad().getPupVersion() > 16) {
                            int result2 = !RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Moneda, "Resultado").equalsIgnoreCase("Denegada") ? 1 : authorized;
                            final byte[] msg = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), result2, "");
                            connection.sendMessage(msg);
                        }
                        if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Moneda, "Accion").equals("17")) {
                            sendDisplayMessage(respuestaiTPVPC0010Moneda, msgIn, operativeWithCardData);
                        } else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Moneda, "Accion").equals("10") && respuestaiTPVPC0010Moneda.contains("DatosVisor")) {
                            pendingDisplayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010Moneda, "MensajeSalida");
                        }

                        respuestaiTPVPC0010 = handleSignature(respuestaiTPVPC0010Moneda, operativeWithCardData);
                        break;
                    }
                    case 12: {
                        // Accion 12: the pinpad first gets a 0020 with result 3. Only when
                        // EnvRespPinPad is true is the message shown and answered; otherwise the
                        // first reply is returned without signature handling.
                        byte[] msg0020 = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), 3, "");
                        connection.sendMessage(msg0020);
                        String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "EnvRespPinPad");
                        if (envRespPinPad != null && envRespPinPad.equals("true")) {
                            String respuestaMensaje = requestPinPadMessage(respuestaiTPVPC0010, accionfield, operativeWithCardData);
                            if (!RedCLSXmlParser.parserCampoRespuesta(respuestaMensaje, "Accion").equals(Integer.valueOf(0))
                                    && connection.getConfigurationPinPad().getPupVersion() > 16
                                    && RedCLSXmlParser.parserCampoRespuesta(respuestaMensaje, "Resultado").equalsIgnoreCase("Denegada")) {
                                // no answer is sent to the pinpad in this case
                            }
                            String accionMensaje = RedCLSXmlParser.parserCampoRespuesta(respuestaMensaje, "Accion");
                            if (accionMensaje != null && accionMensaje.equals("17")) {
                                sendDisplayMessage(respuestaMensaje, msgIn, operativeWithCardData);
                            } else if (accionMensaje != null && accionMensaje.equals("10") && respuestaMensaje.contains("DatosVisor")) {
                                pendingDisplayMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaMensaje, "MensajeSalida");
                            }
                            respuestaiTPVPC0010 = handleSignature(respuestaMensaje, operativeWithCardData);
                        }
                        break;
                    }
                    case 21: {
                        // Accion 21: deferred payment with offer type 2, validated like the other
                        // deferred paths.
                        RedCLSDeferPaymentData deferPaymentData = new RedCLSDeferPaymentData(respuestaiTPVPC0010, 2);
                        String seleccionDiferidoBanda = pinPadListener.selectionDeferPayment(deferPaymentData);
                        if (!deferPaymentData.containsDeferPaymentCode(seleccionDiferidoBanda)) {
                            throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + seleccionDiferidoBanda + " el cual no esta entre los posibles.",
                                    1026);
                        }
                        final String aEnviariTPVPC0100_0020_0200 = tpvpcGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(21, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn), operativeWithCardData, operativeWithCardData.getTipoPago(), currency, seleccionDiferidoBanda);
                        String resp = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0100_0020_0200, tpvpcGenerator.getIdSesion());
                        // PUP 16 and below receive a fixed positive 0020. Newer versions get 1
                        // unless the service denied, and 0 after a denial.
                        if (connection.getConfigurationPinPad().getPupVersion() <= 16) {
                            byte[] msg0010 = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), 1, "");
                            connection.sendMessage(msg0010);
                        } else {
                            int result2 = !RedCLSXmlParser.parserCampoRespuesta(resp, "Resultado").equalsIgnoreCase("Denegada") ? 1 : authorized;
                            final byte[] msg = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), result2, "");
                            connection.sendMessage(msg);
                        }
                        RedCLSDebugLogger.info(className, "respuestaiTPVPC0010_21:" + resp);
                        if (RedCLSXmlParser.parserCampoRespuesta(resp, "Accion").equals("17")) {
                            sendDisplayMessage(resp, msgIn, operativeWithCardData);
                        } else if (RedCLSXmlParser.parserCampoRespuesta(resp, "Accion").equals("10") && resp.contains("DatosVisor")) {
                            pendingDisplayMessage = RedCLSXmlParser.parserCampoRespuesta(resp, "MensajeSalida");
                        }
                        respuestaiTPVPC0010 = handleSignature(resp, operativeWithCardData);
                        break;
                    }
                    // Unknown codes put the pinpad idle, and the first reply is returned.
                    default:
                        try {
                            setIdleState();
                        } catch (RedCLSProcesoErroneoException e) {
                            Log.w(className, "Can't put PinPad down");
                        }
                        break;
                }
                return respuestaiTPVPC0010;
            }
        }
        String descripcion = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Descripcion");
        String codigo = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Codigo");
        throw new RedCLSProcesoErroneoException(codigo + ": " + descripcion, 1010);
    }

    /**
     * Reverses the current operation on the service. After a pause it queries transactions with
     * both date bounds set to now, takes the first entry, and cancels only if its order matches
     * order, its state is "F" and its result is "AUTORIZADA", all compared case-insensitively;
     * otherwise nothing happens. A cancellation whose reply is not "Autorizada" throws 1008.
     */
    private void cancelOperation() throws RedCLSProcesoErroneoException {
        try {
            // Three-second pause before the query; an interruption is only logged.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Log.w("Error general", "Error al anular la operación");
        }

        RedCLSQueryData redCLSQueryData = new RedCLSQueryData(terminalData, new Date(), new Date());
        RedCLSDateQueryResponse redCLSConsultaFechaResponse = RedCLSQueryManager.peticionConsultaFecha(this.pinPadListener.getContext(), redCLSQueryData);

        if (redCLSConsultaFechaResponse.getTransactionDataList() != null && redCLSConsultaFechaResponse.getTransactionDataList().size() > 0) {
            RedCLSTransactionData transactionData = redCLSConsultaFechaResponse.getTransactionDataList().get(0);
            if (transactionData.getOrder().equalsIgnoreCase(order) && transactionData.getState().equalsIgnoreCase("F") &&
                    transactionData.getResult().equalsIgnoreCase("AUTORIZADA")) {
                if (tpvpcGenerator == null) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1013, "operativaConTarjeta: No se ha realizado una inicilización antes de realizar la operativa");
                }

                // Cancellation request of type 4 for the stored RTS id and order, sent over SOAP
                // through a separate client.
                String peticionAnulacion = tpvpcConnection.msgAnulacion(4, rtsId, order, terminalData);
                Log.d("peticion anulacion", "" + peticionAnulacion);
                String respuestaAnulacion = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getSoapWsdlUrl(), "http://webservices.tpvpc.example/", terminalData).peticionAnulacion(RedCLSEndpointUrls.getSoapWsdlUrl(), peticionAnulacion);
                Log.i("Operacion anulada", "" + respuestaAnulacion);

                String resultado = RedCLSXmlParser.parserCampoRespuesta(respuestaAnulacion, "resultado");
                if (resultado == null || !resultado.equalsIgnoreCase("Autorizada")) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1008, "Error al anular la operación");
                }
                Log.d("", "Operacion anulada por no poder comunicarse con el pinpad");
                clearOperationState();
            }
        }
    }

    /**
     * Sends msgIn and reads replies until one has an id in expectedMsgIds, resending after a
     * timeout or an unexpected id. With maxRetries 2: a timeout counts 1 and the message is
     * resent; an unexpected id then counts 2 and the failure branch runs. An expected id breaks
     * before counting, and an unreadable reply id stops the loop and returns that reply unchecked.
     */
    private byte[] sendAndWaitResponse(byte[] msgIn, List<Integer> expectedMsgIds) throws RedCLSProcesoErroneoException {
        byte[] msgRes = null;
        int countRetry = 0;
        do {
            // fails early when the outgoing message has no numeric id
            Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgIn));
            connection.sendMessage(msgIn);
            try {
                msgRes = connection.readStreamTimeOut();
            } catch (TimeoutException e) {
                Log.e(getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible " + countRetry);
                countRetry++;
                continue;
            }
            int msgIdRead;
            try {
                msgIdRead = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgRes));
            } catch (NumberFormatException nfe) {
                Log.w(className, "NumberFormatException in getting ID msg.");
                break;
            }
            if (expectedMsgIds.contains(msgIdRead)) break;
            countRetry++;
        }
        while (countRetry < maxRetries);
        // All attempts failed. Only sends whose stripped text starts with "0110" (parsed as 110)
        // get the special path: an approved operation (state F, result autorizada) is cancelled on
        // the service, a Bluetooth transport is marked disconnected, and 1005 is thrown. Any other
        // message throws 1009.
        if (countRetry == maxRetries) {
            if (!RedCLSiTPVPCUtils.isNumeric(RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn).substring(0, 4)) || Integer.parseInt(RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn).substring(0, 4)) != 110) {
                throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() +
                        " No more retries possible, the expected response msg can not be read in " + maxRetries + "attempts",
                        1009);
            }
            if (state != null && state.equals("F") && result.equalsIgnoreCase("autorizada"))
                cancelOperation();
            if (connection instanceof RedCLSConnectionPinPadBluetooth)
                ((RedCLSConnectionPinPadBluetooth) connection).setIsConnected(false);
            throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() +
                    "Operacion anulada por no poder comunicarse con el pinpad", 1005);
        }
        return msgRes;
    }

    /**
     * Finishes a contactless approval: it stores the operation fields, relays the service's
     * MsgPinPad as 0110 and decides how the signature is taken. A reply without MsgPinPad is
     * returned unchanged.
     */
    private String handleContactless(String resPup, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        rtsId = RedCLSXmlParser.parserCampoRespuesta(resPup, "IdentificadorRTS");
        order = RedCLSXmlParser.parserCampoRespuesta(resPup, "Pedido");
        state = RedCLSXmlParser.parserCampoRespuesta(resPup, "estado");
        result = RedCLSXmlParser.parserCampoRespuesta(resPup, "resultado");
        if (resPup.contains("MsgPinPad")) {
            final String msgPinPad = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(resPup, "MsgPinPad"));
            byte[] peticion0110 = RedCLSPupGenerationManager.MSG0110(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msgPinPad));
            // A failed 0110 send is only logged; the service has already answered, so the flow
            // goes on.
            try {
                connection.sendMessage(peticion0110);
            } catch (RedCLSProcesoErroneoException e) {
                Log.w("operativaConTarjeta_TransaccionEmvContactless", "Error in sending 0110 in Contactless but the operation is finished - Return the response.");
            }

            final boolean reqFirma = Boolean.parseBoolean(RedCLSXmlParser.parserCampoRespuesta(resPup, "RequiereFirma"));
            final boolean operContactLess = Boolean.parseBoolean(RedCLSXmlParser.parserCampoRespuesta(resPup, "OperContactLess"));
            final String mensajePinPad = RedCLSiTPVPCUtils.hexToString(msgPinPad);
            // Characters 8-11 of the decoded message give an offset, and the four characters at
            // offset+12 hold numFirmas, which defaults to 2 when not numeric. For example "0020"
            // at 8-11 makes characters 32-35 the count.
            final int posicion4F = Integer.parseInt(mensajePinPad.substring(8, 12));
            final int numFirmas = RedCLSiTPVPCUtils.isNumeric(mensajePinPad.substring(posicion4F + 12, posicion4F + 12 + 4)) ? Integer.parseInt(mensajePinPad.substring(posicion4F + 12, posicion4F + 12 + 4)) : 2;
            // handleSignature is used when no signature is required, or when numFirmas is 2 on a
            // non-contactless operation; otherwise a 0030 is sent here directly.
            if (!reqFirma || (numFirmas == 2 && !operContactLess)) {
                // All-in-one devices wait 10 s before a required signature.
                if (RedCLSConstantes.isAllinOneDevice() && reqFirma) {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                resPup = handleSignature(resPup, operativeWithCardData);
            } else {
                // Send MSG0030 to obtain signature
                byte[] msg0030 = RedCLSPupGenerationManager.MSG0030(connection.getConfigurationPinPad(), null);

                // Direct capture uses the same 40 exchange and markers as handleSignature, but
                // neither the pending display text nor the operation fields are touched here.
                expectedMsgIds.clear();
                expectedMsgIds.add(40);
                byte[] msgRes2 = sendAndWaitResponse(msg0030, expectedMsgIds);
                String respuesta = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes2);
                final String longitud = RedCLSXmlParser.parserCampoRespuesta(respuesta, "longitudFirma");
                String beginPinPadTag = "<PinPad>";
                String endPinPadTag = "</PinPad>";
                final int indexBeginPinPad = resPup.indexOf(beginPinPadTag);
                final int indexEndPinPad = resPup.indexOf(endPinPadTag);
                String pinPadTag = resPup.substring(indexBeginPinPad, indexEndPinPad + endPinPadTag.length());
                // No capture when longitudFirma is missing, "0000" or numerically zero.
                if (longitud == null || longitud.equals("0000") || Integer.parseInt(longitud) == 0) {
                    String begin = resPup.substring(0, endPinPadTag.length() + indexEndPinPad)
                            + "<FirmaPinpadCancelada>true</FirmaPinpadCancelada>";
                    resPup = begin + resPup.substring(endPinPadTag.length() + indexEndPinPad);
                } else {
                    final String identificadorRTS = RedCLSXmlParser.parserCampoRespuesta(pinPadTag, "IdentificadorRTS");
                    final String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(resPup, "DatosAdicionales");
                    final String aEnviariTPVP = tpvpcGenerator.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes2), identificadorRTS,
                            operativeWithCardData, operativeWithCardData.getTipoPago(), currency, datosAdicionales, 10);
                    final String respuestaiTPVPC0040 = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVP, tpvpcGenerator.getIdSesion());

                    int endPinPadTagPositionRespuesta = respuestaiTPVPC0040.indexOf(endPinPadTag);
                    String begin = respuestaiTPVPC0040.substring(0, endPinPadTagPositionRespuesta + endPinPadTag.length());
                    begin = begin + "<FirmaPinpadRealizada>true</FirmaPinpadRealizada>";
                    String end = respuestaiTPVPC0040.substring(endPinPadTagPositionRespuesta + endPinPadTag.length());
                    resPup = begin + end;
                }
            }
        }
        return resPup;
    }

    /**
     * Builds a new dccSelection from the service XML and, when preguntarCliente is true, asks the
     * listener for the currency. It returns "true" for the conversion currency code, "false" for
     * the original currency, and "" when nobody is asked. A null or any other code throws 1015. If
     * both codes are equal, "true" wins.
     */
    private String selectDccCurrency(String respuestaiTPVPC0200, boolean preguntarCliente) throws RedCLSProcesoErroneoException {
        dccSelection = new RedCLSDccSelectionData();
        // Falls back to Importe and Moneda when the original-amount tags are absent; PorcentajeECB
        // is false when missing.
        dccSelection.setOriginalAmount(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "ImporteOriginal"));
        if (!respuestaiTPVPC0200.contains("ImporteOriginal"))
            dccSelection.setOriginalAmount(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "Importe"));
        dccSelection.setOriginalCurrency(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "MonedaOriginal"));
        if (!respuestaiTPVPC0200.contains("MonedaOriginal"))
            dccSelection.setOriginalCurrency(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "Moneda"));

        if (!respuestaiTPVPC0200.contains("PorcentajeECB"))
            dccSelection.setPorcentajeECB(false);
        else
            dccSelection.setPorcentajeECB(Boolean.parseBoolean(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "PorcentajeECB")));
        if (respuestaiTPVPC0200.contains("FechaValidezCambio")) {
            dccSelection.setFechaValidezCambio(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "FechaValidezCambio"));
        }
        dccSelection.setCurrencyChangeAmount(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "ImporteDivisa"));
        dccSelection.setImporteEnDivisa(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "ImporteDivisa"));
        dccSelection.setCurrencyChangeCode(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "CodigoDivisa"));
        dccSelection.setCodISODivisa(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "CodigoDivisa"));
        dccSelection.setCurrencyChangeName(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "NombreDivisa"));
        dccSelection.setCurrencyChangeSymbol(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "SimboloDivisa"));
        // The commission is taken from either tag spelling, the first spelling checked first.
        if (respuestaiTPVPC0200.contains("PorcentajeComision")) {
            Log.e("Valor Porcentaje", RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "PorcentajeComision"));
            dccSelection.setPercentageCommission(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "PorcentajeComision"));
        } else if (respuestaiTPVPC0200.contains("PocentajeComision")) {
            Log.e("Valor Porcentaje mal deletr", RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "PocentajeComision"));
            dccSelection.setPercentageCommission(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "PocentajeComision"));
        }
        dccSelection.setCurrencyRateWithCommission(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "TasaDivisaConComision"));
        dccSelection.setCurrencyRateWithOutCommission(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "TasaDivisaSinComision"));
        dccSelection.setNameEntTermAct(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "NombreEntTermAct"));
        if (respuestaiTPVPC0200.contains("DecTasaDivisa")) {
            dccSelection.setDecTasaConversion(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "DecTasaDivisa"));
        }
        dccSelection.setBanco(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "Banco"));
        dccSelection.setDiferencialCambio(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "DiferencialCambio"));
        dccSelection.setTasaConversion(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200, "TasaDivisaSinComision"));
        String operaAceptaDCC = "";
        if (preguntarCliente) {
            String codigoSeleccionado = pinPadListener.seleccionMonedaPagoDCC(dccSelection);
            if (codigoSeleccionado == null)
                throw new RedCLSProcesoErroneoException(getClass().getName() + ": No ha seleccionado ninguna moneda, se cancela la operación: ", 1015);
            else {
                if (codigoSeleccionado.equals(dccSelection.getCurrencyChangeCode())) {
                    operaAceptaDCC = "true";
                } else if (codigoSeleccionado.equals(dccSelection.getOriginalCurrency())) {
                    operaAceptaDCC = "false";
                } else {
                    throw new RedCLSProcesoErroneoException(getClass().getName() + ": El valor de la moneda utilizada no es válido" + codigoSeleccionado, 1015);
                }
            }
        }
        return operaAceptaDCC;
    }

    /**
     * Handles a 0102 read using EMV tag 9F27 from the pinpad message. A missing tag sends 0111
     * with 0 and throws 1011; a false value sends a 0112 error and throws 1006; a true value sends
     * the read to the service. With Accion 0 the pinpad gets the service's MsgPinPad as 0110, or
     * is put idle when none is given, and the reply then goes through handleSignature.
     */
    private String handleEmvOffline(byte[] msgIn, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        Boolean tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(msgIn);
        String resp;
        if (tagEMV9F27 == null) {
            final byte[] msg0112 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
            connection.sendMessage(msg0112);
            Log.i(className, "RedCLSOperativa: No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.");
            throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_EMVOffline): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.",
                    1011);
        } else if (!tagEMV9F27) {
            Log.i(className, "tagEMV9F27 FALSE");
            Log.i(className, "El TAG EMV 9F27 ha denegado la transacción. Transacción EMV OFFLINE finalizada.");
            final byte[] msg0112 = RedCLSPupGenerationManager.MSG0112(connection.getConfigurationPinPad(), RedCLSPupGenerationManager.MSG0112_ERROR, "");
            connection.sendMessage(msg0112);
            throw new RedCLSProcesoErroneoException("EMVOffline denied by TAGEMV9F27 - Send MSG0112-ERROR", 1006);
        } else {
            Log.i(className, "tagEMV9F27 TRUE");
            String aEnviariTPVPC0010 = tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn), operativeWithCardData, operativeWithCardData.getTipoPago(), currency, null);
            String respuestaiTPVPC0102 = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0010, tpvpcGenerator.getIdSesion());
            RedCLSDebugLogger.info(className, "respuestaiTPVPC0102:" + respuestaiTPVPC0102);
            final String saccion = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0102, "Accion");
            if (saccion != null && !saccion.equals("") && RedCLSiTPVPCUtils.isNumeric(saccion) && Integer.parseInt(saccion) == 0) {
                if (respuestaiTPVPC0102.contains("MsgPinPad")) {
                    byte[] respuestaCorrectaPinPad = RedCLSPupGenerationManager.MSG0110(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0102, "MsgPinPad"))));
                    connection.sendMessage(respuestaCorrectaPinPad);
                } else {
                    setIdleState();
                }
                Log.i(className, "Se ha enviado MSG0112-ERROR");
            }
            resp = handleSignature(respuestaiTPVPC0102, operativeWithCardData);
        }
        return resp;
    }

    /**
     * Blanks the four fields that cancelOperation and sendAndWaitResponse check, so they only act
     * on the operation in progress.
     */
    private void clearOperationState() {
        rtsId = "";
        order = "";
        state = "";
        result = "";
    }

    /**
     * Loads the parameters sent by the service: its hex MsgPinPad goes to the pinpad as 3000, and
     * the 3010 answer must report datosActualizados 1, otherwise 1016. Initialisation starts over
     * afterwards.
     */
    private void loadParameters(String iTPVPC3000) throws RedCLSProcesoErroneoException {
        Logger.writeToFile("prepara 3000 para enviar");
        String msgPinPad = RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(iTPVPC3000, "MsgPinPad")));
        byte[] msg3000 = RedCLSPupGenerationManager.MSG3000(connection.getConfigurationPinPad(), msgPinPad);
        expectedMsgIds.clear();
        expectedMsgIds.add(3010);
        byte[] msgRes = sendAndWaitResponse(msg3000, expectedMsgIds);
        String respuestaPinPad3010 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);

        Logger.writeToFile("respuesta MSG3010 string: " + respuestaPinPad3010);

        final int id3010 = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad3010, "id")));
        if (id3010 == 3010
                && Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad3010, "datosActualizados"))) != 1) {
            throw RedCLSErrorCodes.getExceptionFromCode(1016, "Error en la carga de parámetros");
        }
    }

    /**
     * Appends one text record to offlineFile in the platform default charset. At 100 records or
     * more a new file is named and started with the init message; the recursive call passes 0, so
     * it does not rotate again. For example, count 100 opens a new file, writes initMessage and
     * then the record. Write errors are only logged.
     */
    private void writeOfflineOperation(String operation, int offlineMsgCount) {
        if (offlineMsgCount >= 100) {
            // a new file is started, beginning with the init message
            String offlineFileName = buildOfflineFileName();
            offlineFile = new File(offlineDir.getPath(), offlineFileName);
            writeOfflineOperation(initMessage, 0);
        }

        // Opened in append mode, so records accumulate across calls and in any file that keeps the
        // same name.
        try (FileOutputStream file = new FileOutputStream(offlineFile, true)) {
            file.write(operation.getBytes());
        } catch (Exception e) {
            Log.e("exception writing file", "cannot write offline operation");
        }
    }

    /**
     * Reads without sending, up to maxRetries times, until the id is expected. Any read or parse
     * error is logged, and msgId keeps its previous value (0 at first). After the last read an
     * unexpected id throws 1009; otherwise the raw message is returned.
     */
    private byte[] readExpectedResponse(List<Integer> expectedResponses) throws RedCLSProcesoErroneoException {
        byte[] msgIn = null;
        int countRetry = 0;
        int msgId = 0;
        do {
            try {
                msgIn = connection.readStreamTimeOut();
                //Recogemos el id del mensaje.
                msgId = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgIn));
            } catch (Exception e) {
                Log.e(getClass().getName(), "" + e.getLocalizedMessage());
            }
            countRetry++;
        }
        while (!expectedResponses.contains(msgId) && countRetry < maxRetries);
        if (countRetry == maxRetries && !expectedResponses.contains(msgId))
            throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() +
                    "The expected msg can not be read in " + maxRetries + "attempts", 1009);
        return msgIn;
    }

    /**
     * Picks the 0110 body sent to the pinpad in offline mode. The first fixed body, carrying a
     * code from generateCodAut of the incoming message, is used when both offline checks are 0;
     * the second body is used otherwise.
     */
    private byte[] buildOfflineMsg(byte[] msgRes) {
        String aux = RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes);
        return offlineAuthorized == 0 && offlineCanAuthorize == 0 ?
                RedCLSPupGenerationManager.finalizacionMSGSinCabecera("0110006600248A0259338906" + RedCLSiTPVPCUtils.generateCodAut(aux) + "00030001%4155544F52495A414441%@000", false) :
                RedCLSPupGenerationManager.finalizacionMSGSinCabecera("0110002600088A023035%%@000", false);
    }

    /**
     * Copies the receipt literals and conversion details from the final reply onto dccSelection
     * and then builds the response. It is only called while dccSelection is non-null.
     */
    private RedCLSOperativeWithCardResponse buildCardResponse(String iTPVPC0200) {
        this.dccSelection.setLiteralLinLitTrans(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "LinLitTrans"));
        this.dccSelection.setLiteralLinMarkUp(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "LinMarkUp"));
        this.dccSelection.setLiteralLinCambio(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "LinCambio"));
        this.dccSelection.setLiteralLinLitComision(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "LinLitComision"));
        this.dccSelection.setLiteralLinMarca(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "LinMarca"));
        this.dccSelection.setLiteralLinLitEntidad(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "LinLitEntidad"));
        this.dccSelection.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "LinLitInfCambio"));
        this.dccSelection.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "LinLitDivisa"));
        this.dccSelection.setDecTasaConversion(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "DecTasaDivisa"));
        this.dccSelection.setBanco(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "Banco"));
        this.dccSelection.setDiferencialCambio(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "DiferencialCambio"));
        this.dccSelection.setTasaConversion(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "TasaDivisaSinComision"));
        this.dccSelection.setImporteEnDivisa(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "ImporteDivisa"));
        this.dccSelection.setCodISODivisa(RedCLSXmlParser.parserCampoRespuesta(iTPVPC0200, "CodigoDivisa"));

        Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(iTPVPC0200).toString());
        return new RedCLSOperativeWithCardResponse(iTPVPC0200);
    }

    /**
     * Builds one offline record: a "|" separator while the count is below the operation limit,
     * then the padded amount, the date, a "2"-prefixed time id, a six-digit operation number and
     * the raw pinpad message. The time id is also saved through saveOO.
     */
    private String buildOfflineRecord(double amount, String offlineOptions, int offlineMsgCount) {
        StringBuilder recordBuffer = new StringBuilder();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The single s leaves seconds unpadded, so the formatted text has 9 or 10 characters and
        // only the first 9 are kept. For example, 03-15 14:07:05 gives "031514075", while 14:07:42
        // gives "0315140742", which is cut to "031514074".
        SimpleDateFormat esf = new SimpleDateFormat("MMddHHmms", Locale.getDefault());
        if (offlineMsgCount < initResponse.getLimOpOff()) {
            recordBuffer.append("|");
        }
        // Two decimals with a '.' separator in any locale: 12.5 becomes "12.50" before padding to
        // width 13.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols newSymbols = DecimalFormatSymbols.getInstance();

        newSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(newSymbols);

        Date fecha = new Date();
        String nt_eleven = esf.format(fecha).substring(0, 9);
        LTPreferences
                .getInstance(pinPadListener.getContext()).saveOO("2" + nt_eleven);
        recordBuffer.append(RedCLSPupUtils.completarCerosIzquierda(decimalFormat.format(amount), 13)) //amount le pasamos dos decimales
                .append(sdf.format(fecha))
                .append("2" + nt_eleven)
                .append(nextOperationNumber())
                .append(offlineOptions);
        return recordBuffer.toString();
    }

    /**
     * Shows the service's hex MsgPinPad on the pinpad (0050), waits for the 0060 answer, and sends
     * that answer to the service with the given action. For action 24 the extra hex field is null.
     */
    private String requestPinPadMessage(String resPup, Integer action, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        final String msgPinPad = RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(resPup, "MsgPinPad"));
        byte[] msgMostrarMensajeEnVisor = RedCLSPupGenerationManager.MSG0050(connection.getConfigurationPinPad(), msgPinPad);

        expectedMsgIds.clear();
        expectedMsgIds.add(60);
        byte[] msgRes = sendAndWaitResponse(msgMostrarMensajeEnVisor, expectedMsgIds);

        final String aEnviariTPVPC0100_0200 = RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes));
        return sendPetition("trataOperacionPinPad", "datosOperXML", tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(action, RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes),
                operativeWithCardData, operativeWithCardData.getTipoPago(), currency, action.intValue() == 24 ? null : aEnviariTPVPC0100_0200), tpvpcGenerator.getIdSesion());
    }

    /**
     * Passes the read message to the service and returns its reply; no pinpad exchange happens
     * here.
     */
    private String sendSignatureRequest(byte[] msgIn, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        return sendPetition("trataOperacionPinPad", "datosOperXML", tpvpcGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn), operativeWithCardData, operativeWithCardData.getTipoPago(), currency, null), tpvpcGenerator.getIdSesion());
    }

    /**
     * Puts the pinpad back to idle. Queued input is discarded first so that stale messages are not
     * read as the reply, a 2001 is sent after 300 ms, and a 2011 must come back, otherwise 1009.
     */
    private void setIdleState() throws RedCLSProcesoErroneoException {
        /* Quedar a la espera (estado de Idle) */
        connection.cleanQueue();
        byte[] msg2001 = RedCLSPupGenerationManager.MSG2001(connection.getConfigurationPinPad(), "");
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Log.e(className, "Interrupted Exception in sleep (estadoReposo)");
        }
        expectedMsgIds.clear();
        expectedMsgIds.add(2011);
        byte[] msgRes = sendAndWaitResponse(msg2001, expectedMsgIds);

        String respuestaPinPad2011 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);
        if (parseMsgId(respuestaPinPad2011) != 2011) {
            throw RedCLSErrorCodes.getExceptionFromCode(1009, "Mensaje recibido no esperado, se esperaba un 2011");
        }
    }

    /**
     * Shows text on the pinpad and waits for the 0080 answer. With no pending text it builds a
     * 0070 from the reply's MsgPinPad; with pending text it sends msgIn as given, which
     * handleSignature builds from that text. The pending text is cleared on success, and failures
     * are only printed.
     */
    private void sendDisplayMessage(String res, byte[] msgIn, RedCLSOperativeWithCardData operativeWithCardData) {
        try {
            final byte[] msg = pendingDisplayMessage == null ? RedCLSPupGenerationManager.MSG0070(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(res, "MsgPinPad")))) : msgIn;
            expectedMsgIds.clear();
            expectedMsgIds.add(80);
            RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(sendAndWaitResponse(msg, expectedMsgIds)));
            pendingDisplayMessage = null;
        } catch (RedCLSProcesoErroneoException e) {
            e.printStackTrace();
        }
    }

    private RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    /**
     * Sends the currency choice for Accion 7 and continues by the returned Accion. "5" or "05"
     * with EnvRespPinPad true runs handleEmvDcc and then handleSignature; "16" with EnvRespPinPad
     * true runs handleContactless; other replies are returned unchanged. The operation fields are
     * stored for cancellation.
     */
    private String handleCurrencyTransaction(int action, byte[] msgIn, RedCLSOperativeWithCardData operativeWithCardData, String operaAceptaDCC) throws RedCLSProcesoErroneoException {
        String xml = sendPetition("trataOperacionPinPad", "datosOperXML", tpvpcGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(action, RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn), operativeWithCardData,
                operativeWithCardData.getTipoPago(), currency, operaAceptaDCC, dccSelection), tpvpcGenerator.getIdSesion());
        RedCLSDebugLogger.info(className, "respuestaiTPVPC0100moneda:" + xml);
        rtsId = RedCLSXmlParser.parserCampoRespuesta(xml, "IdentificadorRTS");
        order = RedCLSXmlParser.parserCampoRespuesta(xml, "Pedido");
        state = RedCLSXmlParser.parserCampoRespuesta(xml, "estado");
        result = RedCLSXmlParser.parserCampoRespuesta(xml, "resultado");
        final String action2 = RedCLSXmlParser.parserCampoRespuesta(xml, "Accion");
        final String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(xml, "EnvRespPinPad");
        if (action2 != null && (action2.equals("05") || action2.equals("5")) && envRespPinPad != null && envRespPinPad.equals("true")) {
            // ARC is read from this reply's MsgPinPad before the EMV exchange.
            arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(xml, "MsgPinPad"));
            xml = handleSignature(handleEmvDcc(xml, operativeWithCardData, true), operativeWithCardData);
        } else if (action2 != null && action2.equals("16") && envRespPinPad != null && envRespPinPad.equals("true")) {
            xml = handleContactless(xml, operativeWithCardData);
        }
        return xml;
    }

    /**
     * Relays the service's MsgPinPad as 0110, waits for the pinpad's 0101, and settles the result
     * with tag 9F27. The operation fields are stored first in case a failed exchange needs a
     * cancellation.
     */
    private String handleEmvTransaction(String xml, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        rtsId = RedCLSXmlParser.parserCampoRespuesta(xml, "IdentificadorRTS");
        order = RedCLSXmlParser.parserCampoRespuesta(xml, "Pedido");
        state = RedCLSXmlParser.parserCampoRespuesta(xml, "estado");
        result = RedCLSXmlParser.parserCampoRespuesta(xml, "resultado");
        byte[] msgIn = RedCLSPupGenerationManager.MSG0110(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(xml, "MsgPinPad"))));
        expectedMsgIds.clear();
        expectedMsgIds.add(101);
        byte[] msgRes = sendAndWaitResponse(msgIn, expectedMsgIds);
        String respuestaPinPad2 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);

        if (parseMsgId(respuestaPinPad2) != 101) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + parseMsgId(respuestaPinPad2) + " donde se espera un 0101",
                    1009);
        }

        String resp;
        Boolean tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(msgRes);
        // Missing 9F27: the pinpad gets 0111 with 0 and the 0101 goes to the service. That answer
        // is returned without handleSignature.
        if (tagEMV9F27 == null) {
            Log.i(className, "No se ha encontrado el TAG EMV 9F27. No se puede continuar la transacción.");
            byte[] aux = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
            connection.sendMessage(aux);
            rtsId = RedCLSXmlParser.parserCampoRespuesta(xml, "IdentificadorRTS");
            state = RedCLSXmlParser.parserCampoRespuesta(xml, "estado");
            result = RedCLSXmlParser.parserCampoRespuesta(xml, "resultado");
            String aEnviariTPVPC0101Final = tpvpcGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes), rtsId, operativeWithCardData, operativeWithCardData.getTipoPago(), currency);
            resp = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0101Final, tpvpcGenerator.getIdSesion());
        } else {
            final int endPinPadTagPosition = xml.indexOf("</PinPad>");
            String tmp;
            // Approved cryptogram. With signature data (a non-empty tipoinformacion) the pinpad
            // gets 0111 with 2, the 0101 goes to the service, and the answer is marked
            // FirmaPinpadRealizada. Without it the pinpad gets 0111 with 1, and the original XML
            // is marked FirmaPinpadCancelada.
            if (tagEMV9F27) {
                Log.i(className, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
                final String tipoInformacion = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2, "tipoinformacion");
                if (tipoInformacion != null && !tipoInformacion.equals("")) {
                    Log.i(className, "Se ha encontrado firma digitalizada. Enviamos 101.");
                    byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 2, operativeWithCardData.getProprietaryData());
                    connection.sendMessage(msgRespServidor0020);
                    rtsId = RedCLSXmlParser.parserCampoRespuesta(xml, "IdentificadorRTS");
                    state = RedCLSXmlParser.parserCampoRespuesta(xml, "estado");
                    result = RedCLSXmlParser.parserCampoRespuesta(xml, "resultado");

                    String aEnviariTPVPC0101Final = tpvpcGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes), rtsId, operativeWithCardData, operativeWithCardData.getTipoPago(), currency);
                    String respuesta0101 = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0101Final, tpvpcGenerator.getIdSesion());

                    int endPinPadTagPositionRespuesta = respuesta0101.indexOf("</PinPad>");
                    String begin = respuesta0101.substring(0, endPinPadTagPositionRespuesta + "</PinPad>".length());
                    begin = begin + "<FirmaPinpadRealizada>true</FirmaPinpadRealizada>";
                    String end = respuesta0101.substring(endPinPadTagPositionRespuesta + "</PinPad>".length());
                    tmp = begin + end;
                } else {
                    Log.i(className, "No se ha encontrado firma digitalizada. Transacción finalizada.");
                    byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 1, operativeWithCardData.getProprietaryData());
                    connection.sendMessage(msgRespServidor0020);
                    int indexBeginPinPad = endPinPadTagPosition + "</PinPad>".length();
                    tmp = xml.substring(0, indexBeginPinPad)
                            + "<FirmaPinpadCancelada>true</FirmaPinpadCancelada>";
                    tmp = tmp + xml.substring(indexBeginPinPad);
                }
            } else {
                // Denied cryptogram: the pinpad gets 0111 with 0, and the 0101 goes to the
                // service.
                Log.i(className, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");
                byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
                connection.sendMessage(msgRespServidor0020);
                final String aEnviariTPVPC0101Final = tpvpcGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes), RedCLSXmlParser.parserCampoRespuesta(xml, "IdentificadorRTS"), operativeWithCardData, operativeWithCardData.getTipoPago(), currency);
                tmp = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0101Final, tpvpcGenerator.getIdSesion());
            }
            // Both non-null tag cases still pass through handleSignature, which may run a capture
            // and clears the operation fields.
            resp = handleSignature(tmp, operativeWithCardData);
        }

        return resp;
    }

    /**
     * Relays the service's MsgPinPad as 0110 and checks the pinpad's 0101 reply. A missing 9F27
     * sends 0111 with 0 and throws 1011. A false value sends 0111 with 0 and returns the service's
     * answer to the 0101. A true value sends 0111 with 1 when tipoinformacion is empty and with 2
     * otherwise (missing included), returning the XML unchanged.
     */
    private String handleEmvDcc(String xml, RedCLSOperativeWithCardData operativeWithCardData, boolean waitMsg) throws RedCLSProcesoErroneoException {
        byte[] msgIn = RedCLSPupGenerationManager.MSG0110(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(xml, "MsgPinPad"))));
        if (waitMsg) {
            expectedMsgIds.clear();
            expectedMsgIds.add(101);
        }
        byte[] msgRes = sendAndWaitResponse(msgIn, expectedMsgIds);
        String respuestaPinPad2 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);

        if (parseMsgId(respuestaPinPad2) != 101) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + parseMsgId(respuestaPinPad2) + " donde se espera un 0101",
                    1009);
        }
        Log.i(className, "(DCC)Estado 0101:" + RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2, "estado"));
        Boolean tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(msgRes);
        if (tagEMV9F27 == null) {
            final byte[] msg0112 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
            connection.sendMessage(msg0112);
            throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_TransaccionEmvDccAplicacion): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.",
                    1011);
        } else if (!tagEMV9F27) {
            Log.i(className, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");
            byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
            connection.sendMessage(msgRespServidor0020);
            String aEnviariTPVPC0101Final = tpvpcGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes), RedCLSXmlParser.parserCampoRespuesta(xml, "IdentificadorRTS"), operativeWithCardData, operativeWithCardData.getTipoPago(), currency);
            xml = sendPetition("trataOperacionPinPad", "datosOperXML", aEnviariTPVPC0101Final, tpvpcGenerator.getIdSesion());
            RedCLSDebugLogger.info(className, "respuestaiTPVPC0101:" + xml);
        } else {
            Log.i(className, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
            final String tipoInformacion = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2, "tipoinformacion");
            if (tipoInformacion != null && tipoInformacion.equals("")) {
                Log.i(className, "No se ha encontrado firma digitalizada. Transaccion finalizada.");
                byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 1, operativeWithCardData.getProprietaryData());
                connection.sendMessage(msgRespServidor0020);
            } else {
                Log.i(className, "Se ha encontrado informacion sobre la firma.");
                byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 2, operativeWithCardData.getProprietaryData());
                connection.sendMessage(msgRespServidor0020);
            }
        }
        return xml;
    }

    /**
     * Answers the pinpad locally and stores the operation in the offline file. offlineCanAuthorize
     * comes from the amount, the init limits and offlineFile; offlineAuthorized comes from the
     * pinpad reply. Errors from pinpad sends or the pause are logged, and the method still returns
     * normally.
     */
    private void handleOfflineOperation(RedCLSOperativeWithCardData operativeWithCardData, byte[] msgIn, RedCLSInitPinPadResponse initPinPadResponse) {
        final String msgTagString = RedCLSPupUtils.recuperaMsgSinCabeceras(msgIn);
        try {
            final String respuestaPinPad = RedCLSPupProcessingManager.responseProcess(
                    connection.getConfigurationPinPad(), msgIn);
            offlineCanAuthorize = TpvLibUtils.canAuthorizeOffline(operativeWithCardData.getAmount(),
                    initPinPadResponse, offlineFile);
            offlineAuthorized = TpvLibUtils.isOperationAuthorizedOffline(respuestaPinPad,
                    initPinPadResponse, offlineCanAuthorize);
            // The pinpad is answered according to the message type: 0100 gets the offline 0110,
            // 0200 a positive 0210, and 0010 a positive 0020.
            if (msgTagString.startsWith("0100")) {
                byte[] msgOffline0110 = buildOfflineMsg(msgIn);
                // Unless character 8 of the message is "1", the pinpad answers the 0110 with a
                // 0101, whose tag 9F27 can still deny the operation.
                if (!msgTagString.substring(8, 9).equalsIgnoreCase("1")) {
                    expectedMsgIds.clear();
                    expectedMsgIds.add(101);
                    byte[] pinPadMsg = sendAndWaitResponse(msgOffline0110, expectedMsgIds);
                    handleEmv9F27Response(pinPadMsg, operativeWithCardData);
                } else {
                    connection.sendMessage(msgOffline0110);
                }
            } else if (msgTagString.startsWith("0200")) {
                byte[] msgS1 = RedCLSPupGenerationManager.MSG0210(
                        connection.getConfigurationPinPad(), 1, "");
                connection.sendMessage(msgS1);
            } else if (msgTagString.startsWith("0010")) {
                byte[] msgToSend = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(),
                        1, "");
                connection.sendMessage(msgToSend);
            }
            // A record is stored only when both offline checks are still 0.
            if (offlineCanAuthorize == 0 && offlineAuthorized == 0) {
                if (!RedCLSiTPVPCUtils.hasReadPerms(pinPadListener.getContext())
                        || !RedCLSiTPVPCUtils.hasWritePerms(pinPadListener.getContext())) {
                    // The permission request runs asynchronously and requires the context to be an
                    // Activity. The method goes on after a fixed 1.5 s pause without checking the
                    // outcome.
                    ActivityCompat.requestPermissions((Activity) pinPadListener.getContext(),
                            new String[]
                                    {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
                Thread.sleep(1500);

                // readFile gives the number of records. An empty file first gets the init message,
                // and the count of 0 keeps writeOfflineOperation from rotating.
                final int offlineCount = TpvLibUtils.readFile(offlineFile);
                if (offlineCount == 0) {
                    writeOfflineOperation(initMessage, offlineCount);
                    writeOfflineOperation(buildOfflineRecord(operativeWithCardData.getAmount(), msgTagString, offlineCount), offlineCount);
                    return;
                }
                writeOfflineOperation(buildOfflineRecord(operativeWithCardData.getAmount(), msgTagString, offlineCount), offlineCount);
            }
            return;
        } catch (InterruptedException e) {
            // reported below
        } catch (RedCLSProcesoErroneoException e) {
            // reported below
        }
        Log.w("operativaConTarjeta_Transaccion Offline", "Error in sending message but the operation is finished - Return the response.");
    }

    /**
     * Settles the pinpad's 0101 answer to an offline 0110 using tag 9F27. A missing or false tag
     * sends 0111 with 0 and stores DENEGADA_9F27 in offlineCanAuthorize, which the caller compares
     * with 0 before writing the record. A true tag sends 0111 with 2 or 1 depending on
     * tipoinformacion. Replies with another id and send errors are ignored.
     */
    private void handleEmv9F27Response(byte[] msgIn, RedCLSOperativeWithCardData operativeWithCardData) {
        try {
            String respuestaPinPad2 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgIn);
            if (parseMsgId(respuestaPinPad2) == 101) {
                Boolean tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(msgIn);
                if (tagEMV9F27 == null) {
                    Log.i(className, "No se ha encontrado el TAG EMV 9F27. No se puede continuar la transacción.");
                    byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
                    connection.sendMessage(msgRespServidor0020);
                    offlineCanAuthorize = TpvLibUtils.DENEGADA_9F27;
                } else if (tagEMV9F27) {
                    Log.i(className, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
                    final String tipoInformacion = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2, "tipoinformacion");
                    if (tipoInformacion != null && !tipoInformacion.equals("")) {
                        Log.i(className, "Se ha encontrado firma digitalizada. Enviamos 101.");
                        byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 2, operativeWithCardData.getProprietaryData());
                        connection.sendMessage(msgRespServidor0020);
                    } else {
                        Log.i(className, "No se ha encontrado firma digitalizada. Transacción finalizada.");
                        byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 1, operativeWithCardData.getProprietaryData());
                        connection.sendMessage(msgRespServidor0020);
                    }
                } else {
                    Log.i(className, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");
                    byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0111(connection.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
                    connection.sendMessage(msgRespServidor0020);
                    offlineCanAuthorize = TpvLibUtils.DENEGADA_9F27;
                }
            }
        } catch (RedCLSProcesoErroneoException ignore) {
            // offline flow goes on without pinpad confirmation
        }
    }

    /**
     * For an unencrypted read (cifrado 0) sends a positive acknowledgement, 0410 for a 0400 and
     * 0020 otherwise, then reports whether the bin field equals the fixed value. The
     * acknowledgement is sent even when the BIN does not match.
     */
    private boolean checkCardBin(String resp) {
        if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(resp, "cifrado"))) == 0) {
            try {
                if (parseMsgId(resp) == 400) {
                    byte[] msgRespServidor0410 = RedCLSPupGenerationManager.MSG0410(connection.getConfigurationPinPad(), 1, "");
                    connection.sendMessage(msgRespServidor0410);
                } else {
                    byte[] msgRespServidor0020 = RedCLSPupGenerationManager.MSG0020(connection.getConfigurationPinPad(), 1, "");
                    connection.sendMessage(msgRespServidor0020);
                }
            } catch (RedCLSProcesoErroneoException e) {
                Log.w(className, "Can't put PinPad down");
            }
        }
        return Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(resp, "bin")).equals("600833");
    }

    /**
     * Works like sendAndWaitResponse but sends the message in chunks of bufferSize. After
     * maxRetries failed tries the pinpad is put idle and 1009 is thrown.
     */
    private byte[] sendFractionatedAndWait(String message, List<Integer> expResp2, int bufferSize) throws RedCLSProcesoErroneoException {
        byte[] msgRes = null;
        boolean keepTrying;
        int countRetry = 0;
        do {
            connection.sendMessageFractionated(connection, message, bufferSize);
            try {
                msgRes = connection.readStreamTimeOut();
            } catch (TimeoutException e) {
                Log.e(getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible");
                countRetry++;
                keepTrying = true;
                continue;
            }
            int msgIdRead;
            try {
                msgIdRead = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgRes));
            } catch (NumberFormatException nfe) {
                Log.w(className, "NumberFormatException in getting ID msg in sendMsgWithExpectedListResponseAndRetryMsgFraccionated.");
                // An unreadable reply id stops the loop without counting, so that reply is
                // returned unchecked.
                keepTrying = false;
                continue;
            }
            if (expResp2.contains(msgIdRead)) break;
            countRetry++;
            keepTrying = true;
        }
        while (keepTrying && countRetry < maxRetries);
        if (countRetry == maxRetries) {
            try {
                setIdleState();
            } catch (RedCLSProcesoErroneoException e) {
                Log.w(className, "Can't put PinPad down");
            }
            throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() +
                    " No more retries possible, the expected response msg can not be read in " + maxRetries + "attempts", 1009);
        }
        return msgRes;
    }

    /**
     * The name is the merchant code, the terminal (width 2), the reverse PUP version (width 3),
     * yyMMddHHmm and ".txt". Names made within the same minute are equal, so writes append to the
     * same file.
     */
    private String buildOfflineFileName() {
        StringBuilder name = new StringBuilder();
        int pupVersion = connection.getConfigurationPinPad().getReversePupVersion();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault());
        Date date = new Date();
        name.append(terminalData.getFuc())
                .append(RedCLSPupUtils.completarCerosIzquierda(terminalData.getTerminal(), 2))
                .append(RedCLSPupUtils.completarCerosIzquierda(String.valueOf(pupVersion), 3))
                .append(sdf.format(date)).append(".txt");
        return name.toString();
    }

    /**
     * Six-digit operation counter kept in preferences: the stored value plus one, reset to 0 once
     * it goes above 500000. For example "499999" gives "500000", and the next call gives 0 padded
     * to width 6. On first use a random start below 500000 is chosen.
     */
    private String nextOperationNumber() {
        LTPreferences lTPreferences = LTPreferences
                .getInstance(pinPadListener.getContext());
        String on;
        if (lTPreferences.getONA() != null) {
            int currOON = Integer.parseInt(lTPreferences.getONA()) + 1;
            on = RedCLSPupUtils.completarCerosIzquierda("" + (currOON > 500000 ? 0 : currOON), 6);
            lTPreferences.saveONA(on);
        } else {
            int nextInt = new Random().nextInt();
            on = RedCLSPupUtils.completarCerosIzquierda("" + ((nextInt < 0 ? nextInt * -1 : nextInt) % 500000), 6);
            lTPreferences.saveONA(on);
            Log.e("Num aleatorio generado", on);
        }
        return on;
    }

    /**
     * Uploads each file in offlineDir as Base64 without line breaks, under its name without the
     * last extension: "abc.txt" is sent as "abc", while a leading-dot name like ".x" is kept
     * whole. Each upload runs as its own SendOfflineFilesTask.
     */
    private void sendOfflineFiles() {
        final File[]
                offFiles = RedCLSiTPVPCUtils.getListFiles(offlineDir);
        for (File file : offFiles) {
            String fileToSend = Base64.encodeToString(RedCLSiTPVPCUtils.getFileBytes(file), Base64.NO_WRAP);
            String commerceFile = Pattern.compile("(?<=.)\\.[^.]+$").matcher(file.getName()).replaceAll("");

            new SendOfflineFilesTask(RedCLSEndpointUrls.getOfflineUploadUrl(), commerceFile, fileToSend, offlineDir).execute(pinPadListener.getContext());
        }
    }

    /**
     * Tears down the session: unregisters the receiver, puts the pinpad idle, closes the transport
     * and quits the receiver thread, then drops the generator and the operation fields, so later
     * operations need a new initialisation. The receiver also runs this on a Bluetooth disconnect.
     */
    public RedCLSCloseConnectionPinPadResponse cerrarConexiones() {
        RedCLSCloseConnectionPinPadResponse response = null;
        try {
            // If unregistering throws, for example because the receiver is already unregistered,
            // the generic catch logs it and setIdleState is skipped.
            pinPadListener.getContext().unregisterReceiver(bluetoothReceiver);
            setIdleState();
        } catch (RedCLSProcesoErroneoException e) {
            response = new RedCLSCloseConnectionPinPadResponse(e);
        } catch (Exception e) {
            Log.e("Exception closing connection", "" + e.getMessage());
        } finally {
            if (connection != null)
                connection.closeConnection();
            if (handlerThread != null)
                handlerThread.quit();
        }
        // An idle error is wrapped in the response, whose status is then set to OK; without an
        // error a plain response with code 0 is built.
        if (response != null)
            response.setStatus(RedCLSGenericOperativeResponse.OK);
        else
            response = new RedCLSCloseConnectionPinPadResponse(Integer.toString(0));
        tpvpcGenerator = null;
        clearOperationState();

        Log.e("close response", response.toString());
        return response;
    }

    /**
     * Opens the transport and then creates the service client. A client error is only logged and
     * leaves tpvpcConnection unset, which inicializarPinPad needs.
     */
    public void connectWithPinPad() {
        connection.connectWithDevice();
        try {
            tpvpcConnection = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getTpvpcUrl().toString(), RedCLSEndpointUrls.getNamespaceUrl().toString(), terminalData);
        } catch (RedCLSProcesoErroneoException e) {
            Log.e(className, e.getMsgReturn());
        }
    }

    /**
     * Refund without an original transaction. The card is prompted for the amount with MSG1001
     * mode 1, the 0300 is read, and the refund is sent through RedCLSRefundManager with the pinpad
     * identity from initXml. Keyed 0200 entry is acknowledged and refused. Errors are returned in
     * the response, and statuses the code does not handle end with 1008.
     */
    public RedCLSRefundResponse devolucionSinOriginal(double amount, String invoice) {
        RedCLSRefundResponse response;
        if (tpvpcGenerator == null) {
            response = new RedCLSRefundResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        } else {
            try {
                // The cast truncates the amount in cents, so 10.5 gives "1050".
                byte[] msgIn = RedCLSPupGenerationManager.MSG1001(connection.getConfigurationPinPad(),
                        1, "" + (int) (100.0 * amount), "");

                expectedMsgIds.clear();
                expectedMsgIds.add(1011);
                byte[] msgRes = sendAndWaitResponse(msgIn, expectedMsgIds);
                String respuestaPinPad = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);
                // A reply other than 1011, or an estadolectura outside the handled values, falls
                // through to the 1008 response.
                if (parseMsgId(respuestaPinPad) == 1011) {
                    final String estadoLectura = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "estadolectura"));
                    if (!RedCLSiTPVPCUtils.isNumeric(estadoLectura))
                        throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseMsgId(respuestaPinPad) + ") no esperado, se esperaba un 1010",
                                1009);
                    switch (Integer.parseInt(estadoLectura)) {
                        case 0:
                            expectedMsgIds = new ArrayList<>();
                            expectedMsgIds.clear();
                            expectedMsgIds.add(300);
                            expectedMsgIds.add(200);
                            byte[] msgRes2 = readExpectedResponse(expectedMsgIds);
                            String respuestaPinPad2_4 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes2);
                            final int msgId = parseMsgId(respuestaPinPad2_4);
                            if (msgId == 300) {
                                int estado = 0;
                                // estado is read only on PUP 184/185; older versions go on as if
                                // it were 0.
                                if (connection.getConfigurationPinPad().getPupVersion() == 184 || connection.getConfigurationPinPad().getPupVersion() == 185) {
                                    estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "estado")));
                                }

                                if (estado == 1) {
                                    return new RedCLSRefundResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                                } else if (estado == 2) {
                                    return new RedCLSRefundResponse(new RedCLSProcesoErroneoException("0300 - Operación cancelada", 1005));
                                }

                                byte[] msg0310Transaccion = RedCLSPupGenerationManager.MSG0310(connection.getConfigurationPinPad(), 1, "");
                                connection.sendMessage(msg0310Transaccion);

                                int pupVersion = connection.getConfigurationPinPad().getPupVersion();
                                if (pupVersion == 184 || pupVersion == 185) {
                                    pupVersion = 18;
                                }
                                // Refund payload: pinpad serial, manufacturer, track key, "02",
                                // the PUP version (184/185 reported as 18) and the hex 0300
                                // message.
                                StringBuilder otherOptions = new StringBuilder();
                                otherOptions.append(RedCLSXmlParser.parserCampoRespuesta(initXml, "numserie"))
                                        .append(RedCLSXmlParser.parserCampoRespuesta(initXml, "fabricante"))
                                        .append(RedCLSXmlParser.parserCampoRespuesta(initXml, "clavepista"))
                                        .append("02");
                                otherOptions.append(pupVersion)
                                        .append(RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes2)));
                                new RedCLSRefundManager();
                                RedCLSTransactionData trdata = new RedCLSTransactionData();
                                trdata.setAmount(amount);
                                trdata.setInvoice(invoice);
                                RedCLSRefundData refundData = new RedCLSRefundData(terminalData, trdata, otherOptions.toString());
                                return RedCLSRefundManager.peticionDevolucion(this.pinPadListener.getContext(), refundData);

                            } else if (msgId == 200) {
                                byte[] msg0210Transaccion = RedCLSPupGenerationManager.MSG0210(connection.getConfigurationPinPad(), 1, "");
                                connection.sendMessage(msg0210Transaccion);
                                throw new RedCLSProcesoErroneoException("Actualmente no se permite la entrada manual para este tipo de operativa",
                                        1009);
                            } else {
                                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO",
                                        1009);
                            }
                        case 1:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO",
                                    1009);
                        case 2:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO",
                                    1009);
                        case 3:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.",
                                    1009);
                        case 9:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo",
                                    1009);
                        default:
                            break;
                    }
                }
            } catch (RedCLSProcesoErroneoException e) {
                return new RedCLSRefundResponse(e);
            }
            response = new RedCLSRefundResponse(RedCLSErrorCodes.getExceptionFromCode(1008, "No se ha podido realizar la devolución"));
        }

        return response;
    }

    /**
     * Reads a private card with MSG1003 in readMode, with no payment. The pinpad must answer 1013
     * and then 0320. Unencrypted cards with the fixed BIN are returned directly with code "099";
     * other cards are resolved by the service's 0300 answer, which must contain Pista2. Errors are
     * returned inside the response rather than thrown.
     */
    public RedCLSReadPrivateCardResponse identificacionTarjetaPrivada(int readMode, RedCLSOperativeWithCardData operativeWithCardData) {
        int tipoTarjeta = 0;
        RedCLSReadPrivateCardResponse response;
        if (tpvpcGenerator == null) {
            response = new RedCLSReadPrivateCardResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        } else {
            try {
                byte[] msgIn = RedCLSPupGenerationManager.MSG1003(connection.getConfigurationPinPad(), operativeWithCardData.getProprietaryData(), readMode, null);

                expectedMsgIds.clear();
                expectedMsgIds.add(1013);
                byte[] msgRes = sendAndWaitResponse(msgIn, expectedMsgIds);
                String respuestaPinPad = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);
                if (parseMsgId(respuestaPinPad) != 1013) {
                    throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseMsgId(respuestaPinPad) + ") no esperado, se esperaba un 1010",
                            1009);
                }
                final String estadoLectura = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "estadolectura"));
                if (RedCLSiTPVPCUtils.isNumeric(estadoLectura)) {
                    switch (Integer.parseInt(estadoLectura)) {
                        case 0:
                            ArrayList<Integer> expectedMsgId = new ArrayList<>();
                            expectedMsgId.clear();
                            expectedMsgId.add(320);
                            byte[] msgRes2 = readExpectedResponse(expectedMsgId);
                            String respuestaPinPad2_4 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes2);
                            if (parseMsgId(respuestaPinPad2_4) == 320) {
                                final int estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "estado")));
                                // A rejected card is still acknowledged with 0330 before 1024; a
                                // cancelled one (estado 2) is not.
                                if (estado == 1) {
                                    byte[] msg0330Transaccion = RedCLSPupGenerationManager.MSG0330(connection.getConfigurationPinPad(), 1, "");
                                    connection.sendMessage(msg0330Transaccion);
                                    return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                                }
                                if (estado == 2) {
                                    return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("LecturaPrivada - Operación cancelada", 1005));
                                }

                                byte[] msg0330Transaccion = RedCLSPupGenerationManager.MSG0330(connection.getConfigurationPinPad(), 1, "");
                                connection.sendMessage(msg0330Transaccion);

                                int cifrado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "cifrado")));
                                String bin = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "bin"));

                                // The pinpad is put idle before the result is built, and an idle
                                // failure is only logged.
                                try {
                                    setIdleState();
                                } catch (RedCLSProcesoErroneoException e) {
                                    Log.w(className, "Can't put PinPad down");
                                }
                                // Only unencrypted reads with the fixed BIN skip the service.
                                if (cifrado == 0 && bin.equals("600833")) {
                                    String pista1 = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "pista1");
                                    String pista2 = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "pista2");
                                    String tipoTarjetaString = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "tipotarjeta");
                                    if (RedCLSiTPVPCUtils.isNumeric(tipoTarjetaString)) {
                                        tipoTarjeta = Integer.parseInt(tipoTarjetaString);
                                    }
                                    // Card type 3 is reported as 2.
                                    if (tipoTarjeta == 3) {
                                        tipoTarjeta = 2;
                                    }
                                    if (respuestaPinPad2_4.contains("peta")) {
                                        String tagEmvCifrado = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "peta");
                                        Map<String, String> tagEmvCifradoMap = new TagsEMVParser().parse(tagEmvCifrado);
                                        RedCLSDatosEMV datosEMV = new RedCLSDatosEMV(tagEmvCifradoMap);
                                        return new RedCLSReadPrivateCardResponse("099", pista1, pista2, true, false, tipoTarjeta, datosEMV);
                                    }
                                    return new RedCLSReadPrivateCardResponse("099", pista1, pista2, true, false, tipoTarjeta);
                                }
                                String respuestaiTPVPC0300Transaccion = sendPetition("trataOperacionPinPad", "datosOperXML",
                                        tpvpcGenerator.MSG_iTPVPC_0300(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes2)), tpvpcGenerator.getIdSesion());
                                if (respuestaiTPVPC0300Transaccion.contains("Pista2")) {
                                    String pista1 = "" + RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0300Transaccion, "Pista1");
                                    String pista2 = "" + RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0300Transaccion, "Pista2");
                                    String tarjetaECI = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0300Transaccion, "TarjetaPrivadaECI");
                                    String tipotarjetaString = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "tipotarjeta");
                                    // The type falls back to 0 when the pinpad's tipotarjeta is
                                    // not numeric.
                                    int idTarjeta = RedCLSiTPVPCUtils.isNumeric(tipotarjetaString) ? Integer.parseInt(tipotarjetaString) : tipoTarjeta;
                                    return new RedCLSReadPrivateCardResponse(tarjetaECI, pista1, pista2, true, true, idTarjeta);
                                }
                                return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                            }
                            break;
                        case 1:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Se ha recibido por parte del PinPad MENSAJE INCORRECTO",
                                    1009));
                        case 3:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.",
                                    1009));
                        case 9:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo",
                                    1009));
                        default:
                            break;
                    }
                }
            } catch (RedCLSProcesoErroneoException e) {
                return new RedCLSReadPrivateCardResponse(e);
            }
            response = new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
        }

        return response;
    }

    /**
     * Sends 2000, takes the 2010 reply, fixes the PUP version and buffer size, creates the
     * generator and validates the configuration with the service, following its Accion for
     * parameter, key or software loads. Some paths call inicializarPinPad again, starting a fresh
     * attempt count. When checkTerminal rejects, the response passed to it is returned.
     */
    public RedCLSInitPinPadResponse inicializarPinPad() {
        RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse();

        if (RedCLSEndpointUrls.checkTerminal(terminalData, 2, RedCLSConstantes.SERVICE_TPV, response)) {
            String msgIni2010 = null;
            // Up to three attempts while no 2010 result is kept. Paths that clear msgIni2010
            // retry; returns end the method, and a kept value ends the loop.
            for (int attempt = 0; msgIni2010 == null && attempt < 3; attempt++) {
                byte[] initPup;
                try {
                    initPup = RedCLSPupGenerationManager.MSG2000(connection.getConfigurationPinPad(), "");
                } catch (RedCLSProcesoErroneoException e) {
                    return new RedCLSInitPinPadResponse(e);
                }
                try {
                    // A session id from an earlier generator is carried into the new one.
                    String idSesion = null;
                    if (tpvpcGenerator != null)
                        idSesion = tpvpcGenerator.getIdSesion();
                    expectedMsgIds.clear();
                    expectedMsgIds.add(2010);
                    byte[] msgRes = sendAndWaitResponse(initPup, expectedMsgIds);
                    initMessage = RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes);
                    // The PUP version comes from characters 56-58 of the stripped 2010 reply
                    // ("171", "184", "185"); otherwise "00" at characters 42-43 selects 16. Other
                    // versions are taken from versionpup below.
                    if (initMessage.length() > 59 && initMessage.substring(56, 59).equalsIgnoreCase("171")) {
                        connection.getConfigurationPinPad().setPupVersion(171);
                    } else if (initMessage.length() > 59 && initMessage.substring(56, 59).equalsIgnoreCase("184")) {
                        connection.getConfigurationPinPad().setPupVersion(184);
                    } else if (initMessage.length() > 59 && initMessage.substring(56, 59).equalsIgnoreCase("185")) {
                        connection.getConfigurationPinPad().setPupVersion(185);
                    } else if (initMessage.length() > 44 && initMessage.charAt(42) == '0'
                            && initMessage.charAt(43) == '0') {
                        connection.getConfigurationPinPad().setPupVersion(16);
                    }

                    msgIni2010 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);
                    initXml = msgIni2010;
                    if (msgIni2010 != null && Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(msgIni2010, "id"))) == 2010) {
                        // buffer sets the chunk size used later for software blocks.
                        connection.getConfigurationPinPad().setSizeBufferPinPad(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(msgIni2010, "buffer"))));
                        if (connection.getConfigurationPinPad().getPupVersion() != 184 && connection.getConfigurationPinPad().getPupVersion() != 185 && connection.getConfigurationPinPad().getPupVersion() != 171)
                            connection.getConfigurationPinPad().setPupVersion(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(msgIni2010, "versionpup"))));

                        try {
                            // The offline file name is chosen only when external storage is
                            // writable; a missing class is only logged.
                            if (RedCLSiTPVPCUtils.isExternalStorageAvailable() && !RedCLSiTPVPCUtils.isExternalStorageReadOnly()) {
                                String inicializacion = buildOfflineFileName();
                                offlineFile = new File(offlineDir.getPath(), inicializacion);
                            }
                        } catch (NoClassDefFoundError classDefFoundE) {
                            Log.w("getFileName", "Cannot get filename");
                        }

                        String nombreSoft = RedCLSXmlParser.parserCampoRespuesta(msgIni2010, "nombresoft");
                        tpvpcGenerator = new RedCLSiTPVPCGeneration(connection.getConfigurationPinPad().getPetitionVersion(), getTerminalData().getFuc(), getTerminalData().getTerminal(),
                                getPupVersionName(connection.getConfigurationPinPad().getPupVersion()), "Msg2010",
                                RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes), getTerminalData().merchantKey, pinPadListener.getContext(),
                                getTerminalData().terminalParams, getTerminalData().getFirmaUnica(), getTerminalData().getIdTerminalE());
                        if (idSesion != null)
                            tpvpcGenerator.setIdSesion(idSesion);
                        tpvpcConnection.setiTPVPCGenerator(tpvpcGenerator);
                        // The validation reply's Accion decides the next step: 1 builds the init
                        // response, 2 loads parameters, 3 loads keys, 4 updates software, and 99
                        // reports an error.
                        String responseWS = sendPetition("validaConfiguracionPinPad", "datosConfXML", tpvpcGenerator.MSG_iTPVPC_2010(null), tpvpcGenerator.getIdSesion());

                        final String accionField = RedCLSXmlParser.parserCampoRespuesta(responseWS, "Accion");
                        if (accionField == null || accionField.equalsIgnoreCase("") || !RedCLSiTPVPCUtils.isNumeric(accionField)) {
                            Log.i(className, "RedCLSOperativa: Accion erronea " + accionField);
                            try {
                                setIdleState();
                            } catch (RedCLSProcesoErroneoException e) {
                                Log.w(className, "Can't put PinPad down");
                            }
                            String cod = RedCLSXmlParser.parserCampoRespuesta(responseWS, "Codigo");
                            // Without a numeric Accion, the code TPV-PC_EMV0006 gives status 1019
                            // and anything else gives 1013, after the pinpad is put idle.
                            if (cod != null && cod.equals("TPV-PC_EMV0006")) {
                                response = new RedCLSInitPinPadResponse(Integer.toString(1019));
                                response.setStatus(1019);
                                response.setMsgKO("Terminal no Operativo. Sin Claves Simetricas");
                                return response;
                            }
                            response = new RedCLSInitPinPadResponse(Integer.toString(1013));
                            response.setStatus(1013);
                            return response;
                        }

                        final int accion = Integer.parseInt(accionField);
                        switch (accion) {
                            case 1:
                                return buildInitResponse(responseWS, msgIni2010);
                            case 2:
                                Logger.writeToFile("Actualizacion parametros");
                                // After the parameters are loaded, the whole initialisation runs
                                // again.
                                loadParameters(responseWS);
                                return inicializarPinPad();
                            case 3: {
                                Log.d(className, "Se inicia la actulización de claves simétricas");
                                final String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(responseWS, "EnvRespPinPad");
                                if (envRespPinPad != null && envRespPinPad.equals("true")) {
                                    // Key load: the service's MsgPinPad goes to the pinpad as 2002
                                    // (answer 2012), that answer goes to the service, its
                                    // MsgPinPad goes to the pinpad as 2003 (answer 2013), and that
                                    // answer goes to the service again. A missing EnvRespPinPad
                                    // true or a wrong id gives 1017.
                                    byte[] msg2002 = RedCLSPupGenerationManager.MSG2002(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(responseWS, "MsgPinPad"))));
                                    expectedMsgIds.clear();
                                    expectedMsgIds.add(2012);
                                    byte[] msgRes2 = sendAndWaitResponse(msg2002, expectedMsgIds);
                                    String respuestaPinPad2012 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes2);
                                    if (parseMsgId(respuestaPinPad2012) == 2012) {
                                        String responseCarga = sendPetition("validaConfiguracionPinPad", "datosConfXML",
                                                tpvpcGenerator.MSG_iTPVPC_2012_2013(3, RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes2)), tpvpcGenerator.getIdSesion());

                                        final String envRespPinPad2 = RedCLSXmlParser.parserCampoRespuesta(responseCarga, "EnvRespPinPad");
                                        if (envRespPinPad2 != null && envRespPinPad2.equals("true")) {
                                            byte[] msg2003 = RedCLSPupGenerationManager.MSG2003(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(responseCarga, "MsgPinPad"))));
                                            expectedMsgIds.clear();
                                            expectedMsgIds.add(2013);
                                            byte[] msgRes3 = sendAndWaitResponse(msg2003, expectedMsgIds);
                                            String respuestaPinPad2013 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes3);

                                            String responseFinal = sendPetition("validaConfiguracionPinPad", "datosConfXML",
                                                    tpvpcGenerator.MSG_iTPVPC_2012_2013(3, RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes3)), tpvpcGenerator.getIdSesion());

                                            // A 2013 indicadorproceso other than "000" fails the
                                            // load with 1017.
                                            String indicadorProcesoCargaClaves = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2013, "indicadorproceso");
                                            if (indicadorProcesoCargaClaves != null && !indicadorProcesoCargaClaves.equals("000")) {
                                                throw RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves");
                                            }
                                            // If the final answer has no Accion, a MsgPinPad
                                            // restarts initialisation; otherwise one more empty
                                            // call decides, where 2 loads parameters and retries,
                                            // 1 restarts, and 3 builds the response from the saved
                                            // 2010 XML. Any other outcome breaks out, and the loop
                                            // tries again.
                                            msgIni2010 = null;
                                            if (!responseFinal.contains("Accion")) {
                                                if (responseFinal.contains("MsgPinPad")) {
                                                    return inicializarPinPad();
                                                }
                                                String respuestaiTPVPC0000 = sendPetition("validaConfiguracionPinPad", "datosConfXML",
                                                        tpvpcGenerator.MSG_iTPVPC_2012_2013(3, ""), tpvpcGenerator.getIdSesion());
                                                String tag = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0000, "Accion");
                                                if (tag != null && !tag.equalsIgnoreCase("") && RedCLSiTPVPCUtils.isNumeric(tag)) {
                                                    final int accionReenvio = Integer.parseInt(tag);
                                                    setIdleState();
                                                    if (accionReenvio == 2) {
                                                        Logger.writeToFile("Actualización params");
                                                        loadParameters(respuestaiTPVPC0000);
                                                        break;
                                                    }
                                                    if (accionReenvio == 1) {
                                                        return inicializarPinPad();
                                                    }
                                                    if (accionReenvio == 3) {
                                                        return buildInitResponse(respuestaiTPVPC0000, initXml);
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        return new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves"));
                                    }
                                    return new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba un 2012 y se ha recibido un mensaje: " + parseMsgId(respuestaPinPad2012)));
                                }
                                return new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba \"true\" en el campo \"EnvRespPinPad\" de la respuesta WS-iTPVPC"));
                            }
                            case 4: {
                                Log.i(className, "Se inicia la actualización de software");
                                // Software update: the 4001 must be answered with 4011, whose
                                // estado decides the next step. 0 and 1 transfer the software, 2
                                // continues the loop, 3 is refused (1027), and others give 1016.
                                byte[] msg4001 = RedCLSPupGenerationManager.MSG4001(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(responseWS, "MsgPinPad"))));
                                expectedMsgIds.clear();
                                expectedMsgIds.add(4011);

                                byte[] msgRes4 = sendAndWaitResponse(msg4001, expectedMsgIds);
                                msgIni2010 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes4);

                                switch (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(msgIni2010, "estado")))) {
                                    case 0:
                                    case 1:
                                        try {
                                            final String msgPinpad = RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes4);
                                            String respuestaiTPVPC4011_Transaccion = sendPetition("validaConfiguracionPinPad", "datosConfXML",
                                                    tpvpcGenerator.MSG_iTPVPC_4011_4012(msgPinpad), tpvpcGenerator.getIdSesion());
                                            int estado4012;
                                            // the software is sent in blocks until the pinpad reports state 0
                                            do {
                                                // Each round sends the service's block in chunks of
                                                // the buffer size taken from the 2010 reply, then
                                                // passes the pinpad's 4012 answer to the service.
                                                final String msgPinPad4012 = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC4011_Transaccion, "MsgPinPad");
                                                expectedMsgIds.clear();
                                                expectedMsgIds.add(4012);
                                                byte[] msgRes4012 = sendFractionatedAndWait(msgPinPad4012, expectedMsgIds, connection.getConfigurationPinPad().getSizeBufferPinPad());
                                                estado4012 = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes4012), "estado")));
                                                final String str2send = RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes4012);
                                                respuestaiTPVPC4011_Transaccion = sendPetition("validaConfiguracionPinPad", "datosConfXML",
                                                        tpvpcGenerator.MSG_iTPVPC_4011_4012(str2send), tpvpcGenerator.getIdSesion());
                                            } while (estado4012 != 0);
                                            // The service's final MsgPinPad is sent as 4003, and a
                                            // 4013 answer must confirm with 1.
                                            final String aEnviariTPVPC4003 = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC4011_Transaccion, "MsgPinPad");
                                            byte[] msg4003 = RedCLSPupGenerationManager.MSG4003(connection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(aEnviariTPVPC4003)));
                                            expectedMsgIds.clear();
                                            expectedMsgIds.add(4013);
                                            byte[] msgRes4013 = sendAndWaitResponse(msg4003, expectedMsgIds);
                                            String respuestaPinPad4013 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes4013);

                                            if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad4013, "id"))) == 4013) {
                                                if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad4013, "confirmation"))) != 1) {
                                                    return new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1016, "Actualizacion de software incorrecta"));
                                                }
                                                Log.i(className, "Actualizacion de software correcta");
                                            }
                                            try {
                                                // Pauses 55 s for software named APPPUP01 and 10 s
                                                // otherwise, then reports TELECARGA_FINALIZADA.
                                                if (nombreSoft != null && nombreSoft.equalsIgnoreCase("APPPUP01"))
                                                    Thread.sleep(55000);
                                                else
                                                    Thread.sleep(10000);
                                            } catch (InterruptedException e) {
                                                Log.w("InterruptedException", "" + e.getMessage());
                                            }
                                            response = new RedCLSInitPinPadResponse(Integer.toString(0));
                                            response.setStatus(RedCLSGenericOperativeResponse.TELECARGA_FINALIZADA);
                                            return response;
                                        } catch (RedCLSProcesoErroneoException e) {
                                            // A transfer error puts the pinpad idle and returns
                                            // the error code with a "Problem in initialization"
                                            // prefix.
                                            try {
                                                setIdleState();
                                            } catch (RedCLSProcesoErroneoException e1) {
                                                Log.w(className, "Can't put PinPad down");
                                            }
                                            return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("Problem in initialization / " + e.getMsgReturn(), e.getErrorCode()));
                                        }
                                    // estado 2 continues the loop, but msgIni2010 now holds the
                                    // 4011 reply; when that reply is non-null the loop ends and
                                    // the 1018 response below is returned.
                                    case 2:
                                        continue;
                                    case 3:
                                        try {
                                            setIdleState();
                                        } catch (RedCLSProcesoErroneoException e) {
                                            Log.w(className, "Can't put PinPad down");
                                        }
                                        return new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1027, "Solicitud de telecarga rechazada"));
                                    default:
                                        try {
                                            setIdleState();
                                        } catch (RedCLSProcesoErroneoException e) {
                                            Log.w(className, "Can't put PinPad down");
                                        }
                                        return new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1016, "Telecarga de software incorrecta"));
                                }
                            }
                            case 99: {
                                try {
                                    setIdleState();
                                } catch (RedCLSProcesoErroneoException e) {
                                    Log.w(className, "Can't put PinPad down");
                                }
                                final String cod = RedCLSXmlParser.parserCampoRespuesta(responseWS, "Codigo");
                                // TPC0957 maps to status 33 with the service's Descripcion,
                                // TPV-PC_EMV0006 to 1019, and any other code to 1013.
                                if (cod.equalsIgnoreCase("TPC0957")) {
                                    response = new RedCLSInitPinPadResponse(Integer.toString(33));
                                    response.setStatus(33);
                                    response.setMsgKO(RedCLSXmlParser.parserCampoRespuesta(responseWS, "Descripcion"));
                                } else if (cod.equals("TPV-PC_EMV0006")) {
                                    response = new RedCLSInitPinPadResponse(Integer.toString(1019));
                                    response.setStatus(1019);
                                    response.setMsgKO("Terminal no Operativo. Sin Claves Simetricas");
                                } else {
                                    response = new RedCLSInitPinPadResponse(Integer.toString(1013));
                                    response.setStatus(1013);
                                }
                                Logger.writeToFile("InitPinpadResponse: " + response.toString());
                                return response;
                            }
                            default:
                                // Unknown Accion: the pinpad is put idle and the loop retries.
                                Log.i(className, "RedCLSOperativa: Accion erronea -> " + accion);
                                msgIni2010 = null;
                                try {
                                    setIdleState();
                                } catch (RedCLSProcesoErroneoException e) {
                                    Log.w(className, "Can't put PinPad down");
                                }
                                break;
                        }
                    }
                } catch (RedCLSProcesoErroneoException e) {
                    // Errors 33 and 1009 end initialisation at once. Other errors put the pinpad
                    // idle and retry, and the third failure is returned.
                    if (e.getErrorCode() == 33 || e.getErrorCode() == 1009)
                        return new RedCLSInitPinPadResponse(e);
                    Log.e(className, "RedCLSProcesoErroneoException: " + e.getMessage() + "->Se reintenta el envio del mensaje");
                    msgIni2010 = null;
                    try {
                        setIdleState();
                    } catch (RedCLSProcesoErroneoException e1) {
                        Log.w(className, "Can't put PinPad down");
                    }
                    if (attempt == 2) {
                        return new RedCLSInitPinPadResponse(e);
                    }
                }
            }
            // Reached when the attempts run out, or when the loop ends holding a reply whose id is
            // not 2010.
            response = new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1018, "Pinpad no inicializado"));
        }
        return response;
    }

    public boolean isPinPadConnected() {
        return getConnection().isDeviceConnected();
    }

    /**
     * Prompts a card read with MSG1001 in mode i for the given amount and returns the tracks. The
     * pinpad answers 1011, then a 0300 that is acknowledged with 0310. Unencrypted reads return
     * the tracks and the EMV data from "peta" with code "099"; encrypted ones go to the service,
     * and a reply without Pista2 means an invalid card (1024).
     */
    public RedCLSReadPrivateCardResponse lecturaPista2(int i, RedCLSOperativeWithCardData operativeWithCardData) {
        int idTarjetaDefault = 0;
        RedCLSReadPrivateCardResponse response;
        if (tpvpcGenerator == null) {
            response = new RedCLSReadPrivateCardResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        } else {
            try {
                // The amount is sent in whole cents, truncated.
                byte[] msgIn = RedCLSPupGenerationManager.MSG1001(connection.getConfigurationPinPad(),
                        i, "" + (int) (operativeWithCardData.getAmount() * 100.0), operativeWithCardData.getProprietaryData());

                expectedMsgIds.clear();
                expectedMsgIds.add(1011);
                byte[] msgRes = sendAndWaitResponse(msgIn, expectedMsgIds);
                String respuestaPinPad = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);
                if (parseMsgId(respuestaPinPad) != 1011) {
                    throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseMsgId(respuestaPinPad) + ") no esperado, se esperaba un 1010",
                            1009);
                }
                final String estadoLectura = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "estadolectura"));
                if (RedCLSiTPVPCUtils.isNumeric(estadoLectura)) {
                    switch (Integer.parseInt(estadoLectura)) {
                        case 0:
                            ArrayList<Integer> expectedMsgId = new ArrayList<>();
                            expectedMsgId.clear();
                            expectedMsgId.add(300);
                            byte[] msgRes2 = readExpectedResponse(expectedMsgId);
                            String respuestaPinPad2_4 = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes2);
                            if (parseMsgId(respuestaPinPad2_4) == 300) {
                                byte[] msg0310Transaccion = RedCLSPupGenerationManager.MSG0310(connection.getConfigurationPinPad(), 1, "");
                                connection.sendMessage(msg0310Transaccion);

                                int cifrado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "cifrado")));
                                if (cifrado == 0) {
                                    String pista1 = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "pista1");
                                    String pista2 = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "pista2");
                                    String tipoTarjeta = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "tipotarjeta");
                                    String petaTag = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "peta");

                                    TagsEMVParser tagsEMVParser = new TagsEMVParser();
                                    RedCLSDatosEMV datosEMV = new RedCLSDatosEMV(tagsEMVParser.parse(petaTag));

                                    int idTarjeta = RedCLSiTPVPCUtils.isNumeric(tipoTarjeta) ? Integer.parseInt(tipoTarjeta) : idTarjetaDefault;
                                    return new RedCLSReadPrivateCardResponse("099", pista1, pista2, true, false, idTarjeta, datosEMV);
                                }
                                String respuestaiTPVPC0300Transaccion = sendPetition("trataOperacionPinPad", "datosOperXML",
                                        tpvpcGenerator.MSG_iTPVPC_0300(RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes2)), tpvpcGenerator.getIdSesion());
                                String tipoTarjeta2 = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2_4, "tipotarjeta");
                                if (respuestaiTPVPC0300Transaccion.contains("Pista2")) {
                                    String pista1 = "" + RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0300Transaccion, "Pista1");
                                    String pista2 = "" + RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0300Transaccion, "Pista2");
                                    String tarjetaECI = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0300Transaccion, "TarjetaPrivadaECI");
                                    int idTarjeta = RedCLSiTPVPCUtils.isNumeric(tipoTarjeta2) ? Integer.parseInt(tipoTarjeta2) : idTarjetaDefault;
                                    return new RedCLSReadPrivateCardResponse(tarjetaECI, pista1, pista2, true, true, idTarjeta);
                                }
                                return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                            }
                            break;
                        case 1:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO",
                                    1009);
                        case 2:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO",
                                    1009);
                        case 3:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.",
                                    1009);
                        case 9:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo",
                                    1009);
                        default:
                            break;
                    }
                }
            } catch (RedCLSProcesoErroneoException e) {
                return new RedCLSReadPrivateCardResponse(e);
            }
            response = new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
        }

        return response;
    }

    /**
     * Reads a private card with a fixed 0.01 amount and no proprietary data. PUP 184/185 use
     * identificacionTarjetaPrivada with mode 2; older versions run a full card operation and
     * convert the result when it carries a private card type. A 1005 is passed on, and any other
     * outcome becomes 1024.
     */
    public RedCLSReadPrivateCardResponse lecturaTarjetaPrivada() {
        Logger.writeToFile("entra en Lectura Tarjeta privada");
        RedCLSOperativeWithCardData
                operativeWithCardData = new RedCLSOperativeWithCardData(0.01, "");
        RedCLSReadPrivateCardResponse response;
        RedCLSOperativeWithCardResponse
                operativeWithCardResponse;
        if (getConnection().getConfigurationPinPad().getPupVersion() == 184 || getConnection().getConfigurationPinPad().getPupVersion() == 185) {
            response = identificacionTarjetaPrivada(2, operativeWithCardData);
        } else {
            operativeWithCardResponse = operativaConTarjeta(operativeWithCardData);
            if (operativeWithCardResponse.getTransactionData() != null && operativeWithCardResponse.getTransactionData().getTipoTarjetaPrivada() != null) {
                String pista1 = operativeWithCardResponse.getTransactionData().getPista1();
                String pista2 = operativeWithCardResponse.getTransactionData().getPista2();
                String tipoTarjetaPrivada = operativeWithCardResponse.getTransactionData().getTipoTarjetaPrivada();
                int idTarjeta = operativeWithCardResponse.getTransactionData().getModoCaptura();
                String tlvEmv = operativeWithCardResponse.getTransactionData().getEMVData();

                TagsEMVParser tagsEMVParser = new TagsEMVParser();
                RedCLSDatosEMV datosEMV = new RedCLSDatosEMV(tagsEMVParser.parse(tlvEmv));
                response = new RedCLSReadPrivateCardResponse(tipoTarjetaPrivada, pista1, pista2, true, true, idTarjeta, datosEMV);
                response.setPista1(pista1);
                response.setPista2(pista2);
                Logger.writeToFile("Lectura Tarjeta privada correcta: " + response.toString());
            } else if (operativeWithCardResponse.getStatus() == 1005) {
                Logger.writeToFile("Lectura Tarjeta privada erronea: 1005");
                response = new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException(operativeWithCardResponse.getMsgKO(), operativeWithCardResponse.getStatus()));
            } else {
                Logger.writeToFile("Lectura Tarjeta privada: " + operativeWithCardResponse.getStatus());
                response = new RedCLSReadPrivateCardResponse(RedCLSErrorCodes.getExceptionFromCode(1024, "La tarjeta utilizada no es válida"));
            }
        }
        return response;
    }

    /**
     * Main card operation: prompts the card with MSG1000 for the amount, expects 1010 or 1011,
     * then readCard runs the dialog and its result becomes the response. All errors end as an
     * error response, and readCard failures also put the pinpad idle.
     */
    public RedCLSOperativeWithCardResponse operativaConTarjeta(RedCLSOperativeWithCardData operativeWithCardData) {
        RedCLSOperativeWithCardResponse response;
        // Per-operation state is reset so that an earlier DCC choice or ARC cannot leak into this
        // response.
        arc = "";
        dccSelection = null;

        if (tpvpcGenerator == null) {
            response = new RedCLSOperativeWithCardResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        } else {
            try {
                byte[] msgIn = RedCLSPupGenerationManager.MSG1000(connection.getConfigurationPinPad(), operativeWithCardData.getAmount(), operativeWithCardData.getProprietaryData());

                expectedMsgIds.clear();
                expectedMsgIds.add(1010);
                expectedMsgIds.add(1011);
                byte[] msgRes = sendAndWaitResponse(msgIn, expectedMsgIds);
                String respuestaPinPad = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);

                if (parseMsgId(respuestaPinPad) != 1010 && parseMsgId(respuestaPinPad) != 1011) {
                    throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseMsgId(respuestaPinPad) + ") no esperado, se esperaba un 1010",
                            1009);
                }
                String respuestaPinPad2 = null;
                final String estadoLectura = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "estadolectura"));
                if (RedCLSiTPVPCUtils.isNumeric(estadoLectura)) {
                    // estadolectura 0 starts the read, and 1, 2, 3 and 9 become 1009. Other values
                    // or non-numeric text leave the result null, which ends in 1008.
                    switch (Integer.parseInt(estadoLectura)) {
                        case 0:
                            try {
                                respuestaPinPad2 = readCard(operativeWithCardData);
                            } catch (RedCLSProcesoErroneoException e) {
                                try {
                                    setIdleState();
                                } catch (RedCLSProcesoErroneoException ex) {
                                    Log.w(getClass().getName(), "Exception in estadoResposo, not critically");
                                }
                                return new RedCLSOperativeWithCardResponse(e);
                            }
                            break;
                        case 1:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO",
                                    1009);
                        case 2:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO",
                                    1009);
                        case 3:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.",
                                    1009);
                        case 9:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo",
                                    1009);
                        default:
                            break;
                    }
                }
                if (respuestaPinPad2 != null && respuestaPinPad2.contains("Accion")) {
                    final String Accion = RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2, "Accion");
                    // An Accion 99 from the service maps its Codigo: TPV-PC0055 to 1055, TPC0957
                    // to 33, and others to 1008. The pinpad is put idle before returning.
                    if (Accion != null && !Accion.equals("") && RedCLSiTPVPCUtils.isNumeric(Accion) && Integer.parseInt(Accion) == 99) {
                        String Descripcion = "" + RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2, "Descripcion");
                        String Code = "" + RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad2, "Codigo");
                        int cod;
                        if (Code.equalsIgnoreCase("TPV-PC0055")) {
                            cod = 1055;
                        } else if (Code.equalsIgnoreCase("TPC0957")) {
                            cod = 33;
                        } else {
                            cod = 1008;
                        }
                        setIdleState();
                        return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException(Descripcion, cod));
                    }
                }
                // An empty result is replaced by the text "1005".
                if (respuestaPinPad2 != null && respuestaPinPad2.equals("")) {
                    respuestaPinPad2 = Integer.toString(1005);
                }
                // A DCC choice still held means the conversion was accepted, so the response
                // carries the receipt literals.
                if (dccSelection != null) {
                    response = buildCardResponse(respuestaPinPad2);
                } else if (respuestaPinPad2 != null) {
                    // A positive id means the pinpad XML from an offline read. Its response gets
                    // the amount, the terminal and the offline result: offlineAuthorized when
                    // non-zero, else offlineCanAuthorize, so 0 and 3 give 3.
                    if (parseMsgId(respuestaPinPad2) > 0) {
                        response = new RedCLSOperativeWithCardResponse(pinPadListener.getContext(), respuestaPinPad2, operativeWithCardData.getAmount(), terminalData.getTerminal(), offlineAuthorized == 0 ? offlineCanAuthorize : offlineAuthorized);
                    } else {
                        Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(respuestaPinPad2).toString());
                        response = new RedCLSOperativeWithCardResponse(respuestaPinPad2);
                    }
                } else {
                    // A null result (an ended dialog or a non-numeric status) puts the pinpad idle
                    // and reports 1008.
                    try {
                        setIdleState();
                    } catch (RedCLSProcesoErroneoException e) {
                        Log.w(className, "Can't put PinPad down");
                    }
                    response = new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Error respuesta operación", 1008));
                }

            } catch (RedCLSProcesoErroneoException e) {
                Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(e).toString());
                response = new RedCLSOperativeWithCardResponse(e);
            }
        }
        return response;
    }

    /**
     * Same as the four-argument form with pucData and importeDivisa null.
     */
    public RedCLSOperativeWithCardResponse pagoConReferencia(String idPedido, double amount) {
        return pagoConReferencia(idPedido, amount, null);
    }

    /**
     * Same as the four-argument form with importeDivisa null.
     */
    public RedCLSOperativeWithCardResponse pagoConReferencia(String idPedido, double amount, String pucData) {
        return pagoConReferencia(idPedido, amount, pucData, null);
    }

    /**
     * Pays a previously registered order over SOAP without the pinpad. When no generator exists,
     * one is built with empty version data and stays assigned, so later null checks on
     * tpvpcGenerator pass. A reply containing "Error" becomes 1008 with the reply's mensaje, and a
     * service exception becomes 1005.
     */
    public RedCLSOperativeWithCardResponse pagoConReferencia(String idPedido, double amount, String pucData, String importeDivisa) {
        RedCLSOperativeWithCardResponse response;
        if (tpvpcGenerator == null) {
            tpvpcGenerator = new RedCLSiTPVPCGeneration(connection.getConfigurationPinPad().getPetitionVersion(), getTerminalData().getFuc(), getTerminalData().getTerminal(),
                    "", "",
                    "", getTerminalData().merchantKey, this.pinPadListener.getContext(),
                    getTerminalData().terminalParams, getTerminalData().getFirmaUnica(), getTerminalData().getIdTerminalE());
        }

        // Two decimals with a dot: a comma separator from the default locale is replaced, so
        // "1234,50" becomes "1234.50".
        final String amountString = new DecimalFormat("0.00").format(amount).replace(",", ".");

        String msgPagoReferencia = tpvpcGenerator.msgPagoReferencia(idPedido, amountString, "" + currency, pucData, importeDivisa);
        Log.d("Peticion pagoref", "" + msgPagoReferencia);
        Logger.writeToFile("peticion pago referencia: " + msgPagoReferencia);
        try {
            String respuestaPagoReferencia = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getSoapUrl(), "http://webservices.tpvpc.example/", terminalData).peticionPagoReferencia(RedCLSEndpointUrls.getSoapUrl(), msgPagoReferencia);
            Log.d("respuesta pagoref", "" + respuestaPagoReferencia);
            Logger.writeToFile("respuesta pago referencia: " + respuestaPagoReferencia);

            final String mensaje = RedCLSXmlParser.parserCampoRespuesta(respuestaPagoReferencia, "mensaje");

            RedCLSProcesoErroneoException e = new RedCLSProcesoErroneoException(mensaje, 1008);
            if (respuestaPagoReferencia.contains("Error")) {
                Logger.writeToFile("RedCLSOperativeWithCardResponse Error: " + new RedCLSOperativeWithCardResponse(e).toString());
                response = new RedCLSOperativeWithCardResponse(e);
            } else {
                Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(respuestaPagoReferencia).toString());
                response = new RedCLSOperativeWithCardResponse(respuestaPagoReferencia);
            }
        } catch (RedCLSProcesoErroneoException e) {
            Log.e(className, e.getMessage());
            response = new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Pago con Referencia: No se ha podido realizar la operación", 1005));
        }
        return response;
    }

    /**
     * Replaces the terminal data. currency is taken from it, or from the euro constant when it has
     * none.
     */
    public void setTermData(RedCLSTerminalData terminalData) {
        this.terminalData = terminalData;
        currency = terminalData.getCurrency() != null ? terminalData.getCurrency().intValue() : RedCLSCurrencyUtils.CURRENCY_EURO;
    }

    /**
     * Requests the card PIN: sends a fixed 0050 message and waits for 0060. When tipoinformacion
     * is 2, it posts a signed JSON with the init and pinpad messages to the PIN endpoint and
     * parses the reply with Gson. tipoinformacion 0 and 1 give 1005; other values and errors give
     * 1008. A prior initialisation (initMessage) is required.
     */
    public RedCLSPinTarjetaResponse solicitudPinTarjeta(String idTerminal, RedCLSTerminalData data) {
        RedCLSPinTarjetaResponse response;

        if (initMessage == null) {
            response = new RedCLSPinTarjetaResponse("1013", "Es necesario inicializar el terminal", null, null, null, null, 0);
        } else {
            String msgPinRequest = RedCLSiTPVPCUtils.asciiToHex("0050002202@008DF010101");
            expectedMsgIds.clear();
            expectedMsgIds.add(60);
            try {
                byte[] msgRes = sendAndWaitResponse(RedCLSPupGenerationManager.MSG0050(connection.getConfigurationPinPad(),
                        RedCLSiTPVPCUtils.hexToString(msgPinRequest)), expectedMsgIds);
                String respuesta = RedCLSPupProcessingManager.responseProcess(connection.getConfigurationPinPad(), msgRes);

                final String msgPinPad80 = RedCLSiTPVPCUtils.asciiToHex(
                        RedCLSPupUtils.recuperaMsgSinCabeceras(msgRes));
                int tipoInformacion = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuesta, "tipoinformacion")));

                if (tipoInformacion == 0) {
                    response = new RedCLSPinTarjetaResponse("1005", "Transacción cancelada", null, null, null, null, 0);
                } else if (tipoInformacion == 1) {
                    response = new RedCLSPinTarjetaResponse("1005", "No existe PIN, se ha cancelado la introducción del PIN.", null, null, null, null, 0);
                } else if (tipoInformacion == 2) {
                    String timestamp = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(new Date());

                    // The map holds the values in the same order as they are concatenated for the
                    // signature below; versionPUP is fixed at "8.1".
                    final LinkedHashMap<String, String> pinData = new LinkedHashMap<>();
                    pinData.put("comercio", data.getFuc());
                    pinData.put("terminal", data.getTerminal());
                    pinData.put("idTerminal", idTerminal);
                    pinData.put("versionPUP", "8.1");
                    pinData.put("mensajeIniPUP", RedCLSiTPVPCUtils.asciiToHex(this.initMessage));
                    pinData.put("mensajePinPUP", msgPinPad80);
                    pinData.put("timestamp", timestamp);
                    pinData.put("firmaUnica", data.getFirmaUnica());

                    // The signature is CifradoUtil.sha256 over the request values in order plus
                    // the terminal key, which is not sent in the JSON; a hashing failure leaves
                    // firma null.
                    String sha56 = null;
                    try {
                        sha56 = CifradoUtil.sha256(data.getFuc() + data.getTerminal() + idTerminal + "8.1"
                                + RedCLSiTPVPCUtils.asciiToHex(this.initMessage) + msgPinPad80 + timestamp + data.getFirmaUnica()
                                + data.getTerminalKey());
                    } catch (Exception noSuchAlgorithmException) {
                        Log.e("Cannot calculate sign", "sha256 no calculated");
                    }
                    pinData.put("firma", sha56);
                    JSONObject requestForPin = new JSONObject(pinData);
                    Log.e("peticion solicitud pin", requestForPin.toString());
                    Logger.writeToFile("peticion solicitud pin: " + requestForPin.toString());

                    JSONObject responsePin = RedCLSHttpPetition.sendJsonString(RedCLSEndpointUrls.getPinGenerateUrl(), requestForPin.toString());
                    if (responsePin != null) {
                        Log.d("respuesta solicitud pin", "received");
                        Logger.writeToFile("respuesta solicitud pin recibida");
                        response = new Gson().fromJson(responsePin.toString(), RedCLSPinTarjetaResponse.class);
                    } else {
                        Logger.writeToFile("ERROR: No se ha podido recuperar el pin solicitado");
                        response = new RedCLSPinTarjetaResponse("1008", "ERROR: No se ha podido recuperar el pin solicitado", null, null, null, null, 0);
                    }
                } else {
                    response = new RedCLSPinTarjetaResponse("1008", "ERROR: No se ha podido recuperar el pin solicitado", null, null, null, null, 0);
                }
            } catch (RedCLSProcesoErroneoException e1) {
                Logger.writeToFile("ERROR: No se ha podido recuperar el pin solicitado. Error al analizar respuesta");
                response = new RedCLSPinTarjetaResponse("1008", "ERROR: No se ha podido recuperar el pin solicitado", null, null, null, null, 0);
            }
        }

        return response;
    }
}
