package icg.android.departmenSelector;

import icg.tpv.entities.product.Department;

public interface DepartmentSelectorListener {
    /** subDepartment is null when the whole department was chosen. */
    void onDepartmentSelected(Object sender, Department department, Department subDepartment);
}
