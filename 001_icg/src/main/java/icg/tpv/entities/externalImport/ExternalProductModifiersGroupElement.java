/*
 * Describes how one modifiers group is attached to a product for Simple XML exchange: the group
 * id, its position, whether it is auto-selected, and its minimum and maximum selection counts.
 * Each element is optional and keeps its field default when absent.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalProductModifiersGroupElement extends XMLSerializable {

    @Element(required = false)
    private int modifiersGroupId = 0;
    @Element(required = false)
    private int position = 0;
    /**
     * Defaults to true, so an absent element reads as true rather than false.
     */
    @Element(required = false)
    private boolean autoSelection = true;
    /**
     * Both counts default to 0 when absent, and neither setter checks its range.
     */
    @Element(required = false)
    private int minSelectionCount = 0;
    @Element(required = false)
    private int maxSelectionCount = 0;

    public int getModifiersGroupId() {
        return modifiersGroupId;
    }

    public void setModifiersGroupId(int modifiersGroupId) {
        this.modifiersGroupId = modifiersGroupId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAutoSelection() {
        return autoSelection;
    }

    public void setAutoSelection(boolean autoSelection) {
        this.autoSelection = autoSelection;
    }

    public int getMinSelectionCount() {
        return minSelectionCount;
    }

    public void setMinSelectionCount(int minSelectionCount) {
        this.minSelectionCount = minSelectionCount;
    }

    public int getMaxSelectionCount() {
        return maxSelectionCount;
    }

    public void setMaxSelectionCount(int maxSelectionCount) {
        this.maxSelectionCount = maxSelectionCount;
    }

}
