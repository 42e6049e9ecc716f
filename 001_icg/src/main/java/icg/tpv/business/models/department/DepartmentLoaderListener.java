package icg.tpv.business.models.department;

public interface DepartmentLoaderListener {
}
