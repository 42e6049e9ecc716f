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
	@Element(required = false)
	public String hioScreenStates = "11111";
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
	@ElementList(required = false)
	private List<String> coverImageSequence = new ArrayList<>();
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
	 * Reads the POS's parameter records. Only the images have known ids here (the kiosk screen
	 * saves them under 5 cover, 6 banner, 7 logo, 19 out of service, 24 loyalty card; the POS screen saves 51, the e-commerce out-of-service image); the other
	 * records are kept by id.
	 */
	public void decodeParameters(List<SystemParameterRecord> records) {
		parameters.clear();
		for (SystemParameterRecord record : records) {
			parameters.put(record.configurationId, record);
			switch (record.configurationId) {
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
			case HIOSCREEN_STATES: hioScreenStates = record.stringValue; break;
			}
		}
	}

	/** The POS's parameter records, by id, as last decoded. */
	public final java.util.Map<Integer, SystemParameterRecord> parameters = new java.util.HashMap<>();
}
