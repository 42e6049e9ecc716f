/*
 * Lays out a discount coupon in the printer manager's buffer and reports the outcome as a
 * PrintResult. printCoupon adds the lines in a fixed order: the shop header, the emission date,
 * the customer, a centred title and logo, the formatted amount and the validity date. Only then
 * does it cut and send the whole buffer. Formatting failures while building and device errors
 * while printing are mapped to a PrintStatus plus a localized message. The connection is closed on
 * every exit path where a printer manager was given.
 */
package icg.tpv.business.models;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.common.utilities.StringUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CouponPrinting extends PrintingRoutine {

	/**
	 * With a null printerManager nothing is printed and the result is returned as constructed.
	 * With a null coupon the result reports CONNECTION_FAILED with the IncompleteData message.
	 * PRINT_OK is set only after the buffer was cut and sent.
	 */
	public PrintResult printCoupon(DocumentMixMatchCoupon coupon, Shop shop, Currency currency, String customerName, ImageInfo couponLogoImage, PrinterManager printerManager) {
		PrintResult printResult = new PrintResult();

		try {
			// The day-first pattern is fixed and used for both the start and the end date; only
			// the locale comes from the device.
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

			if (printerManager != null && coupon != null) {
				try {
					String line;
					// The column width is read once and passed to every add call, so all lines
					// share the printer's full width.
					int totalColumns = printerManager.getTotalNumCols();

					//we print the shop data
					if (!shop.getName().isEmpty())
						printerManager.add(shop.getName(), totalColumns, Alignment.LEFT, boldFormat);
					// Each header line prints only when its field is non-empty.
					if (!shop.getAddress().isEmpty())
						printerManager.add(shop.getAddress(), totalColumns, Alignment.LEFT, normalFormat);
					// The postal-code check gates the combined city and postal code line, so a
					// shop with a city but an empty postal code prints no city line.
					if (!shop.getPostalCode().isEmpty())
						printerManager.add(shop.getCityWithPostalCode(), totalColumns, Alignment.LEFT, normalFormat);
					if (!shop.getState().isEmpty())
						printerManager.add(shop.getState(), totalColumns, Alignment.LEFT, normalFormat);
					if (!shop.getFiscalId().isEmpty())
						printerManager.add(shop.getFiscalId(), totalColumns, Alignment.LEFT, normalFormat);

					// Two blank lines separate the header from the coupon details.
					printerManager.addEmptyLine(' ');
					printerManager.addEmptyLine(' ');

					//we print the date
					if (coupon.getStartDate() != null) {
						line = MsgCloud.getMessage("EmissionDate") + " : " + dateFormat.format(coupon.getStartDate());
						printerManager.add(line, totalColumns, Alignment.LEFT, normalFormat);
					}

					//we print the customer name
					if (customerName != null && !customerName.isEmpty()) {
						line = MsgCloud.getMessage("Customer") + " : " + customerName;
						printerManager.add(line, totalColumns, Alignment.LEFT, normalFormat);
					}

					// The '-' argument, unlike the ' ' spacers, gives a separator line before the
					// coupon body.
					printerManager.addEmptyLine('-');
					printerManager.addEmptyLine(' ');

					// The title is upper-cased and centred in the huge format, and the logo image
					// goes directly below it.
					printerManager.add(MsgCloud.getMessage("DiscountCoupon").toUpperCase(), totalColumns, Alignment.CENTER, hugeSizeFormat);
					printerManager.addLargeImage(couponLogoImage);
					printerManager.addEmptyLine(' ');
					
					// The mask is built from the currency, so the amount follows that currency's
					// decimal style; it is then printed alone, centred in huge type.
					DecimalFormat couponAmountFormatter = new DecimalFormat(StringUtils.getDecimalFormatMask(currency, true));
					line = couponAmountFormatter.format(coupon.getAmount());
					printerManager.add(line, totalColumns, Alignment.CENTER, hugeSizeFormat);
					printerManager.addEmptyLine(' ');
					printerManager.addEmptyLine(' ');

					if (coupon.getEndDate() != null) {
						line = dateFormat.format(coupon.getEndDate());
						// ValidDiscount is a template whose {0} placeholder receives the formatted
						// end date; a message without {0} prints unchanged.
						line = MsgCloud.getMessage("ValidDiscount").replace("{0}", line);
						printerManager.add(line, totalColumns, Alignment.CENTER, boldFormat);
					}

					// A closing separator, then four blank lines pad the end of the coupon before
					// the cut.
					printerManager.addEmptyLine('-');
					printerManager.addEmptyLine(' ');
					printerManager.addEmptyLine(' ');
					printerManager.addEmptyLine(' ');
					printerManager.addEmptyLine(' ');
				} catch (MalformedLineException e) {
					// A malformed line gets the same status and message as a missing coupon. The
					// finally block still closes the printer before this object is returned, and a
					// failing close can still overwrite the status.
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
					return printResult;
				}

				// This is reached only when every line was added without a MalformedLineException,
				// so a partial coupon is never cut and sent.
				printerManager.cutPaper();
				printerManager.sendBufferToPrinter(true);
				printResult.setPrintStatus(PrintStatus.PRINT_OK);
			}
			else if (printerManager != null){
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
			}
		} catch (DeviceException e) {
			// Device errors from any add, cut or send call land here, so PRINT_OK is never set for
			// them. Cover-open and no-paper both map to NO_PAPER, and any other code leaves the
			// result untouched.
			switch(e.getErrorCode()) {
				case PAPER_ROLL_NEAR_END:
					printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
					break;
				case COVER_OPEN:
				case NO_PAPER_DETECTED:
					printResult.setPrintStatus(PrintStatus.NO_PAPER);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
					break;
				case CONNECTION_FAILED:
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;
				case TCP_UNEXPECTED_FIN:
					printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
							MsgCloud.getMessage("PleaseResetPrinter"));
					break;
				default:
			}
		} finally{
			// The close also runs after the early return for a malformed line. A failing close
			// overwrites whatever status was set, even PRINT_OK, with CONNECTION_FAILED.
			if (printerManager != null) {
				try {
					printerManager.close();
				} catch (DeviceException e) {
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				}
			}
		}
		
		return printResult;
	}
}
