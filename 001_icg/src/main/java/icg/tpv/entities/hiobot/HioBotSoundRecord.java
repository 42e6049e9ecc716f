/*
 * One sound entry: only isChanged is annotated for XML, while the name and the local resource file
 * are unmapped and filled through setters.
 */
package icg.tpv.entities.hiobot;

import icg.tpv.entities.serializable.XMLSerializable;
import java.io.File;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioBotSoundRecord extends XMLSerializable {

	@Element(required = false)
	public boolean isChanged;
	public String name;
	private File resource;

	public void setName(String value) {
		this.name = value;
	}

	public void setResource(File value) {
		this.resource = value;
	}
}
