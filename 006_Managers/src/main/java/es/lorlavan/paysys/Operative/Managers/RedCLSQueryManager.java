package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;

/**
 * Clase que contiene los metodos para gestionar las consultas.
 */
public class RedCLSQueryManager {

    /**
     * Genera una peticion de consulta por fecha.
     * @param pData Datos necesarios para la consulta.
     * @return una RedCLSDateQueryResponse con la contestacion de la consulta.
     */
    static public RedCLSDateQueryResponse peticionConsultaFecha(Context pContext, RedCLSQueryData pData) {
        // Type 3 selects the by-date body in RedCLSQueryData.generateXML.
        return peticionConsultaFecha(pContext, pData, 3);
    }

    /**
     * Genera una peticion de consulta y la envia al servidor.
     * @param pData Datos necesarios para la consulta.
     * @param type   El tipo de consulta de la que se trata
     * @return una RedCLSDateQueryResponse con la contestacion de la consulta.
     */
    static public RedCLSDateQueryResponse peticionConsultaFecha(Context pContext, RedCLSQueryData pData, int
            type){

        String response;
        RedCLSDateQueryResponse parsedData;
        // Only RedCLSProcesoErroneoException is caught, and it yields an empty response rather
        // than null. Other exceptions reach the caller.
        try {
            RedCLSiTPVPCConection con = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getConsultaUrl(), RedCLSEndpointUrls.getNamespaceUrl().toString(), pData.getTerminalData());
            // setType changes the caller's pData, so its type stays at this value after the call.
            pData.setType(type);
            String xmlpeticionConsulta = pData.generateXML(pContext);
            response = con.peticionTPVPCConsulta(RedCLSEndpointUrls.getConsultaUrl(),xmlpeticionConsulta);

            // Parsed from the raw response, whereas the RTS and totals queries strip the SOAP
            // envelope first.
            parsedData = new RedCLSDateQueryResponse(response);
        } catch (RedCLSProcesoErroneoException e) {
            Log.e("RedCLSConsultingManager", e.getMsgReturn());
            parsedData = new RedCLSDateQueryResponse();
        }

        return parsedData;
    }

    /**
     * genera una consulta por rango de importes
     * @param pData parametros de recogida
     */
    static public RedCLSDateQueryResponse peticionConsultaRangoImportes(Context context, RedCLSQueryData
            pData) {
        // Amount range queries reuse the date path with type 6 and return the same response type.
        return peticionConsultaFecha(context, pData, 6);
    }

    /**
     * realiza peticion de consulta del sistema RTS
     */
    static public RedCLSRtsQueryResponse peticionConsultaRts(Context pContext, RedCLSQueryData pData) {
        String response;

        // Created up front so that a failed request still returns an empty response instead of
        // null.
        RedCLSRtsQueryResponse parsedData = new RedCLSRtsQueryResponse();

        try {
            RedCLSiTPVPCConection con = new RedCLSiTPVPCConection(
                    RedCLSEndpointUrls.getConsultaUrl(),
                    RedCLSEndpointUrls.getNamespaceUrl().toString());
            pData.setType(5);
            String xmlpeticionConsulta = pData.generateXML(pContext);
            response = con.peticionTPVPCConsulta(
                    RedCLSEndpointUrls.getConsultaUrl(),
                    xmlpeticionConsulta
            );
            parsedData = new RedCLSRtsQueryResponse(RedCLSXmlParser.removeSoapEnvelope(response));
        } catch (RedCLSProcesoErroneoException e) {
            Log.e("RedCLSConsultingManager", e.getMsgReturn());
            Log.i("RedCLSConsultingManager", "peticionConsultaRts: petición ha finalizado");
        }
        return parsedData;
    }

    /**
     * Genera la peticion de consulta de los totales del dia.
     * @return una TotalsQueryResponse asociada a la respuesta del servidor sobre la peticion de consulta
     * de totales diarios.
     */
    static public RedCLSTotalsQueryResponse peticionConsultaTotalesDia(Context pContext, RedCLSQueryData pData) {
        String response;


        // Created up front so that a failed request still returns an empty response instead of
        // null.
        RedCLSTotalsQueryResponse parsedData = new RedCLSTotalsQueryResponse();

        try {
            RedCLSiTPVPCConection con = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getConsultaUrl(), RedCLSEndpointUrls.getNamespaceUrl().toString());
            pData.setType(2);
            String xmlpeticionConsulta = pData.generateXML(pContext);
            response = con.peticionTPVPCConsulta(RedCLSEndpointUrls.getConsultaUrl(), xmlpeticionConsulta);
            parsedData = new RedCLSTotalsQueryResponse(RedCLSXmlParser.removeSoapEnvelope(response));
        } catch (RedCLSProcesoErroneoException e) {
            Log.e("RedCLSConsultingManager", e.getMsgReturn());
        }

        return parsedData;
    }

    /**
     * realiza una consulta de boleta a partir del identificador RTS
     */
    static public RedCLSQueryTicketCloudResponse queryTicket(Context context, RedCLSQueryTicketCloudData
            pData) {
        RedCLSQueryTicketCloudResponse response;

        try {
            String xml = RedCLSiTPVPCGeneration.msgConsultaBoleta(
                    pData.getIdRts(),
                    pData.getTerminalData(),
                    pData.getTerminalData().merchantMerchantKey,
                    pData.getTerminalData().merchantKey
            );
            // This connection uses its own fixed namespace, not RedCLSEndpointUrls.getNamespaceUrl().
            RedCLSiTPVPCConection conection = new RedCLSiTPVPCConection(
                    RedCLSEndpointUrls.getBoletasUrl(),
                    "http://webservices.tpvpc.sermepa.es/"
            );
            String responseStr = conection.peticionConsultaBoleta(RedCLSEndpointUrls.getBoletasUrl(), xml);

            response = new RedCLSQueryTicketCloudResponse(responseStr);
        } catch (RedCLSProcesoErroneoException e) {
            // On failure the exception is wrapped in the response rather than thrown, so a
            // response is always returned.
            response = new RedCLSQueryTicketCloudResponse(e);
        }

        Log.i("RedCLSConsultingManager", "peticionConsultaBoletas: petición ha finalizado");
        return response;
    }

    /**
     * Metodo auxiliar para mantener la sesion activa.
     */
    static public void updateSession(Context context) {
        // Both failures are logged and swallowed, so the caller gets no signal that the session
        // was not kept.
        try {
            RedCLSHttpPetition.sendHttps(
                    context,
                    RedCLSMensysEndpoints.getClienteControllerUrl(),
                    "/mantenerSesion",
                    "mantenerSesion",
                    "",
                    ""
            );

        } catch (RedCLSServerInaccesibleException e) {
            Log.e("RedCLSConsultingManager", "ERROR, Inaccesible server: 1010", e);
        } catch (RedCLSNoConnectionException e) {
            Log.e("RedCLSConsultingManager", "ERROR, No Connection: 1004", e);
        }
    }
}
