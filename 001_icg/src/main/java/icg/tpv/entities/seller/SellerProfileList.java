package icg.tpv.entities.seller;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** The seller profiles as the central server sends them. */
@Root(strict = false)
public class SellerProfileList {

	@ElementList(required = false)
	public List<SellerProfile> list = new ArrayList<>();
}
