/*
 * Maps the library's environment setting, read through RedCLSConfigurationLibrary.getiEntorno, to
 * the address of each remote service the operative managers call, with one method per service.
 * Every lookup is an if/else cascade on that integer. Any value that no branch matches falls
 * through to a final default address. The setting is read again on every call, so a changed
 * environment takes effect on the next lookup. The same static helper class also checks a
 * terminal's type and permission before an operation, and reports a rejection by filling the
 * caller's response object.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds no fields or instance state, only static lookups and a check. Each method can be called in
 * any order.
 */
class ServiceEndpoints {

	/**
	 * Settings 1 and 3 share one endpoint. Settings 0 and 4 each have their own. Every other
	 * value, including 2, 5 to 8 and negatives, gets the default. Example: setting 6 returns the
	 * final else address, not a retail one.
	 */
	static String getTaxFreeUrl () {
		String sEndpoint = null; 

		if (RedCLSConfigurationLibrary.getiEntorno () == 0) {
			sEndpoint = "https://dev.payments-gateway.example:27443/TPV_PC/services/SerClsWSOperTaxFree";
		} else if ((RedCLSConfigurationLibrary.getiEntorno () == 1) || (RedCLSConfigurationLibrary.getiEntorno () == 3)) {
			sEndpoint = "https://int.payments-gateway.example:27443/TPV_PC/services/SerClsWSOperTaxFree";
		} else if (RedCLSConfigurationLibrary.getiEntorno () == 4) {
			sEndpoint = "https://rail.payments-gateway.example:443/TPV_PC/services/SerClsWSOperTaxFree";
		} else {
			sEndpoint = "https://payments-gateway.example:443/TPV_PC/services/SerClsWSOperTaxFree";
		}

		return sEndpoint;
	}

	// Checks the terminal type and permission; on failure the response is filled with the error
	static boolean validateTerminal (final RedCLSTerminalData terminalDataInOperation, final int expectedTerminalType,
									 final String requiredPermission, final RedCLSGenericOperativeResponse response) {
		boolean isFilled; 

		// The type check runs first, so a terminal that has both the wrong type and a missing
		// permission reports only code 1022. A null terminal skips both checks, so the method
		// returns true and leaves the response untouched. Example: expected 2 and received 5 fills
		// the response with 1022 and the text "Esperado: 2, recibido 5".
		if ((null != terminalDataInOperation) && (terminalDataInOperation.getType() != expectedTerminalType)) {
			response.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1022,
					"Terminal no válido (Esperado: " + expectedTerminalType + ", recibido " + terminalDataInOperation.getType() + ")"));
			isFilled = false;
		} else if ((null != terminalDataInOperation) && !PermissionUtils.hasPermission(terminalDataInOperation, requiredPermission)) {
			response.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1023,
					"El terminal no tiene los permisos necesarios (" + requiredPermission + ")"));
			isFilled = false;
		} else {
			// True means the response was not changed and the caller may go on. False means the
			// response already carries the error and should be returned as is.
			isFilled = true;
		}

		return isFilled;
	}

	/**
	 * Settings 0, 1 and 3 each get their own endpoint here. Unlike getTaxFreeUrl, setting 3 is
	 * separate from 1, and setting 4 falls to the default.
	 */
	static String getSignatureUrl () {
		String sEndpoint = null;

		if (RedCLSConfigurationLibrary.getiEntorno () == 0) {
			sEndpoint = "https://dev.payments-gateway.example:27443/firma/services/SerClsWSFirma";
		} else if (RedCLSConfigurationLibrary.getiEntorno () == 1) {
			sEndpoint = "https://int.payments-gateway.example:27443/firma/services/SerClsWSFirma";
		} else if (RedCLSConfigurationLibrary.getiEntorno () == 3) {
			sEndpoint = "https://cert.payments-gateway.example:29443/firma/services/SerClsWSFirma";			
		} else {
			sEndpoint = "https://payments-gateway.example/firma/services/SerClsWSFirma";
		}

		return sEndpoint;
	}

	/**
	 * All four branches build the same address, so the result does not vary with the setting. Null
	 * is returned only if the URL constructor throws MalformedURLException, which is logged and
	 * not rethrown.
	 */
	static URL getNamespaceUrl () {
		URL uNameSpace = null;				
		//Obtenemos el nameSpace
		try {
			if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
				uNameSpace = new URL ("http://webservices.payments-namespace.example/");
			} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
				uNameSpace = new URL ("http://webservices.payments-namespace.example/");
			} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
				uNameSpace = new URL ("http://webservices.payments-namespace.example/");
			} else {
				uNameSpace = new URL ("http://webservices.payments-namespace.example/");
			}
		} catch (MalformedURLException e) {
			Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLNameSpace\"");
		}

		return uNameSpace;
	}

	/**
	 * Settings 1 and 3 share an endpoint, and so do 4 and 8. Settings 0, 5, 6 and 7 each have
	 * their own, and any other value gets the default.
	 */
	static String getTicketManagementUrl () {
		String sEndpoint = null;

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			sEndpoint = "https://dev.payments-gateway.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
			sEndpoint = "https://int.payments-gateway.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
			sEndpoint = "https://int.payments-gateway.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 5) {
			sEndpoint = "https://retail-int.payments-gateway.example:27443/TPV_PC/services/SerClsWSGestionBoletas";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 6) {
			sEndpoint = "https://retail-cert.payments-gateway.example:27443/TPV_PC/services/SerClsWSGestionBoletas";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 7) {
			sEndpoint = "https://retail.payments-gateway.example/TPV_PC/services/SerClsWSGestionBoletas";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
			sEndpoint = "https://rail.payments-gateway.example/TPV_PC/services/SerClsWSGestionBoletas";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
			sEndpoint = "https://rail.payments-gateway.example/TPV_PC/services/SerClsWSGestionBoletas";
		} else {
			sEndpoint = "https://payments-gateway.example/TPV_PC/services/SerClsWSGestionBoletas";
		}

		return sEndpoint;

	}

	/**
	 * Unlike the string lookups, this builds a URL object. It distinguishes 4 from 8, and gives 5,
	 * 6 and 7 their own gateways. If construction throws, the error is only logged and null is
	 * returned, so callers must handle a null URL.
	 */
	static URL getITpvpcUrl () {
		URL uGateway = null;
		try {
			if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
				uGateway = new URL ("https://dev.payments-gateway.example:27443/TPV_PC/services/SerClsWSiTPVPC");
			} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
				uGateway = new URL ("https://int.payments-gateway.example:27443/TPV_PC/services/SerClsWSiTPVPC");
			} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
				uGateway = new URL ("https://cert.payments-gateway.example:29443/TPV_PC/services/SerClsWSiTPVPC");
			} else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
				uGateway = new URL ("https://rail.payments-gateway.example/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
                uGateway = new URL ("https://rail-int.payments-gateway.example:443/TPV_PC/services/SerClsWSiTPVPC");
			} else if (RedCLSConfigurationLibrary.getiEntorno() == 5) {
				uGateway = new URL ("https://retail-int.payments-gateway.example:27443/TPV_PC/services/SerClsWSiTPVPC");
			} else if (RedCLSConfigurationLibrary.getiEntorno() == 6) {
				uGateway = new URL ("https://retail-cert.payments-gateway.example:29443/TPV_PC/services/SerClsWSiTPVPC");
			} else if (RedCLSConfigurationLibrary.getiEntorno() == 7) {
				uGateway = new URL ("https://retail.payments-gateway.example/TPV_PC/services/SerClsWSiTPVPC");
			} else {
				uGateway = new URL ("https://payments-gateway.example/TPV_PC/services/SerClsWSiTPVPC");
			}
		} catch (MalformedURLException e) {
			Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLiTPVPC\"");
		}
		return uGateway;
	}

	/**
	 * Setting 3 has its own endpoint here rather than sharing with 1. Settings 4 and 8 map to the
	 * same address. Settings 5, 6 and 7 each have their own.
	 */
	static String getQueryUrl () {
		String sEndpoint = null;

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			sEndpoint = "https://dev.payments-gateway.example:27443/TPV_PC/services/SerClsWSConsulta";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
			sEndpoint = "https://int.payments-gateway.example:27443/TPV_PC/services/SerClsWSConsulta";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
			sEndpoint = "https://cert.payments-gateway.example:29443/TPV_PC/services/SerClsWSConsulta";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 5) {
			sEndpoint = "https://retail-int.payments-gateway.example:27443/TPV_PC/services/SerClsWSConsulta";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 6) {
			sEndpoint = "https://retail-cert.payments-gateway.example:27443/TPV_PC/services/SerClsWSConsulta";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 7) {
			sEndpoint = "https://retail.payments-gateway.example/TPV_PC/services/SerClsWSConsulta";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
			sEndpoint = "https://rail.payments-gateway.example/TPV_PC/services/SerClsWSConsulta";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
			sEndpoint = "https://rail.payments-gateway.example/TPV_PC/services/SerClsWSConsulta";
		} else {
			sEndpoint = "https://payments-gateway.example/TPV_PC/services/SerClsWSConsulta";
		}

		return sEndpoint;
	}

	/**
	 * Returns the same service path as getSoapUrl with the WSDL query appended. The branch sets
	 * differ, though: here 4 and 8 get different hosts and 5, 6 and 7 have their own entries, so
	 * the two methods can point to different servers for one setting.
	 */
	static String getSoapWsdlUrl () {
		String sEndpoint = null;

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			sEndpoint = "https://dev.payments-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
			sEndpoint = "https://int.payments-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
			sEndpoint = "https://cert.payments-gateway.example:29443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
			sEndpoint = "https://rail.payments-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
			sEndpoint = "https://rail-int.payments-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 5) {
			sEndpoint = "https://retail-int.payments-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 6) {
			sEndpoint = "https://retail-cert.payments-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 7) {
			sEndpoint = "https://retail.payments-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		} else {
			sEndpoint = "https://payments-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		}

		return sEndpoint;
	}


	/**
	 * Only settings 0, 1, 3, 4 and 8 are matched, with 4 and 8 sharing an address. Settings 5, 6
	 * and 7 reach the default, unlike in getSoapWsdlUrl.
	 */
	static String getSoapUrl () {
		String sEndpoint = null;

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			sEndpoint = "https://dev.payments-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
			sEndpoint =  "https://int.payments-gateway.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
			sEndpoint = "https://cert.payments-gateway.example:29443/TPV_PC/services/SerClsWSPeticionSOAP";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
			sEndpoint = "https://rail.payments-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 8) {
			sEndpoint = "https://rail.payments-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP";
		} else {
			sEndpoint = "https://payments-gateway.example/TPV_PC/services/SerClsWSPeticionSOAP";
		}

		return sEndpoint;
	}

	/**
	 * Every branch assigns the same string, so the result is identical for every setting.
	 */
	static String getPasswordRecoveryUrl () {
		String sEndpoint = null;

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			sEndpoint = "https://dev.payments-gateway.example:27443/psa-front-end-web/management/gestionUsuario/v1/recordarPassword";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
			sEndpoint = "https://dev.payments-gateway.example:27443/psa-front-end-web/management/gestionUsuario/v1/recordarPassword";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
			sEndpoint = "https://dev.payments-gateway.example:27443/psa-front-end-web/management/gestionUsuario/v1/recordarPassword";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 5) {
			sEndpoint = "https://dev.payments-gateway.example:27443/psa-front-end-web/management/gestionUsuario/v1/recordarPassword";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 6) {
			sEndpoint = "https://dev.payments-gateway.example:27443/psa-front-end-web/management/gestionUsuario/v1/recordarPassword";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 7) {
			sEndpoint = "https://dev.payments-gateway.example:27443/psa-front-end-web/management/gestionUsuario/v1/recordarPassword";
		} else {
			sEndpoint = "https://dev.payments-gateway.example:27443/psa-front-end-web/management/gestionUsuario/v1/recordarPassword";
		}

		return sEndpoint;
	}

	/**
	 * Settings 0, 1, 3, 5, 6 and 7 each have their own upload endpoint. Settings 4 and 8 are not
	 * matched, so they fall to the default address.
	 */
	static String getOfflineUploadUrl () {
		String sEndpoint = null;
		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			sEndpoint = "https://dev.payments-gateway.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {
			sEndpoint = "https://int.payments-gateway.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
			sEndpoint = "https://cert.payments-gateway.example:29443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 5) {
			sEndpoint = "https://retail-int.payments-gateway.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 6) {
			sEndpoint = "https://retail-cert.payments-gateway.example:27443/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 7) {
			sEndpoint = "https://retail.payments-gateway.example/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		} else {
			sEndpoint = "https://payments-gateway.example/TPV_PC_ModAdmin/services/rest/tpvpcOffline/v1/uploadFile";
		}
		return sEndpoint;
	}
	
}
