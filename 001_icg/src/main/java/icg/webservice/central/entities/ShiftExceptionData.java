package icg.webservice.central.entities;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class ShiftExceptionData {

    @Element(required = false)
    public int id;
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public Date startDate;
    @Element(required = false)
    public Date endDate;
    @Element(required = false)
    public boolean isLaborable;
    @Element(required = false)
    public Date startTime;
    @Element(required = false)
    public Date endTime;
    @Element(required = false)
    public int priceListId;
}
