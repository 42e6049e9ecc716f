/*
 * Groups sound records with a modified mark for XML; getSounds returns the live list, and modified
 * can be set but is not read here.
 */
package icg.tpv.entities.hiobot;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioBotSound extends XMLSerializable {

	@ElementList(required = false)
	private List<HioBotSoundRecord> sounds = new ArrayList<>();
	@Element(required = false)
	private boolean modified;

	public List<HioBotSoundRecord> getSounds() {
		return sounds;
	}

	public void setModified(boolean value) {
		this.modified = value;
	}
}
