package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.IDocumentEditor;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
import icg.tpv.business.models.document.documentEditor.LabelsListEditor;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.OnInventoryEditorListener;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.documentEditor.TransferEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditorListener;
import icg.tpv.business.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocator;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.business.models.document.productLocator.RFIDDecoder;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.document.productSearch.ProductSearchCloud;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.product.ProductLoader;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentController implements
	OnDocumentEditorListener, 
	OnInventoryEditorListener,
	OnProductSearchListener,
	OnLineBuilderListener,
	OnCustomerLoaderListener, 
	OnKitchenPrintManagerListener,
	OnKitchenScreenManagerListener,
	OnDocumentBlenderListener,
	OnLabelDesignLoaderListener,
	OnBarCodeEditorListener,
	OnProductLoaderListener,
	OnLabelsListEditorListener,
	OnLoyaltyCardLoaderListener,
	OnLoyaltyCardEditorListener,
	OnCloudCustomerInfoLoaderListener,
	OnProductInfoListener,
	OnWarehouseLoaderListener,
	OnBonusServiceListener,
	OnStockListener,
	HubProxyListener,
	TotalGenerator.TotalGeneratorListener,
	ConsumptionApplier.ConsumptionApplierListener,
	OnReceiveOrderEditorListener,
	ProductLocatorListener,
	OnCloudDocumentLoaderListener,
	OnLocalDocumentLoaderListener,
	TotalSplitterListener,
	TransferEditorListener
	{

	public  IDocumentEditor documentEditor;
	private LoyaltyCard loyaltyCard;
	private final IConfiguration configuration;
	private final User user;
    public final LineBuilder lineBuilder;
    private final LabelsListEditor labelsListEditor;
    /**
     * A value of -1 means no units are pending. It is set before a cloud search and consumed once
     * the product arrives.
     */
    private int unitsAfterLoadingProduct = -1;
    private final ProductLocator productLocator;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
	private final ProductLoader productLoader;
	private final ProductSearchCloud productSearchCloud;
	private OnDocumentControllerListener listener;
	public boolean isSubTotalizing = false;
	
	//isSearchingProductToOpenInEcommerce is true when trying to search a product to open in the e-commerce
	private boolean isSearchingProductToOpenInEcommerce = false;
	
	public boolean isFastTotalizing = false;
	public boolean isSettingOnHold = false;
	public boolean isTotalizing = false;
	public boolean isTotalizingAfterDocumentApi = false;

	private final DaoProduct daoProduct;
	private final DaoSeller daoSeller;
	private int mode;
	private final GlobalAuditManager globalAuditManager;
	private final DecimalFormat df;
	
	/**
	 * The lines are scanned on a background thread, and each distinct productSizeId among the
	 * selected lines is loaded once. Mode 4 uses the label editor's price list; other modes use
	 * the default price list. Results arrive in onProductLoadedWithSizeId.
	 */
	public void loadProductsToPrintLabels(){
		final Document currentDocument = getCurrentDocument();
		if(currentDocument != null){
			new Thread(() -> {
			    List<Integer> sizesList = new ArrayList<>();
			    
		        List<DocumentLine> lines = currentDocument.getLines();

		        for(DocumentLine line : lines) {
		            if(line.isSelected && !sizesList.contains(line.productSizeId)) {
		                sizesList.add(line.productSizeId);

		                if(mode == 4)
		                    productLoader.loadProductWithSizeId(line.productId, line.productSizeId, labelsListEditor.getPriceListId());
		                else
		                    productLoader.loadProductWithSizeId(line.productId, line.productSizeId, configuration.getDefaultPriceList().priceListId);
		            }
		        }
			}).start();
		}
	}
	
	@Override
	public void onBarCodeSaved(int productId, int productSizeId, String barcode) {
		// This wakes a thread waiting on this controller's monitor for the save to finish.
		synchronized (this) {
			// indicate that the asynchronous operation has finished
			notify();
		}
	}
	
	public void locateProductByReference(String reference) {
	    if (canAddMoreProducts()) {
	        globalAuditManager.audit("SALE - LOCATE PRODUCT", "Ref: " + reference);
			productLocator.locateProduct(reference, getCurrentPriceListId());
	    }else{
	    	// The lookup did not start, so the e-commerce flag is cleared here; otherwise a later
	    	// ordinary lookup would open a page instead of adding a line.
	    	isSearchingProductToOpenInEcommerce = false;
	    }
	}
	    
	public void locateProductByEan128(ProductLocatorResult result) {
	    if (canAddMoreProducts()) {
			globalAuditManager.audit("SALE - LOCATE PRODUCT", ": " + result.reference);
			productLocator.locateProduct(result, getCurrentPriceListId());
	    }else{
	    	isSearchingProductToOpenInEcommerce = false;
	    }
	}
	    
	/**
	 *  Used to set products defined by their RFID tags.
	 */
	public void locateProductsByRFIDTag(final List<String> list) {
	    if (canAddMoreProducts()) {
	    	new Thread(() -> {
	    	    for (String tag : list) {
	    	        if (tag != null && !tag.isEmpty()) {
	    	            // Tags already in the document are skipped. The check runs before each
	    	            // lookup, and the result is checked again when the locator answers.
	    	            if (!getCurrentDocument().containsLineWithTag(tag)) {
	    	                globalAuditManager.audit("SALE - LOCATE PRODUCT", "Tag: " + tag);
	    					productLocator.locateProductByRFIDTag(tag);                    
	    	            }
	    	        }
	    	    }
	    	}).start();
	    }else{
	    	isSearchingProductToOpenInEcommerce = false;
	    }
	}

	public void locateProductByProductId(int productId, int productSizeId) {
	    if (canAddMoreProducts()) {
	        productLocator.locateProductByProductId(productId, productSizeId, getCurrentPriceListId());
	    }
	}

	public void locateProductByProductSizeId(int productId, int productSizeId) {
	    if (canAddMoreProducts()) {
	        productLocator.locateProductByProductSizeId(productId, productSizeId);
	    }
	}
	
	@Override
	public void onProductLocateFinished(ProductLocatorResult result) {
	    // If the product was found, check if it exists and its price, and set it in the line builder
	    if (result.isProductFound) {
	        // Even when the locator found the product, it is sent to the not-found branch if this
	        // check fails.
	        result.isProductFound = existsProductAndPrice(result.productId);
	    }
	    
	    if (result.isProductFound) {
	        // Check if a line with the same identifier already exists
	        if (!result.tag.isEmpty() && getCurrentDocument().containsLineWithTag(result.tag)) {
	            return;
	        }
	        if (result.serialNumber != null && !result.serialNumber.isEmpty() && getCurrentDocument().containsLineWithSerialNumber(result.productSizeId, result.serialNumber)) {
	            return;
	        }
	        
	    	// In e-commerce mode the page is opened instead of adding a line, and the flag is
	    	// reset so the next lookup adds lines again. A size that was not resolved is passed as
	    	// -1.
	    	if(isSearchingProductToOpenInEcommerce ){
	    		int productSizeId = result.isProductSizeFound ? result.productSizeId : -1;
				listener.openEcommerceProductPage(result.productId, productSizeId);
				isSearchingProductToOpenInEcommerce = false;
			}else{
		        if (result.existMultipleProducts && !result.productsFound.isEmpty()) {
					if(listener != null)
						listener.onMultipleProductsFound(result.reference, result.productsFound);
		        } else {
		            // When no size was resolved and no sizes were found, nothing is added and no
		            // listener is called.
		            if (!result.isProductSizeFound) {
		                if (result.sizesFound.size() > 0) {
							if(listener != null)
								listener.onProductSizedFound(result.productFound, result.sizesFound);
		                }
		            } else {
		                // The stock check runs only in mode 1. Null or zero units count as 1, and
		                // so do current line units of zero or less. Example: 2 units times 3 line
		                // units is 6; with 5 already in the document and stock 10, 11 > 10 rejects
		                // it.
		                if (productLocator.mustCheckProductStock(result) && mode == 1) {
		                    double unitsRequested = result.units != null && result.units.compareTo(BigDecimal.ZERO) != 0 ? result.units.doubleValue() : 1;
		    	            double lineProductUnits = lineBuilder.getCurrentLine().getUnits() > 0 ? lineBuilder.getCurrentLine().getUnits() : 1;
		    	            unitsRequested *= lineProductUnits;
		    	            
		    	            if(getCurrentDocument().getUnitsOfProduct(result.productSizeId) + unitsRequested > result.currentStock)
		    	            {
		    	                // The pending line is discarded so its units do not carry over to
		    	                // the next product.
		    	                lineBuilder.clearCurrentLine();
		    					listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Stock") + " : " + result.currentStock));
		    	                return;
		    	            }
		                }
		                
		                // A tag takes precedence over a serial number, and a serial number over a
		                // batch. Only one is applied.
		                if (!result.tag.isEmpty()) {
		                    lineBuilder.setSerialNumber(getCurrentDocument(), result.tag, result.serialNumberId);
		                } else if (result.serialNumber != null && !result.serialNumber.isEmpty()) {
		                    lineBuilder.setSerialNumber(getCurrentDocument(), result.serialNumber, result.serialNumberId);
		                } else if (result.batch != null && !result.batch.isEmpty()) {
		                    lineBuilder.setBatch(getCurrentDocument(), result.batch, result.units.doubleValue());
		                }

		                // If the POS uses cloud product data, use the product data from the search and not the local data
		                if (configuration.getPosType().getPosTypeConfiguration().useCloudProducts)
		                    lineBuilder.currentProduct = result.productFound;
		                
		                // If the line price is zero, set the price found
		                if (lineBuilder.getPrice().compareTo(BigDecimal.ZERO) == 0)
		                    lineBuilder.setPrice(result.price);

		    			// The product is set last, after serial number, batch, cloud product and
		    			// price are already on the builder.
		    			lineBuilder.setProduct(getCurrentDocument(), 
		    					result.productId, 
		    					result.productSizeId, 
		    					result.units, 
		    					result.isWeightBarcodeInput, result.tag, result.reference);
		            }
		        }
			}
	    } else {
			if(listener != null){
				String ean = null;
		        // References of 24 or 40 characters are treated as RFID codes and decoded to an
		        // EAN for the message. If decoding yields nothing, the raw reference is shown.
		        if(result.reference != null && (result.reference.length() == 24 || result.reference.length() == 40)) {
		            RFIDDecoder decoder = new RFIDDecoder();
		            ean = decoder.getEan(result.reference);
		        }
		        if(ean == null || ean.isEmpty())
		            ean = result.reference;
				listener.onProductNotFound(ean);
		    }
	    }
	}

	@Override
	public void onProductInfoFound(ProductInfo productInfo) {
	    if (productInfo != null) {
	    	// Both product and size are required to open the page; otherwise the product is added
	    	// as a line.
	    	if (isSearchingProductToOpenInEcommerce && productInfo.product != null && productInfo.productSize != null) {
	    		listener.openEcommerceProductPage(productInfo.product.productId, productInfo.productSize.productSizeId);
	    		setSearchingProductToOpenInEcommerce(false);
	    		return;
	    	}
	    	lineBuilder.setProduct(getCurrentDocument(), productInfo);
	    	// Pending units are applied only after the product is on the line, then reset so a
	    	// later load does not reuse them.
	    	if (unitsAfterLoadingProduct > 0) {
	    		lineBuilder.setUnits(unitsAfterLoadingProduct);
	    		unitsAfterLoadingProduct = -1;
	    	}
	    } else {
			// A null answer is reported as not found with an empty reference.
			if(listener != null)
				listener.onProductNotFound("");
		}
	    
	} 
	
	@Override
	public void onProductInfoListFound(List<ProductInfo> productInfoList) {
		if (productInfoList != null) {
			for(ProductInfo productInfo : productInfoList) {
				for(ProductSize productSize : productInfo.product.getSizes()) {
					lineBuilder.setProduct(getCurrentDocument(), productInfo.product.productId, productSize.productSizeId, BigDecimal.ZERO, false, "", true, null);
		    		lineBuilder.setUnits2(productInfo.product.units2);
		    		addPurchaseLine(0, productSize.cost.getLastCost());
				}
			}
		}
		if(listener != null)
			listener.onProductInfoListFound();
	}
	
	private boolean canAddMoreProducts() {
		if (isSubTotalizing || isFastTotalizing || isSettingOnHold || isTotalizing || isTotalizingAfterDocumentApi)
			return false;
		
    	// This runs on every check that is not blocked by a totalizing or on-hold flag, so the
    	// line builder always sees the current loyalty card balance before a product is added.
    	lineBuilder.advancedPayments = loyaltyCard != null ? loyaltyCard.getBalance() : BigDecimal.ZERO;
		
        int maxLinesCount = configuration.getPosTypeConfiguration().maxLinesCount;
        // The limit counts units, not lines, and applies only in mode 1. With a limit of 10, lines
        // of 4 and 6 units give 10, which is not below 10, so the product is refused.
        if (maxLinesCount > 0 && mode == 1) {
        	List<DocumentLine> allLines = getCurrentDocument().getLines();    	
        	int linesCount = 0;

        	// Units are added into an int, so each step truncates: lines of 1.5 and 1.5 units
        	// count as 1, then 2.
        	for (DocumentLine line : allLines)
        		linesCount += line.getUnits();
        	
        	boolean allowAddNewLine = linesCount < maxLinesCount;
        	
        	if (!allowAddNewLine)
            	sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + maxLinesCount));
        	
        	return allowAddNewLine;
        }
        else
			return true;
	}

	/**
	 * When we load a product, we need this document to count lines for diferents sizes of that product.
	 */
	@Override
	public synchronized void onProductLoadedWithSizeId(Product product, int productSizeId) {
		if(listener != null){
			int units = 0;
			final Iterator<DocumentLine> selectedIterator = getCurrentDocument().getLines().getSelectedLines().iterator();
			while (selectedIterator.hasNext()) {
				final DocumentLine line = selectedIterator.next();
				if (line.isSelected && line.productSizeId == productSizeId)
					units += line.getUnits();
			}
			listener.onProductLoadedWithUnitsAndSizeId(product, units, productSizeId);
		}
	}

	@Override
	public void onProductLoaderException(Exception exception) {
		sendException(exception);
	}
	
	public void setNewLineProduct(int productId, int productSizeId){
		setNewLineProduct(productId, productSizeId, (String)null);
	}	
	
	public void setNewLineProduct(int productId, int productSizeId, String productName){
		//units = 1 by default
		setNewLineProduct(productId, productSizeId, productName, 1);
	}

	/**
	 * In Portugal or Angola the product is refused when existsLineWithSign(false) reports a line.
	 * The units reach only the local branch; the cloud search does not store them.
	 */
	public void setNewLineProduct(int productId, int productSizeId, double units){
        // Can't combine positive and negative lines
        if(!(configuration.isPortugal() || configuration.isAngola()) || !existsLineWithSign(false))
        {
            if (configuration.getPosTypeConfiguration().useCloudProducts)
                productSearchCloud.searchProductById(productId, productSizeId, getCurrentPriceListId());
            else
        		lineBuilder.setProduct(getCurrentDocument(), productId, productSizeId, BigDecimal.valueOf(units), false, "", null);
        }
		else
			sendException(new Exception(MsgCloud.getMessage("CannotMergeLines")));
	}
	
	public void setNewLineProduct(int productId, int productSizeId, int units){
		setNewLineProduct(productId, productSizeId, null, units);
	}

	/**
	 * The order is existence and price, then stock, then sign, then the choice between cloud and
	 * local loading.
	 */
	public void setNewLineProduct(int productId, int productSizeId, String productName, int units){
		if (!existsProductAndPrice(productId)) {
			listener.onException(new Exception(MsgCloud.getMessage("UnavailableProduct")));
			return;
		}

		ProductLocatorResult result = new ProductLocatorResult();	
		result.productSizeId = productSizeId;	
		
		// The result holds only productSizeId, so unless the check fills units, the request counts
		// as 1 times the current line units.
		if(productLocator.mustCheckProductStock(result, productId) && mode == 1){
            double unitsRequested = result.units != null && result.units.compareTo(BigDecimal.ZERO) != 0 ? result.units.doubleValue() : 1;
            double lineProductUnits = lineBuilder.getCurrentLine().getUnits() > 0 ? lineBuilder.getCurrentLine().getUnits() : 1;
            unitsRequested *= lineProductUnits;
            
            if (getCurrentDocument().getUnitsOfProduct(result.productSizeId) + unitsRequested > result.currentStock) {
                listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Stock") + " : " + result.currentStock));
                return;
            }			
		}
		
        if(configuration.isPortugal() || configuration.isAngola()) {
            // Can't combine positive and negative lines
            if((units < 0.001 && existsLineWithSign(true)) || (units > 0.001 && existsLineWithSign(false))) {
                sendException(new Exception(MsgCloud.getMessage("CannotMergeLines")));
                return;
            }
        }

		// If POS uses products from cloud or does not exist product locally, get it from cloud
    	if(configuration.getPosTypeConfiguration().useCloudProducts || !daoProduct.existsProduct(productId)) {
    		// These units are stored for onProductInfoFound, because the cloud answer arrives
    		// later.
    		unitsAfterLoadingProduct = units;
    		productSearchCloud.searchProductById(productId, productSizeId, getCurrentPriceListId());
    	}
    	else
			lineBuilder.setProduct(getCurrentDocument(), productId, productSizeId, productName, new BigDecimal(units), false, "", null);        	
	}

	public void addNewLineWithCombinableProduct(Product product, ProductSize productSize, ModifierProduct modifier){

		DocumentLine newLine = lineBuilder.getNewLineFromCombinable(this.getCurrentDocument(), product, productSize, modifier); 		
		newLine.isNewLine = true;

		// With sales locked by seller, the line takes the header's cashier. If the name lookup
		// fails, the name is left as it was.
		if(configuration.getPosTypeConfiguration().lockSalesBySeller && getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0){
			newLine.sellerId = getCurrentDocument().getHeader().cashierId;
			try {
				newLine.sellerName = daoSeller.getSellerName(newLine.sellerId);
			} catch (ConnectionException e) {
			}
		}
		else {
			newLine.sellerId = user.getSellerId();
			newLine.sellerName = user.getSellerName();
		}
		 
		documentEditor.addNewLineWithCombinable(newLine, modifier);
		
		String auditDescript1 = "x " + newLine.getUnits() + " ";
		String auditDescript2 = " (" + df.format(newLine.getPrice()) + ")";
		globalAuditManager.audit("SALE - LINE WITH COMBINABLE PRODUCT ADDED", auditDescript1 + " " + newLine.getProductSizeName() + auditDescript2, getCurrentDocument());
		
		// The builder is cleared only after the line is added and audited, because the audit reads
		// the new line.
		lineBuilder.clearCurrentLine();
	}
	
	@Override
	public void onEditingLineChanged(DocumentLine line) {
		sendEditingLineChanged(line);
	}


	@Override
	public void onModifiersSelectionRequired(double units, int productId, int productSizeId, BigDecimal priceSale, double defaultPrice) {
		if(listener != null)
			listener.onModifiersSelectionRequired(units, productId, productSizeId, priceSale, true, defaultPrice);
	}

	@Override
	public void onWeightCaptureRequired(DocumentLine editingLine) {
		if(listener != null)
			listener.onWeightCaptureRequired(editingLine);
	}

	@Override
	public void onHideScaleIfVisible() {
		if(listener != null)
			listener.onHideScaleIfVisible();
	}

	public InventoryEditor getInventoryEditor() {
		return inventoryEditor;
	}


	@Override
	public void onInventoryLineReady(DocumentLine newLine) {
		inventoryEditor.addInventoryLine(newLine);
		// The builder is cleared after the line is handed over, so the next scan starts a fresh
		// line.
		lineBuilder.clearCurrentLine();
	}

	@Override
	public void onTransferLineReady(DocumentLine newLine) {
		transferEditor.addTransferLine(newLine);
		lineBuilder.clearCurrentLine();
	}

}
