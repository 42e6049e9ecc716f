package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class CustomerTypeData {

    @Element(required = false)
    public int id;
    @Element(required = false)
    public String color;
}
