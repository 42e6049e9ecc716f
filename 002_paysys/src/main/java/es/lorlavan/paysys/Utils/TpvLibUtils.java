/*
 * Static helpers for the offline payment decision: counting stored offline operations, checking
 * count and amount limits, and mapping a parsed XML card response to an authorization code, plus
 * number formatting and regex checks of request strings. The count from readFile feeds
 * canAuthorizeOffline, and isOperationAuthorizedOffline takes an earlier result as authorizedBool
 * and only refines it when that value is 0.
 */
package es.lorlavan.paysys.Utils;

import es.lorlavan.paysys.Operative.Managers.RedCLSInitPinPadResponse;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class TpvLibUtils {
	public static final int DENEGADA_9F27 = -10;
	public static final String PATTERN_IPV4 = "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";
	public static final String PATTERN_FECHAVENTA = "[0-9-:. ]+";
	public static final String PATTERN_JSESSIONID = "jsessionid=[0-9A-Za-z:\\-_]*";
	public static final String PATTERN_DEVICE   = "UsbDevice\\[mName=(\\S)*,mVendorID=(\\S)*,mProductID=(\\S)*,mClass=(\\S)*,mSubclass=(\\S)*,mProtocol=(\\S)*,mManufacturerName=(\\S)*,mProductName=(\\S)*,mVersion=(\\S)*,mSerialNumber=(\\S)*,mConfigurations=\\[([^\\t\\x0B\\f\\r\\]])*]{1}";
	private static TpvLibUtils instance;
	private TpvLibUtils(){
		super();
	}
	
	/**
	 * Método singleton
	 */
	public static TpvLibUtils getInstance(){
		if(instance == null){
			instance = new TpvLibUtils();
		}
		
		return instance;
	}
	
	/**
	 * Returns -4 when the stored offline count reaches or exceeds the limit, -3 when the amount exceeds the
	 * amount limit, otherwise 0. The count is checked first.
	 */
	public static int canAuthorizeOffline(double importe, RedCLSInitPinPadResponse iniPinPadResp, File offlineFile) {
		// Each '|' in the file counts as one stored operation and an unreadable file counts as 0,
		// so with a limit of 5 a file holding 5 pipes gives -4.
		int numeroOpOffline = readFile(offlineFile);
		Log.e("NumEntries", numeroOpOffline + " - de  " + iniPinPadResp.getLimOpOff());
		if(numeroOpOffline >= iniPinPadResp.getLimOpOff()) {
			return -4;
		}
		if(importe > iniPinPadResp.getLimImpOff()) {
			return -3;
		}

		return 0;
	}

	public static int isOperationAuthorizedOffline(String response, RedCLSInitPinPadResponse iniPinPadResp, int authorizedBool) {
		int modalidadAutorizada = authorizedBool;

		// Returns 0 allowed, -1 when the 5F2A or 9F1A value does not match, -5 band not allowed
		// offline, -6 contactless, -7 expired card, -8 for id 0200 and -9 for any other id; a
		// missing id throws NullPointerException.
		if(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(response, "id")).equalsIgnoreCase("0100")) {
			 // chip y PIN (0100)
			String peta = RedCLSXmlParser.parserCampoRespuesta(response, "peta");
			boolean is9F1A =  false;
			boolean is5F2A =  false;
			String contactlessData = RedCLSXmlParser.parserCampoRespuesta(response, "contactless");
			boolean isContactless =  false;

			if(contactlessData != null && contactlessData.equalsIgnoreCase("1")) {
				isContactless = true;
			}
		    if(peta != null){
				int search;
		    	search = peta.indexOf("5F2A");
		    	// The value starts 6 characters after the tag (4 for the tag, 2 for the length)
		    	// and 4 are read, so 10 must remain: in "5F2A020978" the compared value is "0978".
		    	if(search >= 0 && search + 10 <= peta.length()){
		    		search += 6;
				    is5F2A = peta.substring(search, search + 4).equalsIgnoreCase("0978");
			    }

			    search =  peta.indexOf("9F1A");
			    if(search >= 0 && search + 10 <= peta.length()){
			    		search += 6;
						is9F1A = peta.substring(search, search + 4).equalsIgnoreCase("0724");
			    }
		    }

		    // A nonzero authorizedBool is returned unchanged for ids 0100 and 0010.
		    if(authorizedBool == 0) {
				if(isContactless) {
					modalidadAutorizada = -6;
				}else {
					if(is5F2A && is9F1A) {
						modalidadAutorizada =  0;
					}else {
						modalidadAutorizada =  -1; // denegada  petición inconsistente
					}
				}
		    }
		}else if(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(response, "id")).equalsIgnoreCase("0010")) {
			String tarjetaCaducada = RedCLSXmlParser.parserCampoRespuesta(response, "tarjetacaducada");
			String contactless = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(response, "contactless"));

			assert tarjetaCaducada != null;
			if(authorizedBool == 0) {
				if(!iniPinPadResp.canOperateOfflineWithBand()) {
					modalidadAutorizada = -5;
				}else {
					if(tarjetaCaducada.equalsIgnoreCase("1")) {
						modalidadAutorizada = -7;
					}else {
						if(!contactless.equalsIgnoreCase("0")) {
							modalidadAutorizada = -6;
						}else {
							modalidadAutorizada = 0;
						}
					}
				}
			}
		}else if(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(response, "id")).equalsIgnoreCase("0200")) {
			modalidadAutorizada = -8;
		}else {
			modalidadAutorizada = -9;
		}

		return modalidadAutorizada;

	}

	public static int readFile(File msgEntity){

		int numRows = 0;

		// A missing file makes the FileInputStream constructor throw, so the catch returns 0;
		// lines are rejoined with newlines, which leave the pipe count unchanged.
		try(FileInputStream fin = new FileInputStream(msgEntity);
			DataInputStream in = new DataInputStream(fin);
			BufferedReader br = new BufferedReader(new InputStreamReader(in))
		) {
			StringBuilder input = new StringBuilder();

			String strLine;
			if(msgEntity.exists()){
				while (null != (strLine = br.readLine())) {
					input.append("\n").append(strLine);
				}
				numRows = StringUtils.countMatches(input.toString(), "|");
			}
		} catch (Exception e){
			Log.w("Exception reading off file", "Cannot read offline file");
			numRows = 0;
		}

		return numRows;

	}

	public static String  roundDoubleTwoDecimals(double importe){
		// DecimalFormat follows the default locale and drops trailing zeros, and the replace turns
		// a decimal comma into a dot: 3.456 gives "3.46", 10.0 gives "10".
		return String.valueOf(new DecimalFormat("#.##").format(importe)).replace(",", ".");
	}

	public static void validate(String requestString, String regex) throws IOException{
		// matches requires the whole string to fit the pattern, not just part of it.
		if(!requestString.matches(regex)){
			throw new IOException("- - - FORGING ATTEMPT IN MSG - - -");
		}
	}
}
