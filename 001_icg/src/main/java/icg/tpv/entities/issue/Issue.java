/*
 * An issue entity for XML: BaseEntity plus an optional issue id.
 */
package icg.tpv.entities.issue;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Issue extends BaseEntity {

	@Element(required = false)
	public int issueId;
}
