/*
 * Static entry points for virtual-terminal operations. Date-range queries, refunds and PayGold
 * payments first pass validateTerminal and then go through RedCLSOperativeSender.sendOperation.
 * The two Bizum RTP calls instead build a JSON body signed with ApiMacSha256 and post it
 * themselves through postJson. The REST host is chosen from
 * RedCLSConfigurationLibrary.getiEntorno() on every call. Validation, signing and transport
 * failures are written into the returned response objects rather than thrown, except a null URL,
 * which Objects.requireNonNull turns into a NullPointerException.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.util.Log;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.ApiMacSha256;
import es.lorlavan.paysys.Utils.RedCLSConstantes;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.SSLSocketFactoryValidate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSVirtualManager {
    /**
     * Service identifiers that validateTerminal matches by exact string equality against the
     * terminal's service list. peticionPaygold checks the first; the query and refund methods
     * check the second.
     */
    public static final String SERVICE_PAYGOLD = "100301";
    public static final String SERVICE_SMARTSYS  = "100201";
    /**
     * Shared across calls; queryRTP and rtpRestPayment draw an order number from it only when the
     * caller left the order null or empty.
     */
    private static java.util.Random random = new java.util.Random();

    /**
     * Private, so the class is used only through its static methods.
     */
    private RedCLSVirtualManager() {
        super();
    }

    /**
     * Picks the entradaREST endpoint from the configured environment. ENTORNO_DESARROLLO selects
     * the dev host, ENTORNO_INTEGRACION or ENTORNO_CCAL select the test host, and any other value
     * falls to the plain host.
     */
    private static URL getEntradaRestUrl() {
        URL url = null;

        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO) {
                url = new URL("https://dev.payments.example:25443/sis/rest/entradaREST");
            } else if (RedCLSConfigurationLibrary.getiEntorno() != RedCLSConstantes.ENTORNO_INTEGRACION &&
                    RedCLSConfigurationLibrary.getiEntorno() != RedCLSConstantes.ENTORNO_CCAL) {
                url = new URL("https://payments.example/sis/rest/entradaREST");
            } else {
                url = new URL("https://test.payments.example:25443/sis/rest/entradaREST");
            }
        } catch (MalformedURLException e) {
            // On this path url stays null, and rtpRestPayment's Objects.requireNonNull then throws
            // before any request is made.
            Log.w("BizumPetitionTask", "Cannot connect to URL");
        }

        return url;
    }


    /**
     * Método privado que valida el terminal de cara a poder o no realizar según que operativas típicas de las aplicaciones de comercio virtual.
     *
     * @param terminalData Terminal que se va a utilizar
     * @param service Servicio con el que se va a comprobar si tiene o no permiso
     * @param msgResponse Objeto para aportar el razón del error en caso de que el terminal no fuera válido
     * @return true si tenemos permiso, false en caso contrario
     */
    private static boolean validateTerminal(RedCLSTerminalData terminalData, String service, RedCLSGenericOperativeResponse msgResponse) {
        // A null terminalData skips both checks below, so it passes validation and res stays true.
        boolean res = true;
        // El terminal indicado no es del tipo indicado
        if (terminalData != null && terminalData.getType() != 1) {
            // A type other than 1 fails with code 1022 and the service check is not reached; the
            // exception is stored in the caller's response object.
            msgResponse.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1022, "Terminal no válido (Esperado: 1, recibido " + terminalData.getType() + ")"));
            res = false;
        } else if (terminalData != null && !hasServices(terminalData, Collections.singletonList(service))) {
            // A terminal of type 1 that lacks the requested service fails with code 1023, naming
            // the missing service in the message.
            msgResponse.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1023, "El terminal no tiene los permisos necesarios (" + service + ")"));
            res = false;
        }

        return res;
    }

    /**
     * Returns true only if every required service appears in the terminal's list, stopping at the
     * first one missing. For example, a terminal listing only "100201" fails a check for "100301".
     * An empty required list returns true.
     */
    private static boolean hasServices(RedCLSTerminalData terminalData, List<String> towerService) {
        boolean res = true;

        List<String> services = terminalData.getServices();
        for (String service: towerService) {
            boolean found = false;
            for (String str: services) {
                if(str.equals(service)){
                    found = true;
                    break;
                }
            }
            if (!found) {
                res = false;
                break;
            }
        }

        return res;
    }

    /**
     * Posts jsonString and returns one of three results: the decoded Ds_MerchantParameters, the
     * server's errorCode string, or null. Null covers a non-200 status, a reply with neither key,
     * and any caught exception.
     */
    private static String postJson(URL url, String jsonString) {
        String result = null;
        HttpsURLConnection con = null;

        try {
            con = (HttpsURLConnection) url.openConnection();
            con.setAllowUserInteraction(false);
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestMethod("POST");
            // Applies SSLSocketFactoryValidate, built from this connection, before the body is
            // written and the connection opened.
            con.setSSLSocketFactory(new SSLSocketFactoryValidate(con));
            con.setDoOutput(true);

            // The request body is encoded with the platform default charset, while the reply below
            // is read as ISO-8859-1.
            OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream());
            osw.write(jsonString);
            osw.close();
            con.connect();

            // Only HTTP 200 is read; any other status leaves result null.
            int status = con.getResponseCode();
            if (status == HttpsURLConnection.HTTP_OK) {
                InputStream caInput = con.getInputStream();
                // The reader uses an 8-character buffer. Each line gets a trailing newline, so the
                // logged text ends with one even when the reply did not.
                BufferedReader input = new BufferedReader(new InputStreamReader(caInput, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = input.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                caInput.close();

                result = sb.toString();
                es.lorlavan.paysys.Utils.Log.d("result peticion bizum", result);
                JSONObject jsonObject = new JSONObject(result);

                // Ds_MerchantParameters wins when both keys are present; its value is decoded by
                // ApiMacSha256 before being returned.
                if (jsonObject.has("Ds_MerchantParameters")) {
                    String merchantParams = jsonObject.getString("Ds_MerchantParameters");
                    String jsonDecode = new ApiMacSha256().decodeMerchantParameters(merchantParams);

                    result = jsonDecode;
                } else if (jsonObject.has("errorCode")) {
                    result = jsonObject.getString("errorCode");
                } else {
                    result = null;
                }
            }
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException | JSONException e) {
            // Network, TLS setup and JSON parse failures all collapse to null, so callers cannot
            // tell them apart from an empty reply.
            es.lorlavan.paysys.Utils.Log.w("Error peticion bizum","se ha generado una excepcion: " + e.getLocalizedMessage());
            result = null;
        } finally {
            if (con != null) {
                // Runs on every path, including exceptions, so the connection is released whenever
                // it was opened.
                con.disconnect();
            }
        }

        return result;
    }

    /**
     * Same environment selection as getEntradaRestUrl, but for the checkRtpUsuario path.
     */
    private static URL getRtpUrl() {
        URL url = null;

        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO) {
                url = new URL("https://dev.payments.example:25443/sis/rest/RTP/checkRtpUsuario");
            } else if (RedCLSConfigurationLibrary.getiEntorno() != RedCLSConstantes.ENTORNO_INTEGRACION &&
                    RedCLSConfigurationLibrary.getiEntorno() != RedCLSConstantes.ENTORNO_CCAL) {
                url = new URL("https://payments.example/sis/rest/RTP/checkRtpUsuario");
            } else {
                url = new URL("https://test.payments.example:25443/sis/rest/RTP/checkRtpUsuario");
            }
        } catch (MalformedURLException e) {
            es.lorlavan.paysys.Utils.Log.w("BizumPetitionTask", "Cannot connect to URL");
        }

        return url;
    }

    /**
     * Método para realizar la consultaFechaTPV.
     * <p>Permite realizar consultas dentro de un rango de fechas de las operaciones en una terminal. El rango de fechas máximo es de 15 días.
     * </p>
     *
     * @param ctx el contexto de ejecuci&oacute;n
     * @param operativeData los datos de entrada
     * @return RedCLSDateVirtualQueryResponse con los datos de respuesta del terminal.
     */
    public static RedCLSDateVirtualQueryResponse peticionConsultaFechaTPV_Virtual(Context ctx, RedCLSVirtualQueryData operativeData){
        // Kept as the result if validation fails, carrying the exception filled in by
        // validateTerminal.
        RedCLSDateVirtualQueryResponse response = new RedCLSDateVirtualQueryResponse();

        if (!RedCLSVirtualManager.validateTerminal(operativeData.getTerminalData(), SERVICE_SMARTSYS, response)) {
            Log.i("VirtualPaymentManager", "peticionConsultaFechaTPV_Virtual: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
        } else {
            Log.i("VirtualPaymentManager",  "peticionConsultaFechaTPV_Virtual: La validación de los datos de entrada ha sido correcta");

            long diff = operativeData.getEndDate().getTime() - operativeData.getStartDate().getTime();
        	// Integer division truncates to whole days. Fifteen days and 23 hours gives 15 and is
        	// sent, while sixteen days and one hour gives 16 and is rejected. A start date after
        	// the end date gives a negative value and also passes.
        	long result = diff / 1000 / 60 / 60 / 24 ;
        	if(result > 15){
        		// Rejected locally without contacting the server: fixed response code, status -1
        		// and a KO message.
        		response.setResponse("XML00039");
            	response.setStatus(-1);
            	response.setMsgKO("No es posible realizar una consulta de más de 15 días");
        	}
        	else{
	            // The response is replaced by the object the sender returns, cast back to the type
	            // passed as its third argument.
	            response = (RedCLSDateVirtualQueryResponse) RedCLSOperativeSender.sendOperation(ctx, operativeData, new RedCLSDateVirtualQueryResponse(), 4);
	            Log.i("VirtualPaymentManager", "peticionConsultaFechaTPV_Virtual: petición ha finalizado");
        	}
        }

        return response;
    }

    /**
     * Método para realizar una devolución.
     *
     * @param ctx el contexto de ejecuci&oacute;n
     * @param operativeData los datos de entrada
     * @return RedCLSVirtualPaymentResponse con los datos de respuesta del terminal.
     */
    public static RedCLSVirtualPaymentResponse peticionDevolucionVirtual(Context ctx, RedCLSVirtualRefundData operativeData) {
        RedCLSVirtualPaymentResponse response = new RedCLSVirtualPaymentResponse();

        if (!RedCLSVirtualManager.validateTerminal(operativeData.getTerminalData(), SERVICE_SMARTSYS, response)) {
            // Unlike the other two validated operations, a refund also sets msgKO on validation
            // failure, in addition to the exception filled in by validateTerminal.
            response.setMsgKO("peticionDevolucion: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
            Log.i("VirtualPaymentManager", "peticionDevolucion: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
        } else {
            Log.i("VirtualPaymentManager", "peticionDevolucion: La validación de los datos de entrada ha sido correcta.");

            response = (RedCLSVirtualPaymentResponse) RedCLSOperativeSender.sendOperation(ctx, operativeData, new RedCLSVirtualPaymentResponse(), 8);
            if(response.getStatus() == RedCLSGenericOperativeResponse.OK)
            	Log.i("VirtualPaymentManager", response.getResponse() + "");
            else
            	Log.i("VirtualPaymentManager", response.getMsgKO() + "");

            Log.i("VirtualPaymentManager", "peticionDevolucion: La petición ha finalizado");
        }

        return response;
    }

    /**
     * Método para realizar un pago PayGold.
     *
     * @param ctx el contexto de ejecucion
     * @param operativeData los datos de entrada
     * @return una instancia de RedCLSVirtualPaymentResponse con los datos de respuesta del terminal.
     */
    public static RedCLSVirtualPaymentResponse peticionPaygold(Context ctx, RedCLSVirtualPaymentData operativeData) {
        // Stays false when validation fails, because setCustomerDataAdded is only called on the
        // sending path.
        boolean customerDataAdded = false;
        RedCLSVirtualPaymentResponse response = new RedCLSVirtualPaymentResponse();

        if (!RedCLSVirtualManager.validateTerminal(operativeData.getTerminalData(), SERVICE_PAYGOLD, response)) {
            Log.i("VirtualPaymentManager", "peticionPaygold: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
        } else {
            Log.i("VirtualPaymentManager", "peticionPaygold: La validación de los datos de entrada ha sido correcta.");

            response = (RedCLSVirtualPaymentResponse) RedCLSOperativeSender.sendOperation(ctx, operativeData, new RedCLSVirtualPaymentResponse(), 1);

            // && binds tighter than ||, so the flag is true when the mail is non-null and
            // non-empty, or when the mobile is. For example, mail "" and mobile "600" give true.
            customerDataAdded = (operativeData.getCustomerMail() != null && !operativeData.getCustomerMail().equals("") || operativeData.getCustomerMobile() != null && !operativeData.getCustomerMobile().equals(""));
            response.setCustomerDataAdded(customerDataAdded);
            Log.i("VirtualPaymentManager", "peticionPaygold: La petición ha finalizado.");
        }

        return response;
    }

    /**
     * Consulta el estado RTP de Bizum para el móvil del cliente.
     */
    public static RedCLSBizumRtpResponse queryRTP(RedCLSVirtualPaymentData data) {
        // Filled either from the server reply or, on any failure, with status "KO" and the error
        // text.
        RedCLSBizumRtpResponse response = new RedCLSBizumRtpResponse();

        RedCLSTerminalData terminalData = data.getTerminalData();
        // The generated order is written back into data, so the caller sees the number that was
        // sent. nextInt gives 0 to 99999998 without zero padding, for example "4821".
        if (data.getOrder() == null || data.getOrder().isEmpty()) {
            data.setOrder(random.nextInt(99999999) + "");
        }

        JSONObject json = new JSONObject();
        try {
            ApiMacSha256 apiMacSha256 = new ApiMacSha256();
            apiMacSha256.setParameter("DS_MERCHANT_ORDER", data.getOrder());
            apiMacSha256.setParameter("DS_MERCHANT_MERCHANTCODE", terminalData.getFuc());
            apiMacSha256.setParameter("DS_MERCHANT_TERMINAL", terminalData.getTerminal());
            apiMacSha256.setParameter("DS_MERCHANT_CURRENCY", terminalData.getCurrency() + "");
            // The amount is sent in cents, rounded half up: 12.345 becomes Math.round(1234.5),
            // which is 1235.
            apiMacSha256.setParameter("DS_MERCHANT_AMOUNT", String.valueOf((int) Math.round(data.getAmount() * 100)));
            apiMacSha256.setParameter("DS_MERCHANT_BIZUM_MOBILENUMBER", data.getCustomerMobile());

            json.put("Ds_MerchantParameters", apiMacSha256.createMerchantParameters());
            json.put("Ds_SignatureVersion", "HMAC_SHA256_V1");
            // The signature is computed over the parameters set above with the terminal's merchant
            // key, so every parameter must be set before this call.
            json.put("Ds_Signature", apiMacSha256.createMerchantSignature(terminalData.getMerchantKey()));
        } catch (JSONException | UnsupportedEncodingException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            // A signing or JSON failure returns at once with the exception message in both the
            // response and description fields; no request is sent.
            response.setDsRtpResponse(e.getLocalizedMessage());
            response.setDsRtpStatus("KO");
            response.setDsRtpDescription(e.getLocalizedMessage());
            return response;
        }

        es.lorlavan.paysys.Utils.Log.d("peticion rtp bizum", json.toString());
        // Throws NullPointerException if getRtpUrl returned null. This call sits outside both try
        // blocks, so the exception propagates to the caller.
        String resultPeticion = postJson(Objects.requireNonNull(RedCLSVirtualManager.getRtpUrl()), json.toString());

        try {
            // A null result, an errorCode string or a reply missing any of the three keys lands in
            // the catch. The catch copies the raw result into the response and description fields
            // and sets status "KO".
            JSONObject jsonObject = new JSONObject(resultPeticion);

            response.setDsRtpDescription(jsonObject.getString("Ds_RtpDescription"));
            response.setDsRtpStatus(jsonObject.getString("Ds_RtpStatus"));
            response.setDsRtpResponse(jsonObject.getString("Ds_RtpResponse"));
        } catch (NullPointerException | JSONException e) {
            response.setDsRtpResponse(resultPeticion);
            response.setDsRtpStatus("KO");
            response.setDsRtpDescription(resultPeticion);
        }

        return response;
    }

    /**
     * Envía un pago Bizum firmado por la entrada REST.
     */
    public static RedCLSVirtualPaymentResponse rtpRestPayment(RedCLSVirtualPaymentData data) {
        // The flow mirrors queryRTP, but adds transaction type, payment methods and merchant URL
        // to the signed parameters, and targets entradaREST.
        RedCLSTerminalData terminalData = data.getTerminalData();
        if (data.getOrder() == null || data.getOrder().isEmpty()) {
            // As in queryRTP, a missing order is replaced by a random one and written back into
            // data.
            data.setOrder(random.nextInt(99999999) + "");
        }

        JSONObject json = new JSONObject();
        try {
            ApiMacSha256 apiMacSha256 = new ApiMacSha256();
            apiMacSha256.setParameter("DS_MERCHANT_ORDER", data.getOrder());
            apiMacSha256.setParameter("DS_MERCHANT_MERCHANTCODE", terminalData.getFuc());
            apiMacSha256.setParameter("DS_MERCHANT_TERMINAL", terminalData.getTerminal());
            apiMacSha256.setParameter("DS_MERCHANT_CURRENCY", terminalData.getCurrency() + "");
            apiMacSha256.setParameter("DS_MERCHANT_AMOUNT", String.valueOf((int) Math.round(data.getAmount() * 100)));
            apiMacSha256.setParameter("DS_MERCHANT_TRANSACTIONTYPE", "0");
            apiMacSha256.setParameter("DS_MERCHANT_PAYMETHODS", "z");
            apiMacSha256.setParameter("DS_MERCHANT_MERCHANTURL", data.getMerchantUrl());
            apiMacSha256.setParameter("DS_MERCHANT_BIZUM_MOBILENUMBER", data.getCustomerMobile());

            json.put("Ds_MerchantParameters", apiMacSha256.createMerchantParameters());
            json.put("Ds_SignatureVersion", "HMAC_SHA256_V1");
            json.put("Ds_Signature", apiMacSha256.createMerchantSignature(terminalData.getMerchantKey()));
        } catch (JSONException | UnsupportedEncodingException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            // A fresh response carrying only the error message is returned; nothing is posted.
            RedCLSVirtualPaymentResponse errorResponse = new RedCLSVirtualPaymentResponse();
            errorResponse.setMsgKO(e.getLocalizedMessage());
            return errorResponse;
        }

        es.lorlavan.paysys.Utils.Log.d("peticion rtp bizum", json.toString());
        // As in queryRTP, a null URL makes requireNonNull throw out of this method.
        String resultPeticion = postJson(Objects.requireNonNull(RedCLSVirtualManager.getEntradaRestUrl()), json.toString());

        RedCLSVirtualPaymentResponse response;
        Log.d("Response parameters", resultPeticion + "");
        try {
            // Building the response from the decoded parameters relies on postJson having returned
            // JSON. An errorCode string or a null result falls into the catch.
            response = new RedCLSVirtualPaymentResponse(new JSONObject(resultPeticion));
        } catch (NullPointerException | JSONException e) {
            // The raw result, which may be an error code or null, is kept in both the response and
            // msgKO fields so the caller can inspect it.
            response = new RedCLSVirtualPaymentResponse();
            response.setResponse(resultPeticion);
            response.setMsgKO(resultPeticion);
        }
        return response;
    }

}
