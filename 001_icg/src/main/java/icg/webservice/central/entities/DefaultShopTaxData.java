package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class DefaultShopTaxData {

    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int type;
    @Element(required = false)
    public int position;
    @Element(required = false)
    public int taxId;
    @Element(required = false)
    public boolean accumulated;
}
