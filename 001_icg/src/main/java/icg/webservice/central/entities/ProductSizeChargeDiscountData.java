package icg.webservice.central.entities;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class ProductSizeChargeDiscountData {

    @Element(required = false)
    public int productSizeId;
    @Element(required = false)
    public int chargeDiscountId;
    @Element(required = false)
    public BigDecimal value;
}
