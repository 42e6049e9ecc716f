/*
 * Response to a request to close the PIN pad connection. It adds nothing to
 * RedCLSGenericOperativeResponse except its own CREATOR, and can be built from an error, from
 * reply XML or from a Parcel, each handled by the parent.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

public class RedCLSCloseConnectionPinPadResponse extends RedCLSGenericOperativeResponse{

    /**
     * Package-private, so only code in this package builds it.
     */
    RedCLSCloseConnectionPinPadResponse(RedCLSProcesoErroneoException e) {
        super(e);
    }

    RedCLSCloseConnectionPinPadResponse(String response_xml) {
        super(response_xml);
    }


    public static final Parcelable.Creator<RedCLSCloseConnectionPinPadResponse> CREATOR = new Parcelable.Creator<RedCLSCloseConnectionPinPadResponse>()
    {
        public RedCLSCloseConnectionPinPadResponse createFromParcel(Parcel in)
        {
            return new RedCLSCloseConnectionPinPadResponse(in);
        }

        public RedCLSCloseConnectionPinPadResponse[] newArray(int size)
        {
            return new RedCLSCloseConnectionPinPadResponse[size];
        }
    };

    private RedCLSCloseConnectionPinPadResponse(Parcel in)
    {
        super(in);
    }
}
