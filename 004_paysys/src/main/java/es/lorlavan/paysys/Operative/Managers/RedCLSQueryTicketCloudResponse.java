/*
 * Turns the XML text of a cloud ticket query reply into one transaction data object and a merchant
 * string, and lets the result cross process boundaries as a Parcelable. The String constructor
 * hands the reply to the parent and then runs parseResponse. parseResponse reads the reply back
 * through getResponse, walks the root's children, fills a RedCLSTransactionData and also sets the
 * status and the error message. The Parcel constructor and writeToParcel must keep the same order:
 * the parent's fields first, then the transaction data.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Se encarga de almacenar los datos de la respuesta procedentes de una consulta al ticket cloud.
 *
 */
public class RedCLSQueryTicketCloudResponse extends RedCLSGenericOperativeResponse implements Parcelable {
	
	/**
	 * Tag names are matched with equalsIgnoreCase throughout the parser, so differences in letter
	 * case in the reply do not matter.
	 */
	protected static final String TERMINAL = "terminal";
	protected static final String LITERALES = "Literales";
	protected static final String CURRENCY = "moneda";
	protected static final String AMOUNT = "importe";
	protected static final String DCC_DATA = "datosDCC";

	/**
	* Objeto que localiza el objeto response
	*/
	public static final Parcelable.Creator<RedCLSQueryTicketCloudResponse> CREATOR =
		 new Parcelable.Creator<RedCLSQueryTicketCloudResponse>() {
			 // Android calls this to rebuild an instance; it goes through the Parcel constructor,
			 // which reads in the order writeToParcel wrote.
			 public RedCLSQueryTicketCloudResponse createFromParcel(Parcel parcel) {
				 return createResponse(parcel);
			 }

			 public RedCLSQueryTicketCloudResponse createResponse(Parcel parcel) {
				 return new RedCLSQueryTicketCloudResponse(parcel);
			 }

			 // Returns an array of i empty (null) slots.
			 public RedCLSQueryTicketCloudResponse[] newArray(int i) {
				 return createResponseArray(i);
			 }

			 public RedCLSQueryTicketCloudResponse[] createResponseArray(int i) {
				 return new RedCLSQueryTicketCloudResponse[i];
			 }
		 };

	/**
	* Objeto transaction data
	*/
	private RedCLSTransactionData transactionData = null;
	/**
	* String comercio
	*/
	private String merchant = null;

	/**
	 * Leaves transaction data and merchant null, since no reply is parsed.
	 */
	protected RedCLSQueryTicketCloudResponse() {

	}

	/**
	 * parseResponse reads the reply through getResponse, so it relies on the parent constructor
	 * having stored msgReturn first.
	 */
	protected RedCLSQueryTicketCloudResponse(String msgReturn) {
		super(msgReturn);

		parseResponse();
	}

	/**
	 * Error path: the reply is not parsed, so getTransactionData returns null on this instance.
	 */
	protected RedCLSQueryTicketCloudResponse(RedCLSProcesoErroneoException exception) {
		super(exception);
	}

	/**
	* Parsea los datos de la respuesta de la operación y los añade a las estructuras de datos adecuadas.
	*/
	private void parseResponse() {

		// Builds a DOM tree from the stored reply and dispatches on three top-level elements:
		// resultadoConsulta, resultadoOperacion and Error.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			Document doc;
			Element element;

			DocumentBuilder db = dbf.newDocumentBuilder();

			// A reply that is not well-formed XML throws here and lands in the catch below.
			// Transaction data then stays null, because it is assigned only after parsing
			// succeeds.
			doc = db.parse(new ByteArrayInputStream(getResponse().getBytes()));
			element = doc.getDocumentElement();

			// Only direct children of the root are examined; whitespace text nodes have names such
			// as #text and match no branch.
			NodeList nodeList = element.getChildNodes();
			Node pivot;
			RedCLSTransactionData transactionData= new RedCLSTransactionData();
			// Assigned before the loop because the Literales branch reads it through
			// getTransactionData and would otherwise find null.
			setTransactionData(transactionData);
			String data;
			for (int x = 0; x < nodeList.getLength(); x++) {
				pivot = nodeList.item(x);
				// Concatenating with an empty string turns a null name into the text "null", so
				// equalsIgnoreCase never runs on null.
				data = "" + pivot.getNodeName();

				if (data.equalsIgnoreCase("resultadoConsulta")) {
					// Inside resultadoConsulta the main fields live under operacion, while fields
					// such as idapp and codrespauto sit beside operacion rather than inside it.
					NodeList resultado = nodeList.item(x).getChildNodes();
					for (int y = 0; y < resultado.getLength(); y++) {
						if (resultado.item(y).getNodeName().equalsIgnoreCase("operacion")) {
							NodeList operacion = resultado.item(y).getChildNodes();
							for (int z = 0; z < operacion.getLength(); z++) {
								pivot = operacion.item(z);
								data = "" + pivot.getNodeName();
								if (data.equalsIgnoreCase("tipoOperacion")) {
									transactionData.setType(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("tipoPago")){
									transactionData.setPaymentType(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("tarjetaClienteRecibo")){
									transactionData.setCardReceipt(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("tarjetaComercioRecibo")){
									transactionData.setMerchantCardReceipt(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("caducidad")) {
									transactionData.setExpirationDate(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase(CURRENCY)) {
									transactionData.setCurrency(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase(AMOUNT)) {
									transactionData.setAmount(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("comercio")) {
									// Because of the empty-string prefix, a null value is stored
									// as the text "null" rather than as null.
									setMerchant("" + RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase(TERMINAL)) {
									transactionData.setTerminal(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("pedido")) {
									transactionData.setOrder(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("identificadorRTS")) {
									transactionData.setRtsId(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("factura")){
									transactionData.setInvoice(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("fechaOperacion")) {
									transactionData.setOperationDate(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("estado")) {
									transactionData.setState(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("datosEMV")) {
									transactionData.setEmvData(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("resultado")) {
									transactionData.setResult(RedCLSXmlParser.secureGetNodeValue(pivot));
								} else if (data.equalsIgnoreCase("codigoRespuesta")) {
									transactionData.setResponseCode(RedCLSXmlParser.secureGetNodeValue(pivot));
								}
							}

							// Status OK and the success message are set once for each operacion
							// element, after its fields are read; a reply without operacion does
							// not set them here.
							setStatus(OK);
							setMsgKO("Operaci\u00f3n realizada correctamente");

						} else if (resultado.item(y).getNodeName().equalsIgnoreCase("idapp")) {
							transactionData.setAppId(RedCLSXmlParser.secureGetNodeValue(resultado.item(y)));
						} else if (resultado.item(y).getNodeName().equalsIgnoreCase("OperContactLess")) {
							transactionData.setContactlessOperation(RedCLSXmlParser.secureGetNodeValue(resultado.item(y)));
						} else if (resultado.item(y).getNodeName().equalsIgnoreCase("codrespauto")) {
							transactionData.setAuthorizationResponseCode(RedCLSXmlParser.secureGetNodeValue(resultado.item(y)));
						} else if (resultado.item(y).getNodeName().equalsIgnoreCase("conttrans")) {
							transactionData.setTransactionCounter(RedCLSXmlParser.secureGetNodeValue(resultado.item(y)));
						} else if (resultado.item(y).getNodeName().equalsIgnoreCase("etiquetaApp")){
							transactionData.setAppLabel(RedCLSXmlParser.secureGetNodeValue(resultado.item(y)));
						} else if (resultado.item(y).getNodeName().equalsIgnoreCase("sectarjeta")) {
							transactionData.setCardSequenceNumber(RedCLSXmlParser.secureGetNodeValue(resultado.item(y)));
						} else if (resultado.item(y).getNodeName().equalsIgnoreCase("resverificacion")){
							transactionData.setVerificationResult(RedCLSXmlParser.secureGetNodeValue(resultado.item(y)));
						}
					}
				} else if (data.equalsIgnoreCase("resultadoOperacion")) {
					NodeList resultado = nodeList.item(x).getChildNodes();
					for (int y = 0; y < resultado.getLength(); y++) {
						if (resultado.item(y).getNodeName().equalsIgnoreCase(LITERALES)) {
							// The lookup searches the whole document, not just this
							// resultadoOperacion. The literals are read only when exactly one
							// Literales element exists; with zero or several, the literal list is
							// left as it was.
							NodeList nodelist = element.getElementsByTagName(LITERALES);
							if (nodelist.getLength() == 1) {
								NodeList nodelist_node = nodelist.item(0).getChildNodes();
								// limpiamos la lista de literales
								getTransactionData().getLiterals().clear();
								for (int i = 0; i < nodelist_node.getLength(); i++) {
									Node node = nodelist_node.item(i);
									// This test is separate from the datosDCC test below, so an
									// autenticadoPorPin node also reaches the else branch and is
									// added to the literal list.
									if (node.getNodeName().equalsIgnoreCase("autenticadoPorPin")){
										getTransactionData().setPinAuthenticated(RedCLSXmlParser.secureGetNodeValue(node));
									}
									if (node.getNodeName().equalsIgnoreCase(DCC_DATA)){
										NodeList datosDCC = node.getChildNodes();
										// Each datosDCC child fills one field of the DCC selection
										// data. getOrCreateDccSelectionData creates that object on
										// first use, so all eight fields write into the same
										// instance.
										for (int index = 0; index < datosDCC.getLength(); index++) {
											Node node_dccData = datosDCC.item(index);

											// se cogen los campos de la sublista DatosDCC
											if (node_dccData.getNodeName().equalsIgnoreCase("LinCambio")) {
												getOrCreateDccSelectionData(this.transactionData).setLiteralLinCambio(RedCLSXmlParser.secureGetNodeValue(node_dccData));
											} else if (node_dccData.getNodeName().equalsIgnoreCase("LinLitTrans")) {
												getOrCreateDccSelectionData(this.transactionData).setLiteralLinLitTrans((RedCLSXmlParser.secureGetNodeValue(node_dccData)));
											} else if (node_dccData.getNodeName().equalsIgnoreCase("LinLitComision")) {
												getOrCreateDccSelectionData(this.transactionData).setLiteralLinLitComision(RedCLSXmlParser.secureGetNodeValue(node_dccData));
											} else if (node_dccData.getNodeName().equalsIgnoreCase("LinLitEntidad")) {
												// The marker #N# in this literal and the next is
												// turned into a line break; for example, A#N#B
												// becomes A, a newline, then B.
												getOrCreateDccSelectionData(this.transactionData).setLiteralLinLitEntidad(RedCLSXmlParser.secureGetNodeValue(node_dccData).replace("#N#", "\n"));
											} else if (node_dccData.getNodeName().equalsIgnoreCase("LinLitInfCambio")) {
												getOrCreateDccSelectionData(this.transactionData).setLiteralLinLitInfCambio(RedCLSXmlParser.secureGetNodeValue(node_dccData).replace("#N#", "\n"));
											} else if (node_dccData.getNodeName().equalsIgnoreCase("LinMarca")) {
												getOrCreateDccSelectionData(this.transactionData).setLiteralLinMarca(RedCLSXmlParser.secureGetNodeValue(node_dccData));
											} else if (node_dccData.getNodeName().equalsIgnoreCase("LinMarkUp")) {
												getOrCreateDccSelectionData(this.transactionData).setLiteralLinMarkUp(RedCLSXmlParser.secureGetNodeValue(node_dccData));
											} else if (node_dccData.getNodeName().equalsIgnoreCase("LinLitDivisa")) {
												getOrCreateDccSelectionData(this.transactionData).setLiteralLinLitDivisa((RedCLSXmlParser.secureGetNodeValue(node_dccData)));
											}
										}
									}else{
										// Every child other than datosDCC, text nodes included, is
										// appended in document order.
										String literal = RedCLSXmlParser.secureGetNodeValue(node);
										transactionData.getLiterals().add(literal);
									}
								}
							}
						}
					}
				} else if (data.equalsIgnoreCase("Error")) {
					// Error replaces the status with the code that RedCLSErrorCodes maps from the
					// codigo text, and replaces the message with mensaje. If Error comes after
					// resultadoConsulta, it overrides the OK status set there, because the last
					// element read wins.
					NodeList resultado = nodeList.item(x).getChildNodes();
					for (int y = 0; y < resultado.getLength(); y++) {
						Node pivotNode = resultado.item(y);
						if (pivotNode.getNodeName().equalsIgnoreCase("codigo")) {
							setStatus(RedCLSErrorCodes.getErrorCodeFromName(RedCLSXmlParser.secureGetNodeValue(pivotNode)));
						} else if (pivotNode.getNodeName().equalsIgnoreCase("mensaje")) {
							setMsgKO(RedCLSXmlParser.secureGetNodeValue(pivotNode));
						}
					}
				}
				// Reassigns the same object on each pass; the field already points to it from
				// before the loop.
				setTransactionData(transactionData);
			}
		} catch (Exception e) {
			// Any failure is only logged. Fields set before the failure keep their values, and no
			// exception reaches the caller.
			Log.e("" + RedCLSQueryTicketCloudResponse.class.getName(), "Exception in parse response");
		}
	}

	/**
	 * Reads the parent's fields first, then the transaction data, matching the order used in
	 * writeToParcel.
	 */
	protected RedCLSQueryTicketCloudResponse(Parcel in) {
		super(in);
		restoreFromParcel(in);
	}

	/**
	* Lee el paquete en el objeto response
	* @param in paquete a leer
	*/
	private void restoreFromParcel(Parcel in) {
		// se recupera el transaction data guardado
		setTransactionData((RedCLSTransactionData) in.readParcelable(RedCLSQueryTicketCloudResponse.class.getClassLoader()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the parent's fields and then the transaction data. Merchant is not written, so a copy
	 * rebuilt from a parcel has a null merchant.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		// Storing all the transactionData into parcel
		dest.writeParcelable(getTransactionData(), flags);
	}

	/**
	* Nos devuelve el datoDCC correspondiente a la transacción.
	* Por si la transacción no tiene ninguno se hace un new.
	 * @return redCLSDccSelectionData
	 */
	private RedCLSDccSelectionData getOrCreateDccSelectionData(RedCLSTransactionData transactionData) {
		// Keeps one selection object per transaction: a new one is attached only when none exists,
		// and the attached one is returned.
		if (transactionData.getDccSelectionData() == null) {
			transactionData.setDccSelectionData(new RedCLSDccSelectionData());
		}
		return transactionData.getDccSelectionData();
	}

	public String getMerchant() {
		return merchant;
	}

	protected void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public RedCLSTransactionData getTransactionData() {
		return transactionData;
	}

	protected void setTransactionData(RedCLSTransactionData transactionData) {
		this.transactionData = transactionData;
	}
}
