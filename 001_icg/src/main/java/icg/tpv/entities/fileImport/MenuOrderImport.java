/*
 * Describes one menu order group: its id in numeric and external text form, a name, a position, a
 * minimum and maximum selection count, and the inline MenuOrderProduct children. Like its
 * siblings, it stores raw attribute strings and parses them on each getter call. Its child list is
 * created lazily, so getMenuOrderProductList never returns null.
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
public class MenuOrderImport extends XMLSerializable {
	
	@Attribute(name = "MenuOrderId", required=false)
	private String menuOrderId;

	@Attribute(name = "ExternalMenuOrderId", required=false)
	private String externalMenuOrderId;
	
	@Attribute(name = "Name", required=false)
	private String name;
	
	@Attribute(name = "Position", required=false)
	private String position;
	
	@Attribute(name = "MinSelectionCount", required=false)
	private String minSelectionCount;
	
	@Attribute(name = "MaxSelectionCount", required=false)
	private String maxSelectionCount;
	
	@ElementList(required=false, entry ="MenuOrderProduct", inline=true)
	private List<MenuOrderProductImport> menuOrderProductList;
	
	/**
	 * -1 is passed to ParseUtils as the default, as for the other numeric ids in this package.
	 */
	public int getMenuOrderId() {
		return ParseUtils.stringToInt(menuOrderId, -1);
	}



	public void setMenuOrderId(String menuOrderId) {
		this.menuOrderId = menuOrderId;
	}



	public String getExternalMenuOrderId() {
		return externalMenuOrderId == null ? "" : externalMenuOrderId;
	}



	public void setExternalMenuOrderId(String externalMenuOrderId) {
		this.externalMenuOrderId = externalMenuOrderId;
	}



	public String getName() {
		return name == null ? "" : name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public int getPosition() {
		return ParseUtils.stringToInt(position, 0);
	}



	public void setPosition(String position) {
		this.position = position;
	}



	/**
	 * Both counts pass 1 as the default, so an order with neither attribute reads min 1 and max 1;
	 * the two are not checked against each other, so MinSelectionCount="3" with MaxSelectionCount
	 * absent reads as min 3 and max 1.
	 */
	public int getMinSelectionCount() {
		return ParseUtils.stringToInt(minSelectionCount, 1);
	}



	public void setMinSelectionCount(String minSelectionCount) {
		this.minSelectionCount = minSelectionCount;
	}



	public int getMaxSelectionCount() {
		return ParseUtils.stringToInt(maxSelectionCount, 1);
	}



	public void setMaxSelectionCount(String maxSelectionCount) {
		this.maxSelectionCount = maxSelectionCount;
	}



	/**
	 * Same lazy pattern as MenuImport.getMenuOrderList: the first call stores a new empty list,
	 * which later calls and any additions share.
	 */
	public List<MenuOrderProductImport> getMenuOrderProductList(){
		if(menuOrderProductList == null)
			menuOrderProductList = new ArrayList<MenuOrderProductImport>();
		
		return menuOrderProductList;
	}

	/**
	 * Prints this order's fields, then appends each product's toString, whose deeper tab indent
	 * nests it under the order.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("\t\t\t MENU_ORDER");
		sb.append("\n\t--------------------------------- ");
		sb.append("\n\t MenuOrderId: " + getMenuOrderId());
		sb.append("\n\t ExternalMenuOrderId: " + getExternalMenuOrderId());
		sb.append("\n\t Name: " + getName());
		sb.append("\n\t Position: " + getPosition());
		sb.append("\n\t MinSelectionCount: " + getMinSelectionCount());
		sb.append("\n\t MaxSelectionCount: " + getMaxSelectionCount() + "\n");
		
		
		for(MenuOrderProductImport x : getMenuOrderProductList())
			sb.append(x.toString());	
		
		return sb.toString();
	}
}
