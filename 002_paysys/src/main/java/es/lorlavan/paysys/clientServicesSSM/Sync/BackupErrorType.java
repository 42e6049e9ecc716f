/*
 * Gives each back-up failure a fixed numeric code, which the request classes read through
 * getErrCode when they build a BackupException.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

/** Error codes of the back-up job. */
public enum BackupErrorType {
    STATUS_KO_BKP_PARAMETROS(1001),
    STATUS_KO_BKP_ERROR_INDETERMINADO(1099);

    private final int errCode;

    BackupErrorType(int errCode) { this.errCode = errCode; }

    public int getErrCode() { return errCode; }
}
