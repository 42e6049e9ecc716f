/*
 * Holds a self-service kiosk's settings for XML on top of ImageBaseConfiguration: payment options,
 * service types, the families and subfamilies shown, languages, loyalty card, door and RFID reader
 * addresses, and timing. Every element is optional, so a missing one reads as false, 0, empty
 * text, an empty list, a zero amount or null. Flags named is...Modified and is...Changed sit next
 * to the lists and the image they name.
 */
package icg.tpv.entities.kiosk;

import icg.tpv.entities.localization.Language;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.ImageBaseConfiguration;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KioskConfiguration extends ImageBaseConfiguration {

	@Element(required = false)
	public boolean addComments;
	@Element(required = false)
	public String alias = "";
	@Element(required = false)
	public boolean allowCash;
	@Element(required = false)
	public boolean allowCreditCard;
	@Element(required = false)
	public boolean allowOnlyLoyaltyCard;
	@Element(required = false)
	public boolean allowRemoveProducts;
	@Element(required = false)
	public String doorControlIp = "";
	/**
	 * Boxed, unlike the int ids of KioskConfigurationChangedData, so it stays null when the
	 * element is absent.
	 */
	@Element(required = false)
	public Integer elementId;
	@Element(required = false)
	public int endLiteralTime;
	@Element(required = false)
	public String externalURL = "";
	@ElementList(required = false)
	public List<Family> familiesList = new ArrayList<>();
	@Element(required = false)
	public boolean goToReceiptOnReadCard;
	@Element(required = false)
	public int inactivityPeriod;
	@Element(required = false)
	public String inputButtonCaption = "";
	@Element(required = false)
	public boolean isFamiliesListModified;
	@Element(required = false)
	public boolean isKioskActive;
	@Element(required = false)
	public boolean isLoyaltyCardImageChanged;
	@Element(required = false)
	public boolean isSubFamiliesListModified;
	@ElementList(required = false)
	public List<Language> languageList = new ArrayList<>();
	/**
	 * Carries no annotation, so unlike the fields around it, it is not an XML element here.
	 */
	public byte[] loyaltyCardImage;
	@Element(required = false)
	public String loyaltyCardName = "";
	/**
	 * Starts at BigDecimal.ZERO, so an absent element leaves a zero amount rather than null.
	 */
	@Element(required = false)
	public BigDecimal maxTicketAmount = BigDecimal.ZERO;
	@ElementList(required = false)
	public List<Integer> otherAssignedPaymentMeanIdList = new ArrayList<>();
	@Element(required = false)
	public String password = "";
	@Element(required = false)
	public boolean printTicket;
	@Element(required = false)
	public String rfidReaderIp = "";
	/**
	 * Boxed like elementId, so it stays null when the element is absent.
	 */
	@Element(required = false)
	public Integer roomId;
	@Element(required = false)
	public boolean selectSaleTerminal;
	/**
	 * Three separate booleans here; KioskConfigurationChangedData instead has one int,
	 * serviceTypes, in the digit form that KioskServiceType reads.
	 */
	@Element(required = false)
	public boolean serviceTypeLocal;
	@Element(required = false)
	public boolean serviceTypeTable;
	@Element(required = false)
	public boolean serviceTypeTakeaway;
	@ElementList(required = false)
	public List<Family> subFamiliesList = new ArrayList<>();
	@Element(required = false)
	public boolean subtotalizeBeforePayment;
	@Element(required = false)
	public boolean useInputButton;
	@Element(required = false)
	public boolean useSuggestedSale;
	@Element(required = false)
	public boolean useWarningMode;
	@Element(required = false)
	public boolean workWithoutWeightValidation;

}
