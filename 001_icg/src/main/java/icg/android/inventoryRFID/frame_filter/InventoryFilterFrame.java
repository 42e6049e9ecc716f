/*
 * Collects a department and a brand choice into one ProductsFilter. OK hands that filter to the
 * activity to add matching products, and Cancel just returns to the inventory frame. A combo click
 * opens a modal selector popup and first asks the activity's departmentLoader for data if the
 * popup is not loaded. The popups report back through onDepartmentSelected and onBrandSelected,
 * which fill the filter and the combo caption. Each show() resets the filter and captions, so a
 * choice lasts only one visit. setActivity must be called before any click, since the click
 * handlers use the activity.
 */
package icg.android.inventoryRFID.frame_filter;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.brandSelector.BrandSelectorListener;
import icg.android.brandSelector.BrandSelectorPopup;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.departmenSelector.DepartmentSelectorListener;
import icg.android.departmenSelector.DepartmentSelectorPopup;
import icg.android.inventoryRFID.InventoryRFIDActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.inventory.ProductsFilter;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.Department;

import java.util.List;
import java.util.Locale;

public class InventoryFilterFrame extends RelativeLayoutForm implements DepartmentSelectorListener, BrandSelectorListener {

    private InventoryRFIDActivity activity;

    /**
     * These ids route comboClick and buttonClick; labels and the line use the small ids 1 to 4.
     */
    private final int COMBO_DEPARTMENT = 200;
    private final int COMBO_BRAND = 201;
    private final int BUTTON_OK = 202;
    private final int BUTTON_CANCEL = 203;

    private final DepartmentSelectorPopup departmentPopup;
    private final BrandSelectorPopup brandPopup;

    //selected options
    private ProductsFilter productsFilter;

    public InventoryFilterFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.addLabel(1, 20, 30, MsgCloud.getMessage("AddProductsToInventory").toUpperCase(Locale.getDefault()), 740, FontType.BEBAS, 64, -9393819);
        // The rule runs in unscaled units to 20 short of the right edge: with screenWidth 1600 and
        // scale 2 it ends at x 780.
        this.addLine(2, 20, 110, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 20, 110, -9393819, false, 3);

        this.addLabel(3, 20, 160, MsgCloud.getMessage("Department"), 700, FontType.SEGOE, 40, -11184811);

        FormComboBox cmbDepartment = this.addComboBox(COMBO_DEPARTMENT, 20, 220, 700);
        cmbDepartment.setStyle(FormComboBox.ComboStyle.extra_big);
        cmbDepartment.setImage(null);

        this.addLabel(4, 20, 310, MsgCloud.getMessage("Brand"), 700, FontType.SEGOE, 40, -11184811);

        FormComboBox cmbBrand = this.addComboBox(COMBO_BRAND, 20, 370, 700);
        cmbBrand.setStyle(FormComboBox.ComboStyle.extra_big);
        cmbBrand.setImage(null);

        this.addCustomButton(BUTTON_CANCEL, 40, 460, 300, 90, MsgCloud.getMessage("Cancel").toUpperCase(Locale.getDefault()), -1716171957, -4895925, 40, -1052689, -1);
        this.addCustomButton(BUTTON_OK, 380, 460, 300, 90, MsgCloud.getMessage("Add").toUpperCase(Locale.getDefault()), -1720669851, -9393819, 40, -1052689, -1);

        //departments modal popup
        departmentPopup = new DepartmentSelectorPopup(context, attrs);
        departmentPopup.setListener(this);
        this.addCustomView(778, 0, 0, departmentPopup);
        departmentPopup.hide();
        departmentPopup.centerInScreen();

        //brands modal popup
        brandPopup = new BrandSelectorPopup(context, attrs);
        brandPopup.setListener(this);
        this.addCustomView(778, 0, 0, brandPopup);
        brandPopup.hide();
        brandPopup.centerInScreen();

        // One filter object is reused for the life of the frame and is cleared in show.
        productsFilter = new ProductsFilter();
    }

    public void setActivity(InventoryRFIDActivity activity){
        this.activity = activity;
    }

    @Override
    public void comboClick(int id, int position) {
        switch (id) {
            case COMBO_DEPARTMENT:
                // The popup opens at once even while data is still loading; the list arrives later
                // through the activity's onDepartmentsLoaded and setDepartments.
                if (!departmentPopup.isLoaded)
                    activity.departmentLoader.loadDepartments();

                departmentPopup.show();
                break;

            case COMBO_BRAND:
                if (!brandPopup.isLoaded)
                    activity.departmentLoader.loadBrands();

                brandPopup.show();
                break;
        }
    }

    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            case BUTTON_CANCEL:
                activity.showInventoryFrame();
                break;

            case BUTTON_OK:
                // The filter is passed even if nothing was picked, holding whatever clear left in
                // it.
                activity.addProductsToInventory(productsFilter);
                activity.showInventoryFrame();
                break;
        }
    }

    public void setDepartments(List<Department> departments){
        departmentPopup.setDatasource(departments);
    }

    public void setBrands(List<Brand> brands){
        brandPopup.setDatasource(brands);
    }

    @Override
    public void show(){
        super.show();
        // Resetting here means a reopened form never carries the previous department or brand into
        // the next add.
        productsFilter.clear();

        setComboBoxValue(COMBO_DEPARTMENT, "");
        setComboBoxValue(COMBO_BRAND, "");

        // Only the department popup has its selection cleared here.
        departmentPopup.clearSelection();
    }

    @Override
    public void onDepartmentSelected(Object sender, Department department, Department subDepartment) {
        // A null department is ignored and leaves the filter as it was. A sub-department sets
        // sectionId and extends the caption, so Food and Dairy show as "Food - Dairy". Without
        // one, sectionId is reset to 0 so an earlier section does not linger.
        if (department != null) {
            productsFilter.departmentId = department.departmentId;
            String caption = department.name;
            if (subDepartment != null) {
                productsFilter.sectionId = subDepartment.departmentId;
                caption += " - " + subDepartment.name;
            } else
                productsFilter.sectionId = 0;

            this.setComboBoxValue(COMBO_DEPARTMENT, caption);
        }
    }

    @Override
    public void onBrandSelected(Object sender, Brand brand, Brand subBrand) {
        // Same rules as for departments: a null brand is ignored, a sub-brand sets lineId and
        // extends the caption, and otherwise lineId is reset to 0.
        if (brand != null) {
            productsFilter.brandId = brand.brandId;
            String caption = brand.name;
            if (subBrand != null) {
                productsFilter.lineId = subBrand.brandId;
                caption += " - " + subBrand.name;
            } else
                productsFilter.lineId = 0;

            this.setComboBoxValue(COMBO_BRAND, caption);
        }
    }

}
