package icg.tpv.business.models.document.documentBlender;

public interface OnDocumentBlenderListener {
}
