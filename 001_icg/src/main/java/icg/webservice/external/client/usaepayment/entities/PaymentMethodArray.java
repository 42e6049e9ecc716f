/*
 * Lets ksoap2 treat a list of PaymentMethod records as one SOAP array. Each list position is a
 * property, each property is described as a PaymentMethod element, and incoming elements are
 * appended in the order they arrive.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PaymentMethodArray extends Vector<PaymentMethod> implements KvmSerializable {

    private static final long serialVersionUID = -7703882057994906469L;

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
        info.type = PaymentMethod.class;
        info.name = "PaymentMethod";
    }

    @Override
    public void setProperty(int index, Object value) {
        // The index is ignored and the value is appended, so element order follows call order.
        this.add((PaymentMethod) value);
    }

}
