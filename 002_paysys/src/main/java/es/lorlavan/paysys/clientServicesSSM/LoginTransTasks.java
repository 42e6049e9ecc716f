/*
 * Runs the transparent-login handshake: an acknowledgement, then a session request, then an
 * encrypted login whose decrypted reply is stored in LTPreferences. sendACK chains into
 * sendSesion, which saves the session id and header and then calls sendLogin, which reads them
 * back. Each step reports through ListenerLoginTrans, with onReceiveResponse on success or onFail
 * with an exception from RedCLSErrorCodes, built from the server code or from code 1008. The last
 * exception built is kept in a static field that all methods share.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginEncriptedResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;
import es.lorlavan.paysys.logger.Logger;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTransTasks {

    /**
     * Last failure built by any method here; the fallback at the end of sendLogin wraps whatever
     * this holds at that moment.
     */
    private static RedCLSProcesoErroneoException exception;

    private LoginTransTasks() {}

    /**
     * Only a server code of 0 moves on to the session and login steps; any other code reports
     * failure and stops the chain.
     */
    static void sendACK(Context context, RedCLSLoginTransPetAckData data, ListenerLoginTrans trans) {
        ResponseData responseData = RedCLSMainClientService.sendACK(context, data);
        if (responseData.getCode() == 0) {
            sendSesion(context, trans);
        } else {
            exception = RedCLSErrorCodes.getExceptionFromCode(responseData.getCode(), responseData.getDesc());
            trans.onFail(exception);
        }

    }

    /**
     * A single request: code 0 only fires onReceiveResponse, and nothing is returned to the caller
     * in either case.
     */
    public static void sendDeviceActivation(Context context, RedCLSLoginTransDeviceActivationData data, ListenerLoginTrans trans) {
        Logger.writeToFile("petición activación dispositivo");
        RedCLSLoginTransDeviceActivationResponse response = RedCLSEnrollmentLibrary.peticionDeviceActivation(context, data, trans);
        if (response.getCode() == 0) {
            Logger.writeToFile("Activación dispositivo correcta");
            trans.onReceiveResponse();
        } else {
            Logger.writeToFile("Activación dispositivo errónea");
            exception = RedCLSErrorCodes.getExceptionFromCode(response.getCode(), response.getDesc());
            trans.onFail(exception);
        }
    }

    /**
     * Two paths. With no stored cipher, it rebuilds the response from JSON cached in the
     * "LoginTrans" shared preferences. With a cipher, it sends a timestamped login request and
     * decrypts the reply. Every failure calls onFail and also returns a response that wraps the
     * exception.
     */
    private static RedCLSLoginTransLoginResponse sendLogin(Context context, ListenerLoginTrans trans) {
        RedCLSLoginTransLoginResponse response;
        LTPreferences preferences = LTPreferences.getInstance(context);
        Logger.writeToFile("Petición sendLogin");
        // Without a cipher there is nothing to decrypt with, so only a previously cached login
        // response can be used.
        if (preferences.getCipher() == null) {
            SharedPreferences shared = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
            String prueba = shared.getString("RedCLSLoginTransLoginResponse", null);
            if (prueba != null) {
                try {
                    JSONObject json = new JSONObject(prueba);
                    response = new RedCLSLoginTransLoginResponse(json, context);
                } catch (JSONException e) {
                    exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
                    Logger.writeToFile("Respuesta login sin credenciales errónea");
                    trans.onFail(exception);
                    // onFail has already fired; the returned response carries the same exception.
                    response = new RedCLSLoginTransLoginResponse(context, exception);
                }
                return response;
            }
            // No cached response either: this falls through to the fallback response at the end of
            // the method.
            exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
            Logger.writeToFile("Respuesta login sin credenciales errónea");
            trans.onFail(exception);
        } else {
            RedCLSLoginTransLoginData data = new RedCLSLoginTransLoginData();
            data.setIdTerm(preferences.getIDTerm());
            // The timestamp is in milliseconds since the epoch.
            data.setTimestamp(System.currentTimeMillis());
            try {
                String sesion = preferences.getSesion();
                // Sent with the manager's static context rather than the context argument.
                RedCLSLoginTransLoginEncriptedResponse respuesta = RedCLSEnrollmentLibrary.sendLogin(RedCLSMerchantConfigurationManager.context, data, sesion, trans);
                // A null response fails in requireNonNull and is handled by the catch below
                if (respuesta == null || respuesta.getEncriptedMessage() != null) {
                    // Decryption uses the stored sign and the SHA-256 of the session id that
                    // sendSesion saved.
                    String descifrado = CifradoUtil.decryptMobileMessage(Objects.requireNonNull(respuesta).getEncriptedMessage(), preferences.getSign(), CifradoUtil.sha256(sesion));

                    if (descifrado != null) {
                        Log.d("mensaje descifrado", "" + descifrado.length());
                        JSONObject json = new JSONObject(descifrado);
                        response = new RedCLSLoginTransLoginResponse(json, context);
                        response.setJsession(preferences.getSesionHeader());
                        // The plaintext is cached and the control digit reset to 0 before the code
                        // is checked, so a reply with a nonzero code still replaces the cached
                        // response.
                        preferences.saveLTResponse(descifrado);
                        preferences.saveControlDigit(0);

                        if (response.getCode() == 0) {
                            Logger.writeToFile("Login sin credenciales activado correctamente");
                            // CODIGO_ACTIVADO is the state value that RedCLSChangePassSsmData
                            // tests for when it chooses HMAC signing.
                            preferences.saveLTState(LoginTransState.CODIGO_ACTIVADO.ordinal());
                            trans.onReceiveResponse();
                            return response;
                        } else {
                            Logger.writeToFile("Respuesta login sin credenciales errónea");
                            exception = RedCLSErrorCodes.getExceptionFromCode(response.getCode(), response.getDesc());
                            trans.onFail(exception);
                            response = new RedCLSLoginTransLoginResponse(context, exception);
                            return response;
                        }
                    } else {
                        exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
                        Logger.writeToFile("Respuesta login sin credenciales errónea");
                        trans.onFail(exception);
                        response = new RedCLSLoginTransLoginResponse(context, exception);
                        return response;
                    }
                }
                // Reached when the encrypted message is null. This branch does not return here and
                // ends at the fallback response below.
                Logger.writeToFile("Respuesta login sin credenciales errónea");
                exception = RedCLSErrorCodes.getExceptionFromCode(1008, "La respuesta del servidor contiene un error");
                trans.onFail(exception);

            } catch (Exception e) {
                Logger.writeToFile("Respuesta login sin credenciales errónea");
                exception = RedCLSErrorCodes.getExceptionFromCode(1008, "Petición no válida");
                trans.onFail(exception);
                response = new RedCLSLoginTransLoginResponse(context, exception);
                return response;
            }
        }

        // Reached only from the two paths that have already called onFail, so this just wraps the
        // shared exception.
        response = new RedCLSLoginTransLoginResponse(context, exception);
        return response;
    }

    /**
     * Returns sendLogin's response when the session code is 0; otherwise it returns a response
     * that wraps the session error.
     */
    public static RedCLSLoginTransLoginResponse sendSesion(Context context, ListenerLoginTrans trans) {
        RedCLSLoginTransLoginResponse response;
        SessionResponse session = RedCLSMainClientService.sendIDSession(context);
        LTPreferences preferences = LTPreferences.getInstance(context);
        // The session id and header are stored before the code is checked, so a failed reply still
        // replaces the stored values.
        preferences.saveSession(session.getSession());
        preferences.saveSessionHeader(session.getHeaderSession());

        if (session.getCode() == 0) {
            response = sendLogin(context, trans);
        } else {
            exception = RedCLSErrorCodes.getExceptionFromCode(session.getCode(), session.getDesc());
            trans.onFail(exception);
            response = new RedCLSLoginTransLoginResponse(context, exception);
        }
        return response;
    }



}
