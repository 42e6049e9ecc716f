/*
 * Holds what a private-card read produced and moves it between processes as a Parcelable: capture
 * mode, two track strings, private-card and ECI flags, a card type string and optional EMV data.
 * The constructors chain, so the widest one builds on the narrower ones. The Parcel constructor
 * and writeToParcel must agree field by field on both order and encoding.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/**
* Se encarga de almacenar los datos de la respuesta procedentes del readPrivateCard.
*
*/
public class RedCLSReadPrivateCardResponse extends RedCLSGenericOperativeResponse implements Parcelable{

	/**
	* Modo de captura
	*/
	private int modoCaptura;
	/**
	* Objeto tarjeta privada
	*/
	private boolean tarjetaPrivada;
	/**
	* Objeto pista1
	*/
	private String pista1;
	/**
	* Objeto pista2
	*/
	private String pista2;

	/**
	 * This constructor and the next take the same values in a different parameter order and set
	 * the same four fields.
	 */
	RedCLSReadPrivateCardResponse(int modoCaptura, String pista1, String pista2, boolean tarjetaPrivada) {
		setPista1(pista1);
		setPista2(pista2);
		setModoCaptura(modoCaptura);
		setTarjetaPrivada(tarjetaPrivada);
	}
	
	RedCLSReadPrivateCardResponse(int modoCaptura, boolean tarjetaPrivada, String pista1, String pista2) {
		setPista1(pista1);
		setPista2(pista2);
		setModoCaptura(modoCaptura);
		setTarjetaPrivada(tarjetaPrivada);
	}
	
	private String tipoTarjetaPrivada;
	private boolean tarjetaECI;
	private RedCLSDatosEMV datosEMV;

	/**
	 * Delegates the four shared fields to the first constructor, then adds the card type and the
	 * ECI flag; datosEMV stays null.
	 */
	RedCLSReadPrivateCardResponse(String tipoTarjetaPrivada, String pista1, String pista2, boolean tarjetaPrivada, boolean tarjetaECI, int modoCaptura) {
		this(modoCaptura, pista1, pista2, tarjetaPrivada);
		this.tipoTarjetaPrivada = tipoTarjetaPrivada;
		this.tarjetaECI = tarjetaECI;
	}

	RedCLSReadPrivateCardResponse(String tipoTarjetaPrivada, String pista1, String pista2, boolean tarjetaPrivada, boolean tarjetaECI, int modoCaptura, RedCLSDatosEMV datosEMV) {
		this(tipoTarjetaPrivada, pista1, pista2, tarjetaPrivada, tarjetaECI, modoCaptura);
		this.datosEMV = datosEMV;
	}

	public String getTipoTarjetaPrivada() { return tipoTarjetaPrivada; }

	public boolean isTarjetaECI() { return tarjetaECI; }

	public RedCLSDatosEMV getDatosEMV() { return datosEMV; }

	/**
	 * Error path: every card field keeps its default of 0, false or null.
	 */
	RedCLSReadPrivateCardResponse(RedCLSProcesoErroneoException exception) {
		super(exception);
	}

    // Creador Parcelable
	public static final Parcelable.Creator<RedCLSReadPrivateCardResponse> CREATOR = new Parcelable.Creator<RedCLSReadPrivateCardResponse>() {
        public RedCLSReadPrivateCardResponse createFromParcel(Parcel in) {
            return createResponse(in);
        }
        public RedCLSReadPrivateCardResponse[] newArray(int size) {
            return createResponseArray(size);
        }

        public RedCLSReadPrivateCardResponse createResponse(Parcel in) {
            return new RedCLSReadPrivateCardResponse(in);
        }
        public RedCLSReadPrivateCardResponse[] createResponseArray(int size) {
            return new RedCLSReadPrivateCardResponse[size];
        }
    };

	/**
	 * The parent's fields come first in the parcel, so super(in) must run before readFromParcel.
	 */
	private RedCLSReadPrivateCardResponse(Parcel in) {
		super(in);
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in) {
		setModoCaptura(in.readInt());
		setPista1(in.readString());
		setPista2(in.readString());
		// Booleans travel as ints: 1 reads back as true, and any other value reads back as false.
		setTarjetaPrivada(in.readInt() == 1);
		tipoTarjetaPrivada = in.readString();
		tarjetaECI = in.readInt() == 1;
		// When no EMV data was present, a null map was written and is read back as null, which
		// keeps datosEMV null. Otherwise the tag map is wrapped in a new RedCLSDatosEMV.
		java.util.Map<String, String> tags = in.readHashMap(String.class.getClassLoader());
		datosEMV = tags == null ? null : new RedCLSDatosEMV(tags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence below must match readFromParcel exactly. A new field has to be added at the
		// same position in both methods.
		super.writeToParcel(dest, flags);
		dest.writeInt(getModoCaptura());
		dest.writeString(getPista1());
		dest.writeString(getPista2());
		dest.writeInt(tarjetaPrivada ? 1 : 0);
		dest.writeString(tipoTarjetaPrivada);
		dest.writeInt(tarjetaECI ? 1 : 0);
		dest.writeMap(datosEMV == null ? null : datosEMV.getTags());
	}

	public int getModoCaptura() {
		return modoCaptura;
	}

	public String getPista1() {
		return pista1;
	}

	public String getPista2() {
		return pista2;
	}

	public boolean isTarjetaPrivada() {
		return tarjetaPrivada;
	}

	private void setTarjetaPrivada(boolean tarjetaPrivada) {
		this.tarjetaPrivada = tarjetaPrivada;
	}
	
	void setPista1(String pista1) {
		this.pista1 = pista1;
	}

	void setModoCaptura(int modoCaptura) {
		this.modoCaptura = modoCaptura;
	}

	void setPista2(String pista2) {
		this.pista2 = pista2;
	}

	
	@Override
	public String toString(){
		return  "RedCLSReadPrivateCardResponse{" +
				"modoCaptura=" + getModoCaptura() +
				"tarjetaPrivada=" + isTarjetaPrivada() +
				"pista1=" + getPista1() +
				", pista2=" + getPista2() +
				", msgKO=" + getMsgKO() +
				", status=" + getStatus() +
				'}';

	}
}
