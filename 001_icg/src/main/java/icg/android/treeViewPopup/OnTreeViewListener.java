package icg.android.treeViewPopup;

import java.util.List;

public interface OnTreeViewListener {
    /**
     * selectedOptions is the path from the top to the touched option. selectedOptionsCount 0: the
     * choice is final; otherwise the touched option's children are wanted (then addLoadedOption).
     */
    void onOptionSelected(Object source, int selectedOptionsCount, List<TreeOption> selectedOptions);
}
