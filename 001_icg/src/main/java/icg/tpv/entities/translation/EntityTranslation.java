/*
 * One entity's translations for XML exchange: its id and name, one record per language, and a
 * modified flag that is serialized with them.
 */
package icg.tpv.entities.translation;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class EntityTranslation extends XMLSerializable {

	@Element(required = false)
	private int id;
	@Element(required = false)
	private String name = "";
	@ElementList(required = false)
	private List<EntityTranslationRecord> translations = new ArrayList<>();
	@Element(required = false)
	private boolean modified;

	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public List<EntityTranslationRecord> getTranslations() {
		return translations;
	}

	/**
	 * Keeps the caller's list rather than a copy; a null argument is kept and is later returned by
	 * getTranslations.
	 */
	public void setTranslations(List<EntityTranslationRecord> value) {
		this.translations = value;
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * Changes only through this setter; no other method here updates the flag.
	 */
	public void setModified(boolean value) {
		this.modified = value;
	}
}
