/*
 * Turns text into a barcode image as a flat array of ARGB pixels using ZXing writers.
 * encodeBarcode picks the writer field for the requested format, maps that format to ZXing's own
 * enum, encodes with the margin hint set in the constructor, and flattens the bit matrix row by
 * row. Any exception along the way yields null.
 */
package icg.android.barcode.generation;

import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import icg.android.plugin.interfaces.IBarcodeFacade;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeFacadeImpl implements IBarcodeFacade {
	private Writer writer;
    private Map<EncodeHintType,Object> hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);  
	private static final int BLACK = 0xFF000000;  
	private static final int WHITE = 0xFFFFFFFF;  
	
	public BarcodeFacadeImpl() {
        // A zero margin asks ZXing to add no quiet zone around the symbol.
        hints.put(EncodeHintType.MARGIN, 0); 
	}

    /**
     * Returns null when encoding throws, for example when the contents are not valid for the
     * chosen format.
     */
    public int[] encodeBarcode(String contents, BarcodeFormat format, int img_width, int img_height) {
    	int[] pixels = null;    	
    	try {
    		// Must run before encode, which uses whatever writer this leaves in the field.
    		buildAppropiateWriter(format);
        	BitMatrix bitMatrix = writer.encode(contents, getBarcodeFormat(format), img_width, img_height, hints);
        	pixels = parsePixels(bitMatrix);
		} catch (Exception e) {
		}
        return pixels;
    }

    /**
     * Keeps the current writer when it already has the needed class, so repeated calls with one
     * format reuse one instance.
     */
    private void buildAppropiateWriter(BarcodeFormat format) {
		switch (format) {
			case CODE39:
        		if (writer == null || !(writer instanceof Code39Writer)) {
        			writer = new Code39Writer();
        		}
        		break;
        	case CODE128:
        		if (writer == null || !(writer instanceof Code128Writer)) {
        			writer = new Code128Writer();
        		}
        		break;
        	case EAN13:
        		if (writer == null || !(writer instanceof EAN13Writer)) {
        			writer = new EAN13Writer();
        		}
        		break;
        	case EAN8:
        		if (writer == null || !(writer instanceof EAN8Writer)) {
        			writer = new EAN8Writer();
        		}
        		break;
        	case QR:
        		if (writer == null || !(writer instanceof QRCodeWriter)) {
        			writer = new QRCodeWriter();
        		}
        		break;
        	case ITF:
        		if (writer == null || !(writer instanceof ITFWriter)) {
        			writer = new ITFWriter();
        		}
        		break;
		}		
	}

	/**
	 * Any case not listed here gives null.
	 */
	private com.google.zxing.BarcodeFormat getBarcodeFormat(BarcodeFormat format) {
		com.google.zxing.BarcodeFormat barcodeFormat = null;
		switch (format) {
			case CODE39:
        		barcodeFormat = com.google.zxing.BarcodeFormat.CODE_39;
        		break;
        	case CODE128:
        		barcodeFormat = com.google.zxing.BarcodeFormat.CODE_128;
        		break;
        	case EAN13:
        		barcodeFormat = com.google.zxing.BarcodeFormat.EAN_13;
        		break;
        	case EAN8:
        		barcodeFormat = com.google.zxing.BarcodeFormat.EAN_8;
        		break;
        	case QR:
        		barcodeFormat = com.google.zxing.BarcodeFormat.QR_CODE;
        		break;
        	case ITF:
        		barcodeFormat = com.google.zxing.BarcodeFormat.ITF;
        		break;
		}
		return barcodeFormat;
	}
	
	private int[] parsePixels(BitMatrix matrix) {
		int width = matrix.getWidth();  
	    int height = matrix.getHeight();
	    // The array size follows the matrix's own width and height, not the requested image size.
	    int[] pixels = new int[width * height];
	    for (int y = 0; y < height; y++) {
	      // Row-major layout: with width 3, the cell at x=2, y=1 lands at index 1*3+2 = 5.
	      int offset = y * width;
	      for (int x = 0; x < width; x++) {
	        // Set bits become opaque black, clear bits opaque white.
	        pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
	      }
	    }
	    return pixels;
	}
}
