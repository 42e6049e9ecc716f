package icg.tpv.entities.hioschedule;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioScheduleConfiguration extends XMLSerializable {


}
