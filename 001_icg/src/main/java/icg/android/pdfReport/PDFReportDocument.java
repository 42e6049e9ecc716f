package icg.android.pdfReport;

/** A PDF report as the ERP central server renders it: its bytes and its page count (-1 when not known). */
public class PDFReportDocument {

	public int pageCount;
	public byte[] data;
}
