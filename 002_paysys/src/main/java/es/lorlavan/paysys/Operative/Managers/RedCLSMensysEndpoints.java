package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;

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

    	if ( RedCLSConfigurationLibrary.getiEntorno() == 0 )
		{
			url = "https://msg-dev.payments.example:45443/PaysysWebService/clienteControllerCE";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == 1 ||
		          RedCLSConfigurationLibrary.getiEntorno() == 3 ||
		          RedCLSConfigurationLibrary.getiEntorno() == 8 )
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
