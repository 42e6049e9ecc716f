package es.lorlavan.paysys.Operative.Managers;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Clase generica con los datos devueltos por operaciones Operativas con el
 * Servidor Lorlavan.
 */
@SuppressLint("ParcelCreator")
public abstract class RedCLSGenericOperativeResponse implements Parcelable {
    /**
     * Codigo de respuesta de exito
     */
    public static final int OK = 0;

    public static final int TELECARGA_FINALIZADA = 4013;

    public static final String ERROR_CODE_NEW = "codeNew";

    /**
     * Codigo de error devuelto
     */
    protected static final String PAY022 = "PAY022";

    protected static final String SIS0327 = "SIS0327";

    /**
     * Codigo de respuesta devuelto.
     */
    private int status = -1;

    /**
     * Respuesta del servidor Lorlavan.
     */
    private String response = null;

    /**
     * Mensaje de error de la operacion.
     */
    private String msgKO = null;

    /**
     * Stack trace.
     */
    private String stackTraceKO = null;

    /**
     * Codigo de error o de respuesta de la operacion.
     */
    private Integer codeNew = null;

    /**
     * Constructor vacio.
     */
    protected RedCLSGenericOperativeResponse() {
        super();
    }

    /**
     * Constructor con parámetros que rellena la respuesta con la excepcion
     * producida
     *
     * @param ex
     *            Excepcion producida.
     */
    protected RedCLSGenericOperativeResponse(final RedCLSProcesoErroneoException ex) {
        // Status, message, response and stack trace all come from the exception. The response is
        // the error code as text, so code 12 gives "12".
        fillWithException(ex);
    }

    protected RedCLSGenericOperativeResponse(final String response) {
        this();
        // A plain response is marked with status 0, the value of OK.
        setStatus(OK);
        setResponse(response);
    }

    /**
     * Read order must match writeToParcel: status, response, msgKO, stackTraceKO. codeNew is not
     * parcelled and is null after unparcelling.
     */
    protected RedCLSGenericOperativeResponse(Parcel parcel) {
        this();
        setStatus(parcel.readInt());
        setResponse(parcel.readString());
        setMsgKO(parcel.readString());
        setStackTraceKO(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void fillWithException(final RedCLSProcesoErroneoException ex) {
        setStatus(ex.getErrorCode());
        setMsgKO(ex.getMsgReturn());
        setResponse(ex.getErrorCode() + "");
        setStackTraceKO(ex);
    }

    /**
     * @return the msgKO
     */
    public String getMsgKO() {
        return msgKO;
    }

    /**
     * @return the response
     */
    public String getResponse() {
        return response;
    }

    /**
     * @return the stackTraceKO
     */
    public String getStackTraceKO() {
        return stackTraceKO;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param msgKO
     *            the msgKO to set
     */
    public void setMsgKO(String msgKO) {
        this.msgKO = msgKO;
    }

	/**
	 * @param response
	 *            the response to set
	 */
	protected void setResponse(String response) {
		this.response = response;
	}

	/**
	 * @param stackTraceKO
	 *            the stackTraceKO to set
	 */
	protected void setStackTraceKO(Exception stackTraceKO) {
		// Renders the full stack trace to a string so it can be parcelled and printed.
		final StringWriter writer = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(writer);
		stackTraceKO.printStackTrace(printWriter);
		this.stackTraceKO = writer.toString();
	}

	/**
	 * @param stackTraceKO
	 *            the stackTraceKO to set
	 */
	protected void setStackTraceKO(String stackTraceKO) {
		this.stackTraceKO = stackTraceKO;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(
				"RedCLSGenericOperativeResponse{");
		buffer.append("status=").append(status);
		buffer.append(", response='").append(response).append('\'');
		buffer.append(", msgKO='").append(msgKO).append('\'');
		buffer.append(", stackTraceKO='").append(stackTraceKO).append('\'');
		buffer.append(", codeNew=").append(codeNew);
		buffer.append('}');
		return buffer.toString();
	}

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Subclasses write their own fields after these four and must read them back in the same
        // order.
        out.writeInt(getStatus());
        out.writeString(getResponse());
        out.writeString(getMsgKO());
        out.writeString(getStackTraceKO());
    }
}
