package icg.tpv.business.models.warehouse;

public interface OnWarehouseLoaderListener {
}
