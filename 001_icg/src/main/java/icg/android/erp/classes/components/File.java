package icg.android.erp.classes.components;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** A record card (BlockCard): the fields of one record. */
public class File extends Block {

	public static File createFromJson(JSONObject j, String elementId) throws JSONException {
		File f = new File();
		f.read(j, elementId);
		return f;
	}

	public static void updateQuery(File f) throws JSONException, IOException {
		runQuery(f);
	}
}
