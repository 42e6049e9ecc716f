/*
 * Holds a terminal's settings for kiosk, self-checkout, kitchen-screen, cover-screen, RFID and
 * door-control use. Part of it arrives as XML elements. The rest, including every image, is filled
 * by decodeParameters from a list of parameter records, each routed by its configurationId to one
 * field. Every record is also kept in the parameters map by id, so records whose id matches no
 * case, such as KIOSK_PASSWORD, are reachable only there. The byte[] image fields carry no XML
 * annotation, so they hold data only after decoding.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosConfiguration extends XMLSerializable {

	@Element(required = false)
	public int hioScreenHeaderFontSize;
	@Element(required = false)
	public boolean hioScreenVoiceNotifications;
	@Element(required = false)
	public int hioScreenOrderWidth;
	@Element(required = false)
	public int hioScreenDishesFontSize;
	@Element(required = false)
	public boolean hioScreenAutoScrollText;
	@Element(required = false)
	public boolean hioScreenShowSeller;
	@Element(required = false)
	public int hioScreenWorkMode;
	@Element(required = false)
	public int hioScreenColumnCount;
	@Element(required = false)
	public int hioScreenRowsCount;
	@Element(required = false)
	public int hioScreenExtraRows;
	/**
	 * Starts as five '1' characters and keeps that value unless a HIOSCREEN_STATES record replaces
	 * it. A record with a null stringValue would set it to null.
	 */
	@Element(required = false)
	public String hioScreenStates = "11111";
	/**
	 * Like the other byte[] fields, it is neither written to nor read from XML. decodeParameters
	 * stores the record's blobValue array itself, so the field and the record share one array.
	 */
	public byte[] backgroundImage;

	@Element(required = false)
	public String alarmRfidReaderIp = "";
	@Element(required = false)
	public int alarmVolume;
	public byte[] bannerImage;
	public byte[] coverImage;
	@Element(required = false)
	public int coverImageSequenceInterval;
	@Element(required = false)
	public int coverMode;
	@Element(required = false)
	public String coverVideo;
	@Element(required = false)
	public boolean debugNetwork;
	@Element(required = false)
	public String doorControlIp = "";
	public byte[] eCommerceOutOfServiceImage;
	@Element(required = false)
	public String eCommerceURL = "";
	/**
	 * Declared as Integer, so it stays null until XML or record 28 supplies a value. Decoding
	 * boxes the record's intValue, so a decoded record always gives a non-null value, even 0.
	 */
	@Element(required = false)
	public Integer elementId;
	@Element(required = false)
	public boolean generateSerieNumberOnSubtotal;
	@Element(required = false)
	public boolean kioskAddComments;
	@Element(required = false)
	public String kioskAlias = "";
	@Element(required = false)
	public boolean kioskAllowCash;
	@Element(required = false)
	public boolean kioskAllowCreditCard;
	@Element(required = false)
	public int kioskEndLiteralTime;
	@Element(required = false)
	public String kioskExternalURL = "";
	@Element(required = false)
	public int kioskInactivityPeriod;
	@Element(required = false)
	public String kioskInputButtonCaption = "";
	public byte[] kioskLoyaltyCardImage;
	@Element(required = false)
	public String kioskLoyaltyCardName = "";
	@Element(required = false)
	public boolean kioskSelectSaleTerminal;
	@Element(required = false)
	public int kioskServiceTypes;
	@Element(required = false)
	public boolean kioskSubtotalizeBeforePayment;
	@Element(required = false)
	public boolean kioskUseInputButton;
	@Element(required = false)
	public boolean kioskUseSuggestedSale;
	@Element(required = false)
	public boolean kioskUseWarningMode;
	public byte[] logoImage;
	/**
	 * decodeParameters never sets it, so it comes only from XML or stays zero.
	 */
	@Element(required = false)
	public BigDecimal maxTicketAmount = BigDecimal.ZERO;
	@Element(required = false)
	public boolean orderNoticerSendNotificationUsingSMS;
	@Element(required = false)
	public boolean orderNoticerSendNotificationUsingWhatsapp;
	public byte[] outOfServiceImage;
	@Element(required = false)
	public String posVersion = "";
	@Element(required = false)
	public int rfidReaderAntenna;
	@Element(required = false)
	public String rfidReaderIp = "";
	@Element(required = false)
	public int rfidReaderPort;
	@Element(required = false)
	public boolean rkioskGoToReceiptOnReadCard;
	@Element(required = false)
	public boolean rkioskOnlyAcceptLoyalty;
	/**
	 * Integer like elementId: null until set, then boxed from record 27's intValue.
	 */
	@Element(required = false)
	public Integer roomId;
	@Element(required = false)
	public boolean saleOnHoldAutomaticAlias;
	@Element(required = false)
	public boolean selfCheckoutAllowRemoveProducts;
	@Element(required = false)
	public boolean selfCheckoutPrintTicket;
	@Element(required = false)
	public boolean selfCheckoutWorkWithoutWeightValidation;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int sittingMode;
	@Element(required = false)
	public String situations = "";
	/**
	 * Rebuilt by decodeParameters from a comma-separated COVER_IMAGE_SEQUENCE record. The getter
	 * returns this live list, not a copy.
	 */
	@ElementList(required = false)
	private List<String> coverImageSequence = new ArrayList<>();
	/**
	 * Rebuilt by decodeParameters from a comma-separated KIOSK_PAYMENT_MEANS record. The getter
	 * returns this live list.
	 */
	@ElementList(required = false)
	private List<Integer> kioskPaymentMeanIds = new ArrayList<>();
	@Element(required = false)
	private String orderNoticerNotificationMessage = "";

	public List<String> getCoverImageSequence() {
		return coverImageSequence;
	}

	public List<Integer> getKioskPaymentMeanIds() {
		return kioskPaymentMeanIds;
	}

	public String getOrderNoticerNotificationMessage() {
		return orderNoticerNotificationMessage;
	}

	public void setOrderNoticerNotificationMessage(String value) {
		this.orderNoticerNotificationMessage = value;
	}

	/**
	 * Ids under which a kitchen screen keeps its view options among its POS parameters: no file of the
	 * program names them, so this build numbers them from 900 in the order of the fields above.
	 */
	public static final int HIOSCREEN_HEADER_FONT_SIZE = 900, HIOSCREEN_VOICE_NOTIFICATIONS = 901, HIOSCREEN_ORDER_WIDTH = 902,
			HIOSCREEN_DISHES_FONT_SIZE = 903, HIOSCREEN_AUTO_SCROLL_TEXT = 904, HIOSCREEN_SHOW_SELLER = 905, HIOSCREEN_WORK_MODE = 906,
			HIOSCREEN_COLUMN_COUNT = 907, HIOSCREEN_ROWS_COUNT = 908, HIOSCREEN_EXTRA_ROWS = 909, HIOSCREEN_STATES = 910;

	/**
	 * Ids of the kiosk parameters that no file of the program numbers (alias 8, room 27, table 28, door
	 * control 82 and RFID reader 84 are the program's own): this build numbers them from 920.
	 */
	public static final int KIOSK_SERVICE_TYPES = 920, KIOSK_PASSWORD = 921, KIOSK_ALLOW_CASH = 922, KIOSK_ALLOW_CREDIT_CARD = 923,
			KIOSK_PAYMENT_MEANS = 924, KIOSK_INACTIVITY_PERIOD = 925, KIOSK_END_LITERAL_TIME = 926, KIOSK_SUBTOTALIZE = 927,
			KIOSK_SUGGESTED_SALE = 928, KIOSK_WARNING_MODE = 929, KIOSK_SELECT_SALE_TERMINAL = 930, KIOSK_USE_INPUT_BUTTON = 931,
			KIOSK_INPUT_BUTTON_CAPTION = 932, COVER_MODE = 933, COVER_VIDEO = 934, COVER_IMAGE_SEQUENCE = 935, COVER_SEQUENCE_INTERVAL = 936,
			KIOSK_LOYALTY_CARD_NAME = 937, RKIOSK_ONLY_LOYALTY = 938, RKIOSK_RECEIPT_ON_READ_CARD = 939, SELF_CHECKOUT_NO_WEIGHT = 940,
			SELF_CHECKOUT_REMOVE_PRODUCTS = 941, SELF_CHECKOUT_PRINT_TICKET = 942, KIOSK_EXTERNAL_URL = 943, KIOSK_ADD_COMMENTS = 944,
			SELLER = 945, SITTING_MODE = 946, SITTING_PREVIOUS_RESERVATIONS = 947, BACKGROUND_IMAGE = 948;

	/**
	 * Reads the POS's parameter records: the images (the kiosk screen saves them under 5 cover, 6 banner, 7 logo, 19 out of
	 * service, 24 loyalty card; the POS screen saves 51, the e-commerce out-of-service image), the values the POS and kiosk
	 * editors save; every record is also kept by id.
	 */
	public void decodeParameters(List<SystemParameterRecord> records) {
		// Only the map is emptied. Fields keep whatever an earlier call or the XML set unless this
		// list has a record for them, so decoding a shorter list does not reset the settings it
		// omits.
		parameters.clear();
		for (SystemParameterRecord record : records) {
			// Stored before the switch, so every record reaches the map whether or not a case
			// matches. With a repeated id, the last record wins both in the map and in the field.
			parameters.put(record.configurationId, record);
			// Named constants and literal ids share one switch, so a new id that repeats an
			// existing case label will not compile.
			switch (record.configurationId) {
			// The image arrays are taken from blobValue by reference.
			case 5: coverImage = record.blobValue; break;
			case 6: bannerImage = record.blobValue; break;
			case 7: logoImage = record.blobValue; break;
			case 19: outOfServiceImage = record.blobValue; break;
			case 24: kioskLoyaltyCardImage = record.blobValue; break;
			case 51: eCommerceOutOfServiceImage = record.blobValue; break;
			case HIOSCREEN_HEADER_FONT_SIZE: hioScreenHeaderFontSize = record.intValue; break;
			case HIOSCREEN_VOICE_NOTIFICATIONS: hioScreenVoiceNotifications = record.booleanValue; break;
			case HIOSCREEN_ORDER_WIDTH: hioScreenOrderWidth = record.intValue; break;
			case HIOSCREEN_DISHES_FONT_SIZE: hioScreenDishesFontSize = record.intValue; break;
			case HIOSCREEN_AUTO_SCROLL_TEXT: hioScreenAutoScrollText = record.booleanValue; break;
			case HIOSCREEN_SHOW_SELLER: hioScreenShowSeller = record.booleanValue; break;
			case HIOSCREEN_WORK_MODE: hioScreenWorkMode = record.intValue; break;
			case HIOSCREEN_COLUMN_COUNT: hioScreenColumnCount = record.intValue; break;
			case HIOSCREEN_ROWS_COUNT: hioScreenRowsCount = record.intValue; break;
			case HIOSCREEN_EXTRA_ROWS: hioScreenExtraRows = record.intValue; break;
			// A null stringValue would replace the "11111" default with null.
			case HIOSCREEN_STATES: hioScreenStates = record.stringValue; break;
			case 8: kioskAlias = record.stringValue; break;
			case 27: roomId = record.intValue; break;
			case 28: elementId = record.intValue; break;
			case 50: eCommerceURL = record.stringValue; break;
			case 60: saleOnHoldAutomaticAlias = record.booleanValue; break;
			case 82: doorControlIp = record.stringValue; break;
			case 84: rfidReaderIp = record.stringValue; break;
			case 85: rfidReaderPort = record.intValue; break;
			case 86: rfidReaderAntenna = record.intValue; break;
			case 87: alarmRfidReaderIp = record.stringValue; break;
			case 88: alarmVolume = record.intValue; break;
			case 200: situations = record.stringValue; break;
			case KIOSK_SERVICE_TYPES: kioskServiceTypes = record.intValue; break;
			case KIOSK_ALLOW_CASH: kioskAllowCash = record.booleanValue; break;
			case KIOSK_ALLOW_CREDIT_CARD: kioskAllowCreditCard = record.booleanValue; break;
			// The list is cleared and then rebuilt. For example, "3,,7" gives [3, 7] because empty
			// tokens are skipped, and a null stringValue gives an empty list. A token that is not
			// a plain integer, such as " 7" with a space, makes Integer.valueOf throw
			// NumberFormatException; the loop ends there, and the records after it are not
			// decoded.
			case KIOSK_PAYMENT_MEANS: kioskPaymentMeanIds.clear();
				for (String id : record.stringValue == null ? new String[0] : record.stringValue.split(","))
					if (!id.isEmpty())
						kioskPaymentMeanIds.add(Integer.valueOf(id));
				break;
			case KIOSK_INACTIVITY_PERIOD: kioskInactivityPeriod = record.intValue; break;
			case KIOSK_END_LITERAL_TIME: kioskEndLiteralTime = record.intValue; break;
			case KIOSK_SUBTOTALIZE: kioskSubtotalizeBeforePayment = record.booleanValue; break;
			case KIOSK_SUGGESTED_SALE: kioskUseSuggestedSale = record.booleanValue; break;
			case KIOSK_WARNING_MODE: kioskUseWarningMode = record.booleanValue; break;
			case KIOSK_SELECT_SALE_TERMINAL: kioskSelectSaleTerminal = record.booleanValue; break;
			case KIOSK_USE_INPUT_BUTTON: kioskUseInputButton = record.booleanValue; break;
			case KIOSK_INPUT_BUTTON_CAPTION: kioskInputButtonCaption = record.stringValue; break;
			case COVER_MODE: coverMode = record.intValue; break;
			case COVER_VIDEO: coverVideo = record.stringValue; break;
			// Same split rule as the payment means: "a.jpg,,b.jpg" gives two names. Names are kept
			// exactly as written, including any spaces.
			case COVER_IMAGE_SEQUENCE: coverImageSequence.clear();
				for (String name : record.stringValue == null ? new String[0] : record.stringValue.split(","))
					if (!name.isEmpty())
						coverImageSequence.add(name);
				break;
			case COVER_SEQUENCE_INTERVAL: coverImageSequenceInterval = record.intValue; break;
			case KIOSK_LOYALTY_CARD_NAME: kioskLoyaltyCardName = record.stringValue; break;
			case RKIOSK_ONLY_LOYALTY: rkioskOnlyAcceptLoyalty = record.booleanValue; break;
			case RKIOSK_RECEIPT_ON_READ_CARD: rkioskGoToReceiptOnReadCard = record.booleanValue; break;
			case SELF_CHECKOUT_NO_WEIGHT: selfCheckoutWorkWithoutWeightValidation = record.booleanValue; break;
			case SELF_CHECKOUT_REMOVE_PRODUCTS: selfCheckoutAllowRemoveProducts = record.booleanValue; break;
			case SELF_CHECKOUT_PRINT_TICKET: selfCheckoutPrintTicket = record.booleanValue; break;
			case KIOSK_EXTERNAL_URL: kioskExternalURL = record.stringValue; break;
			case KIOSK_ADD_COMMENTS: kioskAddComments = record.booleanValue; break;
			case SELLER: sellerId = record.intValue; break;
			case SITTING_MODE: sittingMode = record.intValue; break;
			// BACKGROUND_IMAGE is the only named constant in this switch that maps to an image
			// array.
			case BACKGROUND_IMAGE: backgroundImage = record.blobValue; break;
			}
		}
	}

	/** The POS's parameter records, by id, as last decoded. */
	public final java.util.Map<Integer, SystemParameterRecord> parameters = new java.util.HashMap<>();
}
