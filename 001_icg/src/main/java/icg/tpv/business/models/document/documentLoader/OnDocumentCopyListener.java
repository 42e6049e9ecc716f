package icg.tpv.business.models.document.documentLoader;

public interface OnDocumentCopyListener {
}
