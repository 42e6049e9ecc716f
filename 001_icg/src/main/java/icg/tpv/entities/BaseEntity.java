package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Base of the program's entities: XML serializable, and marked new or modified so savers know
 * whether to insert or update them.
 */
public class BaseEntity extends XMLSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private boolean isNew = false;
	@Element(required = false)
	private boolean isModified = false;

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}
}
