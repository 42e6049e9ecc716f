/*
 * Answers a request to load sales on hold with three things: the documents found, a lock result
 * code and the lock info of the target, serialized through the base class. The full constructor
 * fills all three. The empty one leaves saleList and targetLockInfo null and lockResultType at 0,
 * so simple-xml can build an instance before reading.
 */
package icg.tpv.entities.salesOnHold;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoadSalesResponse extends XMLSerializable {

	@Element(required = false)
	public int lockResultType;
	@ElementList(required = false)
	public List<Document> saleList;
	@Element(required = false)
	public LockInfo targetLockInfo;

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public LoadSalesResponse(List<Document> saleList, int lockResultType, LockInfo targetLockInfo) {
		this.saleList = saleList;
		this.lockResultType = lockResultType;
		this.targetLockInfo = targetLockInfo;
	}

	public LoadSalesResponse() {
	}
}
