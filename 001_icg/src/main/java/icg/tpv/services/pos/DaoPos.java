/*
 * Reads and writes what belongs to a POS: the Pos row, its typed parameters in PosConfiguration,
 * its type with PosTypeConfiguration parameters, its document series, its pending fiscal sale, and
 * its kiosk and cover settings. Three static mappers turn rows into Pos, SystemParameterRecord and
 * Serie objects and are reused across the queries. All parameter writes go through
 * savePosParameter, a MERGE keyed on PosId and ConfigurationId that sets one value column. The
 * cover resource methods also use a FileSystemService, which must be supplied through
 * setFileSystemService before they are called.
 */
package icg.tpv.services.pos;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Serie;
import icg.tpv.services.DaoBase;
import icg.tpv.services.filesystem.FileSystemService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The Pos rows with their parameters (PosConfiguration), the POS types (PosType,
 * PosTypeConfiguration) and the POS's series (Serie).
 */
public class DaoPos extends DaoBase {

	/**
	 * Maps a Pos row column by column. Only LockPassword turns NULL into an empty string; other
	 * strings such as Alias or Modules are kept exactly as read.
	 */
	private static final RecordMapper<Pos> POS_MAPPER = rs -> {
		Pos pos = new Pos();
		pos.posId = rs.getInt("PosId");
		pos.shopId = rs.getInt("ShopId");
		pos.posNumber = rs.getInt("PosNumber");
		pos.posTypeId = rs.getInt("PosTypeId");
		pos.defaultPriceListId = rs.getInt("DefaultPriceListId");
		pos.defaultRoomId = rs.getInt("DefaultRoomId");
		pos.saleWarehouseId = rs.getInt("SaleWarehouseId");
		pos.purchaseWarehouseId = rs.getInt("PurchaseWarehouseId");
		pos.wasteWarehouseId = rs.getInt("WasteWarehouseId");
		pos.isHorizontalMode = rs.getBoolean("IsHorizontalMode");
		pos.isKioskMode = rs.getBoolean("IsKioskMode");
		pos.posSerialNumber = rs.getString("PosSerialNumber");
		pos.alias = rs.getString("Alias");
		pos.cashCountPosId = rs.getInt("CashCountPosId");
		pos.isOmnichannelAllowed = rs.getBoolean("IsOmnichannelAllowed");
		pos.modules = rs.getString("Modules");
		pos.lockPassword = rs.getString("LockPassword") == null ? "" : rs.getString("LockPassword");
		return pos;
	};

	/**
	 * One mapper serves both parameter tables, and each row fills all of the typed fields.
	 */
	private static final RecordMapper<SystemParameterRecord> PARAMETER_MAPPER = rs -> {
		SystemParameterRecord p = new SystemParameterRecord();
		p.configurationId = rs.getInt("ConfigurationId");
		p.stringValue = rs.getString("StringValue");
		p.intValue = rs.getInt("IntValue");
		p.decimalValue = rs.getDouble("DecimalValue");
		p.dateValue = rs.getTimestamp("DateValue");
		p.booleanValue = rs.getBoolean("BooleanValue");
		// BlobValue is read only when the query returns more than six columns. getPosById selects
		// seven, including BlobValue, so POS parameters get it. getPosTypeById selects six, so
		// type parameters leave it unset.
		if (rs.getMetaData().getColumnCount() > 6)
			p.blobValue = rs.getBytes("BlobValue");
		return p;
	};

	/**
	 * Maps a Serie row. The resolution, expiration and last document dates go through setters
	 * rather than plain fields.
	 */
	private static final RecordMapper<Serie> SERIE_MAPPER = rs -> {
		Serie serie = new Serie();
		serie.serieId = rs.getInt("SerieId");
		serie.posId = rs.getInt("PosId");
		serie.documentTypeId = rs.getInt("DocumentTypeId");
		serie.serie = rs.getString("Serie");
		serie.minNumber = rs.getInt("MinNumber");
		serie.maxNumber = rs.getInt("MaxNumber");
		serie.resolutionNumber = rs.getString("ResolutionNumber");
		serie.setResolutionDate(rs.getTimestamp("ResolutionDate"));
		serie.isCustomerRequired = rs.getBoolean("IsCustomerRequired");
		serie.useResolutionNumber = rs.getBoolean("UseResolutionNumber");
		serie.setExpirationDate(rs.getTimestamp("ExpirationDate"));
		serie.setLastDocumentDate(rs.getTimestamp("LastDocumentDate"));
		serie.applyLinkedTax = rs.getBoolean("ApplyLinkedTax");
		return serie;
	};

	/** The folder of the POS's own resource files (kiosk covers, HioBot media), set by their editors. */
	private FileSystemService fileSystemService;

	@Inject
	public DaoPos(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/**
	 * Must be called before saveCoverResourceFile, deleteCoverResource, deleteCoverVideoResource
	 * and deleteCoverSequenceImageResources, which use the service without a null check.
	 */
	public void setFileSystemService(FileSystemService fileSystemService) {
		this.fileSystemService = fileSystemService;
	}

	/** The POS with its parameters; null when there is no such POS. */
	/**
	 * The shop's POS of a licence type (the first character of Pos.Modules), each with the address
	 * its screen registered in the HioScreen table; withoutAddress false leaves out those that have none.
	 */
	public List<Pos> getPosByLicenseType(int shopId, LicenseType licenseType, boolean withoutAddress) throws ConnectionException {
		List<Pos> result = new ArrayList<>();
		// The LEFT JOIN keeps POS that have no HioScreen row, and their IP comes back NULL. A
		// screen row matches when its screenId equals the PosId.
		for (Pos pos : getConnection().query("SELECT P.*, H.IP FROM Pos P LEFT JOIN HioScreen H ON H.screenId = P.PosId WHERE P.ShopId = ? ORDER BY P.PosId",
				rs -> {
					Pos pos = POS_MAPPER.map(rs);
					// A NULL IP becomes an empty string so the filter below can test it with
					// isEmpty.
					pos.ip = rs.getString("IP") == null ? "" : rs.getString("IP");
					return pos;
				}).withParameters(shopId).go()) {
			// All of the shop's POS are read, and the filtering happens here. A POS is kept only
			// when its licence type matches; then withoutAddress true keeps it whatever its IP,
			// and false keeps it only when the IP is non-empty. Example: POS 3 of the right type
			// with no screen row has ip '' and is kept only when withoutAddress is true.
			if (pos.getLicenseType() == licenseType && (withoutAddress || !pos.ip.isEmpty()))
				result.add(pos);
		}
		return result;
	}

	public Pos getPosById(int posId) throws ConnectionException {
		// Parameters and the cash box are looked up only when a row was found.
		Pos pos = getConnection().getEntity("SELECT * FROM Pos WHERE PosId = ?", POS_MAPPER).withParameters(posId).go();
		if (pos != null) {
			pos.getParameters().addAll(getConnection().query("SELECT ConfigurationId, StringValue, IntValue, DecimalValue, DateValue, BooleanValue, BlobValue FROM PosConfiguration WHERE PosId = ?", PARAMETER_MAPPER).withParameters(posId).go());
			// The POS's own (terminal, type 1) cash box, where its cash transactions and counts go.
			pos.cashBoxId = getConnection().getNumber("SELECT MIN(CashBoxId) FROM PosCashBox WHERE PosId = ? AND Type = 1", 0).withParameters(posId).go().intValue();
		}
		return pos;
	}

	/** Keeps the modules (and licence type) the licence server gave this POS. */
	public void setPosModules(String modules, int posId) throws ConnectionException {
		// getPosByLicenseType filters on the licence type taken from Modules, so this write can
		// move the POS from one of its result lists to another.
		getConnection().execute("UPDATE Pos SET Modules = ? WHERE PosId = ?").withParameters(modules, posId).go();
	}

	public PosType getPosTypeById(int posTypeId) throws ConnectionException {
		// Only the id and name are read from PosType. Parameters are added only when the type
		// exists, and they are mapped without BlobValue.
		PosType posType = getConnection().getEntity("SELECT PosTypeId, Name FROM PosType WHERE PosTypeId = ?", rs -> {
			PosType type = new PosType();
			type.id = rs.getInt("PosTypeId");
			type.name = rs.getString("Name");
			return type;
		}).withParameters(posTypeId).go();
		if (posType != null)
			posType.getParameters().addAll(getConnection().query("SELECT ConfigurationId, StringValue, IntValue, DecimalValue, DateValue, BooleanValue FROM PosTypeConfiguration WHERE PosTypeId = ?", PARAMETER_MAPPER).withParameters(posTypeId).go());
		return posType;
	}

	public List<Serie> getPosSeries(int posId) throws ConnectionException {
		// Sorted by document type, then series text: type 1 series A comes before type 1 series B,
		// which comes before type 2 series A.
		return getConnection().query("SELECT * FROM Serie WHERE PosId = ? ORDER BY DocumentTypeId, Serie", SERIE_MAPPER).withParameters(posId).go();
	}

	/** The POS id itself when the alias can't be read. */
	public String getPosAlias(int posId) {
		try {
			return getConnection().getString("SELECT Alias FROM Pos WHERE PosId = ?", "").withParameters(posId).go();
		} catch (ConnectionException e) {
			// Only a ConnectionException falls back to the id in text form; for example, POS 12
			// gives '12'.
			return String.valueOf(posId);
		}
	}

	public void setLastDocumentDateTime(Date dateTime, String serie) throws ConnectionException {
		// Matches on the series text alone, with no PosId filter, so every Serie row with that
		// text gets the date.
		getConnection().execute("UPDATE Serie SET LastDocumentDate = ? WHERE Serie = ?").withParameters(dateTime, serie).go();
	}

	/** The latest document date of all series; null when none is recorded. */
	public Date getLastDocumentDateTime() throws ConnectionException {
		// The maximum is taken over every series row in the table, whatever its POS.
		return (Date) getConnection().getObject("SELECT MAX(LastDocumentDate) FROM Serie").go();
	}

	public Date getMaxSerieDateTime(String serie) throws ConnectionException {
		// The same maximum, limited to rows whose series text matches.
		return (Date) getConnection().getObject("SELECT MAX(LastDocumentDate) FROM Serie WHERE Serie = ?").withParameters(serie).go();
	}

	private void savePosParameter(int posId, int configurationId, String column, Object value) throws ConnectionException {
		// The column name is joined into the SQL text rather than bound; the four wrappers below
		// pass only StringValue, IntValue, BooleanValue or BlobValue. Because the MERGE is keyed
		// on (PosId, ConfigurationId), saving the same parameter twice still leaves one row.
		getConnection().execute("MERGE INTO PosConfiguration (PosId, ConfigurationId, " + column + ") KEY (PosId, ConfigurationId) VALUES (?, ?, ?)").withParameters(posId, configurationId, value).go();
	}

	public void savePosParameterString(int posId, int configurationId, String value) throws ConnectionException {
		savePosParameter(posId, configurationId, "StringValue", value);
	}

	public void savePosParameterInt(int posId, int configurationId, int value) throws ConnectionException {
		savePosParameter(posId, configurationId, "IntValue", value);
	}

	public void savePosParameterBoolean(int posId, int configurationId, boolean value) throws ConnectionException {
		savePosParameter(posId, configurationId, "BooleanValue", value);
	}

	public void savePosParameterBlob(int posId, int configurationId, byte[] value) throws ConnectionException {
		savePosParameter(posId, configurationId, "BlobValue", value);
	}

	/** The sale the POS totalized but its fiscal printer has not confirmed yet (null when none). */
	/** Null when none is recorded or it can't be read. */
	public UUID getPendingDocumentToFiscalize(int posId) {
		try {
			Object saleId = getConnection().getObject("SELECT SaleId FROM PosPendingDocument WHERE PosId = ?").withParameters(posId).go();
			// The stored value is parsed from its text form, so both a UUID object and its string
			// become a UUID.
			return saleId == null ? null : UUID.fromString(saleId.toString());
		} catch (ConnectionException e) {
			return null;
		}
	}

	public void savePendingDocumentToFiscalize(int posId, UUID saleId) throws ConnectionException {
		// Keyed on PosId alone, so a POS holds at most one pending sale, and saving another
		// replaces it.
		getConnection().execute("MERGE INTO PosPendingDocument (PosId, SaleId) KEY (PosId) VALUES (?, ?)").withParameters(posId, saleId).go();
	}

	public void deletePendingDocumentToFiscalize(int posId) throws ConnectionException {
		// Once the row is gone, getPendingDocumentToFiscalize finds no pending sale for the POS.
		getConnection().execute("DELETE FROM PosPendingDocument WHERE PosId = ?").withParameters(posId).go();
	}

	/** The kitchen situations of the POS: its parameter 200. */
	public void savePosSituations(int posId, String situations) throws ConnectionException {
		savePosParameterString(posId, 200, situations);
	}

	/** The e-commerce address of the POS: its parameter 50. */
	public void savePosECommerceURL(int posId, String url) throws ConnectionException {
		savePosParameterString(posId, 50, url);
	}

	public void updateSerieApplyLinkedTax(int posId, int documentTypeId, boolean applyLinkedTax) throws ConnectionException {
		// Applies to every series of that document type on the POS at once.
		getConnection().execute("UPDATE Serie SET ApplyLinkedTax = ? WHERE PosId = ? AND DocumentTypeId = ?").withParameters(applyLinkedTax, posId, documentTypeId).go();
	}

	/** Whether the POS works as a kiosk. */
	public void savePosKioskState(boolean isKioskMode, int posId) throws ConnectionException {
		// Written to the Pos row itself, not to PosConfiguration, and POS_MAPPER reads it back as
		// isKioskMode.
		getConnection().execute("UPDATE Pos SET IsKioskMode = ? WHERE PosId = ?").withParameters(isKioskMode, posId).go();
	}

	/** The kiosk parameters of the POS (ids in PosConfiguration); lists are kept as comma-separated values. */
	public void savePosParametersKiosk(int posId, int serviceTypes, String password, String alias, boolean allowCash, boolean allowCreditCard,
			List<Integer> paymentMeanIds, int inactivityPeriod, int endLiteralTime, boolean subtotalizeBeforePayment, boolean useSuggestedSale,
			boolean useWarningMode, boolean selectSaleTerminal, boolean useInputButton, String inputButtonCaption, int coverMode, String coverVideo,
			List<String> coverImageSequence, int coverImageSequenceInterval, String loyaltyCardName, int roomId, int elementId,
			boolean onlyAcceptLoyaltyCard, boolean goToReceiptOnReadCard, boolean workWithoutWeightValidation, boolean allowRemoveProducts,
			boolean printTicket, String doorControlIp, String externalURL, String rfidReaderIp, boolean addComments) throws ConnectionException {
		// Each value is a separate MERGE, run in this fixed order. A ConnectionException part way
		// through stops the remaining writes.
		savePosParameterInt(posId, PosConfiguration.KIOSK_SERVICE_TYPES, serviceTypes);
		savePosParameterString(posId, PosConfiguration.KIOSK_PASSWORD, password);
		savePosParameterString(posId, 8, alias);
		savePosParameterBoolean(posId, PosConfiguration.KIOSK_ALLOW_CASH, allowCash);
		savePosParameterBoolean(posId, PosConfiguration.KIOSK_ALLOW_CREDIT_CARD, allowCreditCard);
		// Puts a comma only between ids: [3, 7, 12] gives '3,7,12', a single id gives '7', and an
		// empty list gives ''.
		StringBuilder ids = new StringBuilder();
		for (Integer id : paymentMeanIds)
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		savePosParameterString(posId, PosConfiguration.KIOSK_PAYMENT_MEANS, ids.toString());
		savePosParameterInt(posId, PosConfiguration.KIOSK_INACTIVITY_PERIOD, inactivityPeriod);
		savePosParameterInt(posId, PosConfiguration.KIOSK_END_LITERAL_TIME, endLiteralTime);
		savePosParameterBoolean(posId, PosConfiguration.KIOSK_SUBTOTALIZE, subtotalizeBeforePayment);
		savePosParameterBoolean(posId, PosConfiguration.KIOSK_SUGGESTED_SALE, useSuggestedSale);
		savePosParameterBoolean(posId, PosConfiguration.KIOSK_WARNING_MODE, useWarningMode);
		savePosParameterBoolean(posId, PosConfiguration.KIOSK_SELECT_SALE_TERMINAL, selectSaleTerminal);
		savePosParameterBoolean(posId, PosConfiguration.KIOSK_USE_INPUT_BUTTON, useInputButton);
		savePosParameterString(posId, PosConfiguration.KIOSK_INPUT_BUTTON_CAPTION, inputButtonCaption);
		savePosParameterInt(posId, PosConfiguration.COVER_MODE, coverMode);
		savePosParameterString(posId, PosConfiguration.COVER_VIDEO, coverVideo);
		// String.join produces the same comma form, so ['a.jpg', 'b.jpg'] gives 'a.jpg,b.jpg'.
		// deleteCoverSequenceImageResources splits this value back into names.
		savePosParameterString(posId, PosConfiguration.COVER_IMAGE_SEQUENCE, String.join(",", coverImageSequence));
		savePosParameterInt(posId, PosConfiguration.COVER_SEQUENCE_INTERVAL, coverImageSequenceInterval);
		savePosParameterString(posId, PosConfiguration.KIOSK_LOYALTY_CARD_NAME, loyaltyCardName);
		savePosParameterInt(posId, 27, roomId);
		savePosParameterInt(posId, 28, elementId);
		savePosParameterBoolean(posId, PosConfiguration.RKIOSK_ONLY_LOYALTY, onlyAcceptLoyaltyCard);
		savePosParameterBoolean(posId, PosConfiguration.RKIOSK_RECEIPT_ON_READ_CARD, goToReceiptOnReadCard);
		savePosParameterBoolean(posId, PosConfiguration.SELF_CHECKOUT_NO_WEIGHT, workWithoutWeightValidation);
		savePosParameterBoolean(posId, PosConfiguration.SELF_CHECKOUT_REMOVE_PRODUCTS, allowRemoveProducts);
		savePosParameterBoolean(posId, PosConfiguration.SELF_CHECKOUT_PRINT_TICKET, printTicket);
		savePosParameterString(posId, 82, doorControlIp);
		savePosParameterString(posId, PosConfiguration.KIOSK_EXTERNAL_URL, externalURL);
		savePosParameterString(posId, 84, rfidReaderIp);
		savePosParameterBoolean(posId, PosConfiguration.KIOSK_ADD_COMMENTS, addComments);
	}

	/** Keeps a cover file (staged in the editor's tmp folder) in the POS's resource folder under its name. */
	public void saveCoverResourceFile(File file) throws IOException {
		// Only the staged file's name is kept, so an existing resource with the same name is the
		// target of the copy.
		fileSystemService.copyFile(file, fileSystemService.getFile(file.getName()));
	}

	public void deleteCoverResource(String resourceName) {
		// resourceName is passed to the service unchanged, as the plain name that
		// saveCoverResourceFile stores files under.
		fileSystemService.deleteFile(resourceName);
	}

	/** Deletes the cover video the POS's parameters name. */
	public void deleteCoverVideoResource(int posId) throws ConnectionException {
		// Reads the name stored at call time. It must therefore run before a new cover video name
		// is saved, or the new file is the one deleted.
		String video = getConnection().getString("SELECT StringValue FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ?", "")
				.withParameters(posId, PosConfiguration.COVER_VIDEO).go();
		// A null or empty name means no video is set, so nothing is deleted.
		if (video != null && !video.isEmpty())
			fileSystemService.deleteFile(video);
	}

	/** Deletes the cover images of the sequence the POS's parameters name. */
	public void deleteCoverSequenceImageResources(int posId) throws ConnectionException {
		String names = getConnection().getString("SELECT StringValue FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ?", "")
				.withParameters(posId, PosConfiguration.COVER_IMAGE_SEQUENCE).go();
		// Splits the comma list that savePosParametersKiosk wrote and skips empty pieces:
		// 'a.jpg,,b.jpg' deletes a.jpg and b.jpg, and '' yields one empty piece, so nothing is
		// deleted. As with the video, this must run before new names replace the stored ones.
		for (String name : names == null ? new String[0] : names.split(","))
			if (!name.isEmpty())
				fileSystemService.deleteFile(name);
	}
}
