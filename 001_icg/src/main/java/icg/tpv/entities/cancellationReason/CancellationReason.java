package icg.tpv.entities.cancellationReason;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CancellationReason extends BaseEntity {

	@Element(required = false)
	public int cancellationReasonId;
}
