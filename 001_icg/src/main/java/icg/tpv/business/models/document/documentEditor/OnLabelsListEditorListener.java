package icg.tpv.business.models.document.documentEditor;

public interface OnLabelsListEditorListener {
}
