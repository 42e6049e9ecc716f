/*
 * Builds and posts SOAP requests over HTTPS to a payment web service and checks the SHA-256
 * signature that comes back in each response. Most peticion methods wrap the caller's XML in a
 * request element and pass it to sendSoapRequest. That method posts the envelope, converts HTML
 * escapes, strips the SOAP envelope and compares the Firma field against a hash keyed with the
 * merchant key from terminalData. peticioniTPVPC takes its own path: it can append a session id to
 * the URL, stores the first JSESSIONID cookie into the generator, and checks the signature with
 * RedCLSiTPVPCGeneration.claveSecreta. msgAnulacion and msgAnulacionECI only build signed
 * cancellation XML strings, and peticionTPVPCRecordarDatos posts JSON and reduces the reply to a
 * boolean.
 */
package es.lorlavan.paysys.iTPVPC;

import android.util.Xml;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConversionHTML;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.SSLSocketFactoryValidate;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * One instance keeps one endpoint and one cookie flag, so the session cookie is captured at most
 * once for the life of the instance.
 */
public class RedCLSiTPVPCConection
{
	/**
	 * Endpoint used by peticionAlipay, peticioniTPVPC and peticioniTPVPCTaxfree; the other
	 * peticion methods send to the url argument they are given.
	 */
	private final String url;

	/**
	 * Set to true once a JSESSIONID has been taken from a peticioniTPVPC response; nothing in this
	 * class sets it back, so later Set-Cookie headers are ignored.
	 */
	private boolean cookieSaved = false;

	/**
	 * Source of the merchant key that sendSoapRequest appends before hashing; it is only assigned
	 * by the three-argument constructor.
	 */
	private RedCLSTerminalData terminalData;

	/**
	 * Receives the captured session id; it has to be set through setiTPVPCGenerator before
	 * peticioniTPVPC gets a response carrying a JSESSIONID cookie.
	 */
	private RedCLSiTPVPCGeneration generator;

	/**
	 * A null url or null namespace raises error code 1008, naming this class in the message,
	 * before any field is assigned.
	 */
	public RedCLSiTPVPCConection(String url, String namespace) throws RedCLSProcesoErroneoException {
		if (url == null)
			throw RedCLSErrorCodes.getExceptionFromCode(1008, this.getClass().getName()+": Campo URL no puede ser null en constructor de la clase.");

		if (namespace == null)
			throw RedCLSErrorCodes.getExceptionFromCode(1008, this.getClass().getName()+": Campo namespace no puede ser null en constructor de la clase.");

		this.url = url;
	}

	public RedCLSiTPVPCConection(String url, String namespace, RedCLSTerminalData terminalData) throws RedCLSProcesoErroneoException
	{
		// Chaining runs the null checks first; the SOAP methods that go through sendSoapRequest
		// need this constructor because they read the merchant key from terminalData.
		this(url, namespace);
		this.terminalData = terminalData;
	}
	
	/**
	 * Puts xml inside a body element named after operation, posts it, joins the reply lines,
	 * converts HTML escapes and removes the envelope before checking the signature. Every I/O
	 * failure becomes code 1010. The failure to open tells the user to cancel manually, and later
	 * failures ask them to check whether the operation went through, since by then the request may
	 * have reached the server.
	 */
	private String sendSoapRequest(String operation, String urlRequest, String xml) throws RedCLSProcesoErroneoException {

		String subenv = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " + "xmlns:web=\"http://webservices.tpvpc.sermepa.es\">";

		HttpsURLConnection httpsConn = null;
		try {
			URL url = new URL(urlRequest);
			httpsConn = (HttpsURLConnection) url.openConnection();
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexi\u00f3n con el servidor. Asegurese de anular la operaci\u00f3n manualmente.");
		}

		// For operation "trataPeticionPago" the body becomes web:trataPeticionPago holding the
		// caller's xmlPeticion element, inside an empty Header and a Body.
		String requestXml = subenv + "<soapenv:Header/>" + "<soapenv:Body>" + "<web:" + operation + ">" + xml + "</web:" + operation + ">" + "</soapenv:Body>" + "</soapenv:Envelope>";

		// The connect timeout is 4 seconds and the read timeout 60 seconds, so an unreachable host
		// fails fast while a slow reply is awaited for up to a minute.
		Integer timeOut = 4000;

		httpsConn.setConnectTimeout(timeOut);
		httpsConn.setReadTimeout(60000);
		Log.d("peticion tpvpc", xml + "");
		Logger.writeToFile("peticion tpvpc: " + xml);


		// The length comes from the same getBytes() call later used to write the body, so the
		// header matches the bytes actually sent.
		httpsConn.setRequestProperty("Content-Length", String.valueOf(requestXml.getBytes().length));

		httpsConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// The Input, Output and SOAPAction headers are all derived from the operation name, e.g.
		// "trataPeticionPago" gives "trataPeticionPagoRequest" and "trataPeticionPagoResponse".
		httpsConn.setRequestProperty("Input", operation + "Request");
		httpsConn.setRequestProperty("Output", operation + "Response");
		httpsConn.setRequestProperty("SOAPAction", operation);

		try {
			// The validating factory is built from the connection itself; if it cannot be created,
			// only a log entry is written and the request goes on.
			httpsConn.setSSLSocketFactory(new SSLSocketFactoryValidate(httpsConn));
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			Log.e("Cannot create socket", "error creating socket factory validate");
		}
		
		try {
			httpsConn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexi\u00f3n con el servidor. Compruebe si la operaci\u00f3n ha sido realizada.");
		}
		httpsConn.setDoOutput(true);
		httpsConn.setDoInput(true);
		// The output stream is closed by try-with-resources before the response is requested.
		try (OutputStream os = httpsConn.getOutputStream()) {
			os.write(requestXml.getBytes());
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexi\u00f3n con el servidor. Compruebe si la operaci\u00f3n ha sido realizada.");
		}
		InputStreamReader isr;
		try {
			// HttpURLConnection throws IOException from getInputStream on an HTTP error status, so
			// a server error reply also ends here as code 1010.
			isr = new InputStreamReader(httpsConn.getInputStream());
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexi\u00f3n con el servidor. Compruebe si la operaci\u00f3n ha sido realizada.");

		}

		StringBuilder str = new StringBuilder();

		try (BufferedReader rd = new BufferedReader(isr)) {
			String line;
			// readLine drops line terminators, so the response is one joined string, and the
			// signature text is extracted from that joined form.
			while ((line = rd.readLine()) != null) {
				str.append(line);
			}
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexi\u00f3n con el servidor. Compruebe si la operaci\u00f3n ha sido realizada.");
		}
		// Entities are converted before the envelope is removed so that the parser sees real tags
		// rather than escaped ones.
		String respuesta = RedCLSXmlParser.removeSoapEnvelope(RedCLSConversionHTML.realizarConversionDeHtml(str.toString()));
		Log.d("respuesta tpvpc", respuesta);
		Logger.writeToFile("respuesta tpvpc: " + respuesta);

		// cadena is the part of the response whose hash, with the merchant key appended, has to
		// equal the received Firma.
		String cadena = RedCLSiTPVPCUtils.dameCadenaFirmaXmlResultadoTPVPC(respuesta);

		// When the response contains datosEMV, Firma is searched in a copy with "&;amp;" and "#"
		// removed; the returned respuesta keeps those characters.
		String rxf = RedCLSXmlParser.parserCampoRespuesta(respuesta.contains("datosEMV") ? (respuesta.replace("&;amp;", "")).replace("#", "") : respuesta, "Firma");

		try {
			// Expected signature = SHA-256 of cadena followed by the merchant key; the comparison
			// ignores case, so upper- and lower-case hex both match.
			String firmaCalculada = CifradoUtil.sha256(cadena + terminalData.getMerchantKey());

			// Only trataPeticionPago and trataComunicacionContable replies are rejected on
			// mismatch; for any other operation the hash is computed and the response is returned
			// either way.
			if (operation.equalsIgnoreCase("trataPeticionPago") || operation.equalsIgnoreCase("trataComunicacionContable")) {
				// A missing Firma field counts as a mismatch and raises 1014.
				if (rxf == null || !rxf.equalsIgnoreCase(firmaCalculada))
					throw RedCLSErrorCodes.getExceptionFromCode(1014, "Validaci\u00f3n del mensaje de respuesta incorrecta");
				else
					Log.d("verificacion firma correcta", "firma calculada ok");
			}

		} catch (RedCLSCifradoException e) {
			// A failure inside the hashing utility is reported as the same 1014 validation error.
			throw RedCLSErrorCodes.getExceptionFromCode(1014, "Validaci\u00f3n del mensaje de respuesta incorrecta");
		}

		return respuesta;
	}

	public String getUrl() {
		return url;
	}

	public String msgAnulacion(int tipo, RedCLSTerminalData terminal, RedCLSTransactionData transactionData) {

		// Currency is turned into text by string concatenation; amount, currency and invoice only
		// reach the message when tipo is 3.
		return msgAnulacion(tipo, transactionData.getIdentifierRTS(), transactionData.getOrder(), terminal, transactionData.getAmount(), "" + transactionData.getCurrency(), transactionData.getInvoice());
	}

	public String msgAnulacion(int tipo, String idRTS, String order, RedCLSTerminalData terminal)	{
		
		// Passes empty strings for amount, currency and invoice, which suits any tipo except 3;
		// with tipo 3 they would produce empty elements and empty signature fields.
		return msgAnulacion(tipo, idRTS, order, terminal, "", "", "");
	}
	
	/**
	 * Returns the XML text, or an empty string if serialization fails. The signature array lists
	 * the fields in message order and ends with the merchant key, which is hashed but never
	 * written into the XML.
	 */
	public String msgAnulacion(int tipo, String idRTS, String order, RedCLSTerminalData terminal, String amount, String currency,String invoice) {

		String data = "";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		// The timestamp is read once from the device clock in the default locale as eight date
		// digits, a space and six time digits, so the same value goes into both the signature and
		// the timestamp element.
		String ts = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(new Date());
		String firma = "";
		String tipoPago = "ANULACION";
		String[] cFirma;

		// tipo 3: preauthorization replacement, carries amount, currency and invoice
		if (tipo == 3)
		{
			tipoPago = "PREAUT_REEMPLAZO";
			// Replacement signature order: type, amount, currency, order, RTS id, merchant code,
			// terminal, terminal id, timestamp, firmaUnica, key; the invoice is written to the XML
			// but is not part of this array.
			cFirma = new String[] { tipoPago, amount, currency, order, idRTS, terminal.getFuc(), terminal.getTerminal(), (terminal.getIdTerminalE()!=null) ? terminal.getIdTerminalE() : "", ts, terminal.getFirmaUnica() + "", terminal.getMerchantKey() };
		}
		else
		{
			// A null idTerminalE adds an empty string to the signature, while the idTerminal
			// element is left out of the XML.
			cFirma = new String[] { tipoPago, order, idRTS, terminal.getFuc(), terminal.getTerminal(), (terminal.getIdTerminalE()!=null) ? terminal.getIdTerminalE() : "", ts,terminal. getFirmaUnica() + "", terminal.getMerchantKey() };
		}
		
		try
		{
			serializer.setOutput(writer);
			serializer.startTag("", "Operaciones");
			serializer.attribute("", "version", "6.0");
			serializer.startTag("", "operacion");
			serializer.startTag("", "datosCompra");
			serializer.startTag("", "tipoPago");
			serializer.text(tipoPago);
			serializer.endTag("", "tipoPago");
			// Amount, currency and invoice elements follow tipoPago only for the replacement type,
			// matching their position in the signature array.
			if (tipo == 3)
			{
				serializer.startTag("", "importe");
				serializer.text(amount);
				serializer.endTag("", "importe");
				serializer.startTag("", "moneda");
				serializer.text(currency);
				serializer.endTag("", "moneda");
				serializer.startTag("", "factura");
				serializer.text(invoice);
				serializer.endTag("", "factura");
			}
			serializer.startTag("", "pedidoBase");
			serializer.text(order);
			serializer.endTag("", "pedidoBase");
			serializer.startTag("", "idRTSOriginal");
			serializer.text(idRTS);
			serializer.endTag("", "idRTSOriginal");
			serializer.startTag("", "comercio");
			serializer.text(terminal.getFuc());
			serializer.endTag("", "comercio");
			serializer.startTag("", "terminal");
			serializer.text(terminal.getTerminal());
			serializer.endTag("", "terminal");
			
			// Omitting the element when null matches the empty string placed in cFirma for the
			// same case.
			if (terminal.getIdTerminalE() != null)
			{
			serializer.startTag("", "idTerminal");
			serializer.text(terminal.getIdTerminalE());
			serializer.endTag("", "idTerminal");
			}
			
			serializer.endTag("", "datosCompra");
			serializer.startTag("", "timestamp");
			serializer.text(ts);
			serializer.endTag("", "timestamp");
			serializer.startTag("", "firmaUnica");
			serializer.text(terminal.getFirmaUnica() + "");
			serializer.endTag("", "firmaUnica");
			serializer.startTag("", "firma");
			// The signature is computed only here, from the array built before serialization
			// began.
			firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cFirma);
			serializer.text(firma);
			serializer.endTag("", "firma");
			serializer.endTag("", "operacion");
			serializer.endTag("", "Operaciones");
			// No startDocument call is made, so the output has no XML declaration; endDocument
			// closes any open tags and flushes the writer.
			serializer.endDocument();

			data = writer.toString();

		}
		catch (IllegalArgumentException e)
		{
			// Each serializer failure is logged and leaves data empty, so callers receive ""
			// rather than an exception.
			Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
			data = "";
		}
		catch (IllegalStateException e)
		{
			Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
			data = "";
		}
		catch (IOException e)
		{
			Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
			data = "";
		}

		// This message is logged whether or not generation succeeded.
		Log.i("redCLSiTPVPCGeneration","Se ha generado un mensaje xml itpvPC 0101");
		return data;
	}

	/**
	 * Uses the same layout as msgAnulacion, but datosPropietario and refAnul take the place of
	 * order and RTS id. The referenciaAnulacionECI element is dropped when refAnul is null or
	 * empty, yet refAnul is still the third entry of the signature array.
	 */
	public String msgAnulacionECI(RedCLSTerminalData terminal, String datosPropietario, String refAnul)
	{
		String data = "";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		String ts = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(new Date());
		String firma = "";
		String tipoPago = "ANULACION";
		String[] cFirma;

		cFirma = new String[] { tipoPago, datosPropietario, refAnul, terminal.getFuc(), terminal.getTerminal(), terminal.getIdTerminalE()!=null ? terminal.getIdTerminalE() : "", ts, terminal.getFirmaUnica() + "", terminal.getMerchantKey() };

		try {
			serializer.setOutput(writer);
			serializer.startTag("", "Operaciones");
			serializer.attribute("", "version", "6.0");
			serializer.startTag("", "operacion");
			serializer.startTag("", "datosCompra");
			serializer.startTag("", "tipoPago");
			serializer.text(tipoPago);
			serializer.endTag("", "tipoPago");
			serializer.startTag("", "datosPropietarios");
			serializer.text(datosPropietario);
			serializer.endTag("", "datosPropietarios");
			if (refAnul != null && refAnul.length() > 0 )
			{
				serializer.startTag("", "referenciaAnulacionECI");
				serializer.text(refAnul);
				serializer.endTag("", "referenciaAnulacionECI");
			}
			serializer.startTag("", "comercio");
			serializer.text(terminal.getFuc());
			serializer.endTag("", "comercio");
			serializer.startTag("", "terminal");
			serializer.text(terminal.getTerminal());
			serializer.endTag("", "terminal");

			if (terminal.getIdTerminalE() != null)
			{
				serializer.startTag("", "idTerminal");
				serializer.text(terminal.getIdTerminalE());
				serializer.endTag("", "idTerminal");
			}
			serializer.endTag("", "datosCompra");
			serializer.startTag("", "timestamp");
			serializer.text(ts);
			serializer.endTag("", "timestamp");
			serializer.startTag("", "firmaUnica");
			serializer.text(terminal.getFirmaUnica() + "");
			serializer.endTag("", "firmaUnica");
			serializer.startTag("", "firma");
			firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(cFirma);
			serializer.text(firma);
			serializer.endTag("", "firma");
			serializer.endTag("", "operacion");
			serializer.endTag("", "Operaciones");
			serializer.endDocument();

			data = writer.toString();

		} catch (IllegalArgumentException e) {
			Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
			data = "";
		} catch (IllegalStateException e) {
			Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
			data = "";
		} catch (IOException e) {
			Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
			data = "";
		}

		Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
		return data;
	}

	public String peticionAlipay(String xml) throws RedCLSProcesoErroneoException
	{
		// CDATA lets the caller's XML travel as text inside xmlPeticion; the instance URL is used
		// and the payment operation's signature check applies.
		String xmlPeticion = "<xmlPeticion><![CDATA[" + xml + "]]></xmlPeticion>";
		return sendSoapRequest("trataPeticionPago", getUrl(), xmlPeticion);
	}

	public String peticionAnulacion(String url, String xml) throws RedCLSProcesoErroneoException {
		// Same operation and wrapper as peticionAlipay, but sent to the url given by the caller.
		String xmlPeticion = "<xmlPeticion><![CDATA[" + xml + "]]></xmlPeticion>";
		return sendSoapRequest("trataPeticionPago", url, xmlPeticion);
	}

	public String peticionConfirmacion(String url, String xml) throws RedCLSProcesoErroneoException
	{
		// Confirmations reuse the devolucion path, so they go out as trataComunicacionContable and
		// their signature is enforced.
		return peticionDevolucion(url, xml);
	}

	public String peticionConsultaBoleta(String url, String xml) throws RedCLSProcesoErroneoException {
		// entradaXML carries the XML as markup without CDATA, and trataPeticionBoletas is not
		// among the operations whose signature is enforced.
		String xmlPeticion = "<entradaXML>" + xml + "</entradaXML>";
		return sendSoapRequest("trataPeticionBoletas", url, xmlPeticion);
	}

    public String peticionCrediTPV(String url, String xml, String operation) throws RedCLSProcesoErroneoException {
        // The caller chooses the operation; the signature is enforced only if it is one of the two
        // checked names.
        String xmlPeticion = "<xmlEntrada><![CDATA[" + xml + "]]></xmlEntrada>";
        return sendSoapRequest(operation, url, xmlPeticion);
    }

	public String peticionDevolucion(String url, String xml) throws RedCLSProcesoErroneoException
	{
		String xmlPeticion = "<xmlPeticion><![CDATA[" + xml + "]]></xmlPeticion>";
		return sendSoapRequest("trataComunicacionContable", url, xmlPeticion);
	}
	
	public String peticionPagoReferencia(String url, String xml) throws RedCLSProcesoErroneoException {
		// Reference payments are sent exactly like a cancellation, through trataPeticionPago.
		return peticionAnulacion(url, xml);
	}
	
	public String peticionTPVPCConsulta(String url, String xml) throws RedCLSProcesoErroneoException {
		String xmlPeticion = "<xmlPeticion><![CDATA[" + xml + "]]></xmlPeticion>";
		// trataPeticionConsulta responses are returned without signature enforcement.
		return sendSoapRequest("trataPeticionConsulta", url, xmlPeticion);
	}
	
	/**
	 * Posts mensaje as UTF-8 JSON, following redirects, and parses the reply as JSON. It returns
	 * true only when data.mensajeError is the string "0": {"data":{"mensajeError":"0"}} gives
	 * true, and "1" gives false. Any exception, such as a missing field, bad JSON or an HTTP
	 * error, gives false.
	 */
	public boolean peticionTPVPCRecordarDatos(String url, String mensaje)
	{
		try
		{
			URL urlPeticionRecordatorio = new URL(url);
			HttpsURLConnection httpsConn = (HttpsURLConnection) urlPeticionRecordatorio.openConnection();

			httpsConn.setAllowUserInteraction(false);
			httpsConn.setInstanceFollowRedirects(true);
			httpsConn.setRequestMethod("POST");
			httpsConn.setRequestProperty("Content-Type", "application/json");
			httpsConn.setDoOutput(true);
			httpsConn.setSSLSocketFactory(new SSLSocketFactoryValidate(httpsConn));

			try (OutputStream os = httpsConn.getOutputStream())	{
				byte[] input = mensaje.getBytes(StandardCharsets.UTF_8);
				os.write(input, 0, input.length);
			}

			StringBuilder respuesta = new StringBuilder();
			try (BufferedReader rd = new BufferedReader(new InputStreamReader(httpsConn.getInputStream())))
			{
				String inputLine;
				while ((inputLine = rd.readLine()) != null)
				{
					// Newlines are kept here, unlike the SOAP readers; the JSON parser does not
					// care about them.
					respuesta.append(inputLine).append('\n');
				}
			}

			JSONObject objMensaje = new JSONObject(respuesta.toString());
			
			Log.e("Respuesta recordar pass", objMensaje.toString());

			String resultado = objMensaje.getJSONObject("data").getString("mensajeError");
			Log.e("result", resultado + "");
			return resultado.equals("0");
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * typeItpv fills the HTTP headers while operation names the body element. The xml is wrapped
	 * in CDATA with no enclosing element.
	 */
	public String peticioniTPVPC(String typeItpv, String operation, String xml, String sessionID) throws RedCLSProcesoErroneoException
	{
		xml = "<![CDATA["+xml+"]]>";
		
		URL url;
		try
		{
			if (sessionID != null)
			{
				// The session id is appended after a semicolon, e.g. sessionID "jsessionid=AB12"
				// gives the instance URL followed by ";jsessionid=AB12", the same form stored from
				// the cookie below.
				url = new URL(getUrl().concat(";"+sessionID));
			}
			else
			{
				url = new URL(getUrl());
			}
		}
		catch (MalformedURLException e1)
		{
			// In this method, a malformed URL, a protocol error and a read error use code 1008,
			// and connection failures use 1010.
			throw RedCLSErrorCodes.getExceptionFromCode(1008, "MalformedURLException");
		} 

		HttpsURLConnection connection;
		
		try {
			connection = (HttpsURLConnection) url.openConnection();
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexi\u00f3n con el servidor. Compruebe manualmente si la operaci\u00f3n ha sido realizada.");
		}
		
		Integer timeOut = 4000;

		connection.setConnectTimeout(timeOut);
		connection.setReadTimeout(60000);
		
		String sub = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " + "xmlns:web=\"http://webservices.tpvpc.sermepa.es\">";
		String menuXML = sub + "<soapenv:Header/>" + "<soapenv:Body>" + "<web:" + operation + ">" + xml + "</web:" + operation + ">" + "</soapenv:Body>" + "</soapenv:Envelope>";

		connection.setRequestProperty("Content-Length", String.valueOf(menuXML.getBytes().length));
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("Input", typeItpv + "Request");
		connection.setRequestProperty("Output", typeItpv + "Response");
		connection.setRequestProperty("SOAPAction", typeItpv);
		
		try {
			connection.setSSLSocketFactory(new SSLSocketFactoryValidate(connection));
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			Log.e("Cannot create socket", "error creating socket factory validate");
		}
		
		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(1008, "ProtocolException: conn.setRequestMethod");
		}

		connection.setDoOutput(true);
		connection.setDoInput(true);
		Log.d("peticion itpvpc", xml + "");
		Logger.writeToFile("peticion itpvpc: " + xml);
		
		try (OutputStream os = connection.getOutputStream()) {
			os.write(menuXML.getBytes());
		} catch (IOException e)	{
			// A write failure returns the 1010 error's message text instead of throwing, so the
			// caller receives it in place of a response.
			return RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexi\u00f3n con el servidor. Compruebe manualmente si la operaci\u00f3n ha sido realizada.").getMsgReturn();
		}

		InputStreamReader isr;
		try {
			isr = new InputStreamReader(connection.getInputStream());

			// Index 0 is the status line, whose key is null but whose value is not, so the loop
			// only stops when both are null. It also breaks after the first JSESSIONID is stored.
			for (int i = 0; i < connection.getHeaderFields().size(); i++) {

				String keyh = connection.getHeaderFieldKey(i);
				String value = connection.getHeaderField(i);
				if (keyh == null && value == null)
					break;

				if (keyh != null) {
					if (keyh.equalsIgnoreCase("Set-Cookie") && !cookieSaved) {

						if (value.contains("JSESSIONID=")) {
							// Example: "Path=/; JSESSIONID=AB12; Secure" becomes "JSESSIONID=AB12;
							// Secure". The first ten characters are exactly the cookie name, so
							// only the name is lowercased, and the cut at ';' leaves
							// "jsessionid=AB12".
							value = value.substring(value.indexOf("JSESSIONID="));
							value = value.substring(0, 10).toLowerCase(Locale.getDefault()) + value.substring(10);
							String idSesion = value.indexOf(';') >= 0 ? value.substring(0, value.indexOf(';')) : value;

							try {
								// If the id does not match the pattern, the failure is only logged
								// and the id is still stored.
								TpvLibUtils.validate(idSesion, "jsessionid=[0-9A-Za-z:\\-_]*");
							}
							catch (Exception e) {
								Log.e("Error validando", "no se ha podido validar patron");
							}

							// generator has to be set by this point or this call fails.
							generator.setIdSesion(idSesion);

							cookieSaved = true;
							break;
						}
					}
				}
			}

		} catch (SocketTimeoutException e3) {
			Log.e("SocketTimeoutException", "salta error");
			throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexi\u00f3n con el servidor. Compruebe manualmente si la operaci\u00f3n ha sido realizada.");
		} catch (IOException e) {
			throw RedCLSErrorCodes.getExceptionFromCode(1010, "Imposible realizar la conexi\u00f3n con el servidor. Compruebe manualmente si la operaci\u00f3n ha sido realizada.");
		}
		StringBuilder str = new StringBuilder();

		try (BufferedReader rd = new BufferedReader(isr)) {

			String line;
			while ((line = rd.readLine()) != null) {
				str.append(line);
			}
		} catch (IOException e5) {
			throw RedCLSErrorCodes.getExceptionFromCode(1008, "IOException: Reading input buffer");
		}

		String respuesta = str.toString();

		// As in sendSoapRequest, escapes are converted before the envelope is removed.
		respuesta = RedCLSConversionHTML.realizarConversionDeHtml(respuesta);

		respuesta = RedCLSXmlParser.removeSoapEnvelope(respuesta);
		Log.d("respuesta itpvpc", respuesta + "");
		Logger.writeToFile("respuesta itpvpc: " + respuesta);
		// The signature text comes from a different extractor than the one sendSoapRequest uses.
		String cadena = RedCLSiTPVPCUtils.dameCadenaFirmaXmlResultado(respuesta);

		String rxf = RedCLSXmlParser.parserCampoRespuesta(respuesta, "Firma");
		if (rxf == null)
			throw RedCLSErrorCodes.getExceptionFromCode(1014, "Validaci\u00f3n del mensaje de respuesta incorrecta");
		
		// Every occurrence of the received signature is removed so the hash covers the response
		// without its own Firma; rxf is used as a regex pattern, which a plain hex string matches
		// literally.
		cadena = cadena.replaceAll(rxf, "");

		try
		{
			// Unlike sendSoapRequest, the key is the static claveSecreta, and every response on
			// this path is checked whatever the operation.
			String firmaCalculada = CifradoUtil.sha256(cadena + RedCLSiTPVPCGeneration.claveSecreta);
			
			if (!rxf.equalsIgnoreCase(firmaCalculada))
				throw RedCLSErrorCodes.getExceptionFromCode(1014, "Validaci\u00f3n del mensaje de respuesta incorrecta");
		}
		catch (RedCLSCifradoException e)
		{
			throw RedCLSErrorCodes.getExceptionFromCode(1014, "Validaci\u00f3n del mensaje de respuesta incorrecta");
		}

		return respuesta;
	}

	public String peticioniTPVPCTaxfree(String operation, String xml) throws RedCLSProcesoErroneoException
	{
		String xmlPeticion = "<xmlPeticion><![CDATA[" + xml + "]]></xmlPeticion>";
		// Sent to the instance URL with an operation chosen by the caller; the signature is
		// enforced only for the two checked operation names.
		return sendSoapRequest(operation, getUrl(), xmlPeticion);
	}
	
	/**
	 * Has to be called before peticioniTPVPC receives a session cookie, because that is when the
	 * id is passed to the generator.
	 */
	public void setiTPVPCGenerator(RedCLSiTPVPCGeneration generator)
	{
		this.generator = generator;
	}
}
