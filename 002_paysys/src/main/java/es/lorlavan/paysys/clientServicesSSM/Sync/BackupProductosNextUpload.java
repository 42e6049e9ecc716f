/*
 * Runs a queue of pending product operations, stored locally, on a background thread. Each one is
 * sent in order to the product-management endpoint, and the local database is reconciled with the
 * product the server sends back. ejecutar copies its inputs into fields and starts the task.
 * doInBackground reads those fields, seeds the result from an earlier response when one is given,
 * and then loops over the pending operations. onPostExecute hands the result to the callback on
 * the main thread. Any failure ends the loop, so the operations after it are not attempted in this
 * run.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.RedCLSBackupProductsCallback;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.DataProductosDAO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * The three generic arguments mean a Context goes in, there is no progress type, and the result is
 * a RespuestaGestionProductosDTO that is both returned by doInBackground and delivered to the
 * callback.
 */
public class BackupProductosNextUpload extends AsyncTask<Context,Void,RespuestaGestionProductosDTO> {
    public static final String TAG = "BackupProductosNextUpload";
    /**
     * Supplies the fuc value and is passed into every request built in the loop.
     */
    private RedCLSTerminalData gTerminalData;
    /**
     * An earlier response whose code, description and product list become the starting point of
     * this run's result; it may be null.
     */
    private RespuestaGestionProductosDTO gContestacionFinal;
    /**
     * Receives the final result in onPostExecute, so it must be set before execute runs.
     */
    private RedCLSBackupProductsCallback.UploadLocalProductosForMerchan gReturn;
    /**
     * ejecutar always assigns a new, possibly empty list here, so doInBackground never sees null.
     */
    private List<DataProducto> glist_nextGestiones;

    @Override
    protected RespuestaGestionProductosDTO doInBackground(Context... params) {
        Log.i(TAG, "doInBackground");
        // A new result object is built on each run; the earlier response is read but never
        // modified.
        RespuestaGestionProductosDTO contestacionFinal = new RespuestaGestionProductosDTO();
        contestacionFinal.fuc = gTerminalData.getFuc();
        ///////////////////////////////////////////
        // Determinamos si sincronización terminó en error o no
        ///////////////////////////////////////////
        if ( gContestacionFinal != null ) {
            // Carrying over the earlier code and description means a successful run reports
            // whatever status the previous stage ended with.
            contestacionFinal.setRespCode( gContestacionFinal.getRespCode() );
            contestacionFinal.setRespDesc( gContestacionFinal.getRespDesc() );
            // pega acá operaciones recogidas de server
            List<DataProducto> listaProductosOK = gContestacionFinal.getOperacionesProductos();
            // A missing list becomes an empty one, so the result always has a non-null product
            // list.
            if ( listaProductosOK == null ) {
                contestacionFinal.setOperacionesProductos( new ArrayList<DataProducto>() );
            } else {
                // An empty list is reused as is. Otherwise each product goes through
                // registrarOperacionProducto, the same call used below for products confirmed in
                // this run, so earlier and new products share one list.
                if ( listaProductosOK.isEmpty() ) {
                    contestacionFinal.setOperacionesProductos(listaProductosOK);
                } else {
                    for(int i=0; i<listaProductosOK.size(); i++) {
                        contestacionFinal.registrarOperacionProducto( listaProductosOK.get(i) );
                    }
                }
            }
        } else {
            // With no earlier response the run starts as a success with code 0, and only a failing
            // operation below replaces this code and message.
            contestacionFinal.setRespCode( 0 );
            contestacionFinal.setRespDesc( "Cloud-GestiónProductos:Procesamiento de operaciones pendientes completado" );
            contestacionFinal.setOperacionesProductos(new ArrayList<DataProducto>());

        }
        ///////////////////////////////////////////
        // En caso de haber pendientes, se trabaja con ellas
        ///////////////////////////////////////////
        if ( !glist_nextGestiones.isEmpty() ) {
            // One DAO, built from the first Context argument, serves the whole loop; ejecutar
            // always supplies that argument.
            DataProductosDAO dao = new DataProductosDAO( params[0] );
            for(int i=0; i<glist_nextGestiones.size(); i++) {
                DataProducto nextGestion = glist_nextGestiones.get(i);
                Log.i(TAG, "nextGestion.daoid = " + nextGestion.daoid );
                ///////////////////////////////////////////
                // Intentamos la operación con server...
                ///////////////////////////////////////////
                int iCategoriaOld = 0;
                // Only the first category id is sent as the old category, or 0 when the list is
                // null or empty; for example, [7, 9] sends 7.
                List<Integer> lCategoria = nextGestion.getIdCategoria();
                if ( lCategoria != null ) {
                    if ( !lCategoria.isEmpty() ) {
                        iCategoriaOld = lCategoria.get(0);
                    }
                }
                // The boxed numeric fields must be non-null, because intValue and doubleValue are
                // called on them while the request is built, and that happens outside the try
                // below.
                RedCLSGestionProductosDTO oServer = new RedCLSGestionProductosDTO(
                        params[0],
                        gTerminalData.getFuc(),
                        nextGestion.getBajaLogica(),
                        gTerminalData,
                        null,
                        nextGestion.getIdProducto().intValue(),
                        nextGestion.getNombre(),
                        nextGestion.getDescripcion(),
                        iCategoriaOld,
                        nextGestion.getRefProducto(),
                        nextGestion.getIdTipoMedida().intValue(),
                        nextGestion.getImporte().doubleValue(),
                        nextGestion.getCodMoneda().intValue(),
                        nextGestion.getCodIdioma().intValue(),
                        nextGestion.getImpOferta().doubleValue(),
                        nextGestion.getPorcentDescuento().doubleValue(),
                        nextGestion.getPais().intValue(),
                        nextGestion.getIva().intValue(),
                        nextGestion.idCategoriaNew,
                        nextGestion.getImg64()
                );
                // check errores parámetros
                BackupException functionException = oServer.errorIsParametersValid();
                // Invalid parameters delete the pending record and record the error with a 1-based
                // operation number. For example, i = 2 gives "Operación-3: " followed by the
                // message. The break then leads straight to the final return.
                if ( functionException != null ) {
                    // Seguir delante con borrado
                    if ( dao.deleteRecordWithIndauto( nextGestion.daoid ) == null ) {
                        Log.i(TAG,"Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                    }
                    contestacionFinal.setRespCode( functionException.getErrorCode() );
                    contestacionFinal.setRespDesc( "Operación-" + (i+1) + ": " + functionException.getMsgReturn() );
                    ///////////////////////////////////////////
                    // Rompemos el bucle
                    ///////////////////////////////////////////
                    break;
                }
                ////////////////////////////////////////////
                // Try to connect with the server
                ////////////////////////////////////////////
                Log.i(TAG, "BackupHttpPetition().ejecutar(GESTION_PRODUCTOS)");
                HttpResponse response = null;
                Gson gson = new Gson();
                try {
                    String datoEntrada = null;
                    // Disabled exception simulation
                    if (false) {
                        throw (RedCLSServerInaccesibleException) null;
                    }
                    if (false) {
                        throw (RedCLSNoConnectionException) null;
                    }

                    // The static context is set from the request just before sending, so code that
                    // reads RedCLSMerchantConfigurationManager.context during the call sees this
                    // request's context.
                    RedCLSMerchantConfigurationManager.context = oServer.getContext();
                    // The Gson JSON of the request DTO is wrapped by generateJSON and sent under
                    // the name "datoEntrada". generateJSON is called twice: once for the log line
                    // and once for the request itself.
                    datoEntrada = gson.toJson(oServer.getGestionProductosDTO());
                    Log.i(TAG, "GESTION_PRODUCTOS::"+datoEntrada);
                    Log.i(TAG, "GESTION_PRODUCTOS::"+oServer.generateJSON(datoEntrada));
                    response = RedCLSHttpPetition.sendHttps(
                            oServer.getContext(),
                            RedCLSClientServicesSSMUtils.dameURLGestionProductos(),
                            null,
                            "datoEntrada",
                            oServer.generateJSON(datoEntrada),
                            null);
                }catch(RedCLSServerInaccesibleException se){
                    // Each failure of the send maps to a code: 1010 for an inaccessible server,
                    // 1004 for no connection and 1008 for anything else. Each returns at once
                    // without deleting the pending record.
                    Log.i(TAG, "doInBackground::RedCLSServerInaccesibleException");
                    contestacionFinal.setRespCode( 1010 );
                    contestacionFinal.setRespDesc( "Operación-" + (i+1) + ": ERROR: Inaccesible server" );
                    return contestacionFinal;
                }catch(RedCLSNoConnectionException e){
                    Log.i(TAG, "doInBackground::RedCLSNoConnectionException");
                    contestacionFinal.setRespCode( 1004 );
                    contestacionFinal.setRespDesc( "Operación-" + (i+1) + ": ERROR: No Connection" );
                    return contestacionFinal;
                }catch(Exception e){
                    Log.i(TAG, "doInBackground::Exception");
                    contestacionFinal.setRespCode( 1008 );
                    contestacionFinal.setRespDesc( "Operación-" + (i+1) + ": ERROR: " + e.getMessage() );
                    return contestacionFinal;
                }
                // A null response also ends the loop with 1008. The break reaches the same final
                // return as the catches, and this record is kept as well.
                if ( response == null ) {
                    Log.i(TAG, "doInBackground::response == null");
                    contestacionFinal.setRespCode( 1008 );
                    contestacionFinal.setRespDesc( "Operación-" + (i+1) + ": ERROR: Response from server = null" );
                    ///////////////////////////////////////////
                    // Rompemos el bucle
                    ///////////////////////////////////////////
                    break;
                } else {
                    // Only the first Set-Cookie header is stored as the session. This happens
                    // before the status check, so a non-200 reply still updates the session.
                    Header[] headers = response.getAllHeaders();
                    for(Header header: headers){
                        if(header.getName().equals("Set-Cookie")){
                            BackupCommonUtils.setSession(header.getValue());
                            break;
                        }
                    }
                    int secondStatusCode = response.getStatusLine().getStatusCode();
                    // Any status other than 200 stops the run with 1008 and puts the status in the
                    // text; a 500 reply, for example, ends with "statusCode=500".
                    if ( secondStatusCode != HttpStatus.SC_OK ) {
                        Log.i(TAG, "doInBackground::response.getStatusLine().getStatusCode() <> 200");
                        contestacionFinal.setRespCode( 1008 );
                        contestacionFinal.setRespDesc( "Operación-" + (i+1) + ": ERROR: HTTP:statusLine:statusCode=" + secondStatusCode );
                        return contestacionFinal;
                    } else {
                        Log.i(TAG, "doInBackground::response.getStatusLine().getStatusCode() == 200");
                        }
                }
                ByteBuffer bbReturn = null;
                // The body is read in 1024-byte chunks into memory, and try-with-resources closes
                // the stream. On IOException, bbReturn stays null, so the branch below replaces
                // the 1008 code and message set here.
                try (InputStream r = response.getEntity().getContent()) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int read;
                    byte[] data = new byte[1024];
                    while ((read = r.read(data)) != -1) {
                        buffer.write(data, 0, read);
                    }
                    bbReturn = ByteBuffer.wrap(buffer.toByteArray());
                } catch(IOException ex) {
                    contestacionFinal.setRespCode( 1008 );
                    contestacionFinal.setRespDesc( "Operación-" + (i+1) + ": ERROR: Response from server = null." );
                    bbReturn = null;
                }
                // An unreadable body deletes the pending record and returns the generic error code
                // from BackupErrorType.
                if ( bbReturn == null ) {
                    // Seguir delante con borrado
                    if ( dao.deleteRecordWithIndauto( nextGestion.daoid ) == null ) {
                        Log.i(TAG,"Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                    }
                    contestacionFinal.setRespCode( BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode() );
                    contestacionFinal.setRespDesc( "Operación-" + (i+1) + ": Error procesando datos del servidor" );
                    return contestacionFinal;
                } else {
                    ////////////////////////////
                    // Recibimos de vuelta el producto tal cual se pidió operar en SERVER
                    ////////////////////////////
                    RedCLSRespuestaGestionProductoDTO oRespGestionSrv = new RedCLSRespuestaGestionProductoDTO();
                    // The raw bytes are parsed into the server's reply. A parse error deletes the
                    // pending record and returns that error's code and message, without the
                    // operation number.
                    functionException = oRespGestionSrv.setupFromServerResponse( bbReturn );
                    if ( functionException != null ) {
                        // Seguir delante con borrado
                        if ( dao.deleteRecordWithIndauto( nextGestion.daoid ) == null ) {
                            Log.i(TAG,"Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                        }
                        contestacionFinal.setRespCode( functionException.getErrorCode() );
                        contestacionFinal.setRespDesc( functionException.getMsgReturn() );
                        return contestacionFinal;
                    }
                    // Todo validado correctamente?
                    DataProducto returnedOK = oRespGestionSrv.getProducto();
                    // A reply with no product is treated like an unreadable body: the record is
                    // deleted and the generic error code is returned.
                    if ( returnedOK == null ) {
                        // Seguir delante con borrado
                        if ( dao.deleteRecordWithIndauto( nextGestion.daoid ) == null ) {
                            Log.i(TAG,"Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                        }
                        contestacionFinal.setRespCode( BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode() );
                        contestacionFinal.setRespDesc( "Cloud-GestiónProductos:Procesamiento de operaciones pendientes no completado" );
                        return contestacionFinal;
                    } else {
                        ///////////////////////////////////////////
                        // Primero de todo hacemos las correcciones!
                        ///////////////////////////////////////////
                        if (  (nextGestion.getBajaLogica() == 1)
                                ||
                                (nextGestion.getBajaLogica() == 3)
                                ) {
                            // For operations 1 and 3, the server's product is kept, but the local
                            // operation value and idCategoriaNew are copied back onto it.
                            returnedOK.setBajaLogica( nextGestion.getBajaLogica() );
                            // Corrección de server
                            returnedOK.idCategoriaNew = nextGestion.idCategoriaNew;
                        } else if (  (nextGestion.getBajaLogica() == 2)
                                ) {
                            // Corrección por parte de server
                            returnedOK.setFuc( nextGestion.getFuc());
                            // For operation 2, every local field overwrites what the server
                            // returned, and the image URL is cleared to an empty string.
                            returnedOK.setIdProducto( nextGestion.getIdProducto());
                            returnedOK.setNombre( nextGestion.getNombre());
                            returnedOK.setDescripcion( nextGestion.getDescripcion());
                            returnedOK.setIdCategoria( nextGestion.getIdCategoria());
                            returnedOK.setRefProducto( nextGestion.getRefProducto());
                            returnedOK.setIdTipoMedida( nextGestion.getIdTipoMedida());
                            returnedOK.setImporte( nextGestion.getImporte());
                            returnedOK.setCodMoneda( nextGestion.getCodMoneda());
                            returnedOK.setCodIdioma( nextGestion.getCodIdioma());
                            returnedOK.setImpOferta( nextGestion.getImpOferta());
                            returnedOK.setPorcentDescuento( nextGestion.getPorcentDescuento());
                            returnedOK.setPais( nextGestion.getPais());
                            returnedOK.setIva( nextGestion.getIva());
                            returnedOK.setUrlImagen("");
                            returnedOK.setBajaLogica( nextGestion.getBajaLogica());
                            // Corrección de server
                            returnedOK.idCategoriaNew = nextGestion.idCategoriaNew;
                        }
                        ///////////////////////////////////////////
                        // El DAO se sincroniza caso de producto alta/baja or update
                        ///////////////////////////////////////////
                        // Seguir delante con borrado
                        if ( dao.deleteRecordWithIndauto( nextGestion.daoid ) == null ) {
                            Log.i(TAG,"Operación-" + (i+1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                        }
                        // The pending record has already been deleted above, whatever the outcome.
                        // For 1 or 3 the product is saved as a new row with daoid 0 and operation
                        // value 0. For 2 the stored product is deleted by product id and fuc. Any
                        // other value leaves the product rows untouched.
                        if ( (returnedOK.getBajaLogica() == 1) || (returnedOK.getBajaLogica() == 3) ) {
                            // Forzar idauto
                            returnedOK.daoid = 0;
                            returnedOK.setBajaLogica(0);
                            if ( dao.syncToDaoWithProducto(returnedOK, gTerminalData.getFuc() ) == null ) {
                                Log.i(TAG, "Operación-" + (i+1) + ": Se ha sincronizado en DAO con el nuevo registro de alta/modificación");
                            }
                        } else if ( (returnedOK.getBajaLogica() == 2) ) {
                            // eliminar este producto
                            if ( dao.deleteRecordWithIdproducto(returnedOK.getIdProducto(), gTerminalData.getFuc() ) == null ) {
                                Log.i(TAG, "Operación-" + (i+1) + ": Se ha sincronizado en DAO con el nuevo registro de baja");
                            }
                        }
                        // After the database step, the object regains the pending record's daoid
                        // and operation value, so the result does not carry the 0 values written
                        // for the database.
                        returnedOK.daoid = nextGestion.daoid;
                        returnedOK.setBajaLogica( nextGestion.getBajaLogica() );
                        // The server's own code is checked only after the local database has been
                        // changed. A non-zero code stops the run and reports that code, while the
                        // local changes for this operation stay in place.
                        if ( oRespGestionSrv.getRespCode() == 0 ) {
                            contestacionFinal.registrarOperacionProducto(returnedOK);
                        } else {
                            contestacionFinal.setRespCode( oRespGestionSrv.getRespCode() );
                            contestacionFinal.setRespDesc( "Cloud-GestiónProductos:Procesamiento de operaciones pendientes no completado" );
                            return contestacionFinal;
                        }
                    }
                }
            }
        }
        // The loop finished, was broken, or found no pending operations; in each case the
        // accumulated result is returned.
        return contestacionFinal;
    }

    /**
     * The caller's list is copied into a new list, so later changes to it do not affect the run,
     * and null or empty input skips the loop. AsyncTask allows execute only once per instance, so
     * each call to ejecutar needs a new object.
     */
    public void ejecutar(
            Context context,
            RedCLSTerminalData pCommunicationData,
            RespuestaGestionProductosDTO pContestacionFinal,
            List<DataProducto> list_nextGestiones,
            RedCLSBackupProductsCallback.UploadLocalProductosForMerchan pReturn) {
        gTerminalData = pCommunicationData;
        gContestacionFinal = pContestacionFinal;
        gReturn = pReturn;
        glist_nextGestiones = new ArrayList<DataProducto>();
        if ( list_nextGestiones == null ) {
            // nada que añadir
        } else {
            if ( list_nextGestiones.isEmpty() ) {
                // nada que añadir
            } else {
                glist_nextGestiones.addAll(list_nextGestiones);
            }
        }
        execute(context);
    }

    @Override
    protected void onPostExecute(RespuestaGestionProductosDTO contestacionFinal) {
        Log.i(TAG,"onPostExecute");
        // The result, whether success or failure, goes to the callback together with a null second
        // argument.
        gReturn.withBlock(contestacionFinal, null);
    }
}
