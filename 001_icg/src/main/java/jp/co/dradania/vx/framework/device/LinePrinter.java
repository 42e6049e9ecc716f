/*
 * Sends print jobs to a line printer through a LinePrinterDeviceBase and the converter it
 * supplies, returning Response codes from every int-returning call. open() opens the device and a
 * printer session and stores the device, converter and a text buffer; close() flushes that buffer
 * and releases them, so the other operations only work between the two. printNormal(String) splits
 * text into escape sequences, collects plain text in mText, and turns each sequence into byte
 * chunks that write() sends to the device at once. mFirst triggers one device init before the
 * first print, and mIsCancel, guarded by mCancelLock, lets cancel() from another thread stop a
 * print between sequences.
 */
package jp.co.dradania.vx.framework.device;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterConvertBase;
import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterConvertBase.BarCodeAlignment;
import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterConvertBase.BarCodeSymbology;
import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterConvertBase.BarCodeTextPosition;
import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterConvertBase.EscType;
import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase;
import jp.co.dradania.vx.framework.device.lineprintertools.NetworkPrinterInfo;
import jp.co.dradania.vx.framework.device.lineprintertools.PrinterInfo;
import jp.co.dradania.vx.framework.device.lineprintertools.SerialPrinterInfo;

public class LinePrinter {
	public static final String DEVICE_HOST_LOCALHOST = "localhost";
	public static final int OPENMODE_COMMON = 1;
	public static final int OPENMODE_EXCLUSIVE = 2;

	/**
	 * Result codes: zero is success and every error is negative. CANCELED reports a print or
	 * drawer call stopped by cancel(), or text that printNormal could not finish.
	 */
	public class Response {
		public static final int SUCCESS = 0;
		public static final int ERR_PARAMETER = -1;
		public static final int ERR_NOTOPEN = -2;
		public static final int ERR_OPENCONFLICT = -3;
		public static final int ERR_SERVICE_NOTRUNNING = -4;
		public static final int ERR_SERVICE_CONNECTION = -5;
		public static final int ERR_BOARD_NOTRUNNING = -6;
		public static final int ERR_BOARD_CONNECTION = -7;
		public static final int ERR_POWER_FAILURE = -8;
		public static final int ERR_TIMEOUT = -9;
		/**
		 * resultConvert passes the codes from here down through ERR_BUFFEROVER through unchanged;
		 * ERR_UNDEFINED is the fallback for any other code.
		 */
		public static final int ERR_BUSY = -112;
		public static final int ERR_OVERHEAT = -106;
		public static final int ERR_HEADOPEN = -105;
		public static final int ERR_PAPEREMPTY = -104;
		public static final int ERR_PAPERJAM = -103;
		public static final int ERR_OFFLINE = -108;
		public static final int ERR_PRINTER_CONNECTION = -109;
		public static final int ERR_UNRECOVERABLE = -116;
		public static final int ERR_BUFFEROVER = -115;
		public static final int ERR_UNDEFINED = -117;
		public static final int CANCELED = -118;
	}

	/**
	 * Non-null exactly while the printer is open; every operation except cancel and getPrinterInfo
	 * tests it as the open flag.
	 */
	private LinePrinterDeviceBase mDevice = null;
	private LinePrinterConvertBase mConvert = null;
	/**
	 * Plain text from printNormal that has not yet been converted. It is flushed before the output
	 * of any later sequence, by the byte overload of printNormal, or by close.
	 */
	private StringBuilder mText = null;
	/**
	 * Stays true until an init in printNormal succeeds, so a failed init is retried on the next
	 * print.
	 */
	private boolean mFirst = true;
	/**
	 * Set by cancel() and reset by whichever check reads it first, so one cancel stops at most one
	 * operation.
	 */
	private boolean mIsCancel = false;
	private Object mCancelLock = new Object();

	/**
	 * A second open while a device is held returns ERR_PARAMETER and leaves the current device
	 * untouched. For example, if device.open() returns -3, resultConvert gives ERR_OPENCONFLICT,
	 * no session is opened and no field changes.
	 */
	public int open(LinePrinterDeviceBase device) {
		if (mDevice != null) {
			return Response.ERR_PARAMETER;
		}

		int result = resultConvert(device.open());
		if (result == Response.SUCCESS) {
			// The session is opened only on an open device; if it fails, the device is closed
			// again so no half-open device is kept.
			result = resultConvert(device.openPrinterSession());
			if (result != Response.SUCCESS) {
				device.close();
			}
		}

		if (result == Response.SUCCESS) {
			mText = new StringBuilder(128);
			mDevice = device;
			mConvert = mDevice.getConverter();
			mFirst = true;
			// Clears a cancel requested before this open, so it cannot cancel the first job on the
			// new device.
			synchronized (mCancelLock) {
				mIsCancel = false;
			}
		}

		return result;
	}

	/**
	 * Pending text is printed with a trailing CRLF, then the device is closed even if that write
	 * failed. A write error takes priority over a close error. The fields are cleared in every
	 * case, so the object can be opened again.
	 */
	public int close() {
		if (mDevice == null) {
			return Response.ERR_NOTOPEN;
		}

		int result = Response.SUCCESS;
		if (mText.length() > 0) {
			List<byte[]> buff = new ArrayList<byte[]>();
			buff = mConvert.printNormal(buff, mText.toString());
			buff = mConvert.printCrLf(buff);

			try {
				write(buff);
			} catch (IOException e) {
				result = Response.ERR_UNDEFINED;
				// The device's last error is preferred over ERR_UNDEFINED when it converts to a
				// non-success code.
				int err = resultConvert(mDevice.getLastError());
				if (err != Response.SUCCESS) {
					result = err;
				}
			}
		}

		int res = resultConvert(mDevice.close());
		if (res != Response.SUCCESS && result == Response.SUCCESS) {
			result = res;
		}

		mDevice = null;
		mConvert = null;
		mText = null;
		return result;
	}

	/**
	 * Null text returns ERR_PARAMETER. Empty text returns SUCCESS without touching the device or
	 * consuming a pending cancel.
	 */
	public int printNormal(String text) {
		if (mDevice == null) {
			return Response.ERR_NOTOPEN;
		}
		if (text == null) {
			return Response.ERR_PARAMETER;
		}
		if (text.length() == 0) {
			return Response.SUCCESS;
		}

		int result = Response.SUCCESS;
		// A cancel pending before the call is consumed here and nothing is printed.
		synchronized (mCancelLock) {
			if (mIsCancel) {
				mIsCancel = false;
				return Response.CANCELED;
			}
		}

		// Only the first print initialises the device and copies its logo-margin and left-margin
		// settings into the converter. On failure it returns the device's last error, or
		// ERR_UNDEFINED if that error is success.
		if (mFirst) {
			try {
				mDevice.init();
				mConvert.setChangeLogoMargin(mDevice.isChangeLogoMargin());
				mConvert.setLeftMargin(mDevice.getLeftMargin());

				mFirst = false;
			} catch (IOException e) {
				result = resultConvert(mDevice.getLastError());
				return result != Response.SUCCESS ? result : Response.ERR_UNDEFINED;
			}
		}

		List<byte[]> buff = new ArrayList<byte[]>();
		String rest = text;
		int i = 0;
		try {
			i = rest.length();
			// escSplit returns the sequence type, the matched part and the remaining text. A
			// result with fewer than three items ends the loop with rest still non-empty, so a
			// successful call reports CANCELED.
			while (i > 0) {
				List<String> esc = mConvert.escSplit(rest);
				if (esc.size() < 3) {
					break;
				}

				// Pending text is flushed with the CRLF variant for this sequence type before the
				// cut. The cut width comes from analysed item 3 and defaults to 100 when it is
				// empty: a parameter of "50" gives cutPaper(buff, 50). A non-numeric parameter
				// throws NumberFormatException, which reaches the caller because only IOException
				// is caught.
				if (esc.get(0).equals(EscType.ESC_P.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					String param = attr.get(3);
					int width = 100;
					if (param.length() > 0) {
						width = Integer.valueOf(param);
					}

					buff = mConvert.cutPaper(buff, width);
					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_CRLF.toString())) {
					buff = mConvert.printNormal(buff, mText.toString());
					mText.setLength(0);
					buff = mConvert.printCrLf(buff);

					rest = esc.get(2);
					buff = write(buff);

				} else if (esc.get(0).equals(EscType.ESC_FP.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					int feed = mDevice.getFeedLines();
					if (feed > 0) {
						buff = mConvert.feedLines(buff, feed);
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					String param = attr.get(3);
					int width = 100;
					if (param.length() > 0) {
						width = Integer.valueOf(param);
					}

					buff = mConvert.cutPaper(buff, width);
					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_SP.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					int feed = mDevice.getFeedLines();
					if (feed > 0) {
						buff = mConvert.feedLines(buff, feed);
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					String param = attr.get(3);
					int width = 100;
					if (param.length() > 0) {
						width = Integer.valueOf(param);
					}

					buff = mConvert.cutPaper(buff, width);
					buff = mConvert.printStamp(buff);
					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_B.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					// Parameters are used only when the analysis recognises the same type that
					// escSplit found. Otherwise only the flushed text is written. The bitmap
					// number in item 3 has no default.
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						int no = Integer.valueOf(attr.get(3));

						buff = mConvert.printBitmap(buff, no);
						mText.setLength(0);
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_TL.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					buff = mConvert.printTopLogo(buff);
					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_BL.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					buff = mConvert.printBottomLogo(buff);
					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_SL.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					buff = mConvert.printStamp(buff);
					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_LF.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					// The line count defaults to 1 when item 3 is empty. The unit-feed and
					// reverse-feed branches below follow the same pattern.
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						String param = attr.get(3);
						int line = 1;
						if (param.length() > 0) {
							line = Integer.valueOf(param);
						}

						buff = mConvert.feedLines(buff, line);
						mText.setLength(0);
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_UF.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						String param = attr.get(3);
						int line = 1;
						if (param.length() > 0) {
							line = Integer.valueOf(param);
						}

						buff = mConvert.feedUnits(buff, line);
						mText.setLength(0);
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_RF.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						String param = attr.get(3);
						int line = 1;
						if (param.length() > 0) {
							line = Integer.valueOf(param);
						}

						buff = mConvert.feedReverse(buff, line);
						mText.setLength(0);
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_E.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						// Item 4 is sent unchanged as raw bytes; ISO-8859-1 maps each character
						// from 0 to 255 to exactly one byte.
						buff.add(attr.get(4).getBytes("ISO-8859-1"));
					}

					buff = write(buff);

					rest = esc.get(2);

				}  else if (esc.get(0).equals(EscType.ESC_R.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						BarCodeSymbology symbology = null;
						BarCodeAlignment align = null;
						BarCodeTextPosition tposition = null;

						// Item 4 picks the symbology, item 7 the alignment and item 8 the text
						// position. An unlisted code leaves its value null and the barcode is
						// skipped, though the flushed text is still written. Items 5, 6 and 9 give
						// the height, module width and data.
						switch (Integer.valueOf(attr.get(4))) {
						case 101:
							symbology = BarCodeSymbology.BAR_UPCA;
							break;
						case 102:
							symbology = BarCodeSymbology.BAR_UPCE;
							break;
						case 104:
							symbology = BarCodeSymbology.BAR_JAN13;
							break;
						case 103:
							symbology = BarCodeSymbology.BAR_JAN8;
							break;
						case 107:
							symbology = BarCodeSymbology.BAR_CODABAR;
							break;
						case 108:
							symbology = BarCodeSymbology.BAR_CODE39;
							break;
						case 110:
							symbology = BarCodeSymbology.BAR_CODE128;
							break;
						case 109:
							symbology = BarCodeSymbology.BAR_CODE93;
							break;
						case 106:
							symbology = BarCodeSymbology.BAR_ITF;
							break;
						default:
							break;
						}

						int height = Integer.valueOf(attr.get(5));
						int widthSize = Integer.valueOf(attr.get(6));

						switch (Integer.valueOf(attr.get(7))) {
						case -2:
							align = BarCodeAlignment.BAR_CENTER;
							break;
						case -3:
							align = BarCodeAlignment.BAR_RIGHT;
							break;
						case -1:
							align = BarCodeAlignment.BAR_LEFT;
							break;
						default:
							break;
						}

						switch (Integer.valueOf(attr.get(8))) {
						case -13:
							tposition = BarCodeTextPosition.BAR_BELOW;
							break;
						case -12:
							tposition = BarCodeTextPosition.BAR_ABOVE;
							break;
						case -11:
							tposition = BarCodeTextPosition.BAR_NONE;
							break;
						default:
							break;
						}

						String code = attr.get(9);

						if (symbology != null && align != null && tposition != null) {
							buff = mConvert.barCode(buff, symbology, widthSize, height, align, tposition, code);
						}
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_Q.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						BarCodeSymbology symbology = null;
						BarCodeAlignment align = null;

						// Only code 201 selects QR. Any other value leaves the symbology null, so
						// nothing is printed.
						if (Integer.valueOf(attr.get(4)) == 201) {
							symbology = BarCodeSymbology.BAR_QRCODE;
						}

						int symbol = Integer.valueOf(attr.get(5));
						int version = Integer.valueOf(attr.get(6));
						int level = Integer.valueOf(attr.get(7));
						int size = Integer.valueOf(attr.get(8));
						int structure = Integer.valueOf(attr.get(9));
						int section = Integer.valueOf(attr.get(10));
						// Unlisted alignment codes fall through to center, so alignment is never
						// null here. An empty data string still skips the code.
						switch(section) {
						case -3:
							align = BarCodeAlignment.BAR_RIGHT;
							break;
						case -1:
							align = BarCodeAlignment.BAR_LEFT;
							break;
						case -2:
						default:
							align = BarCodeAlignment.BAR_CENTER;
						}
						String code = attr.get(11);

						if (symbology != null && align != null && code.length() > 0) {
							buff = mConvert.twoDimensionCode(buff,  symbology, symbol, version, level, size, structure, align, code);
						}
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_DL.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {

						// Items 4 to 9 must all be integers; they go to ruledLine in that order.
						int width = Integer.valueOf(attr.get(4));
						int height = Integer.valueOf(attr.get(5));
						int x = Integer.valueOf(attr.get(6));
						int y = Integer.valueOf(attr.get(7));
						int len = Integer.valueOf(attr.get(8));
						int type = Integer.valueOf(attr.get(9));
						buff = mConvert.ruledLine(buff, width, height, x, y, len, type);
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_FT.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						// The font number from item 3 has no default.
						int font = Integer.valueOf(attr.get(3));

						buff = mConvert.fontSelect(buff, font);
						mText.setLength(0);
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_BB.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						// Background is turned off when item 2 equals "|!" and on otherwise. The
						// size defaults to 0.
						boolean background = !(attr.get(2).equals("|!"));
						String param = attr.get(3);
						int size = 0;
						if (param.length() > 0) {
							size = Integer.valueOf(param);
						}

						buff = mConvert.background(buff, background, size);
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_H.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						// Item 4 is passed to the converter as the receipt separator text.
						String receiptSeparator = attr.get(4);

						buff = mConvert.receipt(buff, receiptSeparator);
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (esc.get(0).equals(EscType.ESC_I.toString())) {
					rest = esc.get(2);
					// plain text and ignored sequences are not checked for cancellation
					i = rest.length();
					continue;
				} else if (esc.get(0).equals(EscType.ESC_D.toString())) {
					if (mText.length() > 0) {
						buff = mConvert.printNormal(buff, mText.toString());
						mText.setLength(0);
						buff = mConvert.printCrLf(buff, esc.get(0));
					}

					List<String> attr = mConvert.escAnalyze(esc.get(1));
					// For example, 5 sets open drawer (5-4=1) and paper cut (1-1=0) but not clear.
					// A value of 7 sets all three flags.
					if (attr.size() > 0 && esc.get(0).equals(attr.get(0))) {
						String param = attr.get(3);
						int atr = 0;
						if (param.length() > 0) {
							atr = Integer.valueOf(param);
						}

						// bit value 4: open drawer, 2: clear, 1: paper cut
						boolean isPaperCut = false;
						boolean isClear = false;
						boolean isOpenDrawer = false;
						if (atr >= 4) {
							isOpenDrawer = true;
							atr -= 4;
						}
						if (atr >= 2) {
							isClear = true;
							atr -= 2;
						}
						if (atr >= 1) {
							isPaperCut = true;
							atr -= 1;
						}

						buff = mConvert.deviceSelect(buff, isPaperCut, isClear, isOpenDrawer);
					}

					buff = write(buff);

					rest = esc.get(2);

				} else if (!esc.get(0).equals(EscType.ESC_ERROR.toString())) {
					mText.append(esc.get(1));
					rest = esc.get(2);
					i = rest.length();
					continue;
				} else {
					// Error sequences are dropped with no output.
					rest = esc.get(2);
					i = rest.length();
					continue;
				}


				// Cancel is checked only after a sequence has been written. If that sequence was
				// the last one, rest is empty and the call returns SUCCESS even though the cancel
				// flag was consumed.
				synchronized (mCancelLock) {
					if (mIsCancel) {
						mIsCancel = false;
						break;
					}
				}

				i = rest.length();
			}

		} catch (IOException e) {
			// A failed write ends the loop. The device's last error replaces ERR_UNDEFINED when it
			// converts to a non-success code.
			result = Response.ERR_UNDEFINED;
			int err = resultConvert(mDevice.getLastError());
			if (err != Response.SUCCESS) {
				result = err;
			}
		}

		// Text left in rest after a successful loop means the loop stopped early, through cancel
		// or a short split.
		if (result == Response.SUCCESS && rest.length() > 0) {
			result = Response.CANCELED;
		}

		return result;
	}

	/**
	 * Sends raw bytes with no escape parsing. The first-call init here does not set the converter
	 * margins. Pending text is converted without a CRLF and sent in the same write, ahead of the
	 * data.
	 */
	protected int printNormal(byte[] data) {
		if (mDevice == null) {
			return Response.ERR_NOTOPEN;
		}
		if (data == null) {
			return Response.ERR_PARAMETER;
		}
		if (data.length == 0) {
			return Response.SUCCESS;
		}

		int result = Response.SUCCESS;
		synchronized (mCancelLock) {
			if (mIsCancel) {
				mIsCancel = false;
				return Response.CANCELED;
			}
		}

		if (mFirst) {
			try {
				mDevice.init();

				mFirst = false;
			} catch (IOException e) {
				result = resultConvert(mDevice.getLastError());
				return result != Response.SUCCESS ? result : Response.ERR_UNDEFINED;
			}
		}

		List<byte[]> buff = new ArrayList<byte[]>();
		if (mText.length() > 0) {
			buff = mConvert.printNormal(buff, mText.toString());
			mText.setLength(0);
		}

		buff.add(data);

		try {
			buff = write(buff);
		} catch (IOException e) {
			result = resultConvert(mDevice.getLastError());
			if (result == Response.SUCCESS) {
				result = Response.ERR_UNDEFINED;
			}
		}

		return result;
	}

	/**
	 * The converter builds the command for drawer no. If it yields no chunks, nothing is written
	 * and SUCCESS is returned. No device init is done first.
	 */
	public int openDrawer(int no) {
		if (mDevice == null) {
			return Response.ERR_NOTOPEN;
		}

		int result = Response.SUCCESS;
		synchronized (mCancelLock) {
			if (mIsCancel) {
				mIsCancel = false;
				return Response.CANCELED;
			}
		}

		List<byte[]> buff = new ArrayList<byte[]>();

		try {
			buff = mConvert.openDrawer(buff, no);
			if (buff.size() > 0) {
				buff = write(buff);
			}

		} catch (IOException e) {
			result = Response.ERR_UNDEFINED;
			int err = resultConvert(mDevice.getLastError());
			if (err != Response.SUCCESS) {
				result = err;
			}
		}

		return result;
	}

	/**
	 * Chunks are sent in list order, then the same list is cleared and returned for reuse. If a
	 * device write throws, the chunks not yet sent stay in the list and the exception reaches the
	 * caller.
	 */
	protected List<byte[]> write(List<byte[]> buff) throws IOException {
		for (byte[] b : buff) {
			mDevice.write(b);
		}
		buff.clear();

		return buff;
	}

	public int getStatus() {
		if (mDevice == null) {
			return Response.ERR_NOTOPEN;
		}

		// Any exception from the device yields -1, which is the same value as ERR_PARAMETER.
		int result = -1;
		try {
			int status = mDevice.getStatus();
			result = resultConvert(status);
		} catch(Exception e) {
		}

		return result;
	}

	/**
	 * Only raises the flag. It takes effect at the start of the next print or drawer call, or
	 * after the current sequence in printNormal, and stays set while idle until one of them
	 * consumes it.
	 */
	public void cancel() {
		synchronized (mCancelLock) {
			mIsCancel = true;
		}
	}

	/**
	 * The converter encodes the whole image set and the device stores it. Any exception from
	 * either step becomes ERR_PARAMETER. Open is required, but neither init nor cancel is checked.
	 */
	public int setBitmap(Bitmap[] data) {
		if (mDevice == null) {
			return Response.ERR_NOTOPEN;
		}

		int result;

		try {
			byte data_buff[] = null;
			data_buff = mConvert.setBitmap(data);

			int res = mDevice.setImage(data_buff);
			result = resultConvert(res);

		} catch(Exception e) {
			result = Response.ERR_PARAMETER;
			Log.e(this.getClass().getSimpleName(), "setBitmap(Bitmap[] data) occured an error. Please check the 'data' param.");
		}

		return result;
	}

	/**
	 * Stores a single image in slot num. Errors are handled the same way as in the array overload.
	 */
	public int setBitmap(int num, Bitmap data) {
		if (mDevice == null) {
			return Response.ERR_NOTOPEN;
		}

		int result;
		try {
			byte[] data_buff = mConvert.setBitmap(num, data);

			int res = mDevice.setImage(num, data_buff);
			result = resultConvert(res);

		} catch(Exception e) {
			result = Response.ERR_PARAMETER;
			Log.e(this.getClass().getSimpleName(), "setBitmap(int bitmapNumber, Bitmap data) occured an error. Please check the 'data' param.");
		}

		return result;
	}

	/**
	 * Static and usable without open. Serial printers are searched before network ones. An
	 * exception stops the search and returns what has been found so far, so a serial failure also
	 * skips the network search.
	 */
	public static List<PrinterInfo> getPrinterInfo() {
		List<PrinterInfo> info = new ArrayList<PrinterInfo>();

		try {
			SerialPrinterInfo serial = new SerialPrinterInfo();
			info.addAll(serial.search());

			NetworkPrinterInfo network = new NetworkPrinterInfo();
			info.addAll(network.search());

		} catch (Exception e) {

		}

		return info;
	}

	protected int resultConvert(int result) {
		// For example, -110 and 5 both become ERR_UNDEFINED (-117), while -104 stays
		// ERR_PAPEREMPTY.
		int ret = Response.ERR_UNDEFINED;

		// known codes pass through unchanged, all others become ERR_UNDEFINED
		switch (result) {
		case Response.SUCCESS:
			ret = Response.SUCCESS;
			break;
		case Response.ERR_PARAMETER:
			ret = Response.ERR_PARAMETER;
			break;
		case Response.ERR_NOTOPEN:
			ret = Response.ERR_NOTOPEN;
			break;
		case Response.ERR_OPENCONFLICT:
			ret = Response.ERR_OPENCONFLICT;
			break;
		case Response.ERR_SERVICE_NOTRUNNING:
			ret = Response.ERR_SERVICE_NOTRUNNING;
			break;
		case Response.ERR_SERVICE_CONNECTION:
			ret = Response.ERR_SERVICE_CONNECTION;
			break;
		case Response.ERR_BOARD_NOTRUNNING:
			ret = Response.ERR_BOARD_NOTRUNNING;
			break;
		case Response.ERR_BOARD_CONNECTION:
			ret = Response.ERR_BOARD_CONNECTION;
			break;
		case Response.ERR_POWER_FAILURE:
			ret = Response.ERR_POWER_FAILURE;
			break;
		case Response.ERR_TIMEOUT:
			ret = Response.ERR_TIMEOUT;
			break;
		case Response.ERR_BUSY:
			ret = Response.ERR_BUSY;
			break;
		case Response.ERR_OVERHEAT:
			ret = Response.ERR_OVERHEAT;
			break;
		case Response.ERR_HEADOPEN:
			ret = Response.ERR_HEADOPEN;
			break;
		case Response.ERR_PAPEREMPTY:
			ret = Response.ERR_PAPEREMPTY;
			break;
		case Response.ERR_PAPERJAM:
			ret = Response.ERR_PAPERJAM;
			break;
		case Response.ERR_OFFLINE:
			ret = Response.ERR_OFFLINE;
			break;
		case Response.ERR_PRINTER_CONNECTION:
			ret = Response.ERR_PRINTER_CONNECTION;
			break;
		case Response.ERR_UNRECOVERABLE:
			ret = Response.ERR_UNRECOVERABLE;
			break;
		case Response.ERR_BUFFEROVER:
			ret = Response.ERR_BUFFEROVER;
			break;
		default:
			break;
		}

		return ret;
	}
}
