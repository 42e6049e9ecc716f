package icg.tpv.business.models.cost;

public interface OnCostLoaderListener {
}
