package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSConstantes;

/**
 * Clase RedCLSMensysEndpoints.
 */
class RedCLSMensysEndpoints
{


	/**
	 * Constructor por defecto de clase.
	 */
	RedCLSMensysEndpoints()
	{
		super();
	}


	/**
	 * Devuelve la URL del Servicio de Conectividad Mensys para modo estático.
	 * @return URL Servicio de Conectividad Mensys para modo estático.
	 */
	public static String getClienteControllerUrl()
    {
    	String url;

    	if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://msg-dev.payments.example:45443/PaysysWebService/clienteControllerCE";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION ||
		          RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL ||
		          RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE_INTE )
		{
			url = "https://msg-int.payments.example:45443/PaysysWebService/clienteControllerCE";
		}
		else
		{
			url = "https://msg.payments.example/PaysysWebService/clienteControllerCE";
		}

    	return url;
    }

}
