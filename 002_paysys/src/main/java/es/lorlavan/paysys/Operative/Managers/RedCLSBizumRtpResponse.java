/*
 * Holds the status, response code and description strings of a request-to-pay reply and passes
 * them between Android components as a Parcelable. writeToParcel and readFromParcel must use the
 * same field order (status, response, description), or values end up in the wrong fields. CREATOR
 * is the entry point Android uses to rebuild an instance from a Parcel.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

public class RedCLSBizumRtpResponse implements Parcelable {

    private String dsRtpStatus;
    private String dsRtpResponse;
    private String dsRtpDescription;

    /**
     * Protected, so only this package, subclasses and CREATOR create instances.
     */
    protected RedCLSBizumRtpResponse() {
    }

    protected RedCLSBizumRtpResponse(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        setDsRtpStatus(in.readString());
        setDsRtpResponse(in.readString());
        setDsRtpDescription(in.readString());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getDsRtpDescription() {
        return dsRtpDescription;
    }

    public String getDsRtpResponse() {
        return dsRtpResponse;
    }

    public String getDsRtpStatus() {
        return dsRtpStatus;
    }

    public void setDsRtpDescription(String dsRtpDescription) {
        this.dsRtpDescription = dsRtpDescription;
    }

    public void setDsRtpResponse(String dsRtpResponse) {
        this.dsRtpResponse = dsRtpResponse;
    }

    public void setDsRtpStatus(String dsRtpStatus) {
        this.dsRtpStatus = dsRtpStatus;
    }

    @Override
    public String toString() {
        return "RedCLSBizumRtpResponse{" +
                "Ds_RtpStatus='" + dsRtpStatus + '\'' +
                ", Ds_RtpResponse='" + dsRtpResponse + '\'' +
                ", Ds_RtpDescription=" + dsRtpDescription +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dsRtpStatus);
        dest.writeString(dsRtpResponse);
        dest.writeString(dsRtpDescription);
    }

    public static final Creator<RedCLSBizumRtpResponse> CREATOR = new Creator<RedCLSBizumRtpResponse>() {
        @Override
        public RedCLSBizumRtpResponse createFromParcel(Parcel in) {
            return new RedCLSBizumRtpResponse(in);
        }

        @Override
        public RedCLSBizumRtpResponse[] newArray(int size) {
            // Used by Android when unparcelling arrays; every slot starts null.
            return new RedCLSBizumRtpResponse[size];
        }
    };
}
