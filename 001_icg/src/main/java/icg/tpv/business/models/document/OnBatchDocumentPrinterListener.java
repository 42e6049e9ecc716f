package icg.tpv.business.models.document;

public interface OnBatchDocumentPrinterListener {
}
