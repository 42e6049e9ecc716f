package icg.tpv.business.models.productSize;

public interface OnBarCodeEditorListener {
}
