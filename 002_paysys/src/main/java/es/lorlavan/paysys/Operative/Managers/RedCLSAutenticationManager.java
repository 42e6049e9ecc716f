/*
 * Runs the two JSON calls of terminal login, each with the fixed commerce id ECI, the terminal id
 * and a timestamp. identificacionTerminal posts to the challenge URL and maps the reply straight
 * into a RedCLSIdentificacionTerminalResponse. firmaDesafio adds a SHA-256 signature over those
 * fields, the system type and the merchant key, then posts to the initialisation URL. On a success
 * code, parseLoginResponse builds a RedCLSTerminalData and wraps it in a RedCLSLoginSsmResponse.
 * Null replies and JSON errors come back as responses carrying an error code rather than as thrown
 * exceptions.
 */
package es.lorlavan.paysys.Operative.Managers;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConstantes;
import es.lorlavan.paysys.Utils.RedCLSCurrencyUtils;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSAutenticationManager {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private RedCLSAutenticationManager()
    {

    }

    /**
     * Only comercio and datosTerminal are required: a missing one throws JSONException, which
     * becomes error 27 with empty text. Every other key falls back to null, an empty string or,
     * for codMoneda, the euro code. A codMoneda that is not a number throws NumberFormatException,
     * which is not caught here.
     */
    private static RedCLSLoginSsmResponse parseLoginResponse(JSONObject response, String idTerminal, String merchantKey) {
        RedCLSLoginSsmResponse loginResponse;

        try {
            JSONObject terminalData = response.getJSONObject("datosTerminal");

            List<String> methodList = new ArrayList<>();
            methodList.add(RedCLSConstantes.SERVICE_TPV);

            // The reply's idTerminal fills two arguments and merchantKey fills two more, while the
            // method list holds only SERVICE_TPV.
            RedCLSTerminalData redCLSTerminalData = new RedCLSTerminalData(
                    response.getString("comercio"),
                    terminalData.has("modeloDispositivo") ? terminalData.getString("modeloDispositivo") : null,
                    null, null,
                    terminalData.has("codMoneda") ? Integer.parseInt(terminalData.getString("codMoneda")) : RedCLSCurrencyUtils.CURRENCY_EURO,
                    terminalData.has("tipoTpv") ? terminalData.getString("tipoTpv") : "",
                    terminalData.has("tipoDispositivo") ? terminalData.getString("tipoDispositivo") : null,
                    terminalData.has("idTerminal") ? terminalData.getString("idTerminal") : null,
                    methodList,
                    terminalData.has("idTerminal") ? terminalData.getString("idTerminal") : null,
                    response.has("terminal") ? response.getString("terminal") : null,
                    null,
                    response.has("nombreComercio") ? response.getString("nombreComercio") : "",
                    2,
                    terminalData.has("entidad") ? terminalData.getString("entidad") : "",
                    merchantKey,
                    terminalData.has("moneda") ? terminalData.getString("moneda") : null,
                    null,
                    null,
                    null,
                    merchantKey
            );
            // firmaUnica is set to "1" whatever the reply contains.
            redCLSTerminalData.setFirmaUnica("1");
            redCLSTerminalData.c(idTerminal);

            loginResponse = new RedCLSLoginSsmResponse(redCLSTerminalData, merchantKey);
        } catch (JSONException e) {
            RedCLSProcesoErroneoException internalException = RedCLSErrorCodes.getExceptionFromCode(27, "");
            loginResponse = new RedCLSLoginSsmResponse(internalException);
        }
        return loginResponse;
    }

    public static RedCLSLoginSsmResponse firmaDesafio(final String idTerminal, final String merchantKey, final int tipoSistema) {
        JSONObject jsonRequestData;
        JSONObject response = null;

        // Device local time, formatted as eight date digits, a space and six time digits. The same
        // string is both sent and signed, so both must come from this one value.
        String fecha = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(new Date());

        Map<String, Object> requestParameters = new LinkedHashMap<>();
        requestParameters.put("idComercio", "ECI");
        requestParameters.put("idTerminal", idTerminal);
        String firma = null;
        requestParameters.put("tipoFirma", "" + tipoSistema);
        requestParameters.put("timestamp", fecha);
        try {
            // Uppercase hex SHA-256 of the fields joined with no separator, in the order: commerce
            // id, terminal id, system type, timestamp, merchant key. If hashing fails, firma stays
            // null and the request is still sent.
            firma = CifradoUtil.sha256("ECI" + idTerminal + tipoSistema + fecha + merchantKey).toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            Log.e("Cannot calculate sign", "sha256 no calculated");
        }
        requestParameters.put("firma", firma);
        jsonRequestData = new JSONObject(requestParameters);
        Log.d("peticion Validar firma", jsonRequestData.toString());
        Logger.writeToFile("peticion firmaDesafio: " + jsonRequestData.toString());
        // A null reply is mapped to error 24 below.
        response = RedCLSHttpPetition.sendJsonString(RedCLSEndpointUrls.getInicializationUrl(), jsonRequestData.toString());
        RedCLSLoginSsmResponse loginResponse;

        if (response != null) {
            Log.d("respuesta firmaDesafio", response.toString());
            Logger.writeToFile("respuesta FirmaDesafio: " + response.toString());

            try {
                // Success needs responseCode equal to TPVPC200, ignoring case. Any other code
                // gives error 27 with the server's responseDescription; if that key is missing,
                // getString throws and the catch gives error 24 instead.
                if (response.has("responseCode") && response.getString("responseCode").equalsIgnoreCase("TPVPC200")) {
                    loginResponse = parseLoginResponse(response, idTerminal, merchantKey);
                } else {
                    RedCLSProcesoErroneoException internalException = RedCLSErrorCodes.getExceptionFromCode(27, response.getString("responseDescription"));
                    loginResponse = new RedCLSLoginSsmResponse(internalException);
                }
            } catch (JSONException e) {
                RedCLSProcesoErroneoException internalException = RedCLSErrorCodes.getExceptionFromCode(24, "");
                loginResponse = new RedCLSLoginSsmResponse(internalException);
            }
        } else {
            Logger.writeToFile("ERROR: La respuesta del servidor contiene un error");
            RedCLSProcesoErroneoException internalException = RedCLSErrorCodes.getExceptionFromCode(24, "");
            loginResponse = new RedCLSLoginSsmResponse(internalException);
        }
        return loginResponse;
    }

    public static RedCLSIdentificacionTerminalResponse identificacionTerminal(final String idTerminal) {
        RedCLSIdentificacionTerminalResponse identificacionTerminalResponse;
        JSONObject jsonRequestData;
        JSONObject response;

        String fecha = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(new Date());

        // Unlike firmaDesafio, this request carries no signature and no system type.
        Map<String, Object> requestParameters = new LinkedHashMap<>();
        requestParameters.put("idComercio", "ECI");
        requestParameters.put("idTerminal", idTerminal);
        requestParameters.put("timestamp", fecha);

        jsonRequestData = new JSONObject(requestParameters);
        Log.e("peticion Genera Desafio", jsonRequestData.toString());
        Logger.writeToFile("peticion Genera Desafio: " + jsonRequestData.toString());
        response = RedCLSHttpPetition.sendJsonString(RedCLSEndpointUrls.getChallengeUrl(), jsonRequestData.toString());

        if (response != null) {
            Log.d("respuesta genera Desafio", response.toString());
            Logger.writeToFile("respuesta Genera Desafio: " + response.toString());
            Gson gson = new Gson();
            // Gson fills the response fields whose names match JSON keys, and fields with no
            // matching key keep their defaults. The reply code is not checked here, so a server
            // error also comes back through this path.
            identificacionTerminalResponse = gson.fromJson(response.toString(), RedCLSIdentificacionTerminalResponse.class);
        } else {
            Logger.writeToFile("ERROR: No se ha podido recuperar el desafio generado");
            // A null reply yields a locally built response with code "1008" and this message, so
            // callers get the same type in both cases.
            identificacionTerminalResponse = new RedCLSIdentificacionTerminalResponse("1008", "ERROR: No se ha podido recuperar el desafio generado", null);
        }
        return identificacionTerminalResponse;
    }

}
