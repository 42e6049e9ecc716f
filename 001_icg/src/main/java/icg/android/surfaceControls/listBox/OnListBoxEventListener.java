/*
 * SceneMatrixListBox passes itself, the tapped item and its index in the data source.
 */
package icg.android.surfaceControls.listBox;

public interface OnListBoxEventListener {
    void onListBoxItemClick(Object sender, Object item, int index);
}
