/*
 * Carries a list of ExternalStock records through Simple XML together with keyField, an integer
 * that selects one of the two key-field constants for the whole list; unknown elements are ignored
 * because strict is false.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalStockList extends XMLSerializable{

	public static final int KEY_FIELD_BAR_CODE = 1;
	public static final int KEY_FIELD_REFERENCE = 2;
	
	@Element(required=false)
	private int keyField;

	@ElementList(required=false)
	private List<ExternalStock> list;
	
	/**
	 * Sets keyField to the bar-code constant so a document with no keyField element keeps 1 after
	 * deserialization; the list stays null until it is set.
	 */
	public ExternalStockList(){
		this.keyField = KEY_FIELD_BAR_CODE;
	}
	
	public ExternalStockList(List<ExternalStock> list){
		this.list = list;
		this.keyField = KEY_FIELD_BAR_CODE;
	}

	public int getKeyField() {
		return keyField;
	}

	public void setKeyField(int keyField) {
		this.keyField = keyField;
	}

	/**
	 * Unlike the fileImport list holders, this returns null when no list was read or set.
	 */
	public List<ExternalStock> getList() {
		return list;
	}

	public void setList(List<ExternalStock> list) {
		this.list = list;
	}
}
