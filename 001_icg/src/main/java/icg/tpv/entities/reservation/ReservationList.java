/*
 * Wraps two reservation lists for XML, reservations and reservationsOnHold. Both start empty and
 * are public, so callers change them in place.
 */
package icg.tpv.entities.reservation;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReservationList extends XMLSerializable {

	@ElementList(required = false)
	public List<Reservation> reservations = new ArrayList<>();
	@ElementList(required = false)
	public List<Reservation> reservationsOnHold = new ArrayList<>();
}
