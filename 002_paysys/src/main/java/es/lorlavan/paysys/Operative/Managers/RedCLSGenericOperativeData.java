package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.util.Log;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

/**
 * Clase padre para todos los XML que se pueden generar en la libreria.
 */
public abstract class RedCLSGenericOperativeData {
  /**
   * Datos del terminal para los que se va a generar el XML
   */
  private RedCLSTerminalData terminalData = null;

  /**
   * Timestamp del XML. Se puede generar en el momento de generar los XML o
   * desde el Servicio Lorlavan.
   */
  private String timestamp = null;

  /**
   * Indicador del tipo de XML que se debe generar.
   */
  protected int type = -1;

  /**
   * Constructor para el caso en el que el timestamp se genere en
   * el dispositivo.
   *
   * @param terminalData
   *            Datos del terminal.
   * @param systemParam
   *            Indicador de si el timestamp se debe generar con la Hora del
   *            Sistema o no.
   */
  public RedCLSGenericOperativeData(final RedCLSTerminalData terminalData,
                                    int systemParam) {
    super();
    setTerminalData(terminalData);
    boolean noSetTimestamp = true;
    // systemParam is handed to RedCLSTimeUtil, which decides the time source.
    RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(systemParam);
    // Retries with no delay until getFormattedDate returns non-null. If it never does, the
    // constructor never returns.
    while (noSetTimestamp) {
      String timestampUtil = timeUtil.getFormattedDate();
      if (timestampUtil != null) {
        noSetTimestamp = false;
        setTimestamp(timestampUtil);
      }
    }

  }

  /**
   * Constructor con el que se le pasa el timestamp que se ha obtenido
   * desde el Servicio Lorlavan.
   *
   * @param terminalData
   *            Datos del terminal.
   * @param timestampTerminal
   *            Timestamp del terminal.
   */
  public RedCLSGenericOperativeData(final RedCLSTerminalData terminalData,
                                    final String timestampTerminal) {
    super();
    setTerminalData(terminalData);
    setTimestamp(timestampTerminal);
  }

  /**
   * Método de firmado de MENSAJES
   *
   * @param message
   *            texto a firmar
   * @return la firma o null si no firma
   */
  String signMessage(Context context, String message) {
    // With login state CODIGO_ACTIVADO the message is signed by HMAC with the stored cipher.
    // Otherwise it is hashed together with the terminal and user data. Any exception yields null.
    LTPreferences ltPreferences = LTPreferences.getInstance(context);
    String firma = null;
    try {
      if (RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context)==LoginTransState.CODIGO_ACTIVADO){
        firma = CifradoUtil.firmaDatosHMAC(message,
                ltPreferences.getCipher());
      }else{
        // The digest depends on this exact order: message, license, device identifier, bundle,
        // activation code, user signature. Reordering changes the result.
        firma = RedCLSCifradoUtil.SHA(message
                + RedCLSConfigurationLibrary.getAppLicense()
                + getTerminalData().getUser().getUniqueDispositiveIdentifier(context)
                + getTerminalData().getUser().getAppBundle(context)
                + getTerminalData().getUser().getActivationCode(context)
                + getTerminalData().getUserSignature());
      }
    } catch (Exception e) {
      Log.e("RedCLSGenericOperativeData", "signMessage failed", e);
    }
    return firma;
  }

  protected abstract String generateXML(Context context);

  /**
   * Same concatenation as the SHA branch of signMessage, hashed with sha256. Returns null on any
   * exception.
   */
  protected String getSignatureMessage256(Context context, String message){
    String toEncrypt = message
            + RedCLSConfigurationLibrary.getAppLicense()
            + getTerminalData().getUser().getUniqueDispositiveIdentifier(context)
            + getTerminalData().getUser().getAppBundle(context)
            + getTerminalData().getUser().getActivationCode(context)
            + getTerminalData().getUserSignature();
    String encryptedText = null;
    try {
      encryptedText = CifradoUtil.sha256(toEncrypt);
    } catch (Exception e) {
    }
    return encryptedText;
  }

  /**
   * @return the terminalData
   */
  public RedCLSTerminalData getTerminalData() {
    return terminalData;
  }

  /**
   * @return the timestamp
   */
  public String getTimestamp() {
    return timestamp;
  }

  /**
   * @param terminalData
   *            the terminalData to set
   */
  protected void setTerminalData(RedCLSTerminalData terminalData) {
    this.terminalData = terminalData;
  }

  /**
   * @param timestamp
   *            the timestamp to set
   */
  protected void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * @param type
   *            the type to set
   */
  public void setType(int type) {
    this.type = type;
  }
}
