/*
 * XML record of a service for a shop, with start date and time, duration, state, product size,
 * seller, customer, sale id and line number, plus invoice and email flags. The two UUIDs, the Date
 * and the Time are not serialized directly; each has a private coded string that the Simple XML
 * hooks fill before writing, decode after reading and clear after writing.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;
import java.sql.Date;
import java.sql.Time;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class ServiceData extends XMLSerializable {
	public UUID serviceId;
	@Element(required = false)
	private String codedServiceId;

	@Element(required = false)
	public int shopId;

	public Date startDate;
	@Element(required = false)
	private String codedStartDate;

	public Time startTime;
	@Element(required = false)
	private String codedStartTime;

	@Element(required = false)
	public int duration;

	@Element(required = false)
	public int serviceState;

	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	public int sellerId;

	@Element(required = false)
	public int customerId;

	public UUID saleId;
	@Element(required = false)
	private String codedSaleId;

	@Element(required = false)
	public int lineNumber;

	@Element(required = false)
	public boolean isInvoiced;

	@Element(required = false)
	public int bonusSoldId;

	@Element(required = false)
	public boolean sendConfirmationEmailOnCloud;

	/**
	 * Decodes serviceId, startDate, startTime and saleId in that order, clearing each string right
	 * after; an absent element hands null to its decoder.
	 */
	@Commit
	public void commit() throws ESerializationError {
		serviceId = XmlDataUtils.getUUID(codedServiceId);
		codedServiceId = null;
		startDate = XmlDataUtils.getDate(codedStartDate);
		codedStartDate = null;
		startTime = XmlDataUtils.getTime(codedStartTime);
		codedStartTime = null;
		saleId = XmlDataUtils.getUUID(codedSaleId);
		codedSaleId = null;
	}

	/**
	 * Encodes the four typed values into their strings just before Simple XML writes the object.
	 */
	@Persist
	public void prepare() {
		codedServiceId = XmlDataUtils.getCodedUUID(serviceId);
		codedStartDate = XmlDataUtils.getCodedDate(startDate);
		codedStartTime = XmlDataUtils.getCodedTime(startTime);
		codedSaleId = XmlDataUtils.getCodedUUID(saleId);
	}

	/**
	 * Clears the four strings once writing completes, so between reads and writes only the typed
	 * fields hold data.
	 */
	@Complete
	public void release() {
		codedServiceId = null;
		codedStartDate = null;
		codedStartTime = null;
		codedSaleId = null;
	}
}
