/*
 * Fills an options popup with each department followed by its indented sub-departments, and
 * reports the chosen pair to the listener. Each option carries a two-slot array: the department,
 * then the sub-department or null. The popup is its own option listener, so a tap both stores the
 * selection and forwards it.
 */
package icg.android.departmenSelector;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Department;

/** Lists the departments, each followed by its sub-departments, and tells which one was chosen. */
public class DepartmentSelectorPopup extends OptionsPopup implements OnOptionsPopupListener {

    /**
     * Set true once setDatasource has filled the options; nothing shown here sets it back to
     * false.
     */
    public boolean isLoaded;
    private DepartmentSelectorListener listener;
    /**
     * The last chosen pair, department then sub-department; both slots are null before any choice
     * and after clearSelection.
     */
    private Department[] selection = new Department[2];

    public DepartmentSelectorPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Departments"));
        setOnOptionsPopupListener(this);
    }

    public void setListener(DepartmentSelectorListener listener) {
        this.listener = listener;
    }

    public void setDatasource(List<Department> departments) {
        clearOptions();
        for (Department department : departments) {
            // A whole department carries null in the second slot, which reaches the listener as a
            // null subDepartment.
            addOption(department.departmentId, department.name, new Department[]{department, null});
            for (Department section : department.getSections())
                addOption(section.departmentId, "   " + section.name, new Department[]{department, section});
        }
        isLoaded = true;
    }

    public void clearSelection() {
        selection = new Department[2];
    }

    @Override
    public void onOptionSelected(int id, String caption, Object data) {
        // An option without data changes neither the selection nor the listener.
        if (data == null)
            return;
        selection = (Department[]) data;
        if (listener != null)
            listener.onDepartmentSelected(this, selection[0], selection[1]);
    }
}
