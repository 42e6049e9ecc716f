package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class PosCashBoxData {

    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int cashBoxId;
    @Element(required = false)
    public int type;
    @Element(required = false)
    public String name;
}
