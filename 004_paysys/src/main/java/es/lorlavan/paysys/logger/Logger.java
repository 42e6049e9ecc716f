package es.lorlavan.paysys.logger;

import android.os.Environment;
import android.util.Log;

import es.lorlavan.paysys.Utils.RedCLSTimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/** 
 * <b>Logger</b><br>
 * Clase con metodos genericos para gestionar un fichero de LOG en disco  
 **/

public class Logger {


	//Diferentes nevelees de prioridades de log
	public static final String PRIORITY_DEBUG		 = "DEBUG";
	public static final String PRIORITY_VERBOSE		 = "VERBOSE";
	public static final String PRIORITY_INFO		 = "INFO";
	public static final String PRIORITY_ERROR		 = "ERROR";
	public static final String PRIORITY_WARNING		 = "WARNING";
	public static final String PRIORITY_WTF			 = "WTF";
	
	/** Prefijo del nombre del fichero log.*/
	protected static final String fileStart             = "log_paysys_";  
	
	/**
	 * Evalua si la fecha esta dentro del rango en días anterior a la fecha actual
	 * @param Cal1 Fecha a comparar
	 * @param daysRange Numero de dias del rango
	 * @return true si la fecha esta dentro del rango
	 */
	private static boolean isWithinDays(Calendar Cal1, int daysRange) {
		int d=0;

		Calendar tmpDate = (Calendar) Cal1.clone();
		Calendar nowDate = Calendar.getInstance();
		nowDate.set(Calendar.HOUR_OF_DAY, 0);
		nowDate.set(Calendar.MINUTE, 0);
		nowDate.set(Calendar.SECOND, 0);
		nowDate.set(Calendar.MILLISECOND, 0);

		// Día a día todas comparando el la fecha y no iguales
		while ( ( tmpDate.before(nowDate)) && ( d < daysRange ) ) {
			tmpDate.add(Calendar.DATE, 1);    
			d += 1;
		}

		if (d < daysRange) { //que pasa si es igual a 7 en 7 dias los ficheros se tienen q borrar 
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Construye un String con datos del dispositivo actual (Modelo,Version,S.O.,Hardware,etc)
	 * @return Texto con los datos del dispositivo
	 */
	private static final String buildDeviceInfo(){
		StringBuilder str = null;

		str = new StringBuilder();
		str.append("Version kernel: ").append(System.getProperty("os.version")).append("\n");
		str.append("Release: ").append(android.os.Build.VERSION.RELEASE).append("\n");
		str.append("Dispositivo: ").append(android.os.Build.DEVICE).append("\n");
		str.append("Modelo: ").append(android.os.Build.MODEL).append("\n");
		str.append("Producto: ").append(android.os.Build.PRODUCT).append("\n");
		str.append("Marca: ").append(android.os.Build.BRAND).append("\n");
		str.append("Pantalla: ").append(android.os.Build.DISPLAY).append("\n");
		str.append("CPU_ABI: ").append(android.os.Build.CPU_ABI).append("\n");
		str.append("CPU_ABI2: ").append(android.os.Build.CPU_ABI2).append("\n");
		str.append("Hardware: ").append(android.os.Build.HARDWARE).append("\n");
		str.append("Id: ").append(android.os.Build.ID).append("\n");
		str.append("Fabricante: ").append(android.os.Build.MANUFACTURER).append("\n");
		str.append("User: ").append(android.os.Build.USER).append("\n");
		str.append("Host: ").append(android.os.Build.HOST);

		return str.toString();
	}

	/**
	 * Metodo que construye nombre del fichero, obtiene ruta y escribe el mensaje al mismo
	 * @param category
	 * @param priority
	 * @param message
	 * @param cipherOperation
	 * @return true si se ha escrito el mensaje
	 */
	private static final boolean writeFile(String category, String priority, String message, LoggerCipherKey cipherOperation){

		StringBuilder header = new StringBuilder();
		File mLogFile = null;
		FileWriter filewriter = null;
		Date old = null;
		long diffHours = 0;
		Calendar cal = null;
		boolean append = false;
		int day = 0;
		File dir = null;
		
		String encodedMsg = null;
		String keyIdent					= "N";

		RedCLSTimeUtil timeUtil = null;
		String curDate					= null;

		timeUtil = new RedCLSTimeUtil(1);

		do {
			curDate = timeUtil.getFormattedDate();
		} while (curDate == null);

		header.append(priority).append("*").append(curDate).append("*").append(category).append("*").append(message);

		if (cipherOperation != null){
			encodedMsg = cipherOperation.cipher(header.toString());

			if (encodedMsg == null){
				Log.d("Logger", "Se ha producido un error en el LOGGER a la hora de cifrar el mensaje");
				return false;
			} else {
				keyIdent = cipherOperation.getKeyId();
			}
		} else {
			encodedMsg = header.toString();
		}

		header = new StringBuilder();
		header.append("\n").append(keyIdent).append("*").append(encodedMsg);

		try {
			//atencion que nos picotea el gc no cerrando streams
			cal = Calendar.getInstance();      // creates calendar
			day = cal.get(Calendar.DAY_OF_WEEK) - 1;
			
			dir = new File(Environment.getExternalStorageDirectory(), "PaySys");
			if(!dir.exists())
	        {
				dir.mkdirs();
	        }
			
			mLogFile = new File(dir, fileStart + keyIdent + "_" +  String.valueOf(day) + ".log");

			//si no existe file creamos nuevo fichero para un dia
			if (!mLogFile.exists()) {
				try {
					append = false;
					mLogFile.createNewFile();
				} catch (IOException e) {
					Log.wtf("Logger", "Error IOException al crear fichero en Log WriteFile: " + e.getMessage());
					return false;
				}catch(Exception e){
					Log.wtf("Logger", "Error generico al crear fichero en Log WriteFile" + e.getMessage());
					return false;
				}
			} else {
				//Si el fichero existe
				old = new Date(mLogFile.lastModified()); //obtener fecha de modificacion del ultimo fichero y sea del mismo dia
				Date now = new Date();
				//obtenemos fecha actual y sabemos la diferencia en milisegundos
				long diff = now.getTime() - old.getTime();

				//obtenemos horas de diferencia 86400000 milisegundos en un dia
				diffHours = diff / (1000 * 60 * 60);

				if(diffHours > 24){
					//append de modo false si son de dias diferentes significa que le borramos y le creamos para ese dia
					append = false;
				} else {
					//append de modo true  si son iguales las fechas significar añadir al mismo
					append = true;
				}
			}
	
			try {
				filewriter = new FileWriter(mLogFile, append);	
			} catch (IOException e){
				Log.d("Logger", "Error IOException creando filewriter en Log WriteFile" + e.getMessage());
				if(null != filewriter){
					try {
						((FileWriter) null).close();
					} catch (Exception f) {}
				}
				return false;
			} catch (Exception f) {
				Log.d("Logger", "Error generico creando filewriter en Log WriteFile" + f.getMessage());
				if(null != filewriter){
					try {
						((FileWriter) null).close();
					} catch (Exception ex) {}
				}
				return false;
			}
			
			try (BufferedWriter buffWriter = new BufferedWriter(filewriter)) {
				if (append == false) {
					buffWriter.write(buildDeviceInfo());
				}
				buffWriter.write(header.toString());
			} catch(IOException el){
				Log.d("Logger", "Error IOException escribiendo en Log WriteFile" + el.getMessage());
				return false;
			}catch (Exception r) {
				Log.d("Logger", "Error generico escribienddo en Log WriteFile" + r.getMessage());
				return false;
			}
		} catch (Throwable tt) {
			Log.d("Logger", "Capturada exception Throwable en WriteFile");
			return false;
		}
		return true;
	}

	public final static boolean writeLog(String category, String priority, String message, LoggerCipherKey cipherOperation){
		boolean result = false;

		// Prioridad por defecto si no se indica ninguna
		if (priority == null){
			priority = Logger.PRIORITY_WARNING;
		}

		// Escribir en fichero el mensaje
		result = writeFile(category, priority, message, cipherOperation);

		return result;
	}

	/**
	 * Metodo que genera Ruta del fichero y lo devuelve en un String
	 * @return Ruta del fichero, o null si no existe
	 */
	public String generateLogFilePath(Calendar cal, LoggerCipherKey cipherOperation){
		boolean fileonCurrentWeek 	= false;
		int day 					= 0;
		File logFile 				= null;
		File dir 					= null;
		
		// Buscamos si existe un fichero creado de la semana donde caiga el dia
		fileonCurrentWeek = isWithinDays(cal, 7);

		if (fileonCurrentWeek == true) {

			day = cal.get(Calendar.DAY_OF_WEEK) - 1;
			
			dir = new File(Environment.getExternalStorageDirectory(), "PaySys");
			if(!dir.exists())
	        {
				dir.mkdirs();
	        }
			// Fichero del Log
			logFile = new File(dir, fileStart + cipherOperation.getKeyId() + "_" +  String.valueOf(day) + ".log");
		}

		if ((logFile != null) && (logFile.exists())) {
			return logFile.getPath();

		} else
			return null;
	}

}
