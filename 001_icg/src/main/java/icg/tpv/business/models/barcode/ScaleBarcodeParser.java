/*
 * Turns a scanned scale-label barcode into a ScaleBarcode holding an article reference and a price
 * or weight value, using up to nine numbered configuration slots. The public parseBarcode picks
 * candidate slots from the text length (13 characters: slots 1, 2, 4, 5; 20: slot 3; 12: slots 6
 * to 9) and uses the first slot whose prefix and check digit both match. The private overload then
 * reads that slot's format string: the 'R' run gives the reference, and the 'P' or 'W' run gives
 * the value and its kind. setScaleBarcodeConfiguration must run first, or parseBarcode throws
 * NoBarcodeConfigurationException; every other failure returns a ScaleBarcode with isOk false.
 */
package icg.tpv.business.models.barcode;

import icg.tpv.entities.barcode.ScaleBarcode;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.common.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScaleBarcodeParser {
	
	/**
	 * The slot number decides which barcode length the slot serves and whether its prefix is 2
	 * characters or 1; isPrefixOk, parseData and getBarcodeFormat all look slots up by these
	 * numbers.
	 */
	private ScaleBarcodeConfiguration barcodeConfiguration1;
	private ScaleBarcodeConfiguration barcodeConfiguration2;
	private ScaleBarcodeConfiguration barcodeConfiguration3;
	private ScaleBarcodeConfiguration barcodeConfiguration4;
	private ScaleBarcodeConfiguration barcodeConfiguration5;
	private ScaleBarcodeConfiguration barcodeConfiguration6;
	private ScaleBarcodeConfiguration barcodeConfiguration7;
	private ScaleBarcodeConfiguration barcodeConfiguration8;
	private ScaleBarcodeConfiguration barcodeConfiguration9;
	
	
	/**
	 * Replaces all nine slots at once; a null argument disables that slot, because every lookup
	 * checks for null and then reports no match.
	 */
	public void setScaleBarcodeConfiguration(ScaleBarcodeConfiguration barcodeConfiguration1, ScaleBarcodeConfiguration barcodeConfiguration2, 
			ScaleBarcodeConfiguration barcodeConfiguration3, ScaleBarcodeConfiguration barcodeConfiguration4, ScaleBarcodeConfiguration barcodeConfiguration5, 
			ScaleBarcodeConfiguration barcodeConfiguration6, ScaleBarcodeConfiguration barcodeConfiguration7, ScaleBarcodeConfiguration barcodeConfiguration8, 
			ScaleBarcodeConfiguration barcodeConfiguration9) {
		this.barcodeConfiguration1 = barcodeConfiguration1;
		this.barcodeConfiguration2 = barcodeConfiguration2;
		this.barcodeConfiguration3 = barcodeConfiguration3;
		this.barcodeConfiguration4 = barcodeConfiguration4;
		this.barcodeConfiguration5 = barcodeConfiguration5;
		this.barcodeConfiguration6 = barcodeConfiguration6;
		this.barcodeConfiguration7 = barcodeConfiguration7;
		this.barcodeConfiguration8 = barcodeConfiguration8;
		this.barcodeConfiguration9 = barcodeConfiguration9;
	}
	
	/**
	 * True as soon as any one slot is set.
	 */
	public boolean isConfigured(){
		return this.barcodeConfiguration1 != null || this.barcodeConfiguration2 != null || this.barcodeConfiguration3 != null ||
				this.barcodeConfiguration4 != null || this.barcodeConfiguration5 != null || this.barcodeConfiguration6 != null ||
				this.barcodeConfiguration7 != null || this.barcodeConfiguration8 != null || this.barcodeConfiguration9 != null;
	}
	
	public ScaleBarcode parseBarcode(String barcodeText) throws NoBarcodeConfigurationException{
		
		if(!isConfigured())
			throw new NoBarcodeConfigurationException();
		
		// A null text fails each length test and ends in the last else, so it yields isOk false
		// rather than an exception.
		if(barcodeText != null && barcodeText.length() == 13){ //EAN13 code
			
			// Slots are tried in the fixed order 1, 2, 4, 5, so when two slots share a prefix the
			// lower-numbered one wins.
			if(isPrefixOk(barcodeText, 1) && isControlDigitOk(barcodeText)){
				return parseBarcode(barcodeText, 1, ScaleBarcode.BarcodeType.ean13);
			}else if(isPrefixOk(barcodeText, 2) && isControlDigitOk(barcodeText)){
				return parseBarcode(barcodeText, 2, ScaleBarcode.BarcodeType.ean13);
			}else if(isPrefixOk(barcodeText, 4) && isControlDigitOk(barcodeText)){
				return parseBarcode(barcodeText, 4, ScaleBarcode.BarcodeType.ean13);
			}else if(isPrefixOk(barcodeText, 5) && isControlDigitOk(barcodeText)){
				return parseBarcode(barcodeText, 5, ScaleBarcode.BarcodeType.ean13);
			}else{
				ScaleBarcode barcode = new ScaleBarcode();
				barcode.isOk = false;	
				return barcode;
			}
			
		}else if(barcodeText != null && barcodeText.length() == 20){ //EAN128 Code
			
			if(isPrefixOk(barcodeText, 3) && isControlDigitOk(barcodeText)){
				return parseBarcode(barcodeText, 3, ScaleBarcode.BarcodeType.ean128);
			}else{
				ScaleBarcode barcode = new ScaleBarcode();
				barcode.isOk = false;	
				return barcode;
			}
			
		}else if(barcodeText != null && barcodeText.length() == 12){ //UPCA Code
			
			if(isPrefixOk(barcodeText, 6) && isControlDigitOk(barcodeText)){
				return parseBarcode(barcodeText, 6, ScaleBarcode.BarcodeType.upc);
			}else if(isPrefixOk(barcodeText, 7) && isControlDigitOk(barcodeText)){
				return parseBarcode(barcodeText, 7, ScaleBarcode.BarcodeType.upc);
			}else if(isPrefixOk(barcodeText, 8) && isControlDigitOk(barcodeText)){
				return parseBarcode(barcodeText, 8, ScaleBarcode.BarcodeType.upc);
			}else if(isPrefixOk(barcodeText, 9) && isControlDigitOk(barcodeText)){
				return parseBarcode(barcodeText, 9, ScaleBarcode.BarcodeType.upc);
			}else{
				ScaleBarcode barcode = new ScaleBarcode();
				barcode.isOk = false;	
				return barcode;
			}
			
		}else{
			ScaleBarcode barcode = new ScaleBarcode();
			barcode.isOk = false;	
			return barcode;
		}
		
	}
	
	/**
	 * Any exception while cutting the text is caught here and turned into isOk false, for example
	 * a format run reaching past the end of the barcode, or a value that is not a number.
	 */
	private ScaleBarcode parseBarcode(String barcodeText, int config, ScaleBarcode.BarcodeType barcodeType){
		try{
			String articleRef = parseArticleRef(barcodeText, config);
			BigDecimal data = parseData(barcodeText, config);
			
			ScaleBarcode barcode = new ScaleBarcode();
			barcode.articleRef = articleRef;
			barcode.setData(data);
			barcode.dataType = getDataType(config);
			barcode.barcodeType = barcodeType;
			barcode.isOk = true;	
			
			return barcode;	
		}catch(Exception ex){
			ScaleBarcode barcode = new ScaleBarcode();
			barcode.isOk = false;	
			return barcode;
		}
	}
	
	/**
	 * An empty slot, or a number outside 1 to 9, gives false.
	 */
	private boolean isPrefixOk(String barcodeText, int config){
		if(config == 1 && this.barcodeConfiguration1 != null)
			return isEan13PrefixOk(barcodeText, this.barcodeConfiguration1);
		if(config == 2 && this.barcodeConfiguration2 != null)
			return isEan13PrefixOk(barcodeText, this.barcodeConfiguration2);
		if(config == 4 && this.barcodeConfiguration4 != null)
			return isEan13PrefixOk(barcodeText, this.barcodeConfiguration4);
		if(config == 5 && this.barcodeConfiguration5 != null)
			return isEan13PrefixOk(barcodeText, this.barcodeConfiguration5);
		
		if(config == 3 && this.barcodeConfiguration3 != null)
			return isEan128PrefixOk(barcodeText, this.barcodeConfiguration3);
		
		if(config == 6 && this.barcodeConfiguration6 != null)
			return isUPCPrefixOk(barcodeText, this.barcodeConfiguration6);
		if(config == 7 && this.barcodeConfiguration7 != null)
			return isUPCPrefixOk(barcodeText, this.barcodeConfiguration7);
		if(config == 8 && this.barcodeConfiguration8 != null)
			return isUPCPrefixOk(barcodeText, this.barcodeConfiguration8);
		if(config == 9 && this.barcodeConfiguration9 != null)
			return isUPCPrefixOk(barcodeText, this.barcodeConfiguration9);

		
		return false;
	}
	
	private boolean isEan13PrefixOk(String barcodeText, ScaleBarcodeConfiguration barcodeConfiguration){
		
		// If prefixCode is smaller than the format length, "2" is put in front of it: prefixCode 5
		// with an 11-character format gives "25". Otherwise prefixCode is used as is, so 21 with
		// that format gives "21". Either way the result is compared with the first two characters.
		String prefix = barcodeConfiguration.prefixCode < barcodeConfiguration.barcodeFormat.length() ? "2" + barcodeConfiguration.prefixCode : String.valueOf(barcodeConfiguration.prefixCode);
		if(prefix.equals(barcodeText.substring(0, 2)))
			return true;
		
		return false;
	}
	
	private boolean isEan128PrefixOk(String barcodeText, ScaleBarcodeConfiguration barcodeConfiguration){
		
		// A one-digit prefixCode is padded with "0": prefixCode 1 becomes "01".
		String prefix = barcodeConfiguration.prefixCode < 10 ? "0" + barcodeConfiguration.prefixCode : String.valueOf(barcodeConfiguration.prefixCode);
		if(prefix.equals(barcodeText.substring(0, 2)))
			return true;
		
		return false;
	}
	
	private boolean isUPCPrefixOk(String barcodeText, ScaleBarcodeConfiguration barcodeConfiguration){
		
		// UPC slots compare a single leading character, so prefixCode 2 matches text starting with
		// "2".
		String prefix = String.valueOf(barcodeConfiguration.prefixCode);
		if(prefix.equals(barcodeText.substring(0, 1)))
			return true;
		
		return false;
	}
	
	private boolean isControlDigitOk(String barcodeText){
		
		int controlDigit;
		try{
			// The last character is the check digit; if it is not a digit, the code is rejected
			// before any sums are done.
			controlDigit = Integer.parseInt(barcodeText.substring(barcodeText.length() - 1));
		}catch(NumberFormatException ex){
			return false;
		}
		
		// barcodeToIntList drops non-digit characters, so positions are counted over digits only.
		List<Integer> numericData = barcodeToIntList(barcodeText.substring(0, barcodeText.length() - 1));
		
		// The weighted sum is computed only when ScaleBarcode.isScaleBarcode accepts the digits;
		// otherwise the code is rejected.
		if(ScaleBarcode.isScaleBarcode(numericData)){
			
			// After reversing, position 1 is the digit next to the check digit and carries weight
			// 3 whatever the total length. That lets one loop serve codes of 12, 13 and 20
			// characters.
			Collections.reverse(numericData);
			int oddSum = 0;
			int evenSum = 0;
			int i = 1;
			
			for(int num : numericData){
				
				if(i % 2 == 0){
					evenSum += num;
				}else{
					oddSum += num;
				}
				
				i++;
			}

			// Example: for the digits 400638133393, the odd-position sum is 23 and the
			// even-position sum is 20, so 23*3+20 = 89, and 10-9 gives check digit 1. The outer
			// modulo turns a result of 10 into 0.
			int controlValue = ((10 - (((oddSum * 3) + (evenSum) ) % 10)) % 10);

			if(controlValue == controlDigit)
				return true;
			else
				return false;
			
		}else{
			return false;
		}
	}
	
	/**
	 * Non-digit characters are skipped silently, so the list can be shorter than the text.
	 */
	private List<Integer> barcodeToIntList(String barcodeText){
		List<Integer> numericData = new ArrayList<Integer>();
		
		for(char character : barcodeText.toCharArray()){
			try{
				numericData.add(Integer.parseInt(String.valueOf(character)));
			}catch(NumberFormatException ex){
			}
		}
		
		return numericData;
	}
	
	
	
	private String parseArticleRef(String barcodeText, int barcodeConfigId){
		
		String barcodeFormat = getBarcodeFormat(barcodeConfigId);
		// Slots 6 to 9 have a one-character prefix; all other slots skip two characters.
		int prefixLength = barcodeConfigId >= 6 && barcodeConfigId <= 9 ? 1 : 2;
		
		if(barcodeFormat != null){
			
			// A format index is shifted by the prefix length when mapped onto the text. An 'R' run
			// of length 5 at format index 0 therefore reads text characters 2 to 6 of a
			// 13-character code. The reference is taken as one contiguous run starting at the
			// first 'R'.
			int startIndex = barcodeFormat.indexOf('R');
			startIndex = startIndex != -1 ? startIndex + prefixLength : 0;
			
			int refLength = StringUtils.countCharOccurrences(barcodeFormat, 'R');
			
			// A format with no 'R' gives an empty reference.
			if(startIndex != 0)
				return barcodeText.substring(startIndex, startIndex + refLength);
		}
		
		return "";
	}
	
	private BigDecimal parseData(String barcodeText, int barcodeConfigId){
		
		// betweenLength plays the same role as prefixLength in parseArticleRef: 2 for
		// two-character prefixes, changed to 1 below for slots 6 to 9.
		int betweenLength = 2;
		int decimalDigits = 0;
		
		String barcodeFormat = getBarcodeFormat(barcodeConfigId);
		
		if(barcodeConfigId == 1 && this.barcodeConfiguration1 != null){
			decimalDigits = this.barcodeConfiguration1.decimalDigits;
		}else if(barcodeConfigId == 2 && this.barcodeConfiguration2 != null){
			decimalDigits = this.barcodeConfiguration2.decimalDigits;
		}else if(barcodeConfigId == 3 && this.barcodeConfiguration3 != null){
			decimalDigits = this.barcodeConfiguration3.decimalDigits;
		}else if(barcodeConfigId == 4 && this.barcodeConfiguration4 != null){
			decimalDigits = this.barcodeConfiguration4.decimalDigits;
		}else if(barcodeConfigId == 5 && this.barcodeConfiguration5 != null){
			decimalDigits = this.barcodeConfiguration5.decimalDigits;
		}else if(barcodeConfigId == 6 && this.barcodeConfiguration6 != null){
			decimalDigits = this.barcodeConfiguration6.decimalDigits;
			betweenLength = 1;
		}else if(barcodeConfigId == 7 && this.barcodeConfiguration7 != null){
			decimalDigits = this.barcodeConfiguration7.decimalDigits;
			betweenLength = 1;
		}else if(barcodeConfigId == 8 && this.barcodeConfiguration8 != null){
			decimalDigits = this.barcodeConfiguration8.decimalDigits;
			betweenLength = 1;
		}else if(barcodeConfigId == 9 && this.barcodeConfiguration9 != null){
			decimalDigits = this.barcodeConfiguration9.decimalDigits;
			betweenLength = 1;
		}
		
		
		if(barcodeFormat != null){
			
			// Taking the maximum of both indexes and of both counts picks whichever letter is
			// present, since a missing letter gives -1 and 0. When both are missing, startIndex
			// becomes 0 and zero is returned.
			int startIndex = Math.max(barcodeFormat.indexOf('P'), barcodeFormat.indexOf('W'));
			startIndex = startIndex != -1 ? startIndex + betweenLength : 0;
			
			int refLength = Math.max(StringUtils.countCharOccurrences(barcodeFormat, 'P'), StringUtils.countCharOccurrences(barcodeFormat, 'W'));
			
			if(startIndex != 0){
				String barcodeData = barcodeText.substring(startIndex, startIndex + refLength);
				// A decimal point is inserted decimalDigits places from the end: "01250" with
				// decimalDigits 3 becomes "01.250", read as 1.250. With decimalDigits 0 the text
				// becomes "01250.", which BigDecimal reads as 1250. A decimalDigits larger than
				// the run makes substring throw, and the caller turns that into isOk false.
				barcodeData = barcodeData.substring(0, barcodeData.length() - decimalDigits) + "." + barcodeData.substring(barcodeData.length() - decimalDigits);
				
				BigDecimal total = new BigDecimal(barcodeData);
				total.setScale(decimalDigits, RoundingMode.UNNECESSARY);
				return total;
			}
		}
		
		// Reached when there is no format for the slot, or the format has neither 'P' nor 'W'.
		return BigDecimal.ZERO;
	}
	
	private int getDataType(int barcodeConfigId){
		
		String barcodeFormat = getBarcodeFormat(barcodeConfigId);
		
		if(barcodeFormat != null){
			// 100: price, 101: weight
			if(barcodeFormat.contains(String.valueOf('P')))
				return 100;
			// 'P' is checked first, so a format holding both letters is reported as price.
			if(barcodeFormat.contains(String.valueOf('W')))
				return 101;
		}
		
		// 0 means the slot has no format, or its format has neither letter.
		return 0;
	}
	
	/**
	 * Returns null for an empty slot or a number outside 1 to 9; the callers then extract an empty
	 * reference, a zero value and data type 0.
	 */
	private String getBarcodeFormat(int config){
		
		if(config == 1 && this.barcodeConfiguration1 != null)
			return this.barcodeConfiguration1.barcodeFormat;
		if(config == 2 && this.barcodeConfiguration2 != null)
			return this.barcodeConfiguration2.barcodeFormat;
		if(config == 3 && this.barcodeConfiguration3 != null)
			return this.barcodeConfiguration3.barcodeFormat;
		if(config == 4 && this.barcodeConfiguration4 != null)
			return this.barcodeConfiguration4.barcodeFormat;
		if(config == 5 && this.barcodeConfiguration5 != null)
			return this.barcodeConfiguration5.barcodeFormat;
		
		if(config == 6 && this.barcodeConfiguration6 != null)
			return this.barcodeConfiguration6.barcodeFormat;
		if(config == 7 && this.barcodeConfiguration7 != null)
			return this.barcodeConfiguration7.barcodeFormat;
		if(config == 8 && this.barcodeConfiguration8 != null)
			return this.barcodeConfiguration8.barcodeFormat;
		if(config == 9 && this.barcodeConfiguration9 != null)
			return this.barcodeConfiguration9.barcodeFormat;

		return null;
	}
	
}
