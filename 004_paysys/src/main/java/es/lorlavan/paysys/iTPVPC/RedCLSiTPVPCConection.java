package es.lorlavan.paysys.iTPVPC;

import android.util.Xml;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSSSLConection;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConversionHTML;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.SSLSocketFactoryValidate;
import es.lorlavan.paysys.Utils.TpvLibUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlSerializer;

public class RedCLSiTPVPCConection {

    private int connectTimeout = 4000;
    private int readTimeout = 60000;

    private final String url;
    private RedCLSiTPVPCGeneration generator;
    // La jsessionId solo se fija una vez
    private boolean sessionCookieSet = false;

    public RedCLSiTPVPCConection(String url, String namespace)
            throws RedCLSProcesoErroneoException {
        if (url == null) {
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1008, this.getClass().getName() + ": Campo URL no puede ser null en constructor de la clase.");
        }
        if (namespace == null) {
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1008, this.getClass().getName() + ": Campo namespace no puede ser null en constructor de la clase.");
        }

        this.url = url;
    }

    /**
     * Funcion que hace el movimiento interno del protocolo XML-SOAP
     *
     * @param nameSpace     nameSpace peticion
     * @param urlReferencia url del servicio
     * @param peticion      contenido del cuerpo xml-soap
     * @return respuesta del servidor sin el sobre SOAP
     * @throws RedCLSProcesoErroneoException si falla la comunicacion con el servidor
     */
    private String sendSoapRequest(String nameSpace, String urlReferencia, String peticion)
            throws RedCLSProcesoErroneoException {

        String responseXML;
        RedCLSSSLConection.allowSSLValidatedCertificates();

        HttpsURLConnection conn;
        String urlString = urlReferencia;

        try {
            URL url = new URL(urlString + "");
            conn = (HttpsURLConnection) url.openConnection();
        } catch (IOException e) {
            // Conexion no realizada
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1010,
                            "Imposible realizar la conexi\u00f3n con el servidor. Asegurese de anular la operaci\u00f3n manualmente.");
        }
        Log.e("urlString", urlString);
        // Preparamos la consulta SOAP
        StringBuilder xmlSoap = new StringBuilder();
        xmlSoap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservices.tpvpc.sermepa.es\">")
                .append("<soapenv:Header/>")
                .append("<soapenv:Body>")
                .append("<web:").append(nameSpace).append(">")
                .append(peticion)
                .append("</web:").append(nameSpace).append(">")
                .append("</soapenv:Body>")
                .append("</soapenv:Envelope>");


        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        Log.d("peticion tpvpc", "" + peticion);

        // Preparar el request (SOAP Action)
        conn.setRequestProperty("Content-Length", String.valueOf(xmlSoap.toString().getBytes().length));
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("Input", nameSpace + "Request");
        conn.setRequestProperty("Output", nameSpace + "Response");
        conn.setRequestProperty("SOAPAction", nameSpace);
        try {
            conn.setSSLSocketFactory(new SSLSocketFactoryValidate(conn));
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        } catch (KeyManagementException e2) {
            e2.printStackTrace();
        }
        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            //Peticion POST no utilizada.
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1010,
                            "Imposible realizar la conexi\u00f3n con el servidor. Compruebe si la operaci\u00f3n ha sido realizada.");
        }
        conn.setDoOutput(true);
        conn.setDoInput(true);
        // Enviar el mensaje SOAP.
        try {
            try (OutputStream reqStream = conn.getOutputStream()) {
                reqStream.write(xmlSoap.toString().getBytes());
            }
        } catch (IOException e) {
            //Writing to socket fallo.
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1010,
                            "Imposible realizar la conexi\u00f3n con el servidor. Compruebe si la operaci\u00f3n ha sido realizada.");
        }

        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(conn.getInputStream());
        } catch (IOException e) {
            // Lee los datos del input Stream
            e.printStackTrace();
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1010,
                            "Imposible realizar la conexi\u00f3n con el servidor. Compruebe si la operaci\u00f3n ha sido realizada.");
        }

        // Buffer para leer
        StringBuilder xmlResponse = new StringBuilder();

        //Leer respuesta del servidor.

        try (BufferedReader in = new BufferedReader(isr)) {
            String lineRead;
            while ((lineRead = in.readLine()) != null) xmlResponse.append(lineRead);
        } catch (IOException exReading) {
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1010,
                            "Imposible realizar la conexi\u00f3n con el servidor. Compruebe si la operaci\u00f3n ha sido realizada.");
        }
        responseXML = RedCLSXmlParser
                .removeSoapEnvelope(RedCLSConversionHTML.realizarConversionDeHtml(xmlResponse.toString()));
        Log.d("respuesta tpvpc", responseXML);
        Log.s("mPOSLOG_RespuestaTPVPC", responseXML);
        return responseXML;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Genera el mensaje de anulacion id Rts
     *
     * @param tipoMsg:      Tipo de mensaje a realizar
     * @param terminalData: Datos del terminal para el que se genera el tipo de mensaje
     * @param transaction:  Datos de la transacción a anular
     * @return Mensaje xml itpvpc para RTS
     */
    public String msgAnulacion(int tipoMsg, RedCLSTerminalData terminalData, RedCLSTransactionData transaction) {
        return msgAnulacion(tipoMsg, transaction.getIdentifierRTS(), transaction.getOrder(), terminalData, transaction.getAmount(),
                transaction.getCurrency() + "", transaction.getInvoice());

    }

    /**
     * Genera el mensaje de anulacion id Rts
     *
     * @param tipoMsg:      Tipo de mensaje a realizar
     * @param idRTS:        Id rts de la transacción
     * @param numPedidoBase Numero de pedido asociado a la transacción
     * @return Mensaje xml itpvpc para RTS
     */
    public String msgAnulacion(int tipoMsg, String idRTS, String numPedidoBase, RedCLSTerminalData terminalData) {
        return msgAnulacion(tipoMsg, idRTS, numPedidoBase, terminalData, "", "", "");
    }

    /**
     * Genera el mensaje de anulacion id Rts
     *
     * @param tipoMsg:    Tipo de mensaje a realizar
     * @param idRTS:      Id rts de la transacción
     * @param pedidoBase: Numero de pedido asociado a la transacción
     * @param importe:    Cuantía de la petición
     * @param factura:    Factura asociada a la transacción
     * @return Mensaje xml itpvpc para RTS
     */
    public String msgAnulacion(int tipoMsg, String idRTS, String pedidoBase, RedCLSTerminalData terminalData, String importe, String moneda,
                               String factura) {

        String msg = "";
        // informacion para generar la firma.
        String[] cadenaFirmar = null;
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        // Marca de tiempo en la que se genera la firma. Formato "yyyyMMdd HHmmss".
        SimpleDateFormat simpleDataFormat = null;
        simpleDataFormat = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault());
        String timestamp = simpleDataFormat.format(new Date());
        // tipo Pago.
        String tipoPago = "";
        // Generar los campos Para enviar a la clase para que genere la firma.
        // Tipo 3: reverso de preautorizacion; cualquier otro: anulacion.
        if (tipoMsg == 3) {
            tipoPago = "PREAUT_REEMPLAZO";
            cadenaFirmar = new String[]{tipoPago, importe, moneda, pedidoBase, idRTS, terminalData.getFuc(), terminalData.getTerminal(),
                    timestamp, terminalData.getMerchantKey()};
        } else {
            tipoPago = "ANULACION";
            cadenaFirmar = new String[]{tipoPago, pedidoBase, idRTS, terminalData.getFuc(), terminalData.getTerminal(), timestamp,
                    terminalData.getMerchantKey()};
        }

        try {
            //Establecemos salida de la cadena que contendrá la fuente XML
            xmlSerializer.setOutput(stringWriter);
            // Se crea la etiqueta que abre el xml
            xmlSerializer.startTag("", "Operaciones");
            xmlSerializer.attribute("", "version", "6.0");
            // Etiqueta de apertura Operacion
            xmlSerializer.startTag("", "operacion");
            // Etiqueta de apertura DatosCompra
            xmlSerializer.startTag("", "datosCompra");
            // Tipo de pago.
            xmlSerializer.startTag("", "tipoPago");
            xmlSerializer.text(tipoPago);
            xmlSerializer.endTag("", "tipoPago");
            // Importe y moneda, en caso de que se trate de un reverso.
            if (tipoMsg == 3) {
                xmlSerializer.startTag("", "importe");
                xmlSerializer.text(importe);
                xmlSerializer.endTag("", "importe");
                xmlSerializer.startTag("", "moneda");
                xmlSerializer.text(moneda);
                xmlSerializer.endTag("", "moneda");
                // Factura
                xmlSerializer.startTag("", "factura");
                xmlSerializer.text(factura);
                xmlSerializer.endTag("", "factura");
            }
            // Pedido base
            xmlSerializer.startTag("", "pedidoBase");
            xmlSerializer.text(pedidoBase);
            xmlSerializer.endTag("", "pedidoBase");

            // Id Rts.
            xmlSerializer.startTag("", "idRTSOriginal");
            xmlSerializer.text(idRTS);
            xmlSerializer.endTag("", "idRTSOriginal");

            // Comercio
            xmlSerializer.startTag("", "comercio");
            xmlSerializer.text(terminalData.getFuc());
            xmlSerializer.endTag("", "comercio");

            // Terminal
            xmlSerializer.startTag("", "terminal");
            xmlSerializer.text(terminalData.getTerminal());
            xmlSerializer.endTag("", "terminal");
            // Cerrar datos de la compra.
            xmlSerializer.endTag("", "datosCompra");
            // Timestamp
            xmlSerializer.startTag("", "timestamp");
            xmlSerializer.text(timestamp);
            xmlSerializer.endTag("", "timestamp");
            // Firma
            xmlSerializer.startTag("", "firma");
            xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirmar));
            xmlSerializer.endTag("", "firma");
            // Finalizar operacion.
            xmlSerializer.endTag("", "operacion");
            // Finalizar Operaciones
            xmlSerializer.endTag("", "Operaciones");
            // Finalizar Xml
            xmlSerializer.endDocument();
            msg = stringWriter.toString();
        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration",
                    "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration",
                    "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration",
                    "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
        return msg;
    }

    /**
     * Genera el mensaje de anulación referencia ECI
     * @param terminalData: Datos del terminal para el que se genera el tipo de mensaje
     * @param idRTS:        Id rts de la transacción
     * @param eciReferencia Referencia eci a anular
     * @return Mensaje xml itpvpc para RTS
     */
    public String msgAnulacionECI(RedCLSTerminalData terminalData, String idRTS, String eciReferencia) {

        String msg = "";
        // informacion para generar la firma.
        String[] cadenaFirmar = null;
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        // Marca de tiempo en la que se genera la firma. Formato "yyyyMMdd HHmmss".
        SimpleDateFormat simpleDataFormat = null;
        simpleDataFormat = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault());
        String timestamp = simpleDataFormat.format(new Date());
        // tipo Pago.
        String tipoPago = "";
        // Generar los campos Para enviar a la clase para que genere la firma.
        tipoPago = "ANULACION";
        cadenaFirmar = new String[]{tipoPago, idRTS, eciReferencia, terminalData.getFuc(), terminalData.getTerminal(), timestamp,
                terminalData.getMerchantKey()};

        try {
            //Establecemos salida de la cadena que contendrá la fuente XML
            xmlSerializer.setOutput(stringWriter);
            // Se crea la etiqueta que abre el xml
            xmlSerializer.startTag("", "Operaciones");
            xmlSerializer.attribute("", "version", "6.0");
            // Etiqueta de apertura Operacion
            xmlSerializer.startTag("", "operacion");
            // Etiqueta de apertura DatosCompra
            xmlSerializer.startTag("", "datosCompra");
            // Tipo de pago.
            xmlSerializer.startTag("", "tipoPago");
            xmlSerializer.text(tipoPago);
            xmlSerializer.endTag("", "tipoPago");

            // Id Rts.
            xmlSerializer.startTag("", "datosPropietarios");
            xmlSerializer.text(idRTS);
            xmlSerializer.endTag("", "datosPropietarios");

            // Referencia ANULACION ECI
            if (eciReferencia != null && eciReferencia.length() > 0) {
                xmlSerializer.startTag("", "referenciaAnulacionECI");
                xmlSerializer.text(eciReferencia);
                xmlSerializer.endTag("", "referenciaAnulacionECI");
            }

            // Comercio
            xmlSerializer.startTag("", "comercio");
            xmlSerializer.text(terminalData.getFuc());
            xmlSerializer.endTag("", "comercio");

            // Terminal
            xmlSerializer.startTag("", "terminal");
            xmlSerializer.text(terminalData.getTerminal());
            xmlSerializer.endTag("", "terminal");
            // Cerrar datos de la compra.
            xmlSerializer.endTag("", "datosCompra");
            // Timestamp
            xmlSerializer.startTag("", "timestamp");
            xmlSerializer.text(timestamp);
            xmlSerializer.endTag("", "timestamp");
            // Firma
            xmlSerializer.startTag("", "firma");
            xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(cadenaFirmar));
            xmlSerializer.endTag("", "firma");
            // Finalizar operacion.
            xmlSerializer.endTag("", "operacion");
            // Finalizar Operaciones
            xmlSerializer.endTag("", "Operaciones");
            // Finalizar Xml
            xmlSerializer.endDocument();
            msg = stringWriter.toString();
        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration",
                    "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration",
                    "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration",
                    "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
        return msg;
    }

    /**
     * Nombre: peticionAlipay
     * Descripcion: Método que lanza la petición de una transaccion en Alipay en la url del ITPVPC
     *
     * @param msgIn: Mensaje ITPV PC que encapsula el mensaje del terminal
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */
    public String peticionAlipay(String msgIn)
            throws RedCLSProcesoErroneoException {
        final String nameSpace = "trataPeticionPago";
        String xmlEntrada = "<xmlPeticion><![CDATA[" + msgIn + "]]></xmlPeticion>";
        return sendSoapRequest(nameSpace, getUrl(), xmlEntrada);
    }


    /**
     * Nombre: peticioniTPVPCTaxfree
     * Descripcion: Método que lanza la petición de una transaccion en la url del ITPVPC de Taxfree
     *
     * @param nameSpace: nombre del método
     * @param msgIn:     mensaje encapsulado
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */
    public String peticioniTPVPCTaxfree(String nameSpace, String msgIn)
            throws RedCLSProcesoErroneoException {
        String xmlEntrada = "<xmlPeticion><![CDATA[" + msgIn + "]]></xmlPeticion>";
        return sendSoapRequest(nameSpace, getUrl(), xmlEntrada);
    }

    /**
     * Nombre: peticionAnulacion
     * Descripcion: Método que lanza la anulacion de una transaccion en la url del ITPVPC
     *
     * @param msgIn: Mensaje ITPV PC que encapsula el mensaje del POS
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */
    public String peticionAnulacion(String urlReferencia, String msgIn)
            throws RedCLSProcesoErroneoException {
        final String nameSpace = "trataPeticionPago";
        String xmlEntrada = "<xmlPeticion><![CDATA[" + msgIn + "]]></xmlPeticion>";
        return sendSoapRequest(nameSpace, urlReferencia, xmlEntrada);
    }

    /**
     * Nombre: peticionPagoReferencia
     * Descripcion: Método que lanza un pago por referencia en la url del ITPVPC con soap
     *
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */
    public String peticionPagoReferencia(String urlReferencia, String msgIn)
            throws RedCLSProcesoErroneoException {
        final String nameSpace = "trataPeticionPago";
        String xmlEntrada = "<xmlPeticion><![CDATA[" + msgIn + "]]></xmlPeticion>";
        return sendSoapRequest(nameSpace, urlReferencia, xmlEntrada);
    }

    /**
     * Nombre: peticionConfirmacion
     * Descripcion: Método que lanza la confirmacion de una transaccion en la url del ITPVPC
     *
     * @param msgIn: Mensaje ITPV PC que encapsula el mensaje del POS
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */
    public String peticionConfirmacion(String urlReferencia, String msgIn)
            throws RedCLSProcesoErroneoException {
        final String nameSpace = "trataComunicacionContable";
        String xmlEntrada = "<xmlPeticion><![CDATA[" + msgIn + "]]></xmlPeticion>";
        return sendSoapRequest(nameSpace, urlReferencia, xmlEntrada);
    }

    /**
     * Nombre: peticionCrediTPV
     * Descripcion: Método que consulta la posibilidad de fraccionar un pago
     *
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */
    public String peticionCrediTPV(String urlReferencia, String msgIn, String namespace)
            throws RedCLSProcesoErroneoException {
        String xmlEntrada = "<xmlEntrada><![CDATA[" + msgIn + "]]></xmlEntrada>";
        return sendSoapRequest(namespace, urlReferencia, xmlEntrada);
    }

    /**
     * Nombre: peticionDevolucion
     * Descripcion: Método que lanza la devolucion de una transaccion en la url del ITPVPC
     *
     * @param msgIn: Mensaje ITPV PC que encapsula el mensaje del POS
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */
    public String peticionDevolucion(String urlReferencia, String msgIn)
            throws RedCLSProcesoErroneoException {
        final String nameSpace = "trataComunicacionContable";
        String xmlEntrada = "<xmlPeticion><![CDATA[" + msgIn + "]]></xmlPeticion>";
        return sendSoapRequest(nameSpace, urlReferencia, xmlEntrada);
    }

    /**
     * Nombre: peticionTPVPCConsulta
     * Descripcion: Método que lanza una consulta en la url del ITPVPC
     *
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */
    public String peticionTPVPCConsulta(String urlReferencia, String msgIn)
            throws RedCLSProcesoErroneoException {
        final String nameSpace = "trataPeticionConsulta";
        String xmlEntrada = "<xmlPeticion><![CDATA[" + msgIn + "]]></xmlPeticion>";
        return sendSoapRequest(nameSpace, urlReferencia, xmlEntrada);
    }

    /**
     * Nombre: peticionConsultaBoleta
     * Descripcion: Método que lanza la consulta de una boleta en la url del ITPVPC
     *
     * @param msgIn: Mensaje ITPV PC que encapsula el mensaje del POS
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */
    public String peticionConsultaBoleta(String urlReferencia, String msgIn)
            throws RedCLSProcesoErroneoException {
        final String nameSpace = "trataPeticionBoletas";
        // Parametro con formato propio de este tipo de consulta.
        String xmlEntrada = "<entradaXML>" + msgIn + "</entradaXML>";
        return sendSoapRequest(nameSpace, urlReferencia, xmlEntrada);
    }

    /**
     * Nombre: peticionTPVPCRecordarDatos
     * Descripcion: Método que envía una petición JSON por POST y registra la respuesta en el log.
     */

    public void peticionTPVPCRecordarDatos(String urlReferencia, String msgIn) {

        try {
            URL url = new URL(urlReferencia);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; utf-8");
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = msgIn.getBytes("UTF-8");
                os.write(input, 0, input.length);
            }
            BufferedReader br;
            if (conn.getResponseCode() >= 400) {
                br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            } else {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            }
            String line;
            StringBuilder response = new StringBuilder();
            try {
                while ((line = br.readLine()) != null) {
                    response.append(line).append('\n');
                }
            } finally {
                br.close();
            }

            String sMsj = response.toString();
            Log.e("respuesta", sMsj);

        } catch (IOException e1) {
            // Error
            e1.printStackTrace();
        }

    }

    /**
     * Nombre: peticioniTPVPC
     * Descripcion: Método que lanza una consulta en la url del ITPVPC
     *
     * @param msgIn: Mensaje ITPV PC que encapsula el mensaje del POS
     * @return Respuesta del servidor.
     * @throws RedCLSProcesoErroneoException si falla la comunicacion
     */

    public String peticioniTPVPC(String namespaceValue, String tag, String msgIn, String sessionId)
            throws RedCLSProcesoErroneoException {

        final String SOAPAction = namespaceValue;
        String responseXML;
        String xmlEntrada = "<![CDATA[" + msgIn + "]]>";

        HttpsURLConnection conn = null;

        URL url = null;
        try {
            if (sessionId != null) {
                url = new URL(getUrl().concat(";" + sessionId));
            } else {
                url = new URL(getUrl());
            }
            Log.s("mPOSLOG_PeticionItpvpcUrl", url.getPath());
        } catch (MalformedURLException ex) {
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1008, "MalformedURLException");
        }

        try {
            conn = (HttpsURLConnection) url.openConnection();
        } catch (IOException e1) {
            // Conexion no realizada
            e1.printStackTrace();
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1010,
                            "Imposible realizar la conexi\u00f3n con el servidor. Compruebe manualmente si la operaci\u00f3n ha sido realizada.");
        }

        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        // Preparamos la consulta SOAP
        StringBuilder xmlSoap = new StringBuilder();
        xmlSoap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservices.tpvpc.sermepa.es\">")
                .append("<soapenv:Header/>")
                .append("<soapenv:Body>")
                .append("<web:").append(tag).append(">")
                .append(xmlEntrada)
                .append("</web:").append(tag).append(">")
                .append("</soapenv:Body>")
                .append("</soapenv:Envelope>");

        // Preparar el request (SOAP Action)
        conn.setRequestProperty("Content-Length", String.valueOf(xmlSoap.toString().getBytes().length));
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("Input", SOAPAction + "Request");
        conn.setRequestProperty("Output", SOAPAction + "Response");
        conn.setRequestProperty("SOAPAction", SOAPAction);
        try {
            conn.setSSLSocketFactory(new SSLSocketFactoryValidate(conn));
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        } catch (KeyManagementException e2) {
            e2.printStackTrace();
        }
        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            //Peticion POST no utilizada.
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1008, "ProtocolException: conn.setRequestMethod");
        }
        conn.setDoOutput(true);
        conn.setDoInput(true);

        Log.d("peticion itpvpc", "" + xmlEntrada);
        Log.s("mPOSLOG_PeticionItpvpc", "envio peticion server");
        // Enviar el mensaje SOAP.
        try {
            try (OutputStream reqStream = conn.getOutputStream()) {
                reqStream.write(xmlSoap.toString().getBytes());
            }
        } catch (IOException e) {
            // Writing to socket fallo.
            e.printStackTrace();
            return RedCLSErrorCodes
                    .getExceptionFromCode(1010,
                            "Imposible realizar la conexi\u00f3n con el servidor. Compruebe manualmente si la operaci\u00f3n ha sido realizada.")
                    .getMsgReturn();
        }

        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(conn.getInputStream());
            // Busca la cookie de sesion en las cabeceras de la respuesta
            String key;
            int i = 0;
            while ((key = conn.getHeaderFieldKey(i)) != null || conn.getHeaderField(i) != null) {
                String value = conn.getHeaderField(i);
                if (key != null && key.equalsIgnoreCase("Set-Cookie")) {
                    Log.d("mPOSLOG_RespuestaSetCookie", value);

                    if (!sessionCookieSet && value.contains("JSESSIONID=")) {
                        String jsessionId = value.substring(value.indexOf("JSESSIONID="));
                        String primeraParte = jsessionId.substring(0, 10).toLowerCase(Locale.getDefault());
                        String segundaParte = jsessionId.substring(10);

                        jsessionId = primeraParte + segundaParte;
                        int finSesion = jsessionId.indexOf(";");
                        if (finSesion >= 0) {
                            jsessionId = jsessionId.substring(0, finSesion);
                        }
                        try {
                            TpvLibUtils.validate(jsessionId, "jsessionid=[0-9A-Za-z:\\-_]*");
                            Log.w("jsesion fijada", jsessionId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        generator.setIdSesion(jsessionId);
                        sessionCookieSet = true;
                        break;

                    }
                }
                ++i;
            }

        } catch (SocketTimeoutException e1) {
            // Lee los datos del input Stream
            Log.e("SocketTimeoutException", "salta error");
            e1.printStackTrace();
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1010,
                            "Imposible realizar la conexi\u00f3n con el servidor. Compruebe manualmente si la operaci\u00f3n ha sido realizada.");
        } catch (IOException e1) {
            // Lee los datos del input Stream
            e1.printStackTrace();
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1010,
                            "Imposible realizar la conexi\u00f3n con el servidor. Compruebe manualmente si la operaci\u00f3n ha sido realizada.");
        }

        // Buffer para leer
        StringBuilder xmlResponse = new StringBuilder();

        String lineRead;
        try (BufferedReader in = new BufferedReader(isr)) {
            while ((lineRead = in.readLine()) != null) xmlResponse.append(lineRead);
        } catch (IOException eReading) {
            throw (RedCLSProcesoErroneoException) RedCLSErrorCodes
                    .getExceptionFromCode(1008, "IOException: Reading input buffer");
        }
        responseXML = RedCLSXmlParser
                .removeSoapEnvelope(RedCLSConversionHTML.realizarConversionDeHtml(xmlResponse.toString()));

        Log.d("respuesta itpvpc", "" + responseXML);
        Log.s("mPOSLOG_Respuestaitpvpc", "responde servidor");
        return responseXML;
    }

    public void setiTPVPCGenerator(RedCLSiTPVPCGeneration generator) {
        this.generator = generator;
    }
}
