package icg.android.surfaceControls.listBox;

/** A column of a scene list row: its id (what it shows) and its width in pixels. */
public class ListBoxColumn {
    public final int id;
    public int width;

    public ListBoxColumn(int id, int width) {
        this.id = id;
        this.width = width;
    }
}
