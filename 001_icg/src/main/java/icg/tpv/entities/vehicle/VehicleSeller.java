/*
 * Ties a seller to a vehicle between a start and an end date, mapped to XML with optional elements
 * and unknown elements skipped. All state is private and reached through plain getters and
 * setters.
 */
package icg.tpv.entities.vehicle;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class VehicleSeller extends XMLSerializable {

	@Element(required = false)
	private Date endDate;
	@Element(required = false)
	private int sellerId;
	@Element(required = false)
	private Date startDate;
	@Element(required = false)
	private int vehicleId;
	private UUID vehicleSellerGuid;

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date value) {
		this.endDate = value;
	}

	public int getSellerId() {
		return sellerId;
	}

	public void setSellerId(int value) {
		this.sellerId = value;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date value) {
		this.startDate = value;
	}

	public int getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(int value) {
		this.vehicleId = value;
	}

	public UUID getVehicleSellerGuid() {
		return vehicleSellerGuid;
	}

	public void setVehicleSellerGuid(UUID value) {
		this.vehicleSellerGuid = value;
	}
}
