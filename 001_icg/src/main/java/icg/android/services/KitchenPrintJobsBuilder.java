/*
 * Turns sales documents into kitchen tickets and queues them as print jobs. Document lines first
 * become KitchenLines in calculateKitchenLines, each with a situation array whose 1-based slots
 * name kitchen printers, and a value above 0 means "print here". processKitchenLines then clears
 * slots through a chain of filters and splits lines for per-unit printers. After that,
 * retrieveKitchenDocuments groups the surviving lines into KitchenDocuments per situation, and
 * buildAndInsertPrintJob renders each one and stores it through DaoPrintManager. These steps must
 * run in that order, because each one reads and changes the same situation arrays in place.
 */
package icg.android.services;

import icg.common.datasource.connection.Connection;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.printJobs.IKitchenPrintJobsBuilder;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.tpv.services.kitchenPrint.DaoKitchenPrint;
import icg.tpv.services.log.DaoLog;
import icg.tpv.services.print.DaoPrintManager;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.taxes.DaoTax;
import icg.android.documentList.raw.generator.RawKitchenPrinterDocumentGenerator;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.order.OrderToProcess;
import icg.tpv.entities.print.PrintJob;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.situation.SituationByTableList;
import icg.tpv.entities.utilities.DoubleUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Holds no per-call state in fields: every working list is local, and the only data changed in
 * place is the KitchenLine lists and document modifier lines handed in by callers.
 */
public class KitchenPrintJobsBuilder implements IKitchenPrintJobsBuilder {
	private final IConfiguration configuration;
	private final DaoProduct daoProduct;
	private final DaoPrintManager daoPrintManager;
	private final DaoLog daoLog;
	private final DaoRoom daoRoom;
	private final DaoModifier daoModifier;
	private final DaoKitchenPrint daoKitchenPrint;
	private final LineCalculator lineCalculator;
	/**
	 * One renderer instance is reused by every print job this builder produces.
	 */
	private final RawKitchenPrinterDocumentGenerator rawKitchenDocumentPrinter = new RawKitchenPrinterDocumentGenerator(); 
	private final ServiceTypeManager serviceTypeManager;
	
	@Inject
	public KitchenPrintJobsBuilder(IConfiguration configuration,
			DaoProduct daoProduct, DaoPrintManager daoPrintManager, DaoLog daoLog, DaoRoom daoRoom,
			DaoKitchenPrint daoKitchenPrint, DaoModifier daoModifier, DaoTax daoTax, ServiceTypeManager serviceTypeManager) {
		
		this.configuration = configuration;
		this.daoProduct = daoProduct;
		this.daoPrintManager = daoPrintManager;
		this.daoLog = daoLog;
		this.daoRoom = daoRoom;
		this.daoModifier = daoModifier;
		this.daoKitchenPrint = daoKitchenPrint;

		// The tax DAO is used only here; LineCalculator needs it to add taxes to prices when a
		// document's prices are not tax-included.
		this.lineCalculator = new LineCalculator(daoTax);
		this.serviceTypeManager = serviceTypeManager;
	}
	
	@Override
	public void generatePortalRestKitchenPrintJobsFromDocument(Document document, String dateNumber, OrderToProcess order) throws ConnectionException {

		// Nothing happens unless the POS reports module 3 as active; each of the three
		// job-generating entry points applies the same check.
		if (configuration.getPos().isModuleActive(3)) {
			
			List<Document> documents = new ArrayList<Document>();
			documents.add(document);
			// The single document is wrapped in a list so that the shared calculate-then-process
			// pipeline can be reused, and the lines are fully filtered before they are grouped
			// into tickets.
			List<KitchenLine> kitchenLines = calculateKitchenLines(documents);			
			processKitchenLines(kitchenLines);

			// A canceled order yields line-less tickets that carry the cancel message instead of
			// product lines.
			List<KitchenDocument> kitchenDocuments = retrieveKitchenDocuments(kitchenLines, document, order.isCanceled());
			for(KitchenDocument kitchenDocument : kitchenDocuments) {
				// The printer is looked up by the ticket's situation; if none is found, the job is
				// still queued with an empty IP address.
				PrinterDevice printerDevice = configuration.getKitchenPrinter(kitchenDocument.situation); 
				
				//Construye la información del mensaje que se enviará a la cola de impresión.
				buildAndInsertPrintJob(null, kitchenDocument, printerDevice, false);				
			}			
		}
	}
	
	@Override
	public void generateKitchenPrintJobs(KitchenDocument kitchenDocument) throws ConnectionException {

		if (configuration.getPos().isModuleActive(3)) {
			
			PrinterDevice printerDevice = configuration.getKitchenPrinter(kitchenDocument.situation); 
			
			//Construye la información del mensaje que se enviará a la cola de impresión.
			buildAndInsertPrintJob(null, kitchenDocument, printerDevice, false);
		}
	}

	@Override
	public void generateKitchenPrintJobs(Connection connection, KitchenDocument kitchenDocument, PrinterDevice printerDevice) throws ConnectionException {

		if (configuration.getPos().isModuleActive(3)) {
			
			// Passing true means a rendering exception is logged rather than thrown, and the job
			// is inserted through the caller's connection.
			buildAndInsertPrintJob(connection, kitchenDocument, printerDevice, true); 
			
		} 
	}

	/**
	 * Builds one PrintJob for a ticket and stores it. The connection choice and the exception flag
	 * are independent: a non-null connection selects the connection-aware insert, and the flag
	 * only controls how rendering failures are handled.
	 */
	private void buildAndInsertPrintJob(Connection connection, KitchenDocument kitchenDocument, PrinterDevice printerDevice, boolean enableThrowExceptions) throws ConnectionException {
		PrintJob printJob = new PrintJob();
		printJob.printJobId = UUID.randomUUID();
		// printerId receives the situation number rather than a device field, so the queue
		// identifies the target by kitchen situation.
		printJob.printerId = kitchenDocument.situation;
		printJob.printerIp = (printerDevice != null) ? printerDevice.getIpAddress() : "";
		printJob.state = 0;
		printJob.jobTime = Calendar.getInstance().getTime();
		
		// When the flag is true, a rendering failure is logged under code 107 and the job is still
		// inserted, without rawData having been assigned by this method.
		if(enableThrowExceptions){
			try{
				printJob.rawData = generateJobRowData(kitchenDocument, printerDevice);
			}catch(Exception ex){
				daoLog.addStackTraceLog(107, ex);
			}
		}else {
			printJob.rawData =generateJobRowData(kitchenDocument, printerDevice); 
		}

		if(connection!=null){
			daoPrintManager.insertJob(connection, printJob);
		}else{
			daoPrintManager.insertJob(printJob);
		}
	}

	private byte[] generateJobRowData(KitchenDocument kitchenDocument, PrinterDevice printerDevice) {
		return rawKitchenDocumentPrinter.buildRawKitchenDocument(kitchenDocument, configuration);
	}
	
	/**
	 * Collects the situations whose online printers print one unit per ticket or have consumption
	 * mode on. For example, an online printer at situation 2 with consumption mode on gives [2],
	 * while an offline one is skipped.
	 */
	private List<Integer> getDocumentPerUnitSituations() {
		
		List<Integer> documentPerUnitSituations = new ArrayList<Integer>();
		
		for (PrinterDevice printerDevice : configuration.getKitchenPrinters()) {
			
			if (printerDevice.isPrintOneProductUnitForReceipt() || printerDevice.isConsumptionModeActive) {
				if (!printerDevice.isOffLine) {
					documentPerUnitSituations.add(printerDevice.situation);
				}
			}
		}
		
		return documentPerUnitSituations;
	}
	
	/**
	 * Splits a line into single-unit copies that carry only the per-unit situations, then clears
	 * those situations on the source line. For example, 2.5 units gives copies of 1, 1 and 0.5,
	 * and -2 gives -1 and -1. A line with 0 units yields no copies. The copies receive the
	 * source's modifier list through setModifiers, and situation slots that are not per-unit keep
	 * whatever a new KitchenLine starts with.
	 */
	private List<KitchenLine> generatePerUnitLines(KitchenLine kitchenLine, List<Integer> perUnitSituations) {
		
		List<KitchenLine> perUnitLines = new ArrayList<KitchenLine>();
		
		double lineUnits = Math.abs(kitchenLine.units);

		//Generamos tantas líneas de cocina como unidades pedidas sea.
		while (lineUnits > 0) {
			KitchenLine kitchenLineSingleUnit = new KitchenLine();
			kitchenLineSingleUnit.productSizeId = kitchenLine.productSizeId;
			kitchenLineSingleUnit.productId = kitchenLine.productId;
			kitchenLineSingleUnit.name = kitchenLine.name;
			kitchenLineSingleUnit.isMenuProduct = kitchenLine.isMenuProduct;
			kitchenLineSingleUnit.kitchenOrder = kitchenLine.kitchenOrder;
			kitchenLineSingleUnit.kitchenOrderName = kitchenLine.kitchenOrderName;
			kitchenLineSingleUnit.setModifiers(kitchenLine.getModifiers());
			kitchenLineSingleUnit.isProductByWeight = kitchenLine.isProductByWeight;
			kitchenLineSingleUnit.serviceType = kitchenLine.serviceType;
			kitchenLineSingleUnit.warehouseId = kitchenLine.warehouseId;
			kitchenLineSingleUnit.setPrice(kitchenLine.getPrice());
			kitchenLineSingleUnit.menuAmount = kitchenLine.menuAmount;
			kitchenLineSingleUnit.setMenuName(kitchenLine.getMenuName());

			
			// Full units get ±1 matching the source sign; a final fraction keeps its size, e.g.
			// 0.5 of a negative line becomes -0.5.
			if (lineUnits >= 1.0) {
				kitchenLineSingleUnit.units = (kitchenLine.units > 0) ? 1.0 : -1.0;
			} else {
				kitchenLineSingleUnit.units = (kitchenLine.units > 0) ? lineUnits : -lineUnits;
			}
			
			lineUnits -= 1.0;

			//Ahora debemos agregar las situaciones. Solo se agregarán situaciones 
			//que tengan destino impresoras que imprimen por unidades.
			for (int situation : perUnitSituations) {
				// Situation numbers are 1-based while the array is 0-based, hence situation - 1;
				// the original slot value (1 or 2) is copied unchanged.
				kitchenLineSingleUnit.getSituations()[situation - 1] = kitchenLine.getSituations()[situation - 1];
			}
			
			perUnitLines.add(kitchenLineSingleUnit);
		}
		
		//Ahora borramos estas situaciones de la línea proveniente de la factura.
		for (int situation : perUnitSituations) {
			// Clearing these slots stops the source line from printing on per-unit printers as
			// well; if no other slot remains, processKitchenLines later drops it.
			kitchenLine.getSituations()[situation - 1] = 0;
		}
		
		return perUnitLines;
	}
	
	/**
	 * Situations of online printers configured to print a separate ticket for each kitchen order.
	 */
	private List<Integer> getDocumentPerKitchenOrderSituations() {
		
		List<Integer> situationsValue = new ArrayList<Integer>();
		
		for (PrinterDevice printerDevice: configuration.getKitchenPrinters()) {
			if (printerDevice.isPrintReceiptForKitchenOrder() && !printerDevice.isOffLine) {
				situationsValue.add(printerDevice.situation); //Agregamos cada situación que debe generar varios documentos de cocina...
			}
		}

		return situationsValue;
	}
	
	/**
	 * Builds tickets per situation index, from 0 up to getKitchenSituationCount, in one of four
	 * modes. A canceled order gives one header-only ticket if any line targets the situation. A
	 * per-unit situation gives one ticket per line. A per-kitchen-order situation gives one ticket
	 * per kitchenOrder group. Any other situation gives one ticket with all of its lines.
	 * kitchenDocumenId counts up from 1 across all situations, so IDs are unique within one call.
	 * An empty line list returns an empty list, even for a cancellation.
	 */
	private List<KitchenDocument> retrieveKitchenDocuments(List<KitchenLine> kitchenLines, Document document, boolean isCanceled){
		
		List<KitchenDocument> kitchenDocuments = new ArrayList<KitchenDocument>();
		
		int curKitchenDocNo = 1;
		
		KitchenDocument kitchenDocument;
		
		// The delivery channel's name is printed as the seller name on every ticket.
		String strChannelName = DeliveryChannel.getChannelName(document.getHeader().channelId);
		
		List<Integer> situationsAsDocuments = getDocumentPerUnitSituations();
		List<Integer> situationsValue = getDocumentPerKitchenOrderSituations();
		
		if (!kitchenLines.isEmpty()) {
			
			//Recorremos por cada situación.
			for (int situationIndex = 0; situationIndex < configuration.getKitchenSituationCount(); situationIndex++) {

				// The alias is rebuilt on each situation pass from the same header, so each pass
				// repeats the room lookups with the same result.
				String docDateNumber = buildDocumentAlias(document);

				
				if (isCanceled) {
					
					kitchenDocument = new KitchenDocument();
					kitchenDocument.kitchenDocumenId = curKitchenDocNo++;
					kitchenDocument.serviceType = document.getHeader().serviceTypeId;
					kitchenDocument.situation = situationIndex + 1;
					kitchenDocument.setAlias(docDateNumber);
					kitchenDocument.setReferenceDoc(getReferenceDoc(document));
					kitchenDocument.setSellerName(strChannelName);
					// The canceled ticket gets the localized "OrderCanceled" message in upper case
					// and no lines, and no customer or comments are attached.
					kitchenDocument.setMessage(MsgCloud.getMessage("OrderCanceled").toUpperCase());
					kitchenDocument.documentId = document.getHeader().getDocumentId();
					
					boolean appendDocument = false;
					for (KitchenLine kitchenLine : kitchenLines) {
						if (kitchenLine.getSituations()[situationIndex] > 0) {
							appendDocument = true;
							break;
						}
					}					
					if (appendDocument) {
						kitchenDocuments.add(kitchenDocument);
					}
					
				} else {
				
					// Per-unit is checked first, so a printer set both per unit and per kitchen
					// order gets one ticket per line.
					if (situationsAsDocuments.contains(situationIndex + 1)) {
						
						//Por cada línea de cocina que tenga esta situación, 
						//generaremos un documento aparte.
						for (KitchenLine kitchenLine : kitchenLines) {
							if (kitchenLine.getSituations()[situationIndex] > 0) {
								kitchenDocument = new KitchenDocument();
								kitchenDocument.kitchenDocumenId = curKitchenDocNo++;
								kitchenDocument.serviceType = document.getHeader().serviceTypeId;
								kitchenDocument.situation = situationIndex + 1;
								kitchenDocument.setAlias(docDateNumber);
								kitchenDocument.setReferenceDoc(getReferenceDoc(document));
								kitchenDocument.setSellerName(strChannelName);
								kitchenDocument.setComments(document.getHeader().getObservations());
								kitchenDocument.documentId = document.getHeader().getDocumentId();

								// The customer is copied only for channel 0; other channels leave
								// customer unset and customerId at its default.
								if (document.getHeader().channelId == 0) {
									kitchenDocument.customer = document.getHeader().getCustomer();
									kitchenDocument.customerId = (kitchenDocument.customer != null)? kitchenDocument.customer.customerId : 0;
								}

			
								kitchenDocument.getLines().add(kitchenLine);

								kitchenDocuments.add(kitchenDocument);
							}
						}
					}
					else if (situationsValue.contains(situationIndex + 1)) {

						//===> Obtiene todas las ordenes de cocina
						Map<Integer, List<KitchenLine>> mapKitchenLineByKO = new HashMap<Integer, List<KitchenLine>>();
						// Groups lines by kitchenOrder, e.g. lines with orders 1, 1 and 2 become
						// two tickets. HashMap iteration order decides which group gets the lower
						// ticket number.
						for (KitchenLine kitchenLine : kitchenLines) {
							// recorre todas las lineas, si la linea tiene 0 en la situación no genera comanda
							if(kitchenLine.getSituations()[situationIndex] == 0){
								continue;
							}
							
							List<KitchenLine> subKitchenLines = mapKitchenLineByKO.get(kitchenLine.kitchenOrder);
							
							if (subKitchenLines == null) {
								//no existe
								subKitchenLines = new ArrayList<KitchenLine>();
								mapKitchenLineByKO.put(kitchenLine.kitchenOrder, subKitchenLines);
							}
							
							if (kitchenLine.getSituations()[situationIndex] > 0) {
								subKitchenLines.add(kitchenLine);
							}
						}					
						
						for (Integer keyKitchenOrder : mapKitchenLineByKO.keySet()) {
							
							// A group can be empty only when its lines hold negative values for
							// this situation, because only values above 0 are added; such groups
							// give no ticket.
							if(mapKitchenLineByKO.get(keyKitchenOrder).isEmpty()){
								continue;
							}
							
							kitchenDocument = new KitchenDocument();
							kitchenDocument.kitchenDocumenId = curKitchenDocNo++;
							kitchenDocument.serviceType = document.getHeader().serviceTypeId;
							kitchenDocument.situation = situationIndex + 1;
							kitchenDocument.setAlias(docDateNumber);
							kitchenDocument.setReferenceDoc(getReferenceDoc(document));
							kitchenDocument.setSellerName(strChannelName);
							kitchenDocument.setComments(document.getHeader().getObservations());
							kitchenDocument.documentId = document.getHeader().getDocumentId();

							if (document.getHeader().channelId == 0) {
								kitchenDocument.customer = document.getHeader().getCustomer();
								kitchenDocument.customerId = (kitchenDocument.customer != null) ? kitchenDocument.customer.customerId : 0;
							}

							kitchenDocument.getLines().addAll(mapKitchenLineByKO.get(keyKitchenOrder));
							kitchenDocuments.add(kitchenDocument);
						}

						
					}else {
					
						kitchenDocument = new KitchenDocument();
						kitchenDocument.kitchenDocumenId = curKitchenDocNo++;
						kitchenDocument.serviceType = document.getHeader().serviceTypeId;
						kitchenDocument.situation = situationIndex + 1;
						kitchenDocument.setAlias(docDateNumber);
						kitchenDocument.setReferenceDoc(getReferenceDoc(document));
						kitchenDocument.setSellerName(strChannelName);
						kitchenDocument.setComments(document.getHeader().getObservations());						
						kitchenDocument.documentId = document.getHeader().getDocumentId();

						if (document.getHeader().channelId == 0) {
							kitchenDocument.customer = document.getHeader().getCustomer();
							kitchenDocument.customerId = (kitchenDocument.customer != null)? kitchenDocument.customer.customerId : 0;
						}

						for (KitchenLine kitchenLine : kitchenLines) {
							if (kitchenLine.getSituations()[situationIndex] > 0) {
								kitchenDocument.getLines().add(kitchenLine);
							}
						}
						
						// A situation that no line targets produces no ticket rather than an empty
						// one.
						if (!kitchenDocument.getLines().isEmpty()) {
							kitchenDocuments.add(kitchenDocument);
						}
					}
				}
			}			
		}
		
		return kitchenDocuments;
	}

	/**
	 * Builds the ticket heading. For a bar element it gives "roomId - element name - header
	 * alias", e.g. "2 - Bar - A". For another table it gives "room name (or roomId when blank) -
	 * element name (or elementId)", e.g. "Terrace - 5". Without a table, or when the element is
	 * not found, it uses the header alias. Any exception in these lookups falls back to
	 * getRoomAndTable for table sales, or to the alias otherwise.
	 */
	private String buildDocumentAlias(Document document){
		
		String alias = "";
			try {
			
				if (document.getHeader().tableId > 0) {
					
					RoomElement roomElement;
					
					roomElement = daoRoom.getRoomElement(document.getHeader().roomId, document.getHeader().tableId);
				
					if (roomElement != null && RoomItemType.isBar(roomElement.type)) {
						
						DocumentHeader header = document.getHeader();
						
						alias = String.valueOf(header.roomId) + " - " +
								((roomElement.name == null)? "": roomElement.name) + 
								" - " + ((header.alias != null)? header.alias : "");
						
					} else if (roomElement != null){

						Room room = daoRoom.getRoomWithoutElements(roomElement.roomId);
						
						alias = ((room != null) && (!room.getName().isEmpty())? 
								room.getName() : String.valueOf(document.getHeader().roomId)) + 
								" - " + ((roomElement.name == null)? String.valueOf(roomElement.elementId) : roomElement.name);
						
					} else {
						alias = document.getHeader().alias;
					}
				} else {
					alias = document.getHeader().alias;
				}
			
			} catch (Exception ex) {
				alias = (document.getHeader().tableId > 0)? document.getHeader().getRoomAndTable() : document.getHeader().alias;
			}

		return alias;	
	}
	
	/**
	 * Channel 1 orders with a non-zero service number show that number instead of referenceDoc,
	 * e.g. 57 becomes "57"; otherwise referenceDoc is returned as is, even when null.
	 */
	private String getReferenceDoc(Document document){
		String referenceDoc = document.getHeader().referenceDoc;
		if(document.getHeader().channelId == 1 && document.getHeader().serviceNumber != 0){
			referenceDoc = String.valueOf(document.getHeader().serviceNumber); 
		}
		return referenceDoc;
	}

	/**
	 * Filters situations in place and then applies print-per-unit splitting. The split runs after
	 * every filter, so the copies inherit only the slots that survived. The removal pass runs
	 * before the copies are appended, so only original lines are checked. Comment lines are kept
	 * even with no situation left.
	 */
	@Override
	public void processKitchenLines(List<KitchenLine> kitchenLines){
		
		List<KitchenLine> newKitchenLines = new ArrayList<KitchenLine>();
		
		//Primero que todas las líneas se eliminen las situaciones que excedan las situaciones
		//configuradas para el sistema.
		for (KitchenLine kitchenLine : kitchenLines) {
			int[] situations = kitchenLine.getSituations();
			// Slots past the configured count are zeroed, e.g. with a count of 4 and an array of
			// 10, indexes 4 to 9 are cleared.
			for (int i = configuration.getKitchenSituationCount(); i < situations.length; i++) {
				situations[i] = 0;
			}
		}
		
		//Inmediatamente debemos descartar todas las situaciones que provengan de impresoras apagadas.
		discardSituationsForDisabledPrinters(kitchenLines);
		
		//Desactivamos las situaciones que no deban ser impresas en esta configuración (se usan los dígitos de situations en POS).
		discardSituationsByPos(kitchenLines);
		
		discardSituationsByTableRanges(kitchenLines);

		discardSituationsByTableSale(kitchenLines);
		
		discardSituationsByShifts(kitchenLines);
		
		//Procesamos las situaciones que imprimen por unidad.
		List<Integer> perUnitSituations = getDocumentPerUnitSituations();
		
		if (!perUnitSituations.isEmpty()) {
			
			for (KitchenLine kitchenLine : kitchenLines) {
				if (kitchenLine.hasSituations(perUnitSituations)) {
					//Se genera una línea de cocina por cada unidad.
					newKitchenLines.addAll(generatePerUnitLines(kitchenLine, perUnitSituations));
				}
			}
		}
			
		//Por último eliminamos las líneas de cocina que no tienen situaciones...
		Iterator<KitchenLine> it = kitchenLines.iterator();
		while (it.hasNext()) {
			KitchenLine kitchenLine = it.next();
			if (!kitchenLine.hasSituations() && !kitchenLine.isComment()) {
				it.remove();
			}
		}
		
		//... y agregamos las nuevas líneas de cocina de la lógica de Print per Unit.
		kitchenLines.addAll(newKitchenLines);
	}
	
	@Override
	public void discardSituationsByPos(List<KitchenLine> lines) {
	
		// The POS situations string is a per-slot mask, where character k set to '1' allows slot
		// k+1. For example, "1010" keeps slots 1 and 3 and clears 2, 4 and any slot beyond the
		// string's length. A null string, or one with no '1', leaves every line untouched.
		String posSituations = configuration.getPosConfiguration().situations;
		
		boolean [] mascaraSituaciones = null;
		
		if (posSituations != null) {
			
			if (posSituations.contains("1")) { //contiene al menos una situación configurada
				
				int len = posSituations.length();
				
				mascaraSituaciones = new boolean[len];
				
		        char[] cad = posSituations.toCharArray();
		        int count = 0;
		        for (char c : cad)
		        	mascaraSituaciones[count++] = (c == '1');
		        
		        int k;
				for (KitchenLine line : lines) {
					k = 0;
					for (int situation : line.getSituations()) {
						// Only active slots are touched; k < len guards reading past the mask for
						// lines whose array is longer than the string.
						if ((situation > 0) && !(k < len && mascaraSituaciones[k])){
							line.getSituations()[k] = 0;
						}
						k++;
					}
				}
			}
		}
		
	}
	
	@Override
	public void discardSituationsForDisabledPrinters(List<KitchenLine> lines) {
		
		for (PrinterDevice printer: configuration.getKitchenPrinters()) {
			
			// A printer that is offline or has an empty model counts as disabled, and its
			// situation is cleared on every line; out-of-range situations are ignored.
			if (printer.isOffLine || printer.getModel().isEmpty()) { //Printer disabled, descarta todas las situaciones que use
				int situation = printer.situation;
				for (KitchenLine line : lines) {
					int[] situations = line.getSituations();
					//Deshabilitamos esta situación en todas las líneas de cocina...
					if (situation > 0 && situation <= situations.length) {
						situations[situation - 1] = 0;
					}
				}
			}
		}
		
	}
	
	@Override
	public void discardSituationsByTableRanges(List<KitchenLine> lines) {
		
		// The table-range rules are loaded once per call and shared by all lines.
		SituationByTableList situationByTables = new SituationByTableList();
		situationByTables.addAll(daoKitchenPrint.getSituationByTableList());
		
		for (KitchenLine kitchenLine: lines) {
			
			int[] situations = kitchenLine.getSituations();
			
			int s = 1;
			for (int i : situations) {
				if (i > 0) {
					// Lines without both a room and a table are not range-checked, so counter
					// sales keep their slots here.
					if (kitchenLine.roomId > 0 && kitchenLine.tableId > 0) {
						if (!situationByTables.isSituationValid(s, kitchenLine.roomId, kitchenLine.tableId)) {
							// s is the 1-based situation for the current element, so s - 1 is its
							// array index.
							situations[s - 1] = 0;
						}
					}
				}
				s++;
			}
		}
	}	
	
	/**
	 * For printers marked printOnlyTableSale, lines with room 0 and table 0 lose that printer's
	 * situation, so counter sales never reach it.
	 */
	public void discardSituationsByTableSale(List<KitchenLine> kitchenLines) {

		for (PrinterDevice printer: configuration.getKitchenPrinters()) {
			if (printer.printOnlyTableSale) {
				
				int situation = printer.situation;
				
				for (KitchenLine line : kitchenLines) {
					if (line.roomId == 0 && line.tableId == 0) {
						//Deshabilitamos esta situación en la línea de cocina...
						int[] situations = line.getSituations();
						if (situation > 0 && situation <= situations.length) {
							situations[situation - 1] = 0;
						}
					}
				}
			}
		}		
		
	}
	
	@Override
	public void discardSituationsByShifts(List<KitchenLine> lines) {
		// The DAO returns the 1-based situations allowed in the current shift, e.g. [1, 3] clears
		// slots 2 and 4 on every line.
		List<Integer> situations = daoKitchenPrint.getSituationsByShift();
		
		// A null or empty list means no shift restriction, and all lines stay as they are.
		if (situations == null || situations.isEmpty()) {
			return;
		}
		
		for(KitchenLine line : lines) {
			int[] allSituations = line.getSituations();
			for (int i = 0; i < allSituations.length; i++) {
				if (allSituations[i] > 0 && !situations.contains(i+1)) {
					allSituations[i] = 0;
				}
			}
		}
	}

	@Override
	public List<KitchenLine> calculateKitchenLines(List<Document> documents) throws ConnectionException {
		// Calculates from all document lines, not only new ones.
		return calculateKitchenLines(documents, false);
	}
	
	@Override
	public List<KitchenLine> calculateKitchenLines(List<Document> documents, boolean addNewLinesOnly) throws ConnectionException {
		
		List<KitchenLine> kitchenLines = new ArrayList<KitchenLine>();
		
		//Las recorremos una por una...
		for (Document document : documents) {
			
			int curRoomId = document.getHeader().roomId;
			int curTableId = document.getHeader().tableId;
			
			/**
			 * VARIABLE QUE ESTABLECE UNA MASCARA PARA VALIDAR EL NUMERO DE IMPRESORAS DEL LOCAL
			 */
			boolean [] mascaraImpresoras = null;
			
			// With printAllSituations, a mask of shopKitchenSituations entries marks each
			// situation used by any product of the document. If any is found, every printer's slot
			// is then overwritten with !printOnlyAssignedSituations. For example, with 3
			// situations, products using 1, printer 1 restricted and printer 2 unrestricted, the
			// mask is [false, true, false].
			if (configuration.getPosTypeConfiguration().printAllSituations) {
				
				boolean existenciaImpresora= false;
				
				mascaraImpresoras = new boolean[configuration.getShopConfiguration().shopKitchenSituations];
				
		        //Tenemos que procesar cada producto para configurar la visibilidad por impresora
		        for (DocumentLine docline : document.getLines()) {
		        	
		        	List<Integer> lstSituations = daoProduct.getProductSituations(docline.productId, configuration.getShop().shopId);
		        	for (int situation : lstSituations) {
						
						if ((situation > 0) && situation <= configuration.getShopConfiguration().shopKitchenSituations) {
							mascaraImpresoras[situation - 1] = true;
							existenciaImpresora=true;
						}
					}
				}
		        
		        //Cada impresora es visible salvo que solo imprima sus situaciones asignadas
		        if (existenciaImpresora) {
					for (PrinterDevice printer : configuration.getKitchenPrinters())
						
						if (printer.situation > 0 && printer.situation <= mascaraImpresoras.length)
							mascaraImpresoras[printer.situation-1] = (!printer.printOnlyAssignedSituations);
				}
				
			}
			else
				mascaraImpresoras= null;
				
			
			// isOneKitchenOrder stays true only while every modifier's kitchen order matches the
			// first non-zero one seen; it gates the separator marker set below.
			boolean isOneKitchenOrder = true;
			int previousModifierKO = 0;
			for( DocumentLine parentLine : document.getLines()){
				
				for(DocumentLine modifierLine : parentLine.getModifiers()){
					
					if(previousModifierKO == 0){
						previousModifierKO = modifierLine.kitchenOrder;
					}else if(previousModifierKO != modifierLine.kitchenOrder){
						isOneKitchenOrder = false;
						break;
					}
				}
				
				if(!isOneKitchenOrder){
					break;
				}
			}
			
			for (DocumentLine parentLine : document.getLines()) {
				
				boolean selectAllLines = true;
				
				//==>Si la linea hermana fue agregada o no
				if(addNewLinesOnly && !parentLine.isNewLine){
					selectAllLines = false;
				}						
				
				if (!parentLine.isMenu){
					
					if(selectAllLines){
						
						// A non-menu line merges into an equal existing line by adding units, e.g.
						// two single coffees become one line of 2. By-weight products always start
						// a new line.
						KitchenLine kitchenLine = searchKitchenLine(kitchenLines, parentLine, false, "");
						
						if (kitchenLine != null && !parentLine.isProductByWeight) { //Los productos por peso no se incrementan.
							kitchenLine.units += parentLine.getUnits();
						} else {
							kitchenLine = createNewKitchenLine(parentLine, null, false, false,
									null, curRoomId, curTableId, parentLine.serviceTypeId, parentLine.warehouseId,
									mascaraImpresoras, document.getHeader().isTaxIncluded);
							kitchenLines.add(kitchenLine);
						}
						
					}

				} else { //Procesa los modificadores

					// In this branch parentLine.isMenu is true, so the merge test below never
					// passes and each menu modifier becomes its own kitchen line, labeled with the
					// menu's product name.
					for (DocumentLine modifierLine : parentLine.getModifiers()) {
						
						if (selectAllLines) {

							boolean isDegustationMenu = daoProduct.isDegustationMenu(parentLine.productId);

							KitchenLine kitchenLine = searchKitchenLine(kitchenLines, modifierLine, true, parentLine.getProductName());
							
							if (kitchenLine != null && !parentLine.isMenu && !parentLine.isProductByWeight) { //Los productos por peso no se incrementan.
								kitchenLine.units += modifierLine.getUnits();
							} else {
								kitchenLine = createNewKitchenLine(modifierLine, parentLine, true, isDegustationMenu,
										parentLine.getProductName(), curRoomId, curTableId, parentLine.serviceTypeId, 
										parentLine.warehouseId, mascaraImpresoras, document.getHeader().isTaxIncluded);
								kitchenLines.add(kitchenLine);
							}
							
							// Marks the last modifier of a menu line that is not the document's
							// last line, so the ticket prints a separator after each menu. This is
							// done only when all modifiers share one kitchen order. indexOf uses
							// equals and returns the first match.
							if ((document.getLines().indexOf(parentLine) < document.getLines().size() - 1) && 
									(parentLine.getModifiers().indexOf(modifierLine) == parentLine.getModifiers().size() - 1) && 
									isOneKitchenOrder) 
							{
								// es el ultimo modificador de la linea padre, que no es la ultima linea padre del ticket
								kitchenLine.specialLineAfter = 1;
							}
						}
					}
				}
			}
		}
		
		//Eliminamos las líneas de cocina con unidades 0.
		Iterator<KitchenLine> it = kitchenLines.iterator();
		while (it.hasNext()) {
			KitchenLine kitchenLine = it.next();
			if (DoubleUtils.isZero(kitchenLine.units)) {
				it.remove();
			}
		}
		
		// Sorts by ascending kitchenOrder; Collections.sort is stable, so lines with the same
		// order keep their document order.
		Collections.sort(kitchenLines, new Comparator<KitchenLine>() {
	        public int compare(KitchenLine line1, KitchenLine line2) {
	        	return (line1.kitchenOrder - line2.kitchenOrder);
	        } 
		});
		
		return kitchenLines;
	}
	
	@Override
	public KitchenLine createNewKitchenLine(DocumentLine docLine, DocumentLine menuLine, boolean isMenuProduct, 
			boolean isDegustationMenu, String menuName, int roomId, int tableId, int serviceType, int warehouseId,
			boolean [] visibleInSituations, boolean isTaxIncluded) throws ConnectionException {
		
		// The name comes from the kitchen language when one is configured, otherwise from the
		// line's description if it is non-empty, otherwise from the shop language.
		int kitchenLangId = configuration.getShopConfiguration().kitchenLanguageId;
		
		KitchenLine kitchenLine = new KitchenLine();
		kitchenLine.productSizeId = docLine.productSizeId;
		kitchenLine.productId = docLine.productId;
		kitchenLine.isMenuProduct = isMenuProduct;
		kitchenLine.isDegustationMenu = isDegustationMenu;
		kitchenLine.setMenuName(menuName);
		
		// Comment lines take 999999 so that the ascending sort places them after ordinary kitchen
		// orders and groups them together.
		kitchenLine.kitchenOrder = docLine.isComment() ? 999999 : docLine.kitchenOrder;
		
		kitchenLine.units = docLine.getUnits();
		
		if (kitchenLangId > 0) {
			kitchenLine.name = daoProduct.getFullProductName(docLine.productSizeId, kitchenLangId);
			
		} else if(!docLine.getDescription().isEmpty()){
			kitchenLine.name = docLine.getDescription();
			
		} else{
			kitchenLine.name = daoProduct.getFullProductName(docLine.productSizeId, configuration.getShop().languageId); 
		}
		
		kitchenLine.roomId = roomId;
		kitchenLine.tableId = tableId;
		kitchenLine.isProductByWeight = docLine.isProductByWeight;
		kitchenLine.serviceType = serviceType;
		kitchenLine.warehouseId = warehouseId;
		
		// A tax-included document already carries the final price; otherwise LineCalculator adds
		// the line's taxes.
		if(isTaxIncluded){
			kitchenLine.setPrice(docLine.getPrice());
			
		}else{
			kitchenLine.setPrice(lineCalculator.calculateAmountWithTaxes(docLine.getPrice(), docLine.getTaxes()));
		}
		
		//Agrega el descuento...
		kitchenLine.setPrice(kitchenLine.getPrice().subtract(kitchenLine.getPrice().multiply(BigDecimal.valueOf(docLine.discount / 100.0))));
		
		if (menuLine != null) {
			// menuAmount is the parent menu's net amount for menu products, and zero otherwise.
			kitchenLine.menuAmount = menuLine.getNetAmount();
		} else {
			kitchenLine.menuAmount = BigDecimal.ZERO;
		}
		
		//Asignamos las situaciones...
		boolean hasSituation = false;
		
		// The product's assigned situations are marked 1; values outside 1 to the array length are
		// ignored.
		List<Integer> situations = daoProduct.getProductSituations(docLine.productId, configuration.getShop().shopId);
		
		for(int situation: situations){
			if (situation > 0 && situation <= kitchenLine.getSituations().length) {
				kitchenLine.getSituations()[situation - 1] = 1;
				hasSituation = true;
			}
		}

		//Si la línea debe ser visible, entonces las situaciones que fueron
		//reveladas como nulas se marcan con 2 para que sean filtradas
		//luego (en procesador de líneas).
		if (hasSituation && (visibleInSituations != null)) {
			int s = 0;
			for (boolean visible : visibleInSituations) {
				if (s < kitchenLine.getSituations().length && visible) {
					if (kitchenLine.getSituations()[s] == 0) {
						kitchenLine.getSituations()[s] = 2;
					}
				}
				s++;
			}
		}

		//Agregamos los modificadores.
		//Procesamos uno por uno evaluando si el modificador debe
		//ser impreso por una situación distinta.
		for (DocumentLine modifierLine : docLine.getModifiers()) {
			
			// A modifier with a group is printed only where its group's setting says. A situation
			// of 0 drops it, and any other value is written into the document modifier's
			// kitchenPrint. Modifiers without a group are always kept.
			if (modifierLine.modifierGroupId != 0) { //Es un modificador válido por definición.
				int situation = daoModifier.getKitchenPrintFromModifier(modifierLine.modifierGroupId, modifierLine.productSizeId);
				if (situation > 0) {
					modifierLine.kitchenPrint = situation;
					kitchenLine.getModifiers().add(modifierLine);
				}
				//Si la situación del modificador es 0, este será ignorado (no impreso).
			} else {
				kitchenLine.getModifiers().add(modifierLine);
			}
		}
		
		return kitchenLine;
	}
	
    /**
     * Finds a line to merge with: same menu flag, product size, kitchen order, modifiers, service
     * type and menu name (non-menu lines use ""). When a valued kitchen printer exists, the prices
     * must also be equal, so the same product at different prices prints as separate lines.
     */
    private KitchenLine searchKitchenLine(List<KitchenLine> kitchenLines, DocumentLine docLine, boolean isMenuProduct, String menuName) {
    	
    	for (KitchenLine kitchenLine : kitchenLines) {
    		if (kitchenLine.isMenuProduct == isMenuProduct && kitchenLine.productSizeId == docLine.productSizeId 
    				&& kitchenLine.kitchenOrder == docLine.kitchenOrder && docLine.hasSameModifiers(kitchenLine.getModifiers()) && 
    				kitchenLine.serviceType == docLine.serviceTypeId && kitchenLine.getMenuName().equals(menuName)) {
    			
    			if (!configuration.existKitchenPrinterValored() || (kitchenLine.getPrice().compareTo(docLine.getPrice()) == 0)) {
    				return kitchenLine;
				}
    		}
    	}
    	
    	return null;			
    }

}
