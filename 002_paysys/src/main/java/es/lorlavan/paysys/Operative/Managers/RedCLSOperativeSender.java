package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

import java.io.IOException;

import org.apache.http.util.EntityUtils;

/**
 * Clase RedCLSOperativeSender.
 */
class RedCLSOperativeSender
{
	

	/**
	 * Constructor por defecto de clase.
	 */
	RedCLSOperativeSender()
	{
		super();
	}


	/**
	 * Método que recibe un objeto GenericOperativeData, le serializa a XML
	 * y realiza la petición al servidor, recibiendo la contestación
	 * en XML que deserializará a un objeto concreto según el tipo de operación
	 * que se haya pedido.
	 * @param appContext Context Contexto de la aplicación.
	 * @param oEntrada RedCLSGenericOperativeData Datos necesarios para la operación.
	 * @param oSalida RedCLSGenericOperativeResponse Respuesta devuelta si la operación no produce otra.
	 * @param iTipoOperativa int Tipo de la operación.
	 * @return GenericOperativeResponse Datos devueltos por la operación.
	 */
	static RedCLSGenericOperativeResponse sendOperation(Context                         appContext,
	                                                    RedCLSGenericOperativeData oEntrada,
	                                                    RedCLSGenericOperativeResponse oSalida,
	                                                    int                            iTipoOperativa)
	{
        String sTagXML         = null;
        String sRecurso        = null;

		// The type is set before generateXML runs, so the serialized request is built with the
		// operation type in place.
		oEntrada.setType(iTipoOperativa);
		
		// Only types 1, 4 and 8 have a tag and resource. Any other type reaches the request with
		// both still null.
		switch(iTipoOperativa)
		{
			case 1:
				sTagXML = "datoEntrada";
				sRecurso = "/realizarOperacion";
				break;
			case 4:
				sTagXML = "consultaFecha";
				sRecurso = "/consultaFechaTPVVirtual";
				break;
			case 8:
				sTagXML = "datoEntrada";
				sRecurso = "/devoTPVV";
				break;
			default:
				break;
		
		}
		try 
		{
			String sXML = oEntrada.generateXML(appContext);
			// getTerminalData() and getUser() must be non-null. A NullPointerException here is not
			// among the caught types, so it propagates to the caller.
			String sResponse = EntityUtils.toString(RedCLSHttpPetition.sendHttps(appContext, RedCLSClientServicesSSMUtils.dameURLSSM(), sRecurso, sTagXML, sXML, oEntrada.getTerminalData().getUser().getJsession()).getEntity());
			
			// Types 1 and 8 both parse into a virtual payment response. For any other type, the
			// caller's oSalida is returned unchanged.
			switch (iTipoOperativa)
			{
				case 1:
					oSalida = new RedCLSVirtualPaymentResponse(sResponse);
					break;
				case 4:
					oSalida = new RedCLSDateVirtualQueryResponse(sResponse);
					break;
				case 8:
					oSalida = new RedCLSVirtualPaymentResponse(sResponse);
					break;
			}
			
		}
        
        catch (IOException | RedCLSNoConnectionException | RedCLSServerInaccesibleException | RedCLSProcesoErroneoException e)
        {
			// On a connection, server, process or I/O failure, the error is printed and put in the
			// oSalida passed in, which is returned, so the caller gets no exception: 1004 without a
			// connection, 1010 when the server cannot be reached or read, else the process's code.
			e.printStackTrace();
			oSalida.fillWithException(e instanceof RedCLSProcesoErroneoException ? (RedCLSProcesoErroneoException) e
					: RedCLSErrorCodes.getExceptionFromCode(e instanceof RedCLSNoConnectionException ? 1004 : 1010, null));
		}

		return oSalida;
	}


}
