/*
 * Wraps a list of screen order headers as an XML root for Simple serialization. getAsList creates
 * an empty list when none was given or deserialized, so callers can always add to it.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Hsc__ScreenOrderHeaders extends XMLSerializable {

    @ElementList(required = false)
    private List<Hsc__ScreenOrderHeader> headers;

    public Hsc__ScreenOrderHeaders(){
    }

    public Hsc__ScreenOrderHeaders(List<Hsc__ScreenOrderHeader> headers){
        this.headers = headers;
    }

    public List<Hsc__ScreenOrderHeader> getAsList() {
        if(headers == null)
            headers = new ArrayList<>();

        return headers;
    }
}
