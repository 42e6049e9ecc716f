/*
 * Checks QR prefixes and whether a QR's sale time is recent enough. Prefix checks compare against
 * the generator's separator and prefix constants, while the date check passes the parsed date and
 * time to DateUtils and compares the elapsed hours with 15.
 */
package icg.tpv.business.models.documentCodes;

import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

public class DocumentCodesValidator{
	private static final int MAX_ELAPSED_HOURS=15; //max hours between the sale and the QR reading

	public static boolean isHioScaleQR(String qr){
		return qr.startsWith(DocumentCodesGenerator.QR_SEPARATOR+DocumentCodesGenerator.HIOSCALE_QR_PREFIX);
		
	}
	
	public static boolean isQueuedOrderQR(String qr){
		//'>' is accepted as separator too
		qr=qr.replaceAll(">", DocumentCodesGenerator.QR_SEPARATOR);
		
		return qr.startsWith(DocumentCodesGenerator.QR_SEPARATOR+DocumentCodesGenerator.QUEUED_ORDER_QR_PREFIX);
		
	}
	
	public static boolean isValidQRDate(String date,String time){
		String[]dateData= date.split("/");
		String[]timeData= time.split("/");
		// Date is read as day/month/year and time as hour/minute; a missing or non-numeric part
		// throws.
		int year=Integer.parseInt(dateData[2]);
		int month=Integer.parseInt(dateData[1]);
		int day=Integer.parseInt(dateData[0]);
		int hour=Integer.parseInt(timeData[0]);
		int minute=Integer.parseInt(timeData[1]);
		Date currentDate=DateUtils.getCurrentDateTime();
		Date saleDate=DateUtils.getTime(year, month, day, hour, minute);
		String timeBetweenDates= DateUtils.getTimeBetweenDates(saleDate,currentDate);
		// Only the text before the first ':' is read as the hour count, so 14 elapsed hours passes
		// and 15 fails.
		String[] splitTime= timeBetweenDates.split(":");
		int difhours=Integer.parseInt(splitTime[0]);
		
		boolean valid=false;
		
		if (difhours<MAX_ELAPSED_HOURS)
			valid=true;
		
		return valid;
	}	
}
