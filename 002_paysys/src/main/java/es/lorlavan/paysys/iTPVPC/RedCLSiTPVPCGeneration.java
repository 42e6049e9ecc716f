/*
 * Builds the signed XML request strings for the iTPVPC and kitPC operations, plus two static
 * builders for a tax-free purchase message and a voucher lookup. The constructor fixes the
 * merchant, terminal and PUP data and the hex form of the initial message. After that, setIdSesion
 * must be called before any instance generator other than MSG_iTPVPC_2010 and msgPagoReferencia,
 * or the exception built for code 1013 is thrown. Each generator puts the values it writes into an
 * ordered String array that ends with firmaUnica and claveSecreta, serializes the XML with an
 * XmlSerializer, and writes RedCLSiTPVPCUtils.generacionFirmaHexSHA of that array as the
 * signature. The keys, firmaUnica and idTerminal are static, so the latest constructor or
 * msgConsultaBoleta call changes them for every instance. Serializer failures are logged and
 * produce an empty string instead of an exception.
 */
package es.lorlavan.paysys.iTPVPC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Xml;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

/**
 * Clase interna de generación de mensajes de la operativa iTPVPC.
 *
 */
@SuppressLint("SimpleDateFormat")
public class RedCLSiTPVPCGeneration {

    //<editor-fold desc="CONSTANTES">

    /**
     * Tipo de operación pago
     */
    public static final int TIPO_OPERACION_PAGO = 1;

    /**
     * Tipo de operación preautorización
     */
    public static final int TIPO_OPERACION_PREAUTORIZACION = 2;

    /**
     * Tipo de operación preautorización de reemplazo
     */
    public static final int TIPO_OPERACION_PREAUT_REEMPLAZO = 3;

    /**
     * Tipo de operación Anulación
     */
    public static final int TIPO_OPERACION_ANULACION = 4;

    /**
     * Tipo de operación confirmación
     */
    public static final int TIPO_OPERACION_PREAUTORIZACION_CONFIRMACION = 5;

    /**
     * Tipo de operación Anulación de Preautorización
     */
    public static final int TIPO_OPERACION_PREAUTORIZACION_ANULACION = 6;

    /**
     * Tipo de operación Devolución
     */
    public static final int TIPO_OPERACION_DEVOLUCION = 7;

    //</editor-fold>

    //<editor-fold desc="VARIABLES PRIVADAS">

    private static String firmaUnica;
    /**
     * Static and without an access modifier, so all instances, both static builders and other
     * classes of this package share one value. It is the last entry of every signature array, but
     * no generator ever writes it into the XML text.
     */
    static String claveSecreta;
    /**
     * Static like the other key; the constructor and msgConsultaBoleta both overwrite it.
     */
    private static String clavePrivada;
    /**
     * Static terminal identifier. When it is non-null, each generator writes it in an idTerminal
     * element and signs it. When it is null, the element is left out but its signature slot
     * becomes an empty string, so the array keeps its length. The constructor always overwrites
     * it, even with null, and msgConsultaBoleta fills it only while it is null.
     */
    private static String idTerminal;
    /**
     * Hex text of the constructor's msg, computed once. Every Peticion generator writes it inside
     * the element named by idOperativa and uses it as the fourth signature entry.
     * msgPagoReferencia uses neither.
     */
    private String msgHex;
    /**
     * Null until setIdSesion is called. The guarded generators test it first, then write it in
     * IdSesion and sign it as the fifth entry. MSG_iTPVPC_2010 and msgPagoReferencia neither test
     * it nor include it.
     */
    private String idSesion = null;

    /**
     * Written as the version attribute of each Peticion root. Because it is concatenated to an
     * empty string, a null value is written as the text null.
     */
    private String version;
    /**
     * Merchant code. It is the first signature entry and the Fuc element of every Peticion
     * message; msgPagoReferencia writes it as comercio and signs it fifth.
     */
    private String fuc;
    /**
     * Terminal number. It is written as NumTerm and signed second in Peticion messages;
     * msgPagoReferencia writes it as terminal.
     */
    private String numTerm;
    /**
     * PUP version. It is written as VerPup and signed third in every Peticion message.
     */
    private String verPup;
    /**
     * Used as a tag name, not as text: the hex initial message goes inside an element named by
     * this value, iTPVPC or kitPC according to the constructor's documentation. A null value gives
     * an element literally named null because of the string concatenation.
     */
    private String idOperativa;
    /**
     * App version text before the first hyphen. This field is what goes into the signatures, while
     * appendOperativaAdicional derives the value written in VerAPPClient again from the Context.
     */
    private String verApp;
    /**
     * Read only to obtain the app version, here and in appendOperativaAdicional, and returned by
     * getContext.
     */
    private Context context;

    //</editor-fold>

    //<editor-fold desc="INICIALIZACIONES">

    /**
     * Constructor.
     *
     * @param version          Versión de la operativa iTVPC.
     * @param fuc              Código de comercio.
     * @param numTerm          Número terminal.
     * @param verPup           Versión del PUP embebido.
     * @param idOperativa      Opcional. Parámetro que sirve para indicar si la operativa que se va a lanzar es iTPVPC o kitPC (iTPVPC/kitPC)
     * @param msg              Mensaje que se envía codificado en hexadecimal.
     * @param claveSecreta     Clave secreta usada en la firma.
     * @param context          Contexto que se está ejecutando.
     * @param clavePrivada     Clave privada.
     * @param firmaUnica       Firma Unica.
     * @param idTerminal       Identificador del terminal.
     */
    public RedCLSiTPVPCGeneration(String version, String fuc, String numTerm, String verPup,
                                  String idOperativa, String msg, String claveSecreta, Context context,
                                  String clavePrivada, String firmaUnica, String idTerminal) {
        // No argument is checked: each value is stored as given, and its first real use happens
        // when a message is generated.
        this.version = version;
        this.fuc = fuc;
        this.numTerm = numTerm;
        this.verPup = verPup;
        this.idOperativa = idOperativa;
        // Static assignments. Creating a second instance replaces firmaUnica, both keys and
        // idTerminal for every earlier instance, and also for MSG_TAXFREE, which reads them
        // without any instance.
        RedCLSiTPVPCGeneration.firmaUnica = firmaUnica;
        // Hex-encodes the bytes of msg in the platform default charset, which on Android is UTF-8.
        // msg must be non-null because getBytes is called on it here. Every generator then reuses
        // this text instead of converting again.
        this.msgHex = RedCLSiTPVPCUtils.bytetoHex(msg.getBytes());
        RedCLSiTPVPCGeneration.clavePrivada = clavePrivada;
        RedCLSiTPVPCGeneration.claveSecreta = claveSecreta;
        // Overwrites idTerminal even when the argument is null, which undoes a value that
        // msgConsultaBoleta may have filled in earlier.
        RedCLSiTPVPCGeneration.idTerminal = idTerminal;

        this.context = context;

        // Keeps only the text before the first hyphen; for example "3.2.1-debug" gives "3.2.1". A
        // version without a hyphen is kept whole as the single element of the split.
        String s[] = RedCLSClientServicesSSMUtils.getVerApp(context).split("-");
        this.verApp = s[0];
    }
    //</editor-fold>


    public static String MSG_TAXFREE(RedCLSTaxfreeData taxfreeData) {
        // Static, so it signs with whatever firmaUnica and claveSecreta the last constructor or
        // msgConsultaBoleta call left. Before either has run, both are null and are passed as such
        // to the serializer and the hash. The products list is read twice, once for the XML and
        // once for the hash input.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        // Stays empty unless every serializer step succeeds, so on any caught failure callers get
        // an empty string instead of an exception.
        String xmlTagCifrado = "";
        try {
            serializer.setOutput(writer);

            // The root carries the fixed version 1.0, independent of the version field that
            // Peticion messages use.
            serializer.startTag("", "Operaciones");
            serializer.attribute("", "version", "1.0");

            serializer.startTag("", "operacion");
            serializer.startTag("", "detalleCompra");
            // Writes one producto element per product, in list order. Description, quantity and
            // VAT type are attributes and the amount is text. An empty list leaves detalleCompra
            // with only paisTitular, and the signature then has no product entries at all.
            for (RedCLSTaxfreeProduct producto : taxfreeData.getProducts()) {
                serializer.startTag("", "producto");
                serializer.attribute("", "descripcion", producto.getDescripcion());
                serializer.attribute("", "cantidad", producto.getCantidad());
                serializer.attribute("", "tipoIva", producto.getTipoIva());
                // Appending an empty string turns the amount into text whatever its type; the
                // signature loop uses the same conversion, so the written and signed texts are
                // equal.
                serializer.text(producto.getImporte() + "");
                serializer.endTag("", "producto");
            }

            // paisTitular is written inside detalleCompra after the products. The signature maps a
            // null value to an empty string, but here the value is passed to the serializer as is.
            serializer.startTag("", "paisTitular");
            serializer.text(taxfreeData.getPaisTitular());
            serializer.endTag("", "paisTitular");
            serializer.endTag("", "detalleCompra");


            // datosCompra holds the purchase identification. Its five values are signed in this
            // same order right after paisTitular.
            serializer.startTag("", "datosCompra");

            serializer.startTag("", "identificadorRTS");
            serializer.text(taxfreeData.getIdentificadorRTS());
            serializer.endTag("", "identificadorRTS");

            serializer.startTag("", "comercio");
            serializer.text(taxfreeData.getComercio());
            serializer.endTag("", "comercio");

            serializer.startTag("", "terminal");
            serializer.text(taxfreeData.getTerminal());
            serializer.endTag("", "terminal");

            serializer.startTag("", "importe");
            serializer.text(taxfreeData.getImporte());
            serializer.endTag("", "importe");

            serializer.startTag("", "moneda");
            serializer.text(taxfreeData.getMoneda());
            serializer.endTag("", "moneda");

            serializer.endTag("", "datosCompra");

            // The pattern gives eight date digits, a space and six time digits in the device's
            // default time zone. The same Date object is formatted for the element and again for
            // the signature, so the two texts are identical.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();

            serializer.startTag("", "timestamp");
            serializer.text(formatter.format(date));
            serializer.endTag("", "timestamp");


            // The hash input is built by appending: four strings per product, then nine trailing
            // values. With two products the array grows from 0 to 4 to 8 entries and finally to
            // 17, the last one being claveSecreta.
            String[] cadenasFirma = new String[0];

            // Walks the list by index in the same order as the for-each above, so each product's
            // four entries line up with its producto element.
            for (int i = 0; i < taxfreeData.getProducts().size(); i++) {
                RedCLSTaxfreeProduct producto = taxfreeData.getProducts().get(i);
                cadenasFirma = concatArrays(cadenasFirma, new String[]{
                        producto.getDescripcion(),
                        producto.getCantidad(),
                        producto.getTipoIva(),
                        producto.getImporte() + ""});
            }

            // paisTitular is the only trailing value mapped from null to an empty string.
            // firmaUnica is both signed and written in FirmaUnica, while claveSecreta is only
            // signed.
            cadenasFirma = concatArrays(cadenasFirma, new String[]{
                    (taxfreeData.getPaisTitular() == null) ? "" : taxfreeData.getPaisTitular(),
                    taxfreeData.getIdentificadorRTS(),
                    taxfreeData.getComercio(),
                    taxfreeData.getTerminal(),
                    taxfreeData.getImporte(),
                    taxfreeData.getMoneda(),
                    formatter.format(date),
                    firmaUnica,
                    claveSecreta
            });

            // Here FirmaUnica and firma are children of operacion written after timestamp, whereas
            // Peticion messages place TimeStamp, FirmaUnica and Firma directly under the root.
            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");


            serializer.startTag("", "firma");
            // The hash is computed from cadenaFirma, not from the serialized text. Any change to a
            // written value or to the element order of products must be mirrored in that array.
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenasFirma));
            serializer.endTag("", "firma");

            serializer.endTag("", "operacion");
            serializer.endTag("", "Operaciones");


            // endDocument closes any open tags and flushes the serializer into the StringWriter,
            // so the writer is read only after this call.
            serializer.endDocument();
            xmlTagCifrado = writer.toString();

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // Logs a fixed message without the exception details and falls through to return the
            // empty default.
            Log.e("redCLSiTPVPCGeneration", "Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        return xmlTagCifrado;
    }

    public static String msgConsultaBoleta(String idRts, RedCLSTerminalData terminalData, String cPrivate, String cSecret) {
        // Static method that overwrites both keys and firmaUnica. Every existing instance
        // therefore signs its later messages with the values passed here.
        clavePrivada = cPrivate;
        claveSecreta = cSecret;
        // String.valueOf produces the text form of the terminal's firmaUnica, which is both signed
        // and placed into the template.
        firmaUnica = String.valueOf(terminalData.getFirmaUnica());
        // Formats the current time once, so the timestamp element and its signature entry carry
        // the same text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss");
        String fecha = formatter.format(new Date());

        // Fills idTerminal from the terminal data only when no constructor call has set one. Once
        // filled, it stays until the next constructor call replaces it.
        if (idTerminal == null)
            idTerminal = terminalData.getIdTerminalE();

        // Hash input order: identificadorRTS, fuc, terminal, idTerminal or an empty string,
        // timestamp, firmaUnica and claveSecreta. This differs from the template, where comercio
        // precedes idTerminal and terminal.
        String firmaHash = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[] {
                idRts, terminalData.getFuc(), terminalData.getTerminal(), (idTerminal != null)? idTerminal : "", fecha, firmaUnica, claveSecreta
        });

        // Built as text inside CDATA markers instead of with XmlSerializer, so values are inserted
        // without escaping, and a space remains before the closing marker. #firmaUnica is replaced
        // before #firma; in the opposite order, #firma would also match the start of #firmaUnica
        // and leave the hash followed by Unica. #terminal does not touch #idTerminal, because
        // matching is case-sensitive and that placeholder starts with #id.
        String msg = ("<![CDATA[" +
                "<Consultas version='1.0'>" +
                "<consultaBoletas>" +
                "<operacion><identificadorRTS>#idRTS</identificadorRTS></operacion>" +
                "<comercio>#comercio</comercio>" +
                "<idTerminal>#idTerminal</idTerminal>" +
                "<terminal>#terminal</terminal>" +
                "<timestamp>#timestamp</timestamp>" +
                "<firmaUnica>#firmaUnica</firmaUnica>" +
                "<firma>#firma</firma>" +
                "</consultaBoletas>" +
                "</Consultas>" +
                " ]]>")
                .replaceAll("#comercio", terminalData.getFuc())
                .replaceAll("#terminal", terminalData.getTerminal())
                .replaceAll("#idRTS", idRts)
                .replaceAll("#timestamp", fecha)
                .replaceAll("#idTerminal", (idTerminal != null)? idTerminal : "")
                .replaceAll("#firmaUnica", firmaUnica)
                .replaceAll("#firma", firmaHash);


        return msg;
    }


    //<editor-fold desc="PRIVATE">

    private String operationName(int operationType) {
        // Maps the type constants to the TipoOper text, which is also signed. Changing a mapping
        // therefore changes both the element and the hash.
        // TIPO_OPERACION_ANULACION and TIPO_OPERACION_PREAUTORIZACION_ANULACION map to "ANULACION".
        // Any value without its own case yields "PAGO", and that includes
        // TIPO_OPERACION_PREAUTORIZACION_CONFIRMACION.
        String typeString;
        switch (operationType) {
            case TIPO_OPERACION_PAGO:
                typeString = "PAGO";
                break;
            case TIPO_OPERACION_PREAUTORIZACION:
                typeString = "PREAUTORIZACION";
                break;
            case TIPO_OPERACION_PREAUT_REEMPLAZO:
                typeString = "PREAUT_REEMPLAZO";
                break;
            case TIPO_OPERACION_ANULACION:
            case TIPO_OPERACION_PREAUTORIZACION_ANULACION:
                typeString = "ANULACION";
                break;
            case TIPO_OPERACION_DEVOLUCION:
                typeString = "DEVOLUCION";
                break;
            default:
                typeString = "PAGO";
                break;
        }

        return typeString;
    }

    /**
     * Writes the four OperativaAdicional values in the same order every instance generator signs
     * them: the fixed text Android, Build.VERSION.RELEASE, the library SDK version and the app
     * version. It is called after DatosEntrada, or after DatIni and PinPad in MSG_iTPVPC_2010.
     * IOException propagates to the caller's catch.
     */
    private XmlSerializer appendOperativaAdicional(Context context, XmlSerializer serializer) throws IOException {
        serializer.startTag("", "OperativaAdicional");
        serializer.startTag("", "SistemaOperativo");
        serializer.text("Android");
        serializer.endTag("", "SistemaOperativo");

        serializer.startTag("", "VersSO");
        // The signature arrays read the same Build.VERSION.RELEASE constant again, so the written
        // and signed values are equal.
        serializer.text(android.os.Build.VERSION.RELEASE);
        serializer.endTag("", "VersSO");

        serializer.startTag("", "VersLib");
        serializer.text(RedCLSConfigurationLibrary.getVerSdk());
        serializer.endTag("", "VersLib");

        String verApp;
        // Recomputes the app version from the Context instead of using the verApp field. Both keep
        // the text before the first hyphen of the same call, so they match as long as getVerApp
        // returns the same value.
        String[] s = RedCLSClientServicesSSMUtils.getVerApp(context).split("-");
        verApp = s[0];

        serializer.startTag("", "VerAPPClient");
        serializer.text(verApp);
        serializer.endTag("", "VerAPPClient");

        serializer.endTag("", "OperativaAdicional");

        // Returns the same serializer object it received; callers reassign it only to keep
        // chaining the calls.
        return serializer;
    }

    /**
     * Returns a new array of length a + b with original's entries first. For example, {x, y} and
     * {z} give {x, y, z}; neither input is changed, and an empty original yields a copy of nuevos.
     * MSG_TAXFREE calls it once per product and once more, copying the growing prefix each time.
     */
    private static String[] concatArrays(String[] original, String[] nuevos) {
        int a = original.length;
        int b = nuevos.length;
        String[] result = new String[a + b];
        System.arraycopy(original, 0, result, 0, a);
        System.arraycopy(nuevos, 0, result, a, b);

        return result;
    }


    //</editor-fold>

    //<editor-fold desc="MENSAJES GENERACION (PUBLIC)">

    /**
     * Genera el mensaje de petición al iTPVPC del tipo 0020_0100_0210_deferPayment
     *
     * @param pinAction             Acción que se va a realizar
     * @param msgPINPad             Mensaje para mostrar en el PINPad
     * @param extraInfo             Datos necesarios para la operación
     * @param operation             Tipo de operación
     * @param divisa                Divisa de la operación
     * @param tmpApaza              Datos del aplazamiento
     * @return  Mensaje de petición en Xml.
     * @throws RedCLSProcesoErroneoException Se produce una excepción por NO tener el IdSesion fijado.
     */
    public String MSG_iTPVPC_0020_0100_0210_deferPayment(Integer pinAction, String msgPINPad, RedCLSOperativeWithCardData extraInfo, int operation, int divisa, String tmpApaza) throws RedCLSProcesoErroneoException {
        //Debe estar seteado el idSesion antes de generar el mensaje
        if (idSesion == null) {
            // Session guard. Without setIdSesion, the exception for code 1013 is thrown before any
            // value is read, so nothing is serialized or hashed.
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_deferPayment): " +
                    "Se intentado generar un mensaje sin haber fijado previamente el idSesion");
        }

        // accion stays null when pinAction is null. The same null test later decides both whether
        // the PinPad element is written and which signature layout is used.
        String accion = null;
        if (pinAction != null )
            accion = RedCLSPupUtils.completarCerosIzquierda(pinAction + "", 2);
        // msgPINPad must be non-null and is hex-encoded like msg in the constructor. The hex text
        // is both written in MsgPinPad and signed.
        String msgPINPadHex = RedCLSiTPVPCUtils.bytetoHex(msgPINPad.getBytes());
        // String.valueOf renders the amount and then the currency code as text, so the exact same
        // strings are written and signed.
        String amount = String.valueOf(extraInfo.getAmount());
        String type = operationName(operation);
        String currency = String.valueOf(divisa);
        // The timestamp is generated once and reused in TimeStamp and in the hash input;
        // generating it twice could let the two differ.
        String fechaOp = RedCLSiTPVPCUtils.generacionFecha();
        // With pinAction, the hash input has 21 entries: fuc, numTerm, verPup, msgHex, idSesion,
        // idTerminal or "", accion, MsgPinPad hex, tmpApaza, amount, type, currency, invoice,
        // proprietary data or "", the four OperativaAdicional values, fechaOp, firmaUnica and
        // claveSecreta. Optional values that are absent become empty strings, so the positions
        // stay fixed.
        String cadenaFirma[] = (pinAction != null) ? new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", accion, msgPINPadHex, tmpApaza, amount, type, currency, extraInfo.getInvoice(),
                (extraInfo.getPropietaryExtraData() != null) ? extraInfo.getPropietaryExtraData() : "",
                 "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), this.verApp, fechaOp, firmaUnica, claveSecreta} :
                new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", msgPINPadHex, tmpApaza, amount, type, currency, extraInfo.getInvoice(),
                        (extraInfo.getPropietaryExtraData() != null) ? extraInfo.getPropietaryExtraData() : "",
                        "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), this.verApp, fechaOp, (idTerminal != null) ? idTerminal : "", firmaUnica, claveSecreta};

        //Generar el mensaje XML de terminal
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        // Returned unchanged if serialization fails, so the caller receives an empty string.
        String xmlTagCifrado = "";
        try {
            serializer.setOutput(writer);
            // Peticion layout shared by the instance generators. DatIni identifies merchant,
            // terminal, PUP version, initial message and session; the optional PinPad carries the
            // action; DatosEntrada carries the operation data; then OperativaAdicional, TimeStamp,
            // FirmaUnica and Firma close the root.
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + this.version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerm);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            // The tag name comes from idOperativa and the content is the hex initial message.
            serializer.startTag("", "" + this.idOperativa);
            serializer.text(this.msgHex);
            serializer.endTag("", "" + this.idOperativa);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            // idTerminal is written only when it is set; its signature slot still exists, holding
            // an empty string.
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            // PinPad is written only when an action was given, matching the longer signature
            // layout.
            if (pinAction != null) {
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(accion);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPINPadHex);
            serializer.endTag("", "MsgPinPad");

            // OpcionPago carries tmpApaza exactly as given. Only this generator writes it, and it
            // is signed right after the MsgPinPad hex.
            serializer.startTag("", "OpcionPago");
            serializer.text(tmpApaza);
            serializer.endTag("", "OpcionPago");

            serializer.startTag("", "Importe");
            serializer.text(amount);
            serializer.endTag("", "Importe");

            // TipoOper holds the text from operationName; the same string appears in the
            // signature.
            serializer.startTag("", "TipoOper");
            serializer.text(type);
            serializer.endTag("", "TipoOper");

            serializer.startTag("", "Moneda");
            serializer.text(currency);
            serializer.endTag("", "Moneda");

            serializer.startTag("", "Factura");
            serializer.text(extraInfo.getInvoice());
            serializer.endTag("", "Factura");
            // DatosPropietarios is written only when the data is non-null, while the signature
            // always keeps a slot for it, holding an empty string when absent.
            if (extraInfo.getPropietaryExtraData() != null) {
                serializer.startTag("", "DatosPropietarios");
                serializer.text(extraInfo.getPropietaryExtraData());
                serializer.endTag("", "DatosPropietarios");
            }
            serializer.endTag("", "DatosEntrada");

            // Adds the OS and version block whose four values are signed just before fechaOp.
            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(fechaOp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("", "Firma");
            // The hash covers cadenaFirma, which was built before serialization. Changing any
            // written value without changing that array makes Firma disagree with the document.
            String firmaHash = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirma);
            serializer.text(firmaHash);
            serializer.endTag("", "Firma");

            serializer.endTag("", "Peticion");


            serializer.endDocument();
            xmlTagCifrado = writer.toString();

        } catch (IllegalArgumentException e) {
            // Logs only the exception type. xmlTagCifrado keeps its empty default, and the info
            // log below still runs.
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0020_0100_0210_deferPayment");
        return xmlTagCifrado;
    }


    /**
     * Genera el mensaje de petición al iTPVPC del tipo 0100_0200_0010_0102_0060
     *
     * @param pinAction    Acción que se va a realizar
     * @param msgPINPad    Mensaje para mostrar en el PINPad
     * @param extraInfo    Datos necesarios para la operación
     * @param operation    Tipo de operación
     * @param divisa       Divisa de la operación
     * @param msgAmountOff Mensaje de confirmación del Importe en el PINPad
     * @return  Mensaje de petición en Xml.
     * @throws RedCLSProcesoErroneoException Se produce una excepción por NO tener el IdSesion fijado.
     */
    public String MSG_iTPVPC_0100_0200_0010_0102_0060(Integer pinAction, String msgPINPad, RedCLSOperativeWithCardData extraInfo, int operation, int divisa, String msgAmountOff) throws RedCLSProcesoErroneoException {
        //Debe estar seteado el idSesion antes de generar el mensaje 0100
        if (idSesion == null) {
            // Session guard. The exception for code 1013 is thrown before anything is built.
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0100_0200_0010_0102): Se intentado generar un mensaje 0100 sin haber fijado previamente el idSesion");
        }
        // accion is padded through completarCerosIzquierda only when pinAction is given; otherwise
        // it stays null and is left out of both the PinPad element and the signature.
        String accion = null;
        if (pinAction != null)
            accion = RedCLSPupUtils.completarCerosIzquierda(pinAction + "", 2);
        // The PIN pad text must be non-null; its hex form is written in MsgPinPad and signed.
        String msgPINPadHex = RedCLSiTPVPCUtils.bytetoHex(msgPINPad.getBytes());
        String amount = String.valueOf(extraInfo.getAmount());
        String type = operationName(operation);
        String currency = String.valueOf(divisa);
        // One timestamp serves both TimeStamp and the hash input.
        String fechaOp = RedCLSiTPVPCUtils.generacionFecha();
        // With pinAction the hash input has 23 entries, and without it 22, because accion is
        // dropped. After the invoice come the proprietary data, "TRUE" or "" for recurrence, the
        // deferment text or "", and msgAmountOff or "". Then follow the four OperativaAdicional
        // values, fechaOp, firmaUnica and claveSecreta.
        String cadenaFirma[] = (pinAction != null) ? new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", accion, msgPINPadHex, amount, type, currency, extraInfo.getInvoice(),
                (extraInfo.getPropietaryExtraData() != null) ? extraInfo.getPropietaryExtraData() : "", (extraInfo.getIsRecurrente()) ? "TRUE" : "", (extraInfo.getAplazamiento() != null) ? extraInfo.getAplazamiento() : "",(msgAmountOff != null) ? msgAmountOff : "",
                "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), this.verApp, fechaOp, firmaUnica, claveSecreta} :
                new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", msgPINPadHex, amount, type, currency, extraInfo.getInvoice(),
                        (extraInfo.getPropietaryExtraData() != null) ? extraInfo.getPropietaryExtraData() : "", (extraInfo.getIsRecurrente()) ? "TRUE" : "", (extraInfo.getAplazamiento() != null) ? extraInfo.getAplazamiento() : "",(msgAmountOff != null) ? msgAmountOff : "",
                        "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), this.verApp, fechaOp, firmaUnica, claveSecreta};

        //Generar el mensaje XML de terminal
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String xmlTagCifrado = "";
        try {
            serializer.setOutput(writer);
            // Same Peticion skeleton as the other instance generators; only DatosEntrada differs.
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + this.version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerm);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + this.idOperativa);
            serializer.text(this.msgHex);
            serializer.endTag("", "" + this.idOperativa);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            if (pinAction != null) {
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(accion);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPINPadHex);
            serializer.endTag("", "MsgPinPad");

            serializer.startTag("", "Importe");
            serializer.text(amount);
            serializer.endTag("", "Importe");

            serializer.startTag("", "TipoOper");
            serializer.text(type);
            serializer.endTag("", "TipoOper");

            serializer.startTag("", "Moneda");
            serializer.text(currency);
            serializer.endTag("", "Moneda");

            serializer.startTag("", "Factura");
            serializer.text(extraInfo.getInvoice());
            serializer.endTag("", "Factura");
            // Proprietary data is written only when it is non-null, after the invoice and before
            // the optional recurrence, deferment and amount-message elements.
            if (extraInfo.getPropietaryExtraData() != null) {
                serializer.startTag("", "DatosPropietarios");
                serializer.text(extraInfo.getPropietaryExtraData());
                serializer.endTag("", "DatosPropietarios");
            }
            // Recurrente is written with the text TRUE only when getIsRecurrente is true.
            // Otherwise it is left out and its signature slot is an empty string.
            if (extraInfo.getIsRecurrente()) {
                serializer.startTag("", "Recurrente");
                serializer.text("TRUE");
                serializer.endTag("", "Recurrente");
            }
            // The deferment value from getAplazamiento goes into FraccionamientoCaixaZD, and the
            // same value is signed.
            if (extraInfo.getAplazamiento() != null) {
                serializer.startTag("", "FraccionamientoCaixaZD");
                serializer.text(extraInfo.getAplazamiento());
                serializer.endTag("", "FraccionamientoCaixaZD");
            }
            // msgAmountOff is written as MsgPinOn as plain text, without the hex conversion that
            // MsgPinPad gets.
            if (msgAmountOff != null) {
                serializer.startTag("", "MsgPinOn");
                serializer.text(msgAmountOff);
                serializer.endTag("", "MsgPinOn");
            }
            serializer.endTag("", "DatosEntrada");

            // The OperativaAdicional block follows DatosEntrada, as in every Peticion message.
            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(fechaOp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("", "Firma");
            // Firma is the hash of the array assembled at the start of the method.
            String firmaHash = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirma);
            serializer.text(firmaHash);
            serializer.endTag("", "Firma");

            serializer.endTag("", "Peticion");

            serializer.endDocument();
            xmlTagCifrado = writer.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0100_0200_0010_0102");
        return xmlTagCifrado;
    }

    /**
     * Genera el mensaje de petición al iTPVPC del tipo 0101
     *
     * @param msgGenPINPad Mensaje para mostrar en el PINPad
     * @param data         Datos necesarios para la operación
     * @param operation    Tipo de operación
     * @param currency     Divisa de la operación
     * @return  Mensaje de petición en Xml.
     * @throws RedCLSProcesoErroneoException Se produce una excepción por NO tener el IdSesion fijado.
     */
    public String MSG_iTPVPC_0101(String msgGenPINPad, String identificadorRTS, RedCLSOperativeWithCardData data, int operation, int currency) throws RedCLSProcesoErroneoException {
        // Delegates with no datosAdicionales and action 5, so the amount layout is used. The
        // action is written as the plain text "5", because MSG_iTPVPC_0101_0040 converts it by
        // concatenation rather than padding.
        return MSG_iTPVPC_0101_0040(msgGenPINPad, identificadorRTS, data, operation, currency, null, 5);
    }

    /**
     * Genera el mensaje de petición al iTPVPC del tipo 0101
     *
     * @param msgGenPINPad       Mensaje para mostrar en el PINPad
     * @param data               Datos necesarios para la operación
     * @param operation          Tipo de operación
     * @param currency           Divisa de la operación
     * @param datosAdicionales   Datos adicionales requeridos por ciertas operativas
     * @return  Mensaje de petición en Xml.
     * @throws RedCLSProcesoErroneoException Se produce una excepción por NO tener el IdSesion fijado.
     */
    public String MSG_iTPVPC_0101_0040(String msgGenPINPad, String identificadorRTS, RedCLSOperativeWithCardData data, int operation, int currency, String datosAdicionales, int accion) throws RedCLSProcesoErroneoException {
        //Debe estar seteado el idSesion antes de generar el mensaje 0101
        if (idSesion == null) {
            // Session guard. The exception for code 1013 is thrown before anything is built.
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0101_0040): Se intentado generar un mensaje 0101 sin haber fijado previamente el idSesion");
        }
        // msgGenPINPad must be non-null; its hex form is written in MsgPinPad and signed after the
        // action.
        String msgPINPadHex = RedCLSiTPVPCUtils.bytetoHex(msgGenPINPad.getBytes());
        String amount = String.valueOf(data.getAmount());
        String type = operationName(operation);
        String currencyStr = String.valueOf(currency);
        // Unlike the generators that take an Integer pinAction, this action is a primitive int
        // turned into text by concatenation, with no padding; 5 becomes "5".
        String accionStr = "" + accion;
        String fechaOp = RedCLSiTPVPCUtils.generacionFecha();
        String cadenaFirma[];
        String xmlTagCifrado = "";

        // Non-empty datosAdicionales selects the short layout, in which it replaces amount,
        // operation type, currency and invoice. An empty string counts as absent.
        if (datosAdicionales != null && datosAdicionales.length() > 0) {
            // Short layout, 18 entries: fuc, numTerm, verPup, msgHex, idSesion, idTerminal or "",
            // action, MsgPinPad hex, identificadorRTS, datosAdicionales, proprietary data or "",
            // the four OperativaAdicional values, fechaOp, firmaUnica and claveSecreta.
            cadenaFirma = new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", accionStr, msgPINPadHex, identificadorRTS, datosAdicionales,
                    (data.getPropietaryExtraData() != null) ? data.getPropietaryExtraData() : "", "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, fechaOp, firmaUnica, claveSecreta};

        } else {
            // Amount layout, 21 entries. In place of datosAdicionales come amount, type, currency
            // and invoice, followed by the same tail as the short layout.
            cadenaFirma = new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", accionStr, msgPINPadHex, identificadorRTS, amount, type, currencyStr, data.getInvoice(),
                    (data.getPropietaryExtraData() != null) ? data.getPropietaryExtraData() : "", "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, fechaOp, firmaUnica, claveSecreta};
        }

        //Generar el mensaje XML de terminal
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + this.version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerm);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + this.idOperativa);
            serializer.text(this.msgHex);
            serializer.endTag("", "" + this.idOperativa);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            // PinPad is always written here, because the action is a primitive and can never be
            // absent.
            serializer.startTag("", "PinPad");
            serializer.startTag("", "Accion");
            serializer.text(accionStr);
            serializer.endTag("", "Accion");
            serializer.endTag("", "PinPad");
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPINPadHex);
            serializer.endTag("", "MsgPinPad");

            // IdentificadorRTS is written only when non-null; the signature holds the parameter at
            // its position either way.
            if (identificadorRTS != null) {
                serializer.startTag("", "IdentificadorRTS");
                serializer.text(identificadorRTS);
                serializer.endTag("", "IdentificadorRTS");
            }

            // The same test as the signature choice above, so the written elements follow the
            // layout that was signed.
            if (datosAdicionales != null && datosAdicionales.length() > 0) {
                serializer.startTag("", "DatosAdicionales");
                serializer.text(datosAdicionales);
                serializer.endTag("", "DatosAdicionales");

            } else {
                serializer.startTag("", "Importe");
                serializer.text(amount);
                serializer.endTag("", "Importe");

                serializer.startTag("", "TipoOper");
                serializer.text(type);
                serializer.endTag("", "TipoOper");

                serializer.startTag("", "Moneda");
                serializer.text(currencyStr);
                serializer.endTag("", "Moneda");

                serializer.startTag("", "Factura");
                serializer.text(data.getInvoice());
                serializer.endTag("", "Factura");
                if (data.getPropietaryExtraData() != null) {
                    serializer.startTag("", "DatosPropietarios");
                    serializer.text(data.getPropietaryExtraData());
                    serializer.endTag("", "DatosPropietarios");
                }
            }
            serializer.endTag("", "DatosEntrada");

            // Adds the OperativaAdicional block whose values are signed before fechaOp.
            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(fechaOp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("", "Firma");
            String firmaHash = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirma);
            serializer.text(firmaHash);
            serializer.endTag("", "Firma");

            serializer.endTag("", "Peticion");

            serializer.endDocument();
            xmlTagCifrado = writer.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
        return xmlTagCifrado;
    }

    /**
     * Genera el mensaje de petición al iTPVPC del tipo 0200_0100_0010_monedaTitular
     *
     * @param pinAction         Acción que se va a realizar
     * @param msgPINPad         Mensaje para mostrar en pinpad
     * @param extraInfo         Datos necesarios para la operacion
     * @param operation         Tipo operación
     * @param divisa            Moneda de la operación
     * @param divisaTitular     Divisa dl cliente
     * @param newDccSelectionData Datos de la conversion a divisa
     * @return  Mensaje de petición en Xml.
     * @throws RedCLSProcesoErroneoException Se produce una excepción por NO tener el IdSesion fijado.
     */
    public String MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer pinAction, String msgPINPad, RedCLSOperativeWithCardData extraInfo, int operation, int divisa, String divisaTitular, RedCLSDccSelectionData newDccSelectionData) throws RedCLSProcesoErroneoException {
        //Debe estar seteado el idSesion antes de generar el mensaje 0101
        if (idSesion == null) {
            // Session guard. The exception for code 1013 is thrown before any DCC value is read.
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0200_0100_0010_monedaTitular): Se intentado generar un mensaje 0101 sin haber fijado previamente el idSesion");
        }
        String accion = null;
        if (pinAction != null)
            accion = RedCLSPupUtils.completarCerosIzquierda(pinAction + "", 2);
        // msgPINPad must be non-null; its hex form is both written and signed.
        String msgPINPadHex = RedCLSiTPVPCUtils.bytetoHex(msgPINPad.getBytes());
        String amount = String.valueOf(extraInfo.getAmount());
        String type = operationName(operation);
        String currencyStr = String.valueOf(divisa);
        String fechaOp = RedCLSiTPVPCUtils.generacionFecha();
        // In the layout with pinAction, each of the eight currency-conversion slots holds its
        // value only when both the proprietary data and newDccSelectionData are non-null;
        // otherwise it holds an empty string. The slot order (original amount, change amount,
        // change code, original currency, DecTasaConversion, bank, DiferencialCambio,
        // TasaConversion) is the order of the Divisas children. Numeric values become text by
        // appending an empty string, as they do in the XML.
        String cadenaFirma[] = (pinAction != null) ? new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", accion, msgPINPadHex, divisaTitular, amount, type, currencyStr, extraInfo.getInvoice(),
                (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getOriginalAmount() != null) ? newDccSelectionData.getOriginalAmount() : "" : "",
                (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getCurrencyChangeAmount() != null) ? newDccSelectionData.getCurrencyChangeAmount() + "" : "" : "",
                (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getCurrencyChangeCode() != null) ? newDccSelectionData.getCurrencyChangeCode() : "" : "",
                (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getOriginalCurrency() != null) ? newDccSelectionData.getOriginalCurrency() : "" : "",
                (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getDecTasaConversion() != null) ? newDccSelectionData.getDecTasaConversion() + "" : "" : "",
                (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getBanco() != null) ? newDccSelectionData.getBanco() : "" : "",
                (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getDiferencialCambio() != null) ? newDccSelectionData.getDiferencialCambio() : "" : "",
                (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getTasaConversion() != null) ? newDccSelectionData.getTasaConversion() : "" : "",
                (extraInfo.getPropietaryExtraData() != null) ? extraInfo.getPropietaryExtraData() : "",
                "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, fechaOp, firmaUnica, claveSecreta} :
                new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", msgPINPadHex, divisaTitular, amount, type, currencyStr, extraInfo.getInvoice(),
                        (newDccSelectionData != null && newDccSelectionData.getOriginalAmount() != null) ? newDccSelectionData.getOriginalAmount() : "",
                        (newDccSelectionData != null && newDccSelectionData.getCurrencyChangeAmount() != null) ? newDccSelectionData.getCurrencyChangeAmount() + "" : "",
                        (newDccSelectionData != null && newDccSelectionData.getCurrencyChangeCode() != null) ? newDccSelectionData.getCurrencyChangeCode() : "",
                        (newDccSelectionData != null && newDccSelectionData.getOriginalCurrency() != null) ? newDccSelectionData.getOriginalCurrency() : "",
                        (newDccSelectionData != null && newDccSelectionData.getDecTasaConversion() != null) ? newDccSelectionData.getDecTasaConversion() + "" : "",
                        (newDccSelectionData != null && newDccSelectionData.getBanco() != null) ? newDccSelectionData.getBanco() : "",
                        (newDccSelectionData != null && newDccSelectionData.getDiferencialCambio() != null) ? newDccSelectionData.getDiferencialCambio() : "",
                        (newDccSelectionData != null && newDccSelectionData.getTasaConversion() != null) ? newDccSelectionData.getTasaConversion() : "",
                        (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getOriginalAmount() != null) ? newDccSelectionData.getOriginalAmount() : "" : "",
                        (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getCurrencyChangeAmount() != null) ? newDccSelectionData.getCurrencyChangeAmount() + "" : "" : "",
                        (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getCurrencyChangeCode() != null) ? newDccSelectionData.getCurrencyChangeCode() : "" : "",
                        (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getOriginalCurrency() != null) ? newDccSelectionData.getOriginalCurrency() : "" : "",
                        (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getDecTasaConversion() != null) ? newDccSelectionData.getDecTasaConversion() + "" : "" : "",
                        (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getBanco() != null) ? newDccSelectionData.getBanco() : "" : "",
                        (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getDiferencialCambio() != null) ? newDccSelectionData.getDiferencialCambio() : "" : "",
                        (extraInfo.getPropietaryExtraData() != null && newDccSelectionData != null) ? (newDccSelectionData.getTasaConversion() != null) ? newDccSelectionData.getTasaConversion() : "" : "",
                        (extraInfo.getPropietaryExtraData() != null) ? extraInfo.getPropietaryExtraData() : "",
                        "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, fechaOp, firmaUnica, claveSecreta};

        //Generar el mensaje XML de terminal
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String xmlTagCifrado = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + this.version);
            // DatIni is identical to the other Peticion generators, including the optional
            // idTerminal.
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerm);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + this.idOperativa);
            serializer.text(this.msgHex);
            serializer.endTag("", "" + this.idOperativa);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            if (pinAction != null) {

                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(accion);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPINPadHex);
            serializer.endTag("", "MsgPinPad");

            // MonedaTitular carries divisaTitular as given; it is written before the amount and
            // signed right after the MsgPinPad hex.
            serializer.startTag("", "MonedaTitular");
            serializer.text(divisaTitular);
            serializer.endTag("", "MonedaTitular");

            serializer.startTag("", "Importe");
            serializer.text(amount);
            serializer.endTag("", "Importe");

            serializer.startTag("", "TipoOper");
            serializer.text(type);
            serializer.endTag("", "TipoOper");

            serializer.startTag("", "Moneda");
            serializer.text(currencyStr);
            serializer.endTag("", "Moneda");

            serializer.startTag("", "Factura");
            serializer.text(extraInfo.getInvoice());
            serializer.endTag("", "Factura");

            // Divisas is written only when DCC data exists and getDecTasaConversion is non-null.
            // Inside it, each child is written only when its own value is non-null, so
            // DecTasaDivisa is always present at this point.
            if (newDccSelectionData != null && newDccSelectionData.getDecTasaConversion() != null) {
                serializer.startTag("", "Divisas");
                if (newDccSelectionData.getOriginalAmount()!= null) {
                    serializer.startTag("", "ImporteOriginal");
                    serializer.text(newDccSelectionData.getOriginalAmount());
                    serializer.endTag("", "ImporteOriginal");
                }
                if (newDccSelectionData.getCurrencyChangeAmount() != null) {
                    serializer.startTag("", "ImporteDivisa");
                    // Appending an empty string turns the change amount into text, matching the
                    // conversion used for its signature slot.
                    serializer.text(newDccSelectionData.getCurrencyChangeAmount() + "");
                    serializer.endTag("", "ImporteDivisa");
                }
                if (newDccSelectionData.getCurrencyChangeCode() != null) {
                    serializer.startTag("", "CodigoDivisa");
                    serializer.text(newDccSelectionData.getCurrencyChangeCode() + "");
                    serializer.endTag("", "CodigoDivisa");
                }
                if (newDccSelectionData.getOriginalCurrency() != null) {
                    serializer.startTag("", "MonedaOriginal");
                    serializer.text(newDccSelectionData.getOriginalCurrency());
                    serializer.endTag("", "MonedaOriginal");
                }
                if (newDccSelectionData.getDecTasaConversion() != null) {
                    serializer.startTag("", "DecTasaDivisa");
                    serializer.text(newDccSelectionData.getDecTasaConversion() + "");
                    serializer.endTag("", "DecTasaDivisa");
                }
                if (newDccSelectionData.getBanco() != null) {
                    serializer.startTag("", "Banco");
                    serializer.text(newDccSelectionData.getBanco());
                    serializer.endTag("", "Banco");
                }
                if (newDccSelectionData.getDiferencialCambio() != null) {
                    serializer.startTag("", "DiferencialCambio");
                    serializer.text(newDccSelectionData.getDiferencialCambio());
                    serializer.endTag("", "DiferencialCambio");
                }
                if (newDccSelectionData.getTasaConversion() != null) {
                    serializer.startTag("", "TasaDivisaSinComision");
                    serializer.text(newDccSelectionData.getTasaConversion());
                    serializer.endTag("", "TasaDivisaSinComision");
                }
                serializer.endTag("", "Divisas");
            }

            // DatosPropietarios follows Divisas and is written only when non-null; it is signed
            // just before the OperativaAdicional values.
            if (extraInfo.getPropietaryExtraData() != null) {
                serializer.startTag("", "DatosPropietarios");
                serializer.text(extraInfo.getPropietaryExtraData());
                serializer.endTag("", "DatosPropietarios");
            }

            serializer.endTag("", "DatosEntrada");

            // Adds the OperativaAdicional block, whose values precede fechaOp in the hash input.
            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(fechaOp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("", "Firma");
            String firmaHash = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirma);
            serializer.text(firmaHash);
            serializer.endTag("", "Firma");

            serializer.endTag("", "Peticion");

            serializer.endDocument();
            xmlTagCifrado = writer.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0200_0100_0010_monedaTitular");
        return xmlTagCifrado;
    }

    /**
     * Genera el mensaje de petición al iTPVPC del tipo 0300
     *
     * @param msgPINPad         Mensaje para mostrar en pinpad
     * @return Mensaje de petición en Xml.
     * @throws RedCLSProcesoErroneoException Se produce una excepción por NO tener el IdSesion fijado.
     */
    public String MSG_iTPVPC_0300(String msgPINPad) throws RedCLSProcesoErroneoException {
        //Debe estar seteado el idSesion antes de generar el mensaje 0100
        if (idSesion == null) {
            // Session guard. The exception for code 1013 is thrown before any value is read.
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0300): Se intentado generar un mensaje 0100 sin haber fijado previamente el idSesion");
        }
        String msgPINPadHex = RedCLSiTPVPCUtils.bytetoHex(msgPINPad.getBytes());
        String fechaOp= RedCLSiTPVPCUtils.generacionFecha();
        // The operation type is the fixed text LECTURAPRIVADA, both in the 15-entry hash input and
        // in TipoOper. This message has no PinPad element and no amount.
        String cadenaFirma[] = new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", msgPINPadHex, "LECTURAPRIVADA",
                "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, fechaOp, firmaUnica, claveSecreta};

        //Generar el mensaje XML de terminal
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String xmlTagCifrado = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + this.version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerm);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + this.idOperativa);
            serializer.text(this.msgHex);
            serializer.endTag("", "" + this.idOperativa);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            // DatosEntrada carries only the PIN pad hex and the fixed operation type.
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPINPadHex);
            serializer.endTag("", "MsgPinPad");
            serializer.startTag("", "TipoOper");
            serializer.text("LECTURAPRIVADA");
            serializer.endTag("", "TipoOper");

            serializer.endTag("", "DatosEntrada");

            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(fechaOp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("", "Firma");
            String firmaHash = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirma);
            serializer.text(firmaHash);
            serializer.endTag("", "Firma");

            serializer.endTag("", "Peticion");

            serializer.endDocument();
            xmlTagCifrado = writer.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0100_0200_0010_0102");
        return xmlTagCifrado;
    }

    /**
     * Genera el mensaje de petición al iTPVPC del tipo 2010
     *
     * @param pinAction  Accion que se va a realizar
     * @return Mensaje de petición en Xml.
     */
    public String MSG_iTPVPC_2010(Integer pinAction) {
        // The only Peticion generator without a session check: IdSesion is neither written nor
        // signed, so the message can be built before setIdSesion has been called.
        String fechaOp = RedCLSiTPVPCUtils.generacionFecha();
        String xmlTagCifrado = "";

        //Generar el mensaje XML de terminal
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + this.version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerm);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + this.idOperativa);
            serializer.text(this.msgHex);
            serializer.endTag("", "" + this.idOperativa);
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            // PinPad is written only when an action is given. The padded action is computed here
            // and computed again for the signature below.
            if (pinAction != null) {
                String accion = RedCLSPupUtils.completarCerosIzquierda(pinAction + "", 2);
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(accion);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }

            // There is no DatosEntrada, so OperativaAdicional directly follows DatIni or PinPad.
            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(fechaOp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            // Built inside the try after FirmaUnica has been written. It always has 13 entries,
            // because a missing action becomes an empty string instead of shortening the array.
            String[] cadenaFirma = new String[]{fuc, numTerm, verPup, this.msgHex, (idTerminal != null) ? idTerminal : "", (pinAction != null) ? RedCLSPupUtils.completarCerosIzquierda(pinAction + "", 2) : "",
                    "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, fechaOp, firmaUnica, claveSecreta};

            serializer.startTag("", "Firma");
            String firmaHash = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirma);
            serializer.text(firmaHash);
            serializer.endTag("", "Firma");

            serializer.endTag("", "Peticion");

            serializer.endDocument();
            xmlTagCifrado = writer.toString();

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 2010");
        return xmlTagCifrado;
    }

    /**
     * Genera el mensaje de petición al iTPVPC del tipo 2012_2013
     *
     * @param pinAction Accion que se va a realizar
     * @param msgPinPad Mensaje para mostrar en pinpad
     * @return Mensaje de petición en Xml.
     * @throws RedCLSProcesoErroneoException Se produce una excepción por NO tener el IdSesion fijado.
     */
    public String MSG_iTPVPC_2012_2013(Integer pinAction, String msgPinPad) throws RedCLSProcesoErroneoException {
        //Debe estar seteado el idSesion antes de generar el mensaje 2012/2013
        if (idSesion == null) {
            // Session guard. The exception for code 1013 is thrown before anything is built.
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_2012_2013): Se intentado generar un mensaje sin haber fijado previamente el idSesion");
        }

        // The action is formatted without a null check and PinPad is always written, so this
        // generator expects an action on every call.
        String accion = RedCLSPupUtils.completarCerosIzquierda(pinAction + "", 2);
        // A non-empty msgPinPad is replaced by its hex form in the same variable. An empty one
        // stays empty: DatosEntrada is then left out, but the empty string still fills its
        // signature slot.
        if (msgPinPad.length()>0) {
            msgPinPad = RedCLSiTPVPCUtils.bytetoHex(msgPinPad.getBytes());
        }

        String fechaOp = RedCLSiTPVPCUtils.generacionFecha();
        // 15 entries: the session-bound DatIni values, the action, the PIN pad text (hex or
        // empty), the four OperativaAdicional values, fechaOp, firmaUnica and claveSecreta.
        String[] cadenaFirma = new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", accion, msgPinPad,
                "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, fechaOp, firmaUnica, claveSecreta};

        String xmlTagCifrado = "";

        //Generar el mensaje XML de terminal
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + this.version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerm);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + this.idOperativa);
            serializer.text(this.msgHex);
            serializer.endTag("", "" + this.idOperativa);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            // The PinPad action is written unconditionally, unlike the generators that take an
            // optional action.
            serializer.startTag("", "PinPad");
            serializer.startTag("", "Accion");
            serializer.text(accion);
            serializer.endTag("", "Accion");
            serializer.endTag("", "PinPad");
            if (msgPinPad.length()>0) {
                serializer.startTag("", "DatosEntrada");
                serializer.startTag("", "MsgPinPad");
                serializer.text(msgPinPad);
                serializer.endTag("", "MsgPinPad");
                serializer.endTag("", "DatosEntrada");
            }

            serializer = appendOperativaAdicional(context, serializer);

            serializer.startTag("", "TimeStamp");
            serializer.text(fechaOp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("", "Firma");
            String firmaHash = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirma);
            serializer.text(firmaHash);
            serializer.endTag("", "Firma");

            serializer.endTag("", "Peticion");

            serializer.endDocument();
            xmlTagCifrado = writer.toString();

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 2012/2013");
        return xmlTagCifrado;
    }

    /**
     * Genera el menaje de petición al iTPVPC del tipo 4011_4012
     *
     * @param msgGenPINPad Mensaje para mostrar en pinpad
     * @return Mensaje de petición en Xml.
     * @throws RedCLSProcesoErroneoException Se produce una excepción por NO tener el IdSesion fijado.
     */
    public String MSG_iTPVPC_4011_4012(String msgGenPINPad) throws RedCLSProcesoErroneoException {
        //Debe estar seteado el idSesion antes de generar el mensaje de telecarga
        if (idSesion == null) {
            // Session guard. The exception for code 1013 is thrown before anything is built.
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_4011_4012): Se intentado generar un mensaje de telecarga sin haber fijado previamente el idSesion");
        }
        String xmlTagCifrado = "";

        // msgGenPINPad must be non-null; its hex form is the only DatosEntrada value and is signed
        // after idTerminal.
        String msgPINPadHex = RedCLSiTPVPCUtils.bytetoHex(msgGenPINPad.getBytes());

        //Generar el mensaje XML de terminal
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + this.version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerm);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + this.idOperativa);
            serializer.text(this.msgHex);
            serializer.endTag("", "" + this.idOperativa);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPINPadHex);
            serializer.endTag("", "MsgPinPad");
            serializer.endTag("", "DatosEntrada");

            serializer = appendOperativaAdicional(context, serializer);

            // The timestamp is formatted locally (eight date digits, a space, six time digits)
            // instead of through generacionFecha, and that single text is written and signed.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();
            String timestamp = formatter.format(date);

            serializer.startTag("", "TimeStamp");
            serializer.text(timestamp);
            serializer.endTag("", "TimeStamp");

            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("", "Firma");
            // 14 entries, built once the timestamp exists: the DatIni values with the session, the
            // MsgPinPad hex, the four OperativaAdicional values, timestamp, firmaUnica and
            // claveSecreta.
            String[] cadenaFirma = new String[]{fuc, numTerm, verPup, this.msgHex, idSesion, (idTerminal != null) ? idTerminal : "", msgPINPadHex,
                    "Android", android.os.Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, timestamp, firmaUnica, claveSecreta};
            String firmaHash = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirma);
            serializer.text(firmaHash);
            serializer.endTag("", "Firma");

            serializer.endTag("", "Peticion");

            serializer.endDocument();
            xmlTagCifrado = writer.toString();

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
        return xmlTagCifrado;
    }

    /**
     * Retorna el contexto.
     * @return Context contexto
     */
    public Context getContext() {
        return context;
    }

    /**
     * Devuelve el idSession obtenido.
     * @return String idSesion
     */
    public String getIdSesion() {
        // Returns whatever setIdSesion stored last, or null if it was never called.
        return idSesion;
    }

    /**
     * Genera mensaje de pago por referencia sin datos propietarios.
     */
    public String msgPagoReferencia(String token, String importe, String moneda, String tid) {
        // Passes null proprietary data, which leaves out DatosPropietarios and signs an empty
        // string in its place.
        return msgPagoReferencia(token, importe, moneda, tid, null);
    }

    /**
     * Genera mensaje de pago por referencia con el token, el tid opcional y datos propietarios opcionales.
     */
    public String msgPagoReferencia(String token, String importe, String moneda, String tid, String propietaryData) {
        // Builds an Operaciones document with the fixed version 6.0 instead of a Peticion. It
        // needs no session and uses neither msgHex nor OperativaAdicional.
        String xmlTagCifrado = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {

            serializer.setOutput(writer);
            serializer.startTag("", "Operaciones");
            serializer.attribute("", "version", "6.0");
            serializer.startTag("", "operacion");

            serializer.startTag("", "datosPago");
            serializer.startTag("", "datosPagoToken");
            serializer.startTag("", "token");
            serializer.text(token);
            serializer.endTag("", "token");
            // Tid is written only when non-null and never enters the hash input.
            if (tid != null) {
                serializer.startTag("", "Tid");
                serializer.text(tid);
                serializer.endTag("", "Tid");
            }
            serializer.endTag("", "datosPagoToken");
            serializer.endTag("", "datosPago");

            serializer.startTag("", "datosCompra");
            serializer.startTag("", "moneda");
            serializer.text(moneda);
            serializer.endTag("", "moneda");
            serializer.startTag("", "importe");
            serializer.text(importe);
            serializer.endTag("", "importe");
            serializer.startTag("", "comercio");
            // Reuses the instance's fuc and numTerm as comercio and terminal; both are also
            // signed.
            serializer.text(fuc);
            serializer.endTag("", "comercio");
            serializer.startTag("", "terminal");
            serializer.text(this.numTerm);
            serializer.endTag("", "terminal");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }

            // tipoPago is always PAGO, and the same text is the first signature entry.
            serializer.startTag("", "tipoPago");
            serializer.text("PAGO");
            serializer.endTag("", "tipoPago");

            // Proprietary data is written only when given; its signature slot falls back to an
            // empty string.
            if (propietaryData != null) {
                serializer.startTag("", "DatosPropietarios");
                serializer.text(propietaryData);
                serializer.endTag("", "DatosPropietarios");
            }

            serializer.endTag("", "datosCompra");

            // The timestamp is formatted once and reused for the hash input and the timestamp
            // element.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();
            String timestamp = formatter.format(date);

            serializer.startTag("", "firma");
            // 11 entries: PAGO, token, importe, moneda, fuc, numTerm, idTerminal or "", timestamp,
            // firmaUnica, proprietary data or "", claveSecreta. The firma element comes before
            // timestamp and firmaUnica in the document, so the hash is built from the values, not
            // from what was already written.
            String[] cadenaFirma = new String[]{"PAGO", token, importe, moneda, fuc, this.numTerm, (idTerminal != null) ? idTerminal : "",
                    timestamp,  firmaUnica, (propietaryData == null) ? "" : propietaryData, claveSecreta};
            String hashCifrado = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirma);
            serializer.text(hashCifrado);
            serializer.endTag("", "firma");


            serializer.startTag("", "timestamp");
            serializer.text(timestamp);
            serializer.endTag("", "timestamp");


            // The tag here is lowercase firmaUnica, unlike FirmaUnica in the Peticion messages.
            serializer.startTag("", "firmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "firmaUnica");


            serializer.endTag("", "operacion");
            serializer.endTag("", "Operaciones");

            // Flushes the serializer into the writer before it is read.
            serializer.endDocument();
            xmlTagCifrado = writer.toString();


        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }

        return xmlTagCifrado;
    }
    //</editor-fold>

    //<editor-fold desc="SETTERS">
    /**
     * Establece el idSession.
     *
     * @param idSesion Identificador de sesión.
     */
    public void setIdSesion(String idSesion) {
        // Any non-null string, even an empty one, passes the later null checks, while null makes
        // the guarded generators throw again. Each instance keeps its own session, unlike the
        // static keys.
        this.idSesion = idSesion;
    }
    //</editor-fold>
}
