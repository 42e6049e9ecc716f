/*
 * A situation tile: its number, column and visibility map to XML, while the image bytes carry no
 * annotation and can only be set.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioScreenSituation extends BaseEntity {
	@Element(required = false)
	public int colNumber;
	private byte[] situationImage;
	public void setSituationImage(byte[] value) { this.situationImage = value; }
	@Element(required = false)
	public int situationNumber;
	@Element(required = false)
	public boolean visible;
}
