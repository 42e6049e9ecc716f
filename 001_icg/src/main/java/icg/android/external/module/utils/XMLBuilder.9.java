package icg.android.external.module.utils;
import icg.android.external.module.taxFree.TaxFreeCategoryResult;
import icg.android.external.module.taxFree.TaxFreeCategoryResultList;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.documentAPI.DocumentAPICustomerResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XMLBuilder {

	/**
	 * Selects which document-specific tables saveDynamicFieldsFromXML writes. Being static, one
	 * value applies to every call.
	 */
	private static int DOCUMENT_KIND;
	public static XMLBuilder INSTANCE;

	/**
	 * Each feature is set in its own try, so a parser that rejects one feature with
	 * ParserConfigurationException still gets the remaining ones. External general and parameter
	 * entities and external DTD loading are turned off, and entity references are left unexpanded.
	 * Every XML parse in this class goes through this factory.
	 */
	private static DocumentBuilderFactory newParserFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for (String feature : features) {
			try {
				factory.setFeature(feature, false);
			} catch (ParserConfigurationException ignored) {
			}
		}
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Keys from every element in the list go into a single customer, so a later duplicate key
	 * overwrites an earlier one. Unknown keys and children with no Key attribute are ignored.
	 */
	private static DocumentAPIDocumentResult.DocumentResultCustomer getDocumentResultCustomer(NodeList list) {
		DocumentAPIDocumentResult.DocumentResultCustomer customer;
		Node node;
		NodeList attributes;
		Node attributeNode;
		Element attributeElement;
		String key;
		String value;

		try {
			customer = new DocumentAPIDocumentResult.DocumentResultCustomer();
			for(int i = 0; i < list.getLength(); i++) {
				node = list.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					attributes = node.getChildNodes();
					for (int j = 0; j < attributes.getLength(); j++) {
						attributeNode = attributes.item(j);
						if(attributeNode.getNodeType() == Node.ELEMENT_NODE) {
							attributeElement = (Element) attributeNode;
							key = attributeElement.getAttribute("Key");
							value = attributeElement.getTextContent();
							switch (key) {
								case "CustomerName":
									customer.name = value;
									break;
								case "CustomerTypeId":
									// A non-numeric CustomerTypeId throws, and the catch turns the
									// whole customer into null.
									customer.contactTypeId = Integer.valueOf(value);
									break;
								case "CustomerPhone":
									customer.phone = value;
									break;
								case "CustomerFiscalId":
									customer.fiscalId = value;
									break;
								case "CustomerAddress":
									customer.address = value;
									break;
								case "CustomerPostalCode":
									customer.postalCode = value;
									break;
								case "CustomerCity":
									customer.city = value;
									break;
								case "CustomerState":
									customer.state = value;
									break;
								case "CustomerEmail":
									customer.eMail = value;
									break;
								case "CustomerExternalId":
									customer.externalId = value;
									break;
								case "CustomerCountryIso2":
									customer.countryIso2 = value;
									break;
								case "GenerateInvoice":
									customer.generateInvoice = Boolean.parseBoolean(value);
									break;
								case "GenerateElectronicInvoice":
									customer.generateElectronicInvoice = Boolean.parseBoolean(value);
									break;
								case "CustomerFiscalIdDocType":
									customer.customerFiscalIdDocType = value;
									break;
								case "SendDocumentByEmail":
									customer.sendDocumentByEmail = Boolean.parseBoolean(value);
									break;
								case "GivenName1":
									customer.givenName1 = value;
									break;
								case "GivenName2":
									customer.givenName2 = value;
									break;
								case "GivenSurname1":
									customer.givenSurname1 = value;
									break;
								case "GivenSurname2":
									customer.givenSurname2 = value;
									break;
							}
						}
					}
				}
			}
			return customer;
		} catch(Exception ex) {
			return null;
		}
	}

	private static DocumentAPIDocumentResult.DocumentResultReceipt getDocumentResultReceipt(String xml, boolean isOrder) {
		DocumentAPIDocumentResult.DocumentResultReceipt receipt;
		int inIndex;
		int outIndex;

		try {
			receipt = new DocumentAPIDocumentResult.DocumentResultReceipt();

			// An order keeps the whole input string as its receipt, with no extraction.
			if (isOrder) {
				receipt.documentReceipt = xml;
			} else {
				if (xml.contains("<DocumentReceipt>") && xml.contains("</DocumentReceipt>")) {
					inIndex = xml.indexOf("<DocumentReceipt>") + "<DocumentReceipt>".length();
					// The search for the closing tag starts after the opening one. If the only
					// closing tag comes before the opening tag, indexOf returns -1, substring
					// throws, and the method returns null.
					outIndex = xml.indexOf("</DocumentReceipt>", inIndex);
					// Takes the raw text between the first pair of tags, with markup and escapes
					// left as written. For "<a><DocumentReceipt>X</DocumentReceipt></a>" the
					// result is "X". Without both tags, documentReceipt stays unset.
					receipt.documentReceipt = xml.substring(inIndex, outIndex);
				}
			}

			return receipt;
		} catch(Exception ex) {
			return null;
		}
	}

	public static TaxFreeResult getTaxFreeResultFromXML(String xml){
		TaxFreeResult result = new TaxFreeResult();
		Document dom;
		Element rootElement;
		Node rootNode;
		Node childNode;
		Element childElement;
		String key;
		String value;

		try {
			dom = newParserFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

			dom.getDocumentElement().normalize();

			// getElementsByTagName matches at any depth, so "Line" and "NewLine" elements are
			// collected wherever they sit. The key loop below looks only at the root's direct
			// children.
			result.lines = getDocumentResultLines(dom.getElementsByTagName("Line"));
			result.newLines = getDocumentResultLines(dom.getElementsByTagName("NewLine"));

			rootElement = dom.getDocumentElement();
			rootNode = rootElement;

			for(int i = 0; i < rootNode.getChildNodes().getLength(); i++) {
				childNode = rootNode.getChildNodes().item(i);
				if(childNode.getNodeType() == Node.ELEMENT_NODE) {
					childElement = (Element) childNode;
					key = childElement.getAttribute("Key");
					value = childElement.getTextContent();

					if (key.equals("TaxFreeNumber")) {
						result.taxFreeNumber = value;
					}else if(key.equals("TaxFreeData")) {
						result.setTaxFreeData(value);
					}else if (xml.contains("<TaxFreeReceipt>") && xml.contains("</TaxFreeReceipt>")) {
						int inIndex = xml.indexOf("<TaxFreeReceipt>") + "<TaxFreeReceipt>".length();
						int outIndex = xml.indexOf("</TaxFreeReceipt>", inIndex);
						result.setTaxFreeReceipt(xml.substring(inIndex, outIndex));
					}
				}
			}
			return result;
		}
		catch (Exception ex) {
			// Any parse or extraction failure discards the partly filled result, and the caller
			// gets null.
			return null;
		}
	}

	public static TaxFreeCategoryResultList getTaxFreeCategoryResultFromXML(String xml){
		TaxFreeCategoryResultList resultList = new TaxFreeCategoryResultList();
		Document dom;
		TaxFreeCategoryResult result;
		NodeList nodes;
		Node node;
		Node attributeNode;
		Element attributeElement;
		NodeList attributes;
		String key;
		String value;

		try {
			dom = newParserFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

			dom.getDocumentElement().normalize();

			nodes = dom.getElementsByTagName("TaxFreeCategory");

			// One result is added per TaxFreeCategory element, even if it has no recognised keys,
			// in which case its fields stay at their defaults.
			for(int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					result = new TaxFreeCategoryResult();
					attributes = node.getChildNodes();
					for (int j = 0; j < attributes.getLength(); j++) {
						attributeNode = attributes.item(j);
						if(attributeNode.getNodeType() == Node.ELEMENT_NODE) {
							attributeElement = (Element) attributeNode;
							key = attributeElement.getAttribute("Key");
							value = attributeElement.getTextContent();
							if (key.equals("CategoryId")) {
								// The call passes 0 as the fallback for CategoryId.
								result.categoryId = DecimalUtils.stringToInt(value, 0);
							}else if(key.equals("CategoryName")) {
								result.setCategoryName(value);
							}
						}
					}
					resultList.add(result);
				}
			}
			return resultList;
		}
		catch (Exception ex) {
			return null;
		}
	}

	public static DocumentAPICustomerResult getCustomerResultFromXML(String xml) {
		DocumentAPICustomerResult result = new DocumentAPICustomerResult();
		Document dom;
		NodeList nodes;
		Node node;
		NodeList attributes;
		Node attributeNode;
		Element attributeElement;

		String key;
		String value;

		try {
			dom = newParserFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

			dom.getDocumentElement().normalize();

			// Every CustomerResult element in the document is merged into one result, with the
			// later value winning for a repeated key.
			nodes = dom.getElementsByTagName("CustomerResult");
			for(int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					attributes = node.getChildNodes();
					for (int j = 0; j < attributes.getLength(); j++) {
						attributeNode = attributes.item(j);
						if(attributeNode.getNodeType() == Node.ELEMENT_NODE) {
							attributeElement = (Element) attributeNode;
							key = attributeElement.getAttribute("Key");
							value = attributeElement.getTextContent();
							// Keys here are in lower camel case, unlike the customer keys in
							// getDocumentResultCustomer. An empty or non-numeric value for any
							// integer field makes the whole method return null.
							switch (key) {
								case "customerId":
									result.customerId = Integer.parseInt(value);
									break;
								case "customerName":
									result.customerName = value;
									break;
								case "contactTypeId":
									result.contactTypeId = Integer.parseInt(value);
									break;
								case "gender":
									result.gender = Integer.parseInt(value);
									break;
								case "fiscalDocumentType":
									result.fiscalDocumentType = Integer.parseInt(value);
									break;
								case "fiscalId":
									result.fiscalId = value;
									break;
								case "address":
									result.address = value;
									break;
								case "roadNumber":
									result.roadNumber = value;
									break;
								case "block":
									result.block = value;
									break;
								case "stairCase":
									result.stairCase = value;
									break;
								case "floor":
									result.floor = value;
									break;
								case "door":
									result.door = value;
									break;
								case "city":
									result.city = value;
									break;
								case "state":
									result.state = value;
									break;
								case "email":
									result.email = value;
									break;
								case "sendDocumentByEmail":
									result.sendDocumentByEmail = Boolean.parseBoolean(value);
									break;
								case "sendServiceConfirmation":
									result.sendServiceConfirmation = Integer.parseInt(value);
									break;
								case "postalCode":
									result.postalCode = value;
									break;
								case "phone":
									result.phone = value;
									break;
								case "isInvoice":
									result.isInvoice = Boolean.parseBoolean(value);
									break;
								case "electronicInvoice":
									result.electronicInvoice = Boolean.parseBoolean(value);
									break;
								case "billWithoutTaxes":
									result.billWithoutTaxes = Boolean.parseBoolean(value);
									break;
								case "discountReasonId":
									result.discountReasonId = Integer.parseInt(value);
									break;
								case "observations":
									result.observations = value;
									break;
								case "priceListId":
									result.priceListId = Integer.parseInt(value);
									break;
								case "taxExemption":
									result.taxExemption = value;
									break;
								case "hndNumOCExenta":
									result.hndNumOCExenta = value;
									break;
								case "hndNumRegExonerado":
									result.hndNumRegExonerado = value;
									break;
								case "hndNumRegSAG":
									result.hndNumRegSAG = value;
									break;
								case "billRegimeId":
									result.billRegimeId = Integer.parseInt(value);
									break;
								case "exemptTaxId":
									result.exemptTaxId = Integer.parseInt(value);
									break;
								case "countryId":
									result.countryId = value;
									break;
								case "countryName":
									result.countryName = value;
									break;
								case "countryCode":
									result.countryCode = Integer.parseInt(value);
									break;
								case "stateId":
									result.stateId = value;
									break;
								case "cityId":
									result.cityId = value;
									break;
								case "responsabilitiesId":
									result.responsabilitiesId = value;
									break;
								case "applyLinkedTax":
									result.applyLinkedTax = Boolean.parseBoolean(value);
									break;
								case "externalCustomerId":
									result.externalCustomerId = value;
									break;
								case "countryIso2":
									result.countryIso2 = value;
									break;
							}
						}
					}
				}
			}
			return result;
		} catch(Exception ex) {
			return null;
		}
	}

	private static List<DocumentResultLine.DocumentResultLineChargeDiscount> getDocumentResultLineChargeDiscount(NodeList list) {
		List<DocumentResultLine.DocumentResultLineChargeDiscount> ChargeDiscounts;
		Node node;
		NodeList attributes;
		Node attributeNode;
		Element attributeElement;
		DocumentResultLine.DocumentResultLineChargeDiscount chargeDiscount;
		String key;
		String value;

		try {
			ChargeDiscounts = new ArrayList<>();
			for(int i = 0; i < list.getLength(); i++) {
				node = list.item(i);
				// Each element yields one entry. A single bad number in any entry discards the
				// whole list, and the method returns null instead of the entries read so far.
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					chargeDiscount = new DocumentResultLine.DocumentResultLineChargeDiscount();
					attributes = node.getChildNodes();
					for (int j = 0; j < attributes.getLength(); j++) {
						attributeNode = attributes.item(j);
						if(attributeNode.getNodeType() == Node.ELEMENT_NODE) {
							attributeElement = (Element) attributeNode;
							key = attributeElement.getAttribute("Key");
							value = attributeElement.getTextContent();
							switch (key) {
								case "Name":
									chargeDiscount.name = value;
									break;
								case "Value":
									chargeDiscount.value = Double.parseDouble(value);
									break;
								case "ProductSizeId":
									chargeDiscount.productSizeId = Integer.parseInt(value);
									break;
								case "Type":
									chargeDiscount.type = Integer.parseInt(value);
									break;
								case "TaxApplyMethod":
									chargeDiscount.taxApplyMethod = Integer.parseInt(value);
									break;
								case "AmountCalculationMethod":
									chargeDiscount.amountCalculationMethod = Integer.parseInt(value);
									break;
								case "TaxPercentage":
									chargeDiscount.taxPercentage = Double.parseDouble(value);
									break;
							}
						}
					}
					ChargeDiscounts.add(chargeDiscount);
				}
			}
			return ChargeDiscounts;
		} catch(Exception ex) {
			return null;
		}
	}

	/**
	 * Every table name carries lineId as a suffix, e.g. lineId 7 gives "PaymentMeanFiscal_7".
	 * Exceptions from saveDynamicTable are not caught here and reach the caller.
	 */
	private static void saveDynamicFieldsFromXML(Document dom, int lineId, FiscalPrinterSaleResult result)
			throws Exception {
		saveDynamicTable("PaymentMeanFiscal_"+ lineId, dom.getElementsByTagName("CustomPaymentMeanFields"));
		saveDynamicTable("CurrencyFiscal_"+lineId, dom.getElementsByTagName("CustomCurrencyFields"));
		saveDynamicTable("Con__CustomerFiscal_"+lineId, dom.getElementsByTagName("CustomCustomerFields"), result.customerFiscal);

		// DOCUMENT_KIND is static, so whichever value was set last applies here. Kinds not listed
		// below skip the document-specific tables but still save the shared tables before and
		// after this switch.
		switch (DOCUMENT_KIND) {
			// sale document kinds
			case 1:
			case 9:
			case 10:
				saveDynamicTable("SaleFiscal_" + lineId, dom.getElementsByTagName("CustomDocHeaderFields"), result.documentFiscal);
				saveDynamicTable("SaleLineFiscal_" + lineId, dom.getElementsByTagName("CustomDocLineFields"), result.documentLineFiscal);
				saveDynamicTable("SaleLineTaxFiscal_" + lineId, dom.getElementsByTagName("CustomDocLineTaxFields"), result.documentLineTaxFiscal);
				saveDynamicTable("SaleLineSummaryFiscal_" + lineId, dom.getElementsByTagName("CustomDocLineSummaryFields"), result.documentLineSummaryFiscal);
				saveDynamicTable("SaleTaxFiscal_" + lineId, dom.getElementsByTagName("CustomDocTaxFields"), result.documentTaxFiscal);
				saveDynamicTable("SalePaymentMeanFiscal_"+lineId, dom.getElementsByTagName("CustomDocPaymentMeanFields"), result.documentPaymentMeanFiscal);
				break;
			// purchase document kinds
			case 3:
			case 11:
				saveDynamicTable("PurchaseFiscal_"+lineId, dom.getElementsByTagName("CustomDocHeaderFields"), result.documentFiscal);
				saveDynamicTable("PurchaseLineFiscal_"+lineId, dom.getElementsByTagName("CustomDocLinesFields"), result.documentLineFiscal);
				saveDynamicTable("PurchaseLineTaxFiscal_"+lineId, dom.getElementsByTagName("CustomDocLineTaxFields"), result.documentLineTaxFiscal);
				saveDynamicTable("PurchaseTaxFiscal_"+lineId, dom.getElementsByTagName("CustomDocTaxFields"), result.documentTaxFiscal);
				saveDynamicTable("PurchasePaymentMeanFiscal_"+lineId, dom.getElementsByTagName("CustomDocPaymentMeanFields"), result.documentPaymentMeanFiscal);
				break;
			// subtotal document kind
			case 16:
				saveDynamicTable("SubTotalFiscal_"+lineId, dom.getElementsByTagName("CustomDocHeaderFields"));
				saveDynamicTable("SubTotalLineFiscal_"+lineId, dom.getElementsByTagName("CustomDocLinesFields"));
				saveDynamicTable("SubTotalLineTaxFiscal_"+lineId, dom.getElementsByTagName("CustomDocLineTaxFields"));
				saveDynamicTable("SubTotalLineSummaryFiscal_"+lineId, dom.getElementsByTagName("CustomDocLineSummaryFields"));
				saveDynamicTable("SubTotalTaxFiscal_"+lineId, dom.getElementsByTagName("CustomDocTaxFields"));
				break;
		}

		saveDynamicTable("Ser__SerieFiscal_"+lineId, dom.getElementsByTagName("CustomSerieFields"));
		saveDynamicTable("Con__ProviderFiscal_"+lineId, dom.getElementsByTagName("CustomProviderFields"));
		saveDynamicTable("ProductFiscal_"+lineId, dom.getElementsByTagName("CustomProductFields"));
		saveDynamicTable("TaxFiscal_"+lineId, dom.getElementsByTagName("CustomTaxFields"));
	}

	private static class BooleanMapHandler extends DefaultHandler {

		private String currentKey=null;
		private Boolean currentValue=null;
		private final HashMap<String,Boolean> map=new HashMap<String,Boolean>();

		public HashMap<String, Boolean> getMap() {
			return this.map;
		}

		public String paramTag;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// paramTag has to be set before parsing starts. While it is null, no element matches
			// and the map stays empty.
			if (qName.equals(paramTag)) {
				currentKey = null;
				currentValue = null;
				// A parameter element without a Key attribute is stored under the empty string.
				currentKey = (attributes.getValue("Key") == null) ? "" : attributes.getValue("Key");
			}
		}
		public void characters(char[] ch, int start, int length) {
			// A SAX parser may split one text node into several characters() calls, and each call
			// overwrites the value, so only the last chunk decides. Only "true", in any case,
			// gives true; any other text gives false.
			currentValue = (new String(ch, start, length)).equalsIgnoreCase("true");
		}
		public void endElement(String uri, String localName, String qName) {
			if (qName.equals(paramTag)) {
				// A parameter element with no text stores null rather than false. A repeated Key
				// overwrites the earlier entry.
				if (currentKey != null)
					map.put(currentKey, currentValue);
			}
		}
	}

	/**
	 * documentId only forms the dynamic table name. The shop itself comes from the configured shop
	 * id. INSTANCE must be set beforehand, because any exception, including a null INSTANCE, makes
	 * the method return "".
	 */
	public static String getXMLFromShop(int documentId) {
		Document dom;
		Shop shop;
		PriceList priceList;
		Currency currency;
		String xml;

		try {
			dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			int shopId = INSTANCE.configuration.getShop().shopId;

			Element rootElement = (Element) dom.appendChild(dom.createElement("Shop"));

			// ShopId is written even when the shop cannot be loaded, so the output always has at
			// least this field.
			addAttributeNode(dom, rootElement, "ShopField", "ShopId", String.valueOf(shopId));

			shop = INSTANCE.daoShop.getShopById(shopId);
			if(shop != null) {
				//Campos fijos
				addAttributeNode(dom, rootElement, "ShopField", "FiscalId", shop.getFiscalId());
				addAttributeNode(dom, rootElement, "ShopField", "Name", shop.getName());
				addAttributeNode(dom, rootElement, "ShopField", "TradeName", shop.getTradeName());
				addAttributeNode(dom, rootElement, "ShopField", "FiscalName", shop.getTradeName());
				addAttributeNode(dom, rootElement, "ShopField", "CorrectTradeName", shop.getName());
				addAttributeNode(dom, rootElement, "ShopField", "Address", shop.getAddress());
				addAttributeNode(dom, rootElement, "ShopField", "PostalCode", shop.getPostalCode());
				addAttributeNode(dom, rootElement, "ShopField", "City", shop.getCity());
				addAttributeNode(dom, rootElement, "ShopField", "State", shop.getState());
				addAttributeNode(dom, rootElement, "ShopField", "Phone", shop.getPhone());
				addAttributeNode(dom, rootElement, "ShopField", "Email", shop.getEmail());
				addAttributeNode(dom, rootElement, "ShopField", "DefaultPriceListId", String.valueOf(shop.getDefaultPriceListId()));
				priceList = INSTANCE.daoPrices.getPriceList(shop.getDefaultPriceListId());
				// Name fields for the price list and the currency are left out when the lookup
				// finds nothing, while their id fields are still written.
				if(priceList != null) {
					addAttributeNode(dom, rootElement, "ShopField", "DefaultPriceListName", priceList.getName());
				}
				addAttributeNode(dom, rootElement, "ShopField", "MainCurrencyId", String.valueOf(shop.getMainCurrencyId()));
				currency = INSTANCE.daoCurrency.getCurrency(shop.getMainCurrencyId());
				if(currency != null) {
					addAttributeNode(dom, rootElement, "ShopField", "MainCurrencyName", currency.getName());
				}
				addAttributeNode(dom, rootElement, "ShopField", "LanguageIsoCode", shop.getLanguageIsoCode());
				addAttributeNode(dom, rootElement, "ShopField", "CountryIsoCode", shop.getCountryIsoCode());
				addAttributeNode(dom, rootElement, "ShopField", "Web", shop.getWeb());

				//Campos dinamicos
				List<Object> parameters = new ArrayList<>();
				parameters.add(shop.shopId);
				// The table name is suffixed with documentId, and the shop id is passed as the
				// only parameter.
				addDynamicAttributeNodes(dom, rootElement, "CustomShop", "ShopFiscal_"+documentId, parameters);
			}

			// The default Transformer copies the DOM into the writer unchanged, with no
			// indentation.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(dom);
			StringWriter writer = new StringWriter();

			transformer.transform(source, new StreamResult(writer));
			writer.flush();

			xml = writer.toString();
			return xml;
		} catch(Exception ex) {
			return "";
		}
	}

}
