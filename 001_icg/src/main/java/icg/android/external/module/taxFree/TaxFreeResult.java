package icg.android.external.module.taxFree;

import icg.tpv.entities.externalApi.DocumentResultLine;

import java.util.List;

/** The tax-free module's reply to a sale: form number, its data and receipt, and the lines it returns. */
public class TaxFreeResult {
	public String taxFreeNumber;
	public List<DocumentResultLine> lines;
	public List<DocumentResultLine> newLines;
	private String taxFreeData;
	private String taxFreeReceipt;

	public String getTaxFreeData() { return taxFreeData; }
	public void setTaxFreeData(String taxFreeData) { this.taxFreeData = taxFreeData; }
	public String getTaxFreeReceipt() { return taxFreeReceipt; }
	public void setTaxFreeReceipt(String taxFreeReceipt) { this.taxFreeReceipt = taxFreeReceipt; }
}
