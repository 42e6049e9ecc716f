/*
 * Picks the address of each remote service for the current environment, read from
 * RedCLSConfigurationLibrary.getiEntorno(), and checks whether a terminal may use a service. Each
 * getter is its own if/else chain compared against RedCLSConstantes values, and nothing is cached,
 * so a change of environment takes effect on the next call. Any value no branch names falls to the
 * final else, so a new environment has to be added to every chain that should treat it apart.
 * checkTerminal reports a refusal by filling the caller's response object with a RedCLSErrorCodes
 * error; it does not throw.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConstantes;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Clase RedCLSEndpointUrls.
 */
class RedCLSEndpointUrls
{

	/**
	 * Constructor por defecto de clase.
	 */
	RedCLSEndpointUrls()
	{
		super();
	}


	/**
	 * Devuelve la URL del Namespace del Servicio
	 * @return URL URL del Namespace del Servicio
	 */
	static URL getNamespaceUrl()
	{
		// Not assigned here: every branch of the try assigns it and the catch sets it to null,
		// which satisfies Java's definite-assignment rule before the return.
		URL url;

		// The URL constructor declares the checked MalformedURLException, so the chain must sit in
		// a try even though every address is a fixed literal.
		try
		{
			// getiEntorno() is called again in each condition, so each comparison uses the value
			// current at that moment rather than one copy taken at the start.
			if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
			{
				url = new URL("http://namespace.payments.example/");
			}
			else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
			{
				url = new URL("http://namespace.payments.example/");
			}
			else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
			{
				url = new URL("http://namespace.payments.example/");
			}
			else
			{
				url = new URL("http://namespace.payments.example/");
			}
		}
		catch (MalformedURLException ex)
		{
			// A parse failure is logged and null is returned instead of an exception, so callers
			// must check for null before they use the result.
			Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLNameSpace\"");
			url = null;
		}

		return url;
	}


	/**
	 * Devuelve la URL del Servicio de Pago.
	 * @return URL Servicio de Pago.
	 */
	static URL getTpvpcUrl()
	{
		// Eight environments have their own address and any other value takes the final else. For
		// example, ENTORNO_CCAL gives the cert host on port 29443, while ENTORNO_RENFE_INTE gives
		// the rail-int host with an explicit port 443.
		URL url;

		try
		{
			if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
			{
				url = new URL("https://dev.payments.example:27443/TPV_PC/services/SerClsWSiTPVPC");
			}
			else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
			{
				url = new URL("https://int.payments.example:27443/TPV_PC/services/SerClsWSiTPVPC");
			}
			else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
			{
				url = new URL("https://cert.payments.example:29443/TPV_PC/services/SerClsWSiTPVPC");
			}
			else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE )
			{
				url = new URL("https://rail.payments.example/TPV_PC/services/SerClsWSiTPVPC");
			}
			else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE_INTE )
			{
				url = new URL("https://rail-int.payments.example:443/TPV_PC/services/SerClsWSiTPVPC");
			}
			else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI )
			{
				url = new URL("https://store-int.payments.example:27443/TPV_PC/services/SerClsWSiTPVPC");
			}
			else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI )
			{
				url = new URL("https://store-cert.payments.example:29443/TPV_PC/services/SerClsWSiTPVPC");
			}
			else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_ECI )
			{
				url = new URL("https://store.payments.example/TPV_PC/services/SerClsWSiTPVPC");
			}
			else
			{
				url = new URL("https://payments.example/TPV_PC/services/SerClsWSiTPVPC");
			}
		}
		catch (MalformedURLException ex)
		{
			// Same contract as getNamespaceUrl: a parse failure is logged and null is returned.
			Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLiTPVPC\"");
			url = null;
		}

		return url;
	}


	/**
	 * Devuelve la URL del Servicio de Tax Free.
	 * @return URL Servicio de Tax Free.
	 */
	static String getTaxFreeUrl()
	{
		// Returns a String without parsing it, so a bad address would only show up where the
		// caller uses it. There are four cases; every ECI value and ENTORNO_RENFE_INTE fall to the
		// final else.
		String url;

		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC/services/SerClsWSOperTaxFree";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION ||
		          RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/SerClsWSOperTaxFree";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE )
		{
			url = "https://rail.payments.example:443/TPV_PC/services/SerClsWSOperTaxFree";
		}
		else
		{
			url = "https://payments.example:443/TPV_PC/services/SerClsWSOperTaxFree";
		}

		return url;
	}


	/**
	 * Devuelve la URL del Servicio de generación de boletas.
	 * @return URL Servicio de generación de boletas.
	 */
	static String getBoletasUrl()
	{
		// Nine branches; ENTORNO_RENFE and ENTORNO_RENFE_INTE map to the same rail host, and
		// unmatched values take the default host, which has no explicit port.
		String url;

		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI )
		{
			url = "https://store-int.payments.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI )
		{
			url = "https://store-cert.payments.example:29443/TPV_PC/services/SerClsWSGestionBoletas";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_ECI )
		{
			url = "https://store.payments.example/TPV_PC/services/SerClsWSGestionBoletas";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE )
		{
			url = "https://rail.payments.example/TPV_PC/services/SerClsWSGestionBoletas";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE_INTE )
		{
			url = "https://rail.payments.example/TPV_PC/services/SerClsWSGestionBoletas";
		}
		else
		{
			url = "https://payments.example/TPV_PC/services/SerClsWSGestionBoletas";
		}

		return url;
	}


	/**
	 * Devuelve la URL del Servicio de Firma.
	 * @return URL Servicio de Firma.
	 */
	static String getFirmaUrl()
	{
		// Only ENTORNO_DESARROLLO, ENTORNO_INTEGRACION and ENTORNO_CCAL have their own hosts;
		// every RENFE and ECI value reaches the final else. The path is under /firma rather than
		// /TPV_PC.
		String url;

		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/firma/services/SerClsWSFirma";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
		{
			url = "https://int.payments.example:27443/firma/services/SerClsWSFirma";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://cert.payments.example:29443/firma/services/SerClsWSFirma";
		}
		else
		{
			url = "https://payments.example/firma/services/SerClsWSFirma";
		}

		return url;
	}


	/**
	 * Devuelve si se cumplen las restricciones necesarias para autorizar el uso del terminal.
	 * @param terminal TerminalData Datos de la terminal.
	 * @param sTipo int Tipo de pago de la operacion.
	 * @param sServicio String Servicio que se desea autorizar.
	 * @param oPetOutput RedCLSGenericOperativeResponse Generic request.
	 * @return boolean Permisos recibidos.
	 */
	static boolean checkTerminal(RedCLSTerminalData terminal,
	                             int                sTipo,
                                 String             sServicio,
	                             RedCLSGenericOperativeResponse oPetOutput)
    {
    	// Starts false, and only the final else sets it true, so every refusal path returns false.
    	boolean permisosOK = false;
    	// The type check runs first, so a terminal of the wrong type reports 1022 even if it also
    	// lacks the service. Example: sTipo 2 with terminal.getType() 3 fills oPetOutput with code
    	// 1022 and the text "Esperado: 2, recibido 3".
    	if ( terminal != null && terminal.getType() != sTipo )
		{
			oPetOutput.fillWithException(RedCLSErrorCodes.getExceptionFromCode(
					1022, "Terminal no v\u00e1lido (Esperado: " + sTipo + ", recibido " + terminal.getType() + ")"));
		}
		else if ( terminal != null &&  !RedCLSTerminalPermissions.hasService(terminal, sServicio) )
		{
			// Reached only when the type matches. hasService looks for an exact string match in
			// the terminal's service list, and a miss is reported as 1023 with sServicio in the
			// message.
			oPetOutput.fillWithException(RedCLSErrorCodes.getExceptionFromCode(
					1023, "El terminal no tiene los permisos necesarios (" + sServicio + ")"));
		}
		else
		{
			// Both conditions begin with terminal != null, so a null terminal skips both checks
			// and is granted permission. oPetOutput is used only on a refusal, and that is the
			// case where it must not be null.
			permisosOK = true;
		}

    	// The result comes back in two parts: a false return always comes with an error already
    	// written into oPetOutput.
    	return permisosOK;
    }


	/**
	 * Devuelve la URL del Servicio de subida de ficheros de carga offline.
	 * @return URL Servicio de subida de ficheros de carga offline.
	 */
	static String getOfflineUploadUrl()
	{
		String url;

		// Seven branches; ENTORNO_RENFE and ENTORNO_RENFE_INTE have none and take the default
		// host. The path points at the TPV_PC_ModAdmin REST upload resource.
		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
		{
			url = "https://int.payments.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://cert.payments.example:29443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI )
		{
			url = "https://store-int.payments.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI )
		{
			url = "https://store-cert.payments.example:29443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_ECI )
		{
			url = "https://store.payments.example/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		}
		else
		{
			url = "https://payments.example/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		}

		return url;
	}


	/**
	 * Devuelve la URL del WSDL del Servicio de Petición SOAP.
	 * @return URL del WSDL del Servicio de Petición SOAP.
	 */
	static String getSoapWsdlUrl()
	{
		String url;

		// Uses the same service path as getSoapUrl with a ?WSDL query, which asks the SOAP service
		// for its description document. Eight environments are listed here, the three ECI ones
		// among them.
		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://cert.payments.example:29443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE )
		{
			url = "https://rail.payments.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE_INTE )
		{
			url = "https://rail-int.payments.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI )
		{
			url = "https://store-int.payments.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI )
		{
			url = "https://store-cert.payments.example:29443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_ECI )
		{
			url = "https://store.payments.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}
		else
		{
			url = "https://payments.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}

		return url;
	}


	/**
	 * Devuelve la URL del Servicio de Petición SOAP.
	 * @return URL del Servicio de Petición SOAP.
	 */
	static String getSoapUrl()
	{
		String url;

		// Only DESARROLLO, INTEGRACION, CCAL, ENTORNO_RENFE and ENTORNO_RENFE_INTE have branches;
		// the three ECI values fall to the final else, and the two RENFE values share one rail
		// host.
		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://cert.payments.example:29443/TPV_PC/services/SerClsWSPeticionSOAP";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE )
		{
			url = "https://rail.payments.example/TPV_PC/services/SerClsWSPeticionSOAP";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE_INTE )
		{
			url = "https://rail.payments.example/TPV_PC/services/SerClsWSPeticionSOAP";
		}
		else
		{
			url = "https://payments.example/TPV_PC/services/SerClsWSPeticionSOAP";
		}

		return url;
	}


	/**
	 * Devuelve la URL Service de petición de recuerdo de clave.
	 * @return URL Service de petición de recuerdo de clave.
	 */
	static String getRecordarPasswordUrl()
	{
		String url;

		// There are three outcomes: the dev host, the int host for the four test values grouped
		// below, and the default host for everything else, including both RENFE values and
		// ENTORNO_ECI. The path is under psa-front-end-web.
		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/psa-front-end-web/services/gestionUsuario/v1/recordarPassword";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION ||
				  RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL ||
				  RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI ||
				  RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI )
		{
			url = "https://int.payments.example:27443/psa-front-end-web/services/gestionUsuario/v1/recordarPassword";
		}
		else
		{
			url = "https://payments.example/psa-front-end-web/services/gestionUsuario/v1/recordarPassword";
		}

		return url;
	}


	/**
	 * Devuelve la URL Service de consulta de importe de comercialización.
	 * @return URL Service de consulta de importe de comercialización.
	 */
	static String getConsultaUrl()
	{
		String url;

		// Nine branches laid out like getBoletasUrl, except that ENTORNO_CCAL gets its own cert
		// host on port 29443.
		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC/services/SerClsWSConsulta";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/SerClsWSConsulta";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://cert.payments.example:29443/TPV_PC/services/SerClsWSConsulta";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI )
		{
			url = "https://store-int.payments.example:27443/TPV_PC/services/SerClsWSConsulta";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI )
		{
			url = "https://store-cert.payments.example:29443/TPV_PC/services/SerClsWSConsulta";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_ECI )
		{
			url = "https://store.payments.example/TPV_PC/services/SerClsWSConsulta";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE )
		{
			url = "https://rail.payments.example/TPV_PC/services/SerClsWSConsulta";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE_INTE )
		{
			url = "https://rail.payments.example/TPV_PC/services/SerClsWSConsulta";
		}
		else
		{
			url = "https://payments.example/TPV_PC/services/SerClsWSConsulta";
		}

		return url;
	}


	/**
	 * Devuelve la URL Service de desafío para pago virtual.
	 * @return URL Service de desafío para pago virtual.
	 */
	static String getChallengeUrl()
	{
		String url;

		// Points at the v2 REST challenge resource; the RENFE values have no branch and take the
		// default host.
		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC/services/rest/tpvpc/v2/challenge";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/rest/tpvpc/v2/challenge";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://cert.payments.example:29443/TPV_PC/services/rest/tpvpc/v2/challenge";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI )
		{
			url = "https://store-int.payments.example:27443/TPV_PC/services/rest/tpvpc/v2/challenge";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI )
		{
			url = "https://store-cert.payments.example:29443/TPV_PC/services/rest/tpvpc/v2/challenge";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_ECI )
		{
			url = "https://store.payments.example/TPV_PC/services/rest/tpvpc/v2/challenge";
		}
		else
		{
			url = "https://payments.example/TPV_PC/services/rest/tpvpc/v2/challenge";
		}

		return url;
	}


	/**
	 * Devuelve la URL Service de inicialización de instancia de tpv.
	 * @return URL Service de inicialización de instancia de tpv.
	 */
	static String getInicializationUrl()
	{
		String url;

		// Uses the same environment table as getChallengeUrl but points at the v2 inicialization
		// resource.
		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC/services/rest/tpvpc/v2/inicialization";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/rest/tpvpc/v2/inicialization";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://cert.payments.example:29443/TPV_PC/services/rest/tpvpc/v2/inicialization";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI )
		{
			url = "https://store-int.payments.example:27443/TPV_PC/services/rest/tpvpc/v2/inicialization";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI )
		{
			url = "https://store-cert.payments.example:29443/TPV_PC/services/rest/tpvpc/v2/inicialization";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_ECI )
		{
			url = "https://store.payments.example/TPV_PC/services/rest/tpvpc/v2/inicialization";
		}
		else
		{
			url = "https://payments.example/TPV_PC/services/rest/tpvpc/v2/inicialization";
		}

		return url;
	}


	/**
	 * Devuelve la URL Service de generación de nuevo pin.
	 * @return URL Service de generación de nuevo pin.
	 */
	static String getPinGenerateUrl()
	{
		String url;

		// Pin generation is under the v1 store path; the RENFE values reach the final else.
		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC/services/rest/tpvpc/v1/store/pin/generate";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/rest/tpvpc/v1/store/pin/generate";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL )
		{
			url = "https://cert.payments.example:29443/TPV_PC/services/rest/tpvpc/v1/store/pin/generate";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI )
		{
			url = "https://store-int.payments.example:27443/TPV_PC/services/rest/tpvpc/v1/store/pin/generate";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI )
		{
			url = "https://store-cert.payments.example:29443/TPV_PC/services/rest/tpvpc/v1/store/pin/generate";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_ECI )
		{
			url = "https://store.payments.example/TPV_PC/services/rest/tpvpc/v1/store/pin/generate";
		}
		else
		{
			url = "https://store.payments.example/TPV_PC/services/rest/tpvpc/v1/store/pin/generate";
		}

		return url;
	}


	/**
	 * Devuelve la URL Service de cierre de turno.
	 * @return URL Service de cierre de turno.
	 */
	static String getCloseTurnUrl()
	{
		String url;

		// ENTORNO_RENFE_INTE is grouped with the test values and gets the int host, while
		// ENTORNO_RENFE and ENTORNO_ECI take the default.
		if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO )
		{
			url = "https://dev.payments.example:27443/TPV_PC/services/rest/tpvpc/v1/closeTurn";
		}
		else if ( RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION ||
				  RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL ||
				  RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION_ECI ||
				  RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL_ECI ||
				  RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE_INTE )
		{
			url = "https://int.payments.example:27443/TPV_PC/services/rest/tpvpc/v1/closeTurn";
		}
		else
		{
			url = "https://payments.example/TPV_PC/services/rest/tpvpc/v1/closeTurn";
		}

		return url;
	}	
	
}
