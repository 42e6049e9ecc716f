package icg.tpv.entities.reservation;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReservationFilter extends XMLSerializable {

	@Element(required = false)
	public Date creationDate;
	@Element(required = false)
	public Date creationTime;
	@Element(required = false)
	public String eMail;
	@Element(required = false)
	public String locator;
	@Element(required = false)
	public int maxPax;
	@Element(required = false)
	public int minPax;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public String phone;
	@Element(required = false)
	public Date reservationDate;
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	public String roomName;
	@Element(required = false)
	public int scheduleId;
	@Element(required = false)
	public int shopId;

	public void assignSources(ReservationFilter a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void assignStates(ReservationFilter a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void initializeReservationsFilters() {
		//TODO
		throw new UnsupportedOperationException();
	}
}
