package icg.webservice.central.entities;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class PromoData {

    @Element(required = false)
    public long id;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public int priceListId;
    @Element(required = false)
    public Date startDate;
    @Element(required = false)
    public Date endDate;
    @Element(required = false)
    public int cardTypeId;
    @Element(required = false)
    public int promoTypeId;
    @Element(required = false)
    public boolean same;
    @Element(required = false)
    public int dayGroupId;
    @Element(required = false)
    public int buying;
    @Element(required = false)
    public BigDecimal n;
    @Element(required = false)
    public String coupon;
    @Element(required = false)
    public int promoWhatId;
    @Element(required = false)
    public int get;
    @Element(required = false)
    public String printCoupon;
    @Element(required = false)
    public boolean buyingAny;
}
