/*
 * The outcome of totalizing a document, as XML: an int result, an optional error message, the last
 * control code and a document type.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TotalizationResult {
	@Element(required = false)
	public DocumentType documentType;
	@Element(required = false)
	public String errorMessage;
	@Element(required = false)
	public String lastControlCode;
	@Element(required = false)
	public int result;

	public TotalizationResult(int result) {
		this.result = result;
	}

	public TotalizationResult(int result, String errorMessage) {
		this.result = result;
		this.errorMessage = errorMessage;
	}

	/**
	 * Leaves result at zero and the other fields null.
	 */
	public TotalizationResult() {
	}
}
