package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que contiene los datos devueltos por la inicializacion del PinPad.
 */
public class RedCLSInitPinPadResponse extends RedCLSGenericOperativeResponse {
    /**
     * Indica si se puede operar offline
     */
    private boolean canOperateOffline;

    /**
     * All fields, key slots included, survive parcelling.
     */
    private boolean canOperateOfflineWithBand;
    private long limOpOff;
    private double limImpOff;
    private String codFabricante;
    private String descFabricante;
    private String modeloPinpad;
    private String descModeloPinpad;
    private String numeroSerie;
    private String versAppPinpad;
    private String versSDK;
    private int estadoUltimaCargaClaves;
    /**
     * 4 is kept until setTipoConexion is called.
     */
    private int tipoConexion = 4;
    private List<RedCLSInitPinPadResponse.Cajon> cajones;

    /**
     * Parcelable requires this static CREATOR to rebuild instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public RedCLSInitPinPadResponse createFromParcel(Parcel in) {
            return new RedCLSInitPinPadResponse(in);
        }

        @Override
        public RedCLSInitPinPadResponse[] newArray(int size) {
            return new RedCLSInitPinPadResponse[size];
        }

    };

    /**
     * Constructor protegido
     */
    RedCLSInitPinPadResponse() {
        super();
    }

	/**
	 * @param response
	 *            Respuesta del servicio Lorlavan.
	 */
	RedCLSInitPinPadResponse(final String response) {
		super(response);
	}

    /**
     * Construir InitPinPad a partir de un Parcel
     *
     * @param in
     *            Parcel con los datos para crear el objeto InitPinPad
     */
    private RedCLSInitPinPadResponse(Parcel in) {
        super(in);
        // Read order must follow the parent fields: two ints read as booleans, then a long, then a
        // double and the remaining fields, as writeToParcel writes them.
        setCanOperateOffline(in.readInt() == 1 ? true : false);
        setCanOperateOfflineWithBand(in.readInt() == 1 ? true : false);
        setLimOpOff(in.readLong());
        setLimImpOff(in.readDouble());
        setCodFabricante(in.readString());
        setDescFabricante(in.readString());
        setModeloPinpad(in.readString());
        setDescModeloPinpad(in.readString());
        setNumeroSerie(in.readString());
        setVersAppPinpad(in.readString());
        setVersSDK(in.readString());
        setEstadoUltimaCargaClaves(in.readInt());
        setTipoConexion(in.readInt());
        int numCajones = in.readInt();
        if (numCajones >= 0) {
            List<Cajon> lista = new ArrayList<Cajon>(numCajones);
            for (int i = 0; i < numCajones; i++) {
                Cajon cajon = new Cajon();
                cajon.setCajonClave(in.readInt());
                cajon.setVersionClave(in.readString());
                cajon.setVersionCI(in.readString());
                cajon.setValorCI(in.readString());
                cajon.setValorCA(in.readString());
                cajon.setValorCTC(in.readString());
                cajon.setValorCPin(in.readString());
                cajon.setIndiceCPin(in.readInt());
                cajon.setEstadoCargaClaves(in.readInt());
                lista.add(cajon);
            }
            setCajones(lista);
        }
    }

    /**
     * Constructor con parametros que rellena el objeto con la excepcion
     * proporcionada
     *
     * @param ex
     *            Excepcion producida.
     */
    RedCLSInitPinPadResponse(final RedCLSProcesoErroneoException ex) {
        super(ex);
    }

    /**
     * @param limOpOff
     *            the limOpOff to set
     */
    void setLimOpOff(long limOpOff) {
        this.limOpOff = limOpOff;
    }

    /**
     * @param descFabricante
     *            the descFabricante to set
     */
    void setDescFabricante(String descFabricante) {
        this.descFabricante = descFabricante;
    }

    /**
     * @param estadoUltimaCargaClaves
     *            the estadoUltimaCargaClaves to set
     */
    void setEstadoUltimaCargaClaves(int estadoUltimaCargaClaves) {
        this.estadoUltimaCargaClaves = estadoUltimaCargaClaves;
    }

    /**
     * @param modeloPinpad
     *            the modeloPinpad to set
     */
    void setModeloPinpad(String modeloPinpad) {
        this.modeloPinpad = modeloPinpad;
    }

    /**
     * @param cajones
     *            the cajones to set
     */
    void setCajones(List<Cajon> cajones) {
        this.cajones = cajones;
    }

    /**
     * @param limImpOff
     *            the limImpOff to set
     */
    void setLimImpOff(double limImpOff) {
        this.limImpOff = limImpOff;
    }

    /**
     * @param descModeloPinpad
     *            the descModeloPinpad to set
     */
    void setDescModeloPinpad(String descModeloPinpad) {
        this.descModeloPinpad = descModeloPinpad;
    }

    /**
     * @return the isCanOperateOfflineWithBand
     */
    public boolean canOperateOffline() {
        return canOperateOffline;
    }

    public boolean canOperateOfflineWithBand() {
        return canOperateOfflineWithBand;
    }

    /**
     * @param tipoConexion
     *            the tipoConexion to set
     */
    void setTipoConexion(int tipoConexion) {
        this.tipoConexion = tipoConexion;
    }

    /**
     * @param codFabricante
     *            the codFabricante to set
     */
    void setCodFabricante(String codFabricante) {
        this.codFabricante = codFabricante;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param numeroSerie
     *            the numeroSerie to set
     */
    void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    /**
     * @param canOperateOffline
     *            the canOperateOffline to set
     */
    void setCanOperateOffline(boolean canOperateOffline) {
        this.canOperateOffline = canOperateOffline;
    }

    /**
     * @return the canOperateOffline
     */
    boolean isCanOperateOffline() {
        return canOperateOffline;
    }

    /**
     * @param versSDK
     *            the versSDK to set
     */
    void setVersSDK(String versSDK) {
        this.versSDK = versSDK;
    }

    /**
     * @return the cajones
     */
    public List<Cajon> getCajones() {
        // When unset, a new empty list is returned each time, so adding to it stores nothing.
        return cajones == null ? new ArrayList<Cajon>() : cajones;
    }

    /**
     * @return the codFabricante
     */
    public String getCodFabricante() {
        return codFabricante;
    }

    /**
     * @return the descFabricante
     */
    public String getDescFabricante() {
        // Texts longer than 10 characters are cut to their first 10; a text of exactly 10 is kept.
        // A 12-character text comes back with 10. A null description is returned as null.
        String retorno=descFabricante;
        if(descFabricante!=null && descFabricante.length()>10)retorno=descFabricante.substring(0,10);
        return retorno;

    }

    /**
     * @return the descModeloPinpad
     */
    public String getDescModeloPinpad() {
        // Same cut as getDescFabricante: more than 10 characters gives the first 10, and null
        // is returned as null.
        String retorno=descModeloPinpad;
        if(descModeloPinpad!=null && descModeloPinpad.length()>10)retorno=descModeloPinpad.substring(0,10);
        return retorno;
    }

    /**
     * @return the estadoUltimaCargaClaves
     */
    public int getEstadoUltimaCargaClaves() {
        return estadoUltimaCargaClaves;
    }

    /**
     * @return the limImpOff
     */
    public double getLimImpOff() {
        return limImpOff;
    }

    /**
     * @return the limOpOff
     */
    public long getLimOpOff() {
        return limOpOff;
    }

    /**
     * @return the modeloPinpad
     */
    public String getModeloPinpad() {
        return modeloPinpad;
    }

    /**
     * @return the numeroSerie
     */
    public String getNumeroSerie() {
        return numeroSerie;
    }

    /**
     * @return the tipoConexion
     */
    public int getTipoConexion() {
        return tipoConexion;
    }

    /**
     * @return the versAppPinpad
     */
    public String getVersAppPinpad() {
        return versAppPinpad;
    }

    /**
     * @return the versSDK
     */
    public String getVersSDK() {
        return versSDK;
    }

    /**
     * @param versAppPinpad
     *            the versAppPinpad to set
     */
    void setVersAppPinpad(String versAppPinpad) {
        this.versAppPinpad = versAppPinpad;
    }

    /**
     * @param canOperateOfflineWithBand
     *            the canOperateOfflineWithBand to set
     */
    public void setCanOperateOfflineWithBand(boolean canOperateOfflineWithBand) {
        this.canOperateOfflineWithBand = canOperateOfflineWithBand;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder buffer;
        // When an error message is set, only the status and message are printed.
        if (this.getMsgKO() != null) {
            buffer = new StringBuilder(
                    "Status=" + this.getStatus() + ", MSGKO=" + this.getMsgKO());
        } else {

            buffer = new StringBuilder(
                    "RedCLSInitPinPadResponse{");
            buffer.append("canOperateOffline=").append(canOperateOffline);
            buffer.append(", isCanOperateOfflineWithBand=")
                    .append(canOperateOfflineWithBand);
            buffer.append(", limOpOff=").append(limOpOff);
            buffer.append(", limImpOff=").append(limImpOff);
            buffer.append(", codFabricante='").append(codFabricante)
                    .append('\'');
            buffer.append(", descFabricante='").append(descFabricante)
                    .append('\'');
            buffer.append(", modeloPinpad='").append(modeloPinpad).append('\'');
            buffer.append(", descModeloPinpad='").append(descModeloPinpad)
                    .append('\'');
            buffer.append(", numeroSerie='").append(numeroSerie).append('\'');
            buffer.append(", versAppPinpad='").append(versAppPinpad)
                    .append('\'');
            buffer.append(", versSDK='").append(versSDK).append('\'');
            buffer.append(", estadoUltimaCargaClaves=").append(
                    estadoUltimaCargaClaves);
            buffer.append(", tipoConexion=").append(tipoConexion);
            // The null check goes through getCajones before the field itself is iterated.
            if (!this.getCajones().isEmpty()) {
                for (Cajon cajon : cajones) {
                    buffer.append(
                            ", cajon " + cajon.getCajonClave() + "= " + cajon.toString());
                }

            }
            buffer.append('}');

        }

        return buffer.toString();

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Booleans are written as 1 or 0, matching the == 1 test in the Parcel constructor.
        out.writeInt(canOperateOffline ? 1 : 0);
        out.writeInt(canOperateOfflineWithBand ? 1 : 0);
        out.writeLong(getLimOpOff());
        out.writeDouble(getLimImpOff());
        out.writeString(codFabricante);
        out.writeString(descFabricante);
        out.writeString(modeloPinpad);
        out.writeString(descModeloPinpad);
        out.writeString(numeroSerie);
        out.writeString(versAppPinpad);
        out.writeString(versSDK);
        out.writeInt(estadoUltimaCargaClaves);
        out.writeInt(tipoConexion);
        if (cajones == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(cajones.size());
            for (Cajon cajon : cajones) {
                out.writeInt(cajon.cajonClave);
                out.writeString(cajon.versionClave);
                out.writeString(cajon.versionCI);
                out.writeString(cajon.valorCI);
                out.writeString(cajon.valorCA);
                out.writeString(cajon.valorCTC);
                out.writeString(cajon.valorCPin);
                out.writeInt(cajon.indiceCPin);
                out.writeInt(cajon.estadoCargaClaves);
            }
        }
    }

    /**
     * Inner, non-static class: each Cajon is bound to an enclosing response and reads its msgKO in
     * toString.
     */
    public class Cajon {
        private int cajonClave;
        private String versionClave;
        private String versionCI;
        private String valorCI;
        private String valorCA;
        private String valorCTC;
        private String valorCPin;
        /**
         * -1 and 1 are kept until the setters are called.
         */
        private int indiceCPin = -1;
        private int estadoCargaClaves = 1;

        Cajon() {
            super();
        }

        /**
         * @param valorCA
         *            the valorCA to set
         */
        void setValorCA(String valorCA) {
            this.valorCA = valorCA;
        }

        /**
         * @param versionCI
         *            the versionCI to set
         */
        void setVersionCI(String versionCI) {
            this.versionCI = versionCI;
        }

        /**
         * @param indiceCPin
         *            the indiceCPin to set
         */
        void setIndiceCPin(int indiceCPin) {
            this.indiceCPin = indiceCPin;
        }

        /**
         * @param valorCI
         *            the valorCI to set
         */
        void setValorCI(String valorCI) {
            this.valorCI = valorCI;
        }

        /**
         * @param cajonClave
         *            the cajonClave to set
         */
        void setCajonClave(int cajonClave) {
            this.cajonClave = cajonClave;
        }

        /**
         * @param valorCPin
         *            the valorCPin to set
         */
        void setValorCPin(String valorCPin) {
            this.valorCPin = valorCPin;
        }

        /**
         * @param estadoCargaClaves
         *            the estadoCargaClaves to set
         */
        void setEstadoCargaClaves(int estadoCargaClaves) {
            this.estadoCargaClaves = estadoCargaClaves;
        }

        /**
         * @param valorCTC
         *            the valorCTC to set
         */
        void setValorCTC(String valorCTC) {
            this.valorCTC = valorCTC;
        }

        /**
         * @param versionClave
         *            the versionClave to set
         */
        void setVersionClave(String versionClave) {
            this.versionClave = versionClave;
        }

        /**
         * @return the cajonClave
         */
        public int getCajonClave() {
            return this.cajonClave;
        }

        /**
         * @return the estadoCargaClaves
         */
        public int getEstadoCargaClaves() {
            return this.estadoCargaClaves;
        }

        /**
         * @return the indiceCPin
         */
        public int getIndiceCPin() {
            return this.indiceCPin;
        }

        /**
         * @return the valorCA
         */
        public String getValorCA() {
            return this.valorCA;
        }

        /**
         * @return the valorCI
         */
        public String getValorCI() {
            return this.valorCI;
        }

        /**
         * @return the valorCPin
         */
        public String getValorCPin() {
            return this.valorCPin;
        }

        /**
         * @return the valorCTC
         */
        public String getValorCTC() {
            return this.valorCTC;
        }

        /**
         * @return the versionCI
         */
        public String getVersionCI() {
            return this.versionCI;
        }

        /**
         * @return the versionClave
         */
        public String getVersionClave() {
            return this.versionClave;
        }

        @Override()
        public String toString() {
            // While the enclosing response holds an error message, every Cajon prints the status
            // and message instead of its own fields.
            if (RedCLSInitPinPadResponse.this.getMsgKO() != null) {
                return ("Status=" + RedCLSInitPinPadResponse.this.getStatus()
                        + "MSGKO=" + RedCLSInitPinPadResponse.this.getMsgKO());
            } else {
                final StringBuffer buffer = new StringBuffer("Cajon{");
                buffer.append("cajonClave=").append(this.cajonClave);
                buffer.append(", versionClave=\'").append(this.getVersionClave())
                        .append("\'");
                buffer.append(", versionCI=\'").append(this.getVersionCI())
                        .append("\'");
                buffer.append(", valorCI=\'").append(this.valorCI).append("\'");
                buffer.append(", valorCA=\'").append(this.valorCA).append("\'");
                buffer.append(", valorCTC=\'").append(this.valorCTC).append("\'");
                buffer.append(", valorCPin=\'").append(this.valorCPin).append("\'");
                buffer.append(", indiceCPin=").append(this.indiceCPin);
                buffer.append(", estadoCargaClaves=").append(this.estadoCargaClaves);
                buffer.append("}");
                return buffer.toString();
            }
        }
    }
}
