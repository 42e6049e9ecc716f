package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class SituationByTableData {

    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int situation;
    @Element(required = false)
    public int roomId;
    @Element(required = false)
    public int tableId;
}
