/*
 * Holds one price tier of three string fields and exposes them to the ksoap2 serializer by index:
 * 0 is Qty, 1 is Price and 2 is CustomerTier. getPropertyCount is fixed at 3 to match. Every
 * getter turns null into an empty string, and setProperty casts each value to String.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PriceTier implements KvmSerializable {

    private String CustomerTier;
    /**
     * Price and Qty are kept as text, so this class does no numeric parsing, rounding or
     * validation.
     */
    private String Price;
    private String Qty;

    public void setQty(String value) {
        this.Qty = value;
    }

    public String getQty() {
        return this.Qty == null ? "" : this.Qty;
    }

    public void setPrice(String value) {
        this.Price = value;
    }

    public String getPrice() {
        return this.Price == null ? "" : this.Price;
    }

    public void setCustomerTier(String value) {
        this.CustomerTier = value;
    }

    public String getCustomerTier() {
        return this.CustomerTier == null ? "" : this.CustomerTier;
    }

    /**
     * Case labels for all three switches. They must stay 0 to 2 without gaps to agree with
     * getPropertyCount.
     */
    private final int QTY = 0;
    private final int PRICE = 1;
    private final int CUSTOMER_TIER = 2;

    @Override
    public Object getProperty(int property) {
        // Remains null for any index outside 0 to 2.
        Object result = null;

        switch (property) {
            case QTY:
                result = getQty();
                break;

            case PRICE:
                result = getPrice();
                break;

            case CUSTOMER_TIER:
                result = getCustomerTier();
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case QTY:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Qty";
                break;

            case PRICE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Price";
                break;

            case CUSTOMER_TIER:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CustomerTier";
                break;
        }

    }

    @Override
    public void setProperty(int index, Object value) {
        // A non-String value throws ClassCastException. A null is stored and later reads back as
        // an empty string. An unknown index is ignored.
        switch (index) {
            case QTY:
                setQty((String)value);
                break;

            case PRICE:
                setPrice((String)value);
                break;

            case CUSTOMER_TIER:
                setCustomerTier((String)value);
                break;
        }
    }

}
