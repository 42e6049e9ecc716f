package icg.tpv.business.models.document.productSearch;

public interface OnProductInfoListener {
}
