package icg.webservice.central.entities;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class ProductWeightData {

    @Element(required = false)
    public String barCode;
    @Element(required = false)
    public BigDecimal weight;
    @Element(required = false)
    public BigDecimal weightTolerance;
    @Element(required = false)
    public boolean skipWeight;
    @Element(required = false)
    public boolean needAssistance;
    @Element(required = false)
    public boolean packSoldProduct;
}
