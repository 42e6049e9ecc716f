/*
 * Receives the departments, the brands converted from the server's product brands, and any load
 * error.
 */
package icg.tpv.business.models.department;

import java.util.List;

import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.Department;

public interface DepartmentLoaderListener {
    void onDepartmentsLoaded(List<Department> departments);
    void onBrandsLoaded(List<Brand> brands);
    void onException(Exception ex);
}
