/*
 * A loyalty card as exchanged with the server in XML: holder, customer, currency, balance, points,
 * discounts, hospitality promotion data, price list, payment mean and promo codes, each an
 * optional element. BigDecimal amounts start at zero and strings empty, and fields absent from the
 * XML keep those defaults, while customer, currency, loyaltyCardType and expirationDate stay null.
 * useBalance and isLoyaltyCardTypeAvailablePoints answer questions from the card type and the
 * points, and setIsValid keeps the two validity flags in step.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoyaltyCard extends BaseEntity {

	/**
	 * Public and set through its own setter; no method here adds it into balance.
	 */
	@Element(required = false)
	public BigDecimal amountToAddToBalance = BigDecimal.ZERO;
	@Element(required = false)
	public boolean existsPriceList;
	@Element(required = false)
	private String alias = "";
	@Element(required = false)
	private BigDecimal balance = BigDecimal.ZERO;
	@Element(required = false)
	private String blockToPrint = "";
	@Element(required = false)
	private String cardHolder = "";
	/**
	 * Has no setter, so within this class only the XML reader fills it; setCurrencyId does not
	 * update it, so the id and the object can differ.
	 */
	@Element(required = false)
	private Currency currency;
	@Element(required = false)
	private int currencyId;
	@Element(required = false)
	private Customer customer;
	@Element(required = false)
	private int customerId;
	@Element(required = false)
	private double discountPercentage;
	/**
	 * Null when absent; isExpired reads the separate expired flag and does not look at this date.
	 */
	@Element(required = false)
	private Date expirationDate;
	@Element(required = false)
	private BigDecimal hospitalityDiscountAmount = BigDecimal.ZERO;
	@Element(required = false)
	private int hospitalityDiscountReasonId;
	@Element(required = false)
	private BigDecimal hospitalityProductDiscount = BigDecimal.ZERO;
	@Element(required = false)
	private int hospitalityProductId;
	@Element(required = false)
	private int hospitalityPromotionId;
	@Element(required = false)
	private int hospitalityPromotionType;
	@Element(required = false)
	private int loyaltyCardId;
	/**
	 * Null unless read from XML or set; useBalance checks for null before reading its flag.
	 */
	@Element(required = false)
	private LoyaltyCardType loyaltyCardType;
	/**
	 * Kept apart from loyaltyCardType and loyaltyCardTypeName; setting one does not change the
	 * others.
	 */
	@Element(required = false)
	private int loyaltyCardTypeId;
	@Element(required = false)
	private String loyaltyCardTypeName = "";
	/**
	 * Rewards redeemable with points. getLoyaltyCardTypePoints returns this list itself, so
	 * changes by callers show in isLoyaltyCardTypeAvailablePoints.
	 */
	@ElementList(required = false)
	private List<LoyaltyCardTypePoints> loyaltyCardTypePoints = new ArrayList<>();
	@Element(required = false)
	private BigDecimal points = BigDecimal.ZERO;
	@Element(required = false)
	private int priceListId;
	/**
	 * expired and valid are read from XML under these names; valid also changes through
	 * setIsValid, which writes isValid as well.
	 */
	@Element(required = false)
	private boolean expired;
	@Element(required = false)
	private boolean valid;
	@Element(required = false)
	private String collective = "";
	@Element(required = false)
	private String customerName = "";
	@Element(required = false)
	private String hospitalityProductName = "";
	@Element(required = false)
	private boolean isDelivered;
	@Element(required = false)
	private boolean isEnabled;
	/**
	 * A second validity flag mapped to its own isValid element; the isValid() method returns the
	 * field valid, not this one.
	 */
	@Element(required = false)
	private boolean isValid;
	@Element(required = false)
	private int paymentMeanId;
	@Element(required = false)
	private String paymentMeanName = "";
	@Element(required = false)
	private String priceListName = "";
	@ElementList(required = false)
	private List<LoyaltyCardPromoCode> promoCodes = new ArrayList<>();

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal value) {
		this.balance = value;
	}

	public String getBlockToPrint() {
		return blockToPrint;
	}

	public void setBlockToPrint(String value) {
		this.blockToPrint = value;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public void setCardHolder(String value) {
		this.cardHolder = value;
	}

	public Currency getCurrency() {
		return currency;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int value) {
		this.currencyId = value;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer value) {
		this.customer = value;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int value) {
		this.customerId = value;
	}

	public double getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(double value) {
		this.discountPercentage = value;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date value) {
		this.expirationDate = value;
	}

	public BigDecimal getHospitalityDiscountAmount() {
		return hospitalityDiscountAmount;
	}

	public void setHospitalityDiscountAmount(BigDecimal value) {
		this.hospitalityDiscountAmount = value;
	}

	public int getHospitalityDiscountReasonId() {
		return hospitalityDiscountReasonId;
	}

	public void setHospitalityDiscountReasonId(int value) {
		this.hospitalityDiscountReasonId = value;
	}

	public BigDecimal getHospitalityProductDiscount() {
		return hospitalityProductDiscount;
	}

	public void setHospitalityProductDiscount(BigDecimal value) {
		this.hospitalityProductDiscount = value;
	}

	public int getHospitalityProductId() {
		return hospitalityProductId;
	}

	public void setHospitalityProductId(int value) {
		this.hospitalityProductId = value;
	}

	public int getHospitalityPromotionId() {
		return hospitalityPromotionId;
	}

	public void setHospitalityPromotionId(int value) {
		this.hospitalityPromotionId = value;
	}

	public int getHospitalityPromotionType() {
		return hospitalityPromotionType;
	}

	public void setHospitalityPromotionType(int value) {
		this.hospitalityPromotionType = value;
	}

	public int getLoyaltyCardId() {
		return loyaltyCardId;
	}

	public LoyaltyCardType getLoyaltyCardType() {
		return loyaltyCardType;
	}

	public void setLoyaltyCardType(LoyaltyCardType value) {
		this.loyaltyCardType = value;
	}

	public int getLoyaltyCardTypeId() {
		return loyaltyCardTypeId;
	}

	public void setLoyaltyCardTypeId(int value) {
		this.loyaltyCardTypeId = value;
	}

	public String getLoyaltyCardTypeName() {
		return loyaltyCardTypeName;
	}

	public void setLoyaltyCardTypeName(String value) {
		this.loyaltyCardTypeName = value;
	}

	public List<LoyaltyCardTypePoints> getLoyaltyCardTypePoints() {
		return loyaltyCardTypePoints;
	}

	public BigDecimal getPoints() {
		return points;
	}

	/**
	 * A null value makes isLoyaltyCardTypeAvailablePoints return false instead of failing.
	 */
	public void setPoints(BigDecimal value) {
		this.points = value;
	}

	public int getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(int value) {
		this.priceListId = value;
	}

	public boolean isExpired() {
		return expired;
	}

	public boolean isValid() {
		return valid;
	}

	public void setAmountToAddToBalance(BigDecimal value) {
		this.amountToAddToBalance = value;
	}

	public void setCollective(String value) {
		this.collective = value;
	}

	public void setCustomerName(String value) {
		this.customerName = value;
	}

	public void setExistsPriceList(boolean value) {
		this.existsPriceList = value;
	}

	public void setHospitalityProductName(String value) {
		this.hospitalityProductName = value;
	}

	public void setIsDelivered(boolean value) {
		this.isDelivered = value;
	}

	public void setIsEnabled(boolean value) {
		this.isEnabled = value;
	}

	public void setIsValid(boolean value) {
		// Both flags get the value so the isValid and valid elements agree when the card is
		// written back to XML.
		this.isValid = value;
		this.valid = value;
	}

	public void setPaymentMeanId(int value) {
		this.paymentMeanId = value;
	}

	public void setPaymentMeanName(String value) {
		this.paymentMeanName = value;
	}

	public void setPriceListName(String value) {
		this.priceListName = value;
	}

	/**
	 * Replaces the list reference; passing null leaves promoCodes null.
	 */
	public void setPromoCodes(List<LoyaltyCardPromoCode> value) {
		this.promoCodes = value;
	}

	/** The card's type keeps a balance that can pay sales. */
	public boolean useBalance() {
		// False when the card has no type object, even if loyaltyCardTypeId is set.
		return loyaltyCardType != null && loyaltyCardType.useBalance;
	}

	/** The card's type has rewards to redeem with points, and the card has some. */
	public boolean isLoyaltyCardTypeAvailablePoints() {
		// Needs at least one reward and points above zero; null, zero or negative points give
		// false. Example: two rewards and 15 points give true, two rewards and 0 points give
		// false.
		return !loyaltyCardTypePoints.isEmpty() && points != null && points.signum() > 0;
	}
}
