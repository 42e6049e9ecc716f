package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCurrencyUtils;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginEncriptedResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetNuevoTerminal;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.movilidad.whitebox.WhiteBoxManager;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enrollment, login and transparent login petitions against the
 * client services ssm.
 * 
 */
public class RedCLSEnrollmentLibrary  {

	/** The Constant TAG. */
	private static final String TAG = "RedCLSEnrollmentLibrary";
	
	/** Id del error de el enrollment. */
	private static Integer errorCode = 0;
	
	/** String del mensaje de error. */
	private static String errorMessage = "";
	
	/**
	 * Añadir Terminal.
	 * 
	 * @param context Contexto
	 * @param petNuevoTerm Datos para la petición
	 * @return ResponseData con el mensaje de CODE 0 si todo ha ido correctamente
	 */
	public static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData addTerminal(Context context, RedCLSLoginTransPetNuevoTerminal petNuevoTerm){
		RedCLSMerchantConfigurationManager.context = context;
		es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData respuestaFinal = new es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData();
		
		String petitionData = petNuevoTerm.getPetition();
		HttpResponse response = null;
		try {
			response = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/nuevoTerminal",
					"datoEntrada", petitionData, null);
		} catch (RedCLSServerInaccesibleException eserverInaccesible) {
			// 1010 and 1004 are the codes the login and change pass flows return unchanged as
			// connection failures.
			respuestaFinal.setCode(1010);
			respuestaFinal.setDesc("ERROR: Inaccesible server");
			return respuestaFinal;
		} catch (RedCLSNoConnectionException enoconnection) {
			respuestaFinal.setCode(1004);
			respuestaFinal.setDesc("ERROR: No Connection");
			return respuestaFinal;
		}
		ResponseData respuesta = new ResponseData();
		// The parser stores the HTTP status in respuesta; the JSON body is only read when that
		// status is 200.
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(response, respuesta);
		if(respuesta.getRespuestaHttp() == HttpsURLConnection.HTTP_OK){
			Gson gson = new Gson();
			// The reply is decoded twice: the outer envelope first, then its mensaje field, which
			// is itself a JSON string.
			PetitionData samResponse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			
			Gson gsonResponseData = new Gson();
			respuestaFinal = gsonResponseData.fromJson(samResponse.getMensaje(), es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
		} else {
			// Any non-200 status becomes the generic code 41, with the status appended to the
			// description, e.g. "ERROR: HTTP Error CODE:500".
			respuestaFinal.setCode(41);
			respuestaFinal.setDesc("ERROR: HTTP Error CODE:" + respuesta.getRespuestaHttp());
		} 
		return respuestaFinal;
	}
	
	/**
	 * This method ask to the SAM to try to change the password used by the user.</br>
	 * This method can are block if is called on the Main Thread.
	 * @param data The data needed for the change pass.
	 * @return The pass change response.
	 */
	public static RedCLSChangePassSsmResponse changePassWithSSM(RedCLSChangePassData data){
		return changePassWithSSM(data, false);
	}

	/**
	 * This method ask to the SAM to try to change the password used by the user.</br>
	 * This method can are block if is called on the Main Thread.
	 * 
	 * @param data The data needed for the change pass and the specified type.
	 * @param inChargeEnrollment If the user isn't in the sam the library will need to charge it.
	 * @return The pass change response.
	 */
	private static RedCLSChangePassSsmResponse changePassWithSSM(RedCLSChangePassData data, boolean inChargeEnrollment){
		Log.i(TAG,"<-- START CHANGE PASS -->");
		
		RedCLSChangePassSsmResponse result = new RedCLSChangePassSsmResponse();
		
		RedCLSChangePassSsmData changePassSsmData = new RedCLSChangePassSsmData(data);
		
		if(changePassSsmData.isParametersValid()){
			// Petition type 3 is change pass; this class uses 0 for initialization, 1 for register
			// and 2 for login.
			RedCLSMainClientService.sendSSMPetition(changePassSsmData,result,RedCLSMainClientService.CHANGE_PASS);
			Log.d(TAG,result.inString());
		} else {
			// If isn't enrollment before it
			if(!inChargeEnrollment){
				// Set context to config manager
				RedCLSMerchantConfigurationManager.context = data.getContext();
				
				// Enrollment registers the user with the old password, the one given before the
				// change.
				enrollmentLibrary(data.getUser(), data.getOldPass());
				
				// errorCode is the static field that enrollmentLibrary clears and then sets when
				// initialization or register fails, so it is read right after the call to decide
				// whether a second attempt is worth making.
				if(errorCode == 0){
					//When the enrollment is OK we will make changePassWithSSM again
					return changePassWithSSM(data, true);
				} else {
					result.setCode(78);
					result.setDesc("ChangePass can't be done.");
				}
			} else {
				// If we already have try charge the information from
				// data bass then we return the result
				int codigoResult;
				// In this branch no petition was sent, so the code is whatever the response object
				// was built with; a null code is turned into -1 so it can be compared below.
				if(result.getCode()!=null){
					codigoResult = result.getCode();
				} else {
					codigoResult = -1; 
				}

				// A missing code (-1) or a connection failure (1004 no connection, 1010 server
				// inaccessible) is returned untouched instead of being replaced by the enrollment
				// error.
				if(codigoResult == -1 || codigoResult == 1004 || codigoResult == 1010){
					// If we don't have had a connection or an HTTP exception we
					// return the results what we have. 
					return result;
				} else {
					// Get error codes
					if(errorCode != 0){
						// The enrollment error replaces the response code so the caller sees why
						// the user could not be loaded.
						result.setCode(errorCode);
						result.setDesc(errorMessage);
					} else {
						//That's control isn't possible to access and not have any error code.
						result.setCode(41);
						result.setDesc("Login can't be done because user isn't enrollment before it and the enrollment failed.");
						Log.w(TAG,"Login can't be done because user isn't enrollment before it and the enrollment failed.");
					}
					
					Log.w(TAG,"ChangePass can't be done because user isn't enrollment before it and the new enrollment failed.");
				}
			}
		}
		Log.i(TAG,"<-- END CHANGE PASS -->");
		
		return result;
	}
	
	/**
	 * Disables the transparent login.
	 * 
	 * @return true if it was disabled, false otherwise.
	 */
	public static boolean disableLoginTrans(Context context){
		// Stays false when the server cannot be reached; no error code is reported to the caller.
		boolean result = false;
		RedCLSMerchantConfigurationManager.context= context; 
		PetitionData petitionData = new PetitionData();
		DisableLT disableLoginTrans = new RedCLSEnrollmentLibrary.DisableLT(System.currentTimeMillis());
		
		petitionData.setMensaje(disableLoginTrans.getPetition());
		// Each getPetition call serializes and signs the object again; this string is the one that
		// is sent.
		String peticionMsg = disableLoginTrans.getPetition();
		Log.d("Petición disableLT", peticionMsg);
		Logger.writeToFile("Petición disableLoginTrans");
		HttpResponse response = null;
		try {
			response = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/desactivaLogin", "datoEntrada", peticionMsg, null);
		} catch (RedCLSServerInaccesibleException e) {
			// do nothing
			return result;
		} catch (RedCLSNoConnectionException e) {
			// do nothing
			return result;
		}
		ResponseData respuesta = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(response, respuesta);
		if(respuesta.getRespuestaHttp() == HttpsURLConnection.HTTP_OK){
			Log.d("respuesta disableLT", ""+jsonObject.toString());
			Gson gson = new Gson();
			PetitionData samResponse = gson.fromJson(jsonObject.toString(), PetitionData.class);
			
			Gson gson2 = new Gson();
			RedCLSLoginTransLoginResponse responseLoginTrans = gson2.fromJson(samResponse.getMensaje(), RedCLSLoginTransLoginResponse.class);
			// Stored transparent login preferences are cleared only when the server confirms with
			// code 0.
			if(responseLoginTrans!=null && responseLoginTrans.getCode() == 0){
				Logger.writeToFile("Login Transparente desactivado correctamente");
				LTPreferences.getInstance(context).clear();
			}
			
			// True only when the inner message parsed and carries code 0; connection errors and
			// non-200 statuses return false.
			result = responseLoginTrans != null && responseLoginTrans.getCode() == 0;
		} else {
			Logger.writeToFile("Error desactivando Login Transparente:"+respuesta.getRespuestaHttp());
		}
		return result;
	}
	
	
	/**
	 * EnrollmentLibrary.
	 *
	 * @param user the user
	 * @param pass the pass
	 */
	private static void enrollmentLibrary(String user, String pass){
		Log.i(TAG,"<-- START INITIALIZATION  --> ");
		errorCode = 0;
		errorMessage = "";
		// Initialization and register read the static configuration context, so callers must set
		// RedCLSMerchantConfigurationManager.context before calling this method, as both callers
		// do.
		RedCLSInitializationLibraryResponse initializationLibraryResult = sendInitialitationPetition(new RedCLSInitializationLibraryData(RedCLSMerchantConfigurationManager.context, user));
		Log.i(TAG,"<-- END INITIALIZATION --> ");
				
		Log.i(TAG,"<-- START REGISTER -->");
		if(initializationLibraryResult.getCode() == 0){
			// Register is built from the ids and activation code returned by initialization, so it
			// only runs when initialization answered code 0.
			RedCLSRegisterLibraryData registerData = new RedCLSRegisterLibraryData(RedCLSMerchantConfigurationManager.context,
					initializationLibraryResult.getUsuarioIdDb(),
					pass,
					initializationLibraryResult.getTerminalIdDb(),
					initializationLibraryResult.getApplicationIdDb(),
					initializationLibraryResult.getActivationCode());
			RedCLSRegisterLibraryResponse registerResponse = sendRegisterPetition(registerData);
			Log.i(TAG, registerResponse.inString());
			
			if(registerResponse.getCode() == 0){
				// A failure to store the user info is only logged; errorCode is not touched, so
				// callers treat the enrollment as successful.
				if(!RedCLSUserInfoManager.saveInfo(RedCLSMerchantConfigurationManager.context, user, initializationLibraryResult, registerData.getControlDigit())){
						Log.e(TAG, "Problem saving the user info data");
				}
			} else {
				Log.i(TAG, "The initialization of the library not be correct:."+registerResponse.getCode());
				
				// The register error is kept in the static fields so the retrying login or change
				// pass can report it.
				errorCode = registerResponse.getCode();
				errorMessage = registerResponse.getDesc();
				
			}
		} else {
			Log.i(TAG, "The initialization of the library not be correct.");
			errorCode = initializationLibraryResult.getCode();
			errorMessage = initializationLibraryResult.getDesc();
		}
		Log.i(TAG,"<-- END REGISTER -->");	
		
	}
	
	
	/**
	 * This method ask to the SAM to get information about the user in the SAM.</br>
	 * This method can are block if is called on the Main Thread.
	 * 
	 * @param data The data needed for the login.
	 * @return The data response from the SAM.
	 */
	public static RedCLSLoginSsmResponse loginWithSSM(RedCLSLoginData data){
		return loginWithSSM(data, false);
	}
	
	/**
	 * This method ask to the SAM to get information about the user in the SAM.</br>
	 * This method can are block if is called on the Main Thread.
	 * @param data The data needed for the login.
	 * @param inChargeEnrollment If the user isn't in the sam the library will need to charge it.
	 * @return The data response from the SAM.
	 */
	private static RedCLSLoginSsmResponse loginWithSSM(RedCLSLoginData data, boolean inChargeEnrollment){
	    LTPreferences mPrefs = LTPreferences.getInstance(data.getContext());
	    // The transparent login state is reset to NO_DISPONIBLE at the start of every login,
	    // including the retry after enrollment.
	    mPrefs.saveLTState(LoginTransState.NO_DISPONIBLE.ordinal());
	    
		RedCLSLoginSsmData loginSsmData = new RedCLSLoginSsmData(data);
		
		Log.i(TAG,"<-- START LOGIN : -->");
		Logger.writeToFile("Petición loginWithSSM usuario: " + data.getUser());
		RedCLSLoginSsmResponse result = new RedCLSLoginSsmResponse(loginSsmData.getPwd(),data.getContext(), data.getUser());
		
		if(loginSsmData.isParametersValid()){
			RedCLSMainClientService.sendSSMPetition(loginSsmData, result, RedCLSMainClientService.LOGIN);
			Log.i(TAG, result.getStringRepresentation());
		} else {
			if(!inChargeEnrollment){
				//Set context previous to enroll
				RedCLSMerchantConfigurationManager.context = data.getContext();
				
				// Login retries after enrollment whatever errorCode says; the retry reports the
				// enrollment error if parameters are still invalid.
				enrollmentLibrary(data.getUser(), data.getPass());
				
				//After the enrollment we will make loginWithSSM again once
				return loginWithSSM(data, true);
			} else {
				// If we already have try charge the information from
				// data bass then we return the result
				
				if(result.getCode()!=null && (result.getCode() == 1004 || result.getCode() == 1010)){
					//If we have error de connection then we return the results
					return result;
				} else {
					// Get error codes
					if(errorCode != 0){
						result.setCode(errorCode);
						result.setDesc(errorMessage);
					} else {
						//That's control isn't possible to access and not have any error code.
						result.setCode(41);
						result.setDesc("Login can't be done because user isn't enrollment before it and the enrollment failed.");
						Log.e(TAG,"Login can't be done because user isn't enrollment before it and the enrollment failed.");
					}
				}
			}
		}
		Log.i(TAG,"<-- END LOGIN: Code:"+result.getCode()+" -->");
		Logger.writeToFile("Código Respuesta loginWithSSM: " + result.getCode());
		return result;
	}
	
	/** Login  de la demo.
	 *
	 * @return the red cls login ssm response
	 */
	public static RedCLSLoginSsmResponse loginWithSSMDemo(){
		// Demo login returns fixed data with no network access or preference changes.
		Log.i(TAG,"<-- START LOGIN DEMO-->");
		
		RedCLSLoginSsmResponse result = new RedCLSLoginSsmResponse(null,null,null);
		
		result.setCode(0);
		result.setDaysExpire(102);
		result.setDesc("DEMO LOGIN OK");
		result.setUserType(2);
		
		// Two demo merchants, each with one terminal whose first argument is the merchant id.
		ArrayList<RedCLSMerchantData> merchantList = new ArrayList<RedCLSMerchantData>();
		
		ArrayList<RedCLSTerminalData> termlistM1 = new ArrayList<RedCLSTerminalData>();
		
		RedCLSTerminalData term1 = new RedCLSTerminalData("777888991", "43",
				null, "SsQKXOVGeK4\\/9VHwyrztwBxX+9yqEW2ytld9PqmY84PDUACGKBM9S66AgfakFoEV",
				Integer.valueOf(RedCLSCurrencyUtils.CURRENCY_EURO),
				"88",
				"3",
				null,
				Arrays.asList("100101","100201"),
				"125478", 
				"13",
				"343",
				"COMERCIO DEMO",
				Integer.valueOf(2),
				"3076",
				null,
				"EUR",
				null,
				null,
				null,
				null);
			
		
		termlistM1.add(term1);
		
		RedCLSMerchantData merchantData = new RedCLSMerchantData("777888991", Arrays.asList("100101","100301", "100201"), termlistM1, false);
		
		merchantList.add(merchantData);
		
		ArrayList<RedCLSTerminalData> termlistM2 = new ArrayList<RedCLSTerminalData>();
		
		RedCLSTerminalData term2 = new RedCLSTerminalData("033333337", "43",
				null, "SsQKXOVGeK4\\/9VHwyrztwBxX+9yqEW2ytld9PqmY84PDUACGKBM9S66AgfakFoEV",
				Integer.valueOf(RedCLSCurrencyUtils.CURRENCY_EURO),
				"88",
				"3",
				null,
				Arrays.asList("100101","100201"),
				"125478", 
				"2",
				"343",
				"COMERCIO DEMO",
				Integer.valueOf(2),
				"2100",
				null,
				"EUR",
				null,
				null,
				null,
				null);
			
		
		termlistM2.add(term2);
		
		RedCLSMerchantData merchantDataM2 = new RedCLSMerchantData("033333337", Arrays.asList("100101","100301", "100201"), termlistM2, false);
		
		merchantList.add(merchantDataM2);
		
		result.setMerchantList(merchantList);
		return result;
		
	} 
	
	
	/**
	 * Activación o Actualización de terminal.
	 * 
	 * @param context Contexto
	 * @param data Datos para la petición
	 * @param listener Listener que recibe el resultado del ACK
	 * @return Respuesta de la activación
	 */
	static RedCLSLoginTransDeviceActivationResponse peticionDeviceActivation(Context context, RedCLSLoginTransDeviceActivationData data, ListenerLoginTrans listener) {
		LTPreferences mPrefs = LTPreferences.getInstance(context);
		
		RedCLSLoginTransDeviceActivationResponse response = new RedCLSLoginTransDeviceActivationResponse();
		// The static context is set here because LoginTransTasks.sendACK below is passed it.
		RedCLSMerchantConfigurationManager.context = context;
		String jsonString;
		try {
			jsonString = data.getPetition();
		} catch (IllegalStateException e) {
			response.setCode(1008);
			response.setDesc("ERROR: " + e.getMessage());
			return response;
		}
		
		Log.d("Peticion activacion terminal", jsonString);
		HttpResponse httpResponse = null;
		try {
			httpResponse = RedCLSHttpPetition.sendHttps(
					context,
					RedCLSClientServicesSSMUtils
							.dameURLSSMLoginTrans(),
					"/activacionTerminal", "datoEntrada",
					jsonString, null);
		} catch (RedCLSServerInaccesibleException eserverInaccesible) {
			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException enoconnection) {
			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;
		}
		ResponseData respuesta = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(
				httpResponse, respuesta);
		if (respuesta.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
			Log.d("respuesta activacion terminal", jsonObject.toString());
			Logger.writeToFile("respuesta activacion terminal recibida");
			Gson gson = new Gson();
			PetitionData petitionData = gson.fromJson(jsonObject.toString(),
					PetitionData.class);
					
			try {
				// Both keys derive from the activation code in the configuration manager, so it
				// must be set before this call; the same temporary key decrypts the reply and
				// encrypts the ACK.
				String claveTemporal = CifradoUtil.sha256(RedCLSMerchantConfigurationManager.getActivationCode());
				
				String claveDerivacion = CifradoUtil.generaClaveDerivacion(RedCLSMerchantConfigurationManager.getActivationCode());
				
				// A null result means the message could not be decrypted with these keys; it is
				// reported as 41 with a configuration hint.
				String decryptedMsg = CifradoUtil.decryptMobileMessage(petitionData.getMensaje(), claveDerivacion, claveTemporal);
				
				if(decryptedMsg != null){
					
					// The whole response is replaced by the decrypted content, so its code and
					// description come from the server from here on.
					response = gson.fromJson(decryptedMsg, RedCLSLoginTransDeviceActivationResponse.class);
					Log.d("RedCLSLoginTransDeviceActivationResponse", response.toString());
					// The received keys and terminal id are stored before the ACK is sent, so they
					// remain stored even if the ACK later fails.
					saveDataAtKeystore(context, response);
					
					// The ACK is the text "OK" encrypted with the claveCifra just received and the
					// temporary key.
					String ack = CifradoUtil.encryptMobileMessage("OK", response.getClaveCifra(), claveTemporal);
					
					if(ack != null){
						
						RedCLSLoginTransPetAckData ackData = new RedCLSLoginTransPetAckData();
						ackData.setCodCifrado(ack);
						
						String cs = mPrefs.getCS();
						ackData.setIdTerm(response.getIdTerm());
						// The request id is only set when the stored CS is numeric; otherwise the
						// ACK goes without it.
						if(RedCLSiTPVPCUtils.isNumeric(cs)){
							ackData.setIdSolicitud(Integer.parseInt(cs));
						}
						ackData.setTimestamp(System.currentTimeMillis());
						
						// The ACK outcome goes only to the listener; the returned response
						// reflects the activation alone.
						LoginTransTasks.sendACK(RedCLSMerchantConfigurationManager.context,
								ackData,
								listener);
					}else{
						response.setCode(41);
						response.setDesc("ERROR cifrando mensaje de activación");
					}
					
				}else{
					response.setCode(41);
					response.setDesc("Error activando dispositivo. Revise la configuración de su app");
				}
			} catch (Exception e) {
				Log.e("error descifrando", "No se ha podido descifrar el mensaje", e);
				response.setCode(41);
				response.setDesc("Error activando dispositivo.");
			}
			
		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:" + respuesta.getRespuestaHttp());
		}

		return response;
	}

	
	/**
	 * The keys and terminal id stored here are read later by sendLogin and DisableLT through
	 * LTPreferences.
	 */
	private static void saveDataAtKeystore(Context context, RedCLSLoginTransDeviceActivationResponse response) {
		LTPreferences mPrefs = LTPreferences.getInstance(context);
		mPrefs.savesign(response.getClaveCifra());
		mPrefs.saveCipher(response.getClaveFirma());
		mPrefs.saveIdTerm(response.getIdTerm());
	}
	
	/**
	 * This method send the initialization petition to the SAM.</br>
	 * This can block the method if is calling it on the Main Thread.
	 * @param data The data to send to the SAM.
	 * @return The ServerResponse form the server.
	 */
	private static RedCLSInitializationLibraryResponse sendInitialitationPetition(RedCLSInitializationLibraryData data){
		RedCLSInitializationLibraryResponse result = new RedCLSInitializationLibraryResponse();
		RedCLSMainClientService.sendSSMPetition(data,result, RedCLSMainClientService.INIT_LIBRARY);
		return result;
	}
	

	/**
	 * LoginTransparente
	 * Petición (es ejecutada cuando el usuario trata de acceder a merchant)
	 * @param ctx Contexto
	 * @param data Datos necesarios para la petición
	 * @param sessionToSign Sesión que se guarda en la respuesta para firmarla
	 * @param listener Listener que recibe los errores
	 * @return Respuesta del servicio
	 */
	static RedCLSLoginTransLoginEncriptedResponse sendLogin(Context ctx, RedCLSLoginTransLoginData data, String sessionToSign, ListenerLoginTrans listener) {
		LTPreferences mPrefs = LTPreferences.getInstance(ctx);
		RedCLSMerchantConfigurationManager.context = ctx;
		RedCLSLoginTransLoginEncriptedResponse brr = new RedCLSLoginTransLoginEncriptedResponse();
		// The petition is built with the cipher stored at device activation, so activation has to
		// have run before login.
		String jsonString = data.getPetition(mPrefs.getCipher());
		
		Log.d("peticion login", jsonString);
		Logger.writeToFile("peticion login");
		// Get the response String
		HttpResponse httpResponse = null;
		try {
			httpResponse = RedCLSHttpPetition.sendHttps(
					ctx,
					RedCLSClientServicesSSMUtils
							.dameURLSSMLoginTrans(),
					"/login", "datoEntrada",
					jsonString, null);
		} catch (RedCLSServerInaccesibleException eserverInaccesible) {
			brr.setCode(1010);
			brr.setDesc("ERROR: Inaccesible server");
			return brr;
		} catch (RedCLSNoConnectionException enoconnection) {
			brr.setCode(1004);
			brr.setDesc("ERROR: No Connection");
			return brr;
		}
		ResponseData respuesta = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(
				httpResponse, respuesta);
		Log.d("response login", String.valueOf(jsonObject));
		Logger.writeToFile("response login: "+respuesta.getRespuestaHttp());
		if (respuesta.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
			Gson gson = new Gson();
			PetitionData samResponse = gson.fromJson(jsonObject.toString(),
					PetitionData.class);
			
			// The message is passed back still encrypted, together with the session that the
			// caller will sign.
			brr.setEncriptedMessage(samResponse.getMensaje());
			brr.setSessionToSign(sessionToSign);
			
			String sesion = mPrefs.getSesionHeader();
			
			// A plain substring test decides whether the message is parsed here as unencrypted
			// JSON.
			if(samResponse.getMensaje().contains("codeNew")){
				try {
					JSONObject responseJSON = new JSONObject(samResponse.getMensaje());
					
					mPrefs.saveLTResponse(samResponse.getMensaje());
					// The control digit stored in preferences is reset to 0 whenever a codeNew
					// answer is received.
					mPrefs.saveControlDigit(0);
					
					RedCLSLoginTransLoginResponse responseLoginTrans = new RedCLSLoginTransLoginResponse(responseJSON, ctx);
					
					// The session header saved in preferences is attached to the parsed response.
					responseLoginTrans.setJsession(sesion);
					
					if(responseLoginTrans.getCode()!=0){
						brr.setCode(responseLoginTrans.getCode());
						brr.setDesc(responseLoginTrans.getDesc());
					} else {
						mPrefs.saveLTState(LoginTransState.CODIGO_ACTIVADO.ordinal());
					}
					
				} catch (JSONException e) {
					// A parse failure is reported to the listener with code -1, while brr is still
					// returned with the encrypted message.
					listener.onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
				}
			}
			

		} else {
			brr.setCode(41);
			brr.setDesc("ERROR: HTTP Error CODE:" + respuesta.getRespuestaHttp());
		}
		return brr;
	}


	/**
	 * This method sent to the SAM the register petition.</br>
	 * This method will block the thread where this method is called.
	 * @param data The data needed to prepare the request.
	 * @return The response from the SAM.
	 */
	private static RedCLSRegisterLibraryResponse sendRegisterPetition(RedCLSRegisterLibraryData data){
		RedCLSRegisterLibraryResponse result = new RedCLSRegisterLibraryResponse();
		RedCLSMainClientService.sendSSMPetition(data, result, RedCLSMainClientService.REGISTER_LIBRARY);
		return result;
	}
	
	
	/**
	 * LoginTransparente
	 * Solicitud de acceso al módulo de login transparente.
	 * @param ctx Contexto
	 * @param data Datos para la petición
	 * @return Respuesta del servicio
	 */
	public static RedCLSLoginTransSolicitudAccesoResponse solicitudAccesoSSM(Context ctx, RedCLSLoginTransSolicitudAccesoData data) {
		RedCLSLoginTransSolicitudAccesoResponse brr = new RedCLSLoginTransSolicitudAccesoResponse();
		RedCLSMerchantConfigurationManager.context = ctx;
		String jsonString = data.getPetition();
		
		Log.d("Peticion solicitud acceso", jsonString);
		Logger.writeToFile("Peticion solicitud acceso");
		HttpResponse httpResponse = null;
		try {
			httpResponse = RedCLSHttpPetition.sendHttps(
					ctx,
					RedCLSClientServicesSSMUtils
							.dameURLSSMLoginTrans(),
					"/solicitudLogin", "datoEntrada",
					jsonString, null);
		} catch (RedCLSServerInaccesibleException eserverInaccesible) {
			brr.setCode(1010);
			brr.setDesc("ERROR: Inaccesible server");
			return brr;
		} catch (RedCLSNoConnectionException enoconnection) {
			brr.setCode(1004);
			brr.setDesc("ERROR: No Connection");
			return brr;
		}

		ResponseData respuesta = new ResponseData();
		JSONObject jsonObject = RedCLSJSONParser.proccessComonResponse(
				httpResponse, respuesta);
		
		LTPreferences mPrefs = LTPreferences.getInstance(ctx);

		if (respuesta.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
			Log.d("respuesta solicitud acceso", ""+jsonObject.toString());
			Logger.writeToFile("respuesta solicitud acceso recibida");
			Gson gson = new Gson();
			PetitionData petitionData = gson.fromJson(jsonObject.toString(),
					PetitionData.class);
			
			Gson gson2 = new Gson();
			brr = gson2.fromJson(petitionData.getMensaje(), RedCLSLoginTransSolicitudAccesoResponse.class);
			// Only a server code of 0 moves the state to SOLICITUD_ENVIADA; any other code or HTTP
			// error leaves it NO_DISPONIBLE.
			mPrefs.saveLTState(brr.getCode() == 0 ? LoginTransState.SOLICITUD_ENVIADA.ordinal() : LoginTransState.NO_DISPONIBLE.ordinal());
		} else {
			brr.setCode(41);
			brr.setDesc("ERROR: HTTP Error CODE:" + respuesta.getRespuestaHttp());

			mPrefs.saveLTState(LoginTransState.NO_DISPONIBLE.ordinal());
		}
		return brr;
	}
	
	/**
	 * Disable Login Trans
	 */
	@SuppressWarnings("unused")
	private static final Object signLock = new Object();
	private static String signature;
	private static boolean signDone;
	private static RedCLSProcesoErroneoException exception;

	/**
	 * Signs the message with the white box whose library is at soPath; null when the library is
	 * missing or the white box fails (the failure goes to the configuration manager's onFail).
	 */
	public static String signMessage(String soPath, String message) {
		if (!new File(soPath).exists()) {
			return null;
		}
		WhiteBoxManager wbm = new WhiteBoxManager(RedCLSMerchantConfigurationManager.context, 148);
		wbm.setInputStream(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)));
		synchronized (signLock) {
			signature = null;
			signDone = false;
			wbm.asyncCall(new WBMListener() {
				@Override
				public void done(final NativeOutput nativeOutput) {
					synchronized (signLock) {
						// nativeOutput is dereferenced directly, so it must be non-null.
						if (nativeOutput.getStatus() == 0) {
							signature = nativeOutput.getMsg();
							signDone = true;
							signLock.notify();
						}
						else {
							exception = RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado");
							RedCLSMerchantConfigurationManager manager = new RedCLSMerchantConfigurationManager();
							signDone = true;
							// Notifying before onFail is harmless here. The waiter cannot wake until this
							// block exits, so onFail finishes first.
							signLock.notify();
							manager.onFail(exception);
						}
					}
				}
			});
			while (!signDone) {
				try {
					signLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			return signature;
		}
	}

	private static final Object ackLock = new Object();
	private static String ackCipher;
	private static boolean ackDone;
	private static String otp;

	public static String getOTP() { return otp; }

	public static void setOTP(String value) { otp = value; }

	/**
	 * Has the white box cipher the access request's code with the one-time key, and builds the
	 * ACK of the activation from it; a white-box failure goes to listenerLogin.onFail.
	 */
	public static RedCLSLoginTransPetAckData signACKMessage(WhiteBoxManager wbm, final ListenerLoginTrans listenerLogin) {
		LTPreferences mPrefs = LTPreferences.getInstance(RedCLSMerchantConfigurationManager.context);
		synchronized (ackLock) {
			ackCipher = null;
			ackDone = false;
			wbm.asyncCall(new WBMListener() {
				@Override
				public void done(final NativeOutput nativeOutput) {
					synchronized (ackLock) {
						// A null message with status 0 is still passed on.
						if (nativeOutput != null && nativeOutput.getStatus() == 0) {
							ackCipher = nativeOutput.getMsg();
							ackDone = true;
							ackLock.notify();
						}
						else {
							exception = RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado");
							// onFail runs inside the lock, so the waiter cannot resume until the listener
							// returns.
							listenerLogin.onFail(exception);
							ackDone = true;
							ackLock.notify();
						}
					}
				}
			}, "cipherACK", otp);
			while (!ackDone) {
				try {
					ackLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		RedCLSLoginTransPetAckData ack = new RedCLSLoginTransPetAckData();
		ack.setCodCifrado(ackCipher);
		ack.setIdSolicitud(mPrefs.getCS() != null && mPrefs.getCS().matches("\\d+") ? Integer.parseInt(mPrefs.getCS()) : 0);
		ack.setTimestamp(System.currentTimeMillis());
		return ack;
	}

	private static class DisableLT implements Serializable{
		
		private static final long serialVersionUID = -5372127782678748747L;

		/** Time of the petition. */
		private long timestamp;
		
		/**
		 * Despite its name, exitState is the petition time in milliseconds.
		 */
		DisableLT(long exitState){
			setTimestamp(exitState);
		}
		
		/**
		 * @param timestamp.
		 */
		private void setTimestamp(long timestamp){
			this.timestamp = timestamp;
		}

		/**
		 * @return the signed petition as JSON
		 */
		public String getPetition() {
			// Preferences are reached through the static configuration context, so it must be set
			// before building the petition, as disableLoginTrans does.
			LTPreferences mPrefs = LTPreferences.getInstance(RedCLSMerchantConfigurationManager.context);
			String message = "";
			String signMessage = "";
			
			Gson g = new Gson();
			// Gson writes only the instance field, since serialVersionUID is static; a timestamp
			// of 1234 gives {"timestamp":1234}.
			message = g.toJson(this);
			
			try {
				// A signing failure is only logged, and the petition is still built with the empty
				// initial signature.
				signMessage = CifradoUtil.firmaDatosHMAC(message, mPrefs.getCipher());
			} catch (Exception e) {
				Log.e("Exception generating sign", "cannot generate sign");
			}
		
			PetitionData petition = new PetitionData();
			petition.setMensaje(message);
			petition.setFirma(signMessage);
			
			// The envelope carries the message JSON as a string plus its HMAC, signed with the
			// cipher from preferences.
			return g.toJson(petition);
		}

		/**
		 * @return The timestamp of when the disableLT happened
		 */
		public long getTimestamp() {
			return timestamp;
		}
	}

}
