package es.lorlavan.paysys.Operative.Managers;

/** Currency conversion (DCC) offered for a card payment: amounts, rates, commission and the receipt literals. */
public class RedCLSDccSelectionData implements java.io.Serializable {
    private String banco;
    private String codISODivisa;
    private String currencyChangeAmount;
    private String currencyChangeCode;
    private String currencyChangeName;
    private String currencyChangeSymbol;
    private String currencyRateWithCommission;
    private String currencyRateWithOutCommission;
    private String decTasaConversion;
    private String diferencialCambio;
    private String fechaValidezCambio;
    private String importeEnDivisa;
    private String nameEntTermAct;
    private String originalAmount;
    private String originalCurrency;
    private String percentageCommission;
    private String tasaConversion;
    private boolean porcentajeECB;

    public String getBanco() { return banco; }
    public void setBanco(String banco) { this.banco = banco; }
    public String getCodISODivisa() { return codISODivisa; }
    public void setCodISODivisa(String codISODivisa) { this.codISODivisa = codISODivisa; }
    public String getCurrencyChangeAmount() { return currencyChangeAmount; }
    public void setCurrencyChangeAmount(String currencyChangeAmount) { this.currencyChangeAmount = currencyChangeAmount; }
    public String getCurrencyChangeCode() { return currencyChangeCode; }
    public void setCurrencyChangeCode(String currencyChangeCode) { this.currencyChangeCode = currencyChangeCode; }
    public String getCurrencyChangeName() { return currencyChangeName; }
    public void setCurrencyChangeName(String currencyChangeName) { this.currencyChangeName = currencyChangeName; }
    public String getCurrencyChangeSymbol() { return currencyChangeSymbol; }
    public void setCurrencyChangeSymbol(String currencyChangeSymbol) { this.currencyChangeSymbol = currencyChangeSymbol; }
    public String getCurrencyRateWithCommission() { return currencyRateWithCommission; }
    public void setCurrencyRateWithCommission(String currencyRateWithCommission) { this.currencyRateWithCommission = currencyRateWithCommission; }
    public String getCurrencyRateWithOutCommission() { return currencyRateWithOutCommission; }
    public void setCurrencyRateWithOutCommission(String currencyRateWithOutCommission) { this.currencyRateWithOutCommission = currencyRateWithOutCommission; }
    public String getDecTasaConversion() { return decTasaConversion; }
    public void setDecTasaConversion(String decTasaConversion) { this.decTasaConversion = decTasaConversion; }
    public String getDiferencialCambio() { return diferencialCambio; }
    public void setDiferencialCambio(String diferencialCambio) { this.diferencialCambio = diferencialCambio; }
    public String getFechaValidezCambio() { return fechaValidezCambio; }
    public void setFechaValidezCambio(String fechaValidezCambio) { this.fechaValidezCambio = fechaValidezCambio; }
    public String getImporteEnDivisa() { return importeEnDivisa; }
    public void setImporteEnDivisa(String importeEnDivisa) { this.importeEnDivisa = importeEnDivisa; }
    public String getNameEntTermAct() { return nameEntTermAct; }
    public void setNameEntTermAct(String nameEntTermAct) { this.nameEntTermAct = nameEntTermAct; }
    public String getOriginalAmount() { return originalAmount; }
    public void setOriginalAmount(String originalAmount) { this.originalAmount = originalAmount; }
    public String getOriginalCurrency() { return originalCurrency; }
    public void setOriginalCurrency(String originalCurrency) { this.originalCurrency = originalCurrency; }
    public String getPercentageCommission() { return percentageCommission; }
    public void setPercentageCommission(String percentageCommission) { this.percentageCommission = percentageCommission; }
    public String getTasaConversion() { return tasaConversion; }
    public void setTasaConversion(String tasaConversion) { this.tasaConversion = tasaConversion; }
    public boolean isPorcentajeECB() { return porcentajeECB; }
    public void setPorcentajeECB(boolean porcentajeECB) { this.porcentajeECB = porcentajeECB; }
    private String literalLinCambio;
    public String getLiteralLinCambio() { return literalLinCambio; }
    public void setLiteralLinCambio(String literalLinCambio) { this.literalLinCambio = literalLinCambio; }
    private String literalLinLitTrans;
    public String getLiteralLinLitTrans() { return literalLinLitTrans; }
    public void setLiteralLinLitTrans(String literalLinLitTrans) { this.literalLinLitTrans = literalLinLitTrans; }
    private String literalLinLitComision;
    public String getLiteralLinLitComision() { return literalLinLitComision; }
    public void setLiteralLinLitComision(String literalLinLitComision) { this.literalLinLitComision = literalLinLitComision; }
    private String literalLinLitEntidad;
    public String getLiteralLinLitEntidad() { return literalLinLitEntidad; }
    public void setLiteralLinLitEntidad(String literalLinLitEntidad) { this.literalLinLitEntidad = literalLinLitEntidad; }
    private String literalLinLitInfCambio;
    public String getLiteralLinLitInfCambio() { return literalLinLitInfCambio; }
    public void setLiteralLinLitInfCambio(String literalLinLitInfCambio) { this.literalLinLitInfCambio = literalLinLitInfCambio; }
    private String literalLinMarca;
    public String getLiteralLinMarca() { return literalLinMarca; }
    public void setLiteralLinMarca(String literalLinMarca) { this.literalLinMarca = literalLinMarca; }
    private String literalLinMarkUp;
    public String getLiteralLinMarkUp() { return literalLinMarkUp; }
    public void setLiteralLinMarkUp(String literalLinMarkUp) { this.literalLinMarkUp = literalLinMarkUp; }
    private String literalLinLitDivisa;
    public String getLiteralLinLitDivisa() { return literalLinLitDivisa; }
    public void setLiteralLinLitDivisa(String literalLinLitDivisa) { this.literalLinLitDivisa = literalLinLitDivisa; }
}
