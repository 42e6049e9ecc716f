package icg.tpv.entities.loyalty;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** A list of LoyaltyCard as the central server sends it. */
@Root(strict = false)
public class LoyaltyCardList {

	@ElementList(required = false)
	public List<LoyaltyCard> list = new ArrayList<>();
}
