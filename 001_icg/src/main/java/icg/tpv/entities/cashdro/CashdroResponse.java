package icg.tpv.entities.cashdro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroResponse {
	@Element(required = false)
	private int inAmount;
	public int getInAmount() { return inAmount; }
	@Element(required = false)
	private int outAmount;
	public int getOutAmount() { return outAmount; }
}
