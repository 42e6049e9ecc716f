/*
 * Sends the app's HTTP(S) requests in two ways. Form and multipart POSTs go through one static
 * Apache DefaultHttpClient. JSON POSTs use a new HttpsURLConnection on each call.
 * configureHttpClient builds the shared client once, registering an https scheme whose socket
 * factory comes from a key store holding two certificates. On every later call it only resets the
 * timeouts by request path. sendHttps and sendHttpsMultiPart check connectivity, configure the
 * client and execute. sendJson and sendJsonString both go through openJsonConnection, which has
 * already written the request body before they read the response.
 */
package es.lorlavan.paysys.Utils;

import android.content.Context;
import android.os.Environment;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSHttpPetition {

	/** Http client de la aplicacion. */
	private static DefaultHttpClient httpClient = null;

	/**
	 * Sets JSON headers and a 50-second read timeout, then writes json as UTF-8, so the request is
	 * sent before this returns. Any exception is logged and gives null. That includes a URL that
	 * is not https, because the HttpsURLConnection cast then fails.
	 */
	private static HttpsURLConnection openJsonConnection(String url,
			String json) {
		HttpsURLConnection urlConnection = null;
		try {
			URL uri = new URL(url);
			urlConnection = (HttpsURLConnection) uri.openConnection();

			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			urlConnection.setReadTimeout(50000);
			try {
                            // If this socket factory cannot be created, the error is only logged
                            // and the connection goes on with the default factory.
                            urlConnection.setSSLSocketFactory(new SSLSocketFactoryValidate(urlConnection));
			} catch (NoSuchAlgorithmException | KeyManagementException e) {

				Log.error("RedCLSHttpPetition sendJson", "error SSL");
			}
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			// With doOutput set, calling getOutputStream turns the request into a POST.
			OutputStream os = urlConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, StandardCharsets.UTF_8));
			writer.write(json);
			writer.flush();
			writer.close();
			os.close();
		} catch (Exception e) {
			Log.error("ErrorAPP", e.toString());
			urlConnection = null;
		}
		return urlConnection;
	}

	/**
	 * Builds the shared client only while httpClient is null; on every call it then sets the
	 * timeouts that match lastUrl. If any certificate or key store step throws, the exception is
	 * logged and the client is still created from schemeReg as it stands at that point. context is
	 * not used here.
	 */
	private static void configureHttpClient(String lastUrl, Context context) {

		// **** Inicializar cliente ************//
		// Registrar los esquemas.
		SchemeRegistry schemeReg = new SchemeRegistry();
		if (httpClient == null) {
			try {
				// Both constants are read as UTF-8 bytes and parsed as X.509 certificates. They
				// are stored below under the aliases caRaiz and caIntermedia.
				ByteArrayInputStream caInputRaiz = new ByteArrayInputStream(
						KeyValueParser.firstConstant
								.getBytes(StandardCharsets.UTF_8));

				ByteArrayInputStream caInputInter = new ByteArrayInputStream(
						KeyValueParser.secondConstant
								.getBytes(StandardCharsets.UTF_8));

				Certificate caRaiz = parseCertificate(caInputRaiz);
				Certificate caInter = parseCertificate(caInputInter);
				KeyStore keyStore = KeyStore.getInstance(KeyStore
						.getDefaultType());

				try {
					// load(null, null) sets up an empty key store; setCertificateEntry throws
					// KeyStoreException on a store that was never loaded.
					keyStore.load(null, null);
					keyStore.setCertificateEntry("caRaiz", caRaiz);
					keyStore.setCertificateEntry("caIntermedia", caInter);
				} catch (IOException | NoSuchAlgorithmException
						| CertificateException e) {
					android.util.Log.e("createKeyStore",
							"Could not load key store", e);
				}

				// The socket factory is built over that key store, and STRICT_HOSTNAME_VERIFIER
				// requires the server certificate name to match the host it connects to.
				MySSLSocketFactoryCertValidate sslFactory = new MySSLSocketFactoryCertValidate(
						keyStore);
				sslFactory
						.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				schemeReg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemeReg.register(new Scheme("https", sslFactory, 443));

			} catch (CertificateException | KeyStoreException e2) {
				Log.errorWithException("RedCLSHttpPetition", e2.getLocalizedMessage(), e2);
			} catch (NoSuchAlgorithmException e2) {
				Log.errorWithException("RedCLSHttpPetition", e2.getLocalizedMessage(), e2);

			} catch (KeyManagementException | UnrecoverableKeyException e) {
				Log.errorWithException("RedCLSHttpPetition", e.getLocalizedMessage(), e);
			}

			HttpParams httpParameters = new BasicHttpParams();

			// The pool allows 50 connections in total and 50 per route. Turning off
			// expect-continue sends the body with the headers instead of first waiting for a 100
			// Continue reply.
			httpParameters.setParameter("http.conn-manager.max-total", 50);
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(50);
			httpParameters.setParameter("http.conn-manager.max-per-route",
					connPerRoute);
			httpParameters.setParameter("http.protocol.expect-continue", false);

			// Se establece el protocolo.
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			// Timeout de conexion de 30 segundos.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			// Timeout de recepcion de 40 segundos
			HttpConnectionParams.setSoTimeout(httpParameters, 40000);

			// A thread-safe connection manager lets the one static client serve requests from
			// several threads.
			ThreadSafeClientConnManager clientManager = new ThreadSafeClientConnManager(
					httpParameters, schemeReg);

			// Crear cliente.
			httpClient = new DefaultHttpClient(clientManager, httpParameters);

		}
		// Timeouts are set again on every call because the client is shared. A path containing
		// "descargaSO" gets 90 s to connect and 100 s to read. Any other path, null included, gets
		// 30 s and 40 s. For example, a call for "/x/descargaSO" sets 90000/100000, and a
		// following call with null puts back 30000/40000.
		if (httpClient != null) {
			HttpParams params = httpClient.getParams();
			if (lastUrl != null && lastUrl.contains("descargaSO")) {
				HttpConnectionParams.setConnectionTimeout(params, 90000);
				HttpConnectionParams.setSoTimeout(params, 100000);
			} else {
				HttpConnectionParams.setConnectionTimeout(params, 30000);
				HttpConnectionParams.setSoTimeout(params, 40000);
			}
			httpClient.setParams(params);
		}
	}

	/**
	 * Reads one X.509 certificate from the stream and throws CertificateException on malformed
	 * data.
	 */
	private static Certificate parseCertificate(InputStream is)
			throws CertificateException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		return cf.generateCertificate(is);
	}

	/**
	 * Builds the client on first use with the default 30 s/40 s timeouts. Unlike sendHttps, it
	 * checks no connectivity, and an already built client keeps the timeouts set by the last
	 * request.
	 */
	public static DefaultHttpClient getClienteHttp(Context context) {

		if (httpClient != null) {
			return httpClient;
		} else {
			configureHttpClient("", context);
			return httpClient;
		}

	}

	/**
	 * Reads the whole stream as UTF-8 in chunks of up to 4096 chars until read returns -1; a
	 * 10000-char body takes three reads. The stream is not closed here, so the caller still owns
	 * it.
	 */
	public static String getStringFromInputStream(InputStream is)
			throws IOException {
		final char[] buffer = new char[0x1000];
		InputStreamReader in = new InputStreamReader(is, "UTF8");
		StringWriter out = new StringWriter();
		int read;
		do {
			read = in.read(buffer);
			if (-1 == read)
				break;
			out.write(buffer, 0, read);
		} while (true);
		return out.toString();
	}

	/* Comunicacion por HTTP */

	/**
	 * Realiza una conexion por medio de https.
	 * 
	 * @param urlBase
	 *            Url a generar el https.
	 * @param urlProcess
	 *            Ruta que se anade a la url base (puede ser null).
	 * @param JSessionidCookie Cookie de sesion
	 * @param parameterName
	 *            Nombre del campo para enviar a la petición.
	 * @param parameterValue
	 *            Valor del campo para enviar a la petición.
	 * @return Respuesta de la peticion.
	 * @throws RedCLSNoConnectionException
	 * @throws RedCLSServerInaccesibleException
	 */
	@SneakyThrows
	public static HttpResponse sendHttps(Context context, String urlBase,
			String urlProcess, String parameterName, String parameterValue,
			String JSessionidCookie) {
		// @SneakyThrows lets the checked exceptions below leave without a throws clause. The
		// request value goes to the file logger before the connectivity check, so it is logged
		// even when nothing is sent.
		Logger.writeToFile("peticion: "+parameterValue);
		if (RedCLSiTPVPCUtils.isConnected(context)) {
			// With no connection, RedCLSNoConnectionException is thrown before any request is
			// built.
			configureHttpClient(urlProcess, context);
		} else {
			throw new RedCLSNoConnectionException();
		}

		HttpPost httpPost = null;
		if (urlProcess != null) {
			// The two parts are joined with no separator added, so urlBase "a/" and urlProcess "b"
			// give "a/b".
			httpPost = new HttpPost(urlBase + urlProcess);
		} else {
			httpPost = new HttpPost(urlBase);
		}

		// The cookie text is sent as given, as the whole Cookie header value.
		if (JSessionidCookie != null) {
			// Agregar la cookie para mantener sesion.
			httpPost.setHeader("Cookie", JSessionidCookie);
		}

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// The body carries exactly one URL-encoded form field.
		nameValuePairs.add(new BasicNameValuePair(parameterName, parameterValue));

		// Request para dar cabecera a la peticion.
		UrlEncodedFormEntity urlEncodedFormEntity;
		try {
			urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
			httpPost.setEntity(urlEncodedFormEntity);
		} catch (UnsupportedEncodingException e) {
			Log.errorWithException("RedCLSHttpPetition", e.getMessage(), e);
			throw new RedCLSServerInaccesibleException();
		}
		// Network failures such as timeouts or refused connections are logged and turned into
		// RedCLSServerInaccesibleException. HTTP error statuses are not exceptions here; they
		// reach the caller inside the response.
		try {
			return httpClient.execute(httpPost);
		} catch (IOException e) {
			Log.errorWithException("RedCLSHttpPetition", "" + e.getMessage(), e);
			throw new RedCLSServerInaccesibleException();
		}
	}

	/**
	 * Same flow as sendHttps, but the body is multipart: a "file" part with a log file from
	 * external storage plus one text field. urlProcess is always appended, so a null urlProcess is
	 * joined as the text "null".
	 */
	@SneakyThrows
	public static HttpResponse sendHttpsMultiPart(Context context,
			String urlBase, String urlProcess, String parameterName,
			String parameterValue, String JSessionidCookie) {

		if (RedCLSiTPVPCUtils.isConnected(context)) {
			configureHttpClient(urlProcess, context);
		} else {
			throw new RedCLSNoConnectionException();
		}

		HttpPost httpPost = null;

		httpPost = new HttpPost(urlBase + urlProcess);

		if (JSessionidCookie != null) {
			// Agregar la cookie para mantener sesion.
			httpPost.setHeader("Cookie", JSessionidCookie);
		} else {
			// A missing session cookie is only logged; the request is still sent.
			Log.info("RedCLSHttpPetition",
					"No se ha recibido jSession para la peticion");
		}

		// The log file path is fixed: a PaySys folder at the external storage root and a file name
		// that takes nothing from the arguments.
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard, "PaySys");
		File fileLog = new File(dir, "log_paysys_" + "777888991-1-2"
				+ "_2.log");

		byte[] fileBytes;
		if (fileLog.exists()) {
			// The buffer is sized to the file length, and the whole file is held in memory before
			// sending.
			fileBytes = new byte[(int) fileLog.length()];
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(fileLog);
				fis.read(fileBytes);
			} catch (FileNotFoundException e) {
				// A missing file and a read error both give RedCLSProcesoErroneoException with
				// code 1030.
				throw new RedCLSProcesoErroneoException(
						"No se ha encontrado el fichero de LOG: " + fileLog,
						1030);
			} catch (IOException e) {
				throw new RedCLSProcesoErroneoException(
						"No se ha encontrado el fichero de LOG: " + fileLog,
						1030);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						Log.error("RedCLSHttpPetition", e.toString());
					}
				}
			}

		} else {
			// When the file does not exist, the "file" part is still sent, empty, under the same
			// file name.
			fileBytes = new byte[0];
		}

		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntity.addPart(new FormBodyPart("file", new ByteArrayBody(
				fileBytes, fileLog.getName())));
		FormBodyPart filePartDatos = null;
		try {
			// A failure to encode the text field gives RedCLSProcesoErroneoException with code
			// 1008.
			filePartDatos = new FormBodyPart(parameterName, new StringBody(
					parameterValue));
		} catch (UnsupportedEncodingException e) {
			throw new RedCLSProcesoErroneoException(e, "Error", 1008);
		}
		multipartEntity.addPart(filePartDatos);
		httpPost.setEntity(multipartEntity);
		// ClientProtocolException is a subclass of IOException, so both branches end the same way.
		try {
			return httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			Log.errorWithException("RedCLSHttpPetition", "" + e.getMessage(), e);
			throw new RedCLSServerInaccesibleException();
		} catch (IOException e) {
			Log.errorWithException("RedCLSHttpPetition", "" + e.getMessage(), e);
			throw new RedCLSServerInaccesibleException();
		}

	}

	/**
	 * Envia un JSON por https y traduce el codigo de respuesta recibido.
	 * 
	 * @param url
	 *            Url de la peticion.
	 * @param json
	 *            Cuerpo JSON a enviar.
	 * @return 0, 1 o 2 segun el codigo TPVPC recibido; en otro caso el codigo
	 *         http, o -1 si se produjo un error.
	 */
	public static int sendJson(String url, String json) {
		// Returns 0, 1 or 2 for responseCode TPVPC200, TPVPC201 or TPVPC202; for any other
		// responseCode it returns the HTTP status; any exception gives -1. For example, status 500
		// with responseCode "X" returns 500, and status 200 with TPVPC201 returns 1. A body that
		// is not JSON, or that has no responseCode, returns -1 even though the status was read.
		HttpsURLConnection urlConnection = null;
		BufferedReader bufferedReader = null;
		int code = -1;
		try {
			urlConnection = openJsonConnection(url, json);

			// If openJsonConnection returned null, this line throws NullPointerException, which is
			// caught below and gives -1.
			code = urlConnection.getResponseCode();
			InputStream inputStream = null;
			if (code == HttpsURLConnection.HTTP_OK) {
				inputStream = urlConnection.getInputStream();
			} else {
				// For non-200 statuses the error body is read; if there is no error stream,
				// building the reader fails and the result is -1.
				inputStream = urlConnection.getErrorStream();
			}

			// No charset is given, so the platform default charset decodes the body.
			bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));

			StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				// Each line keeps a trailing newline, which JSON parsing ignores.
				stringBuilder.append(line + "\n");
			}
			bufferedReader.close();

			// The full response is logged at error level and also written to the file logger.
			Log.error("respuesta", stringBuilder.toString());
			Logger.writeToFile("respuesta: "+stringBuilder.toString());
			JSONObject jsonObj = new JSONObject(stringBuilder.toString());
			String responseCode =  jsonObj.getString("responseCode");
			// The match ignores case, so "tpvpc200" also gives 0.
			if (responseCode.equalsIgnoreCase("TPVPC200"))
				code = 0;
			else if (responseCode.equalsIgnoreCase("TPVPC201"))
				code = 1;
			else if (responseCode.equalsIgnoreCase("TPVPC202"))
				code = 2;
		} catch (Exception e) {
			Log.error("ErrorAPP", e.toString());
			code = -1;
		} finally {
			// The reader may already be closed; closing a BufferedReader again does nothing.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Log.error("ErrorAPP", e.toString());
				}
			}
			// The connection is released on every path, whether the call succeeded or failed.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return code;
	}
	
       
	/**
	 * Envia un JSON por https y devuelve la respuesta como JSONObject.
	 * 
	 * @param url
	 *            Url de la peticion.
	 * @param json
	 *            Cuerpo JSON a enviar.
	 * @return JSONObject con la respuesta, o null si se produjo un error.
	 */
	public static JSONObject sendJsonString(String url, String json) {
		// Returns the parsed body for any status, because the error body is parsed too. It returns
		// null when no connection was opened or on IO or JSON errors. Only IOException and
		// JSONException are caught; runtime exceptions, such as one from a missing error stream,
		// reach the caller.
		HttpsURLConnection urlConnection;
		JSONObject jObject;
		try {
			urlConnection = openJsonConnection(url, json);
			if (urlConnection != null) {
				InputStream is = null;

				if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
					is = urlConnection.getInputStream();
				} else {
					is = urlConnection.getErrorStream();
				}

				// The body is decoded as ISO-8859-1, one char per byte, through a reader with an
				// 8-char buffer.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is,StandardCharsets.ISO_8859_1), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					// Appending "" adds nothing, so the line breaks are dropped and the lines are
					// joined directly.
					sb.append(line).append("");
				}
				is.close();
				// The json parameter is reused to hold the response text before it is parsed.
				json = sb.toString();
				jObject = new JSONObject(json);
				Log.info("Parse JSON OK! ", "" + jObject.toString());
			} else {
				jObject = null;
			}
		} catch (IOException | JSONException e) {
			jObject = null;
			Log.errorWithException("cannot send petition", "error sending petition", e);
		}

		return jObject;

	}
}
