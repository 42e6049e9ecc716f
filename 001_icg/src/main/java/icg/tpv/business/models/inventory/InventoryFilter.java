/*
 * Chooses which inventory lines to show under the current flags, returning a new list of the same
 * line objects. Lines for unmatched tags are left out in every mode. With onlyShowMissingProducts,
 * lines with a zero unit difference drop, and so do lines outside the group when the count is
 * filtered by product group. With onlyShowMisplacedProducts, only lines outside the group remain.
 * If both flags are set, the missing flag wins.
 */
package icg.tpv.business.models.inventory;

import icg.tpv.entities.inventory.InventoryLine;

import java.util.ArrayList;
import java.util.List;

public class InventoryFilter {
    public boolean onlyShowMissingProducts = false;
    public boolean onlyShowMisplacedProducts = false;
    public boolean isInventoryFilteredByProductGroup = false;

    public boolean isFiltered() {
        return onlyShowMissingProducts || onlyShowMisplacedProducts;
    }

    public List<InventoryLine> getfilteredList(List<InventoryLine> lines) {
        List<InventoryLine> filteredLines = new ArrayList<>();

        for (InventoryLine line : lines) {
            //No se muestran las etiquetas no localizadas. Sólo sirven para mostrar la alerta al usuario
            if (!line.isTagNotFound) {
                boolean addToFilteredList = true;

                if (onlyShowMissingProducts) {
                    if (line.getDifferenceUnits() == 0 || (isInventoryFilteredByProductGroup && !line.productBelongsToGroup)) {
                        addToFilteredList = false;
                    }
                } else if (onlyShowMisplacedProducts) {
                    addToFilteredList = !line.productBelongsToGroup;
                }

                if (addToFilteredList) {
                    filteredLines.add(line);
                }
            }
        }

        return filteredLines;
    }
}
