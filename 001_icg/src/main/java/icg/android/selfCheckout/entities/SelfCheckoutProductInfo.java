package icg.android.selfCheckout.entities;

import java.math.BigDecimal;

/** The last product read at the self-checkout, as its screen shows it: name, unit price and image. */
public class SelfCheckoutProductInfo {
	public String productName = "";
	public BigDecimal price;
	public byte[] image;
}
