/*
 * SceneButton passes itself as the argument when released inside its bounds.
 */
package icg.android.surfaceControls.base;

public interface OnSceneButtonClickListener {
    void onButtonClick(Object button);
}
