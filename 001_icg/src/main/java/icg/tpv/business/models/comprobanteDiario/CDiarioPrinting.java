/*
 * Prints a daily report on a receipt printer. It can print one pre-rendered image, or build the
 * report as text section by section into the printer manager's buffer. Nothing reaches the device
 * until sendBufferToPrinter. Both public methods map DeviceException codes to a PrintResult status
 * and localized message, and close the printer manager in their finally blocks. A failure while
 * closing overrides any earlier status with CONNECTION_FAILED. The private draw methods each catch
 * MalformedLineException themselves, so a bad line ends only that section and the later sections
 * still print.
 */
package icg.tpv.business.models.comprobanteDiario;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.comprobanteDiario.CDCargoDescuento;
import icg.tpv.entities.comprobanteDiario.CDDetalleImpuesto;
import icg.tpv.entities.comprobanteDiario.CDIngresosEgresos;
import icg.tpv.entities.comprobanteDiario.CDMedioPago;
import icg.tpv.entities.comprobanteDiario.CDMovimientoCaja;
import icg.tpv.entities.comprobanteDiario.CDMovimientoDpto;
import icg.tpv.entities.comprobanteDiario.CDSerialesCaja;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;

import java.util.List;

public class CDiarioPrinting {
	
	/**
	 * Adds the image, a blank line and a cut, then sends the buffer and waits. With a null image
	 * the manager is only closed, and the result keeps its initial state.
	 */
	public PrintResult printDocumentGraphicMode(ImageInfo imageInfo, PrinterManager printerManager){

		PrintResult printResult = new PrintResult();
		
		if (printerManager != null && imageInfo != null){

			try{
				printerManager.addLargeImage(imageInfo);
				printerManager.addEmptyLine(' ');
				printerManager.cutPaper();
				printerManager.sendBufferToPrinter(true);
				
				//all right
				printResult.setPrintStatus(PrintStatus.PRINT_OK);

			} catch(DeviceException ex) {

				// Error codes not listed here fall to the default branch, which leaves the
				// PrintResult as constructed. NO_PAPER_DETECTED and COVER_OPEN both report
				// NO_PAPER.
				switch (ex.getErrorCode()){
				
				case NO_PAPER_DETECTED:
				case COVER_OPEN:
					printResult.setPrintStatus(PrintStatus.NO_PAPER);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
					break;
					
				case CONNECTION_FAILED:
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;

				case TCP_UNEXPECTED_FIN:	
					printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
					// Joins two localized messages with ". " so the user is also told to reset the
					// printer.
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
					break;
					
				case PAPER_ROLL_NEAR_END:
					printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
					break;

				default:
					break;
				}

			}finally{
				try {
					printerManager.close();
					
				} catch (DeviceException e) {
					// Runs after the try or catch, so a close failure replaces even a PRINT_OK or
					// a paper status.
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				}
			}
		} else if (printerManager != null) {
		
			// Closes the manager even though nothing was printed, so the caller's connection is
			// not left open when the image is missing.
			try {
				printerManager.close();
				
			} catch (DeviceException e) {
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
			}
		}
		
		return printResult;
	}
	
	/**
	 * Builds the full text report in a fixed section order, then adds a blank line, cuts the paper
	 * and sends the buffer. A null report prints nothing, but the manager is still closed in
	 * finally. Exceptions other than DeviceException propagate after the close.
	 */
	public PrintResult printComprobanteDiario(Shop shop, ComprobanteDiario comprobanteDiario, PrinterManager printerManager){

		PrintResult printResult = new PrintResult();

		// Without a manager there is nothing to print or close, so the initial result is returned.
		if (printerManager == null)
			return printResult;

		try{
			if (comprobanteDiario != null){
				// The call order below sets the printed order: shop header, report info, cash box
				// movements, serials, departments, charges and discounts, payment methods, then
				// income and expenses.
				drawShopInfo(shop, printerManager);
				
				drawInformeComprobanteDiario(comprobanteDiario, printerManager);
				
				drawMovimientosCaja(comprobanteDiario, printerManager);
				
				drawSerialesCaja(comprobanteDiario, printerManager);
				
				drawMovimientosDepartamento(comprobanteDiario, printerManager);
				
				drawCargosDescuentos(comprobanteDiario, printerManager);
				
				drawMediosPago(comprobanteDiario, printerManager);
				
				drawIngresosEgresos(comprobanteDiario, printerManager);
				
				printerManager.addEmptyLine(' ');
				
				//cut paper
				printerManager.cutPaper();
				
				printerManager.sendBufferToPrinter(true);
				
				//all right
				printResult.setPrintStatus(PrintStatus.PRINT_OK);
			}

		} catch(DeviceException ex) {

			switch (ex.getErrorCode()){
			
			case NO_PAPER_DETECTED:
			case COVER_OPEN:
				printResult.setPrintStatus(PrintStatus.NO_PAPER);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				break;
				
			case CONNECTION_FAILED:
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				break;

			case TCP_UNEXPECTED_FIN:	
				printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				break;
				
			case PAPER_ROLL_NEAR_END:
				printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				break;

			default:
				break;
			}

		}finally{
			
			if (printerManager != null){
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

	private void drawShopInfo(Shop shop, PrinterManager printerManager){

		// A null shop omits the header entirely, and the report starts with its first section.
		if (shop == null)
			return;

		try {
			//document title
			addTitle(shop.getTradeName(), printerManager);

			// add shop name
			addCenteredLine(shop.getName(), true, printerManager);

			// add shop Fiscal ID
			addCenteredLine(shop.getFiscalId(), true, printerManager);

			addSectionSeparation(printerManager);

		} catch (MalformedLineException e) {
		}
	}

	/**
	 * Two blank lines separate sections; every draw method ends with this call.
	 */
	private void addSectionSeparation(PrinterManager printerManager) {
		printerManager.addEmptyLine(' ');
		printerManager.addEmptyLine(' ');
	}

	/**
	 * Three-column table with one row per income or expense type, then a dashed rule and a bold
	 * total row whose name column is left blank.
	 */
	private void drawIngresosEgresos(ComprobanteDiario comprobanteDiario, PrinterManager printerManager) {
		try{
			addSectionTitle("Ingresos y Egresos", printerManager);

			//table row
			addTableRow(printerManager, true, "Tipo", "Trans", "Importe");

			//rows
			List<CDIngresosEgresos> list = comprobanteDiario.getIngresosEgresos();
			// Amounts are printed through toBigInteger, which drops the fractional part: 12.99
			// prints as 12.
			for(CDIngresosEgresos ingresosEgresos: list)
				addTableRow(printerManager, false, ingresosEgresos.getNombre(), String.valueOf(ingresosEgresos.transacciones), 
						String.valueOf(ingresosEgresos.getImporte().toBigInteger()));

			//total
			printerManager.addEmptyLine('-');
			CDIngresosEgresos ingresosEgresos = comprobanteDiario.totalIngresosEgresos;
			addTableRow(printerManager, true, "", String.valueOf(ingresosEgresos.transacciones), String.valueOf(ingresosEgresos.getImporte().toBigInteger()));

			addSectionSeparation(printerManager);

		}catch (MalformedLineException e) {
		}
	}
	
	/**
	 * Same layout as the income and expense table: a row per payment method, then the
	 * totalMediosPago row.
	 */
	private void drawMediosPago(ComprobanteDiario comprobanteDiario, PrinterManager printerManager) {

		try{
			addSectionTitle("Medios de pago", printerManager);

			//table row
			addTableRow(printerManager, true, "M.pago", "Trans", "Importe");

			//rows
			List<CDMedioPago> list = comprobanteDiario.getMediosPago();
			for(CDMedioPago medioPago: list)
				addTableRow(printerManager, false, medioPago.getNombre(), String.valueOf(medioPago.transacciones), 
						String.valueOf(medioPago.getImporte().toBigInteger()));

			//total
			printerManager.addEmptyLine('-');
	
			CDMedioPago medioPago = comprobanteDiario.totalMediosPago;
			addTableRow(printerManager, true, "", String.valueOf(medioPago.transacciones), String.valueOf(medioPago.getImporte().toBigInteger()));

			addSectionSeparation(printerManager);

		}catch (MalformedLineException e) {
		}
	}

	/**
	 * Rows show the base and the amount, with both truncated to whole numbers; the total row uses
	 * totalCargosDescuentos.
	 */
	private void drawCargosDescuentos(ComprobanteDiario comprobanteDiario, PrinterManager printerManager) {
		try{
			addSectionTitle("Cargos/Dtos/Otros Impuestos", printerManager);

			//table row
			addTableRow(printerManager, true, "Nombre", "Base", "Importe / Impuesto");

			//rows
			List<CDCargoDescuento> list = comprobanteDiario.getCargosDescuentos();
			for(CDCargoDescuento cargoDescuento: list)
				addTableRow(printerManager, false, cargoDescuento.getName(), String.valueOf(cargoDescuento.getBase().toBigInteger()),  
						String.valueOf(cargoDescuento.getAmount().toBigInteger())); 

			//total
			printerManager.addEmptyLine('-');
			CDCargoDescuento cargoDescuento = comprobanteDiario.totalCargosDescuentos;
			addTableRow(printerManager, true, "", String.valueOf(cargoDescuento.getBase().toBigInteger()), String.valueOf(cargoDescuento.getAmount().toBigInteger())); 

			addSectionSeparation(printerManager);

		}catch (MalformedLineException e) {
		}
	}

	/**
	 * For each department it prints an uppercase name line, six key/value figures, and a
	 * four-column tax table with its own total. There is no grand total across departments. A
	 * malformed line aborts the remaining departments.
	 */
	private void drawMovimientosDepartamento(ComprobanteDiario comprobanteDiario, PrinterManager printerManager) {

		try{
			addSectionTitle("Movimientos por Departamento", printerManager);

			List<CDMovimientoDpto> movimientos = comprobanteDiario.getMovimientosDpto();
			// The name line spans the full printer width, so each department block starts on its
			// own line.
			for (CDMovimientoDpto cdMovimientoDpto : movimientos) {

				//dpto name
				printerManager.add(cdMovimientoDpto.getNombreDpto().toUpperCase(), printerManager.getTotalNumCols(), Alignment.LEFT, new FormatCodes[]{FormatCodes.NORMAL});

				addKeyValue("Ventas", true, String.valueOf(cdMovimientoDpto.getVentas().toBigInteger()), false, printerManager);
				addKeyValue("Dto", true, String.valueOf(cdMovimientoDpto.getDescuento().toBigInteger()), false, printerManager);
				addKeyValue("Netas", true, String.valueOf(cdMovimientoDpto.getVentasNetas().toBigInteger()), false, printerManager);
				addKeyValue("Exentas", true, String.valueOf(cdMovimientoDpto.getExentas().toBigInteger()), false, printerManager);
				addKeyValue("Excluidas", true, String.valueOf(cdMovimientoDpto.getExcluidas().toBigInteger()), false, printerManager);
				addKeyValue("Gravadas", true, String.valueOf(cdMovimientoDpto.getGravadas().toBigInteger()), false, printerManager);

				//extra spaces
				printerManager.addEmptyLine(' ');

				//table
				addTableRow(printerManager, true, "Porcent", "Base", "Imp", "Total");

				//rows
				List<CDDetalleImpuesto> list = cdMovimientoDpto.getDetalleImpuestos();
				for(CDDetalleImpuesto detalleImpuesto: list)
					addTableRow(printerManager, false, detalleImpuesto.getTaxPercentageAndName(), String.valueOf(detalleImpuesto.getBase().toBigInteger()),  
							String.valueOf(detalleImpuesto.getImpuestos().toBigInteger()), String.valueOf(detalleImpuesto.getTotal().toBigInteger())); 

				//total
				printerManager.addEmptyLine('-');
				CDDetalleImpuesto detalleImpuesto = cdMovimientoDpto.totalDetalleImpuestos;
				addTableRow(printerManager, true, "", String.valueOf(detalleImpuesto.getBase().toBigInteger()), 
						String.valueOf(detalleImpuesto.getImpuestos().toBigInteger()), String.valueOf(detalleImpuesto.getTotal().toBigInteger())); 

				addSectionSeparation(printerManager);
			}

		}catch (MalformedLineException e) {
		}
	}

	/**
	 * Each cash box gets a bold name line followed by a five-column row of series, initial and
	 * final movement, transactions and sales.
	 */
	private void drawMovimientosCaja(ComprobanteDiario comprobanteDiario, PrinterManager printerManager) {
		try{
			addSectionTitle("Movimientos por caja", printerManager);

			//table
			addTableRow(printerManager, true, "Serie", "M.Ini", "MM.Fin", "Trans", "Ventas");

			//rows
			List<CDMovimientoCaja> movimientosCaja = comprobanteDiario.getMovimientosCaja();
			for (CDMovimientoCaja cdMovimientoCaja : movimientosCaja) {

				//caja name
				printerManager.add(cdMovimientoCaja.getCaja(), printerManager.getTotalNumCols(), Alignment.LEFT, new FormatCodes[]{FormatCodes.BOLD});

				addTableRow(printerManager, false, String.valueOf(cdMovimientoCaja.getSerie()), String.valueOf(cdMovimientoCaja.movInicial),
						String.valueOf(cdMovimientoCaja.movFinal), String.valueOf(cdMovimientoCaja.transacciones), 
						String.valueOf(cdMovimientoCaja.getVentas().toBigInteger())); 
			}

			//add line separator
			printerManager.addEmptyLine('-');
			
			CDMovimientoCaja cdMovimientoCaja = comprobanteDiario.totalMovimientosCaja;
			// The total row leaves the series and movement columns empty, because only
			// transactions and sales are summed.
			addTableRow(printerManager, true, "", "", "", String.valueOf(cdMovimientoCaja.transacciones), 
					String.valueOf(cdMovimientoCaja.getVentas().toBigInteger()));

			addSectionSeparation(printerManager);

		}catch (MalformedLineException e) {
		}
	}

	/**
	 * Two-column list of cash box and POS serial number. It has no total row, so the dashed rule
	 * is followed directly by the section gap.
	 */
	private void drawSerialesCaja(ComprobanteDiario comprobanteDiario, PrinterManager printerManager) {
		try{
			addSectionTitle("Seriales por caja", printerManager);

			//table
			addTableRow(printerManager, true, "Caja", "Seriales");

			//rows
			List<CDSerialesCaja> seriales = comprobanteDiario.getSerialesCaja();
			for (CDSerialesCaja cdSerialesCaja : seriales)
				addTableRow(printerManager, false, cdSerialesCaja.getCaja(), cdSerialesCaja.getPosSerialNumber());

			//add line separator
			printerManager.addEmptyLine('-');

			addSectionSeparation(printerManager);

		}catch (MalformedLineException e) {
		}
	}

	/**
	 * Header block with the report number, processing date, warehouse and movement date, each as a
	 * bold key with a plain value.
	 */
	private void drawInformeComprobanteDiario(ComprobanteDiario comprobanteDiario, PrinterManager printerManager) {

		try{
			addSectionTitle("Informe Comprobante Diario", printerManager);

			//add numero
			addKeyValue("Número", true, String.valueOf(comprobanteDiario.numero), false, printerManager);

			//add fecha procesado
			addKeyValue("Procesado", true, comprobanteDiario.getFechaProcesado(), false, printerManager);

			//add Almacen
			addKeyValue("Almacén / Bodega", true, comprobanteDiario.getAlmacen(), false, printerManager);

			//add Fecha Movimiento
			addKeyValue("Fecha movimiento", true, comprobanteDiario.getFechaMovimiento(), false, printerManager);

			addSectionSeparation(printerManager);

		}catch (MalformedLineException e) {
		}
	}

	/**
	 * Prints a null title as an empty, centered, big-size line, so the header keeps its height.
	 */
	private void addTitle(String title, PrinterManager printerManager) throws MalformedLineException{

		String titleLine = title == null? "" : title;
		printerManager.add(titleLine, printerManager.getTotalNumCols(), Alignment.CENTER, new FormatCodes[]{FormatCodes.BIG_SIZE});
	}

	/**
	 * Uppercases the title and underlines it with '=' across the full width.
	 */
	private void addSectionTitle(String title, PrinterManager printerManager) throws MalformedLineException{

		String titleLine = title == null? "" : title;
		printerManager.add(titleLine.toUpperCase(), printerManager.getTotalNumCols(), Alignment.LEFT, new FormatCodes[]{FormatCodes.BOLD});
		printerManager.addEmptyLine('=');
	}

	/**
	 * Splits the line into key, spacer and value. With 42 columns the widths are 21, 0 and 21;
	 * with 33 they are 16, 1 and 16. The odd column goes between key and value, so the widths add
	 * up to the full width.
	 */
	private void addKeyValue(String key, boolean keyBold, String value, boolean valueBold, PrinterManager printerManager) throws MalformedLineException{

		int numColumns = (printerManager.getTotalNumCols() / 2);
		int lastColNumCols = printerManager.getTotalNumCols() % 2; 
		
		String keyLine = key == null? "":  key;
		String valueLine = value == null? "":  value;
		printerManager.add(keyLine, numColumns, Alignment.LEFT, new FormatCodes[]{keyBold? FormatCodes.BOLD : FormatCodes.NORMAL});
		printerManager.add("", lastColNumCols, Alignment.LEFT, new FormatCodes[]{FormatCodes.NORMAL});
		printerManager.add(valueLine, numColumns, Alignment.RIGHT, new FormatCodes[]{valueBold? FormatCodes.BOLD : FormatCodes.NORMAL});
	}

	/**
	 * Gives each value an equal right-aligned width and puts the leftover columns in a blank
	 * leading cell. With 42 columns and 5 values, each cell is 8 wide after a 2-wide blank,
	 * filling 42. Null values print as empty cells.
	 */
	private void addTableRow(PrinterManager printerManager, boolean bold, String... values) throws MalformedLineException{

		int rowCols = values.length;
		int numColumns = (printerManager.getTotalNumCols() / rowCols);
		int lastColNumCols = printerManager.getTotalNumCols() % rowCols;
		
		//lastColNumCols we will add as first column
		printerManager.add("", lastColNumCols, Alignment.RIGHT, new FormatCodes[]{FormatCodes.NORMAL});

		for (String value : values){
			if (value == null)
				value = "";

			printerManager.add(value, numColumns, Alignment.RIGHT, new FormatCodes[]{bold? FormatCodes.BOLD : FormatCodes.NORMAL});
		}
	}

	/**
	 * A null text prints as an empty centered line, so the shop header keeps its line count.
	 */
	private void addCenteredLine(String text, boolean bold, PrinterManager printerManager) throws MalformedLineException{

		String paymentLine = text == null? "":  text;
		printerManager.add(paymentLine, printerManager.getTotalNumCols(), Alignment.CENTER, new FormatCodes[]{bold? FormatCodes.BOLD : FormatCodes.NORMAL});
	}
}
