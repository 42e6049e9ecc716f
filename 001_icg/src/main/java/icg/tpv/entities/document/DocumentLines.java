package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLines extends ArrayList<DocumentLine> {
	@Element(required = false)
	private boolean empty;
	public boolean isEmpty() { return empty; }
	@Element(required = false)
	private boolean anyLineSelected;
	public boolean isAnyLineSelected() { return anyLineSelected; }
	@ElementList(required = false)
	private List<Integer> consumptionLineNumbers = new ArrayList<>();
	public List<Integer> getConsumptionLineNumbers() { return consumptionLineNumbers; }
	@ElementList(required = false)
	private List<DocumentLine> deletedLines = new ArrayList<>();
	public List<DocumentLine> getDeletedLines() { return deletedLines; }
	@Element(required = false)
	private int linesCount;
	public int getLinesCount() { return linesCount; }
	@Element(required = false)
	private int maxLineNumber;
	public int getMaxLineNumber() { return maxLineNumber; }
	@Element(required = false)
	private DocumentLine selectedLine;
	public DocumentLine getSelectedLine() { return selectedLine; }
	@ElementList(required = false)
	private List<DocumentLine> selectedLines = new ArrayList<>();
	public List<DocumentLine> getSelectedLines() { return selectedLines; }
	@Element(required = false)
	private int selectedLinesCount;
	public int getSelectedLinesCount() { return selectedLinesCount; }
	@Element(required = false)
	private int totalUnits;
	public int getTotalUnits() { return totalUnits; }
}
