package es.lorlavan.paysys.Operative.Managers;

import java.util.Arrays;
import java.util.List;

/**
 * Clase RedCLSTerminalPermissions.
 */
class RedCLSTerminalPermissions
{

	/**
	 * Constructor por defecto de clase.
	 */
	RedCLSTerminalPermissions()
	{
		super();
	}


	/**
	 * Determine if terminal has a specific service permission.
	 * @param terminalData TerminalData Datos de la terminal.
	 * @param service String Service code to check.
	 * @return boolean True if terminal has permission, False otherwise.
	 */
	protected static boolean hasService(RedCLSTerminalData terminalData, String service)
	{
		// Wraps the single code in a one-element list so that the all-services check decides the
		// result.
		List<String> services = Arrays.asList(new String[]{service});

		return hasAllServices(terminalData, services);
	}


	/**
	 * Determine if a terminal has all the specified services permissions.
	 * @param terminalData TerminalData Datos de la terminal.
	 * @param services List Service codes to check.
	 * @return boolean True if terminal has permission, False otherwise.
	 */
	protected static boolean hasAllServices(RedCLSTerminalData terminalData, List<String> services)
	{
		// Starting at true means an empty services list returns true.
		boolean permisionOK = true;

		// If getServices() returns null, the loop below throws NullPointerException.
		List<String> terminalServices = terminalData.getServices();

		for (String sService : services)
		{
			// Reset for each requested code. A code is granted if any terminal entry equals it
			// exactly (case-sensitive).
			permisionOK = false;
			for (String terminalService : terminalServices)
			{
				if (terminalService.equals(sService))
				{
					permisionOK = true;
				}
			}

			// Stop at the first code the terminal lacks, so the result is false as soon as one
			// code is missing.
			if (permisionOK == false)
			{
				break;
			}
		}

		return permisionOK;
	}
}
