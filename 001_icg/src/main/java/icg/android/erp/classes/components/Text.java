/*
 * Holds a block whose only content is a text read from its JSON, which is empty when absent.
 */
package icg.android.erp.classes.components;

import org.json.JSONException;
import org.json.JSONObject;

/** A block of fixed text. */
public class Text extends Block {
	private String text;

	public static Text createFromJson(JSONObject j) throws JSONException {
		Text t = new Text();
		t.read(j, null);
		t.text = j.optString("text");
		return t;
	}

	public String getText() {
		return text;
	}
}
