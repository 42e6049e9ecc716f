package icg.android.bakery.controls.formLayout;

import java.util.ArrayList;

/** The tables of a form, laid out in the order they were added. */
public class FormTableList extends ArrayList<FormTable> {

    public FormTable addTable() {
        FormTable table = new FormTable();
        add(table);
        return table;
    }
}
