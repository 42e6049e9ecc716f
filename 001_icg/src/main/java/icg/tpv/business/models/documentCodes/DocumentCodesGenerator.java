package icg.tpv.business.models.documentCodes;

import icg.tpv.business.models.barcode.EAN13Parser;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.Date;

public class DocumentCodesGenerator{

	public static final String QR_SEPARATOR=":";
	public static final String HIOSCALE_QR_PREFIX="HIOSCALEQR";
	public static final String QUEUED_ORDER_QR_PREFIX="QUEUEDORDERQR";
	public static final String QR_LINES_SEPARATOR="/";

	//QR Format: :HIOSCALEQR:<date (dd/MM/yyyy)>:<time (HH/mm)>:<line data> where
	//<line data>: <product id>/<product size id>/<price>/<units> separated by :
	//ex: <line 1>:<line 2>
	//sample :HIOSCALEQR:20/12/2019:19/55:121/0/23.46/4.00:343/1/16.50/5
	public static String generateQRWithDocumentLinesInfo(Document document){
		Date dateTime=DateUtils.getCombinedDateTime(document.getHeader().getDate(), document.getHeader().getTime());
		StringBuilder qrText=new StringBuilder();
		DocumentLines lines=document.getLines();
		DocumentLine line;
		
		qrText.append(QR_SEPARATOR+HIOSCALE_QR_PREFIX);
		qrText.append(QR_SEPARATOR+DateUtils.getDateAsString(dateTime, "dd/MM/yyyy"));
		qrText.append(QR_SEPARATOR+DateUtils.getTimeAsString(dateTime, "HH/mm"));
		
		for(int i=0;i<lines.size();i++){
			line=lines.get(i);
			qrText.append(QR_SEPARATOR);
			qrText.append(line.productId);
			qrText.append(QR_LINES_SEPARATOR+line.productSizeId);	
			qrText.append(QR_LINES_SEPARATOR+line.getPrice());
			qrText.append(QR_LINES_SEPARATOR+line.getUnits());
		}
		
		return qrText.toString();
	}

	public static String generateEAN13Barcode(IConfiguration configuration, Document document){
		StringBuilder barcodeValue=new StringBuilder();
		
		String prefix=ReceiptDesignParser.getHioScalePrintBarCodePrefix(configuration.getReceiptProperties());
		barcodeValue.append(prefix);
		
		BigDecimal hundred=new BigDecimal("100");
		BigDecimal amount=document.getHeader().getNetAmount().multiply(hundred);
		String formattedAmount=String.format("%05d", amount.abs().intValue()); //at least 5 digits, padded with zeros on the left
		
		if (formattedAmount.length()>5) return ""; //the amount does not fit in the 5 digits: no barcode rather than a wrong amount
		
		barcodeValue.append(formattedAmount);
		
		if (barcodeValue.toString().length()==12) //with 12 digits, add the control digit
			barcodeValue.append(EAN13Parser.generateEAN13ControlDigit(barcodeValue.toString()));
		
		
		
		return barcodeValue.toString();
	}

}
