package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class OperativeSender {

    /**
     * Sends data to the SSM service and parses the reply according to TIPO_OPERACION. On any
     * caught exception the stack trace is printed, and respuestaGenerica is returned filled with the
     * error: 1004 without a connection, 1010 when the server cannot be reached or read, else the
     * process's code.
     */
    static RedCLSGenericOperativeResponse sendOperation (final Context context, final RedCLSGenericOperativeData data,
												  final RedCLSGenericOperativeResponse respuestaGenerica, final int TIPO_OPERACION) {

		HttpResponse httpResp;
		String httpRespText;
		RedCLSGenericOperativeResponse rcgor;

		// The type is set on data before generateXML is called.
		data.setType(TIPO_OPERACION);
		rcgor = respuestaGenerica;

		String sParametroComando = null;
		String sDiccionario = null;

		// Only 1, 4 and 8 are handled; any other value leaves both the command parameter and the
		// path null.
		switch (TIPO_OPERACION) {
			case 1: // Realizar Operacion
				sParametroComando = "datoEntrada";
				sDiccionario = "/realizarOperacion";
				break;
			case 4: // Consulta por fecha (bajar lista operaciones)
				sParametroComando = "consultaFecha";
				sDiccionario = "/consultaFechaTPVVirtual";
				break;
			case 8: // Devolución
				sParametroComando = "datoEntrada";
				sDiccionario = "/devoTPVV";
				break;
		}

		// Se envía la petición al servidor
		try {
			String xmlDatosEntrada;

			// Generamos xml en base a los datos de entrada
			xmlDatosEntrada = data.generateXML(context);

			httpResp = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSM(), sDiccionario, sParametroComando, xmlDatosEntrada, data.getTerminalData().getUser().getJsession());
			httpRespText = EntityUtils.toString(httpResp.getEntity());

			// 1 and 8 share the payment response parser. For any other type, respuestaGenerica is
			// returned unchanged.
			switch (TIPO_OPERACION) {
				case 1: // Realizar Operacion
					rcgor = new RedCLSVirtualPaymentResponse(httpRespText);
					break;
				case 4: // Consulta por fecha (bajar lista operaciones)
					rcgor = new RedCLSDateVirtualQueryResponse(httpRespText);
					break;

				case 8: // Devolución
					rcgor = new RedCLSVirtualPaymentResponse(httpRespText);
					break;
			}


		} catch (IOException | RedCLSNoConnectionException | RedCLSServerInaccesibleException | RedCLSProcesoErroneoException e) {
			e.printStackTrace();
			rcgor.fillWithException(e instanceof RedCLSProcesoErroneoException ? (RedCLSProcesoErroneoException) e
					: RedCLSErrorCodes.getExceptionFromCode(e instanceof RedCLSNoConnectionException ? 1004 : 1010, null));
		}

		return rcgor;
	}

}
