package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioScreenSituation extends BaseEntity implements Cloneable {
	@Element(required = false)
	public int colNumber;
	private byte[] situationImage;
	public void setSituationImage(byte[] value) { this.situationImage = value; }
	@Element(required = false)
	public int situationNumber;
	@Element(required = false)
	public boolean visible;

	@Override
	public HioScreenSituation clone() {
		try {
			return (HioScreenSituation) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
