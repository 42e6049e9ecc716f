package icg.tpv.entities.reservation;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReservationSource extends XMLSerializable {

	public static final int sitting = 1; //TODO value
}
