/*
 * The headers are mapped to XML as a list of name and type pairs. Rows are held as untyped values,
 * one inner list per row. The two are kept in separate lists, so a row's cells line up with the
 * headers only by position.
 */
package icg.tpv.entities.posSqlExecution;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** Result of a query run on the POS for the central server: column headers and row values. */
@Root(strict = false)
public class ResultPosSqlExecution extends XMLSerializable {

	@Root(strict = false)
	public static class Header {
		@Element(required = false)
		public String name = "";
		@Element(required = false)
		public String type = "";

		/**
		 * No-argument constructor for Simple XML to create instances while reading; both fields
		 * stay empty strings.
		 */
		public Header() {
		}

		public Header(String name, String type) {
			this.name = name;
			this.type = type;
		}
	}

	@ElementList(required = false)
	private List<Header> headers = new ArrayList<>();
	/**
	 * Has no annotation, so Simple XML neither writes nor reads the rows; of the two lists, only
	 * headers is carried in XML.
	 */
	private List<List<Object>> rows = new ArrayList<>();

	public List<Header> getHeaders() {
		return headers;
	}

	public List<List<Object>> getRows() {
		return rows;
	}
}
