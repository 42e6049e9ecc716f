/*
 * Stored form of a modifier group as XML: its id, print mode, divisibility, name, count of default
 * units, modifier records, and the ids of modifiers deleted from it. Both lists start empty, so an
 * absent element reads as no modifiers and no deletions. setModifiers replaces the list object
 * rather than copying into it.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierGroupRecord extends BaseEntity {

	@Element(required = false)
	public boolean isDivisible;
	@Element(required = false)
	public int modifiersGroupId;
	@Element(required = false)
	public int printMode;
	@Element(required = false)
	private int defaultUnitsCount;
	@ElementList(required = false)
	private List<Integer> deletedModifiers = new ArrayList<>();
	@ElementList(required = false)
	private List<ModifierRecord> modifiers = new ArrayList<>();
	@Element(required = false)
	private String name = "";

	public int getDefaultUnitsCount() {
		return defaultUnitsCount;
	}

	public List<Integer> getDeletedModifiers() {
		return deletedModifiers;
	}

	public List<ModifierRecord> getModifiers() {
		return modifiers;
	}

	public void setModifiers(List<ModifierRecord> value) {
		this.modifiers = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
