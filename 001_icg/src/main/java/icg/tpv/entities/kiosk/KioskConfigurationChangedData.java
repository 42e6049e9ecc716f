/*
 * Carries an edited kiosk configuration as XML. It has the same kind of settings as
 * KioskConfiguration, plus cover, banner, logo and out-of-service images, cover mode and sequence,
 * video, family images and languages. Each is...Changed flag sits next to the image or list it
 * names, and oldCoverMode sits next to coverMode. The image bytes carry no annotation. The lists
 * start empty, and the private ones are reached only through getters that return the lists
 * themselves.
 */
package icg.tpv.entities.kiosk;

import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KioskConfigurationChangedData extends XMLSerializable {

	@Element(required = false)
	public boolean addComments;
	@Element(required = false)
	public String alias = "";
	@Element(required = false)
	public boolean allowCash;
	@Element(required = false)
	public boolean allowCreditCard;
	@Element(required = false)
	public boolean allowRemoveProducts;
	/**
	 * This field and the other byte[] image fields carry no annotation, so they are not XML
	 * elements of this class.
	 */
	public byte[] bannerImage;
	public byte[] coverImage;
	@Element(required = false)
	public int coverImageSequenceInterval;
	@Element(required = false)
	public int coverMode;
	@Element(required = false)
	public String doorControlIp = "";
	/**
	 * A plain int here, where KioskConfiguration uses a nullable Integer, so an absent element
	 * reads as 0.
	 */
	@Element(required = false)
	public int elementId;
	@Element(required = false)
	public int endLiteralTime;
	@Element(required = false)
	public String externalURL = "";
	@Element(required = false)
	public int inactivityPeriod;
	@Element(required = false)
	public String inputButtonCaption = "";
	@Element(required = false)
	public boolean isBannerImageChanged;
	@Element(required = false)
	public boolean isCoverImageChanged;
	@Element(required = false)
	public boolean isFamilyListChanged;
	@Element(required = false)
	public boolean isKioskActive;
	@Element(required = false)
	public boolean isLanguageListChanged;
	@Element(required = false)
	public boolean isLogoImageChanged;
	@Element(required = false)
	public boolean isLoyaltyCardImageChanged;
	@Element(required = false)
	public boolean isOutOfServiceImageChanged;
	public byte[] logoImage;
	public byte[] loyaltyCardImage;
	@Element(required = false)
	public String loyaltyCardName = "";
	@Element(required = false)
	public int oldCoverMode;
	@ElementList(required = false)
	public List<Integer> otherAssignedPaymentMeanIdList = new ArrayList<>();
	public byte[] outOfServiceImage;
	@Element(required = false)
	public String password = "";
	@Element(required = false)
	public boolean printTicket;
	@Element(required = false)
	public boolean rKioskGoToReceiptOnReadCard;
	@Element(required = false)
	public boolean rKioskOnlyAcceptLoyaltyCard;
	@Element(required = false)
	public String rfidReaderIp = "";
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	public boolean selectSaleTerminal;
	/**
	 * Decimal digits, each 0 or 1, as KioskServiceType reads them: the units digit is local, the
	 * tens digit takeaway, the hundreds digit table. For 101, local and table are on and takeaway
	 * is off; 110 turns on takeaway and table.
	 */
	@Element(required = false)
	public int serviceTypes;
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
	@ElementList(required = false)
	private List<String> coverImageSequence = new ArrayList<>();
	/**
	 * The only private text field with no initializer, so it stays null when the element is
	 * absent.
	 */
	@Element(required = false)
	private String coverVideo;
	@ElementList(required = false)
	private List<ImageEntity> familyImageList = new ArrayList<>();
	@ElementList(required = false)
	private List<Integer> familyList = new ArrayList<>();
	@ElementList(required = false)
	private List<Language> languageList = new ArrayList<>();
	/**
	 * Read-only from outside: only isCoverModeChanged exposes it, while the XML reader fills it
	 * through the annotation.
	 */
	@Element(required = false)
	private boolean coverModeChanged;

	public List<String> getCoverImageSequence() {
		return coverImageSequence;
	}

	public String getCoverVideo() {
		return coverVideo;
	}

	public List<ImageEntity> getFamilyImageList() {
		return familyImageList;
	}

	public List<Integer> getFamilyList() {
		return familyList;
	}

	public List<Language> getLanguageList() {
		return languageList;
	}

	public boolean isCoverModeChanged() {
		return coverModeChanged;
	}
}
