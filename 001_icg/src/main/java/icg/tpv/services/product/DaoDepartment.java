/*
 * Builds the department tree from one joined query, giving each department its subdepartments as a
 * list of sections. Rows come back as flat Section holders and are grouped into Department objects
 * in a single pass, which depends on the query ordering rows by department id.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.product.Department;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DaoDepartment extends DaoBase
{
	 @Inject   
	 public DaoDepartment(ITransactionManager transactionManager) 
	 {
		 super(transactionManager);
	 }
	 
	 public List<Department> getDepartments() throws ConnectionException
	 {
		 List<Department> departments = new ArrayList<Department>();
		 // The left join keeps a department with no subdepartment as one row whose subdepartment
		 // columns are null.
		 List<Section> sectionsWithDepartment = getConnection()
        	.query(" SELECT D.DepartmentId, D.Name AS DepartmentName, S.SubDepartmentId, S.Name AS SectionName "
        		+ " FROM Department D "
        		+ " LEFT JOIN SubDepartment S ON (D.DepartmentId = S.DepartmentId)"
        		+ " ORDER BY D.DepartmentId, S.SubDepartmentId", new RecordMapper<Section>()
        	{
        		public Section map(ResultSet resultSet) throws SQLException 
        		{
        			Section section = new Section();
        			
        			section.departmentId = resultSet.getInt("DepartmentId");
        			section.departmentName = resultSet.getString("DepartmentName");
        			section.sectionId = resultSet.getInt("SubDepartmentId");
        			section.sectionName = resultSet.getString("SectionName");
        			
        			return section;
        		}
        	})
        	.go();
		 
		 
		 Department department = null;
		 for(Section section : sectionsWithDepartment)
		 {
			 // A new Department starts whenever the id differs from the previous row's, e.g. rows
			 // for department 1 with sections 10 and 11, then department 2, give two departments;
			 // unordered rows would split one department into several.
			 if(department == null 
				|| department.departmentId != section.departmentId)
			 {
				 department = new Department();
				 department.departmentId = section.departmentId;
				 department.name = section.departmentName;
				 departments.add(department);
		     }
			 
			 // getInt returns 0 for the null subdepartment id from the left join, so 0 means no
			 // section and the department keeps an empty list.
			 if(section.sectionId != 0)
			 {
				 // Subdepartments are stored as Department objects whose departmentId holds the
				 // subdepartment id.
				 Department subdepartment = new Department();
				 subdepartment.departmentId = section.sectionId;
				 subdepartment.name = section.sectionName;
					 
				 department.getSections().add(subdepartment);
			 }
		 }
		 	 
		 return departments;
	 }
	 
	 /**
	  * Holds one flat row of the join before grouping.
	  */
	 private static class Section
	 {
		 public int departmentId;
		 public String departmentName;
		 public int sectionId;
		 public String sectionName;
	 }

}
