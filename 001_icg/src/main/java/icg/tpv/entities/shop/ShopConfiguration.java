package icg.tpv.entities.shop;

import icg.tpv.entities.ftp.FtpInfo;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopConfiguration extends XMLSerializable {

	public static final int ProductDimension = 1; //TODO value
	@Element(required = false)
	public ShopCustomerVisibility customerVisibility;
	@Element(required = false)
	public int defaultCustomerId;
	@Element(required = false)
	public String defaultCustomerName = "";
	@Element(required = false)
	public boolean delivery;
	@Element(required = false)
	public BigDecimal depositDefaultAmount = BigDecimal.ZERO;
	@Element(required = false)
	public boolean depositIsMandatory;
	@Element(required = false)
	public FtpInfo documentFTP;
	@Element(required = false)
	public String ean128Separator = "";
	@Element(required = false)
	public BigDecimal giftCardMaxAmount = BigDecimal.ZERO;
	@Element(required = false)
	public boolean isHioPosLoyaltyConfigured;
	@Element(required = false)
	public BigDecimal maxAmountToGenerateTicket = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal maxCashAmountJuridicPersons = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal maxCashAmountNonResidents = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal maxCashAmountResidents = BigDecimal.ZERO;
	@Element(required = false)
	public boolean partialCashIfTotalOverMax;
	@Element(required = false)
	public double percentageTip1;
	@Element(required = false)
	public double percentageTip2;
	@Element(required = false)
	public double percentageTip3;
	@Element(required = false)
	public boolean pickUp;
	@Element(required = false)
	public boolean printFooterImageInvoice;
	@Element(required = false)
	public boolean printFooterImageTicket;
	@Element(required = false)
	public boolean printHeaderImageInvoice;
	@Element(required = false)
	public boolean printHeaderImageTicket;
	@Element(required = false)
	public int productBatchManagement;
	public Time ruptureTime;
	@Element(required = false)
	public boolean sendTableReady;
	@Element(required = false)
	public boolean ticketAllowsPendingPayments;
	@Element(required = false)
	public double tipBankFee;
	@Element(required = false)
	public double tipShopFee;
	@Element(required = false)
	public boolean useDepositManagement;
	@Element(required = false)
	public boolean useSmallCashBox;
	@Element(required = false)
	public int vehicleGeolocation;
	@Element(required = false)
	public boolean zAutoAfterRuptureTime;
	@Element(required = false)
	public BigDecimal zDiscrepancyAmount = BigDecimal.ZERO;
	@Element(required = false)
	public boolean zDiscrepancyWarning;
	@Element(required = false)
	public boolean zMandatoryObservations;
	@Element(required = false)
	private Date currentDateUsingRuptureTime;

	public Date getCurrentDateUsingRuptureTime() {
		return currentDateUsingRuptureTime;
	}

	public Time getRuptureTime() {
		return ruptureTime;
	}

	public void decodeParameters(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void encodeParameters(Shop a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean exceedMaxAmountToGenerateTicket(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void resetParameters() {
		//TODO
		throw new UnsupportedOperationException();
	}
}
