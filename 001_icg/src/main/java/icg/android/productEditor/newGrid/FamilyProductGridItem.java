package icg.android.productEditor.newGrid;

import icg.tpv.entities.product.FamilyProduct;

/** One tile of the family/product grid: a product, a sub-family folder, the way back, or the tile that adds one. */
public class FamilyProductGridItem {

    public enum Type { PRODUCT, FOLDER, BACK, ADD }

    private final Type type;
    private final FamilyProduct product;
    private boolean isSelected;

    public FamilyProductGridItem(Type type, FamilyProduct product) {
        this.type = type;
        this.product = product;
    }

    public Type getType() {
        return type;
    }

    public FamilyProduct getProduct() {
        return product;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
