package icg.webservice.central.entities;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class ShopConfigurationData {

    @Element(required = false)
    public int id;
    @Element(required = false)
    public int configurationId;
    @Element(required = false)
    public String stringValue;
    @Element(required = false)
    public int intValue;
    @Element(required = false)
    public BigDecimal decimalValue;
    @Element(required = false)
    public Date dateValue;
    @Element(required = false)
    public boolean booleanValue;
}
