/*
 * Keeps the barcodes of one product in memory while the user edits them. loadBarCodes fetches
 * every stored barcode for the product and attaches each one to the size with the matching size
 * id. setProductSize then picks the size being edited and pads it with blank entries until it has
 * two, and setCurrentBarCodeIndex plus setBarCodeValue write typed text into one of that size's
 * barcodes. Calls must follow that order, because setBarCodeValue reads currentSize and
 * currentBarCodeIndex. Load failures go to the listener, if one is set.
 */
package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.api.IDaoBarCode;

import java.util.List;

public class BarCodeEditor {

    private OnBarCodeEditorListener listener;
    private final IDaoBarCode daoBarCode;
    /**
     * Starts at zero and only decreases, so the first placeholder created by this editor gets id
     * -1, the next -2, and so on.
     */
    private int idCounter = 0;

    private Product currentProduct;
    private ProductSize currentSize;
    private int currentBarCodeIndex;

    @Inject
    public BarCodeEditor (IDaoBarCode daoBarCode){
        this.daoBarCode=daoBarCode;
    }

    private int getNewId(){
        idCounter--;
        return idCounter;
    }

    public void setOnBarCodeEditorListener(OnBarCodeEditorListener listener){
        this.listener = listener;
    }

    public void loadBarCodes(Product product){
        currentProduct = product;

        try {
            // One query returns the barcodes of all sizes, and the nested loops split them by size
            // id, so a barcode whose size id matches no size of the product is not attached.
            // Stored barcodes are flagged neither new nor modified, so ProductUpdater leaves them
            // alone unless they are edited.
            List<BarCode> existingBarCodes = daoBarCode.getBarCodesAllSizes(product.getProductId());

            for (ProductSize size:currentProduct.getSizes()){

                for(BarCode barCode:existingBarCodes){
                    if (barCode.getProductSizeId() == size.getProductSizeId()) {
                        barCode.setNew(false);
                        barCode.setModified(false);
                        size.addBarCode(barCode);
                    }
                }
            }

        }catch(Exception ex){
            if (listener != null)
                listener.onException(ex);
        }
    }

    public void setProductSize(ProductSize productSize){

        this.currentSize = productSize;

        // Example: a size with one stored barcode gets one placeholder, which brings it to two; a
        // size with two or more is left as it is. Placeholders are new and carry the size id, so a
        // save can insert them.
        if (currentSize.getBarCodes().size() < 2){
            //fill up with empty barcodes until the size has two
            for (int i = currentSize.getBarCodes().size(); i < 2; i++){
                BarCode bc = new BarCode();
                bc.setBarCodeId(getNewId());
                bc.setProductSizeId(productSize.getProductSizeId());
                bc.setNew(true);
                currentSize.getBarCodes().add(bc);
            }
        }
    }

    public void setCurrentBarCodeIndex(int index){
        this.currentBarCodeIndex = index;
    }


    public void setBarCodeValue(String value){

        if (currentSize.getBarCodes().get(currentBarCodeIndex) != null) {
            currentSize.getBarCodes().get(currentBarCodeIndex).setBarCode(value);
            // Marking the barcode modified makes ProductUpdater update it; a placeholder keeps its
            // new flag, so it is inserted instead once it holds text.
            currentSize.getBarCodes().get(currentBarCodeIndex).setModified(true);
        }


    }


}
