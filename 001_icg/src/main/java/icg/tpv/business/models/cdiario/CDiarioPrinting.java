/*
 * Lays out and prints the daily summary receipt on a PrinterManager, either as one large image or
 * as formatted text. printComprobanteDiario calls the draw methods in a fixed order: shop header,
 * report data, per-register movements, per-department movements, payment methods, then income and
 * expenses. Each draw method appends lines to the printer's buffer, and the buffer is only cut and
 * sent once all sections are added. Each draw method catches MalformedLineException on its own, so
 * a bad line drops the rest of that section while later sections still print. Both public methods
 * turn connection and paper errors into a PrintResult and close the printer in a finally block.
 */
package icg.tpv.business.models.cdiario;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.Impossible2ConnectException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.comprobanteDiario.CDDetalleImpuesto;
import icg.tpv.entities.comprobanteDiario.CDIngresosEgresos;
import icg.tpv.entities.comprobanteDiario.CDMedioPago;
import icg.tpv.entities.comprobanteDiario.CDMovimientoCaja;
import icg.tpv.entities.comprobanteDiario.CDMovimientoDpto;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;

public class CDiarioPrinting {	
	
	/**
	 * Prints a prebuilt image of the document; PRINT_OK is set only after the buffer has been
	 * sent, so a null image returns the fresh result unchanged but still closes the printer.
	 */
	public PrintResult printDocumentGraphicMode(ImageInfo documentImageInfo, PrinterManager printer){			
		PrintResult printResult = new PrintResult();
		
		// Returning before the try keeps the finally block from calling close on a null printer.
		if (printer == null)
			return printResult;
		
		try {
			if (documentImageInfo != null) {
				printer.addLargeImage(documentImageInfo); 
				printer.addEmptyLine(' ');
				printer.cutPaper();
				printer.sendBufferToPrinter(true, false);
				printResult.setPrintStatus(PrintStatus.PRINT_OK);
			}
			
		} catch (Impossible2ConnectException i2ce) {
			// Any error code other than these three leaves the result as it was, with no message;
			// an open cover is reported as NO_PAPER with the same paper message.
			switch (i2ce.getErrorCode()) {
				case CONNECTION_FAILED:
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;
				case NO_PAPER_DETECTED:
				case COVER_OPEN:
					printResult.setPrintStatus(PrintStatus.NO_PAPER);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
					break;
				default:
					break;
			}
		}  finally {
			// A close failure overwrites the status, even a PRINT_OK set moments earlier.
			try {
				printer.close();
			} catch (Impossible2ConnectException e) {
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
			}
		}		
		return printResult;
	}
		
	/**
	 * Imprime el resumen del comprobante diario
	 */
	public PrintResult printComprobanteDiario(Shop shop, ComprobanteDiario comprobanteDiario, PrinterManager printer) {
		PrintResult printResult = new PrintResult();
		
		if (printer == null)
			return printResult;
		
		try {
			// With a null summary nothing is buffered or sent, but the printer is still closed.
			if (comprobanteDiario != null) {
				// A null shop just skips the header block; the remaining sections still print.
				drawShopInfo(shop, printer);
				drawInformeComprobanteDiario(comprobanteDiario, printer);
				drawMovimientosCaja(comprobanteDiario, printer);
				drawMovimientosDepartamento(comprobanteDiario, printer);
				drawMediosPago(comprobanteDiario, printer);
				drawIngresosEgresos(comprobanteDiario, printer);

				printer.addEmptyLine(' ');
				printer.cutPaper();
				printer.sendBufferToPrinter(true, false);
				printResult.setPrintStatus(PrintStatus.PRINT_OK);
			}
			
		} catch (Impossible2ConnectException i2ce) {
			switch (i2ce.getErrorCode()) {
				case CONNECTION_FAILED:
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;
				case NO_PAPER_DETECTED:
				case COVER_OPEN:
					printResult.setPrintStatus(PrintStatus.NO_PAPER);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
					break;
				default:
					break;
			}
		}  finally {
			if (printer != null) {
				try {
					printer.close();
				} catch (Impossible2ConnectException e) {
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				}
			}
		}		
		return printResult;
	}
	
	private void drawShopInfo(Shop shop, PrinterManager printer) {
		try {
			if (shop != null) {
				addTitle(shop.getTradeName(), printer);			
				addCenteredLine(shop.getName(), true, printer);
				addCenteredLine(shop.getFiscalId(), true, printer);
				addSectionSeparation(printer);
			}
		} catch (MalformedLineException e) {
		}
	}
	
	/**
	 * Relies on the caller having already checked that comprobanteDiario is not null.
	 */
	private void drawInformeComprobanteDiario(ComprobanteDiario comprobanteDiario, PrinterManager printer) {
		try {
			addSectionTitle("Informe Comprobante Diario", printer);
			addKeyValue("Número", true, String.valueOf(comprobanteDiario.getNumero()), false, printer);
			addKeyValue("Procesado", true, comprobanteDiario.getFechaProcesado(), false, printer);	
			addKeyValue("Almacén / Bodega", true, comprobanteDiario.getAlmacen(), false, printer);
			addKeyValue("Fecha movimiento", true, comprobanteDiario.getFechaMovimiento(), false, printer);		
			addSectionSeparation(printer);
		} catch (MalformedLineException e) {
		}
	}
	
	private void drawMovimientosCaja(ComprobanteDiario comprobanteDiario, PrinterManager printer) {
		try {
			addSectionTitle("Movimientos por caja", printer);
			
			// The header has four cells, matching the four values each register row passes, so
			// addTableRow gives them identical column widths.
			addTableRow(printer, true, "M.Ini", "MM.Fin", "Trans", "Ventas");
			for (CDMovimientoCaja movimientoCaja : comprobanteDiario.getMovimientosCaja()) {
				
				// The register name takes a full-width bold line of its own above its row of
				// numbers.
				printer.add(movimientoCaja.getCaja(), printer.getTotalNumCols(), Alignment.LEFT, new FormatCodes[]{FormatCodes.BOLD});
				addTableRow(printer, false, String.valueOf(movimientoCaja.getMovInicial()), String.valueOf(movimientoCaja.getMovFinal()),
						String.valueOf(movimientoCaja.getTransacciones()), 
						String.valueOf(movimientoCaja.getVentas().toBigInteger()));
			}
			
			printer.addEmptyLine('-');
			CDMovimientoCaja totalData = comprobanteDiario.getTotalMovimientosCaja();
			// The first two cells stay blank so the totals fall under the Trans and Ventas
			// headers.
			addTableRow(printer, true, "", "", String.valueOf(totalData.getTransacciones()),
					String.valueOf(totalData.getVentas().toBigInteger()));
			
			addSectionSeparation(printer);
		} catch (MalformedLineException e) {
		}
	}
	
	private void drawMovimientosDepartamento(ComprobanteDiario comprobanteDiario, PrinterManager printer) {
		try {
			addSectionTitle("Movimientos por Departamento", printer);
			
			// Each department prints its name, six key/value amounts, a tax table with a totals
			// row, then a section gap.
			for (CDMovimientoDpto mov : comprobanteDiario.getMovimientosDpto()) {
				printer.add(mov.getNombreDpto().toUpperCase(), printer.getTotalNumCols(), Alignment.LEFT, new FormatCodes[]{FormatCodes.NORMAL});
				
				addKeyValue("Ventas", true, String.valueOf(mov.getVentas().toBigInteger()), false, printer);				
				addKeyValue("Dto", true, String.valueOf(mov.getDescuento().toBigInteger()), false, printer);
				addKeyValue("Netas", true, String.valueOf(mov.getVentasNetas().toBigInteger()), false, printer);
				addKeyValue("Exentas", true, String.valueOf(mov.getExentas().toBigInteger()), false, printer);
				addKeyValue("Excluidas", true, String.valueOf(mov.getExcluidas().toBigInteger()), false, printer);
				addKeyValue("Gravadas", true, String.valueOf(mov.getGravadas().toBigInteger()), false, printer);
				
				printer.addEmptyLine(' ');
				
				addTableRow(printer, true, "Porcent", "Base", "Imp", "Total");
				
				for (CDDetalleImpuesto imp : mov.getDetalleImpuestos()) {					
					// The percentage is printed as the string it already is, without conversion.
					addTableRow(printer, false, imp.getPorcentaje(), String.valueOf(imp.getBase().toBigInteger()),					
							String.valueOf(imp.getImpuestos().toBigInteger()), String.valueOf(imp.getTotal().toBigInteger()));
				}
				
				printer.addEmptyLine('-');
				CDDetalleImpuesto totalData = mov.getTotalDetalleImpuestos();
				// The empty first cell keeps the totals aligned under Base, Imp and Total.
				addTableRow(printer, true, "", String.valueOf(totalData.getBase().toBigInteger()),
						String.valueOf(totalData.getImpuestos().toBigInteger()),
						String.valueOf(totalData.getTotal().toBigInteger()));
				
				addSectionSeparation(printer);
			}
		} catch (MalformedLineException e) {
		}
	}
	
	private void drawMediosPago(ComprobanteDiario comprobanteDiario, PrinterManager printer) {
		try {
			addSectionTitle("Medios de pago", printer);
			
			// Three columns here, so each gets a third of the line width.
			addTableRow(printer, true, "M.pago", "Trans", "Importe");
			for (CDMedioPago mdp : comprobanteDiario.getMediosPago()) {
				addTableRow(printer, false, mdp.getNombre(), String.valueOf(mdp.getTransacciones()),
						String.valueOf(mdp.getImporte().toBigInteger()));
			}
			
			printer.addEmptyLine('-');
			CDMedioPago totalData = comprobanteDiario.getTotalMediosPago();
			addTableRow(printer, true, "", String.valueOf(totalData.getTransacciones()),
					String.valueOf(totalData.getImporte().toBigInteger()));
			
			addSectionSeparation(printer);
		} catch (MalformedLineException e) {
		}
	}
	
	private void drawIngresosEgresos(ComprobanteDiario comprobanteDiario, PrinterManager printer) {
		try {
			addSectionTitle("Ingresos y Egresos", printer);
			
			addTableRow(printer, true, "Tipo", "Trans", "Importe");
			for (CDIngresosEgresos ie : comprobanteDiario.getIngresosEgresos()) {
				addTableRow(printer, false, ie.getNombre(), String.valueOf(ie.getTransacciones()),
						String.valueOf(ie.getImporte().toBigInteger()));
			}
			
			printer.addEmptyLine('-');
			CDIngresosEgresos totalData = comprobanteDiario.getTotalIngresosEgresos();
			addTableRow(printer, true, "", String.valueOf(totalData.getTransacciones()),
					String.valueOf(totalData.getImporte().toBigInteger()));
			
			addSectionSeparation(printer);
		} catch (MalformedLineException e) {
		}
	}
		
    /**
     * A null title prints as an empty centered line instead of failing.
     */
    private void addTitle(String title, PrinterManager printer) throws MalformedLineException {
        printer.add(title != null? title: "", printer.getTotalNumCols(), Alignment.CENTER, new FormatCodes[]{FormatCodes.BIG_SIZE});
    }
    
    /**
     * The title is upper-cased and underlined with a full line of '=' characters.
     */
    private void addSectionTitle(String sectionTitle, PrinterManager printer) throws MalformedLineException {
        printer.add(sectionTitle != null? sectionTitle.toUpperCase(): "", printer.getTotalNumCols(), Alignment.LEFT, new FormatCodes[]{FormatCodes.BOLD});
    	printer.addEmptyLine('=');
    }
	
    /**
     * Two blank lines separate consecutive sections.
     */
    private void addSectionSeparation(PrinterManager printer) {
    	printer.addEmptyLine(' ');
    	printer.addEmptyLine(' ');
    }
	
	private void addKeyValue(String key, boolean keyBold, String value, boolean valueBold, PrinterManager printer) throws MalformedLineException {
    	// Splits the width into two equal halves, with any odd column placed between them; for
    	// example, 42 columns gives 21 + 0 + 21, and 33 gives 16 + 1 + 16. The key is left-aligned
    	// and the value right-aligned, so values end at the right margin.
    	int charsSpace = printer.getTotalNumCols() / 2;
    	int excess = printer.getTotalNumCols() % 2;
    	
    	printer.add(key != null? key: "", charsSpace, Alignment.LEFT, new FormatCodes[]{keyBold? FormatCodes.BOLD: FormatCodes.NORMAL});
    	printer.add("", excess, Alignment.LEFT, new FormatCodes[]{FormatCodes.NORMAL});
    	printer.add(value != null? value: "", charsSpace, Alignment.RIGHT, new FormatCodes[]{valueBold? FormatCodes.BOLD: FormatCodes.NORMAL});
	}
	
	/**
	 * Width per column is the integer share of the line; for example, 42 columns with four cells
	 * gives 10 each plus 2 left over, and with three cells gives 14 each plus 0.
	 */
	private void addTableRow(PrinterManager printer, boolean bold, String ... columns) throws MalformedLineException {
		int columnNum = columns.length;
		
    	int charsArea = printer.getTotalNumCols() / columnNum;
    	int restChars = printer.getTotalNumCols() % columnNum;
    	
    	// The leftover characters go first as padding, so the last right-aligned cell ends exactly
    	// at the right edge and numbers line up under their headers.
    	printer.add("", restChars, Alignment.RIGHT, new FormatCodes[]{FormatCodes.NORMAL});
		for (String column : columns) {
			// A null cell is printed as blank so the remaining cells keep their positions.
			if (column == null)
				column = "";
			printer.add(column, charsArea, Alignment.RIGHT, new FormatCodes[]{bold? FormatCodes.BOLD: FormatCodes.NORMAL});			
		}
	}
	
	/**
	 * Uses the full line width so the text is centered on the paper.
	 */
	private void addCenteredLine(String line, boolean bold, PrinterManager printer) throws MalformedLineException {
        printer.add(line != null? line: "", printer.getTotalNumCols(), Alignment.CENTER, new FormatCodes[]{bold? FormatCodes.BOLD: FormatCodes.NORMAL});
    }    
    
}
