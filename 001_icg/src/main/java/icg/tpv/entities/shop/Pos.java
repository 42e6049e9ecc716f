/*
 * Represents one point-of-sale terminal as the Simple framework reads and writes it in XML. It
 * holds the ids and names of its shop, cash box, warehouses, price list and room, its document
 * series, devices and parameter records, and a nested PosConfiguration. The modules string packs
 * the licence type into its first character and one on/off flag per module after it, and
 * getLicenseType, isModuleActive and setModuleValue all read or rewrite that single string. Series
 * are looked up by document type through getSerieByDocumentType, which updateSerie and
 * getSerieNameByDocumentType both build on. assign overwrites most fields with those of another
 * terminal.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Because strict is false, the reader skips XML elements that have no matching field instead of
 * failing. Because each field is marked required = false, a field whose element is absent keeps
 * its initial value, so strings with "" stay empty rather than null.
 */
@Root(strict = false)
public class Pos extends XMLSerializable {

	@Element(required = false)
	public String alias;
	@Element(required = false)
	public int cashBoxId;
	@Element(required = false)
	public int cashCountPosId;
	@Element(required = false)
	public String cashCountPosName = "";
	@Element(required = false)
	public int defaultPriceListId;
	@Element(required = false)
	public int defaultRoomId;
	@Element(required = false)
	public String ip = "";
	@Element(required = false)
	public boolean isCurrentPos;
	@Element(required = false)
	public boolean isHorizontalMode;
	@Element(required = false)
	public boolean isKioskMode;
	@Element(required = false)
	public boolean isOmnichannelAllowed;
	@Element(required = false)
	public String modules;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int posNumber;
	@Element(required = false)
	public String posSerialNumber = "";
	@Element(required = false)
	public int posTypeId;
	@Element(required = false)
	public int purchaseWarehouseId;
	@Element(required = false)
	public String purchaseWarehouseName;
	@Element(required = false)
	public int saleWarehouseId;
	@Element(required = false)
	public String saleWarehouseName;
	/**
	 * Searched in list order by getSerieByDocumentType. When two entries share a document type,
	 * the earlier one is both returned and the one updateSerie changes.
	 */
	@ElementList(required = false)
	public List<Serie> series = new ArrayList<>();
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public int wasteWarehouseId;
	@Element(required = false)
	public String wasteWarehouseName = "";
	@ElementList(required = false)
	private List<CashdroDevice> cashdroDevices = new ArrayList<>();
	/**
	 * Carries no XML annotation, so the framework neither writes nor fills it. It changes only
	 * through assign or through the list that getDevices hands out.
	 */
	private List<Object> devices = new ArrayList<>();
	@Element(required = false)
	private int kitchenSituationsCount;
	@ElementList(required = false)
	private List<SystemParameterRecord> parameters = new ArrayList<>();
	@Element(required = false)
	private PosConfiguration posConfiguration;
	@Element(required = false)
	private String posName = "";
	@Element(required = false)
	private String posNumberAsString = "";
	@Element(required = false)
	private String posTypeName = "";
	@Element(required = false)
	private String cashBoxName = "";
	@Element(required = false)
	private String defaultPriceListName = "";
	@Element(required = false)
	private String defaultRoomName = "";
	@Element(required = false)
	private boolean modified;

	public List<CashdroDevice> getCashdroDevices() {
		return cashdroDevices;
	}

	public List<Object> getDevices() {
		return devices;
	}

	public int getKitchenSituationsCount() {
		return kitchenSituationsCount;
	}

	public void setKitchenSituationsCount(int value) {
		this.kitchenSituationsCount = value;
	}

	/**
	 * Decodes the current modules string on every call, so a later setModuleValue at position 0
	 * changes the result.
	 */
	public LicenseType getLicenseType() {
		return getLicenseType(modules);
	}

	public String getAlias() {
		return alias;
	}

	public List<SystemParameterRecord> getParameters() {
		return parameters;
	}

	public PosConfiguration getPosConfiguration() {
		return posConfiguration;
	}

	public void setPosConfiguration(PosConfiguration value) {
		this.posConfiguration = value;
	}

	public int getPosId() {
		return posId;
	}

	public String getPosName() {
		return posName;
	}

	public String getPosNumberAsString() {
		return posNumberAsString;
	}

	public String getPosTypeName() {
		return posTypeName;
	}

	public void setPosTypeName(String value) {
		this.posTypeName = value;
	}

	public String getCashBoxName() {
		return cashBoxName;
	}

	public void setCashBoxName(String value) {
		this.cashBoxName = value;
	}

	public void setDefaultPriceListName(String value) {
		this.defaultPriceListName = value;
	}

	public void setDefaultRoomName(String value) {
		this.defaultRoomName = value;
	}

	public void setModified(boolean value) {
		this.modified = value;
	}

	public void setSeries(List<Serie> value) {
		this.series = value;
	}

	/** Takes the other's values; isCurrentPos stays as the POS editor marked this terminal. */
	public void assign(Pos other) {
		// Lists, strings and the PosConfiguration are copied by reference. After the call both
		// objects share the same series, devices and parameter lists and the same configuration,
		// so a serie added through updateSerie on one shows up in the other. lockPassword,
		// declared at the end of the class, is not among the copied fields either.
		alias = other.alias;
		cashBoxId = other.cashBoxId;
		cashCountPosId = other.cashCountPosId;
		cashCountPosName = other.cashCountPosName;
		defaultPriceListId = other.defaultPriceListId;
		defaultRoomId = other.defaultRoomId;
		ip = other.ip;
		isHorizontalMode = other.isHorizontalMode;
		isKioskMode = other.isKioskMode;
		isOmnichannelAllowed = other.isOmnichannelAllowed;
		modules = other.modules;
		posId = other.posId;
		posNumber = other.posNumber;
		posSerialNumber = other.posSerialNumber;
		posTypeId = other.posTypeId;
		purchaseWarehouseId = other.purchaseWarehouseId;
		purchaseWarehouseName = other.purchaseWarehouseName;
		saleWarehouseId = other.saleWarehouseId;
		saleWarehouseName = other.saleWarehouseName;
		series = other.series;
		shopId = other.shopId;
		wasteWarehouseId = other.wasteWarehouseId;
		wasteWarehouseName = other.wasteWarehouseName;
		cashdroDevices = other.cashdroDevices;
		devices = other.devices;
		kitchenSituationsCount = other.kitchenSituationsCount;
		parameters = other.parameters;
		posConfiguration = other.posConfiguration;
		posName = other.posName;
		posNumberAsString = other.posNumberAsString;
		posTypeName = other.posTypeName;
		cashBoxName = other.cashBoxName;
		defaultPriceListName = other.defaultPriceListName;
		defaultRoomName = other.defaultRoomName;
		modified = other.modified;
	}

	/** The serie of a document type; null when the POS has none for it. */
	public Serie getSerieByDocumentType(int documentTypeId) {
		// Linear scan that returns on the first match, so its cost grows with the number of
		// series.
		for (Serie serie : series)
			if (serie.documentTypeId == documentTypeId)
				return serie;
		return null;
	}

	public String getSerieNameByDocumentType(int documentTypeId) {
		Serie serie = getSerieByDocumentType(documentTypeId);
		// An absent serie yields the empty string instead of null. A found serie's own value is
		// returned as it is.
		return serie == null ? "" : serie.serie;
	}

	/** modules holds one '0'/'1' character per module id, at the id's position. */
	public boolean isModuleActive(int moduleId) {
		// The null and length checks make a null string, or any id past its end, read as inactive.
		// With modules "21", id 1 is active and id 5 is not. A negative id passes both checks and
		// makes charAt throw.
		return modules != null && moduleId < modules.length() && modules.charAt(moduleId) == '1';
	}

	public void setModuleValue(int moduleId, char value) {
		// A null modules string is treated as empty before padding.
		StringBuilder sb = new StringBuilder(modules == null ? "" : modules);
		// Pads with '0' until index moduleId exists, so setCharAt has a slot. For example, "21"
		// with moduleId 4 and value '1' becomes "21001". A negative id skips the padding, and
		// setCharAt then throws.
		while (sb.length() <= moduleId)
			sb.append('0');
		// Any character is stored, not only '0' or '1'. At id 0 this rewrites the licence
		// character that getLicenseType reads.
		sb.setCharAt(moduleId, value);
		modules = sb.toString();
	}

	public void updateSerie(int documentTypeId, String serieName) {
		// An existing entry is reused; otherwise a new one takes this terminal's current posId, so
		// posId must be set before the call for the new serie to carry it.
		Serie serie = getSerieByDocumentType(documentTypeId);
		if (serie == null) {
			serie = new Serie();
			serie.posId = posId;
			serie.documentTypeId = documentTypeId;
			// Appended to the list this object holds, which may also be held by another Pos after
			// assign, or by the caller after setSeries.
			series.add(serie);
		}
		serie.serie = serieName;
	}

	/**
	 * The licence type travels in the first character of the modules string (module position 0, which
	 * no module uses), as a base-36 digit giving its place in LicenseType; BASIC when it is missing.
	 */
	public static LicenseType getLicenseType(String modules) {
		if (modules == null || modules.isEmpty())
			return LicenseType.BASIC;
		// Character.digit in base 36 accepts '0' to '9' and letters in either case: '3' gives 3,
		// and 'a' or 'A' gives 10. Any other character gives -1 and falls back to BASIC, as does a
		// code at or beyond the number of LicenseType constants.
		int code = Character.digit(modules.charAt(0), 36);
		return code >= 0 && code < LicenseType.values().length ? LicenseType.values()[code] : LicenseType.BASIC;
	}

	@Element(required = false)
	public String lockPassword = "";

	public String getLockPassword() {
		return lockPassword;
	}
}
