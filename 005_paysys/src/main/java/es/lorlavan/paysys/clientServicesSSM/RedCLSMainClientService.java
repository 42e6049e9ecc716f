/*
 * Static client for the payment server's HTTPS endpoints: sendACK and sendIDSession call the URL
 * from dameURLSSMLoginTrans, while sendSSMPetition sends init, registration, login,
 * password-change and log requests to the URL from dameURLSSM. Each public entry point first
 * stores its Context in the static RedCLSMerchantConfigurationManager.context, so later code that
 * reads that field, such as DisableLT's signing, sees the latest caller. Transport failures become
 * result codes instead of exceptions: 1010 for an unreachable server, 1004 for no connection, 1008
 * for a failed process, and 41 for any HTTP status other than 200. Success bodies are parsed by
 * RedCLSJSONParser and, where the reply wraps a JSON string in a PetitionData mensaje, unwrapped a
 * second time with Gson.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;
import es.lorlavan.paysys.logger.Logger;

import java.io.Serializable;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSMainClientService {

	/**
	 * Constante INIT_LIBRARY
	 */
	static final int INIT_LIBRARY = 0;
	/**
	 * Constante REGISTER_LIBRARY
	 */
	static final int REGISTER_LIBRARY = 1;
	/**
	 * Constante LOGIN
	 */
	static final int LOGIN = 2;
	/**
	 * Constante CHANGE_PASS
	 */
	static final int CHANGE_PASS = 3;

	/**
	 * Constante SEND_LOG
	 */
	static final int SEND_LOG = 4;

	/**
	 * Sends the acknowledgement that rcsa builds from the cipher stored in LTPreferences, and
	 * returns the server's ResponseData; on failure it returns a fresh ResponseData whose code
	 * marks the cause.
	 */
	static ResponseData sendACK(Context context, RedCLSLoginTransPetAckData rcsa) {

		RedCLSMerchantConfigurationManager.context = context;

		LTPreferences prefManagerLogin = LTPreferences.getInstance(context);
		String postData;
		ResponseData responseData = new ResponseData();


		postData = rcsa.getPetition(prefManagerLogin.getCipher());

		Log.d("peticion ack", "" + postData);

		Logger.writeToFile("Petición ACK");

		HttpResponse response;
		try {

			// Posted to /ackClaves under the name datoEntrada; the server-inaccessible and
			// no-connection exceptions are turned into codes 1010 and 1004 and returned at once.
			response = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/ackClaves", "datoEntrada", postData, null);
		} catch (RedCLSServerInaccesibleException e) {
			Logger.writeToFile("Respuesta ACK errónea: 1010");
			responseData.setCode(1010);
			responseData.setDesc("ERROR: Inaccesible server");
			return responseData;
		} catch (RedCLSNoConnectionException e) {
			Logger.writeToFile("Respuesta ACK errónea: 1004");
			responseData.setCode(1004);
			responseData.setDesc("ERROR: No Connection");
			return responseData;
		}

		es.lorlavan.paysys.clientServicesSSM.ResponseData responseServer = new es.lorlavan.paysys.clientServicesSSM.ResponseData();

		// Fills responseServer with the HTTP status and returns the body as JSON; the status, not
		// the body, decides success below.
		JSONObject jsonResult = RedCLSJSONParser.proccessComonResponse(response, responseServer);


		Log.d("response ack", String.valueOf(jsonResult));


		if (responseServer.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {

			Gson g = new Gson();

			// The reply is an envelope: its mensaje field is itself a JSON string, so it is parsed
			// a second time to reach the ResponseData fields.
			JsonElement je = g.fromJson(jsonResult.toString(), JsonElement.class);
			PetitionData pd = g.fromJson(je, PetitionData.class);

			je = g.fromJson(pd.getMensaje(), JsonElement.class);
			responseData = g.fromJson(je, ResponseData.class);

			Logger.writeToFile("Respuesta ACK correcta");

		} else {
			// Any non-200 status becomes code 41; for example, a 503 gives the description "ERROR:
			// HTTP Error CODE:503".
			responseData.setCode(41);
			responseData.setDesc("ERROR: " +
					"HTTP Error CODE:" + responseServer.getRespuestaHttp());
		}


		return responseData;

	}

	/**
	 * Opens a session at /iniciarSesion with no payload and returns the session id, the server
	 * code and the raw Set-Cookie header that continues the session.
	 */
	static SessionResponse sendIDSession(Context context) {

		RedCLSMerchantConfigurationManager.context = context;

		HttpResponse response;
		String sessionHeader = "";

		try {

			response = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/iniciarSesion", "", "", null);
			Header[] headers = response.getAllHeaders();
			// Only the first Set-Cookie header is kept; sessionHeader stays empty if there is
			// none.
			for (Header h : headers) {
				if (h.getName().equals("Set-Cookie")) {
					sessionHeader = h.getValue();
					break;
				}
			}

		} catch (RedCLSServerInaccesibleException e) {

			return new SessionResponse(1010, null, "");

		} catch (RedCLSNoConnectionException e) {

			return new SessionResponse(1004, null, "");

		}

		es.lorlavan.paysys.clientServicesSSM.ResponseData responseServer = new es.lorlavan.paysys.clientServicesSSM.ResponseData();

		JSONObject resultPete = RedCLSJSONParser.proccessComonResponse(response, responseServer);
		Log.d("respuesta sesion", String.valueOf(resultPete));

		if (responseServer.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {


			Gson g = new Gson();

			JsonElement je;
			PetitionData pd = g.fromJson(resultPete.toString(), PetitionData.class);

			String sessionVerify = pd.getMensaje();

			try {
				JSONObject jsonO = new JSONObject(sessionVerify);

				// When the message carries idSesion, the id comes from the body and only the
				// cookie header is attached; otherwise the id is cut out of the cookie.
				if (jsonO.has("idSesion")) {
					SessionResponse respuesta = g.fromJson(pd.getMensaje(), SessionResponse.class);
					respuesta.setHeaderSession(sessionHeader);
					return respuesta;
				} else {
					Header[] headers = response.getAllHeaders();
					sessionHeader = null;
					for (Header h : headers) {
						if (h.getName().equals("Set-Cookie")) {
							sessionHeader = h.getValue();
							break;
						}
					}

					assert sessionHeader != null;
					// Cookie value without leading zeros; the session id is the part before ':'
					String sessionCookie = sessionHeader.split("=")[1];
					sessionCookie = sessionCookie.replaceFirst("^0+(?!$)", "");

					// Worked example: the header JSESSIONID=0042ab:node1 gives 0042ab:node1, then
					// 42ab:node1, then idSesion 42ab. The lookahead in the regex keeps a lone 0,
					// so a value of all zeros is never emptied.
					String idSesion = sessionCookie.substring(0, sessionCookie.indexOf(":"));


					je = g.fromJson(pd.getMensaje(), JsonElement.class);
					ResponseData rd = g.fromJson(je, ResponseData.class);
					return new SessionResponse(rd.getCode(), idSesion, sessionHeader);

				}
			} catch (JSONException e) {
				// Reached when mensaje is not a JSON object; the id is still recovered from the
				// cookie in the same way as above.
				Header[] headers = response.getAllHeaders();
				sessionHeader = null;
				for (Header h : headers) {
					if (h.getName().equals("Set-Cookie")) {
						sessionHeader = h.getValue();
						break;
					}
				}

				assert sessionHeader != null;
				String sessionCookie = sessionHeader.split("=")[1];
				sessionCookie = sessionCookie.replaceFirst("^0+(?!$)", "");

				String idSesion = sessionCookie.substring(0, sessionCookie.indexOf(":"));


				// The message gives no code either: it is read as an empty one, so the code is
				// ResponseData's -1.
				je = g.fromJson("{}", JsonElement.class);
				ResponseData rd = g.fromJson(je, ResponseData.class);
				return new SessionResponse(rd.getCode(), idSesion, sessionHeader);
			}
		} else {
			// A non-200 reply keeps whatever cookie header was seen, with code 41 and no id.
			return new SessionResponse(41, null, sessionHeader);
		}
	}

	/**
	 * Sends the request for action, with the body built by dataWs.generateXML, and writes the
	 * outcome into returnWs; nothing is returned.
	 */
	static void sendSSMPetition(RedCLSGenericLibraryData dataWs, RedCLSGenericLibraryResponse returnWs, int action) {

		RedCLSMerchantConfigurationManager.context = dataWs.getContext();
		LTPreferences prefManagerLogin = LTPreferences.getInstance(dataWs.getContext());
		String action2 = null;
		String title = null;

		// Maps the action to a path and a title; an unknown action leaves both null.
		switch (action) {

			case REGISTER_LIBRARY: {
				title = "registro";
				action2 = "/registro";
				break;
			}
			case CHANGE_PASS: {
				title = "cambiopwd";
				action2 = "/cambiopwd";
				break;
			}
			case LOGIN: {
				title = "login";
				action2 = "/login";
                // Login saves NO_DISPONIBLE as the LT state before the request is sent, so a
                // failed login leaves that state in place.
                prefManagerLogin.saveLTState(LoginTransState.NO_DISPONIBLE.ordinal());
				break;
			}
			case INIT_LIBRARY: {
				title = "init";
				action2 = "/init";
				break;
			}


			case SEND_LOG: {
				title = "logTer";
				action2 = "/logTer";
				break;
			}

		}


		HttpResponse response = null;

		// Log uploads go out as multipart and the other actions through sendHttps; an exception
		// sets the error code on returnWs and leaves response null.
		switch (action) {
			case INIT_LIBRARY:
			case REGISTER_LIBRARY:
			case LOGIN:
			case CHANGE_PASS:
				try {
					response = RedCLSHttpPetition.sendHttps(dataWs.getContext(), RedCLSClientServicesSSMUtils.dameURLSSM(), action2, title, dataWs.generateXML(), null);
				} catch (RedCLSServerInaccesibleException ex1) {
					returnWs.setCode(1010);
					returnWs.setDesc("ERROR: Inaccesible server");
				} catch (RedCLSNoConnectionException ex2) {
					returnWs.setCode(1004);
					returnWs.setDesc("ERROR: No Connection");
				} catch (RedCLSProcesoErroneoException ex3) {
					returnWs.setCode(1008);
					returnWs.setDesc("ERROR: " + ex3.getMsgReturn());
				}
				break;
			case SEND_LOG:
				try {
					response = RedCLSHttpPetition.sendHttpsMultiPart(dataWs.getContext(), RedCLSClientServicesSSMUtils.dameURLSSM(), action2, title, dataWs.generateXML(), null);
				} catch (RedCLSServerInaccesibleException ex1) {
					returnWs.setCode(1010);
					returnWs.setDesc("ERROR: Inaccesible server");
				} catch (RedCLSNoConnectionException ex2) {
					returnWs.setCode(1004);
					returnWs.setDesc("ERROR: No Connection");
				} catch (RedCLSProcesoErroneoException ex3) {
					returnWs.setCode(1008);
					returnWs.setDesc("ERROR: " + ex3.getMsgReturn());
				}
				break;
		}

		String cookieSession = null;

		try {
			// A null response means either that an exception already recorded its code or that the
			// action was unknown, which the else branch reports as 1010.
			if (response != null) {
				for (Header h : response.getAllHeaders()) {
					if ("Set-Cookie".equals(h.getName())) {
						cookieSession = h.getValue();
						break;
					}
				}

				es.lorlavan.paysys.clientServicesSSM.ResponseData responseData = new es.lorlavan.paysys.clientServicesSSM.ResponseData();
				JSONObject jsonResult = RedCLSJSONParser.proccessComonResponse(response, responseData);
				Log.d("respuesta paysys", "" + jsonResult);
				Logger.writeToFile("respuesta paysys: " + jsonResult);
				if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
					returnWs.getDataFromJson(jsonResult);
					// Only a login whose result object is a RedCLSLoginSsmResponse keeps the
					// session cookie, taken from the first Set-Cookie header, or null if there is
					// none.
					if (action == LOGIN) {
						if (returnWs instanceof RedCLSLoginSsmResponse) {
							((RedCLSLoginSsmResponse) returnWs).setJsession(cookieSession);
						}
					}
				} else {
					returnWs.setCode(41);
					returnWs.setDesc("ERROR: " +
							"HTTP Error CODE:" + responseData.getRespuestaHttp());
				}
			} else if (action2 == null) {
				returnWs.setCode(1010);
				returnWs.setDesc("ERROR: Inaccesible server");
			}
		} catch (NullPointerException e) {
			Log.d("NullPointerException", "imposible recuperar cabecera de sesion");
			returnWs.setCode(1008);
			returnWs.setDesc("Se ha producido un error al acceder a la aplicación. Intentelo de nuevo mas tarde ");
		}
	}

	/**
	 * Timestamp holder that serializes itself as a signed request; getPetition relies on
	 * RedCLSMerchantConfigurationManager.context having been set, as the methods above do.
	 */
	private static class DisableLT implements Serializable {

		private static final long serialVersionUID = -5372127782678748747L;

		private long timestamp;

		DisableLT(long timestamp) {
			this.setTimestamp(timestamp);
		}

		private void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public String getPetition() {
			Gson g = new Gson();
			String peticion = g.toJson(this);
			// The JSON of this object is signed by signMessage, which is passed the path of
			// libWhitebox.so in the app's files directory; the message and its signature then
			// travel together in a PetitionData envelope.
			String firma = RedCLSEnrollmentLibrary.signMessage(RedCLSMerchantConfigurationManager.context.getFilesDir().getPath() + "/libWhitebox.so", peticion);
			PetitionData pd = new PetitionData();
			pd.setMensaje(peticion);
			pd.setFirma(firma);
			return g.toJson(pd);
		}

		public long getTimestamp() {
			return timestamp;
		}
	}
}
