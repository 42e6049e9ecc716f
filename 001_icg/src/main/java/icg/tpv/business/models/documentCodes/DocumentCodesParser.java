/*
 * Turns scanned QR text back into data: a HioScale QR into per-line product info and a
 * queued-order QR into a UUID. Both check the prefix with DocumentCodesValidator first and return
 * null when it doesn't match, so callers must tell null apart from an empty list.
 */
package icg.tpv.business.models.documentCodes;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DocumentCodesParser{
	
	//QR Format: :HIOSCALEQR:<date (dd/MM/yyyy)>:<time (HH/mm)>:<line data> where
	//<line data>: <product id>/<product size id>/<price>/<units> separated by :
	//ex: <line 1>:<line 2>
	//qr: :HIOSCALEQR:20/12/2019:22/33:121/0/23.46/4.00:343/1/16.50/5
	public static List<DocumentCodeLineInfo> getDocumentLinesInfoFromHioScaleQR(String qr) throws Exception{
		// Stays null for non-HioScale text; a valid QR with no line parts yields an empty list.
		List<DocumentCodeLineInfo> linesInfo=null;
		
		if (DocumentCodesValidator.isHioScaleQR(qr)){
			
			linesInfo=new ArrayList<DocumentCodeLineInfo>();
			String[] qrParts = qr.split(DocumentCodesGenerator.QR_SEPARATOR);
			// For ":HIOSCALEQR:20/12/2019:22/33:121/0/23.46/4.00" the parts are "", "HIOSCALEQR",
			// "20/12/2019", "22/33", "121/0/23.46/4.00", so date and time sit at indexes 2 and 3.
			if (DocumentCodesValidator.isValidQRDate(qrParts[2],qrParts[3])){
				
			
				for (int i=4;i<qrParts.length;i++) { //skip qr token prefix, and date(s) info
					String linePart=qrParts[i];
					String lineData[]=linePart.split(DocumentCodesGenerator.QR_LINES_SEPARATOR);
					
					// A line part with fewer than four fields or non-numeric values throws, ending
					// the whole parse.
					int productId=Integer.parseInt(lineData[0]);
					int productSizeId=Integer.parseInt(lineData[1]);
					BigDecimal price= new BigDecimal(lineData[2]);
					BigDecimal units=new BigDecimal(lineData[3]);		
									
					DocumentCodeLineInfo lineInfo=new DocumentCodeLineInfo(productId, productSizeId, price, units);
					linesInfo.add(lineInfo);
				}
			}
			else
				throw new Exception(MsgCloud.getMessage("DateNotCorrectForQR"));
		}
		
		
		
		return linesInfo;
	}
	
	public static UUID getUUIDFromQueueOrderQR(String qr){
		UUID uuid=null;

		if (DocumentCodesValidator.isQueuedOrderQR(qr)){
			//'>' is accepted as separator too
			String[] qrParts = qr.replaceAll(">", DocumentCodesGenerator.QR_SEPARATOR).split(DocumentCodesGenerator.QR_SEPARATOR);
			// After '>' is replaced, ">QUEUEDORDERQR>id" splits into "", the prefix and the id;
			// text that is not a UUID makes fromString throw.
			uuid=UUID.fromString(qrParts[2]);
		}
		
		return uuid;
	}

}
