/*
 * Edits a shop's receipt design in memory, saves it to a central cloud service, and then mirrors
 * the saved result into the local database. The design is kept as four lists of ReceiptDesign
 * lines: shop-visible header fields, property flags, free header lines and free footer lines.
 * loadReceiptDesign reads the stored lines through the DAO and sorts them into those lists. The
 * toggle setters add or remove one line of a fixed type, and the text methods edit free header and
 * footer lines. New lines carry negative temporary ids; after saveReceiptDesign, the service calls
 * back onShopReceiptDesignSaved, which swaps those ids for the ones returned, rewrites the local
 * table and clears every new and modified flag. Every editing method dereferences currentDesign,
 * which stays null until loadReceiptDesign has run.
 */
package icg.tpv.business.models.documentDesign;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.documentDesign.PrintModifiersType;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesignResponse;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.services.cloud.central.DocumentDesignsService;
import icg.tpv.services.cloud.central.events.OnDocumentDesignsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.documentDesign.DaoDocumentDesign;

import java.util.List;

/**
 * Acts as the document-design service's listener, so save results and errors come back through the
 * overridden callbacks, and forwards them to its own OnReceiptDesignEditorListener.
 */
public class ReceiptDesignEditor implements OnDocumentDesignsServiceListener {

	/**
	 * Created in the constructor from the local configuration, with this editor registered as its
	 * listener before any save can be issued.
	 */
	private DocumentDesignsService documentDesignsService;
    private final IConfiguration configuration;
	/**
	 * Starts at zero and is only ever decremented, so the ids handed out run -1, -2, -3 and so on
	 * and are never reused, even across reloads on the same instance.
	 */
	private int newId = 0; //  negative ids that will be replaced by definitive id by central
	/**
	 * Null until loadReceiptDesign runs; each load replaces it with a fresh object, discarding
	 * unsaved edits.
	 */
	private ShopReceiptDesign currentDesign;
	/**
	 * Holds a reference to a line inside one of currentDesign's lists, so updates made through it
	 * change the design directly; it is set only from outside, through setSelectedLine.
	 */
	private ReceiptDesign selectedLine;
	/**
	 * May be null; every notification checks for that first, and with no listener set, events and
	 * exceptions are simply dropped.
	 */
	private OnReceiptDesignEditorListener listener;
    private final DaoDocumentDesign daoDocumentDesign;

	@Inject
	public ReceiptDesignEditor(IConfiguration configuration, DaoDocumentDesign daoDocumentDesign) {
		this.configuration = configuration;
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.daoDocumentDesign = daoDocumentDesign;
		
		// The service takes its settings from the local configuration read just above.
		documentDesignsService = new DocumentDesignsService(localConfiguration);
		documentDesignsService.setOnDocumentDesignsServiceListener(this);
	}
	
	public void setOnReceiptDesignEditorListener(OnReceiptDesignEditorListener listener) {
		this.listener = listener;
	}

	//returns negative ids that will be replaced by definitive id by central
	private int getNewId() {
		// Pre-decrement makes the first call return -1 rather than 0, so a temporary id is never
		// zero.
		return --newId;
	}
	
	/**
	 * Linear search that needs both the table code and the old id to match; for example, oldId -2
	 * with tableCode 1600 returns the newId of the entry whose values are (1600, -2). If nothing
	 * matches, it throws, which aborts the whole save callback.
	 */
	private int getGeneratedId(int oldId, int tableCode, List<Identifier> idList) throws Exception {

		for (Identifier paymentMeansIdentifier: idList) {
			if (paymentMeansIdentifier.tableCode == tableCode && paymentMeansIdentifier.oldId == oldId)
				return paymentMeansIdentifier.newId;
		}
		throw new Exception(MsgCloud.getMessage("IdentifierNotFound"));
	}
	
	public ShopReceiptDesign getCurrentReceiptDesign() {
		return currentDesign;
	}	
	
	/**
	 * False before any load; after a load, it is true once any edit has set the modified flag or
	 * if the design is flagged new.
	 */
	public boolean isModified() {
		return currentDesign != null && (currentDesign.isModified() || currentDesign.isNew());
	}

	public void loadReceiptDesign() {

		try {
			// The design is rebuilt from scratch, so a reload never merges with earlier in-memory
			// lines, and it starts with both flags cleared.
			currentDesign = new ShopReceiptDesign();
			currentDesign.setModified(false);
			currentDesign.setNew(false);
			currentDesign.shopId = configuration.getShop().shopId;

			// Lines come only from the local database; nothing is fetched from the cloud here.
			List<ReceiptDesign> lines = daoDocumentDesign.getReceiptDesignLines();
			//store receipt lines as sections
			
			for (ReceiptDesign line: lines) {
				// Routes each line by type: header and footer types go to the free-text lists,
				// types 11 and 20 to 35 go to the properties list, and any other type, such as 4,
				// falls through to the shop-visible header list. The property types listed here
				// must match the ones the setters below write, or a saved flag would land in the
				// wrong list on reload.
				if (line.lineType == ReceiptDesign.HEADER_LINE) //header
					currentDesign.getHeaderLines().add(line);
				else if (line.lineType == ReceiptDesign.FOOTER_LINE) //footer
					currentDesign.getFooterLines().add(line);
				else if (line.lineType == 11)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 20)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 29)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 21)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 22)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 25)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 23)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 24)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 26)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 32)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 27)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 28)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 30)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 31)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 33)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 34)
					currentDesign.getReceiptDesignProperties().add(line);
				else if (line.lineType == 35)
					currentDesign.getReceiptDesignProperties().add(line);
				else {
					// Only lines taking this branch get a new negative id, which replaces their
					// stored one. Because the save callback remaps every id at or below zero,
					// these lines are treated as unsaved and must appear in the id list the
					// service returns.
					line.receiptDesignId = getNewId();
					// Inserted through the parser rather than appended directly, as the setters
					// below also do.
					ReceiptDesignParser.addReceiptLine(line, currentDesign.getShopVisibleHeaderLines());
				}
			}

			// Reached only if every line was routed; any exception skips the loaded event and goes
			// to the listener as an error instead.
			sendReceiptDesignLoaded();
		}
		catch (Exception e) {
			// A failure here can leave currentDesign partly filled, since it was replaced before
			// the DAO call.
			sendException(e);
		}
	}

	/**
	 * Shows or hides the shop logo as a type-3 line in the shop-visible header list. Showing
	 * builds a new line with a fresh negative id and this shop's id; hiding removes lines by type.
	 * Either way, the design is flagged modified but the listener is not notified, which is the
	 * pattern shared by all the toggles below.
	 */
	public void setShowShopLogo(boolean visible) {
		
		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 3;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(3, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Same toggle pattern, for the shop name as a type-4 line.
	 */
	public void setShowShopName(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 4;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(4, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Same toggle pattern, for the fiscal name as a type-9 line.
	 */
	public void setShowFiscalName(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 9;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(9, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Same toggle pattern, for the fiscal id as a type-5 line.
	 */
	public void setShowFiscalId(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 5;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(5, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Same toggle pattern, for the shop address as a type-6 line.
	 */
	public void setShowShopAddress(boolean visible) {
		
		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 6;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(6, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Same toggle pattern, for city and postal code as a type-7 line.
	 */
	public void setShowCityAndPostalCode(boolean visible) {
		
		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 7;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(7, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Same toggle pattern, for the shop email as a type-10 line.
	 */
	public void setShowShopEmail(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 10;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(10, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Same toggle pattern, for the shop phone as a type-8 line.
	 */
	public void setShowShopPhone(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 8;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(8, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
	}
	
	/**
	 * The caller chooses the line type, so any value that loadReceiptDesign would not route
	 * elsewhere ends up in the shop-visible header list, both here and on reload.
	 */
	public void setShowCompanyField(boolean visible, int companyField) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = companyField;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(companyField, currentDesign.getShopVisibleHeaderLines());
			currentDesign.setModified(true);
		}
	}

	/**
	 * First of the property toggles: each writes to the properties list instead of the header
	 * list, using a type that loadReceiptDesign routes back there. This one uses type 11.
	 */
	public void setPrintServiceNumber(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 11;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			
			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(11, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Type 20 only marks the option as on; the language itself is stored later as its description
	 * by setPrintLinesOtherLanguage, which needs this line to exist.
	 */
	public void setPrintLinesInOtherLanguage(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 20;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(20, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Type 29 works the same way as type 20, and its language is filled in by
	 * setPrintInOtherLanguage(int, String).
	 */
	public void setPrintInOtherLanguage(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 29;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(29, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Type 22. The modified flag is set once after the branch, which has the same effect as
	 * setting it in each branch.
	 */
	public void setPrintWithDoubleLine(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 22;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(22, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * Type 25 property toggle.
	 */
	public void setDontPrintProductsZero(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 25;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(25, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * Type 28 property toggle.
	 */
	public void setDontPrintReceiptTaxes(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 28;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(28, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * Type 30 property toggle.
	 */
	public void setPrintReferenceByDefault(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 30;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(30, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * Type 31 property toggle.
	 */
	public void setDontPrintIdentifier(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 31;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(31, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * Type 33 property toggle.
	 */
	public void setPrintLoyaltyAlias(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 33;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(33, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * Type 34 property toggle.
	 */
	public void setDontPrintHour(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 34;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(34, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * Type 35 property toggle.
	 */
	public void setPrintChargeDiscountLine(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 35;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(35, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * Type 26 property toggle.
	 */
	public void setDontPrintModifsZero(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 26;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(26, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * A type-32 line is stored only for types other than MENU_MODIFIER, so the absence of that
	 * line stands for MENU_MODIFIER. The chosen type is kept as its numeric id in text form; for
	 * example, an id of 2 is saved as the description "2".
	 */
	public void setPrintModifiersType(PrintModifiersType type) {

		if (type != PrintModifiersType.MENU_MODIFIER) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 32;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;
			receiptDesignLine.setDescription(String.valueOf(type.id));

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(32, currentDesign.getReceiptDesignProperties());
		}

		currentDesign.setModified(true);
	}

	/**
	 * Type 27 property toggle.
	 */
	public void setDontPrintCustomerData(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 27;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
		}
		else {
			ReceiptDesignParser.removeLineByType(27, currentDesign.getReceiptDesignProperties());
		}
		currentDesign.setModified(true);
	}

	/**
	 * Type 21 property toggle.
	 */
	public void setPrintSellerInLineChanged(boolean visible) {

		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 21;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(21, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Does nothing unless the parser reports the option as enabled, so
	 * setPrintLinesInOtherLanguage(true) must come first. The description is the language id
	 * padded to three digits, a dash and the name; for example, 7 and "English" give
	 * "007-English". The line and the design are both flagged modified, and the listener is told.
	 */
	public void setPrintLinesOtherLanguage(int languageId, String languageName) {
		if (ReceiptDesignParser.isPrintLinesInOtherLanguage(currentDesign.getReceiptDesignProperties())) {
			ReceiptDesign receiptDesignLine = ReceiptDesignParser.getLineByType(20, currentDesign.getReceiptDesignProperties());

			receiptDesignLine.setDescription(String.format("%03d", languageId) + "-" + languageName);
			receiptDesignLine.setModified(true);
			currentDesign.setModified(true);
			sendReceiptDesignUpdated();
		}
	}

	/**
	 * Same as the method above, but for the type-29 line checked by isPrintInOtherLanguage, with
	 * the same "007-English" style description.
	 */
	public void setPrintInOtherLanguage(int languageId, String languageName) {
		if (ReceiptDesignParser.isPrintInOtherLanguage(currentDesign.getReceiptDesignProperties())) {
			ReceiptDesign receiptDesignLine = ReceiptDesignParser.getLineByType(29, currentDesign.getReceiptDesignProperties());

			receiptDesignLine.setDescription(String.format("%03d", languageId) + "-" + languageName);
			receiptDesignLine.setModified(true);
			currentDesign.setModified(true);
			sendReceiptDesignUpdated();
		}
	}

	/**
	 * Type 23 property toggle, which also stores the given barcode text as the line's description
	 * when it is shown.
	 */
	public void setPrintBarCodeHioScale(boolean visible, String barcode) {
		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 23;
			receiptDesignLine.setDescription(barcode);
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(23, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Type 24 property toggle, with no description.
	 */
	public void setPrintQRHioScale(boolean visible) {
		if (visible) {
			ReceiptDesign receiptDesignLine = new ReceiptDesign();
			receiptDesignLine.lineType = 24;
			receiptDesignLine.setNew(true);
			receiptDesignLine.receiptDesignId = getNewId();
			receiptDesignLine.shopId = configuration.getShop().shopId;

			ReceiptDesignParser.addReceiptLine(receiptDesignLine, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
		else {
			ReceiptDesignParser.removeLineByType(24, currentDesign.getReceiptDesignProperties());
			currentDesign.setModified(true);
		}
	}

	/**
	 * Any lineType other than HEADER_LINE is appended to the footer list, so callers must pass
	 * either HEADER_LINE or FOOTER_LINE. Unlike the toggles, this method notifies the listener.
	 */
	public void addReceiptDesignLine(String description, int lineType) {
		
		ReceiptDesign receiptDesignLine = new ReceiptDesign();
		receiptDesignLine.setNew(true);
		receiptDesignLine.receiptDesignId = getNewId();
		receiptDesignLine.shopId = configuration.getShop().shopId;
		receiptDesignLine.lineType = lineType;
		// Worked out before the line is appended, so the new position follows the current last
		// line of that list.
		receiptDesignLine.position = getNextPosition(lineType);
		receiptDesignLine.setDescription(description);
		
		if (lineType == ReceiptDesign.HEADER_LINE)
			currentDesign.getHeaderLines().add(receiptDesignLine);
		else
			currentDesign.getFooterLines().add(receiptDesignLine);
		
		currentDesign.setModified(true);
		
		sendReceiptDesignUpdated();
	}
	

	/**
	 * Gives -1 to the shop-visible field types, which keep no position. For other types, it
	 * returns 1 on an empty list, or the last line's position plus one; for example, a footer list
	 * ending at position 4 gives 5. The last element is used rather than the largest position.
	 */
	private int getNextPosition(int lineType) {
		
		//shop visible header fields have no position
		if (lineType == 3)
			return -1;
		if (lineType == 4)
			return -1;
		if (lineType == 9)
			return -1;
		if (lineType == 5)
			return -1;
		if (lineType == 6)
			return -1;
		if (lineType == 7)
			return -1;
		if (lineType == 10)
			return -1;
		if (lineType == 8)
			return -1;

		List<ReceiptDesign> lines;

		if (lineType == ReceiptDesign.HEADER_LINE)
			lines = currentDesign.getHeaderLines();
		else
			lines = currentDesign.getFooterLines();

		if (lines.isEmpty())
			return 1;

		ReceiptDesign line = lines.get(lines.size() - 1);
		return line.position + 1;
	}
	
	/**
	 * Does nothing when no line is selected. Otherwise, it flags both the line and the design, so
	 * the save sends the edited text, and then notifies the listener.
	 */
	public void updateSelectedLineDescription(String description) {
		
		if (selectedLine != null) {
			selectedLine.setDescription(description);
			selectedLine.setModified(true);
			currentDesign.setModified(true);
			
			sendReceiptDesignUpdated();
		}
	}
	
	/**
	 * Same flow as updateSelectedLineDescription, but for the line's format value.
	 */
	public void updateSelectedLineFormat(int lineFormat) {
		
		if (selectedLine != null) {
			selectedLine.lineFormat = lineFormat;
			selectedLine.setModified(true);
			currentDesign.setModified(true);
			
			sendReceiptDesignUpdated();
		}		
	}

	/**
	 * No check is made that the line belongs to currentDesign; edits through it only reach the
	 * save if it does.
	 */
	public void setSelectedLine(ReceiptDesign selectedLine) {
		this.selectedLine = selectedLine;
	}
	
	public void saveReceiptDesign() {
		// Sends the whole current design. The outcome comes back through onShopReceiptDesignSaved
		// or onError, not as a return value.
		documentDesignsService.saveShopReceiptDesign(currentDesign);
	}

	/**
	 * Label-design callbacks are part of the shared listener interface and do nothing in this
	 * editor.
	 */
	@Override
	public void onLabelDesignSaved(LabelDesign labelDesign, List<Identifier> idList) {
		
	}

	/**
	 * Order matters here. Ids are remapped first, so that the local table stores the definitive
	 * ids. Flags are cleared only after the local write succeeds, and the listener hears of the
	 * save last. If an id is missing or the DAO fails, the exception skips the remaining steps, so
	 * isModified keeps returning true.
	 */
	@Override
	public void onShopReceiptDesignSaved(ShopReceiptDesignResponse design) {

		try {
			updateReceiptSectionIds(currentDesign.getShopVisibleHeaderLines(), design.getNewReceiptDesignIds());
			updateReceiptSectionIds(currentDesign.getReceiptDesignProperties(), design.getNewReceiptDesignIds());
			updateReceiptSectionIds(currentDesign.getHeaderLines(), design.getNewReceiptDesignIds());
			updateReceiptSectionIds(currentDesign.getFooterLines(), design.getNewReceiptDesignIds());

			localSaveReceiptDesign();

			currentDesign.setNew(false);
			currentDesign.setModified(false);
			resetReceiptSectionStates(currentDesign.getShopVisibleHeaderLines());
			resetReceiptSectionStates(currentDesign.getReceiptDesignProperties());
			resetReceiptSectionStates(currentDesign.getHeaderLines());
			resetReceiptSectionStates(currentDesign.getFooterLines());

			sendReceiptDesignSaved();
		} catch (Exception e) {
			sendException(e);
		}
	}
	
	/**
	 * Every id at or below zero is looked up under table code 1600; for example, -3 becomes
	 * whatever newId the response pairs with (1600, -3). Positive ids are left as they are.
	 */
	private void updateReceiptSectionIds(List<ReceiptDesign> list, List<Identifier> idList) throws Exception {
		
		for (ReceiptDesign line: list) {
			if (line.receiptDesignId <= 0) {
				line.receiptDesignId = getGeneratedId(line.receiptDesignId, 1600, idList);
			}
		}		
	}
	
	/**
	 * Called only after the local save, so an id or DAO failure leaves the per-line flags
	 * untouched.
	 */
	private void resetReceiptSectionStates(List<ReceiptDesign> list) {
		
		for (ReceiptDesign line: list) {
			line.setNew(false);
			line.setModified(false);
		}
	}
	
	private void localSaveReceiptDesign() throws ConnectionException {

		// The local table is cleared and rewritten in full from the four lists, so lines removed
		// in memory, such as by deleteSelectedLine or a hidden toggle, disappear locally only at
		// this point.
		daoDocumentDesign.deleteReceiptDesign();
		for (ReceiptDesign design : currentDesign.getShopVisibleHeaderLines())
			daoDocumentDesign.insertReceiptDesignLine(design);
		for (ReceiptDesign design : currentDesign.getReceiptDesignProperties())
			daoDocumentDesign.insertReceiptDesignLine(design);
		for (ReceiptDesign design : currentDesign.getHeaderLines())
			daoDocumentDesign.insertReceiptDesignLine(design);
		for (ReceiptDesign design : currentDesign.getFooterLines())
			daoDocumentDesign.insertReceiptDesignLine(design);
	}

	/**
	 * Picks the list by line type in the same way addReceiptDesignLine does, so any non-header
	 * line is looked for among the footers. The removal matches the object through the list's
	 * remove, and the design is flagged modified.
	 */
	public void deleteSelectedLine() {
		
		if (selectedLine != null) {
			List<ReceiptDesign> lines;
			
			if (selectedLine.lineType == ReceiptDesign.HEADER_LINE)
				lines = currentDesign.getHeaderLines();
			else
				lines = currentDesign.getFooterLines();
			
			lines.remove(selectedLine);
			currentDesign.setModified(true);		

			sendReceiptDesignUpdated();
		}
	}
	
	@Override
	public void onLabelDesignDeleted(int labelDesignId) {
		
	}

	@Override
	public void onLabelDesignLoaded(LabelDesign labelDesign) {
		
	}

	@Override
	public void onLabelDesignsLoaded(List<LabelDesign> labelDesigns, int totalNumber, int pageNumber, int flags) {
		
	}

	/**
	 * Lets the connection helper react to the error type and context first, then hands the message
	 * to the listener wrapped in a plain Exception, which drops the stack trace that was passed
	 * in.
	 */
	@Override
	public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String context) {
		
		CloudConnectionStatusHelper.doConnectionControl(errorType, context);
		sendException(new Exception(errorMessage));
	}
	
	/**
	 * Every send method checks the listener for null, so events are silently lost when no listener
	 * is set.
	 */
	private final void sendReceiptDesignLoaded() {
		
		if (listener != null)
			listener.onReceiptDesignLoaded(currentDesign);
	}
	
	private final void sendReceiptDesignUpdated() {
		
		if (listener != null)
			listener.onReceiptDesignUpdated(currentDesign);
	}
	
	private final void sendReceiptDesignSaved() {
		
		if (listener != null)
			listener.onReceiptDesignSaved();
	}

	/**
	 * Public, unlike the other notifiers, so callers outside the class can route errors through
	 * the same listener.
	 */
	public void sendException(Exception exception) {
		
		if (listener != null)
			listener.onException(exception);
	}
}
