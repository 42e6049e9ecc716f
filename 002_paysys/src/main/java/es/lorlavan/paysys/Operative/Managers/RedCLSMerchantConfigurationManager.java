package es.lorlavan.paysys.Operative.Managers;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.ListenerLoginTrans;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.LoginTransTasks;
import es.lorlavan.paysys.clientServicesSSM.RedCLSChangePassSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginTransAutoLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransAutologinResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetNuevoTerminal;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.logger.Logger;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     Provides the functions to configure the merchant: login, password handling and transparent login.
 * </p>
 *
 */
public class RedCLSMerchantConfigurationManager {

    protected static final String TAG = "RedCLSMerchantConfigurationManager";
    /**
     * The context is shared by every call. Each entry point overwrites it, and the listener
     * callbacks use whichever context was stored last.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private static LTPreferences ltPreferences;
    public static String activationCode;

    /**
     * This function adds a new Terminal
     * @param context Application context to get resources if needed
     * @param addLTData RedCLSLoginTransPetNuevoTerminal with the DATA to activate the new terminal
     * @return ResponseData with the result of the action
     */
    public static ResponseData addTerminal(Context context, RedCLSLoginTransPetNuevoTerminal addLTData){
        RedCLSMerchantConfigurationManager.context = context;
        initPreferences(context);
        //Establecer ID del dispositivo
        addLTData.setIdTerm(ltPreferences.getIDTerm());

        ResponseData resp = RedCLSEnrollmentLibrary.addTerminal(context,addLTData);

        return resp;

    }

    /**
     * <p>
     *     Performs an automatic login with the given petition and activates the device
     *     with the activation code received in the response.
     * </p>
     *
     * @param context android.content.Context Application context to get resources if needed
     * @param data RedCLSLoginTransAutoLoginData with the petition
     * @return RedCLSLoginTransLoginResponse with the result of the action
     */
    public static RedCLSLoginTransLoginResponse autoLogin(Context context, RedCLSLoginTransAutoLoginData data){
        RedCLSMerchantConfigurationManager.context = context;
        initPreferences(context);
        String msjOK="";
        RedCLSLoginTransLoginResponse resp = null;
        RedCLSLoginTransAutologinResponse responseAL = null;
        String peticion = data.getPetition();
        Log.d("peticion auto Login", peticion);
        Logger.writeToFile("Petición autoLogin:" + peticion );
        HttpResponse response;
        RedCLSProcesoErroneoException ex;

        try {
            // Connection failures return early: an unreachable server gives code 1010, and no
            // connection gives 1004.
            response = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/autoLogin",
                    "datoEntrada", peticion, null);
        } catch (RedCLSServerInaccesibleException e) {
            responseAL = new RedCLSLoginTransAutologinResponse();
            Logger.writeToFile("Respuesta autoLogin errónea: " + 1010);
            responseAL.setCode(1010);
            responseAL.setDesc("ERROR: Inaccesible server");
            ex = new RedCLSProcesoErroneoException("Se ha producido un error en la comunicación con el webservice", 1010);
            return new RedCLSLoginTransLoginResponse(context,ex);

        } catch (RedCLSNoConnectionException e) {
            responseAL = new RedCLSLoginTransAutologinResponse();
            Logger.writeToFile("Respuesta autoLogin errónea: " + 1004);
            responseAL.setCode(1004);
            responseAL.setDesc("ERROR: No Connection");
            ex = new RedCLSProcesoErroneoException("No se detecta conexión a internet", 1004);
            return new RedCLSLoginTransLoginResponse(context,ex);
        }

        es.lorlavan.paysys.clientServicesSSM.ResponseData resLogin = new es.lorlavan.paysys.clientServicesSSM.ResponseData();
        JSONObject jobject = RedCLSJSONParser.proccessComonResponse(response, resLogin);
        Log.d("respuesta autologin", ""+jobject);

        // Only HTTP 200 is parsed. Any other status becomes error code 41, with the status in its
        // description.
        if(resLogin.getRespuestaHttp() == HttpsURLConnection.HTTP_OK){

            Gson gson = new Gson();
            // The server wraps the autologin response as a JSON string inside the message field of
            // PetitionData, so it is parsed twice.
            PetitionData pResponse = gson.fromJson(jobject.toString(), PetitionData.class);
            responseAL  = gson.fromJson(pResponse.getMensaje(),RedCLSLoginTransAutologinResponse.class);

            // Code 0 means success. Any other code is returned as an error carrying the server's
            // code and description.
            if(responseAL.getCode() == 0){
                msjOK = data.getMSG(context,responseAL.getDatosActivacion().getCodAct());
                // This saves the ordinal, which getCurrentLoginTransState reads back through case
                // 1. It must run before setActivationCode below, which returns error 1056 unless
                // the stored state is SOLICITUD_ENVIADA.
                ltPreferences.saveLTState(LoginTransState.SOLICITUD_ENVIADA.ordinal());
                RedCLSLoginTransSolicitudAccesoData datatemp = new RedCLSLoginTransSolicitudAccesoData(context);
                datatemp.setFuc(responseAL.getDatosActivacion().getFuc());
                // The terminal arrives as text, and a non-numeric value throws
                // NumberFormatException out of autoLogin.
                datatemp.setTerminal(Integer.parseInt(responseAL.getDatosActivacion().getTerminal()));
                datatemp.setTipo(responseAL.getDatosActivacion().getTipo());
                RedCLSLoginTransSolicitudAccesoResponse temp = new RedCLSLoginTransSolicitudAccesoResponse();
                temp.setCodSolicitud(""+responseAL.getDatosActivacion().getIdSolicitud());
                Logger.writeToFile("saveSAData autologin "+datatemp.toString()+" - "+gson.toJson(datatemp));
                // setActivationCode rebuilds the device activation from this saved request data
                // and the request code saved next, so both must be stored before that call.
                ltPreferences.saveSAData(gson.toJson(datatemp));
                ltPreferences.saveCS(temp.getCodSolicitud());
                //ahora llamar a set activationcode
                resp = setActivationCode(msjOK, context);
                // An absent session header becomes an empty string.
                resp.setJsession(ltPreferences.getSesionHeader()!=null?ltPreferences.getSesionHeader():"");
                Logger.writeToFile("Respuesta autoLogin: " + resp.toString());
            }else{
                Logger.writeToFile("Respuesta autoLogin errónea: " + responseAL.getCode());
                ex = new RedCLSProcesoErroneoException(responseAL.getDesc(), responseAL.getCode());
                resp = new RedCLSLoginTransLoginResponse(context,ex);
            }
        }else{
            responseAL = new RedCLSLoginTransAutologinResponse();
            Logger.writeToFile("Respuesta autoLogin errónea: " + 41);
            responseAL.setCode(41);
            responseAL.setDesc("ERROR: HTTP Error CODE:"+resLogin.getRespuestaHttp());
            ex = new RedCLSProcesoErroneoException("ERROR: HTTP Error CODE:"+resLogin.getRespuestaHttp(), 41);
            resp = new RedCLSLoginTransLoginResponse(context,ex);
        }
        return resp;
    }

    private static void initPreferences(Context context) {
        // The preferences instance is created only once, so contexts passed on later calls do not
        // replace it.
        if (ltPreferences == null) {
            ltPreferences = LTPreferences.getInstance(context);
        }
    }


    /**
     * <p>
     *     This functions allows a comerce to change it current password of the web service.
     *     Needs to access a backend service to provide the new key or a previous key.
     *     Important! The identifier and its password are in plain text, if they will be provided by parameter please
     *     assure that they are in a secure ciphered storage.
     * </p>
     *
     * @param data RedCLSChangePassData with dam
     * @return RedCLSChangePassSsmResponse with the result of the action
     */
    public static RedCLSChangePassSsmResponse changePass(RedCLSChangePassData data){
        return RedCLSEnrollmentLibrary.changePassWithSSM(data);
    }

    /**
     *
     * Deactivates the transparent login
     *
     * @param context application context
     */
    public static void disableLoginTrans(Context context){RedCLSEnrollmentLibrary.disableLoginTrans(context);}


    /**
     * Return String with code for activation with login trans
     * @return the activation code
     */
    public static String getActivationCode(){return activationCode;}

    /**
     * Maps the stored login-transparent state number to LoginTransState. The numbers must match
     * the ordinals written by autoLogin.
     */
    public static LoginTransState getCurrentLoginTransState(Context context){
        LoginTransState state;
        RedCLSMerchantConfigurationManager.context = context;
        initPreferences(context);
        // Stored values other than 1 or 2, including 0, map to NO_DISPONIBLE.
        switch (ltPreferences.getLTState()) {
            case 0:
                state = LoginTransState.NO_DISPONIBLE;
                break;
            case 1:
                state = LoginTransState.SOLICITUD_ENVIADA;
                break;
            case 2:
                state = LoginTransState.CODIGO_ACTIVADO;
                break;
            default:
                state = LoginTransState.NO_DISPONIBLE;
                break;
        }
        return state;
    }

    /**
     * This function logs in the user with the given data
     * @param data RedCLSLoginData with dam
     * @return RedCLSLoginSsmResponse with the result of the action
     */
    public static RedCLSLoginSsmResponse login(RedCLSLoginData data){
        return RedCLSEnrollmentLibrary.loginWithSSM(data);
    }

    /**
     * This function logs in the user in demo mode
     *
     * @return RedCLSLoginSsmResponse with the result of the action
     */
    public static RedCLSLoginSsmResponse loginDemo(){
        return RedCLSEnrollmentLibrary.loginWithSSMDemo();
    }


    /**
     *
     * This function performs a login without user credentials
     * @param context Android context to access needed resources
     * @return RedCLSLoginTransLoginResponse with the result of the action
     *
     */
    public static RedCLSLoginTransLoginResponse loginWithoutUser(Context context){
        RedCLSLoginTransLoginResponse resp;
        try{
            Logger.writeToFile("Peticion loginWithoutUser");
            resp = LoginTransTasks.sendSesion(context, new ListenerLoginTrans() {
                @Override
                public void onReceiveResponse() {
                    Logger.writeToFile("loginWithoutUser realizado correctamente");
                    // A successful login without user clears all stored preferences, including the
                    // login-transparent state. If they were never loaded here, nothing is cleared.
                    if(ltPreferences!=null)ltPreferences.clear();

                }

                @Override
                public void onFail(RedCLSProcesoErroneoException error) {
                    initPreferences(RedCLSMerchantConfigurationManager.context);
                    Logger.writeToFile("Respuesta login sin credenciales errónea: "+error.getErrorCode()+" "+error.getMsgReturn());
                }
            });
        }catch(Exception e){
            resp = new RedCLSLoginTransLoginResponse(context,
                        RedCLSErrorCodes.getExceptionFromCode(1056,
                                "No se ha realizado una solicitud de acceso o esta ha sido erronea")
                );
        }
        return resp;

    }


    /**
     * Requests a password reminder for the given user.
     *
     * @param context application context
     * @param idComercio user whose password is requested
     * @return true if the request succeeded
     */
    public static boolean recordarPassword(Context context, String idComercio) {
        RedCLSMerchantConfigurationManager.context = context;
        boolean resp;
        try{
            RedCLSiTPVPCConection tpvpc = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getRecordarPasswordUrl(), RedCLSEndpointUrls.getNamespaceUrl().toString());
            // idComercio is inserted verbatim into the JSON text.
            String jsonRecPass = "{\"data\":{\"usuario\":\"" + idComercio + "\"}}";
            Log.d("peticion recordar pass", jsonRecPass);
            resp = tpvpc.peticionTPVPCRecordarDatos(RedCLSEndpointUrls.getRecordarPasswordUrl(), jsonRecPass);
        }catch(RedCLSProcesoErroneoException e){
            // Only RedCLSProcesoErroneoException becomes false; other exceptions propagate.
            resp = false;
            Log.e(TAG,e.getMsgReturn());
        }
        return resp;
    }

    /**
     * Activates this device with the given code, using the access request data saved by
     * solicitudAcceso or autoLogin.
     */
    public static RedCLSLoginTransLoginResponse setActivationCode(String deviceCode,Context context){
        RedCLSMerchantConfigurationManager.context = context;
        initPreferences(context);

        String sa = ltPreferences.getSAData();
        Gson gson = new Gson();

        // Only a request already sent (stored state 1) can be activated; any other state returns
        // error 1056.
        if(getCurrentLoginTransState(context) == LoginTransState.SOLICITUD_ENVIADA){
                    // deviceCode must not be null. Surrounding whitespace is dropped before it is
                    // kept as the value returned by getActivationCode.
                    activationCode = deviceCode.trim();
                    RedCLSLoginTransSolicitudAccesoData data = gson.fromJson(sa, RedCLSLoginTransSolicitudAccesoData.class);
                    RedCLSLoginTransDeviceActivationData temp = new RedCLSLoginTransDeviceActivationData();
                    temp.setFuc(data.getFuc());
                    temp.setTerminal(data.getTerminal());
                    temp.setTipo(data.getTipo());
                    temp.setIdDisp(data.getIdDisp());
                    temp.setSo(data.getSO());
                    temp.setBundle(data.getBundle());
                    temp.setVersionLib(data.getVersionLib());
                    temp.setVersionApp(data.getVersionApp());
                    // The stored request code must be a numeric string, or Long.parseLong throws.
                    temp.setIdSolicitud(Long.parseLong(ltPreferences.getCS()));
                    temp.setTimestamp((System.currentTimeMillis()));
                    LoginTransTasks.sendDeviceActivation(context, temp, new ListenerLoginTrans() {
                        @Override
                        public void onReceiveResponse() { }

                        @Override
                        public void onFail(RedCLSProcesoErroneoException error) {
                            initPreferences(RedCLSMerchantConfigurationManager.context);
                            String ltresp = new RedCLSLoginTransLoginResponse(RedCLSMerchantConfigurationManager.context,error)
                                    .getJSonFronDataError().toString();
                            ltPreferences.saveLTResponse(ltresp);
                        }
                    });
            // The result is read from stored preferences, not from the return of
            // sendDeviceActivation; onFail writes the error JSON there. Text that is not valid
            // JSON falls through to the 1056 error below.
            String ltresp = ltPreferences.getLtresponse();
            JSONObject json = null;
            try {
                json = new JSONObject(ltresp);
                return new RedCLSLoginTransLoginResponse(json,context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new RedCLSLoginTransLoginResponse(context,
                RedCLSErrorCodes.getExceptionFromCode(
                        1056,
                        "No se ha realizado una solicitud de acceso o esta ha sido erronea"));



    }

    /**
     *
     * This function allows to send a request to gain access to the functionality in the
     * Login transparent mode.
     * Send all dam needed in the DTO about the comercce
     * @param data RedCLSLoginTransSolicitudAccesoData with the actions to gain access the mode
     * @param context application Context needed
     * @return RedCLSLoginTransSolicitudAccesoResponse: dto with the action done
     */
    public static RedCLSLoginTransSolicitudAccesoResponse solicitudAcceso(Context context, RedCLSLoginTransSolicitudAccesoData data){
        RedCLSMerchantConfigurationManager.context = context;
        RedCLSLoginTransSolicitudAccesoResponse response = RedCLSEnrollmentLibrary.solicitudAccesoSSM(context, data);

        // Saving happens after the request, and its failures are only logged, so the server
        // response is still returned. A null response also ends up in this catch.
        try{
            initPreferences(context);
            Gson gson = new Gson();
            String saData = gson.toJson(data);
            Logger.writeToFile("saveSAData solicitudAcceso "+saData+" - "+data.toString());
            ltPreferences.saveSAData(saData);
            ltPreferences.saveCS(response.getCodSolicitud());
        }catch(Exception e){
            Logger.writeToFile("Exception saveSAData solicitudAcceso: "+e.getLocalizedMessage());
        }
        return response;
    }


    /** Keeps a failed login step's error as the stored login-transparent answer. */
    public void onFail(RedCLSProcesoErroneoException error) {
        initPreferences(RedCLSMerchantConfigurationManager.context);
        ltPreferences.saveLTResponse(new RedCLSLoginTransLoginResponse(RedCLSMerchantConfigurationManager.context, error)
                .getJSonFronDataError().toString());
    }
}
