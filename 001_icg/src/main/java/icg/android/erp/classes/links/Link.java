/*
 * Reads a link between two dashboard blocks from JSON: the two block ids and two lists of
 * attribute ids. Both block ids are required, and an object missing either one makes getInt throw.
 */
package icg.android.erp.classes.links;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A link from block 1 (parent) to block 2 (child): the child's attributes take the parent's, paired by index. */
public class Link {
	private int blockId1;
	private int blockId2;
	private List<Integer> childAttributes = new ArrayList<>();
	private List<Integer> parentAttributes = new ArrayList<>();

	public static Link createFromJson(JSONObject j) throws JSONException {
		Link link = new Link();
		link.blockId1 = j.getInt("blockId1");
		link.blockId2 = j.getInt("blockId2");
		// The child and parent lists are read separately. A missing array leaves that list empty,
		// and each list's length comes straight from the JSON, with nothing checking that the two
		// match.
		JSONArray child = j.optJSONArray("childAttributes");
		for (int i = 0; child != null && i < child.length(); i++)
			link.childAttributes.add(child.getInt(i));
		JSONArray parent = j.optJSONArray("parentAttributes");
		for (int i = 0; parent != null && i < parent.length(); i++)
			link.parentAttributes.add(parent.getInt(i));
		return link;
	}

	public int getBlockId1() {
		return blockId1;
	}

	public int getBlockId2() {
		return blockId2;
	}

	public List<Integer> getChildAttributes() {
		return childAttributes;
	}

	public List<Integer> getParentAttributes() {
		return parentAttributes;
	}
}
