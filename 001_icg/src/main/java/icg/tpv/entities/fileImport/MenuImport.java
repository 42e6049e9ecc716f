/*
 * Represents a menu product with its menu orders: the product ids and the name are attributes, and
 * each inline MenuOrder child element becomes a MenuOrderImport, which in turn holds
 * MenuOrderProductImport entries, giving a three-level tree. Getters convert the attribute text on
 * read and replace nulls with defaults.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MenuImport extends XMLSerializable {
	
	@Attribute(name = "ProductId", required=false)
	private String productId;

	@Attribute(name = "ExternalProductId", required=false)
	private String externalProductId;
	
	@Attribute(name = "Name", required=false)
	private String name;
	
	/**
	 * Inline, so MenuOrder elements appear directly inside the menu element; with none present the
	 * field stays null until getMenuOrderList fills it.
	 */
	@ElementList(required=false, entry ="MenuOrder", inline=true)
	private List<MenuOrderImport> menuOrderList;
	
	public int getProductId() {
		return ParseUtils.stringToInt(productId, -1);
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getExternalProductId() {
		return externalProductId == null ? "" : externalProductId;
	}


	public void setExternalProductId(String externalProductId) {
		this.externalProductId = externalProductId;
	}


	public String getName() {
		return name == null ? "" : name;
	}


	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Lazily stores an empty list, so the result is never null and items added to it stay with
	 * this menu; there is no setter, so this is the only way to add orders in code.
	 */
	public List<MenuOrderImport> getMenuOrderList(){
		if(menuOrderList == null)
			menuOrderList = new ArrayList<MenuOrderImport>();
		
		return menuOrderList;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("\t\t MENU ");
		sb.append("\n--------------------------------- ");
		sb.append("\n ProductId: " + getProductId());
		sb.append("\n ExternalProductId: " + getExternalProductId());
		sb.append("\n Name: " + getName() + "\n");
		
		// Goes through the getter, so printing a menu with no orders leaves an empty list stored
		// on the object.
		for(MenuOrderImport x : getMenuOrderList())
			sb.append(x.toString());
		
		return sb.toString();
	}	
}
