/*
 * Sends info and error messages to Log.i and Log.e under the given class tag, but only while the
 * static logEnabled flag is true.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.Log;

class RedCLSDebugLogger
{
	private static boolean logEnabled = true;
	
	RedCLSDebugLogger()
	{
		super();
	}

	
	public static void info(String sClase, String sTexto)
	{
		if (logEnabled)
		{
			Log.i(sClase, sTexto);
		}
	}
	
	
	protected static void error(String sClase, String sTexto)
	{
		if (logEnabled)
		{
			Log.e(sClase, sTexto);
		}
	}

}
