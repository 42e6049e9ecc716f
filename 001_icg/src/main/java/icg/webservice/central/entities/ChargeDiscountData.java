package icg.webservice.central.entities;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A row of the central server's synchronization data (columns of the table it fills). */
@Root(strict = false)
public class ChargeDiscountData {

    @Element(required = false)
    public int productSizeId;
    @Element(required = false)
    public int chargeDiscountTypeId;
    @Element(required = false)
    public int chargeDiscountTaxApplyMethodId;
    @Element(required = false)
    public int chargeDiscountAmountCalculationMethodId;
    @Element(required = false)
    public BigDecimal value;
    @Element(required = false)
    public boolean allProducts;
    @Element(required = false)
    public boolean allProviders;
    @Element(required = false)
    public boolean allCustomers;
    @Element(required = false)
    public boolean allShops;
    @Element(required = false)
    public boolean allAccountingCompanies;
    @Element(required = false)
    public boolean oneByDoc;
}
