package icg.android.surfaceControls.menus;

import java.util.ArrayList;
import java.util.List;

/** A group of a ScenePopupMenu: collapsing it hides its children. */
public class SceneMenuGroup extends SceneMenuItem {
    private final List<SceneMenuItem> children = new ArrayList<>();

    public List<SceneMenuItem> getChildren() {
        return children;
    }
}
