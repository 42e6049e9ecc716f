package es.lorlavan.paysys.Utils;

import es.lorlavan.paysys.clientServicesSSM.ResponseData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Me proporciona parseo Json 
 * 
 * 
 */
public class RedCLSJSONParser {

	/**
	 * Para obtener un JSONArray del interior de un JSONObject.
	 *
	 * @param jsonObject
	 *            El JSONObject original.
	 * @param campo
	 *            El campo que contiene un array.
	 * @return JSONArray correspondiente al array que contenia el campo o un
	 *         JSONArray vacio si no se pudo recuperar.
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject, String campo) {
		JSONArray jsonArray = null;
		try {
			jsonArray = jsonObject.getJSONArray(campo);
		} catch (JSONException e) {
			Log.errorWithException("RedCLSJSONParser", e.getMessage(), e);
			jsonArray = new JSONArray();
		}

		return jsonArray;
	}

	/**
	 * Obtiene el JSONArray correspondiente a la clave enviada de un JSONObject
	 * y lo devuelve como un ArrayList de enteros.
	 *
	 * @param jsonObject
	 *            Objeto JSON para recuperar el array.
	 * @param campo
	 *            Nombre del campo que se requiere obtener como array.
	 * @return Array con enteros.
	 */
	public static ArrayList<Integer> getJsonArrayListInteger(JSONObject jsonObject,
		String campo) {
		ArrayList<Integer> cadenas = new ArrayList<Integer>();
		try {
			// Obtener el JSONArray.
			JSONArray jsonArray = jsonObject.getJSONArray(campo);
			// Recorrer el JSONArray.
			for (int j = 0; j < jsonArray.length(); j++) {
				cadenas.add(jsonArray.getInt(j));
			}
		} catch (JSONException e) {
			Log.errorWithException("RedCLSJSONParser", e.getMessage(), e);
		}

		return cadenas;
	}
	
	/**
	 * Obtiene el JSONArray correspondiente a la clave enviada de un JSONObject
	 * y lo devuelve como un ArrayList de cadenas que podran ser utilizadas para
	 * convertir a objetos JSON o utilizarlo como se quiera.
	 *
	 * @param jsonObject
	 *            Objeto JSON para recuperar el array.
	 * @param campo
	 *            Nombre del campo que se requiere obtener como array.
	 * @return Array con cadenas.
	 */
	public static ArrayList<String> getJsonArrayListString(JSONObject jsonObject,
		String campo) {
		ArrayList<String> cadenas = new ArrayList<String>();
		try {
			// Obtener el JSONArray.
			JSONArray jsonArray = jsonObject.getJSONArray(campo);
			// Recorrer el JSONArray.
			for (int j = 0; j < jsonArray.length(); j++) {
				cadenas.add(jsonArray.getString(j));
			}
		} catch (JSONException ignored) {
		}

		return cadenas;
	}
	
	public static int getJsonInt(JSONObject jsonObject,String destinoLabelONLUS){
		int resultado=-1;
		try {
			if(jsonObject.has(destinoLabelONLUS))
				resultado = jsonObject.getInt(destinoLabelONLUS);
		} catch (JSONException ignored) {

		}
		return resultado;
		
	}

	public static JSONObject getJsonObject(JSONObject jsonObject, String campo) {
		JSONObject objeto = null;
		try {
			objeto = jsonObject.getJSONObject(campo);
		} catch (JSONException e) {
			Log.errorWithException("RedCLSJSONParser", e.getMessage(), e);
			objeto = new JSONObject();
		}

		return objeto;
	}

	public static String getJsonString(JSONObject jsonObject, String campo) {
		String cadena = "";
		try {
			cadena = jsonObject.getString(campo);
		} catch (JSONException e) {
			Log.errorWithException("RedCLSJSONParser", e.getMessage(), e);
		}

		return cadena;
	}

	/**
	 * Metodo utilizado por las respuestas de todas las posibles peticiones.
	 * Se establece en data el status_code y status_msg 
         * En caso de respuesta valida no vacia generará un JSONObject.
	 * 
	 * @param response
	 *            respuesta hhtp de la llamada
	 * @param data
	 *            ResponseData con status_code, status_msg .
	 * @return jsonObject con respuesta http.
	 */
	public static JSONObject proccessComonResponse(HttpResponse response,
			ResponseData data) {
		Log.info("RedCLSJSONParser", "Start Parse JSON - proccessComonResponse");

		JSONObject jsonObject = null;
		int statusCode = response.getStatusLine().getStatusCode();
		data.setRespuestaHttp(statusCode);
		if (statusCode == HttpStatus.SC_OK) {
			Header[] headers = response.getAllHeaders();
			for (Header header : headers) {
				if (header.getName().equals("status_code")) {
					data.setStatusCode(Integer.parseInt(header.getValue()));
				} else if (header.getName().equals("status_msg")) {
					data.setStatusMsg(header.getValue());
				}
			}

			String json = null;
			try {
				json = EntityUtils.toString(response.getEntity());
					jsonObject = new JSONObject(json);
				Log.info("Parse JSON OK! ", "" + json);
			} catch (ParseException e) {
				Log.errorWithException("RedCLSJSONParser", "parseException statusCode response: "
						+ statusCode
						+ "\nstatus_msg response: "
						+ data.getStatusMsg(), e);
			} catch (IOException e) {
				Log.errorWithException("RedCLSJSONParser", "ioException statusCode response: "
						+ statusCode
						+ "\nstatus_msg response: "
						+ data.getStatusMsg(), e);
			} catch (JSONException e) {
				Log.errorWithException("RedCLSJSONParser", "JSONException statusCode response: "
						+ statusCode
						+ "\nstatus_msg response: "
						+ data.getStatusMsg(), e);
			}
		} else {
			Log.error("RedCLSJSONParser", "error code statusCode response: "
					+ statusCode + "\nstatus_msg response: "
					+ response.getStatusLine().getReasonPhrase());

			data.setStatusCode(statusCode);
			data.setStatusMsg(response.getStatusLine().getReasonPhrase());
		}

		return jsonObject;

	}
}
