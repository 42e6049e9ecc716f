package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class ShopCancellationReasonData {

    @Element(required = false)
    public int cancellationReasonId;
    @Element(required = false)
    public int shopId;
}
