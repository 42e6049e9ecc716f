package icg.tpv.business.models.dataprovider;

import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.ArrayList;
import java.util.List;

/** A receipt row of three columns (a payment mean: name, amount, tip) with its fiscal tables. */
public class DataProvider3FieldValue {

    private final String field1;
    private final String field2;
    private final String field3;
    public List<DynamicTable> dynamicTables = new ArrayList<>();

    public DataProvider3FieldValue(String field1, String field2, String field3) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
    }

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public String getField3() {
        return field3;
    }
}
