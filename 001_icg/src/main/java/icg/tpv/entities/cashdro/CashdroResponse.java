package icg.tpv.entities.cashdro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroResponse {
	public CashdroResponse() {
	}

	/** What went into the device and what came out of it in one operation, in cents. */
	public CashdroResponse(int inAmount, int outAmount) {
		this.inAmount = inAmount;
		this.outAmount = outAmount;
	}

	@Element(required = false)
	private int inAmount;
	public int getInAmount() { return inAmount; }
	@Element(required = false)
	private int outAmount;
	public int getOutAmount() { return outAmount; }
}
