/*
 * Lets ksoap2 treat a list of PriceTier records as a SOAP array. Each position is one property
 * named PriceTier, getProperty reads by position, and setProperty ignores the index and appends,
 * so elements keep their arrival order.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PriceTierArray extends Vector<PriceTier> implements KvmSerializable {

    private static final long serialVersionUID = 1458829105146221212L;

    @Override
    public Object getProperty(int index) {
        return this.get(index);
    }

    @Override
    public int getPropertyCount() {
        return this.size();
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.type = PriceTier.class;
        info.name = "PriceTier";
    }

    @Override
    public void setProperty(int index, Object value) {
        this.add((PriceTier) value);
    }

}
