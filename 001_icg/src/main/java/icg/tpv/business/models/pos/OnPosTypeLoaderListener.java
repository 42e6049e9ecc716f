package icg.tpv.business.models.pos;

public interface OnPosTypeLoaderListener {
}
