/*
 * Collects products to import, checks them against the chosen matching criterion and hands them to
 * DataImporterService. The service reports back through the callbacks on this object, which pass
 * the outcome on to an OnExternalProductBuilderListener. Callers add products by calling
 * getNewExternalProduct once per product and filling in the returned instance, then call
 * importCurrentProducts. The pending list is shared state and is emptied only when the service
 * reports that the export finished. After an error, the same products stay queued and are sent
 * again on the next import.
 */
package icg.tpv.business.models.external.product;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.externalImport.ExternalProduct;
import icg.tpv.services.cloud.central.DataImporterService;
import icg.tpv.services.cloud.central.events.OnDataImporterServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalProductBuilder implements OnDataImporterServiceListener{

    private OnExternalProductBuilderListener listener;
    /**
     * Used only as the initial capacity of the pending list; it does not limit how many products
     * can be added.
     */
    private final int PRODUCTS_BLOCK = 500;
    private DataImporterService importService;
    private List<ExternalProduct> externalProducts;
    
    @Inject
    public ExternalProductBuilder(IConfiguration configuration) {
        // The service is built from the local configuration and registers this object as its
        // listener, so onError, onProductsExportationFinished and onAllProductsDeleted below are
        // its callbacks.
        importService = new DataImporterService(configuration.getLocalConfiguration());
        importService.setOnDataImporterServiceListener(this);
        
        externalProducts = new ArrayList<>(PRODUCTS_BLOCK);
    }    
    
    public void setOnExternalProductBuilderListener(OnExternalProductBuilderListener listener){
        this.listener = listener;
    }
    
    /**
     * The new product joins the pending list before it is returned, so whatever is set on it
     * afterwards is what gets imported.
     */
    public ExternalProduct getNewExternalProduct(){
        ExternalProduct externalProduct = new ExternalProduct();
        externalProducts.add(externalProduct);
        return externalProduct;
    }

    /**
     * Returns the live pending list, so changes made through it affect the next import.
     */
    public List<ExternalProduct> getCurrentExternalProducts(){
        return externalProducts;
    }
    
    /**
     * Validation runs first and throws on the first bad product, in which case nothing is sent to
     * the service.
     */
    public void importCurrentProducts(final int matchingCriteria, 
            final int insertCriteria, final int updateCriteria, final int archivedCriteria) throws Exception {

        dataIntegrityCheck(matchingCriteria);
        
        importService.exportProductsFromFile(externalProducts, matchingCriteria, insertCriteria, updateCriteria, archivedCriteria);
    }
    
    /**
     * Completion is reported later through onAllProductsDeleted, not by this call returning.
     */
    public void deleteAllProducts() {
        importService.deleteAllProducts();
    }
    
    // 1: match by barcode, 2: by reference and size, 3: by internal code
    private void dataIntegrityCheck(int matchingCriteria) throws Exception {
        // Maps each key already seen to a display name, so a duplicate error can name both the
        // earlier product and the current one.
        Map<String, String> map = new HashMap<>();

        // Any criterion other than 1, 2 or 3 skips every check and lets the import go ahead.
        if (matchingCriteria == 1) {
            for (ExternalProduct externalProduct : externalProducts) {
                // A barcode made only of spaces counts as missing.
                if (externalProduct.getBarCode().trim().isEmpty())
                    throw new Exception(MsgCloud.getMessage("CannotDoImportation") + "\n" +
                            MsgCloud.getMessage("ProductWithoutBarcode")+ ": " + externalProduct.getName());
                
                if (map.containsKey(externalProduct.getBarCode()))
                    throw new Exception(MsgCloud.getMessage("CannotDoImportation") + "\n" +
                            MsgCloud.getMessage("DuplicateProductByBarcode") + ":\n  " +                    
                            map.get(externalProduct.getBarCode()) + "\n  " + 
                            externalProduct.getName());
                else
                    map.put(externalProduct.getBarCode(), externalProduct.getName());
            }
        }
        else if (matchingCriteria == 2) {
            for (ExternalProduct externalProduct : externalProducts) {
                if (externalProduct.getReference().trim().isEmpty())
                    throw new Exception(MsgCloud.getMessage("CannotDoImportation") + "\n" +
                            MsgCloud.getMessage("ProductWithoutReference") + ": " + externalProduct.getName() +
                             " " + externalProduct.getSize());
                
                // The key is the length-prefixed reference with the size appended, so the same reference
                // in different sizes does not count as a duplicate.
                String keyReference = externalProduct.getReference().length() + ":" +
                        externalProduct.getReference() + externalProduct.getSize();
                // For reference "AB" with size "M" the key is "2:ABM", while reference "A" with
                // size "BM" gives "1:ABM", so the two do not collide.
                if (map.containsKey(keyReference))
                    throw new Exception(MsgCloud.getMessage("CannotDoImportation") + "\n" +
                            MsgCloud.getMessage("DuplicateProductByReference") + ":\n  " +                    
                            map.get(keyReference) + "\n  " + 
                            externalProduct.getName() + " " + externalProduct.getSize());
                else
                    map.put(keyReference, externalProduct.getName() + " " + externalProduct.getSize());                
            }
        }
        else if (matchingCriteria == 3) {
            for (ExternalProduct externalProduct : externalProducts) {
                // An internal code of 0 counts as missing, so such a product can never pass this
                // criterion.
                if (externalProduct.getInternalCode()==0)
                    throw new Exception(MsgCloud.getMessage("CannotDoImportation") + "\n" +
                            MsgCloud.getMessage("ProductWithoutInternalCode") + ": " + externalProduct.getName() +
                             " " + externalProduct.getSize());
                
                String keyReference = "" + externalProduct.getInternalCode();
                if (map.containsKey(keyReference))
                    throw new Exception(MsgCloud.getMessage("CannotDoImportation") + "\n" +
                            MsgCloud.getMessage("DuplicateProductByInternalCode") + ":\n  " +                    
                            map.get(keyReference) + "\n  " + 
                            externalProduct.getName() + " " + externalProduct.getSize());
                else
                    map.put(keyReference, externalProduct.getName() + " " + externalProduct.getSize());                
            }
        }        
    }
    
    @Override
    public void onError(String serverMessage, StackTraceElement[] stackTrace,
            ServiceErrorType errorType, String message) {
        
        // The error type and message go to the connection status helper first; the listener
        // receives only the server message.
        CloudConnectionStatusHelper.doConnectionControl(errorType, message);
        
        if (listener!=null)
            listener.onError(serverMessage);        
    }

    @Override
    public void onProductsExportationFinished() {
        // The list is cleared before the listener is told, so a listener that starts adding
        // products begins with an empty list.
        externalProducts.clear();
        
        if (listener!=null)
            listener.onProductsImportationFinished();          
    }

    @Override
    public void onAllProductsDeleted() {
        // Passed straight on; the pending list is not touched by a delete.
        if (listener!=null)
            listener.onAllProductsDeleted();        
    }    
}
