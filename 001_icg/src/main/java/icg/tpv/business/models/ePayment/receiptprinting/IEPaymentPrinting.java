/*
 * Declares the contract for card-payment receipt printers. Callers inject currency, the
 * transaction response, configuration, shop data, images and flags through setters, call
 * generateReceiptLines, then print each copy and read back a PrintResult.
 */
package icg.tpv.business.models.ePayment.receiptprinting;

import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.entities.TransactionResponse;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;

import java.util.List;

/**
 * Interfaz para el uso de las clases que gestionan la impresion de recibos.
 *
 * */
public interface IEPaymentPrinting {


    /**
     * Fills the list that getReceiptLines returns; the print methods in EPaymentPrintingHND print
     * whatever that list holds.
     */
    void generateReceiptLines();

    PrintResult printMerchantCopy();

    /**
     * Must be set before either print method, since both write to and close this printer.
     */
    void setPrinterManager(PrinterManager printerManager);

    PrintResult printCustomerCopy();

    /**
     * Devuelve la lista de lineas informativas del recibo
     */
    List<ReceiptLine> getReceiptLines();

    public void setShopCurrency(Currency currency);
    public void setTransactionResponse(TransactionResponse transactionResponse);
    public void setConfiguration(IConfiguration configuration);
    public void setShopInfo(Shop shopInfo);
    public void setLogoContacless(ImageInfo imageContactless);
    public void setSignature(ImageInfo signature);
    void setBrandLogo(ImageInfo brandLogo);
    void setTaxFreeLogo(ImageInfo taxFreeLogo);
    void setTaxFreeBarcode(ImageInfo taxFreeBarcode);
    void setSellerName(String sellerName);
    public void setPrintSignature(boolean printSignature);
    /**
     * Decides whether the tip block may include blank fields for a handwritten tip.
     */
    void setPrintAddTipField(boolean printAddTipField);
}
