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
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProductoVenta;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaAltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.Ventas;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.VentasDAO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Uploads pending local sales to the server one at a time on a background thread, then hands a
 * single RespuestaAltaVentaDTO to the callback. Processing stops at the first failing sale, and
 * the code and description of that step become the final result.
 */
public class BackupVentasNextUpload extends AsyncTask<Context, Void, RespuestaAltaVentaDTO> {

    public static final String TAG = "BackupVentasNextUpload";
    private RespuestaAltaVentaDTO gContestacionFinal;
    private RedCLSBackupProductsCallback.UploadLocalVentasForMerchan gReturn;
    private List<Ventas> glist_nextGestiones;
    private RedCLSTerminalData gTerminalData;

    @Override
    protected RespuestaAltaVentaDTO doInBackground(Context... params) {

        Log.i(TAG, "doInBackground");
        RespuestaAltaVentaDTO respuesta = new RespuestaAltaVentaDTO();
        // The response always takes the fuc from the terminal data, even when a previous response
        // is supplied.
        respuesta.fuc = gTerminalData.getFuc();
        //Recogemos todas las operaciones que nos hayan resuelto para ir construyendo la Respuesta al App con todas las operaciones
        if (gContestacionFinal != null) {
            respuesta.setIdVenta(gContestacionFinal.getIdVenta());
            respuesta.setRespCode(gContestacionFinal.getRespCode());
            respuesta.setRespDesc(gContestacionFinal.getRespDesc());

            //cargamos la lista de operaciones de venta si se han aportado en la respuesta
            List<Ventas> lista = gContestacionFinal.getOperacionesVentas();
            // A missing list is replaced with an empty one, so the caller never receives null
            // operations.
            if (lista == null) {
                respuesta.setOperacionesVentas(new ArrayList<Ventas>());

            } else if (lista.isEmpty()) {
                respuesta.setOperacionesVentas(lista);

            } else {
                // Sales from the earlier response are registered first, so those uploaded in this
                // run are appended after them.
                for (int i = 0; i < lista.size(); i++) {
                    respuesta.registrarOperacionVenta(lista.get(i));
                }
            }

        } else {
            //no se ha aportado referencia a la última venta generada en servidor
            respuesta.setRespCode(0);
            // This default code 0 and message remain only if every pending sale uploads without
            // error.
            respuesta.setRespDesc("Cloud-AltaVentas:Procesamiento de operaciones pendientes completado");

            //cargamos la lista de operaciones de venta vacía
            respuesta.setOperacionesVentas(new ArrayList<Ventas>());

        }

        //testeamos si quedan operaciones pendientes de subir
        if (!glist_nextGestiones.isEmpty()) {

            //inicializamos la conexión con el DAO local
            VentasDAO terminalDAO = new VentasDAO(params[0]);

            //recorremos las operaciones de alta pendientes y preparamos cada registro para su request
            for (int i = 0; i < glist_nextGestiones.size(); i++) {

                // Each failure below ends the loop with break, so the sales after it are neither
                // sent nor touched in the DAO.
                final Ventas nextVenta = glist_nextGestiones.get(i);

                Log.i(TAG,"nextGestion.daoid = " + nextVenta.daoid);

                // dateFecha, estado and sistema_procesa must be non-null. estado and
                // sistema_procesa must also be non-empty, since only their first character is
                // sent.
                Date dateFecha = nextVenta.dateFechaVenta;
                String estado = nextVenta.getEstado();
                String sistema_procesa = nextVenta.getSistema_procesa();
                //cargamos la lista de productos
                List<DataProductoVenta> lista_Productos = new ArrayList<>();
                List<DataProductoVenta> nextVenta_lista_Productos = nextVenta.getProductos();
                if ((nextVenta_lista_Productos != null) && (!nextVenta_lista_Productos.isEmpty())) {
                    // The product list is copied so the request doesn't share the sale's own list.
                    lista_Productos.addAll(nextVenta_lista_Productos);
                }
                //inicializamos el Alta _DTO para el request de alta de venta individual pendiente
                RedCLSAltaVentaDTO next_altaVentaDTO = new RedCLSAltaVentaDTO(params[0], gTerminalData,
                        gTerminalData.getFuc(),
                        nextVenta.getTerminal(),
                        nextVenta.getOrder(),
                        nextVenta.getTipo(),
                        dateFecha.getTime(),  //formato en UNIX TIME
                        estado.charAt(0),
                        sistema_procesa.charAt(0),
                        nextVenta.getMoneda(),
                        nextVenta.getImporte_inicial(),
                        nextVenta.getImporte_sinIva(),
                        nextVenta.getDescuento(),
                        nextVenta.getImporte_propina(),
                        nextVenta.getImporte_final(),
                        nextVenta.getLatitud(),
                        nextVenta.getLongitud(),
                        lista_Productos
                );

                //antes de mandar comprobar que los datos son correctos
                BackupException exception = next_altaVentaDTO.errorIsParametersValid();
                // A sale that fails validation is deleted from the DAO, not kept, before the loop
                // stops.
                if (exception != null) {

                    // A null result from deleteRecordWithIndauto is the case that gets logged as a
                    // forced deletion.
                    if (terminalDAO.deleteRecordWithIndauto(nextVenta.daoid) == null) {
                        Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextVenta.daoid);}

                    respuesta.setRespCode(exception.getErrorCode());
                    respuesta.setRespDesc("Operación-" + (i + 1) + ": " + exception.getMsgReturn());
                    break;

                } else {

                    //preparación para hacer la petición HTTP
                    Header[] headers = null;
                    HttpResponse response;
                    //ByteBuffer del Response de cada gestion
                    ByteBuffer returnedBase64ByteBuffer;
                    RedCLSRespuestaAltaVentaDTO redCLSRespuestaAltaVentaDTO;
                    Gson json = new Gson();

                    try {
                        Log.i(TAG, "BackupHttpPetition().ejecutar(ALTA_VENTA)");
                        // The shared static context is set before the request is sent.
                        RedCLSMerchantConfigurationManager.context = next_altaVentaDTO.getContext();
                        String data = json.toJson(next_altaVentaDTO.getAltaVentaDTO());
                        Log.i(TAG, "ALTA_VENTA::" + data);
                        Log.i(TAG, "ALTA_VENTA::" + next_altaVentaDTO.generateJSON(data));
                        // The JSON goes in the form field "datoEntrada". In these catch branches
                        // and the non-200 and null-response branches, the sale is left in the DAO.
                        response = RedCLSHttpPetition.sendHttps(next_altaVentaDTO.getContext(),
                                RedCLSClientServicesSSMUtils.dameURLAltaVenta(),
                                null, "datoEntrada",
                                next_altaVentaDTO.generateJSON(data), null);

                    } catch (RedCLSServerInaccesibleException ex) {
                        // The specific exceptions must stay ahead of the generic catch. Codes are
                        // 1010 for an inaccessible server, 1004 for no connection and 1008 for
                        // anything else.
                        Log.i(TAG, "doInBackground::RedCLSServerInaccesibleException");
                        respuesta.setRespCode(1010);
                        respuesta.setRespDesc("Operación-" + (i + 1) + ": ERROR: Inaccesible server");

                        break;

                    } catch (RedCLSNoConnectionException ex) {
                        Log.i(TAG, "doInBackground::RedCLSNoConnectionException");
                        respuesta.setRespCode(1004);
                        respuesta.setRespDesc("Operación-" + (i + 1) + ": ERROR: No Connection");
                        break;

                    } catch (Exception ex) {
                        Log.i(TAG, "doInBackground::Exception");
                        respuesta.setRespCode(1008);
                        respuesta.setRespDesc("Operación-" + (i + 1) + ": ERROR: " + ex.getMessage());
                        break;
                    }
                    //procesamiento de la contestación HTTPs del intento de alta en servidor
                    if (response != null) {

                        returnedBase64ByteBuffer = null;

                        //Session. Si recibimos un jsessionid actualizamos con él cualquier otro anterior
                        headers = response.getAllHeaders();
                        // Only the first Set-Cookie header replaces the stored session.
                        for (Header header : headers) {
                            if (header.getName().equals("Set-Cookie")) {
                                BackupCommonUtils.setSession(header.getValue());
                                break;
                            }
                        }

                        //testeamos si tenemos datos válidos en el HTTPs Response
                        int statusCode = response.getStatusLine().getStatusCode();
                        if (statusCode != HttpStatus.SC_OK) {

                            Log.i(TAG, "doInBackground::response.getStatusLine().getStatusCode() <> 200");
                            respuesta.setRespCode(1008);
                            respuesta.setRespDesc("Operación-" + (i + 1) + ": ERROR: HTTP:statusLine:statusCode=" + statusCode);

                             break;
                        }
                        //Si tenemos status =200 tenemos en teoría un response con datos
                        Log.i(TAG, "doInBackground::response.getStatusLine().getStatusCode() == 200");

                        InputStream in = null;
                        try {
                            /* Respuesta del servidor */
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // The whole body is read into memory in 1024-byte chunks before
                            // parsing.
                            byte[] buffer = new byte[1024];
                            int len;
                            in = response.getEntity().getContent();
                            while ((len = in.read(buffer)) != -1)
                                byteArrayOutputStream.write(buffer, 0, len);
                            //recuperamos el array de bytes obtenido y lo ponemos en un búffer
                            returnedBase64ByteBuffer = ByteBuffer.wrap(byteArrayOutputStream.toByteArray());
                        } catch (IOException ex) {
                            //el búffer queda a null y se trata a continuación
                            respuesta.setRespCode(1008);
                            // This code and description are overwritten just below, because the
                            // buffer stays null and takes the indeterminate-error branch.
                            respuesta.setRespDesc("Operación-" + (i + 1) + ": ERROR: Response from server = null.");
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        //testeamos si el byteBuffer generado está a null
                        if (returnedBase64ByteBuffer == null) {
                            if (terminalDAO.deleteRecordWithIndauto(nextVenta.daoid) == null) {
                                Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextVenta.daoid);
                            }
                            respuesta.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                            respuesta.setRespDesc("Operación-" + (i + 1) + ": Error procesando datos del servidor");

                            break;
                        }

                        //instanciamos el objeto usado para recoger la respuesta recibida del servidor
                        redCLSRespuestaAltaVentaDTO = new RedCLSRespuestaAltaVentaDTO();
                        // From here on, a parse failure or a missing sale deletes the local record
                        // before stopping.
                        exception = redCLSRespuestaAltaVentaDTO.setupFromServerResponse(returnedBase64ByteBuffer);
                        if (exception != null) {

                            if (terminalDAO.deleteRecordWithIndauto(nextVenta.daoid) == null) {
                                Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextVenta.daoid);
                            }
                            respuesta.setRespCode(exception.getErrorCode());
                            respuesta.setRespDesc(exception.getMsgReturn());

                            //forzamos la salida ante cualquier error que se produzca en el json
                            break;

                        }

                        //Recogemos la venta retornada por servidor
                        Ventas ventaRetornada = redCLSRespuestaAltaVentaDTO.getVenta();

                        //testeamos si se ha logrado la inserción de la operación de alta en el servidor
                        if (ventaRetornada == null) {

                            if (terminalDAO.deleteRecordWithIndauto(nextVenta.daoid) == null) {
                                Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextVenta.daoid);
                            }
                            //ventaRetornada=null implica que no se ha podido dar de alta correctamente en SERVIDOR
                            respuesta.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                            respuesta.setRespDesc("Cloud-AltaVentas:Procesamiento de operaciones pendientes no completado");

                            break;
                        }
                        //copiamos los datos de la venta local en la venta retornada
                        respuesta.setIdVenta(ventaRetornada.getIdVenta());
                        // Every local field overwrites what the server returned on the same
                        // object. Server-only values such as the id are kept.
                        ventaRetornada.setFuc(nextVenta.getFuc());
                        ventaRetornada.setPart(nextVenta.getPart());
                        ventaRetornada.setTerminal(nextVenta.getTerminal());
                        ventaRetornada.setOrder(nextVenta.getOrder());
                        ventaRetornada.setTipo(nextVenta.getTipo());
                        ventaRetornada.setFechaVenta(nextVenta.getFechaVenta());
                        ventaRetornada.setEstado(nextVenta.getEstado());
                        ventaRetornada.setSistema_procesa(nextVenta.getSistema_procesa());
                        ventaRetornada.setMoneda(nextVenta.getMoneda());
                        ventaRetornada.setImporte_inicial(nextVenta.getImporte_inicial());
                        ventaRetornada.setImporte_sinIva(nextVenta.getImporte_sinIva());
                        ventaRetornada.setDescuento(nextVenta.getDescuento());
                        ventaRetornada.setImporte_propina(nextVenta.getImporte_propina());
                        ventaRetornada.setImporte_final(nextVenta.getImporte_final());
                        ventaRetornada.setIpOperacion(nextVenta.getIpOperacion());
                        ventaRetornada.setLatitud(nextVenta.getLatitud());
                        ventaRetornada.setLongitud(nextVenta.getLongitud());
                        // The date is copied into a new Date, so the two sales don't share one
                        // mutable object. The product list, in contrast, is shared.
                        ventaRetornada.dateFechaVenta = new Date(nextVenta.dateFechaVenta.getTime());
                        ventaRetornada.serialProductosventa = nextVenta.serialProductosventa;
                        ventaRetornada.setProductos(nextVenta.getProductos());

                        //Borramos el registro ORIGINAL de la tabla de gestiones
                        if (terminalDAO.deleteRecordWithIndauto(nextVenta.daoid) == null) {
                            Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextVenta.daoid);
                        }

                        //guardamos la venta retornada como nuevo registro en el DAO
                        ventaRetornada.daoid = 0;
                        ventaRetornada.flagLogica = 0;
                        if (terminalDAO.syncToDaoWithVenta(ventaRetornada, gTerminalData.getFuc()) == null) {
                            Log.i(TAG, "Operación-" + (i + 1) + ": Se ha sincronizado en DAO con el nuevo registro de alta");
                        }
                        //para la contestación final la venta lleva el daoid del registro original
                        ventaRetornada.daoid = nextVenta.daoid;
                        ventaRetornada.flagLogica = 1;

                        //testeamos si el servidor ha devuelto un código de error

                        if (redCLSRespuestaAltaVentaDTO.getRespCode() != 0) {

                            respuesta.setRespCode(redCLSRespuestaAltaVentaDTO.getRespCode());
                            respuesta.setRespDesc("Cloud-AltaVentas:Procesamiento de operaciones pendientes no completado");

                            break;
                        }

                        //registramos el alta de venta recibida al finalizar correctamente sus gestiones
                        respuesta.registrarOperacionVenta(ventaRetornada);
                    } else {
                        Log.i(TAG, "doInBackground::response == null");
                        respuesta.setRespCode(1008);
                        respuesta.setRespDesc("Operación-" + (i + 1) + ": ERROR: Response from server = null");
                        break;
                    }
                }
            }
        }

        return respuesta;
    }

    /**
     * Entry point, and it must be used instead of calling execute directly, because doInBackground
     * reads glist_nextGestiones, which only this method sets. An AsyncTask runs only once, so each
     * call needs a new instance.
     */
    public void ejecutar(Context oContexto, RedCLSTerminalData terminalData,
                         RespuestaAltaVentaDTO respuesta, List<Ventas> list_nextGestionPtes,
                         RedCLSBackupProductsCallback.UploadLocalVentasForMerchan oReturn) {

        gTerminalData = terminalData;
        gContestacionFinal = respuesta;
        gReturn = oReturn;

        //iniciamos la lista con las altas de venta que queden pendientes
        glist_nextGestiones = new ArrayList<Ventas>();
        // The caller's list is copied, so later changes to it don't affect the upload. A null list
        // becomes an empty one.
        if (!((list_nextGestionPtes == null) || (list_nextGestionPtes.isEmpty())))
            glist_nextGestiones.addAll(list_nextGestionPtes);

        //lanzamos la tarea asíncrona con el contexto recibido
        execute(oContexto);
    }

    /**
     * Runs on the UI thread. The second callback argument is always null, so errors reach the
     * caller only through the response's code and description.
     */
    @Override
    protected void onPostExecute(RespuestaAltaVentaDTO altaVentaRespuestaFinalDTO) {

        Log.i(TAG, "onPostExecute");
        // Se devuelve al llamador la respuesta final
        gReturn.withBlock(altaVentaRespuestaFinalDTO, null);
    }

}
