package icg.tpv.business.models.productSize;

import com.google.inject.Inject;

import icg.tpv.entities.product.BarCode;
import icg.tpv.services.product.DaoBarCode;

/**
 * Adds a bar code to a product size on the POS, on its own thread (onBarCodeSaved when done). A code made here has
 * the negative of its size's id as its id, so that it matches no id the central server gives.
 */
public class BarCodeEditor {

    private final DaoBarCode daoBarCode;
    private OnBarCodeEditorListener listener;

    @Inject
    public BarCodeEditor(DaoBarCode daoBarCode) {
        this.daoBarCode = daoBarCode;
    }

    public void setOnBarCodeEditorListener(OnBarCodeEditorListener listener) {
        this.listener = listener;
    }

    public void addAndSaveBarCode(int productId, int productSizeId, String barcode) {
        BarCode barCode = new BarCode();
        barCode.setBarCodeId(-productSizeId);
        barCode.productSizeId = productSizeId;
        barCode.setBarCode(barcode);
        new Thread(() -> {
            try {
                daoBarCode.insertBarCode(barCode);
                if (listener != null)
                    listener.onBarCodeSaved(productId, productSizeId, barcode);
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }
}
