/*
 * Drives a payment PIN pad over Bluetooth, USB or Wi-Fi and relays each pad message to a remote
 * web service, turning the service's numeric Accion answers into the next pad message. The public
 * methods run in order: the constructor picks the connection, connectWithPinPad opens it and the
 * web-service client, inicializarPinPad runs the 2000/2010 handshake and builds the request
 * generator, and only then can operativaConTarjeta run a card payment, while cerrarConexiones
 * tears everything down. Pad exchanges go through sendAndReadExpected, readExpectedMsg or
 * sendFractionatedAndRead, which retry up to maxAttempts times against the shared expectedMsgIds
 * list, and every service call goes through sendToWebService. The fields rtsIdentifier, order,
 * state and result hold the last operation's identifiers so cancelTransaction can void an
 * authorised operation when the pad stops answering; getSignatureResponse clears them once the
 * signature step is done.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadBluetooth;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadUsb;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadWifi;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSInfoTransactionTime;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Each instance owns one pad link, one web-service session and the state of the operation in
 * progress, which the flows below read, overwrite and reset.
 */
public class RedCLSPinPadManager {

	/**
	 * Chosen by the constructor from the physical connection setting; every pad send, read, queue
	 * clean and configuration lookup goes through it. It stays null when the setting is not 0, 1
	 * or 2.
	 */
	private RedCLSConnectionPinPad connectionPinPad;
	/**
	 * Host callbacks: supplies the Android Context, receives the PAYSYS status keys through
	 * actualizacionEstadoOperacion and returns the user's DCC currency and deferred-payment
	 * choices.
	 */
	private RedCLSPinPadInterface pinPadInterface;
	/**
	 * Web-service client for the validation and operation calls; created in connectWithPinPad and
	 * given the generator during inicializarPinPad, so sendToWebService depends on both steps
	 * having run.
	 */
	private RedCLSiTPVPCConection iTPVPCConnection;
	/**
	 * Builds the XML requests and carries the session id. Null until inicializarPinPad gets a 2010
	 * reply, set back to null by cerrarConexiones; operativaConTarjeta refuses to run while it is
	 * null, while pagoConReferencia and cancelTransaction build a bare one when needed.
	 */
	private RedCLSiTPVPCGeneration iTPVPCGenerator;
	private final String className = getClass().getName();
	/**
	 * Currency sent in every operation request; setTermData sets it from the terminal data and
	 * falls back to 978 when none is given.
	 */
	private int currencyCode;
	/**
	 * Shared scratch list of accepted reply ids. Each exchange clears and refills it right before
	 * sending, and setPinPadIdle overwrites it with 2011, so no caller can rely on its contents
	 * after another exchange has run.
	 */
	private ArrayList<Integer> expectedMsgIds = new ArrayList<>();
	/**
	 * Upper bound on send or read attempts in the three exchange helpers, also printed in their
	 * failure messages.
	 */
	private int maxAttempts = 3;
	private RedCLSTerminalData termData = null;
	/**
	 * ARC value taken from a service pad message; reset to an empty string at the start of each
	 * payment and appended as an ARC field to some responses whenever it is non-null.
	 */
	private String arcValue = null;
	/**
	 * DCC choice of the current payment; reset to null per payment and replaced by
	 * readDccSelection, so a non-null value with its DCC flag set makes operativaConTarjeta build
	 * a DCC response.
	 */
	private RedCLSDccSelectionData dccData = null;
	/**
	 * Identifiers of the last operation the service reported. cancelTransaction matches order
	 * against the queried transactions and sendAndReadExpected checks state and result;
	 * getSignatureResponse and a completed cancellation reset all four to empty strings.
	 */
	private String rtsIdentifier = "";
	private String order = "";
	private String state = "";
	private String result = "";

	/**
	 * Sets the terminal data first so currencyCode is ready, then registers the Bluetooth
	 * listeners and picks the connection implementation; nothing is opened here, connectWithPinPad
	 * does that.
	 */
	public RedCLSPinPadManager(RedCLSPinPadInterface pinPadInterface,
			RedCLSConfigurationPinPadData configurationPadData, RedCLSTerminalData terminalData) {

		this.pinPadInterface = pinPadInterface;
		setTermData(terminalData);

		// A NoClassDefFoundError from the location lookup is only logged, so construction goes on
		// without a location.
		try {
			TpvLibUtils.setOperationLocation(pinPadInterface.getContext());
		} catch (NoClassDefFoundError e) {
			Log.w("LocationRequest", "Cannot get current location");
		}

		// The same receiver is registered once per action. The bluetoothReceiver field is already
		// set here because field initialisers run before the constructor body, and the single
		// unregisterReceiver call in cerrarConexiones removes all three registrations.
		try {
			pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
			pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
			pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		} catch (Exception e) {
			Log.w("Exception Registering receivers", "Cannot register bluetooth receiver");
		}

		// 0: Bluetooth, 1: USB, 2: Wi-Fi
		switch (configurationPadData.getPhysicalConnection()) {
		case 0:
			// Only the Bluetooth connection receives a reference back to this manager.
			connectionPinPad = new RedCLSConnectionPinPadBluetooth(pinPadInterface,
					configurationPadData, this);
			break;
		case 1:
			connectionPinPad = new RedCLSConnectionPinPadUsb(pinPadInterface, configurationPadData);
			break;
		case 2:
			connectionPinPad = new RedCLSConnectionPinPadWifi(pinPadInterface, configurationPadData);
			break;
		// Any other value leaves connectionPinPad null; cerrarConexiones checks for that before
		// closing.
		default:
			break;
		}
	}

	/**
	 * Opens the pad link and then the web-service client; it has to run before inicializarPinPad,
	 * which attaches the generator to that client. A failure building the client is only logged
	 * and leaves iTPVPCConnection as it was.
	 */
	public void connectWithPinPad() {
		connectionPinPad.connectWithDevice();

		try {
			// Service URL and namespace come from ConnectionConfig, and a fresh client replaces
			// any earlier one on each connect.
			iTPVPCConnection = new RedCLSiTPVPCConection(ConnectionConfig.getServiceUrl().toString(),
					ConnectionConfig.getServiceNamespace().toString());
		} catch (RedCLSProcesoErroneoException rpe) {
			Log.e(className, rpe.getMsgReturn());
		}
	}

	/**
	 * Reports the connection object's own state, so it needs a supported physical connection for
	 * connectionPinPad to be set.
	 */
	public boolean isPinPadConnected() {
		return getConnectionPinPad().isDeviceConnected();
	}

	/**
	 * Unregisters the Bluetooth receiver, puts the pad idle and closes the link, always reporting
	 * status 0: an idle failure is kept as the response's exception, other exceptions are only
	 * logged. Dropping the generator afterwards means inicializarPinPad has to run again before
	 * the next card payment.
	 */
	public RedCLSCloseConnectionPinPadResponse cerrarConexiones() {

		RedCLSCloseConnectionPinPadResponse cerrarResp = null;

		try {

			// Since the receiver calls this method on a disconnect, unregistering first keeps
			// later broadcasts from calling it again; on a second call Android throws here, the
			// generic catch logs it and the idle step is skipped.
			pinPadInterface.getContext().unregisterReceiver(bluetoothReceiver);
			setPinPadIdle();

		} catch (RedCLSProcesoErroneoException rpe) {
			
			cerrarResp = new RedCLSCloseConnectionPinPadResponse(rpe);

		} catch (Exception e) {
			
			Log.e("Exception closing connection", "" + e.getLocalizedMessage());

		} finally {

			// The link is closed whatever happened above, and status 0 is set both on an error
			// response and on the default one.
			if (connectionPinPad != null)
				connectionPinPad.closeConnection();

			if (cerrarResp != null)
				cerrarResp.setStatus(0);
			else
				cerrarResp = new RedCLSCloseConnectionPinPadResponse(Integer.toString(0));
		}

		iTPVPCGenerator = null;

		return cerrarResp;
	}

	/**
	 * Runs the pad initialisation: sends a 2000, waits for 2010, validates the configuration with
	 * the web service and acts on its Accion. 1 succeeds, 2 loads parameters and restarts the
	 * whole method, 3 loads keys and repeats the handshake, 4 downloads software, and 99 or a
	 * missing or non-numeric value returns 1013. At most three handshakes are tried before 1018 is
	 * returned.
	 */
	public RedCLSInitPinPadResponse inicializarPinPad() {

		// Each initializationTimeStatusChange call records the stage reached, from 1000 at the
		// start to 1005 on an Accion 1 success.
		RedCLSInfoTransactionTime.initializationTimeStatusChange(1000);

		RedCLSInitPinPadResponse initPinPadResponse = new RedCLSInitPinPadResponse();

		// When the function is not enabled, the response object passed to the check is returned as
		// it stands.
		if (ConnectionConfig.isFunctionEnabled(termData, 2, "100101", initPinPadResponse)) {
			int numTelecargas;
			// Three handshake attempts; the error path returns early on the last one, when
			// numTelecargas is 2.
			int numMaxEnvios = 3;

			byte[] msg2000 = null;

			try {
				// The 2000 request is built once and resent unchanged on each attempt; a build
				// failure returns at once with its error.
				msg2000 = RedCLSPupGenerationManager.MSG2000(
						connectionPinPad.getConfigurationPinPad(), "");
			} catch (RedCLSProcesoErroneoException rpe) {
				initPinPadResponse = new RedCLSInitPinPadResponse(rpe);
				return initPinPadResponse;
			}

			numTelecargas = 0;

			// A PUP response still kept at the end of an iteration stops the loop
			String respuesta = null;

			// Every attempt counts, including those ending in an exception, so one call sends at
			// most three 2000 requests unless a branch restarts the method.
			for (; respuesta == null && numTelecargas < numMaxEnvios; numTelecargas++) {
				try {
					// The list is rebuilt on each attempt because setPinPadIdle in the error path
					// overwrites it.
					expectedMsgIds.clear();
					expectedMsgIds.add(Integer.valueOf(2010));

					RedCLSInfoTransactionTime.initializationTimeStatusChange(1001);

					byte[] responseByteArray = sendAndReadExpected(msg2000, expectedMsgIds);
					String rspMsg = RedCLSPupUtils.recuperaMsgSinCabeceras(responseByteArray);
					// The length check keeps both charAt calls in range. When the header-free body
					// is longer than 44 characters and holds '0' at indices 42 and 43, the PUP
					// version is set to 16 before responseProcess parses the reply; the parsed
					// versionpup then replaces it.
					if (rspMsg != null && rspMsg.length() > 44 && rspMsg.charAt(42) == '0' && rspMsg.charAt(43) == '0') {
						connectionPinPad.getConfigurationPinPad().setPupVersion(16);
					}

					RedCLSInfoTransactionTime.initializationTimeStatusChange(1002);

					respuesta = RedCLSPupProcessingManager.responseProcess(
							connectionPinPad.getConfigurationPinPad(), responseByteArray);

					// A continue skips the reset at the bottom of the loop: a parsed reply with
					// another id keeps respuesta non-null, ends the loop and falls to the 1018
					// error, while a null reply allows another attempt.
					if (respuesta == null || Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta, "id")) != 2010) {
						continue;
					}

					// The reported buffer size is what sendFractionatedAndRead later uses to split
					// software blocks.
					connectionPinPad.getConfigurationPinPad().setSizeBufferPinPad(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta, "buffer")));
					connectionPinPad.getConfigurationPinPad().setPupVersion(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta, "versionpup")));
					// The software name decides how long the method blocks after a software
					// update.
					String softwareNameCurrentPinPad = RedCLSXmlParser.parserCampoRespuesta(respuesta, "nombresoft");
					pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0001");

					// The generator gets the 2010 body, the terminal data and the PUP version as
					// text, so version 15 becomes "5.1"; it is then attached to the shared
					// web-service client.
					iTPVPCGenerator = new RedCLSiTPVPCGeneration(connectionPinPad.getConfigurationPinPad()
							.getPetitionVersion(), termData().getFuc(), termData().getTerminal(),
							versionForPupCode(connectionPinPad.getConfigurationPinPad().getPupVersion()),
							"Msg2010", RedCLSPupUtils.recuperaMsgSinCabeceras(responseByteArray),
							termData().merchantKey, pinPadInterface.getContext(), termData().merchantMerchantKey);
					iTPVPCConnection.setiTPVPCGenerator(iTPVPCGenerator);

					RedCLSInfoTransactionTime.initializationTimeStatusChange(1003);
					// Validation request; on PUP version 16 sendToWebService may store the session
					// id the service returns in the generator.
					String eresponseFromWebService = sendToWebService(
							"validaConfiguracionPinPad",
							"datosConfXML",
							iTPVPCGenerator.MSG_iTPVPC_2010(), iTPVPCGenerator.getIdSesion());
					RedCLSInfoTransactionTime.initializationTimeStatusChange(1004);

					String accion = RedCLSXmlParser.parserCampoRespuesta(eresponseFromWebService, "Accion");
					// A missing, empty or non-numeric Accion idles the pad and returns 1013 as
					// both code and status, with no further attempt.
					if (accion == null || accion.equalsIgnoreCase("") || !RedCLSiTPVPCUtils.isNumeric(accion)) {

						Log.i(className, "RedCLSOperativa: Accion erronea " + accion);

						try {

							setPinPadIdle();

						} catch (RedCLSProcesoErroneoException rpe) {

							Log.w(className, "Can't put PinPad down");
						}

						initPinPadResponse = new RedCLSInitPinPadResponse(Integer.toString(1013));
						initPinPadResponse.setStatus(1013);
						return initPinPadResponse;
					}

					int accionCode = Integer.parseInt(accion);
					// Accion 3 ends with break, so after the keys load the attempt finishes,
					// respuesta is reset and the handshake is sent again; the default branch also
					// ends in another attempt.
					switch (accionCode) {
					case 1:
						Log.i(className, "Inicializacion correcta");
						RedCLSInfoTransactionTime.initializationTimeStatusChange(1005);
						initPinPadResponse = new RedCLSInitPinPadResponse(Integer.toString(0));
						initPinPadResponse.setStatus(0);
						return initPinPadResponse;
					case 3: {

						// Key loading runs two round trips, each pad reply relayed to the service:
						// 2002 answered by 2012, then 2003 answered by 2013. Every failure throws
						// 1017, which the outer catch turns into an idle and a new attempt.
						Log.i(className, "Se inicia la actulización de claves simétricas");
						pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0003");

						String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(eresponseFromWebService,
								"EnvRespPinPad");

						// EnvRespPinPad has to be exactly "true"; the MsgPinPad hex text is
						// converted before being framed as a 2002.
						if (envRespPinPad != null && envRespPinPad.equals("true")) {

							String msg2002HEX = RedCLSXmlParser.parserCampoRespuesta(
									eresponseFromWebService, "MsgPinPad");

							byte[] msg2002Request = RedCLSPupGenerationManager.MSG2002(
									connectionPinPad.getConfigurationPinPad(),
									RedCLSiTPVPCUtils.hexToString(msg2002HEX));


							expectedMsgIds.clear();
							expectedMsgIds.add(Integer.valueOf(2012));
							byte[] msg2012ByteArray = sendAndReadExpected(msg2002Request,
									expectedMsgIds);

							String respuesta2012 = RedCLSPupProcessingManager.responseProcess(
									connectionPinPad.getConfigurationPinPad(),
									msg2012ByteArray);

							int idMsg2012 = getMsgId(respuesta2012);

							// Only a 2012 reply goes on; its header-free body is sent to the
							// service tagged with operation 3.
							if (idMsg2012 == 2012) {

								String body2012 = RedCLSPupUtils
										.recuperaMsgSinCabeceras(msg2012ByteArray);

								eresponseFromWebService = sendToWebService(
										"validaConfiguracionPinPad",
										"datosConfXML",
										iTPVPCGenerator.MSG_iTPVPC_2012_2013(Integer
												.valueOf(3),
												body2012), iTPVPCGenerator.getIdSesion());

								LogTrace.e(className, "respuestaiTPVPC2012:"
										+eresponseFromWebService);

								envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(
										eresponseFromWebService,
										"EnvRespPinPad");

								if (envRespPinPad != null
										&& envRespPinPad.equals("true")) {

									String msg2003 = RedCLSXmlParser
											.parserCampoRespuesta(
													eresponseFromWebService,
													"MsgPinPad");

									byte[] msg2003Request = RedCLSPupGenerationManager
											.MSG2003(
													connectionPinPad
															.getConfigurationPinPad(),
													RedCLSiTPVPCUtils
															.hexToString(msg2003));

									expectedMsgIds.clear();
									expectedMsgIds.add(Integer
											.valueOf(2013));
									byte[] msg2013ByteArray = sendAndReadExpected(
											msg2003Request, expectedMsgIds);

									String respuesta2013 = RedCLSPupProcessingManager
											.responseProcess(
													connectionPinPad
															.getConfigurationPinPad(),
													msg2013ByteArray);

									eresponseFromWebService = sendToWebService(
											"validaConfiguracionPinPad",
											"datosConfXML",
											iTPVPCGenerator
													.MSG_iTPVPC_2012_2013(
															Integer.valueOf(3),
															RedCLSPupUtils
																	.recuperaMsgSinCabeceras(msg2013ByteArray)),
											iTPVPCGenerator.getIdSesion());
									LogTrace.e(className, "respuestaiTPVPC2013:" + eresponseFromWebService);
									// The 2013 result is judged on the pad's indicadorproceso
									// after the service has been told: a missing value counts as
									// success and any value other than "000" throws 1017.
									String indicadorProceso = RedCLSXmlParser.parserCampoRespuesta(respuesta2013,
											"indicadorproceso");

									if (indicadorProceso != null
											&& !indicadorProceso.equals("000")) {
										throw RedCLSErrorCodes
												.getExceptionFromCode(
														1017,
														"Error en la carga de claves");
									}
								} else {
									throw RedCLSErrorCodes
											.getExceptionFromCode(
													1017,
													"Error en la carga de claves");
								}
							} else {
								throw RedCLSErrorCodes
										.getExceptionFromCode(
												1017,
												"Se esperaba un 2012 y se ha recibido un mensaje: "
														+ idMsg2012);
							}

						} else {
							throw RedCLSErrorCodes
									.getExceptionFromCode(1017,
											"Se esperaba \"true\" en el campo \"EnvRespPinPad\" de la respuesta WS-iTPVPC");
						}

						break;
					}

					case 2: {

						// Parameter load: the service message goes to the pad as a 3000 and a 3010
						// is awaited; datosActualizados other than 1 throws 1016, which the outer
						// catch turns into a new attempt.
						Log.i(className, "Se inicia la actulización de parámetros");
						pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0002");
						String msg3000 = RedCLSXmlParser.parserCampoRespuesta(eresponseFromWebService,
								"MsgPinPad");

						byte[] msg3000ToPinPad = RedCLSPupGenerationManager.MSG3000(
								connectionPinPad.getConfigurationPinPad(),
								RedCLSiTPVPCUtils.hexToString(msg3000));
						expectedMsgIds.clear();
						expectedMsgIds.add(Integer
								.valueOf(3010));
						byte[] msg3010reponse = sendAndReadExpected(msg3000ToPinPad,
								expectedMsgIds);

						String respuesta3010 = RedCLSPupProcessingManager
								.responseProcess(connectionPinPad
										.getConfigurationPinPad(), msg3010reponse);

						int idMsg3010 = Integer.parseInt(RedCLSXmlParser
								.parserCampoRespuesta(respuesta3010,
										"id"));

						// A reply with another id skips the check, and initialisation restarts
						// either way.
						if (idMsg3010 == 3010) {

							int datosActualizados3010 = Integer
									.parseInt(RedCLSXmlParser.parserCampoRespuesta(
											respuesta3010,
											"datosActualizados"));
							if (datosActualizados3010 != 1) {
								throw RedCLSErrorCodes.getExceptionFromCode(
										1016,
										"Error en la carga de parámetros");
							}
							Log.i(className, "Actualizacion de parámetro correcta");
						}

						// Starts again with the updated parameters
						return inicializarPinPad();
					}

					case 4: {

						// Software download: the 4001 request gets a 4011 whose estado picks the
						// path, 0 or 1 transfers, 2 ends the attempt loop, 3 idles and throws
						// 1027, anything else idles and throws 1016. Those throws reach the outer
						// catch and count as failed attempts.
						Log.i(className, "Se inicia la actualización de software");

						String msg4001 = RedCLSXmlParser.parserCampoRespuesta(eresponseFromWebService, "MsgPinPad");
						byte[] msg4001_toPinPad = RedCLSPupGenerationManager.MSG4001(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msg4001));

						expectedMsgIds.clear();
						expectedMsgIds.add(Integer.valueOf(4011));

						byte[] msg4011_reponse = sendAndReadExpected(msg4001_toPinPad, expectedMsgIds);
						// Keeping the parsed 4011 in respuesta is what makes the estado 2 continue
						// end the loop and fall through to the 1018 error.
						respuesta = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msg4011_reponse);

						int status = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta, "estado"));

						switch (status) {
							case 0:
							case 1:

								try {

									String msg4011_body = RedCLSPupUtils.recuperaMsgSinCabeceras(msg4011_reponse);
									// The 4011 body opens the transfer with the service, whose
									// reply carries the first block in MsgPinPad.
									String eresponseFromWebService_4011_4012 = sendToWebService("validaConfiguracionPinPad", "datosConfXML", iTPVPCGenerator.MSG_iTPVPC_4011_4012(msg4011_body), iTPVPCGenerator.getIdSesion());

									int statusTrans;

									// Sends the software blocks until the PinPad reports the end of the transfer
									do {

										String msg4011MsgPinPad = RedCLSXmlParser.parserCampoRespuesta(eresponseFromWebService_4011_4012, "MsgPinPad");

										expectedMsgIds.clear();
										expectedMsgIds.add(Integer.valueOf(4012));
										// Each block goes out split by the pad's buffer size, and
										// the 4012 estado decides whether another follows; every
										// 4012 body is relayed, so the last service reply holds
										// the closing 4003 message.
										byte[] msg4012_response = sendFractionatedAndRead(msg4011MsgPinPad, expectedMsgIds, connectionPinPad.getConfigurationPinPad().getSizeBufferPinPad());

										statusTrans = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msg4012_response), "estado"));

										String msg4012_body = RedCLSPupUtils.recuperaMsgSinCabeceras(msg4012_response);
										eresponseFromWebService_4011_4012 = sendToWebService("validaConfiguracionPinPad", "datosConfXML", iTPVPCGenerator.MSG_iTPVPC_4011_4012(msg4012_body), iTPVPCGenerator.getIdSesion());

									} while (statusTrans != 0);

									String msg4003MsgPinPad = RedCLSXmlParser.parserCampoRespuesta(eresponseFromWebService_4011_4012, "MsgPinPad");

									byte[] msg4003_toPinPad = RedCLSPupGenerationManager.MSG4003(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msg4003MsgPinPad));

									expectedMsgIds.clear();
									expectedMsgIds.add(Integer.valueOf(4013));

									byte[] msg4013_reponse = sendAndReadExpected(msg4003_toPinPad, expectedMsgIds);
									String respuesta4013 = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msg4013_reponse);

									int idMsg4013 = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta4013, "id"));

									// Only a 4013 reply is checked; confirmation other than 1
									// throws 1016, which the inner catch turns into an error
									// response after idling.
									if (idMsg4013 == 4013) {
										int confirmation4013 = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta4013, "confirmation"));

										if (confirmation4013 != 1) {
											throw RedCLSErrorCodes.getExceptionFromCode(1016,
													"Actualizacion de software incorrecta");
										}
										Log.i(className, "Actualizacion de software correcta");
									}

									// The wait blocks the calling thread for 55 s when the
									// software name is APPPUP01 in any case, and 10 s otherwise;
									// an interrupt only cuts it short.
									try {
										if (softwareNameCurrentPinPad != null
												&& softwareNameCurrentPinPad.equalsIgnoreCase("APPPUP01")) {

											Thread.sleep(55000);

										} else {

											Thread.sleep(10000);
										}
									} catch (InterruptedException ie) {

										Log.w("InterruptedException", "" + ie.getMessage());
									}

									// A download success returns code "0" with status 4013, which
									// tells it apart from the plain status 0 of an Accion 1
									// success.
									initPinPadResponse = new RedCLSInitPinPadResponse(Integer.toString(0));
									initPinPadResponse.setStatus(4013);

									return initPinPadResponse;

								} catch (RedCLSProcesoErroneoException rpe) {

									// Any failure during the transfer idles the pad and ends the
									// call with the original error code and a prefixed message; no
									// further attempt is made.
									try {
										setPinPadIdle();
									} catch (RedCLSProcesoErroneoException rpe2) {
										Log.w(className, "Can't put PinPad down");
									}

									initPinPadResponse = new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException(
											"Problem in initialization / " + rpe.getMsgReturn(), rpe.getErrorCode()));
									return initPinPadResponse;
								}

							case 2:
								// The 4011 response is kept, so the loop ends here
								continue;

							case 3:

								try {
									setPinPadIdle();
								} catch (RedCLSProcesoErroneoException rpe) {
									Log.w(className, "Can't put PinPad down");
								}
								throw RedCLSErrorCodes.getExceptionFromCode(1027,
										"Solicitud de telecarga rechazada");

							default:

								try {
									setPinPadIdle();
								} catch (RedCLSProcesoErroneoException rpe) {
									Log.w(className, "Can't put PinPad down");
								}
								throw RedCLSErrorCodes.getExceptionFromCode(1016,
										"Telecarga de software incorrecta");
						}
					}

					// Accion 99 idles the pad and returns 1013, the same result as an invalid
					// Accion.
					case 99:

						try {

							setPinPadIdle();

						} catch (RedCLSProcesoErroneoException rpe) {

							Log.w(className, "Can't put PinPad down");
						}

						initPinPadResponse = new RedCLSInitPinPadResponse(
								Integer.toString(1013));
						initPinPadResponse.setStatus(1013);

						return initPinPadResponse;

					// Unknown numbers idle the pad and leave the switch, so respuesta is reset and
					// another attempt starts.
					default:
						Log.i(className, "RedCLSOperativa: Accion erronea -> " + accionCode);
						try {
							setPinPadIdle();
						} catch (RedCLSProcesoErroneoException rpe) {
							Log.w(className, "Can't put PinPad down");
						}
						break;
					}

				} catch (RedCLSProcesoErroneoException rpe) {

					// Error code 33 is returned at once, without idling or retrying.
					if (rpe.getErrorCode() == 33) {

						initPinPadResponse = new RedCLSInitPinPadResponse(rpe);
						return initPinPadResponse;

					} else {

						// Other errors idle the pad and retry; on the third attempt, when
						// numTelecargas is 2, the error itself is returned.
						Log.e(className, "RedCLSProcesoErroneoException: " + rpe.getMessage()
								+ "->Se reintenta el envio del mensaje");
						try {
							setPinPadIdle();
						} catch (RedCLSProcesoErroneoException rpe2) {
							Log.w(className, "Can't put PinPad down");
						}
						if (numTelecargas == 2) {

							initPinPadResponse = new RedCLSInitPinPadResponse(rpe);
							return initPinPadResponse;
						}
					}
				}

				respuesta = null;
			}

			// Reached when attempts run out or when a kept reply ended the loop early.
			initPinPadResponse = new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(
					1018, "Pinpad no inicializado"));

		}
		return initPinPadResponse;
	}

	/**
	 * Runs one card payment: sends a 1000 with amount and proprietary data, expects 1010, and on
	 * read state 0 lets processCardResponse drive the card exchange and service calls. The
	 * resulting service XML becomes the response, with Accion 99, CodigoRespuesta 117 and
	 * Codrespauto 55 mapped to error responses. Every RedCLSProcesoErroneoException ends as an
	 * error response instead of propagating.
	 */
	public RedCLSOperativeWithCardResponse operativaConTarjeta(
			RedCLSOperativeWithCardData paymentData) {
		RedCLSOperativeWithCardResponse response = null;
		String responseFromWebService = null;
		byte[] msg1000 = null;

		RedCLSInfoTransactionTime.paymentTimeStatusChange(2000);

		response = new RedCLSOperativeWithCardResponse();
		if (ConnectionConfig.isFunctionEnabled(termData, 2, "100101",
				response)) {

			// State left by the previous payment is cleared before anything is sent.
			arcValue = "";
			dccData = null;

			// Without a generator from inicializarPinPad no request can be built, so the payment
			// is refused with 1013.
			if (iTPVPCGenerator == null) {

				response = new RedCLSOperativeWithCardResponse(RedCLSErrorCodes.getExceptionFromCode(
						1013, "Pinpad no inicializado"));

			} else {
				try {

					msg1000 = RedCLSPupGenerationManager.MSG1000(connectionPinPad.getConfigurationPinPad(),
							paymentData.getAmount(), paymentData.getProprietaryData());

					expectedMsgIds.clear();
					expectedMsgIds.add(Integer.valueOf(1010));

					RedCLSInfoTransactionTime.paymentTimeStatusChange(2001);

					byte[] msg1010ByteArray = sendAndReadExpected(msg1000, expectedMsgIds);

					RedCLSInfoTransactionTime.paymentTimeStatusChange(2002);

					String respuesta = RedCLSPupProcessingManager.responseProcess(
							connectionPinPad.getConfigurationPinPad(), msg1010ByteArray);

					int idMsg = getMsgId(respuesta);

					if (idMsg == 1010) {

						String estado = RedCLSXmlParser.parserCampoRespuesta(respuesta,
								"estadolectura");

						if (RedCLSiTPVPCUtils.isNumeric(estado)) {
							// estadolectura picks the path: 1, 2, 3 and 9 each throw 1009 with
							// their own message, while a non-numeric value or any other number
							// leaves responseFromWebService null and goes straight to the response
							// building below.
							switch (Integer.parseInt(estado)) {

							case 0:
								// If the card exchange fails, the pad is idled and
								// cancelTransaction tries to void an authorised operation with the
								// recorded order before the error is rethrown to the outer catch.
								try {
									responseFromWebService = processCardResponse(paymentData);

								} catch (RedCLSProcesoErroneoException rpe) {

									try {
										setPinPadIdle();
									} catch (RedCLSProcesoErroneoException rpe2) {
										Log.w(getClass().getName(),
												"Exception in estadoResposo, not critically");
									}

									cancelTransaction();
									throw rpe;
								}
								break;

							case 1:

								throw new RedCLSProcesoErroneoException(
										"RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO",
										1009);

							case 2:

								throw new RedCLSProcesoErroneoException(
										"RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO",
										1009);

							case 3:

								throw new RedCLSProcesoErroneoException(
										"RedCLSOperativa: El PinPad no ha sido inicializado.",
										1009);
								
							case 9:

								throw new RedCLSProcesoErroneoException(
										"RedCLSOperativa: Pinpad no operativo",
										1009);

							default:
								break;
							}
						}

						// Accion 99 turns Descripcion into an error; concatenation yields "null"
						// for a missing field, and Codigo TPV-PC0055 maps to 1055, anything else
						// to 1008. This return skips the 2009 timing mark.
						if (responseFromWebService != null
								&& responseFromWebService
										.contains("Accion")) {

							String accion = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
									"Accion");

							if (accion != null && !accion.equals("")
									&& RedCLSiTPVPCUtils.isNumeric(accion)
									&& Integer.parseInt(accion) == 99) {

								String descipcionError = "" + RedCLSXmlParser.parserCampoRespuesta(
										responseFromWebService, "Descripcion");
								String datosAdErrores = "" + RedCLSXmlParser.parserCampoRespuesta(
										responseFromWebService, "Codigo");

								int errorCode = 1008;

								if (datosAdErrores
										.equalsIgnoreCase("TPV-PC0055")) {
									errorCode = 1055;
								}

								return new RedCLSOperativeWithCardResponse(
										new RedCLSProcesoErroneoException(descipcionError, errorCode));
							}
						}

						// An empty service reply is replaced by the text "1005" before the
						// response is built.
						if (responseFromWebService != null && responseFromWebService.equals("")) {

							responseFromWebService = Integer.toString(1005);
						}

						RedCLSInfoTransactionTime.paymentTimeStatusChange(2009);

						// dccData is only set when a DCC choice was made during this payment, and
						// its flag tells whether the customer took the foreign currency.
						if (dccData != null && dccData.getIsDCCOperation()) {

							response = buildDccResponse(responseFromWebService);
						} else {

							String codigoRespuesta = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
									"CodigoRespuesta");
							String codigoRespAutorizador = RedCLSXmlParser.parserCampoRespuesta(
									responseFromWebService, "Codrespauto");

							// CodigoRespuesta 117 or Codrespauto 55 become error 117; otherwise
							// the raw XML goes into the response with the DCC flag, which is false
							// on this branch.
							if ((codigoRespuesta != null && codigoRespuesta.equals("117"))
									|| (codigoRespAutorizador != null && codigoRespAutorizador.equals("55"))) {

								response = new RedCLSOperativeWithCardResponse(
										new RedCLSProcesoErroneoException("Error pin online incorrecto",
												117));
							} else {

								response = new RedCLSOperativeWithCardResponse(responseFromWebService,(dccData != null && dccData.getIsDCCOperation()));
							}
						}
					} else {
						throw new RedCLSProcesoErroneoException("Mensaje recibido ("
								+ idMsg + ") no esperado, se esperaba un 1010",
								1009);
					}
				} catch (RedCLSProcesoErroneoException rpe) {

					response = new RedCLSOperativeWithCardResponse(rpe);

				}
			}
		}
		return response;
	}

	/**
	 * Sends a reference payment for an earlier order straight to the reference-payment service,
	 * with no pad exchange. A bare generator is built when none exists, so this works before
	 * initialisation. A reply containing "Error" becomes error 1008 with its mensaje field, and a
	 * failed call becomes 1005.
	 */
	public RedCLSOperativeWithCardResponse pagoConReferencia(String ordenOriginal,
			double importe) {


		if (iTPVPCGenerator == null) {
			iTPVPCGenerator = new RedCLSiTPVPCGeneration(connectionPinPad
					.getConfigurationPinPad().getPetitionVersion(), termData().getFuc(), termData().getTerminal(),"", "", "", termData().merchantKey, pinPadInterface
					.getContext(), termData().merchantMerchantKey);
		}
		
		RedCLSOperativeWithCardResponse devolucionOResponse = null;
		// The amount gets two decimals and a dot: 12.5 gives "12.50", and in a locale that writes
		// "12,50" the comma is replaced.
		String importepeticion = new DecimalFormat("0.00").format(importe)
				.replace(",", ".");

		String requestWebService = iTPVPCGenerator.msgPagoReferencia(ordenOriginal, importepeticion, "" + currencyCode);

		Log.d("Peticion pagoref", ""+requestWebService);

		try {

			// A dedicated client is built for the reference-payment URL instead of reusing
			// iTPVPCConnection.
			RedCLSiTPVPCConection referenceConnection = new RedCLSiTPVPCConection(ConnectionConfig.getReferencePaymentUrl(),
					"http://webservices.tpvpc.example/");

			String resultado = referenceConnection.peticionPagoReferencia(ConnectionConfig.getReferencePaymentUrl(), requestWebService);

			Log.d("Respuesta pagoref", ""+resultado);

			String mensaje = RedCLSXmlParser.parserCampoRespuesta(resultado, "mensaje");
			
			// The error object is built up front but used only when the reply contains "Error",
			// compared case-sensitively.
			RedCLSProcesoErroneoException rpe = new RedCLSProcesoErroneoException(mensaje, 1008);
			
			if (resultado.contains("Error")) {

				devolucionOResponse = new RedCLSOperativeWithCardResponse(rpe);

			} else {
				devolucionOResponse = new RedCLSOperativeWithCardResponse(resultado,false);
			}
		} catch (RedCLSProcesoErroneoException rprpe) {
			Log.e(className, rprpe.getMessage());
			devolucionOResponse = new RedCLSOperativeWithCardResponse(
					new RedCLSProcesoErroneoException(
							"Pago con Referencia: No se ha podido realizar la operación",
							1005));
		}

		return devolucionOResponse;
	}

	
	/**
	 * Replaces the terminal data and recomputes currencyCode; termData has to be non-null because
	 * getCurrency is called on it.
	 */
	public void setTermData(RedCLSTerminalData termData) {
		this.termData = termData;
		this.currencyCode = termData.getCurrency() != null ? termData.getCurrency().intValue():978;
	}
	
	
	/**
	 * Reads the id field of a processed PUP reply; Integer.parseInt throws NumberFormatException
	 * when it is missing or not numeric, which the RedCLSProcesoErroneoException handlers do not
	 * catch.
	 */
	private static int getMsgId(String response) {

		return Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(response, "id"));
	}

	/**
	 * Maps the numeric PUP version to the text the generator expects: 14 gives "4.1", 15 gives
	 * "5.1", and 16 or any other value gives "6.1".
	 */
	private String versionForPupCode(int version) {
		
		String pupVersion;
		
		switch (version) {
		case 14:
			pupVersion = "4.1";
			break;
			
		case 15:
			pupVersion = "5.1";
			break;
		
		case 16:
			pupVersion = "6.1";
			break;

		default:
			pupVersion = "6.1";
			break;
		}

		return pupVersion;
	}

	/**
	 * Copies the display literals of the service reply into dccData before building the DCC
	 * response; it is only called when dccData is non-null.
	 */
	private RedCLSOperativeWithCardResponse buildDccResponse(String responseFromWebService) {

		dccData.setLiteralLinLitTrans(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "LinLitTrans"));
		dccData.setLiteralLinMarkUp(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "LinMarkUp"));
		dccData.setLiteralLinCambio(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "LinCambio"));
		dccData.setLiteralLinLitComision(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "LinLitComision"));
		dccData.setLiteralLinMarca(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "LinMarca"));
		dccData.setLiteralLinLitEntidad(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "LinLitEntidad"));
		dccData.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "LinLitInfCambio"));
		dccData.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "LinLitDivisa"));

		return new RedCLSOperativeWithCardResponse(responseFromWebService,
				dccData != null && dccData.getIsDCCOperation().booleanValue());
	}

	/**
	 * Waits for the pad's next message after the 1010, without sending anything, and dispatches by
	 * id: 10 to processMagStripeResponse, 100 to the service and then by Accion, 102 to
	 * handleEmvOffline, 200 to processResponse0200. Each path returns the final service XML;
	 * unexpected ids, card states and Accion values throw.
	 */
	private String processCardResponse(RedCLSOperativeWithCardData paymentData)
			throws RedCLSProcesoErroneoException {

		String responseFromWebService = "";
		// A local list is used here instead of the shared expectedMsgIds.
		ArrayList<Integer> expectedMsgs = new ArrayList<>();

		pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0005");

		expectedMsgs.clear();
		expectedMsgs.add(Integer.valueOf(100));
		expectedMsgs.add(Integer.valueOf(10));
		expectedMsgs.add(Integer.valueOf(102));
		expectedMsgs.add(Integer.valueOf(200));

		byte[] msgRespuesta = readExpectedMsg(expectedMsgs);

		RedCLSInfoTransactionTime.paymentTimeStatusChange(2003);

		String responseProcess = RedCLSPupProcessingManager.responseProcess(
				connectionPinPad.getConfigurationPinPad(), msgRespuesta);

		switch (getMsgId(responseProcess)) {

		case 10:

			responseFromWebService = processMagStripeResponse(msgRespuesta, paymentData);
			break;

		case 100: {

			int estado = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(responseProcess,
					"estado"));

			// estado 1 throws 1024, 0 and 4 go to the service, 2 and 3 throw 1005 and 1025, and
			// any other value ends in idling and error 1008.
			if (estado == 1) {

				throw new RedCLSProcesoErroneoException("Tarjeta no válida",
						1024);
			}

			switch (estado) {
			case 0:
			case 4: {

				pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

				// The header-free 0100 body goes to the service with no action code, and its
				// Accion picks the next step.
				String requestToWebService = iTPVPCGenerator
						.MSG_iTPVPC_0100_0200_0010_0102_0060(
								null,
								RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta),
								paymentData, 1, currencyCode, null);

				RedCLSInfoTransactionTime.paymentTimeStatusChange(2004);

				String respuestaiTPVPC0ISO = sendToWebService(
						"trataOperacionPinPad",
						"datosOperXML", requestToWebService,
						iTPVPCGenerator.getIdSesion());

				RedCLSInfoTransactionTime.paymentTimeStatusChange(2005);

				String accion = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0ISO,
						"Accion");

				if (accion != null && !accion.equals("") && RedCLSiTPVPCUtils.isNumeric(accion)) {
					int accionCode = Integer.parseInt(accion);
					switch (accionCode) {

					// Accion 5: the ARC value is read from MsgPinPad before handle0101Response
					// completes the 0101 exchange, then appended as an ARC field when non-null.
					case 5:

						arcValue = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser
								.parserCampoRespuesta(respuestaiTPVPC0ISO,
										"MsgPinPad"));

						responseFromWebService = handle0101Response(respuestaiTPVPC0ISO, paymentData);

						if (null != arcValue) {
							responseFromWebService = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(
									responseFromWebService, "ARC", arcValue);
						}
						return responseFromWebService;

					// Accion 6: the service message goes to the pad as a 1002; seleccionrealizada
					// 1 gives "true" and any other value "false", which is sent back with action 6
					// before the 0101 exchange.
					case 6: {

						byte[] msg1002_toPinPad = RedCLSPupGenerationManager.MSG1002(
								connectionPinPad.getConfigurationPinPad(),
								RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(
										respuestaiTPVPC0ISO, "MsgPinPad")));

						expectedMsgs.clear();
						expectedMsgs.add(Integer.valueOf(1012));

						byte[] msg1012_response = sendAndReadExpected(msg1002_toPinPad, expectedMsgs);

						boolean seleccionRealizada = parseSelectionResult(RedCLSPupProcessingManager.responseProcess(
								connectionPinPad.getConfigurationPinPad(), msg1012_response)) == 1;

						responseFromWebService = handle0101Response(sendToWebService(
								"trataOperacionPinPad",
								"datosOperXML", iTPVPCGenerator
										.MSG_iTPVPC_0200_0100_0010_monedaTitular(
												Integer.valueOf(6),
												RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta),
												paymentData, 1, currencyCode, "" + seleccionRealizada),
								iTPVPCGenerator.getIdSesion()), paymentData);
						return responseFromWebService;
					}

					// Accion 7: readDccSelection lets the customer pick the currency and sets
					// dccData, processDccResponse relays the choice, then ARC and DCC fields are
					// appended. Since arcValue starts each payment as an empty string, the ARC
					// field is added unless analizarTagEmv8AARC stored null.
					case 7: {

						String dccResponse = processDccResponse(
								accionCode, msgRespuesta, paymentData,
								readDccSelection(respuestaiTPVPC0ISO));
						responseFromWebService = addDccFields(null != arcValue
								? RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(dccResponse, "ARC", arcValue)
								: dccResponse, dccData);
						return responseFromWebService;
					}

					// Accion 16 and 20 hand the reply to the contactless and deferred-payment
					// handlers.
					case 16:

						responseFromWebService = processContactlessResponse(respuestaiTPVPC0ISO, paymentData);
						return responseFromWebService;

					case 20:

						responseFromWebService = processDeferredPaymentResponse(respuestaiTPVPC0ISO,
								msgRespuesta, paymentData);

						if (null != arcValue) {
							responseFromWebService = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(responseFromWebService, "ARC", arcValue);
						}
						return responseFromWebService;

					default:
						break;
					}
				}
				break;
			}

			case 2:

				throw new RedCLSProcesoErroneoException("0100 - Operación cancelada",
						1005);

			case 3:

				throw new RedCLSProcesoErroneoException("0100 - Aplicación incorrecta",
						1025);

			default:
				break;
			}

			// Reached for estado values outside 0 to 4 and when estado 0 or 4 brought a missing,
			// non-numeric or unhandled Accion; the pad is idled before error 1008.
			try {
				
				setPinPadIdle();
			} catch (RedCLSProcesoErroneoException rpe) {
				Log.w(className, "Can't put PinPad down");
			}
			throw new RedCLSProcesoErroneoException(
					"Se ha producido un error al procesar la solicitud",
					1008);
		}
			
		// Message 102 rejects estado 1 with 1024 as 100 does, then goes to handleEmvOffline for
		// any other estado.
		case 102: {

			int estado = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(responseProcess,
					"estado"));

			if (estado == 1) {

				throw new RedCLSProcesoErroneoException("Tarjeta no válida",
						1024);
			}

			responseFromWebService= handleEmvOffline(msgRespuesta, paymentData);
		}
		break;

		case 200:

			responseFromWebService = processResponse0200(msgRespuesta, paymentData);
			break;

		// The id is parsed again only to build the message.
		default:
			throw new RedCLSProcesoErroneoException("Mensaje recibido (" +
					getMsgId(responseProcess) + ") no esperado, se esperaba un 0100 o 0200",
					1009);
		}

		return responseFromWebService;
	}

	/**
	 * Sends the 0010 body to the service and follows its Accion: 8, 9, 11, 12 and 21 each finish
	 * the pad exchange and a further service call, and any other number idles the pad and throws
	 * 1010. A reply without a usable Accion also throws 1010.
	 */
	private String processMagStripeResponse(byte[] msgRespuesta, RedCLSOperativeWithCardData paymentData)
			throws RedCLSProcesoErroneoException {

		String responseFromWebService = sendToWebService(
				"trataOperacionPinPad",
				"datosOperXML", iTPVPCGenerator
						.MSG_iTPVPC_0100_0200_0010_0102_0060(null,
								RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta), paymentData, 1,
								currencyCode, null), iTPVPCGenerator.getIdSesion());

		LogTrace.e(className + " lectura banda", "respuestaiTPVPC0010:" + responseFromWebService);

		// contains is a plain substring test on the raw XML; the parsed value must still be
		// numeric.
		if (responseFromWebService.contains("Accion")) {

			String accion = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "Accion");

			if (accion != null && !accion.equals("") && RedCLSiTPVPCUtils.isNumeric(accion)) {

				int accionCode = Integer.parseInt(accion);

				switch (accionCode) {

				// Accion 8: a 0020 with value 1 goes out through sendMessage with no reply read,
				// then the same body is sent to the service with action 8 and the result goes
				// through the signature step.
				case 8: {

					byte[] msg0020 = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
					connectionPinPad.sendMessage(msg0020);

					pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

					String response0010_8 = sendToWebService(
							"trataOperacionPinPad",
							"datosOperXML", iTPVPCGenerator
									.MSG_iTPVPC_0100_0200_0010_0102_0060(Integer.valueOf(accionCode),
											RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta), paymentData, 1,
											currencyCode, null), iTPVPCGenerator.getIdSesion());

					Log.i(className, "Envio 0010 con acción 8");
					LogTrace.e(className, "respuestaiTPVPC0010_8:" + response0010_8);

					responseFromWebService = getSignatureResponse(response0010_8, paymentData);
					break;
				}

				// Accion 9: the pad answers the 1002 selection with a 1012, and its result is sent
				// to the service as "true" or "false" only after the 0020 has gone out.
				case 9: {

					byte[] msg1002Request = RedCLSPupGenerationManager.MSG1002(
							connectionPinPad.getConfigurationPinPad(),
							RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(
									responseFromWebService, "MsgPinPad")));

					expectedMsgIds.clear();
					expectedMsgIds.add(Integer.valueOf(1012));
					byte[] msg1012ByteArray = sendAndReadExpected(msg1002Request, expectedMsgIds);

					boolean seleccionRealizada = parseSelectionResult(RedCLSPupProcessingManager.responseProcess(
							connectionPinPad.getConfigurationPinPad(), msg1012ByteArray)) == 1;

					byte[] msg0020 = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
					connectionPinPad.sendMessage(msg0020);

					responseFromWebService = getSignatureResponse(sendToWebService(
							"trataOperacionPinPad",
							"datosOperXML", iTPVPCGenerator
									.MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer.valueOf(9),
											RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta), paymentData, 1,
											currencyCode, "" + seleccionRealizada),
							iTPVPCGenerator.getIdSesion()), paymentData);
					break;
				}

				// Accion 11: after the 0020 the customer picks the currency; the transaction
				// fields are recorded from the reply so a later failure can void the operation,
				// and DCC fields are appended after the signature step.
				case 11: {

					byte[] msg0020 = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
					connectionPinPad.sendMessage(msg0020);

					pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

					String selectionDCCResponse = readDccSelection(responseFromWebService);

					String response0010_11 = sendToWebService(
							"trataOperacionPinPad",
							"datosOperXML", iTPVPCGenerator
									.MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer.valueOf(accionCode),
											RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta), paymentData, 1,
											currencyCode, selectionDCCResponse), iTPVPCGenerator.getIdSesion());

					rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(response0010_11, "IdentificadorRTS");
					order = RedCLSXmlParser.parserCampoRespuesta(response0010_11, "Pedido");
					state = RedCLSXmlParser.parserCampoRespuesta(response0010_11, "estado");
					result = RedCLSXmlParser.parserCampoRespuesta(response0010_11, "resultado");

					responseFromWebService = addDccFields(getSignatureResponse(response0010_11, paymentData), dccData);
					break;
				}

				// Accion 12: if EnvRespPinPad is "true", the service message goes to the pad as
				// 0050 and the 0060 body is hex-encoded and sent back with action 12; otherwise
				// the first reply is returned as it is, with no signature step.
				case 12: {

					byte[] msg0020 = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
					connectionPinPad.sendMessage(msg0020);

					pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0003");

					String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
							"EnvRespPinPad");

					if (envRespPinPad != null && envRespPinPad.equals("true")) {

						byte[] msg0050 = RedCLSPupGenerationManager.MSG0050(
								connectionPinPad.getConfigurationPinPad(),
								RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(
										responseFromWebService, "MsgPinPad")));

						expectedMsgIds.clear();
						expectedMsgIds.add(Integer.valueOf(60));
						byte[] msg0060 = sendAndReadExpected(msg0050, expectedMsgIds);

						Log.e("Mensaje 0060", RedCLSiTPVPCUtils.convertToHex(msg0060));

						String msg0060Hex = RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0060));

						responseFromWebService = sendToWebService(
								"trataOperacionPinPad",
								"datosOperXML", iTPVPCGenerator
										.MSG_iTPVPC_0100_0200_0010_0102_0060(Integer.valueOf(accionCode),
												RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta), paymentData, 1,
												currencyCode, msg0060Hex), iTPVPCGenerator.getIdSesion());
					}
					break;
				}

				// Accion 21: the customer picks from the deferral list built with type 2, and a
				// code outside it throws 1026. The service is called before the 0020 goes to the
				// pad, whereas actions 8 to 12 send the 0020 first.
				case 21: {

					RedCLSDeferPaymentData infoAplazamiento = new RedCLSDeferPaymentData(responseFromWebService, 2);

					String codigoAplazamientoSeleccionado = pinPadInterface.selectionDeferPayment(infoAplazamiento);

					if (!infoAplazamiento.isCodeInList(codigoAplazamientoSeleccionado)) {

						throw new RedCLSProcesoErroneoException(
								"Se ha recibido un codigo de aplazamiento: " +
										codigoAplazamientoSeleccionado + " el cual no esta entre los posibles.",
								1026);
					}

					String response0010_21 = sendToWebService(
							"trataOperacionPinPad",
							"datosOperXML", iTPVPCGenerator
									.MSG_iTPVPC_0020_0100_0210_deferPayment(Integer.valueOf(21),
											RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta), paymentData, 1,
											currencyCode, codigoAplazamientoSeleccionado), iTPVPCGenerator.getIdSesion());

					byte[] msg0020 = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
					connectionPinPad.sendMessage(msg0020);

					pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

					LogTrace.e(className, "respuestaiTPVPC0010_21:" + response0010_21);

					responseFromWebService = getSignatureResponse(response0010_21, paymentData);
					break;
				}

				// The pad is idled before the invalid action is reported.
				default:

					try {
						setPinPadIdle();
					} catch (RedCLSProcesoErroneoException rpe) {
						Log.w(className, "Can't put PinPad down");
					}
					throw new RedCLSProcesoErroneoException(
							"La acción contenida en el mensaje de respuesta al 0010 es: " + accionCode + ", no es válida",
							1010);
				}

				// Every handled Accion returns here; only replies without a numeric Accion reach
				// the throw below.
				return responseFromWebService;
			}
		}

		throw new RedCLSProcesoErroneoException(
				"La acción contenida en el mensaje de respuesta no es válida",
				1010);
	}

	/**
	 * Reads up to maxAttempts messages without sending anything and stops at the first whose id is
	 * in expectedMsgs; read and parse errors are only logged and still count. With {100, 10, 102,
	 * 200}, reading 2010 and then 100 returns the second message. If no read matches, 1009 is
	 * thrown.
	 */
	private byte[] readExpectedMsg(List<Integer> expectedMsgs) throws RedCLSProcesoErroneoException {
		byte[] responsePinPad = null;
		int cont = 0;
		// idMessage keeps the last parsed value across failed reads, starting at 0, which the only
		// caller does not list.
		int idMessage = 0;
		do {
			try {
				responsePinPad = connectionPinPad.readStreamTimeOut();

				idMessage = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(responsePinPad));

			} catch (Exception e) {

				Log.e(getClass().getName(), "" + e.getLocalizedMessage());
			}

			++cont;

		} while (!expectedMsgs.contains(Integer.valueOf(idMessage))
				&& cont < maxAttempts);

		if (cont == maxAttempts && !expectedMsgs.contains(Integer.valueOf(idMessage))) {

			throw new RedCLSProcesoErroneoException("Class:" + getClass().getName()
					+ "The expected msg can not be read in " + maxAttempts + "attempts",
					1009);
		}
		return responsePinPad;
	}
	
	
	/**
	 * Sends the request and reads one reply per attempt, resending after each timeout or
	 * unexpected id, up to maxAttempts; a listed id returns the reply at once. When all attempts
	 * fail, the id of the request itself picks the error.
	 */
	private byte[] sendAndReadExpected(byte[] request, List<Integer> list)
			throws RedCLSProcesoErroneoException {

		byte[] msgRecibido = null;
		int cont = 0;
		boolean reintentar = true;

		do {

			// The request is sent at the top of every attempt, so each retry repeats it in full.
			connectionPinPad.sendMessage(request);

			try {
				
				msgRecibido = connectionPinPad.readStreamTimeOut();
				
			} catch (TimeoutException te) {
				Log.e(getClass().getName(),
						"Exception in recieve or send msg, retrying the last msg send to PinPad if possible "
								+ cont);
				reintentar = true;
				++cont;
				continue;
			}

			int	idMessage;
			
			try {
				
				idMessage = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgRecibido));
				
			} catch (NumberFormatException re) {
				Log.w(className, "NumberFormatException in getting ID msg.");
				reintentar = false;
				// Setting reintentar to false makes the loop condition fail, so a reply whose id
				// does not parse is returned as received.
				continue;
			}

			if (list.contains(Integer.valueOf(idMessage))) {
				break;
			}

			reintentar = true;
			++cont;

		} while (reintentar && cont < maxAttempts);

		// cont only reaches maxAttempts after that many timeouts or wrong ids; with maxAttempts 3,
		// three timeouts leave cont at 3.
		if (cont == maxAttempts) {

			// The first four characters of the request body are its id. For 0100 or 0110 an
			// operation the service marked with state F and result autorizada is voided, the
			// Bluetooth link is marked disconnected and 1005 is thrown; any other request throws
			// 1009.
			int initMsg = Integer.parseInt(RedCLSPupUtils.recuperaMsgSinCabeceras(request).substring(0,
					4));

			if (initMsg == 110 || initMsg == 100) {

				if (state != null && state.equals("F") && result.equalsIgnoreCase("autorizada")) {

					cancelTransaction();
				}

				if(connectionPinPad instanceof RedCLSConnectionPinPadBluetooth){

					((RedCLSConnectionPinPadBluetooth)connectionPinPad).setIsConnected(false);
				}

				throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() +
						"Operacion anulada por no poder comunicarse con el pinpad",
						1005);

			} else {
				throw new RedCLSProcesoErroneoException("Class:" + getClass().getName()
						+ " No more retries possible, the expected response msg can not be read in "
						+ maxAttempts + "attempts", 1009);

			}
		}
		return msgRecibido;
	}
	

	/**
	 * Returns the pad to idle: clears pending input, reports PAYSYS_0004, waits 300 ms, sends a
	 * 2001 and requires a 2011 reply, throwing 1009 otherwise. It overwrites expectedMsgIds, and
	 * most callers only log its failure.
	 */
	private void setPinPadIdle() throws RedCLSProcesoErroneoException {

		// Pending replies are dropped first so an older message is not read as the 2011.
		connectionPinPad.cleanQueue();

		byte[] estadoReposo = RedCLSPupGenerationManager.MSG2001(
				connectionPinPad.getConfigurationPinPad(), "");

		pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0004");

		try {
            Thread.sleep(300L);
         } catch (InterruptedException e) {
            Log.e(className, "Interrupted Exception in sleep (estadoReposo)");
         }


		expectedMsgIds.clear();
		expectedMsgIds.add(Integer.valueOf(2011));

		byte[] msgEstadoReposo = sendAndReadExpected(estadoReposo, expectedMsgIds);

		String responseEstadoReposo = RedCLSPupProcessingManager.responseProcess(
				connectionPinPad.getConfigurationPinPad(), msgEstadoReposo);

		int idMsgEstadoReposo = getMsgId(responseEstadoReposo);

		if (idMsgEstadoReposo != 2011){
			throw RedCLSErrorCodes.getExceptionFromCode(
					1009,
					"Mensaje recibido no esperado, se esperaba un 2011");
		}
	}

	/**
	 * Voids the last operation when the service has already authorised it. After a 3 s wait it
	 * queries transactions and takes the first one; only when its order matches the recorded one
	 * with state F and result AUTORIZADA is a cancellation sent, and only for an operation at most
	 * 120 s old. An older operation, an unparsable date or a refused cancellation throws 1008.
	 */
	private void cancelTransaction() throws RedCLSProcesoErroneoException {


		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Log.w("Error general", "Error al anular la operación");
		}

		// Both query dates are the current moment.
		RedCLSQueryData queryData = new RedCLSQueryData(termData,new Date(), new Date());

		RedCLSDateQueryResponse queryResponse =  RedCLSQueryManager.peticionConsultaFecha(pinPadInterface.getContext(),queryData);

		if(queryResponse.getTransactionDataList()!=null && queryResponse.getTransactionDataList().size() > 0) {
			RedCLSTransactionData transactionData = queryResponse.getTransactionDataList().get(0);

			// An empty recorded order, as left by clearTransactionData, matches only a transaction
			// whose order is also empty.
			if(transactionData.getOrder().equalsIgnoreCase(order) && transactionData.getState().equalsIgnoreCase("F") && transactionData.getResult().equalsIgnoreCase("AUTORIZADA")){

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// For an operation dated 90 s ago the difference is 90000 ms and the
					// cancellation is sent; at 150 s it exceeds 120000 and 1008 is thrown.
					Date date = df.parse(transactionData.getOperationDate());
					// Only operations of the last two minutes are cancelled
					if(System.currentTimeMillis()-date.getTime()>120000){
						throw RedCLSErrorCodes.getExceptionFromCode(1008,"Se ha producido un error al finalizar la operación compruebe si esta se ha realizado correctamente");
					}else{
						// A bare generator is built when needed, as pagoConReferencia does.
						if (iTPVPCGenerator == null) {
							iTPVPCGenerator = new RedCLSiTPVPCGeneration(connectionPinPad
									.getConfigurationPinPad().getPetitionVersion(), termData().getFuc(), termData().getTerminal(), "", "", "", termData().merchantKey, pinPadInterface
									.getContext(), termData().merchantMerchantKey);
						}
						String anulacion_peticion = iTPVPCGenerator.msgAnulacion(rtsIdentifier,order);
						Log.d("peticion anulacion","" + anulacion_peticion);

						RedCLSiTPVPCConection peticion = new RedCLSiTPVPCConection(ConnectionConfig.getCancellationUrl(), "http://webservices.tpvpc.example/");
						String anulacion_resultado = peticion.peticionAnulacion(ConnectionConfig.getCancellationUrl(), anulacion_peticion);
						Log.i("Operacion anulada","" +anulacion_resultado);
						String resultado = RedCLSXmlParser.parserCampoRespuesta(anulacion_resultado, "resultado");

						// The cancellation counts only when the reply's resultado is Autorizada in
						// any case.
						if(null != resultado && resultado.equalsIgnoreCase("Autorizada")){
							Log.d("","Operacion anulada por no poder comunicarse con el pinpad");
						}else{
							throw RedCLSErrorCodes.getExceptionFromCode(1008,"Error al anular la operación");
						}
					}
				} catch (ParseException pe) {
					throw RedCLSErrorCodes.getExceptionFromCode(1008,"Error al anular la operación");
				}

				// The fields are cleared only when the matching branch finished without throwing.
				clearTransactionData();
			}
		}
	}

	/**
	 * Empties the four fields that cancelTransaction and sendAndReadExpected use to find an
	 * operation to void.
	 */
	private void clearTransactionData() {
		rtsIdentifier = "";
		order = "";
		state = "";
		result = "";
	}
	
	
	/**
	 * Works like sendAndReadExpected, but each attempt sends the request split by bufferSize
	 * through sendMessageFractionated. When attempts run out the pad is idled before 1009 is
	 * thrown.
	 */
	private byte[] sendFractionatedAndRead(String request,
			List<Integer> expectedMsgsIds, int bufferSize)
			throws RedCLSProcesoErroneoException {

		byte[] msgRespuesta = null;
		int retries = 0;
		int msgIdLong;
		boolean exception = false;

		do {

			connectionPinPad.sendMessageFractionated(connectionPinPad, request, bufferSize);

			try {

				msgRespuesta = connectionPinPad.readStreamTimeOut();

			} catch (TimeoutException te) {

				Log.e(getClass().getName(),
						"Exception in recieve or send msg, retrying the last msg send to PinPad if possible");
				exception = true;
				++retries;
				continue;
			}

			try {

				msgIdLong = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgRespuesta));

			} catch (NumberFormatException re) {

				Log.w(className, "NumberFormatException in getting ID msg.");
				// As in sendAndReadExpected, a reply whose id does not parse ends the loop and is
				// returned as received.
				exception = false;
				
				continue;
			}

			if (expectedMsgsIds.contains(Integer.valueOf(msgIdLong))) {
				break;
			}

			exception = true;
			++retries;

		} while (exception && retries < maxAttempts);

		if (retries == maxAttempts) {
			try {
				
				setPinPadIdle();
				
			} catch (RedCLSProcesoErroneoException rpe) {
				Log.w(className, "Can't put PinPad down");
			}
			throw new RedCLSProcesoErroneoException("Class:" + getClass().getName()
					+ " No more retries possible, the expected response msg can not be read in "
					+ maxAttempts + "attempts", 1009);
		}

		return msgRespuesta;
	}

	
	/**
	 * Parses seleccionrealizada from a processed 1012 reply; callers compare the result with 1.
	 */
	private static int parseSelectionResult(String respuesta1012) {
		return Integer.parseInt(
				RedCLSXmlParser.parserCampoRespuesta(respuesta1012, "seleccionrealizada"));
	}

	
	/**
	 * Relays the DCC choice with the given action code, records the transaction fields and follows
	 * the reply: Accion "5" or "05" with EnvRespPinPad "true" runs the 0110/0101 exchange and the
	 * signature step, Accion "16" with "true" goes to processContactlessResponse, and anything
	 * else is returned unchanged.
	 */
	private String processDccResponse(int operationCode, byte[] msgRespuesta,
			RedCLSOperativeWithCardData paymentData, String isDCCOperation)
			throws RedCLSProcesoErroneoException {

		String responseFromWebService = sendToWebService(
				"trataOperacionPinPad",
				"datosOperXML", iTPVPCGenerator
						.MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer.valueOf(operationCode),
								RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta), paymentData, 1,
								currencyCode, isDCCOperation), iTPVPCGenerator.getIdSesion());

		LogTrace.e(className, "respuestaiTPVPC0100moneda:" + responseFromWebService);

		// The fields are recorded before the pad exchange, so a failure from here on can still
		// void the operation.
		rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "IdentificadorRTS");
		order = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "Pedido");
		state = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "estado");
		result = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "resultado");

		String accion = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "Accion");

		String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"EnvRespPinPad");

		// The comparison is on text, so "005" would not match.
		if(accion != null && (accion.equals("05") || accion.equals("5")) && envRespPinPad != null && envRespPinPad.equals("true")) {

			arcValue = RedCLSiTPVPCUtils
					.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
							"MsgPinPad"));

			byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(
					connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils
							.hexToString(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
									"MsgPinPad")));

			expectedMsgIds.clear();
			expectedMsgIds.add(Integer.valueOf(101));

			byte[] msg101 = sendAndReadExpected(msg0110, expectedMsgIds);

			String respuesta101 = RedCLSPupProcessingManager.responseProcess(
					connectionPinPad.getConfigurationPinPad(), msg101);

			int idMsg = getMsgId(respuesta101);

			if (idMsg != 101) {
				throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + idMsg
						+ " donde se espera un 0101", 1009);
			}

			Log.i(className, "(DCC)Estado 0101:"
					+ RedCLSXmlParser.parserCampoRespuesta(respuesta101, "estado"));

			// analizarTagEmv9F27 returns null when the tag is absent, which throws 1011; true and
			// false pick the 0111 value. Only the false path reports the 0101 to the service, and
			// both non-null paths end in the signature step.
			Boolean tagEMV9F27Result = RedCLSiTPVPCUtils.analizarTagEmv9F27(msg101);

			if (tagEMV9F27Result == null) {

				throw new RedCLSProcesoErroneoException(
						"RedCLSOperativa(operativaConTarjeta_TransaccionEmvDccAplicacion): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.",
						1011);

			} else if (tagEMV9F27Result) {

				Log.i(className, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");

				String tipoinformacion = RedCLSXmlParser.parserCampoRespuesta(respuesta101,
						"tipoinformacion");

				// An empty tipoinformacion sends 0111 with 1; null or any text takes the else
				// branch and sends 2.
				if (tipoinformacion != null &&
						tipoinformacion.equals("")) {

					Log.i(className, "No se ha encontrado firma digitalizada. Transaccion finalizada.");

					byte[] mByte = RedCLSPupGenerationManager.MSG0111(
							connectionPinPad.getConfigurationPinPad(),
							1, paymentData.getProprietaryData());

					connectionPinPad.sendMessage(mByte);

				} else {
					Log.i(className, "Se ha encontrado informacion sobre la firma.");

					byte[] mByte = RedCLSPupGenerationManager.MSG0111(
							connectionPinPad.getConfigurationPinPad(),
							2, paymentData.getProprietaryData());
					connectionPinPad.sendMessage(mByte);
				}
			} else {
				Log.i(className, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");

				byte[] mByte = RedCLSPupGenerationManager.MSG0111(
						connectionPinPad.getConfigurationPinPad(), 0,
						paymentData.getProprietaryData());

				connectionPinPad.sendMessage(mByte);
				responseFromWebService = sendToWebService(
						"trataOperacionPinPad",
						"datosOperXML", iTPVPCGenerator
								.MSG_iTPVPC_0101(
										RedCLSPupUtils.recuperaMsgSinCabeceras(msg101),
										RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
												"IdentificadorRTS"), paymentData, 1,
										currencyCode), iTPVPCGenerator.getIdSesion());

				LogTrace.e(className, "respuestaiTPVPC0101:" + responseFromWebService);
			}
			responseFromWebService = getSignatureResponse(responseFromWebService, paymentData);
			
		}else if(accion != null && accion.equals("16")
				&& envRespPinPad != null && envRespPinPad.equals("true")){

			responseFromWebService = processContactlessResponse(responseFromWebService, paymentData);
		}
		
		return responseFromWebService;
	}

	
	/**
	 * Handles the 102 reply: a null analizarTagEmv9F27 throws 1011, false sends a 0112 with 0 and
	 * throws 1006, and true relays the body to the service. That reply always goes through the
	 * signature step.
	 */
	private String handleEmvOffline(byte[] respuestaPinPadByte, RedCLSOperativeWithCardData paymentData)
			throws RedCLSProcesoErroneoException {

		Boolean tagEMV9F27Result = RedCLSiTPVPCUtils.analizarTagEmv9F27(respuestaPinPadByte);

		if (tagEMV9F27Result == null) {
			Log.i(
					className,
					"RedCLSOperativa: No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.");
			throw new RedCLSProcesoErroneoException(
					"RedCLSOperativa(operativaConTarjeta_EMVOffline): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.",
					1011);
		} else if (tagEMV9F27Result) {

			Log.i(className, "tagEMV9F27 TRUE");
			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");
			
			String fromHomeBankingSSCC = sendToWebService(
					"trataOperacionPinPad",
					"datosOperXML", iTPVPCGenerator
							.MSG_iTPVPC_0100_0200_0010_0102_0060(null,
									RedCLSPupUtils.recuperaMsgSinCabeceras(respuestaPinPadByte),
									paymentData, 1, currencyCode, null),
					iTPVPCGenerator.getIdSesion());

			LogTrace.e(className, "respuestaiTPVPC0102:" + fromHomeBankingSSCC);


			String accionPinpad = RedCLSXmlParser.parserCampoRespuesta(fromHomeBankingSSCC,
					"Accion");
			// Only Accion 0 sends the service message to the pad here, as a 0110 with no reply
			// read.
			if (null != accionPinpad && !accionPinpad.equals("") && RedCLSiTPVPCUtils.isNumeric(accionPinpad)
					&& Integer.parseInt(accionPinpad) == 0) {

				byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(
						connectionPinPad.getConfigurationPinPad(),
						RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(
								fromHomeBankingSSCC, "MsgPinPad")));

				connectionPinPad.sendMessage(msg0110);
				Log.i(className, "Se ha enviado MSG0112-ERROR");
			}

			return getSignatureResponse(fromHomeBankingSSCC, paymentData);
		} else {
			Log.i(className, "tagEMV9F27 FALSE");

			Log.i(className,
					"El TAG EMV 9F27 ha denegado la transacción. Transacción EMV OFFLINE finalizada.");

			byte[] mByte = RedCLSPupGenerationManager.MSG0112(
					connectionPinPad.getConfigurationPinPad(),
					0, "");

			connectionPinPad.sendMessage(mByte);
			throw new RedCLSProcesoErroneoException(
					"EMVOffline denied by TAGEMV9F27 - Send MSG0112-ERROR",
					1006);
		}
	}

	
	/**
	 * Relays the 0200 body and follows the numeric Accion: 13, 14, 15 and 22 each send a 0210 with
	 * value 1 with no reply read and end in the signature step. A missing or non-numeric Accion
	 * throws 1010, and an unknown number idles the pad first.
	 */
	private String processResponse0200(byte[] msgResponseByte, RedCLSOperativeWithCardData paymentData)
			throws RedCLSProcesoErroneoException {

		String responseFromWebService = sendToWebService(
				"trataOperacionPinPad",
				"datosOperXML", iTPVPCGenerator
						.MSG_iTPVPC_0100_0200_0010_0102_0060(null,
								RedCLSPupUtils.recuperaMsgSinCabeceras(msgResponseByte), paymentData, 1,
								currencyCode, null), iTPVPCGenerator.getIdSesion());


		String accionWebService = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"Accion");

		if (accionWebService == null || accionWebService.equalsIgnoreCase("") || !RedCLSiTPVPCUtils.isNumeric(accionWebService)){
			throw new RedCLSProcesoErroneoException(
					"La acción contenida en el mensaje de respuesta al 0200 no es válida",
					1010);
		}

		int accionCode = Integer.parseInt(accionWebService);

		LogTrace.e(className, "respuestaiTPVPC0200 con accion : " + accionCode + "  " + responseFromWebService);

		switch (accionCode) {

		// Accion 13: the 0210 goes first, then the same body with action 13; PAYSYS_0003 is
		// reported after the signature step.
		case 13: {

			byte[] msg0210toPinPad = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");

			connectionPinPad.sendMessage(msg0210toPinPad);


			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

			String response0200_13 = sendToWebService(
					"trataOperacionPinPad",
					"datosOperXML",
					iTPVPCGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(
							Integer.valueOf(13),
							RedCLSPupUtils.recuperaMsgSinCabeceras(msgResponseByte), paymentData, 1,
							currencyCode, null), iTPVPCGenerator.getIdSesion());

			LogTrace.e(className, "respuestaiTPVPC0200_13:" + response0200_13);

			responseFromWebService = getSignatureResponse(response0200_13, paymentData);

			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0003");

			break;
		}

		// Accion 14: the 1002 selection result is read before the 0210 and sent back as "true" or
		// "false".
		case 14: {

			String msg1002HEX = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
							"MsgPinPad");

			byte[] msg1002Request = RedCLSPupGenerationManager.MSG1002(
					connectionPinPad.getConfigurationPinPad(),
					RedCLSiTPVPCUtils.hexToString(msg1002HEX));


			expectedMsgIds.clear();
			expectedMsgIds.add(Integer.valueOf(1012));
			byte[] msg1012ByteArray = sendAndReadExpected(msg1002Request, expectedMsgIds);

			boolean seleccionRealizada = parseSelectionResult(RedCLSPupProcessingManager.responseProcess(
					connectionPinPad.getConfigurationPinPad(), msg1012ByteArray)) == 1;

			byte[] msg0210toPinPad = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");

			connectionPinPad.sendMessage(msg0210toPinPad);

			responseFromWebService = getSignatureResponse(sendToWebService(
					"trataOperacionPinPad",
					"datosOperXML", iTPVPCGenerator
							.MSG_iTPVPC_0200_0100_0010_monedaTitular(
									Integer.valueOf(14),
									RedCLSPupUtils.recuperaMsgSinCabeceras(msgResponseByte), paymentData,
									1, currencyCode, "" + seleccionRealizada), iTPVPCGenerator.getIdSesion()),
					paymentData);

			break;
		}

		// Accion 15: the customer's currency choice sets dccData, and DCC fields are added after
		// the signature step.
		case 15: {

			byte[] msg0210toPinPad = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");

			connectionPinPad.sendMessage(msg0210toPinPad);

			String selectionDCCResponse = readDccSelection(responseFromWebService);
			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

			String response_100106036070 = sendToWebService(
					"trataOperacionPinPad",
					"datosOperXML", iTPVPCGenerator
							.MSG_iTPVPC_0200_0100_0010_monedaTitular(
									Integer.valueOf(15),
									RedCLSPupUtils.recuperaMsgSinCabeceras(msgResponseByte), paymentData,
									1, currencyCode, selectionDCCResponse), iTPVPCGenerator.getIdSesion());

			LogTrace.e(className, "respuestaiTPVPC0200_15:" + response_100106036070);

			responseFromWebService = addDccFields(getSignatureResponse(response_100106036070, paymentData), dccData);
			break;
		}

		// Accion 22 uses deferral list type 3 and, unlike 13 to 15, calls the service before
		// sending the 0210.
		case 22: {

			RedCLSDeferPaymentData infoAplazamiento = new RedCLSDeferPaymentData(responseFromWebService, 3);

			String codigoAplazamientoSeleccionado = pinPadInterface
					.selectionDeferPayment(infoAplazamiento);

			if (!infoAplazamiento.isCodeInList(codigoAplazamientoSeleccionado)) {

				throw new RedCLSProcesoErroneoException(
						"Se ha recibido un codigo de aplazamiento: " +
								codigoAplazamientoSeleccionado + " el cual no esta entre los posibles.",
						1026);
			}

			String requestAplazamientoMetod = iTPVPCGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(
					Integer.valueOf(22),
					RedCLSPupUtils.recuperaMsgSinCabeceras(msgResponseByte), paymentData, 1,
					currencyCode, codigoAplazamientoSeleccionado);

			String response0200_22 = sendToWebService(
						"trataOperacionPinPad",
						"datosOperXML", requestAplazamientoMetod,
						iTPVPCGenerator.getIdSesion());

			byte[] msg0210toPinPad = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");

			connectionPinPad.sendMessage(msg0210toPinPad);

			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

			responseFromWebService = getSignatureResponse(response0200_22, paymentData);
			LogTrace.e(className, "respuestaiTPVPC0200_22:" + responseFromWebService);

			break;
		}

		default:

			try {
				setPinPadIdle();
			} catch (RedCLSProcesoErroneoException rpe) {
				Log.w(className, "Can't put PinPad down");
			}
			throw new RedCLSProcesoErroneoException(
					"La acción contenida en el mensaje de respuesta al 0200 es: " + accionCode + ", no es válido",
					1010);
		}

		return responseFromWebService;

	}

	
	/**
	 * Appends ten DCC fields to the XML in a fixed order; the parameter shadows the field of the
	 * same name. The change amount is written with Double.toString, so 12.5 becomes "12.5".
	 */
	private String addDccFields(String str, RedCLSDccSelectionData dccData) {

		try {
			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str, "ImporteOriginal",
					dccData.getOriginalAmount());

			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str,
					"MonedaOriginal", dccData.getOriginalCurrency());
			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str,
					"ImporteDivisa", Double.toString(dccData.getCurrencyChangeAmount()));
			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str,
					"CodigoDivisa", dccData.getCurrencyChangeCode());
			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str,
					"NombreDivisa", dccData.getCurrencyChangeName());
			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str,
					"SimboloDivisa", dccData.getCurrencyChangeSymbol());
			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str,
					"PorcentajeComision", dccData.getPercentageCommission());
			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str,
					"TasaDivisaConComision",
					dccData.getCurrencyRateWithCommission());
			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str,
					"TasaDivisaSinComision",
					dccData.getCurrencyRateWithOutCommission());

			str = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(str,
					"NombreEntTermAct", dccData.getNameEntTermAct());

		} catch (RedCLSProcesoErroneoException rcpe) {
			// Keeps the fields added so far
		}

		return str;
	}

	
	/**
	 * Contactless completion: records the transaction fields and sends the service message as a
	 * 0110, only logging a send failure. When RequiereFirma is true and the amount exceeds 20 the
	 * pad is asked for a signature with a 0030; otherwise the reply goes through
	 * getSignatureResponse.
	 */
	private String processContactlessResponse(String responseFromWebService,
			RedCLSOperativeWithCardData paymentData) throws RedCLSProcesoErroneoException {

		rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "IdentificadorRTS");
		order = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"Pedido");
		state = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "estado");
		result = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"resultado");

		String msgPinPad = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"MsgPinPad");
		byte[] ackToPinPad = RedCLSPupGenerationManager.MSG0110(
				connectionPinPad.getConfigurationPinPad(),
				RedCLSiTPVPCUtils.hexToString(msgPinPad));

		try {

			connectionPinPad.sendMessage(ackToPinPad);

		} catch (RedCLSProcesoErroneoException rpe) {

			Log.w(
					"operativaConTarjeta_TransaccionEmvContactless",
					"Error in sending 0110 in Contactless but the operation is finished - Return the response.");

		}

		String requiereFirma = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"RequiereFirma");

		// Boolean.valueOf yields true only for "true" in any case; null or other text gives false.
		boolean signatureRequired = Boolean.valueOf(requiereFirma).booleanValue();

		// With a signature required, an amount of exactly 20 is not above the limit and goes to
		// getSignatureResponse, while 20.01 requests it here; this branch does not call
		// clearTransactionData.
		if (signatureRequired && paymentData.getAmount() > 20) {

			byte[] msgData = RedCLSPupGenerationManager.MSG0030(connectionPinPad.getConfigurationPinPad(),
					null);

			expectedMsgIds.clear();
			expectedMsgIds.add(Integer.valueOf(40));

			byte[] msg0040 = sendAndReadExpected(msgData, expectedMsgIds);

			String respuestaString0040 = RedCLSPupProcessingManager.responseProcess(
					connectionPinPad.getConfigurationPinPad(), msg0040);

			String longitudFirma = RedCLSXmlParser.parserCampoRespuesta(respuestaString0040,
					"longitudFirma");

			Log.e("Long firma " + longitudFirma, "respuestaString0040: " + respuestaString0040);

			// longitudFirma "0120" parses to 120 and the signature is sent; "0000" or any text
			// parsing to 0 keeps the earlier reply.
			if (longitudFirma != null && !longitudFirma.equals("0000")
					&& Integer.parseInt(longitudFirma) != 0) {

				// IdentificadorRTS is read from the first PinPad element, cut from its opening tag
				// through the end of its closing tag, instead of the whole reply.
				int ini = responseFromWebService.indexOf("<PinPad>");
				int end = responseFromWebService.indexOf("</PinPad>");

				String pinPadBlock = responseFromWebService.substring(ini, end + "</PinPad>".length());

				String idRTS = RedCLSXmlParser.parserCampoRespuesta(pinPadBlock,
						"IdentificadorRTS");

				String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(
						responseFromWebService, "DatosAdicionales");

				String firmaMsg = RedCLSPupUtils.recuperaMsgSinCabeceras(msg0040);

				responseFromWebService = sendToWebService(
						"trataOperacionPinPad",
						"datosOperXML", iTPVPCGenerator
								.MSG_iTPVPC_0101_0040(firmaMsg, idRTS, paymentData, 1,
										currencyCode, datosAdicionales,
										10),
						iTPVPCGenerator.getIdSesion());
			}
		} else {

			responseFromWebService = getSignatureResponse(responseFromWebService, paymentData);
		}

		return responseFromWebService;
	}

	
	/**
	 * Fills a new dccData from the service reply, lets the host choose a currency and returns
	 * "true" when the choice equals CodigoDivisa or "false" when it equals MonedaOriginal. A null
	 * choice or any other value throws 1015. ImporteDivisa has to parse as a double.
	 */
	private String readDccSelection(String responseFromWebService)
			throws RedCLSProcesoErroneoException {

		dccData = new RedCLSDccSelectionData();
		dccData.setOriginalAmount(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"ImporteOriginal"));
		dccData.setOriginalCurrency(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"MonedaOriginal"));

		dccData.setCurrencyChangeAmount(Double
				.parseDouble(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
						"ImporteDivisa")));

		dccData.setCurrencyChangeCode(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"CodigoDivisa"));
		dccData.setCurrencyChangeName(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"NombreDivisa"));
		dccData.setCurrencyChangeSymbol(RedCLSXmlParser.parserCampoRespuesta(
				responseFromWebService, "SimboloDivisa"));
		dccData.setPercentageCommission(RedCLSXmlParser.parserCampoRespuesta(
				responseFromWebService, "PorcentajeComision"));
		dccData.setCurrencyRateWithCommission(RedCLSXmlParser.parserCampoRespuesta(
				responseFromWebService, "TasaDivisaConComision"));
		dccData.setCurrencyRateWithOutCommission(RedCLSXmlParser.parserCampoRespuesta(
				responseFromWebService, "TasaDivisaSinComision"));
		dccData.setNameEntTermAct(RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"NombreEntTermAct"));

		String isDCCOperation = "";

		String selectionIndex = pinPadInterface.seleccionMonedaPagoDCC(dccData);
		
		Log.e("Sale del método", "" + selectionIndex);
		
		// The change-currency code is checked first, so if both codes were equal the choice would
		// count as DCC.
		if (selectionIndex == null) {

			throw new RedCLSProcesoErroneoException(getClass().getName() +
					": No ha seleccionado ninguna moneda, se cancela la operación: ",
					1015);
			
		} else if (selectionIndex.equals(dccData.getCurrencyChangeCode())) {

			dccData.setIsDCCOperation(true);
			isDCCOperation = "" + true;

		} else if (selectionIndex.equals(dccData.getOriginalCurrency())) {

			dccData.setIsDCCOperation(false);
			isDCCOperation = "" + false;

		} else {

			throw new RedCLSProcesoErroneoException(getClass().getName() +
					": El valor de la moneda utilizada no es válido: " + selectionIndex,
					1015);

		}

		return isDCCOperation;
	}

	
	/**
	 * Deferred payment for Accion 20: the customer picks from list type 1, a code outside it
	 * throws 1026, and the choice goes to the service with action 20. The reply completes through
	 * processContactlessResponse when Accion is 16, and through handle0101Response in every other
	 * case, including a missing Accion.
	 */
	private String processDeferredPaymentResponse(String responseiTPVPC0ISO, byte[] msgRespuesta,
			RedCLSOperativeWithCardData paymentData) throws RedCLSProcesoErroneoException {

		String responseFromWebService;
		String accion;
		int accionInt;

		RedCLSDeferPaymentData infoAplazamiento = new RedCLSDeferPaymentData(responseiTPVPC0ISO,
				1);

		String codigoAplazamientoSeleccionado = pinPadInterface.selectionDeferPayment(infoAplazamiento);

		if (!infoAplazamiento.isCodeInList(codigoAplazamientoSeleccionado)) {

			throw new RedCLSProcesoErroneoException(
					"Se ha recibido un codigo de aplazamiento: " +
							codigoAplazamientoSeleccionado +
							" el cual no esta entre los posibles.", 1026);
		}

		String requestAplazamientoMetod = iTPVPCGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(
				Integer
						.valueOf(20),
				RedCLSPupUtils.recuperaMsgSinCabeceras(msgRespuesta), paymentData, 1, currencyCode,
				codigoAplazamientoSeleccionado);

		String response0020 = sendToWebService("trataOperacionPinPad",
				"datosOperXML", requestAplazamientoMetod,
				iTPVPCGenerator.getIdSesion());



		accion = RedCLSXmlParser.parserCampoRespuesta(response0020,
				"Accion");

		if (accion != null && !accion.equals("") && RedCLSiTPVPCUtils.isNumeric(accion)) {
			accionInt = Integer.parseInt(accion);

			if (accionInt == 16) {
				responseFromWebService = processContactlessResponse(response0020, paymentData);

			} else {

				responseFromWebService = handle0101Response(response0020, paymentData);
			}

		} else {
			responseFromWebService = handle0101Response(response0020, paymentData);

		}

		return responseFromWebService;
	}

	/**
	 * Runs the signature step when the service asks for it through Accion "10" or a MsgPinPad
	 * longer than four characters starting with "0030": that message goes to the pad without added
	 * headers, a 0040 is awaited, and a non-zero longitudFirma sends the signature to the service.
	 * It always clears the transaction fields, so a later failure no longer finds an operation to
	 * void.
	 */
	private String getSignatureResponse(String responseFromWebService ,RedCLSOperativeWithCardData paymentData) throws RedCLSProcesoErroneoException {

		String accionWebService = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"Accion");

		String MsgPinPad = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"MsgPinPad");

		Log.e("getSignatureResponse","probamos si entra en el if: " + MsgPinPad);

		if ((accionWebService != null && accionWebService.equals("10"))
				|| (MsgPinPad != null && MsgPinPad.length() > 4 && MsgPinPad.substring(0, 4).equals(
						"0030"))) {
			Log.e("ha entrado","no importa si es banda o no");
			byte[] msg0030dataFCC = RedCLSPupGenerationManager.MSGSWithoutHeaders(
					connectionPinPad.getConfigurationPinPad(),
					RedCLSiTPVPCUtils.hexToString(MsgPinPad));

			expectedMsgIds.clear();
			expectedMsgIds.add(Integer.valueOf(40));

			byte[] msg0040dataFCC = sendAndReadExpected(msg0030dataFCC, expectedMsgIds);

			String respuesta0040FCC = RedCLSPupProcessingManager.responseProcess(
					connectionPinPad.getConfigurationPinPad(), msg0040dataFCC);

			String longitudFirma = RedCLSXmlParser.parserCampoRespuesta(respuesta0040FCC,
					"longitudFirma");

			// Empty, "0000" or any text parsing to 0 skips the signature upload and keeps the
			// earlier reply.
			if (longitudFirma != null && !longitudFirma.equalsIgnoreCase("")
					&& !longitudFirma.equals("0000") && Integer.parseInt(longitudFirma) != 0) {

				int ini = responseFromWebService.indexOf("<PinPad>");
				int end = responseFromWebService.indexOf("</PinPad>");

				String pinPadBlock = responseFromWebService.substring(ini, end + "</PinPad>".length());

				String idRTS = RedCLSXmlParser.parserCampoRespuesta(pinPadBlock,
						"IdentificadorRTS");

				String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(
						responseFromWebService, "DatosAdicionales");

				String firmaMsg = RedCLSPupUtils.recuperaMsgSinCabeceras(msg0040dataFCC);
				
				responseFromWebService = sendToWebService(
						"trataOperacionPinPad",
						"datosOperXML",
						iTPVPCGenerator.MSG_iTPVPC_0101_0040(firmaMsg, idRTS, 
								paymentData, 1, 
								currencyCode, datosAdicionales, 10), 
								iTPVPCGenerator.getIdSesion());
			}
		}

		clearTransactionData();

		return responseFromWebService;
	}

	
	/**
	 * Completes a chip operation: records the transaction fields, sends the service message as
	 * 0110, requires a 0101, then sends a 0111 chosen by analizarTagEmv9F27 and tipoinformacion.
	 * The 0101 body goes to the service except when the tag is accepted and tipoinformacion is
	 * empty.
	 */
	private String handle0101Response(String responseFromWebService ,RedCLSOperativeWithCardData paymentData) throws RedCLSProcesoErroneoException {

		rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"IdentificadorRTS");

		order = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"Pedido");

		state = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"estado");

		result = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
				"resultado");

		byte[] msgAck = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(),
				RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(
						responseFromWebService, "MsgPinPad")));

		expectedMsgIds.clear();
		expectedMsgIds.add(Integer.valueOf(101));

		// The two timing marks bracket the wait for the 0101.
		RedCLSInfoTransactionTime.paymentTimeStatusChange(2006);

		byte[] msg101Byte = sendAndReadExpected(msgAck, expectedMsgIds);

		RedCLSInfoTransactionTime.paymentTimeStatusChange(2007);

		String respuesta101 = RedCLSPupProcessingManager.responseProcess(
				connectionPinPad.getConfigurationPinPad(), msg101Byte);

		int idMsg = getMsgId(respuesta101);

		if (idMsg != 101) {
			throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + idMsg
					+ " donde se espera un 0101", 1009);
		}

		Boolean tagEMV9F27Result = RedCLSiTPVPCUtils.analizarTagEmv9F27(msg101Byte);

		// A missing tag sends 0111 with 0 and reports the 0101 with IdentificadorRTS read again
		// from the first reply.
		if (tagEMV9F27Result == null) {

			Log.i(className, "No se ha encontrado el TAG EMV 9F27. No se puede continuar la transacción.");

			byte[] mByte = RedCLSPupGenerationManager.MSG0111(
					connectionPinPad.getConfigurationPinPad(), 0,
					paymentData.getProprietaryData());

			connectionPinPad.sendMessage(mByte);

			rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
					"IdentificadorRTS");

			state = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
					"estado");

			result = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
					"resultado");

			// Without the 9F27 tag no signature is requested
			return sendToWebService(
					"trataOperacionPinPad",
					"datosOperXML",
					iTPVPCGenerator.MSG_iTPVPC_0101(
							RedCLSPupUtils.recuperaMsgSinCabeceras(msg101Byte), rtsIdentifier, 
							paymentData, 1, 
							currencyCode), iTPVPCGenerator.getIdSesion());
		
		}else if (tagEMV9F27Result) {

			Log.i(className, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");

			String tipoinformacion = RedCLSXmlParser.parserCampoRespuesta(respuesta101,
					"tipoinformacion");

			// An empty tipoinformacion sends 0111 with 1 and keeps the first reply for the
			// signature step; null or other text sends 2 and reports the 0101 to the service.
			if (tipoinformacion != null &&
					tipoinformacion.equals("")) {

				Log.i(className, "No se ha encontrado firma digitalizada. Transacción finalizada.");

				byte[] mByte = RedCLSPupGenerationManager.MSG0111(
						connectionPinPad.getConfigurationPinPad(), 1,
						paymentData.getProprietaryData());

				RedCLSInfoTransactionTime.paymentTimeStatusChange(2008);

				connectionPinPad.sendMessage(mByte);

			} else {
				Log.i(className, "Se ha encontrado firma digitalizada. Enviamos 101.");

				byte[] mByte = RedCLSPupGenerationManager.MSG0111(
						connectionPinPad.getConfigurationPinPad(), 2,
						paymentData.getProprietaryData());

				connectionPinPad.sendMessage(mByte);

				rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
						"IdentificadorRTS");
				state = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
						"estado");
				result = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
						"resultado");

				responseFromWebService = sendToWebService(
						"trataOperacionPinPad",
						"datosOperXML", iTPVPCGenerator
								.MSG_iTPVPC_0101(
										RedCLSPupUtils.recuperaMsgSinCabeceras(msg101Byte),
										rtsIdentifier, paymentData, 1, currencyCode),
						iTPVPCGenerator.getIdSesion());
			}
		} else {
			Log.i(className, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");

			byte[] mByte = RedCLSPupGenerationManager.MSG0111(
					connectionPinPad.getConfigurationPinPad(), 0,
					paymentData.getProprietaryData());

			connectionPinPad.sendMessage(mByte);
			responseFromWebService = sendToWebService(
					"trataOperacionPinPad",
					"datosOperXML", iTPVPCGenerator
							.MSG_iTPVPC_0101(
									RedCLSPupUtils.recuperaMsgSinCabeceras(msg101Byte),
									RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
											"IdentificadorRTS"), paymentData, 1,
									currencyCode), iTPVPCGenerator.getIdSesion());
		}

		responseFromWebService = getSignatureResponse(responseFromWebService, paymentData);
	
		return responseFromWebService;
	}

	
	private RedCLSConnectionPinPad getConnectionPinPad() {
		return connectionPinPad;
	}

	
	private RedCLSTerminalData termData() {
		return this.termData;
	}

	
	/**
	 * Calls the service when isConnected reports connectivity, otherwise throws 1004;
	 * CodigoRespuesta 117 throws 117. The reply text is returned for the caller to parse.
	 */
	private String sendToWebService(String serviceName, String method,
                                   String requestToWebService, String idSesion) throws RedCLSProcesoErroneoException {
		String responseFromWebService = "";

		try {
			if (RedCLSiTPVPCUtils.isConnected(pinPadInterface.getContext())) {


				responseFromWebService = iTPVPCConnection.peticioniTPVPC(serviceName, method,
						requestToWebService, idSesion);

				if(connectionPinPad.getConfigurationPinPad().getPupVersion() == 16) {
					// Only a call sent with a null or empty session id adopts the IdSesion of the
					// reply, so later calls reuse it; environment 2 never adopts one.
					if (RedCLSConfigurationLibrary.getiEntorno() != 2 && (idSesion == null || idSesion.equals(""))) {

						String idSesionResponse = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService, "IdSesion");

						if (idSesionResponse != null && !idSesionResponse.equals("")) {
							iTPVPCGenerator.setIdSesion(idSesionResponse);
						}
					}
				}

				String CODIGO_RESPUESTA = RedCLSXmlParser.parserCampoRespuesta(responseFromWebService,
						"CodigoRespuesta");

				if(CODIGO_RESPUESTA!=null && CODIGO_RESPUESTA.equals("117")){
					throw new RedCLSProcesoErroneoException("Error pin online incorrecto", 117);
				}

			} else {
				throw new RedCLSProcesoErroneoException("No existe conectividad.",
						1004);
			}
		} catch (RedCLSProcesoErroneoException rpe) {
			// A 1010 error triggers cancelTransaction unless the reply contains "denegada" in any
			// case; when the service call itself threw, the reply is still empty, so the
			// cancellation is tried. Any other error is rethrown unchanged.
			if (rpe.getErrorCode() == 1010
					&& !responseFromWebService.toLowerCase().contains("denegada")) {

				cancelTransaction();
				throw new RedCLSProcesoErroneoException(""+rpe.getMessage(),1010);
			} else {

				throw rpe;
			}
		}

		return responseFromWebService;
	}

	
	/**
	 * Handles the three registered Bluetooth actions: adapter state changes and connections are
	 * only logged, while a device disconnect runs cerrarConexiones, which also unregisters this
	 * receiver.
	 */
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// EXTRA_STATE defaults to BluetoothAdapter.ERROR when absent, which falls to the
				// default case.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					Log.i("BluetoothAdapter", "Bluetooth off");
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					Log.i("BluetoothAdapter", "Turning Bluetooth off...");
					break;
				case BluetoothAdapter.STATE_ON:
					Log.i("BluetoothAdapter", "Bluetooth on");
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					Log.i("BluetoothAdapter", "Turning Bluetooth on...");
					break;
				default:
					break;
				}
			}
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				Log.i("BluetoothAdapter.ACTION_ACL_CONNECTED", "Device connected");
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				Log.w("BluetoothAdapter.BluetoothAdapter.ACTION_ACL_DISCONNECTED",
						"Device disconnected");

				cerrarConexiones();
			}
		}
	};
}
