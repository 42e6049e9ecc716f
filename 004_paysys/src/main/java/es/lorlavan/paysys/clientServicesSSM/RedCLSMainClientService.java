/*
 * Sends login-transparent and library requests over HTTPS and turns the replies into response
 * objects or stored state. Most static methods first set
 * RedCLSMerchantConfigurationManager.context. They post a petition string as form field
 * "datoEntrada" to a path under dameURLSSMLoginTrans(), or to dameURLSSM() in sendSSMPetition.
 * They then unwrap a PetitionData envelope whose mensaje field holds the inner JSON. Shared state
 * is a static WhiteBoxManager, the "LoginTrans" SharedPreferences (including ESTADO), and the
 * files kk.tmp and libWhitebox.so in the app files dir. downloadSO writes kk.tmp, then descifrarSO
 * decrypts it with the OTP set by updateOTP, checks its SHA-256 and only then signs and sends the
 * ACK.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import es.lorlavan.movilidad.hcems.cca.utils.HexUtils;
import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.movilidad.whitebox.WhiteBoxManager;
import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransAutologinResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDownloadSOData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransHandshakeResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginEncriptedResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetNuevoTerminal;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.KeyAgreement;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase fachada de comunicacion con el servidor SSM
 *
 */
public class RedCLSMainClientService implements ListenerLoginTrans {


    /**
     * Operation selectors for sendSSMPetition: each value picks the form field name and service
     * path in its first switch; values 0 to 4 are the only ones handled.
     */
    static final int INIT_LIBRARY = 0;
    static final int REGISTER_LIBRARY = 1;
    static final int LOGIN = 2;
    static final int CHANGE_PASS = 3;
    static final int SEND_LOG = 4;

    /**
     * Created lazily by several methods from whatever RedCLSMerchantConfigurationManager.context
     * holds at that moment, then reused; the lint suppression covers keeping a Context-built
     * object in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static WhiteBoxManager wbm;
    /**
     * Retry count for downloadSO: failures at counts 0, 1 and 2 each start one more attempt, and a
     * failure at count 3 reports onFail, so there are at most four attempts; each call resets it
     * to 0 on the way out.
     */
    private static int counterRetriesAutologin;
    /**
     * Lazily created single instance, used as the ListenerLoginTrans when static code needs to
     * report through onFail or to sign and send the ACK.
     */
    private static RedCLSMainClientService instance;
    /**
     * Failure shared between descifrarSO and its decryption callback; null after the wait means
     * the decrypted library passed the hash check. sendLogin also assigns it.
     */
    private static RedCLSProcesoErroneoException exception = null;
    /**
     * Used only as a plain object monitor (synchronized, wait, notify) to make descifrarSO's
     * thread wait for the decryption callback.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Set to true by the decryption callback; the wait loop in descifrarSO tests it so that a
     * wakeup without the callback does not end the wait.
     */
    private static boolean soDescifrado = false;

    /**
     * Lazy creation with no synchronization; the first caller creates the instance.
     */
    private static RedCLSMainClientService getInstance() {
        if (instance == null) {
            instance = new RedCLSMainClientService();
        }
        return instance;
    }

    /**
     * Funcion para incluir un terminal para el Login Transparente
     */
    static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData addTerminal(Context context, RedCLSLoginTransPetNuevoTerminal petNuevoTerm) {
        // res is created before the request, so transport failures and non-200 replies fill it
        // with a code; on HTTP 200 it is replaced by the object parsed from the server message.
        es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData res = null;
        RedCLSMerchantConfigurationManager.context = context;
        res = new es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData();
        String petition = petNuevoTerm.getPetition();
        try {
            HttpResponse httpresponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/nuevoTerminal", "datoEntrada", petition, null);
            ResponseData responseData = new ResponseData();
            // proccessComonResponse stores the HTTP status in responseData, which is tested next,
            // and returns the body as JSON.
            JSONObject jsonResponse = RedCLSJSONParser.proccessComonResponse(httpresponse, responseData);


            /**
             * Analisis de la respuesta del servidor
             */
            if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
                Gson gson = new Gson();
                // The body is an envelope whose mensaje field is itself a JSON string, so Gson
                // parses twice: first the envelope, then its mensaje.
                PetitionData petData = gson.fromJson(jsonResponse.toString(), PetitionData.class);
                res = gson.fromJson(petData.getMensaje(), es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
            } else {
                // Code 41 marks any non-200 HTTP status in every method here, with the status
                // appended to the description.
                res.setCode(41);
                res.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());
            }
        } catch (RedCLSServerInaccesibleException ex) {
            // Transport failures map to 1010 (server unreachable) and 1004 (no connection), the
            // same codes the other request methods use.
            res.setCode(1010);
            res.setDesc("ERROR: Inaccesible server");
        } catch (RedCLSNoConnectionException exc) {
            res.setCode(1004);
            res.setDesc("ERROR: No Connection");
        }
        return res;
    }

    /**
     * Peticion para desactivar Login Transparente
     */
    public static boolean disableLoginTrans(Context context) {
        boolean response = false;
        RedCLSMerchantConfigurationManager.context = context;
        // The petition carries the current time in milliseconds and is signed with libWhitebox.so,
        // so it must be built while that file still exists; it is deleted further down only on
        // success.
        DisableLT disableLT = new DisableLT(System.currentTimeMillis());
        PetitionData data = new PetitionData();
        data.setMensaje(disableLT.getPetition());
        String petition = disableLT.getPetition();
        Log.d("peticion disableLT", petition);
        HttpResponse httpresponse;
        try {
            // A transport failure returns false without touching local state.
            httpresponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/desactivaLogin", "datoEntrada", petition, null);
        } catch (RedCLSServerInaccesibleException e) {
            return response;
        } catch (RedCLSNoConnectionException e) {
            return response;
        }
        ResponseData responseData = new ResponseData();
        JSONObject jsonResponse = RedCLSJSONParser.proccessComonResponse(httpresponse, responseData);

        /**
         * Analisis de la respuesta del servidor
         */
        if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
            Log.d("respuesta disableLT", "" + jsonResponse.toString());
            Gson gson = new Gson();
            /**
             * value data of server response
             */
            PetitionData petData = gson.fromJson(jsonResponse.toString(), PetitionData.class);
            RedCLSLoginTransLoginResponse responseDeleteLT = gson.fromJson(petData.getMensaje(), RedCLSLoginTransLoginResponse.class);
            // Local login-transparent state is wiped only when the server answers code 0, so a
            // refused request leaves the files and preferences in place.
            if (responseDeleteLT != null && responseDeleteLT.getCode()==0) {
                SharedPreferences logintrstgSharedPreferences = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = logintrstgSharedPreferences.edit();
                // SharedPreferences applies clear() before the puts of the same editor, whatever
                // their call order, so the ESTADO written below survives the clear.
                edit.clear();
                File outputDir = context.getFilesDir(); 
                String spath = outputDir.getPath() + "/libWhitebox.so";
                File soFile = new File(spath);
                File oFile = new File(outputDir, "kk.tmp");
                if(oFile.exists()){
                    // A failed delete is only logged and does not change the result.
                    if(!oFile.delete()){
                        Log.d("Respuesta disableLT","no se ha borrado fichero");
                    }
                }
                if(soFile.exists()){
                    if(!soFile.delete()){
                        Log.d("Respuesta disableLT","no se ha borrado fichero");
                    }
                }
                // Stored as the enum ordinal, so reordering LoginTransState constants changes what
                // saved values mean.
                edit.putInt("ESTADO", LoginTransState.NO_DISPONIBLE.ordinal());
                edit.apply();
            }
            // True only for HTTP 200 with a non-null parsed reply whose code is 0.
            response = responseDeleteLT != null && responseDeleteLT.getCode()==0;
        }

        return response;
    }

    /**
     * Descarga datos Shared Object para Login Transparente
     */
    static void downloadSO(Context context, RedCLSLoginTransDownloadSOData data, String sha256, ListenerLoginTrans loginTrans) {
        // The existing kk.tmp and libWhitebox.so are deleted before downloading, so that a failed
        // download cannot leave an older file for descifrarSO to read or verify.
        RedCLSMerchantConfigurationManager.context = context;
        File outputDir = context.getFilesDir(); 
        if (wbm == null)
            wbm = new WhiteBoxManager(RedCLSMerchantConfigurationManager.context, 148);
        String spath = outputDir.getPath() + "/libWhitebox.so";

        String kkfile = "kk.tmp";
        File kkFile = new File(outputDir, "kk.tmp");
        if (kkFile.exists()) {
            if (!kkFile.delete())
                Log.d("Delete file tmp", "No se puede borrar fichero");
        }
        File soFile = new File(spath);
        if (soFile.exists()) {
            if (!soFile.delete())
                Log.d("Delete so file", "No se puede borrar fichero");
        }
        HttpResponse httpresponse = null;
        Log.d("peticion downloadSO", "" + data.getPetition());
        try {
            // Transport failures report code -1 through the listener and return at once, without
            // using the retry counter.
            httpresponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/descargaSO", "datoEntrada", data.getPetition(), null);
        } catch (RedCLSServerInaccesibleException e) {
            e.printStackTrace();
            loginTrans.onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
            return;
        } catch (RedCLSNoConnectionException e) {
            e.printStackTrace();
            loginTrans.onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
            return;
        }
        try {
            String fileNameTmp = kkfile;
            int bytesRead;
            // The response body is streamed in 4096-byte chunks into kk.tmp; read returns -1 at
            // the end of the stream, which ends the loop.
            byte[] buffer = new byte[4096];
            File outputFileTmp = new File(outputDir, fileNameTmp);

            FileOutputStream fileOutputStreamTmp = new FileOutputStream(outputFileTmp);
            try {
                assert httpresponse != null;
                // getEntity() is read once here; the stream is closed in the inner finally and the
                // file in the outer one, even when a write fails.
                InputStream inputStreamTmp = httpresponse.getEntity().getContent();
                try {
                    while ((bytesRead = inputStreamTmp.read(buffer)) > 0)
                        fileOutputStreamTmp.write(buffer, 0, bytesRead);
                } finally {
                    inputStreamTmp.close();
                }
            } finally {
                fileOutputStreamTmp.close();
            }
            // descifrarSO opens "kk.tmp" through openFileInput, which resolves to the same files
            // dir that outputDir points to, so it reads the file just written.
            descifrarSO(spath, sha256, loginTrans);
        } catch (Exception e) {
            // Any exception from writing or decrypting restarts the whole download by recursion,
            // which first deletes both files again.
            e.printStackTrace();
            if (counterRetriesAutologin < 3) {
                counterRetriesAutologin = counterRetriesAutologin + 1;
                downloadSO(context, data, sha256, loginTrans);
            } else {
                loginTrans.onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
            }
        }
        // Reached after every call, nested retries included, so the count starts from 0 for the
        // next download.
        counterRetriesAutologin = 0;
    }

    /**
     * Same lazy creation as in the other methods, but it relies on the context already being set
     * in RedCLSMerchantConfigurationManager.
     */
    static WhiteBoxManager getWbm() {
        if (wbm == null)
            wbm = new WhiteBoxManager(RedCLSMerchantConfigurationManager.context, 148);
        return wbm;
    }

    /**
     * Funcion para mandar el mensaje de visto bueno al servidor SSM
     */
    static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData sendACK(Context context, RedCLSLoginTransPetAckData data) {
        // Posts the signed ACK to /ackClaves and maps its outcome to the same codes as
        // addTerminal: the parsed server reply on 200, otherwise 41, 1010 or 1004.
        es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData res = null;
        RedCLSMerchantConfigurationManager.context = context;
        res = new es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData();
        String xml = data.getPetition();
        Log.d("peticion ack", "" + xml);
        try {
            HttpResponse httpresponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/ackClaves", "datoEntrada", xml, null);

            ResponseData responseData = new ResponseData();
            JSONObject JSonResponse = RedCLSJSONParser.proccessComonResponse(httpresponse, responseData);
            Log.d("response ack", String.valueOf(JSonResponse));
            /**
             * Analisis de la respuesta del servidor
             */
            if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
                Gson gson = new Gson();
                PetitionData petData = gson.fromJson(JSonResponse.toString(), PetitionData.class);
                res = gson.fromJson(petData.getMensaje(), es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
            } else {
                res.setCode(41);
                res.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());
            }
        } catch (RedCLSServerInaccesibleException ex) {
            res.setCode(1010);
            res.setDesc("ERROR: Inaccesible server");
        } catch (RedCLSNoConnectionException exc) {
            res.setCode(1004);
            res.setDesc("ERROR: No Connection");
        }
        return res;
    }


    /**
     * Decrypts kk.tmp into libWhitebox.so with the WhiteBoxManager and blocks until the
     * asynchronous callback finishes. filePath is used only to hash and delete the result, so it
     * must name that same libWhitebox.so, as downloadSO passes it.
     */
    public static void descifrarSO(final String filePath, final String sha256, final ListenerLoginTrans listenerLogin) {
        try {
            wbm = getWbm();
            // Opening kk.tmp or libWhitebox.so can throw FileNotFoundException; either case ends
            // in the code 81 handler below.
            InputStream input = RedCLSMerchantConfigurationManager.context.openFileInput("kk.tmp");
            wbm.setInputStream(input);
            FileOutputStream output = RedCLSMerchantConfigurationManager.context.openFileOutput("libWhitebox.so", Context.MODE_PRIVATE);
            wbm.setOutputStream(output);
            final SharedPreferences.Editor edit = RedCLSMerchantConfigurationManager.context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE).edit();
            // Both shared flags are reset before the call so that values left by an earlier run
            // cannot end the wait or block the ACK.
            exception = null;
            soDescifrado = false;
            // If the callback runs on this same thread, the reentrant monitor lets it in, and
            // soDescifrado is already true when the wait loop is reached.
            wbm.asyncCall(new WBMListener() {
                @Override
                public void done(NativeOutput result) {
                    synchronized (lock) {
                        boolean verificado = false;
                        // Only native status 0 leads to the hash check; any other status, or a
                        // null result, counts as not verified.
                        if (result != null && result.getStatus() == 0) {
                            byte[] sha = getSHA(new File(filePath));
                            // The SHA-256 of the decrypted file is compared as hex, ignoring case,
                            // with the expected value; getSHA returns null on a read error, which
                            // also fails the check.
                            verificado = sha != null && HexUtils.byteArrayToHexString(sha).equalsIgnoreCase(sha256);
                        }
                        if (verificado) {
                            Log.d("descifrar", "SHA verificado");
                        } else {
                            Log.d("descifrar", "SHA NO verificado");
                            // On failure the decrypted file is removed and ESTADO goes back to
                            // SOLICITUD_ENVIADA, so the flow can resume from the access-request
                            // step.
                            File soFile = new File(filePath);
                            if (soFile.exists() && !soFile.delete()) {
                                Log.d("descifrar", "no se ha borrado fichero");
                            }
                            edit.putInt("ESTADO", LoginTransState.SOLICITUD_ENVIADA.ordinal());
                            edit.apply();
                            // Code 80 is kept in the shared field, which also stops the ACK after
                            // the wait, and is reported to the caller's listener.
                            exception = RedCLSErrorCodes.getExceptionFromCode(80, "Código de activación erróneo");
                            listenerLogin.onFail(exception);
                        }
                        // The flag is set and notify is called inside the synchronized block on
                        // every path of the callback, success or failure.
                        soDescifrado = true;
                        lock.notify();
                    }
                }
            }, "decrpytFile", RedCLSEnrollmentLibrary.getOTP());
            synchronized (lock) {
                try {
                    // Loops until the callback sets the flag; on interrupt the wait ends and
                    // execution goes on to the exception check.
                    while (!soDescifrado)
                        lock.wait();
                } catch (InterruptedException e) {
                    lock.notify();
                }
            }
            // The ACK is signed with the same WhiteBoxManager and sent only when the callback
            // recorded no failure.
            if (exception == null) {
                RedCLSLoginTransPetAckData signACKMessage = RedCLSEnrollmentLibrary.signACKMessage(wbm, getInstance());
                LoginTransTasks.sendACK(RedCLSMerchantConfigurationManager.context, signACKMessage, getInstance());
            }
            // Cleared so that a later reader of the shared field does not see this run's result.
            exception = null;
        } catch (FileNotFoundException e) {
            // Code 81 is reported when kk.tmp or libWhitebox.so cannot be opened; in that case
            // asyncCall is never made, so nothing waits.
            exception = RedCLSErrorCodes.getExceptionFromCode(81, "Su codigo de activación ya había sido enviado previamente");
            listenerLogin.onFail(exception);
        }
    }

    /**
     * Returns the SHA-256 digest of the file, or null after reporting code -1 through onFail when
     * anything fails.
     */
    private static byte[] getSHA(File file) {
        byte[] result = null;
        try {
            RandomAccessFile soFile = new RandomAccessFile(file, "r");
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("SHA-256");
                // Reads in 16384-byte chunks, each one the smaller of the chunk size and the bytes
                // left; a 40000-byte file is read as 16384, 16384 and 7232.
                int size = 16384;
                byte[] buffer = new byte[size];
                long count = 0;
                int bites;
                long length = soFile.length();
                while (count < length) {
                    bites = (int) ((length - count) >= size ? size : (length - count));
                    soFile.read(buffer, 0, bites);
                    messageDigest.update(buffer, 0, bites);
                    count += bites;
                }
            } finally {
                soFile.close();
            }
            // The array allocated here is replaced by the one digest() returns.
            result = new byte[messageDigest.getDigestLength()];
            result = messageDigest.digest();
        } catch (Exception ex) {
            getInstance().onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
        }

        return result;
    }

    /**
     * Funcion para recibir la peticion de acceso al Login Transparente
     */
    static RedCLSLoginTransSolicitudAccesoResponse sendAccessPetition(Context context, RedCLSLoginTransSolicitudAccesoData data, RedCLSLoginTransSolicitudAccesoResponse response) {
        // The caller's response object is updated for transport errors and non-200 replies, but on
        // 200 it is replaced by the parsed reply, so callers must use the returned value.
        RedCLSMerchantConfigurationManager.context = context;
        if (wbm == null)
            wbm = new WhiteBoxManager(RedCLSMerchantConfigurationManager.context, 148);
        String xml = data.getPetition();
        Log.d("Peticion solicitud acceso", xml);

        try {
            HttpResponse httpresponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/solicitudLogin", "datoEntrada", xml, null);

            ResponseData responseData = new ResponseData();
            JSONObject jsonResponse = RedCLSJSONParser.proccessComonResponse(httpresponse, responseData);


            SharedPreferences logintrstgSharedPreferences = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = logintrstgSharedPreferences.edit();
            /**
             * Analisis de la respuesta del servidor
             */
            if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
                Log.d("respuesta solicitud acceso", "" + jsonResponse.toString());
                // On any 200 reply the stored login-transparent preferences and libWhitebox.so are
                // wiped before the new state is written.
                edit.clear();
                File outputDir = context.getFilesDir(); 
                String spath = outputDir.getPath() + "/libWhitebox.so";
                File soFile = new File(spath);
                if(soFile.exists()){
                    if(!soFile.delete()){
                        Log.d("error delete so file","no se ha borrado el fichero");
                    }
                }
                Gson gson = new Gson();
                PetitionData petData = gson.fromJson(jsonResponse.toString(), PetitionData.class);
                response = gson.fromJson(petData.getMensaje(), RedCLSLoginTransSolicitudAccesoResponse.class);
                // Code 0 moves ESTADO to SOLICITUD_ENVIADA, and any other code to NO_DISPONIBLE;
                // both are written with the same apply.
                if (response.getCode() == 0) {
                    edit.putInt("ESTADO", LoginTransState.SOLICITUD_ENVIADA.ordinal());
                } else {
                    edit.putInt("ESTADO", LoginTransState.NO_DISPONIBLE.ordinal());
                }
                edit.apply();
            } else {
                response.setCode(41);
                response.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());
                edit.putInt("ESTADO", LoginTransState.NO_DISPONIBLE.ordinal());
                // commit writes synchronously, unlike the apply used on the 200 path.
                edit.commit();
            }
        } catch (RedCLSServerInaccesibleException ex) {
            // Transport failures leave the stored preferences and files untouched.
            response.setCode(1010);
            response.setDesc("ERROR: Inaccesible server");
        } catch (RedCLSNoConnectionException exc) {
            response.setCode(1004);
            response.setDesc("ERROR: No Connection");
        }
        return response;
    }


    /**
     * Recibe peticion de auto Login
     *
     * @return respuesta servidor
     */
    public static RedCLSLoginTransLoginResponse sendAutoLogin(Context context, RedCLSLoginTransAutoLoginData data) {
        // Every failure is turned into a RedCLSLoginTransLoginResponse built from a
        // RedCLSProcesoErroneoException rather than thrown, so callers check the returned object.
        RedCLSMerchantConfigurationManager.context = context;
        HttpResponse httpresponse;
        String xml = data.getPetition();
        RedCLSProcesoErroneoException exception;
        Log.d("peticion auto Login", xml);
        RedCLSLoginTransAutologinResponse response = new RedCLSLoginTransAutologinResponse();
        try {
            httpresponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/autoLogin", "datoEntrada", xml, null);
        } catch (RedCLSServerInaccesibleException ex) {
            response.setCode(1010);
            response.setDesc("ERROR: Inaccesible server");
            android.util.Log.e("Error", "servidor innaccesible");
            exception = new RedCLSProcesoErroneoException("Se ha producido un error en la comunicación con el webservice", 1010);
            return new RedCLSLoginTransLoginResponse(context, exception);
        } catch (RedCLSNoConnectionException exc) {
            response.setCode(1004);
            response.setDesc("ERROR: No Connection");
            android.util.Log.e("Error", "no conncection");
            exception = new RedCLSProcesoErroneoException("No se detecta conexión a internet", 1004);
            return new RedCLSLoginTransLoginResponse(context, exception);
        }
        ResponseData responseData = new ResponseData();
        JSONObject jsonResponse = RedCLSJSONParser.proccessComonResponse(httpresponse, responseData);
        Log.d("respuesta autologin", "" + jsonResponse);
        /**
         * Analisis de la respuesta del servidor
         */
        if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
            Gson gson = new Gson();
            // Envelope and inner message are parsed in one expression; the inner JSON becomes the
            // autologin reply.
            RedCLSLoginTransAutologinResponse respuestaAutoLogin = gson.fromJson(gson.fromJson(jsonResponse.toString(), PetitionData.class).getMensaje(), RedCLSLoginTransAutologinResponse.class);
            if (respuestaAutoLogin.getCode() == 0) {
                // The activation code is derived by data.getMSG from the server's codAct before
                // any local state is changed.
                String codeAct = data.getMSG(context, respuestaAutoLogin.getDatosActivacion().getCodAct());
                File outputDir = context.getFilesDir(); 
                String spath = outputDir.getPath() + "/libWhitebox.so";
                File soFile = new File(spath);
                // Old kk.tmp and libWhitebox.so are removed so that the activation that follows
                // starts without them.
                File oFile = new File(outputDir, "kk.tmp");
                if(oFile.exists()){
                    if(!oFile.delete()){
                        Log.d("Respuesta autologin","no se ha borrado fichero");
                    }
                }
                if(soFile.exists()){
                    if(!soFile.delete()){
                        Log.d("Respuesta autologin","no se ha borrado fichero");
                    }
                }
                SharedPreferences logintrstgSharedPreferences = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = logintrstgSharedPreferences.edit();
                // After the clear, the state is rebuilt as if an access request had been sent:
                // ESTADO SOLICITUD_ENVIADA plus the request and its response stored as JSON under
                // their class names.
                edit.clear();
                edit.putInt("ESTADO", LoginTransState.SOLICITUD_ENVIADA.ordinal());
                RedCLSLoginTransSolicitudAccesoData accesoData = new RedCLSLoginTransSolicitudAccesoData(context);
                accesoData.setFuc(respuestaAutoLogin.getDatosActivacion().getFuc());
                // Integer.parseInt throws NumberFormatException, which is not caught here, if the
                // server's terminal value is not a decimal integer.
                accesoData.setTerminal(Integer.parseInt(respuestaAutoLogin.getDatosActivacion().getTerminal()));
                accesoData.setTipo(respuestaAutoLogin.getDatosActivacion().getTipo());
                edit.putString("RedCLSLoginTransSolicitudAccesoData", gson.toJson(accesoData));
                RedCLSLoginTransSolicitudAccesoResponse response1 = new RedCLSLoginTransSolicitudAccesoResponse();
                // The server's idSolicitud becomes the stored request's codSolicitud, turned into
                // a string.
                response1.setCodSolicitud("" + respuestaAutoLogin.getDatosActivacion().getIdSolicitud());
                edit.putString("RedCLSLoginTransSolicitudAccesoResponse", gson.toJson(response1));
                // apply updates the in-memory preferences at once, so setActivationCode can
                // already read what was stored above.
                edit.apply();
                RedCLSLoginTransLoginResponse retunrData = RedCLSMerchantConfigurationManager.setActivationCode(codeAct, context);
                // The session header is whatever SessionHeaderResponse holds once
                // setActivationCode returns, or an empty string if that key is absent.
                retunrData.setJsession(logintrstgSharedPreferences.getString("SessionHeaderResponse", ""));
                return retunrData;
            } else {
                // A non-zero server code is passed on unchanged with the server's description.
                exception = new RedCLSProcesoErroneoException(respuestaAutoLogin.getDesc(), respuestaAutoLogin.getCode());
                return new RedCLSLoginTransLoginResponse(context, exception);
            }
        } else {
            response.setCode(41);
            response.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());
            // Non-200 replies become code 41 with the HTTP status in the message.
            exception = new RedCLSProcesoErroneoException("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp(), 41);
            return new RedCLSLoginTransLoginResponse(context, exception);
        }
    }

    /**
     * Records the failure instead of throwing: the error JSON of a RedCLSLoginTransLoginResponse
     * is stored under "RedCLSLoginTransLoginResponse" for later reading, and static code here
     * reports through it via getInstance().
     */
    @Override
    public void onFail(RedCLSProcesoErroneoException e) {
        SharedPreferences.Editor edit = RedCLSMerchantConfigurationManager.context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE).edit();
        edit.putString("RedCLSLoginTransLoginResponse", new RedCLSLoginTransLoginResponse(RedCLSMerchantConfigurationManager.context, e).getJSonFronDataError().toString());
        edit.apply();
    }

    /**
     * Body of the disable request: Gson serializes only the timestamp field, since static fields
     * such as serialVersionUID are left out by default.
     */
    private static class DisableLT implements Serializable {

        private static final long serialVersionUID = -5372127782678748747L;

        private long timestamp;

        DisableLT(long time) {
            setTimestamp(time);
        }

        private void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getPetition() {
            Gson gson = new Gson();
            // mensaje is the JSON of this object, e.g. {"timestamp":<millis>}; the signature
            // covers exactly this string.
            String mensaje = gson.toJson(this);
            // The signature is produced with libWhitebox.so in the files dir, so this needs that
            // file to be present.
            String firma = RedCLSEnrollmentLibrary.signMessage(RedCLSMerchantConfigurationManager.context.getFilesDir().getPath() + "/libWhitebox.so", mensaje);
            PetitionData petitionData = new PetitionData();
            petitionData.setMensaje(mensaje);
            petitionData.setFirma(firma);
            // The request body is the JSON envelope holding both mensaje and firma.
            return gson.toJson(petitionData);
        }

        public long getTimestamp() {
            return timestamp;
        }

    }

    /**
     * Derives the OTP used by descifrarSO: an ECDH secret between the client private key and the
     * server public key from the stored handshake reply, hashed together with the activation code.
     */
    public void updateOTP(RedCLSLoginTransHandshakeData data) {
        SharedPreferences sharedPreferences = RedCLSMerchantConfigurationManager.context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // sendHandSake stores this reply only when its code is 0; an empty stored string parses to
        // null and the method then does nothing.
        String stringHandshakeResponse = sharedPreferences.getString("RedCLSLoginTransHandshakeResponse", "");
        RedCLSLoginTransHandshakeResponse handshakeResponse = gson.fromJson(stringHandshakeResponse, RedCLSLoginTransHandshakeResponse.class);
        if (handshakeResponse != null) {
            try {
                KeyAgreement aKeyAgree = data.getaKeyAgree();
                // The private key given with the data is preferred; the "privatekey" preference is
                // used only when it is null.
                String privateKey = data.getPrivateKey();
                if (privateKey == null) {
                    privateKey = sharedPreferences.getString("privatekey", null);
                }
                assert privateKey != null;

                //Initialize keyAgree with private key
                byte[] privkey = CifradoUtil.hexToByteArray(privateKey);
                PKCS8EncodedKeySpec x509KeySpec = new PKCS8EncodedKeySpec(privkey);
                KeyFactory kf = KeyFactory.getInstance("ECDH");
                PrivateKey mykey = kf.generatePrivate(x509KeySpec);

                aKeyAgree.init(mykey);

                //Initialize keyAgree with public key of the server
                byte[] serverPublicKeyBytes = CifradoUtil.hexToByteArray(handshakeResponse.getCertPublico());
                // The server key is hex-encoded X.509 SubjectPublicKeyInfo from the handshake
                // certPublico; doPhase with lastPhase true completes the two-party agreement.
                X509EncodedKeySpec ks = new X509EncodedKeySpec(serverPublicKeyBytes);
                KeyFactory kfs = KeyFactory.getInstance("ECDH");
                PublicKey serverPublicKey = kfs.generatePublic(ks);
                aKeyAgree.doPhase(serverPublicKey, true);


                byte[] sharedSecret = aKeyAgree.generateSecret();
                // OTP = sha256(hex of the shared secret + activation code), so both the handshake
                // and the activation code must be in place first.
                RedCLSEnrollmentLibrary.setOTP(CifradoUtil.sha256(RedCLSiTPVPCUtils.bytetoHex(sharedSecret) + RedCLSMerchantConfigurationManager.getActivationCode()));
            } catch (NoSuchAlgorithmException | InvalidKeySpecException | UnsupportedEncodingException e) {
                e.printStackTrace();
                // Key and algorithm failures are recorded through onFail with code 1008, and the
                // OTP keeps its previous value.
                onFail(new RedCLSProcesoErroneoException(e.getMessage(), 1008));
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                onFail(new RedCLSProcesoErroneoException(e.getMessage(), 1008));
            }
        }
    }

    /**
     * Función de envio de peticiones de handshake al servicio de Login Transparente
     */
    static RedCLSLoginTransHandshakeResponse sendHandSake(Context context, RedCLSLoginTransHandshakeData data, RedCLSLoginTransHandshakeResponse response) {
        // Returns the caller's response object filled with a code on errors, or the parsed
        // handshake reply on HTTP 200.
        RedCLSMerchantConfigurationManager.context = context;
        if (wbm == null)
            wbm = new WhiteBoxManager(RedCLSMerchantConfigurationManager.context, 148);
        String xml = data.getPetition();
        Log.d("Peticion handshake", xml);

        try {
            HttpResponse httpresponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/handshake", "datoEntrada", xml, null);

            ResponseData responseData = new ResponseData();
            JSONObject jsonResponse = RedCLSJSONParser.proccessComonResponse(httpresponse, responseData);
            /**
             * Analisis de la respuesta del servidor
             */
            if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
                Log.d("respuesta handshake", jsonResponse.toString());
                Gson gson = new Gson();
                PetitionData petData = gson.fromJson(jsonResponse.toString(), PetitionData.class);
                response = gson.fromJson(petData.getMensaje(), RedCLSLoginTransHandshakeResponse.class);
                SharedPreferences logintrstgSharedPreferences = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = logintrstgSharedPreferences.edit();
                if (response.getCode() == 0) {
                    // The raw inner message, not a re-serialized object, is stored; updateOTP
                    // reads it back under this key.
                    edit.putString("RedCLSLoginTransHandshakeResponse", petData.getMensaje());
                    edit.apply();
                }
            } else {
                // On a non-200 reply the caller's response is used, and it must not be null here.
                response.setCode(41);
                response.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());
            }
        } catch (RedCLSServerInaccesibleException ex) {
            response.setCode(1010);
            response.setDesc("ERROR: Inaccesible server");
        } catch (RedCLSNoConnectionException exc) {
            response.setCode(1004);
            response.setDesc("ERROR: No Connection");
        }
        return response;
    }

    /**
     * Esta peticion obtiene un idSesion del servidor SSM.
     */
    static SessionResponse sendIDSession(Context context) {
        // Gets a session id either from an idSesion field in the reply message or, failing that,
        // from the Set-Cookie header.
        RedCLSMerchantConfigurationManager.context = context;
        String header = "";
        SessionResponse sessionResponse;
        HttpResponse httpresponse;
        try {
            // Sent with an empty field name and value; only the Set-Cookie header and reply body
            // matter.
            httpresponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/iniciarSesion", "", "", null);

            // Only the first Set-Cookie header is kept; it is attached to every SessionResponse
            // built below.
            for (Header headerL : httpresponse.getAllHeaders()) {
                if (headerL.getName().equals("Set-Cookie")) {
                    header = headerL.getValue();
                    break;
                }
            }
        } catch (RedCLSServerInaccesibleException ex) {
            // Transport failures return a response with no id and an empty header.
            sessionResponse = new SessionResponse(1010, null, "");
            return sessionResponse;
        } catch (RedCLSNoConnectionException exc) {
            sessionResponse = new SessionResponse(1004, null, "");
            return sessionResponse;
        }
        ResponseData responseData = new ResponseData();
        JSONObject jsonResponse = RedCLSJSONParser.proccessComonResponse(httpresponse, responseData);
        /**
         * Analisis de la respuesta del servidor
         */
        if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
            Gson gson = new Gson();
            PetitionData petData = gson.fromJson(jsonResponse.toString(), PetitionData.class);
            String msg = petData.getMensaje();
            try {
                JSONObject jSonMensaje = new JSONObject(msg);
                // A JSON message that has idSesion is mapped directly and takes the cookie as its
                // session header.
                if (jSonMensaje.has("idSesion")) {
                    sessionResponse = gson.fromJson(petData.getMensaje(), SessionResponse.class);
                    sessionResponse.setHeaderSession(header);
                    return sessionResponse;
                }
            } catch (JSONException e) {
                // Mensaje no JSON: el id de sesion se obtiene de la cookie. The message gives no code
                // either: it is read below as an empty one, so the code is ResponseData's -1.
                msg = "{}";
            }
            /**
             * Sin idSesion en el mensaje: se extrae de la cabecera Set-Cookie
             */
            String resp = "";
            for (Header headerL : httpresponse.getAllHeaders()) {
                if (headerL.getName().equals("Set-Cookie")) {
                    header = headerL.getValue();
                    // The id is taken from the cookie: text after the first '=' with leading zeros
                    // removed, up to the first ':'. For "S=00123:abc", split gives "00123:abc",
                    // replaceFirst gives "123:abc", and the substring gives "123".
                    resp = header.split("=")[1];
                    // The regex ^0+(?!$) removes leading zeros but keeps a lone final "0" when the
                    // value is all zeros.
                    if (resp.charAt(0) == '0') {
                        /**
                         * Remove all the zeros from the beginning of the string
                         */
                        resp = resp.replaceFirst("^0+(?!$)", "");
                    }
                    break;
                }
            }
            assert header != null;
            // With no Set-Cookie header, or no ':' in the value, indexOf returns -1 and substring
            // throws StringIndexOutOfBoundsException; with no '=' in the cookie, split throws
            // first.
            int index = resp.indexOf(":");
            resp = resp.substring(0, index);
            // The code of the result comes from the parsed message, "{}" when it was not JSON.
            es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData responseData2 = gson.fromJson(msg, es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);
            sessionResponse = new SessionResponse(responseData2.getCode(), resp, header);
            return sessionResponse;

        } else {
            // Non-200 replies give code 41 with no id but keep any cookie found earlier.
            sessionResponse = new SessionResponse(41, null, header);
            return sessionResponse;
        }
    }

    /**
     * Funcion de envio de la peticion de login para LOGIN TRANSPARENTE
     */
    static RedCLSLoginTransLoginEncriptedResponse sendLogin(Context context, RedCLSLoginTransLoginData data, String idSesion) {
        // The reply message is kept encrypted for the caller, paired with the session id it has to
        // be signed with.
        RedCLSMerchantConfigurationManager.context = context;
        RedCLSLoginTransLoginEncriptedResponse response = new RedCLSLoginTransLoginEncriptedResponse();

        String xml = data.getPetition();
        Log.d("peticion login", "" + xml);
        try {
            HttpResponse httpresponse = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/login", "datoEntrada", xml, null);

            ResponseData responseData = new ResponseData();
            JSONObject jsonResponse = RedCLSJSONParser.proccessComonResponse(httpresponse, responseData);
            Log.d("JSON RESPONSE login", "" + jsonResponse);
            /**
             * Analisis de la respuesta del servidor
             */
            if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
                Gson gson = new Gson();
                PetitionData petData = gson.fromJson(jsonResponse.toString(), PetitionData.class);
                response.setEncriptedMessage(petData.getMensaje());
                response.setSessionToSign(idSesion);
                SharedPreferences loginTransSharedPreferences = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = loginTransSharedPreferences.edit();
                // The stored session header is read before any edits, so the value set on the
                // login response is the one saved earlier.
                String sessionHeader = loginTransSharedPreferences.getString("SessionHeaderResponse", "");
                // A plain substring test on "codeNew" decides that the message is a readable JSON
                // login reply rather than an encrypted one.
                if (petData.getMensaje().contains("codeNew")) {
                    JSONObject jsonMsg;
                    RedCLSLoginTransLoginResponse respuestaAutoLogin;
                    try {
                        jsonMsg = new JSONObject(petData.getMensaje());
                        // The raw reply is stored, and the "dc" counter set to 0, before its code
                        // is checked, so they are kept even when the code is an error.
                        edit.putString("RedCLSLoginTransLoginResponse", petData.getMensaje());
                        edit.putInt("dc", 0);
                        respuestaAutoLogin = new RedCLSLoginTransLoginResponse(jsonMsg, context);
                        respuestaAutoLogin.setJsession(sessionHeader);
                        Log.d("SesionHeader", "" + sessionHeader);
                        if (respuestaAutoLogin.getCode() != 0) {
                            // A non-zero code sets the shared static exception and copies code and
                            // description into the returned response.
                            exception = RedCLSErrorCodes.getExceptionFromCode(respuestaAutoLogin.getCode(), respuestaAutoLogin.getDesc());
                            response.setCode(respuestaAutoLogin.getCode());
                            response.setDesc(respuestaAutoLogin.getDesc());
                        } else {
                            // Code 0 moves the login-transparent state to CODIGO_ACTIVADO.
                            edit.putInt("ESTADO", LoginTransState.CODIGO_ACTIVADO.ordinal());
                        }
                        edit.apply();
                    } catch (JSONException e) {
                        getInstance().onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
                    }
                }
                // Every HTTP 200 login marks the session as coming from login transparente; commit
                // writes this together with any changes left from the inner block.
                edit.putBoolean("PeticionFromLoginTrans", true);
                edit.commit();

            } else {
                response.setCode(41);
                response.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());
            }
        } catch (RedCLSServerInaccesibleException ex) {
            response.setCode(1010);
            response.setDesc("ERROR: Inaccesible server");
        } catch (RedCLSNoConnectionException exc) {
            response.setCode(1004);
            response.setDesc("ERROR: No Connection");
        }
        return response;

    }

    /**
     * método para realizar peticiones a PAYSYS
     */
    static void sendSSMPetition(RedCLSGenericLibraryData data, RedCLSGenericLibraryResponse resp, int operation) {
        // Fills resp in place instead of returning a value: codes 1010, 1004 and 1008 for request
        // failures, 41 for non-200, otherwise whatever resp parses from the body.
        HttpResponse httpresponse = null;
        String xml;
        String servicio = null;
        String sessionToSend = null;


        RedCLSMerchantConfigurationManager.context = data.getContext();

        String oper = null;
        SharedPreferences loginTransSharedPreferences = data.getContext().getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = loginTransSharedPreferences.edit();
        // Picks the form field name and path; an unknown operation leaves both null and sends no
        // request.
        switch (operation) {

            case LOGIN:
                oper = "login";
                servicio = "/login";
                edit.putBoolean("PeticionFromLoginTrans", false);
                // A regular login marks the login-transparent path as not from this flow and sets
                // ESTADO to NO_DISPONIBLE before the request is sent.
                edit.putInt("ESTADO", LoginTransState.NO_DISPONIBLE.ordinal());
                edit.apply();
                break;
            case CHANGE_PASS:
                oper = "cambiopwd";
                servicio = "/cambiopwd";
                break;
            case SEND_LOG:
                oper = "logTer";
                servicio = "/logTer";
                break;
            case INIT_LIBRARY:
                oper = "init";
                servicio = "/init";
                break;
            case REGISTER_LIBRARY:
                oper = "registro";
                servicio = "/registro";
                break;
        }


        try {
            switch (operation) {
                case INIT_LIBRARY:
                case REGISTER_LIBRARY:
                case LOGIN:
                case CHANGE_PASS:
                    xml = data.generateXML();
                    // These four operations post generateXML() output as one form field to
                    // dameURLSSM(), not the login-transparent URL.
                    httpresponse = RedCLSHttpPetition.sendHttps(data.getContext(), RedCLSClientServicesSSMUtils.dameURLSSM(), servicio, oper, xml, null);
                    break;
                case SEND_LOG:
                    xml = data.generateXML();
                    // Logs go as a multipart request, using the same field name scheme.
                    httpresponse = RedCLSHttpPetition.sendHttpsMultiPart(data.getContext(), RedCLSClientServicesSSMUtils.dameURLSSM(), servicio, oper, xml, null);
                    break;
            }
        } catch (RedCLSServerInaccesibleException ex) {
            resp.setCode(1010);
            resp.setDesc("ERROR: Inaccesible server");
            return;
        } catch (RedCLSNoConnectionException exc) {
            resp.setCode(1004);
            resp.setDesc("ERROR: No Connection");
            return;
        } catch (RedCLSProcesoErroneoException exc) {
            // A RedCLSProcesoErroneoException raised while building or sending the request becomes
            // code 1008 with its return message.
            resp.setCode(1008);
            resp.setDesc("ERROR: " + exc.getMsgReturn());
            return;
        }
        try {
            // With an unknown operation httpresponse is still null; when assertions are not
            // enabled, getAllHeaders throws NullPointerException, which ends in code 1008 below.
            assert httpresponse != null;
            Header[] headers = httpresponse.getAllHeaders();
            // Only the first Set-Cookie header is kept; it becomes the session only for LOGIN.
            for (Header headerL : headers) {
                if (headerL.getName().equals("Set-Cookie")) {
                    sessionToSend = headerL.getValue();
                    break;
                }
            }


            ResponseData responseData = new ResponseData();
            JSONObject jsonResponse = RedCLSJSONParser.proccessComonResponse(httpresponse, responseData);
            Log.d("respuesta paysys", "" + jsonResponse);
            // On HTTP 200 resp fills itself from the JSON, and for LOGIN the cookie is attached
            // only if resp is a RedCLSLoginSsmResponse.
            if (responseData.getRespuestaHttp() == HttpsURLConnection.HTTP_OK) {
                /**
                 * respuesta paysys
                 */
                resp.getDataFromJson(jsonResponse);
                if (operation == LOGIN) {
                    if (resp instanceof RedCLSLoginSsmResponse) {
                        ((RedCLSLoginSsmResponse) resp).setJsession(sessionToSend);
                    }
                }
            } else {
                resp.setCode(41);
                resp.setDesc("ERROR: HTTP Error CODE:" + responseData.getRespuestaHttp());
            }
        } catch (NullPointerException e) {
            // Any NullPointerException in reading headers or the reply gives code 1008 with a
            // generic retry-later message.
            Log.d("NullPointerException", "imposible recuperar cabecera de sesion");
            resp.setCode(1008);
            resp.setDesc("Se ha producido un error al acceder a la aplicación. Intentelo de nuevo mas tarde ");
        }
    }

}
