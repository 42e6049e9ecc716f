package icg.webservice.central.entities;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class PromoTypeData {

    @Element(required = false)
    public long id;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public BigDecimal promoUnits;
    @Element(required = false)
    public BigDecimal discUnits;
    @Element(required = false)
    public BigDecimal discount;
}
