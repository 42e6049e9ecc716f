package icg.android.treeViewPopup;

import java.util.ArrayList;
import java.util.List;

/** A node of a tree view popup: id and text at a level (from 1), the record it stands for, its children. */
public class TreeOption {
    private int id;
    private int level;
    private String text;
    private Object data;
    private final List<TreeOption> children = new ArrayList<>();

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public Object getData() { return data; }

    public void setData(Object data) { this.data = data; }

    public List<TreeOption> getChildren() { return children; }
}
