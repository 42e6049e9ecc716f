/*
 * Sends void and refund requests to the SOAP service through RedCLSiTPVPCConection and turns the
 * replies into a numeric result or a RedCLSRefundResponse. The void path retries itself when the
 * reply carries no code, while the refund path leaves parsing to RedCLSRefundResponse.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;

public class RedCLSRefundManager {

	/**
	 * Public entry point; starts the void request with a retry count of zero.
	 */
	public static int peticionAnulacion(RedCLSTerminalData iTpvS, String ano, String mes) {
		return peticionAnulacion(iTpvS, ano, mes, 0);
	}

	private static int peticionAnulacion(RedCLSTerminalData iTpvS, String ano, String mes, int retryCount) {

		// Default result, kept when the reply cannot be mapped, when the retries run out, or when
		// the request throws.
		int result = 1008;
		
		try {
			String cad = "";
			
			RedCLSiTPVPCConection iTPVPC = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getSoapWsdlUrl(), "http://webservices.payments.example/");
			String peticion = iTPVPC.msgAnulacionECI(iTpvS, ano, mes);
			String respuestaAnu = iTPVPC.peticionAnulacion(RedCLSEndpointUrls.getSoapWsdlUrl(), peticion);

			cad = RedCLSXmlParser.parserCampoRespuesta(respuestaAnu, "resultado");
			String aResult = RedCLSXmlParser.parserCampoRespuesta(respuestaAnu, "codigo");
			
			Log.d("respuesta anulacion", respuestaAnu);

			// An authorized reply gives 0. Once retryCount reaches 2 the reply is not examined any
			// further, so at most three requests go out, with counts 0, 1 and 2.
			if ((cad != null && cad.equalsIgnoreCase("Autorizada")) || retryCount >= 2) {
				if (cad != null && cad.equalsIgnoreCase("Autorizada")) {
					result = 0;
				}
			} else {
				if (aResult != null) {
					if (aResult.equals("TPV-PC0123")) {
						result = 1057;
					} else {
						try {
							// A numeric code such as 190 becomes the result; a non-numeric code
							// leaves the default in place.
							result = Integer.valueOf(aResult);
						} catch (NumberFormatException unused) {
							// Nothing to do
						}
					}
				} else { // sin código en la respuesta: se reintenta
					// Raising the count makes the recursion stop at the guard above.
					retryCount += 1;
					result = peticionAnulacion(iTpvS, ano, mes, retryCount);
				}
			}

		} catch (RedCLSProcesoErroneoException ex) {
			Log.e("RedCLSRefundManager", ex.getMsgReturn());
		}

		return result;
	}

	public static RedCLSRefundResponse peticionDevolucion(Context context, RedCLSRefundData refundData) {

		// Returned unchanged if the request throws.
		RedCLSRefundResponse response = new RedCLSRefundResponse();
		
		try {
			RedCLSiTPVPCConection iTPVPC = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getSoapWsdlUrl(), "http://webservices.payments.example/", refundData.getTerminalData());
			String stringResponse = iTPVPC.peticionDevolucion(RedCLSEndpointUrls.getSoapWsdlUrl(), refundData.generateXML(context));
			// The SOAP envelope is stripped so that the response constructor receives only the
			// body.
			response = new RedCLSRefundResponse(RedCLSXmlParser.removeSoapEnvelope(stringResponse));

		} catch (RedCLSProcesoErroneoException ex) {
			Log.e("RedCLSRefundManager", ex.getMsgReturn());
		}
		
		return response;
	}

}
