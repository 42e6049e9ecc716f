package icg.tpv.entities.documentDesign;

/**
 * One part of a document layout, in the order it is shown.
 */
public class DocumentDesignPart {
	public DocumentDesignPartType type;
	public int value;
	public String text;
}
