package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Utils.Log;

public class RedCLSVirtualPaymentManager {
	/**
	 * Realiza una petici&oacute;n Paygold tras validar los datos del terminal.
	 *
	 * @param context
	 *            Contexto de la aplicaci&oacute;n
	 * @param data
	 *            Datos necesarios para realizar el pago.
	 * @return Respuesta de la peticion, en este caso la respuesta es un
	 *         RedCLSVirtualPaymentResponse
	 */
	public static RedCLSVirtualPaymentResponse peticionPaygold(
			Context context, RedCLSVirtualPaymentData data) {
		// Created up front so the validator has an output object to work with, and so the caller
		// still gets one back when validation fails.
		RedCLSVirtualPaymentResponse output = new RedCLSVirtualPaymentResponse();
		if (!RedCLSEndpointUrls.checkTerminal(data.getTerminalData(), 1, "100301",
				output)) {
			Log.i("RedCLSVirtualPaymentManager",
					"peticionPaygold: La validaci\u00f3n de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este m\u00e9todo");
		} else {
			Log.i("RedCLSVirtualPaymentManager",
					"peticionPaygold: La validaci\u00f3n de los datos de entrada ha sido correcta.");

			// The requester's result replaces output. The cast relies on it returning a
			// RedCLSVirtualPaymentResponse, like the template passed in.
			output = (RedCLSVirtualPaymentResponse) RedCLSOperativeSender.sendOperation(
					context, data,
					new RedCLSVirtualPaymentResponse(),
					1);
			// Customer data counts as added when either mail or mobile is non-null and non-empty.
			// Both missing gives false.
			boolean anyEmail = data.getCustomerMail() != null && !data.getCustomerMail().equals("");
			boolean anyPhone = data.getCustomerMobile() != null && !data.getCustomerMobile().equals("");
			if (anyEmail || anyPhone){
				output.setCustomerDataAdded(true);
			}
			else{
				output.setCustomerDataAdded(false);
			}
			Log.i("RedCLSVirtualPaymentManager",
					"peticionPaygold: La petici\u00f3n ha finalizado.");
		}
		return output;
	}
}
