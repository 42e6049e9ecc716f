package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class DefaultRoomProductData {

    @Element(required = false)
    public int roomId;
    @Element(required = false)
    public int elementId;
    @Element(required = false)
    public int position;
    @Element(required = false)
    public int productSizeId;
    @Element(required = false)
    public int productId;
    @Element(required = false)
    public String units;
    @Element(required = false)
    public boolean isByCover;
}
