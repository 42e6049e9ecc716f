/*
 * Turns text and dot images into output for a PowaPOS printer through a PowaPOSPrinterConnection.
 * Text is converted to one byte per character with one of two lookup tables, and the table state
 * is kept in a field across calls, so how one line converts depends on earlier lines. Images
 * arrive as one int per dot, are centred on a fixed-width white canvas and turned into a Bitmap.
 * The connection sends any buffered text before the image, so the image prints after it.
 */
package es.obvetor.external.devices.provider.powapos.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import icg.devices.connections.IConnection;
import icg.devices.connections.Impossible2ConnectException;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.printers.PrinterImpl;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class PowaPrinterImpl extends PrinterImpl {

	private Map<Character, Byte> conversionTableSpain1;// default char page
	private Map<Character, Byte> conversionTableSpain2;// alternative char page
	/* Almacena la última tabla de conversión utilizada */
	private int lastConversionTable = 2; //assume table 2 is the active one at the beggining
	
	/**
	 * Escape codes, error codes and locales go unchanged to PrinterImpl; only the two character
	 * tables are built here.
	 */
	public PowaPrinterImpl(IConnection c, Locale loc,
			Map<Format.FormatCodes, byte[]> escCodes,
			Map<Format.ErrorCodes, Byte> errCodes, Map<Locale, byte[]> locales,
			IPrinterSequencesBuilder printerSeqBuilder) {
		super(c, loc, escCodes, errCodes, locales, printerSeqBuilder);
		conversionTableSpain1 = new HashMap<Character, Byte>();
		conversionTableSpain2 = new HashMap<Character, Byte>();
		
		//Unicode characters mapped to printer codes 23-7E
		conversionTableSpain1.put((char)0x20A7, (byte) 0x23);//Pesetas nomeda
		conversionTableSpain1.put((char)0x24, (byte) 0x24);
		conversionTableSpain1.put((char)0x40, (byte) 0x40);
		conversionTableSpain1.put((char)0xA1, (byte) 0x5B);//¡
		conversionTableSpain1.put((char)0xD1, (byte) 0x5C);//Ñ
		conversionTableSpain1.put((char)0xBF, (byte) 0x5D);//¿
		conversionTableSpain1.put((char)0x5E, (byte) 0x5E);
		conversionTableSpain1.put((char)0x60, (byte) 0x60);
		conversionTableSpain1.put((char)0x22, (byte) 0x7B);//"
		conversionTableSpain1.put(((char)0xF1), (byte) 0x7C);//ñ
		conversionTableSpain1.put((char)0x7D, (byte) 0x7D);
		conversionTableSpain1.put((char)0x7E, (byte) 0x7E);
		
		conversionTableSpain2.put('#', (byte) 0x23);
		conversionTableSpain2.put('$', (byte) 0x24);		
		conversionTableSpain2.put((char)0xE1, (byte) 0x40);//á
		conversionTableSpain2.put((char)0xC1, (byte) 0x40);//Á
		conversionTableSpain2.put((char)0xA1, (byte) 0x5B);//¡
		conversionTableSpain2.put((char)0xD1, (byte) 0x5C);//Ñ
		conversionTableSpain2.put((char)0xBF, (byte) 0x5D);//¿
		conversionTableSpain2.put((char)0xE9, (byte) 0x5E);//é
		conversionTableSpain2.put((char)0xC9, (byte) 0x5E);//É
		
		conversionTableSpain2.put((char)0x60, (byte) 0x60);
		conversionTableSpain2.put((char)0xED, (byte) 0x7B);//í
		conversionTableSpain2.put((char)0xCD, (byte) 0x7B);//Í
		conversionTableSpain2.put((char)0xF1, (byte) 0x7C);//ñ
		conversionTableSpain2.put((char)0xF3, (byte) 0x7D);//ó
		conversionTableSpain2.put((char)0xD3, (byte) 0x7D);//Ó
		conversionTableSpain2.put((char)0xFA, (byte) 0x7E);//ú
		conversionTableSpain2.put((char)0xDA, (byte) 0x7E);//Ú		
	}
	
	@Override
	public void sendTextLine(String text) throws Impossible2ConnectException 
	{
		// The connection only buffers this array and sends it once its buffer reaches its block
		// size or is flushed.
		byte sequence[] = getRightFormattedText(text);
		con.sendByteSequence(sequence);
	}
	
	
	/**
	 * The connection given to the constructor must be a PowaPOSPrinterConnection, because the
	 * finished bitmap is printed through a cast to that type; any other connection fails with
	 * ClassCastException.
	 */
	@Override
	public void sendImage(int[] imageData, int witdh, int height) throws Impossible2ConnectException
	{
		final int POWA_DOTS_WIDTH = 580;

		// Left margin that centres the image: a width of 380 gives (580 - 380) / 2 = 100, so
		// columns 100 to 479 of each 580-dot row take image data and the rest stay white.
		int startIndex = (POWA_DOTS_WIDTH - witdh) / 2;
		int rawDataIndex = 0;
		// The canvas is 580 dots wide by height rows and is filled in row-major order.
		int[] centeredData = new int[POWA_DOTS_WIDTH * height];

		// centrar datos de imagen
		for (int i = 0; i < centeredData.length; i++) {
			if (i % POWA_DOTS_WIDTH >= startIndex && i % POWA_DOTS_WIDTH < startIndex + witdh) {

				// Once imageData runs out, the remaining image columns are painted white instead
				// of reading past the array; any value other than 1 also counts as white.
				if (rawDataIndex < imageData.length) {
					// Convertir bit (0,1) a color (blanco, negro)
					centeredData[i] = imageData[rawDataIndex] == 1 ? Color.BLACK : Color.WHITE;
					rawDataIndex++;
				} else {
					centeredData[i] = Color.WHITE;
				}

			} else {
				centeredData[i] = Color.WHITE;
			}
		}

		// Crear bitmap con la imagen
		Bitmap bmp = Bitmap.createBitmap(centeredData, POWA_DOTS_WIDTH, height, Bitmap.Config.ARGB_8888);
		((PowaPOSPrinterConnection) con).printImage(bmp);
	}
	
	@Override
	public void sendLargeImage(int[] imageData, int width, int height) throws Impossible2ConnectException {
		// Large images take the same centring path, with no separate size handling.
		this.sendImage(imageData, width, height);
	}
	   
    
	/**
	 * Produces exactly one byte per character, so the output length equals text.length(), and
	 * updates lastConversionTable as it goes. A null text throws NullPointerException at
	 * text.length().
	 */
	private byte[] getRightFormattedText(String text)
	{
		int index;
		byte charValue;
		Map<Character, Byte> currentMap;
		
		currentMap  = conversionTableSpain2;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (index = 0; index < text.length(); index++)
		{
			char c = text.charAt(index);

			// While table 1 is the last state, characters found in table 1 keep it and others
			// switch it back to 2; in both cases the lookup below uses table 2.
			if (lastConversionTable == 1) {// currently using
											// conversion table 1
				if (!conversionTableSpain1.containsKey(c)) {
					//(temporal).Force to write type 3
					byte[] arrayType3 = new byte[]{};
					baos.write(arrayType3, 0, arrayType3.length);
					
					lastConversionTable  = 2;//update last table written
					currentMap = conversionTableSpain2;//update currentMap
				}
				else
				{
					currentMap = conversionTableSpain2;
				}
			} 
			else 
			{
				// From state 2, which is the starting state, a character missing from table 2
				// switches to table 1 and is looked up there; this state carries into later
				// characters and later calls.
				if (!conversionTableSpain2.containsKey(c)) 
				{
					//(temporal).Force to write type 1
					byte[] arrayType1 = new byte[]{};
					baos.write(arrayType1, 0, arrayType1.length);					
										
					lastConversionTable = 1;//update last table written
					currentMap  = conversionTableSpain1;//update currentMap
				}
				else {
					currentMap  = conversionTableSpain2;//keep using table 2
				}
			}
			
			//Write char
			if(currentMap.containsKey(c))
			{
				charValue = currentMap.get(c);
			}
			else
			{
				// Characters found in neither table keep only their low 8 bits, so U+0141 becomes
				// 0x41.
				charValue = (byte)c;
			}
			baos.write(charValue);
		}
		
		return baos.toByteArray();
	}
}
