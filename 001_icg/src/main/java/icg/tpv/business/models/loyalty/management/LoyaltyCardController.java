/*
 * Drives creating or editing one loyalty card and the one-line sale that goes with it, handing
 * card work to a LoyaltyCardEditor and sale work to a SaleEditor and LineBuilder, and passing
 * their callbacks on to one OnLoyaltyCardControllerListener. Alias, type and customer are held
 * here first and are pushed into the editor when a card exists or is created. The sale runs as a
 * callback chain: createLoyaltyCardSale starts a new sale, onDocumentLoaded sets the customer and
 * asks the line builder for one unit of the chosen product, and onLineReady adds that line,
 * recalculates, saves and reports the document. defineCustomer and the product must be set before
 * that chain runs, because the callbacks read these fields.
 */
package icg.tpv.business.models.loyalty.management;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoyaltyCardController implements OnLoyaltyCardEditorListener, OnDocumentEditorListener, OnLineBuilderListener{
	private OnLoyaltyCardControllerListener listener;
	private LoyaltyCardEditor loyaltyCardEditor;
	private SaleEditor saleEditor;
	private LineBuilder lineBuilder;		
	private DaoProduct daoProduct;
	private DaoPrices daoPrices;	
	private IConfiguration configuration;
	
	/**
	 * Inputs kept until they are used: the ints stay 0 and the strings null until their define or
	 * create method runs, and those values are what createNewLoyaltyCard and onDocumentLoaded then
	 * pass on.
	 */
	private int productId, priceListId, customerId;
	private String customerName, cardAlias;
	private LoyaltyCardType cardType; 
	private List<LoyaltyCardType> loyaltyCardTypeList;
	
	@Inject
	public LoyaltyCardController(LoyaltyCardEditor loyaltyCardEditor, SaleEditor saleEditor, LineBuilder lineBuilder,
			DaoProduct daoProduct, DaoPrices daoPrices, IConfiguration configuration){
		this.loyaltyCardEditor = loyaltyCardEditor;
		this.loyaltyCardEditor.setOnLoyaltyCardEditorListener(this);
		
		this.saleEditor = saleEditor;
		this.saleEditor.setOnDocumentEditorListener(this);

		this.lineBuilder = lineBuilder;
		this.lineBuilder.setDocumentMode(1);
		this.lineBuilder.setOnLineBuilderListener(this);
		
		this.daoProduct = daoProduct;
		this.daoPrices = daoPrices;
		
		this.configuration = configuration;
	}
	
	public void setOnLoyaltyCardControllerListener(OnLoyaltyCardControllerListener listener){
		this.listener = listener;	
	}
	
	/**
	 * The alias is always kept for a later createNewLoyaltyCard, but it reaches the editor only
	 * when a card is current, because the editor's setters write straight into that card.
	 */
	public void defineCardAlias(String value){
		this.cardAlias = value;
		
		if (isThereLoyaltyCard())
			loyaltyCardEditor.setCardAlias(value);
	}
	
	public void defineCardType(LoyaltyCardType value){
		this.cardType = value;
		
		if (isThereLoyaltyCard())
			loyaltyCardEditor.setCardType(value);
	}
	
	/**
	 * Call this before createNewLoyaltyCard and before a card sale, since both read customerId;
	 * the sale's document header gets this id in onDocumentLoaded.
	 */
	public void defineCustomer(int id, String name){
		this.customerId = id;
		this.customerName = name;
	}
	
	public void createNewLoyaltyCard(){
		loyaltyCardEditor.createNewLoyaltyCard(customerId, customerName, cardAlias, cardType);
	}
	
	public void defineCurrentLoyaltyCard(LoyaltyCard loyaltyCard){
		loyaltyCardEditor.setCurrentLoyaltyCard(loyaltyCard);
	}
	
	public LoyaltyCard getCurrentLoyaltyCard(){
		return loyaltyCardEditor.getCurrentLoyaltyCard();
	}
	
	public boolean isThereLoyaltyCard(){
		return loyaltyCardEditor.getCurrentLoyaltyCard() != null;
	}
	
	public boolean isThereLoyaltyCardAlias(){
		return cardAlias != null && !cardAlias.isEmpty();
	}
	
	/**
	 * Reads the type id stored on the current card, not the cardType field, so a type chosen with
	 * defineCardType before any card exists does not count.
	 */
	public boolean isThereLoyaltyCardType(){
		LoyaltyCard card = getCurrentLoyaltyCard();
		return card != null && card.getLoyaltyCardTypeId() > 0;
	}
	
	public void defineLoyaltyCardTypesList(List<LoyaltyCardType> list){
		this.loyaltyCardTypeList = list;
	}
	
	/**
	 * Never returns null: with no list defined, an empty list is created and kept, so items a
	 * caller adds stay in the field.
	 */
	public List<LoyaltyCardType> getLoyaltyCardTypeList(){
		if (loyaltyCardTypeList == null)
			loyaltyCardTypeList = new ArrayList<>();	
		
		return loyaltyCardTypeList;
	}

	//<---------------------- LOYALTY CARD EDITOR -------------------------->
	
	public void defineCardHolderName(String value){
		this.loyaltyCardEditor.setCardHolder(value);
	}
	
	//create: check if exists a card with the same alias
	public void existsLoyaltyCardAlias(String alias){
		loyaltyCardEditor.existsCardAlias(alias);
	}
	
	@Override
	public void onLoyaltyCardAliasExists(String alias, boolean exists) {
		if (listener != null)
			listener.onLoyaltyCardAliasExists(alias, exists);
	}

	/**
	 * The editor applies this to its current card, so a card must be defined or created first; the
	 * outcome arrives in onLoyaltyCardBalanceIncremented.
	 */
	public void updateCardBalance(UUID saleId, int newCardTypeId, Timestamp expDate, double addedBalance) {
		loyaltyCardEditor.updateCardBalance(saleId, newCardTypeId, expDate, addedBalance);
	}
	
	@Override
	public void onLoyaltyCardBalanceIncremented(LoyaltyCard card, double addedBalance) {
		if (listener != null)
			listener.onLoyaltyCardBalanceIncremented(card, addedBalance);
	}
	
	public void saveCurrentLoyaltyCard(){
		loyaltyCardEditor.saveCurrentLoyaltyCard();
	}
	
	@Override
	public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
		if (listener != null)
			listener.onLoyaltyCardSaved(loyaltyCard);
	}

	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard card, double points) {
		// not used
	}
	
	@Override
	public void onException(Exception ex) {
		if (listener != null)
			listener.onException(ex);
	}
	
	public void checkConnection(int timeoutMilliseconds){
		loyaltyCardEditor.checkConnection(timeoutMilliseconds);
	}
	
	@Override
	public void onConnectionHasChecked(int connectionStatus) {
		if (listener != null)
			listener.onConnectionHasChecked(connectionStatus);
	}
	
	// <---------------------- LOYALTY CARD SALE ---------------------------->

	public void createLoyaltyCardSale(int priceListId, int productId){
		// The price list goes to both the line builder and the sale editor, so the product line is
		// priced from the same list as the sale.
		try{
			this.productId = productId;
			this.priceListId = priceListId;
			
			this.lineBuilder.setPriceListId(priceListId);
			this.saleEditor.setPriceListId(priceListId);
			this.saleEditor.newSale();
		} catch (Exception ex) {
			this.onException(ex);
		}
	}
	
	@Override
	public void onDocumentLoaded(Document document) {
		try{
			// The customer id from defineCustomer is written into the header of the editor's
			// document, not into the document argument.
			saleEditor.getDocument().getHeader().customerId = customerId;
			
			Product product = daoProduct.getFullProduct(this.productId);
			
			ProductSize size;
			int productSizeId = 0;
			int productId = product.productId;
			
			// A product with sizes uses its first size, otherwise size id 0 is passed; for
			// example, sizes with ids 7 and 9 give size 7.
			if (product.getSizes().size() > 0){
				size = product.getSizes().get(0);
				productSizeId = size.productSizeId;
			}
					
			// Asks for a single unit; the finished line comes back through onLineReady.
			lineBuilder.setProduct(saleEditor.getDocument(), productId, productSizeId, BigDecimal.ONE, false, "", null);
		} catch(Exception ex){
			this.onException(ex);
		}
	}

	@Override
	public void onLineReady(DocumentLine line) {		
		try{
			Document document = saleEditor.getDocument();
			
			line.isNewLine = true;
			saleEditor.addNewLine(line);			
			lineBuilder.clearCurrentLine();
			
			// Seller data is copied from the header only when a seller is set.
			if (document.getHeader().seller != null){
				line.sellerId = document.getHeader().seller.sellerId;
				line.sellerName = document.getHeader().seller.getName();
			}
			
			// Totals are recalculated before saving so the stored sale includes the added line,
			// and the listener gets the document only after save returns.
			saleEditor.recalculate();
			saleEditor.save();
			
			if (listener != null)
				listener.onLoyaltyCardSaleReady(document);		
		} catch(Exception ex){
			this.onException(ex);
		}
	}
	
	@Override
	public void onMessage(int code, String text) {
		// not used
	}

	@Override
	public void onEditingLineChanged(DocumentLine documentLine) {
		// not used
	}
	
	@Override
	public void onInventoryLineReady(DocumentLine line) {
		// not used
	}
	
	@Override
	public void onCostLoaded(BigDecimal cost) {
		// not used
	}

	@Override
	public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
		// not used
	}

	@Override
	public void onDocumentChanged(DocumentChangeType changeType, Document document) {
		// not used
	}

	@Override
	public void onModifiersSelectionRequired(double units, int productId, int productSizeId, BigDecimal price, double taxRate) {
		// not used
	}
	
	@Override
	public void onTransferLineReady(DocumentLine line) {
		// not used
	}
	
	@Override
	public void onPriceListChanged(int priceListId) {
		// not used
	}

	@Override
	public void onWeightCaptureRequired(DocumentLine documentLine) {
		// not used
	}

	@Override
	public void onOrderPriceLoaded(OrderPrice orderPrice) {
		// not used
	}

	@Override
	public void onPriceEnterRequired(DocumentLine docLine) {
		// not used
	}

	@Override
	public void onDoorControlConnectionError() {
		// not used
	}

	@Override
	public void onHideScaleIfVisible() {
		// not used
	}

	@Override
	public void onPaymentMeanChanged(DocumentChangeType changeType,
			DocumentPaymentMean payment) {
		// not used
	}
}
