package icg.android.external.module.utils;
import icg.tpv.entities.document.FiscalAPIError;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.dynamicTables.DynamicTableKeyValue;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSeriesResult;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSale;
import icg.tpv.entities.shop.Serie;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLBuilder {
	public static XMLBuilder INSTANCE;

	public static FiscalPrinterPrintCopyResult getPrintCopyResultFromXML(String body, int moduleId) {
		FiscalPrinterPrintCopyResult printCopyResult;
		try {
			printCopyResult = new FiscalPrinterPrintCopyResult();
			FiscalPrinterSaleResult saleResult = new FiscalPrinterSaleResult();
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();
			saveDynamicFieldsFromXML(doc, moduleId, saleResult);

			printCopyResult.saleResult = saleResult;
			return printCopyResult;
		} catch (Exception e) {
			return new FiscalPrinterPrintCopyResult();
		}
	}
	
	public static List<OrderTicket> getOrderTicketsFromXML(String body) throws Exception {
		List<OrderTicket> orderTickets = new ArrayList<>();

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		InputSource is = new InputSource(new StringReader(body));

		// Normalize XML
		Document doc = dBuilder.parse(is);
		doc.getDocumentElement().normalize();

		NodeList orderNodes = doc.getElementsByTagName("OrderTicket");

		for (int i = 0; i < orderNodes.getLength(); i++) {

			OrderTicket orderTicket = new OrderTicket();

			Element orderNode = (Element) orderNodes.item(i);
			NodeList fields = orderNode.getElementsByTagName("Field");

			for (int j = 0; j < fields.getLength(); j++) {
				Node node = fields.item(j);

				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elementNode = (Element) node;
					String key = elementNode.getAttribute("Key");
					String value = elementNode.getTextContent();

					switch (key) {
						case "SaleId":
							orderTicket.saleId = UUID.fromString(value);
							break;

						case "Serie":
							orderTicket.serie = value;
							break;

						case "Number":
							orderTicket.number = Integer.parseInt(value);
							break;

						case "GroupRegisters":
							orderTicket.isGrouping = Boolean.parseBoolean(value);
							break;

						case "OrderTicketId":
							orderTicket.orderTicketId = UUID.fromString(value);
							break;

						case "SourceOrderTicketId":
							orderTicket.sourceOrderTicketId = UUID.fromString(value);
							break;

						case "BlockToPrint":
							orderTicket.blockToPrint = value;
							break;

						case "ControlCode":
							orderTicket.controlCode = value;
							break;

						case "ShouldPrint":
							orderTicket.shouldPrint = Boolean.parseBoolean(value);
							break;
					}
				}
			}

			orderTickets.add(orderTicket);
		}

		return orderTickets;
	}
	
	public static String getCashTransactionResult(String body, int moduleId) {
		String blockToPrint = "";

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			NodeList customInputFiscalFields = doc.getElementsByTagName("CustomCashInFields");
			saveDynamicTable("CashInFiscal_" + moduleId, customInputFiscalFields);

			NodeList customOutFiscalFields = doc.getElementsByTagName("CustomCashOutFields");
			saveDynamicTable("CashOutFiscal_" + moduleId, customOutFiscalFields);

			String result = getFiscalReceipt(body);
			if (result != null)
				blockToPrint = result;

		} catch (Exception e) {
		}

		return blockToPrint;
	}

	public static List<FiscalAPIError> getRejectedDocsFromXML(String body) {
		List<FiscalAPIError> docRejectedList = new ArrayList<>();

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			NodeList rejectedNodes = doc.getElementsByTagName("DocRejectedOrWarning");

			for (int i = 0; i < rejectedNodes.getLength(); i++) {
				Node rejectedNode = rejectedNodes.item(i);

				FiscalAPIError docRejected = new FiscalAPIError();

				NodeList rejectedFields = rejectedNode.getChildNodes();

				for (int j = 0; j < rejectedFields.getLength(); j++) {
					Node rejectedField = rejectedFields.item(j);

					String nodeName = rejectedField.getNodeName();

					switch (nodeName) {
						case "Status":
							docRejected.status = docRejected.parseStatus(rejectedField.getTextContent());
							break;

						case "Serie":
							docRejected.serie = rejectedField.getTextContent();
							break;

						case "Number":
							docRejected.number = Integer.parseInt(rejectedField.getTextContent());
							break;

						case "SendDate":
							docRejected.date = docRejected.parseDate(rejectedField.getTextContent());
							docRejected.time = docRejected.parseTime(rejectedField.getTextContent());
							break;

						case "ErrorMessage":
							String errorString = rejectedField.getTextContent();
							docRejected.errorMessage = errorString.replace("\n", "");
							break;
					}
				}
				docRejectedList.add(docRejected);
			}
		} catch (Exception e) {
			docRejectedList = null;
		}
		return docRejectedList;
	}

	public static FiscalPrinterSeriesResult getSeriesResultFromXML(String body, int moduleId) {

		try {
			FiscalPrinterSeriesResult result = new FiscalPrinterSeriesResult();

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			NodeList serieNodes = doc.getElementsByTagName("Serie");

			for (int i = 0; i < serieNodes.getLength(); i++) {

				Node serieNode = serieNodes.item(i);

				if (serieNode.getNodeType() == Node.ELEMENT_NODE) {
					Serie serie = new Serie();

					for (int j = 0; j < serieNode.getChildNodes().getLength(); j++) {
						Node field = serieNode.getChildNodes().item(j);

						if (field.getNodeType() == Node.ELEMENT_NODE) {
							Element elementNode = (Element) field;
							String key = elementNode.getAttribute("Key");
							String value = elementNode.getTextContent();

							switch (key) {
								case "SerieId":
									serie.serieId = Integer.parseInt(value);
									break;
								case "Serie":
									serie.serie = value;
									break;
								case "MinNumber":
									serie.minNumber = Integer.parseInt(value);
									break;
								case "MaxNumber":
									serie.maxNumber = Integer.parseInt(value);
									break;
								case "ResolutionNumber":
									serie.resolutionNumber = value;
									break;
								case "ResolutionDate":
									serie.setResolutionDate(getStringAsDate(value));
									break;
								case "ExpirationDate":
									serie.setExpirationDate(getStringAsDate(value));
									break;
								case "LastDocumentDate":
									serie.setLastDocumentDate(getStringAsDate(value));
									break;
								case "Description":
									serie.description = value;
									break;
								case "DocTypeId":
									serie.documentTypeId = Integer.parseInt(value);
									break;
							}
						}
					}

					result.series.add(serie);
				}
			}

			NodeList customSerieFields = doc.getElementsByTagName("CustomSerieFields");
			saveDynamicTable("Ser__SerieFiscal_" + moduleId, customSerieFields);

			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private static void saveDynamicTable(String tableName, NodeList items) throws Exception {
		saveDynamicTable(tableName, items, null, null);
	}

	private static void saveDynamicTable(String tableName, NodeList items, List<DynamicTable> changedTables) throws Exception {
		saveDynamicTable(tableName, items, changedTables, null);
	}

	private static void saveDynamicTable(String tableName, NodeList items, List<DynamicTable> changedTables, List<DynamicTableKeyValue> keyValues) throws Exception {
		List<String> pkNames = new ArrayList<>();
		List<String> fieldNames = new ArrayList<>();
		List<Object> pkValues = new ArrayList<>();
		List<Object> fieldValues = new ArrayList<>();
		List<DynamicField> changedFields = new ArrayList<>();

		for (int i = 0; i < items.getLength(); i++) {
			if (items.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element elementItem = (Element) items.item(i);
				DynamicTable dynamicTable = DynamicTable.getDynamicTableByName(tableName);

				if (dynamicTable.getFields().isEmpty())
					continue;

				List<DynamicField> availableFields = dynamicTable.getAvailableFields();

				NodeList itemFields = elementItem.getChildNodes();

				for (int j = 0; j < itemFields.getLength(); j++) {
					Node field = itemFields.item(j);

					if (field.getChildNodes().getLength() > 0 && field.getFirstChild().getNodeType() == Node.ELEMENT_NODE) {
						for (int k = 0; k < field.getChildNodes().getLength(); k++)
							processNode(field.getChildNodes().item(k), availableFields, pkNames, pkValues, fieldNames, fieldValues, changedFields);
					}

					else {

						if (field.getAttributes() == null)
							continue;

						processNode(field, availableFields, pkNames, pkValues, fieldNames, fieldValues, changedFields);
					}

					if (!availableFields.isEmpty() && j < itemFields.getLength() - 1)
						continue;

					if (!availableFields.isEmpty()) {
						for (DynamicField field1 : availableFields) {
							if (field1.isPk()) {
								INSTANCE.globalAuditManager.audit("XML BUILDER > MISSING PRIMARY KEY EXCEPTION", "TABLE: " + tableName + " PK: " + field1.getFieldName());

								return;
							}
						}
					}

					if (!pkValues.isEmpty() && !fieldValues.isEmpty()) {
						if (keyValues != null) {
							for (DynamicTableKeyValue kv : keyValues) {
								int index = pkNames.indexOf(kv.getKey());
								if (index != -1)
									pkValues.set(index, kv.getValue());
							}
						}

						if (INSTANCE.daoDynamicFields.hasDynamicValue(dynamicTable, pkNames, pkValues))
							INSTANCE.daoDynamicFields.updateDynamicRegister(tableName, pkNames, fieldNames, pkValues, fieldValues);

						else
							INSTANCE.daoDynamicFields.insertDynamicRegister(tableName, pkNames, fieldNames, pkValues, fieldValues);

						boolean customFieldsCanBeExported = true;

						if (tableName.startsWith("Con__CustomerFiscal_")) {
							if (changedTables != null)
								changedTables.add(dynamicTable);

							customFieldsCanBeExported = INSTANCE.dynamicProvider.hasPrimaryKeyValues(pkValues);
						}

						if (tableName.startsWith("SaleFiscal_") || tableName.startsWith("SaleLineFiscal_") || tableName.startsWith("SaleTaxFiscal_") ||
								tableName.startsWith("SaleLineTaxFiscal_") || tableName.startsWith("SaleLineSummaryFiscal_") || tableName.startsWith("SalePaymentMeanFiscal_") ||
								tableName.startsWith("PurchaseFiscal_") || tableName.startsWith("PurchaseLineFiscal_") || tableName.startsWith("PurchaseTaxFiscal_") || tableName.startsWith("PurchaseLineTaxFiscal_") || tableName.startsWith("PurchasePaymentMeanFiscal_")) {

							if (changedTables != null)
								changedTables.add(dynamicTable);
						}

						else {
							if (customFieldsCanBeExported) {
								for (DynamicField changedField : changedFields)
									INSTANCE.dynamicProvider.addLineToTableToExport(dynamicTable, changedField.getFieldName(), pkValues, changedField.getValue(), changedField.getType());
							}
						}

						if (!tableCanHaveMultipleLines(tableName))
							return;

						availableFields = dynamicTable.getAvailableFields();
						pkNames.clear();
						fieldNames.clear();
						pkValues.clear();
						fieldValues.clear();
						changedFields.clear();
					}

					else {
						pkNames.clear();
						fieldNames.clear();
						pkValues.clear();
						fieldValues.clear();
					}
				}
			}
		}
	}

	// Takes the first field matching the node's "Key" (or, if none matches, the first non-key field with an empty value)
	// out of the available fields and adds it to the key or value lists.
	private static void processNode(Node rootNode, List<DynamicField> fields, List<String> pkNames, List<Object> pkValues, List<String> fieldNames, List<Object> fieldValues, List<DynamicField> changedFields) {
		boolean existsAnyValue = false;
		String key = "";

		Node keyAttr = rootNode.getAttributes().getNamedItem("Key");
		if (keyAttr != null)
			key = keyAttr.getNodeValue();

		for (DynamicField dField : fields) {
			if ( (rootNode.getNodeType() == Node.ELEMENT_NODE && key.equals(dField.getFieldName())) && rootNode.getChildNodes().getLength() > 0) {
				existsAnyValue = true;
				break;
			}
		}

		for (DynamicField field : fields) {
			String value = null;

			if ( (rootNode.getNodeType() == Node.ELEMENT_NODE && key.equals(field.getFieldName())) && rootNode.getChildNodes().getLength() > 0)
				value = rootNode.getChildNodes().item(0).getNodeValue();

			if (value != null) {
				if (field.isPk()) {
					pkNames.add(field.getFieldName());
					pkValues.add(value);
				}

				else {
					fieldNames.add(field.getFieldName());
					fieldValues.add(value);

					field.setValue(value);
					changedFields.add(field);
				}

				fields.remove(field);

				break;
			}

			else if (!field.isPk() && !existsAnyValue) {
				fieldNames.add(field.getFieldName());
				fieldValues.add(null);

				field.setValue(null);
				changedFields.add(field);

				fields.remove(field);
				break;
			}
		}
	}

	private static boolean tableCanHaveMultipleLines(String tableName) {
		return tableName.startsWith("SaleLineFiscal_") ||
				tableName.startsWith("SaleTaxFiscal_") ||
				tableName.startsWith("SaleLineTaxFiscal_") ||
				tableName.startsWith("SaleLineSummaryFiscal_") ||
				tableName.startsWith("SalePaymentMeanFiscal_") ||
				tableName.startsWith("PurchaseLineFiscal_") ||
				tableName.startsWith("PurchaseTaxFiscal_") ||
				tableName.startsWith("PurchaseLineTaxFiscal_") ||
				tableName.startsWith("PurchasePaymentMeanFiscal_") ||
				tableName.startsWith("SubTotalLineFiscal_") ||
				tableName.startsWith("SubTotalTaxFiscal_") ||
				tableName.startsWith("SubTotalLineTaxFiscal_") ||
				tableName.startsWith("SubTotalLineSummaryFiscal_") ||
				tableName.startsWith("Ser__SerieFiscal_");
	}

	public static FiscalPrinterSaleResult getVoidSaleResultFromXML(String body, int moduleId) {

		try {
			FiscalPrinterSaleResult result = new FiscalPrinterSaleResult();
			result.moduleId = moduleId;

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			NodeList fieldNodes = doc.getElementsByTagName("Field");

			for (int i = 0; i < fieldNodes.getLength(); i++) {
				Node field = fieldNodes.item(i);

				if (field.getNodeType() == Node.ELEMENT_NODE) {
					Element saleField = (Element) field;

					String key = saleField.getAttribute("Key");
					String value = saleField.getTextContent();

					switch (key) {
						case "Serie":
							result.serie = value;
							break;
						case "Number":
							result.number = Integer.parseInt(value);
							break;
						case "ServiceNumber":
							result.serviceNumber = Integer.parseInt(value);
							break;
						case "ControlCode":
							result.controlCode = value;
							break;
						case "IsoDocumentId":
							result.isoDocumentId = value;
							break;
						case "BlockToPrint":
							result.blockToPrint = value;
							break;
						case "UrlImage":
							result.urlImage = value;
							break;
					}
				}
			}

			NodeList additionalFieldNodes = doc.getElementsByTagName("AdditionalField");

			if (additionalFieldNodes.getLength() > 0)
				result.additionalFields = new HashMap<Integer, String>();

			for (int i = 0; i < additionalFieldNodes.getLength(); i++) {
				if (additionalFieldNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element additionalField = (Element) additionalFieldNodes.item(i);

					int key = Integer.parseInt(additionalField.getAttribute("Key"));
					String value = additionalField.getTextContent();

					result.additionalFields.put(key, value);
				}
			}

			saveDynamicFieldsFromXML(doc, moduleId, result);

			String blockToPrint = getFiscalReceipt(body);

			result.fiscalReceipt = blockToPrint;

			NodeList pendingToFiscalizeNodes = doc.getElementsByTagName("PendingToFiscalizaSale");

			for (int i = 0; i < pendingToFiscalizeNodes.getLength(); i++) {
				PendingToFiscalizeSale sale = new PendingToFiscalizeSale();
				result.pendingToFiscalizeSales.add(sale);

				Element body1 = (Element) pendingToFiscalizeNodes.item(i);

				NodeList pendingFields = body1.getElementsByTagName("PendingToFiscalizeField");

				for (int j = 0; j < pendingFields.getLength(); j++) {
					Element field = (Element) pendingFields.item(j);

					String value = field.getTextContent();

					switch (field.getAttribute("Key")) {
						case "DocumentId":
							sale.saleUUID = UUID.fromString(value);
							break;

						case "ControlCode":
							sale.controlCode = value;
							break;

						case "BlockToPrint":
							sale.blockToPrint = value;
							break;
					}
				}
			}

			return result;

		} catch (Exception e) {
			return null;
		}
	}
}
