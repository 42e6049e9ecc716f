/*
 * Filter criteria for a drivers query, read from XML: contact, date, document number, seller,
 * series and a list of state strings. The fields have getters but no setters, and the state list
 * starts empty, so a read without that element still yields a list.
 */
package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DriversFilter {
	@Element(required = false)
	private int contactId;
	public int getContactId() { return contactId; }
	@Element(required = false)
	private Date date;
	public Date getDate() { return date; }
	@Element(required = false)
	private int documentNumber;
	public int getDocumentNumber() { return documentNumber; }
	@Element(required = false)
	private int sellerId;
	public int getSellerId() { return sellerId; }
	@Element(required = false)
	private String serie;
	public String getSerie() { return serie; }
	@ElementList(required = false)
	private List<String> statesFilter = new ArrayList<>();
	public List<String> getStatesFilter() { return statesFilter; }
}
