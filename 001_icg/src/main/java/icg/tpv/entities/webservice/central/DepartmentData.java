/*
 * XML record of a department id and name; a missing name makes getName return null.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DepartmentData {
	@Element(required = false)
	public int departmentId;

	@Element(required = false)
	public String name;

	public int getDepartmentId() { return departmentId; }
	public String getName() { return name; }
}
