/*
 * Holds the three popups given at construction in final fields and hands each back through its
 * getter, so every caller sharing one instance reaches the same popup objects; nothing is created
 * or shown here.
 */
package icg.android.document;

import icg.android.controls.messageBox.MessageBox;
import icg.android.document.serviceTypeSelector.ServiceTypeSelectorPopup;
import icg.android.document.stockListPopup.StockListPopup;

/** The popups of the document screen that its processes (BeforeTotalProcess) open. */
public class DocumentPopups {

    private final ServiceTypeSelectorPopup serviceTypeSelectorPopup;
    private final StockListPopup stockListPopup;
    private final MessageBox messageBox;

    /**
     * Stores each argument as given, with no null check, so a getter returns whatever was passed,
     * null included.
     */
    public DocumentPopups(ServiceTypeSelectorPopup serviceTypeSelectorPopup, StockListPopup stockListPopup, MessageBox messageBox) {
        this.serviceTypeSelectorPopup = serviceTypeSelectorPopup;
        this.stockListPopup = stockListPopup;
        this.messageBox = messageBox;
    }

    public ServiceTypeSelectorPopup getServiceTypeSelectorPopup() {
        return serviceTypeSelectorPopup;
    }

    public StockListPopup getStockListPopup() {
        return stockListPopup;
    }

    public MessageBox getMessageBox() {
        return messageBox;
    }
}
