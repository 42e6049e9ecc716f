/*
 * Describes which tenders and tender features a service supports, read from XML with unknown
 * elements ignored. Yes/no capabilities are booleans, while the support-level fields stay raw
 * strings rather than being bound to an enum. Every field is private and optional, so an absent
 * boolean element reads as false and an absent string element as null.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Tenders extends XMLSerializable {
	@Element(name = "BatchAssignmentSupport", required = false)
	private String batchAssignmentSupport;
	
	/**
	 * Like the other booleans here, false can mean either an explicit false or a missing element.
	 */
	@Element(name = "CredentialsRequired", required = false)
	private boolean credentialsRequired;
	
	@Element(name = "Credit", required = false)
	private boolean credit;
	
	@Element(name = "CreditAuthorizeSupport", required = false)
	private String creditAuthorizeSupport;
	
	@Element(name = "CreditReturnSupport", required = false)
	private String creditReturnSupport;
	
	@Element(name = "CreditReversalSupportType", required = false)
	private String creditReversalSupportType;
	
	@Element(name = "PartialApprovalSupportType", required = false)
	private String partialApprovalSupportType;
	
	@Element(name = "PINDebit", required = false)
	private boolean pinDebit;
	
	@Element(name = "PINDebitReturnSupport", required = false)
	private String pinDebitReturnSupport;
	
	@Element(name = "PINDebitUndoSupport", required = false)
	private String pinDebitUndoSupport;
	
	@Element(name = "PINDebitUndoTenderDataRequired", required = false)
	private boolean pinDebitUndoTenderDataRequired;
	
	@Element(name = "PINlessDebit", required = false)
	private boolean pinlessDebit;
	
	@Element(name = "QueryRejectedSupport", required = false)
	private String queryRejectedSupport;
	
	@Element(name = "TrackDataSupport", required = false)
	private String trackDataSupport;
}
