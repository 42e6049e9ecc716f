package icg.tpv.business.models.gateway;

import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.NotificationType;
import icg.tpv.entities.image.ImageInfo;

/** What GatewayPaymentController tells the payment screen. */
public interface OnGatewayPaymentListener {
    void onPaymentStateChanged(PaymentState paymentState);
    void onPaymentDataChanged(PaymentData paymentData);
    /** A fatal exception ends the payment. */
    void onException(String message, boolean isFatal);
    void onElectronicPaymentGatewayException(ElectronicPaymentException e);
    void onShowMessage(String message, NotificationType notificationType);
    void onCardDataReaded();
    /** Asks the screen to set the printer (setPrinter) before the receipt is printed. */
    void requestPrinter();
    void onPrintEnd();
    void onReceiptLinesSaved();
    ImageInfo buildTaxFreeBarcode(String invoiceNumber);
}
