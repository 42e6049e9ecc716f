/*
 * Root of a customer import document: Customer elements sit directly under the root with no
 * wrapper because the list is inline, and each becomes a CustomerImport.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CustomerImportFile extends XMLSerializable{

	@ElementList(name="Customers", entry ="Customer", required=false, inline=true)
	private List<CustomerImport> list;
	
	public CustomerImportFile(){}
	
	public CustomerImportFile(List<CustomerImport> list) {
		this.list = list;
	}

	/**
	 * On first call with no list read, creates and stores an empty list, so callers can iterate or
	 * add without a null check and later calls return that same list.
	 */
	public List<CustomerImport> getList() {
		if(list == null)
			this.list = new ArrayList<CustomerImport>();
		
		return list;
	}

	public void setList(List<CustomerImport> list) {
		this.list = list;
	}
	
	/**
	 * Reads the field directly instead of calling getList, so printing never creates a list; a
	 * null list prints [EMPTY], while an empty list prints an empty string.
	 */
	@Override
	public String toString(){
		if(list != null){
			StringBuilder sb = new StringBuilder();
			for(CustomerImport x : list)
				sb.append(x.toString());
			
			return sb.toString();
		}
		else
			return "[EMPTY]";
	}
}
