/*
 * Wraps families for XML in three separate lists, list, families and subFamilies, each mapped as
 * its own element and each starting empty. The one-argument constructor sets only list. It keeps
 * the caller's list object itself, so later changes by either side show in both, and a null
 * argument leaves list null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FamilyList extends XMLSerializable {

	@ElementList(required = false)
	private List<Family> list = new ArrayList<>();

	@ElementList(required = false)
	private List<Family> families = new ArrayList<>();
	@ElementList(required = false)
	private List<Family> subFamilies = new ArrayList<>();

	public List<Family> getFamilies() {
		return families;
	}

	public List<Family> getSubFamilies() {
		return subFamilies;
	}

	public FamilyList(List<Family> list) {
		this.list = list;
	}

	public List<Family> getList() {
		return list;
	}

	public FamilyList() {
	}
}
