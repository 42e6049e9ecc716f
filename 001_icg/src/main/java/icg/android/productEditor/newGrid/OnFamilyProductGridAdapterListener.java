/*
 * Receives taps on tiles of the family/product grid.
 */
package icg.android.productEditor.newGrid;

public interface OnFamilyProductGridAdapterListener {
    void onFamilyProductItemClicked(FamilyProductGridItem item);
}
