package es.lorlavan.paysys.Operative.Managers;

import java.io.Serializable;

/**
 * Clase para recoger los datos de los distintos tipos de fraccionamiento de
 * pagos.
 */
public class RedCLSDeferPaymentOption implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Identificador del plan de fraccionamiento de pagos
   */
  private int id = -1;

  /**
   * Texto descriptivo del plan de fraccionamiento
   */
  private String optionText = null;

  /**
   * Codigo del plan de fraccionamiento de pagos.
   */
  private String deferPaymentCode = null;

  /***
   * Texto de Intro para las opciones de diferido recogidas de la respuesta
   */
  private String introText;

  /**
   * Constructor con parametros.
   *
   * @param id
   *            ID del plan
   * @param optionText
   *            Texto del plan
   * @param deferPaymentCode
   *            Codigo del plan
   */
  RedCLSDeferPaymentOption(int id, String optionText, String deferPaymentCode) {
    // Only the three plan fields are set here; introText stays null.
    super();
    setId(id);
    setOptionText(optionText);
    setDeferPaymentCode(deferPaymentCode);
  }

  /**
   * Constructor protegido con parametros
   *
   * @param introText
   *            el texto introductorio del diferido
   */
  protected RedCLSDeferPaymentOption(String introText) {
    // Intro-only option: id stays -1, and optionText and deferPaymentCode stay null.
    super();
    setIntroText(introText);
  }

  /**
   * @return the deferPaymentCode
   */
  public String getDeferPaymentCode() {
    return deferPaymentCode;
  }

  /**
   * @return the id
   */
  public int getId() {
    return id;
  }

  /**
   * @return the introText
   */
  public String getIntroText() {
    return introText;
  }

  /**
   * @return the optionText
   */
  public String getOptionText() {
    return optionText;
  }

  /**
   * @param deferPaymentCode
   *            the deferPaymentCode to set
   */
  protected void setDeferPaymentCode(String deferPaymentCode) {
    this.deferPaymentCode = deferPaymentCode;
  }

  /**
   * @param id
   *            the id to set
   */
  protected void setId(int id) {
    this.id = id;
  }

  /**
   * @param introductionText
   *            the introText to set
   */
  protected void setIntroText(String introductionText) {
    this.introText = introductionText;
  }

  /**
   * @param optionText
   *            the optionText to set
   */
  protected void setOptionText(String optionText) {
    this.optionText = optionText;
  }

  @Override
  public String toString() {
    // monthsNumber is always printed as 0; no field backs it.
    return "RedCLSDeferPaymentOption{" +
        "id=" + id +
        ", optionText='" + optionText + '\'' +
        ", deferPaymentCode='" + deferPaymentCode + '\'' +
        ", monthsNumber=" + 0 +
        ", introText='" + introText + '\'' +
        '}';
  }
}
