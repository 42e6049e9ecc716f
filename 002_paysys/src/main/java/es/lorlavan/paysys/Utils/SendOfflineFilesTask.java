/*
 * Sends one offline file's JSON content to a URL in the background and, when
 * RedCLSHttpPetition.sendJson returns 0, deletes the local files whose base name matches the sent
 * name. The constructor builds the payload up front, so doInBackground only serializes and posts
 * it, and the Context arguments are not read.
 */
package es.lorlavan.paysys.Utils;

import android.content.Context;
import android.os.AsyncTask;

import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendOfflineFilesTask extends AsyncTask<Context, Void, Void> {

	private JSONObject payload;
	private File directory;
	private String url;
	private String fileName;

	public SendOfflineFilesTask(String URL, String nombreFichero, String jsonAEnviar, File dir) {
		directory = dir;
		fileName = nombreFichero;
		url = URL;

		Map<String, String> params = new LinkedHashMap<>();
		params.put("fileName", nombreFichero);
		params.put("fileContent", jsonAEnviar);
		payload = new JSONObject(params);
	}

	private void deleteSentFiles() {
		File[] allFiles = RedCLSiTPVPCUtils.getListFiles(directory);
		for(File file : allFiles) {
			String fileName = file.getName();
			// Only the last extension is stripped, and pos > 0 leaves names that start with a dot
			// whole: "ops.json" compares as "ops", "a.b.json" as "a.b".
			int pos = fileName.lastIndexOf(".");
			if (pos > 0) {
				fileName = fileName.substring(0, pos);
			}
			if (fileName.equalsIgnoreCase(this.fileName)) {
				boolean deleted = file.delete();
				if (deleted) Log.i("deleted file", file.getName());
			}
		}
	}

	@Override
	protected Void doInBackground(Context... params) {

		String jsonToSend = payload.toString();
		Log.e("petition", jsonToSend);
		int myCode = RedCLSHttpPetition.sendJson(url, jsonToSend);
		Log.d("Response Code Recibido", myCode+"");
		if (myCode == 0) {
			// do not delete the files if they have not been sent
			deleteSentFiles();
		}

		return null;
	}
}
