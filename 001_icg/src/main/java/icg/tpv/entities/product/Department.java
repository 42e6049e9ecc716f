/*
 * A department with an id and a name. Its sections are Departments too, so the structure can nest
 * to any depth through getSections. Each sections list starts empty.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Department extends XMLSerializable {

	@Element(required = false)
	public int departmentId;
	@Element(required = false)
	public String name = "";
	@ElementList(required = false)
	private List<Department> sections = new ArrayList<>();

	public List<Department> getSections() {
		return sections;
	}
}
