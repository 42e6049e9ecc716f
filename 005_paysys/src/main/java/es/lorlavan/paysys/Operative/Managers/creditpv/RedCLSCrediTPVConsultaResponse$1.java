/*
 * Parcelable creator that rebuilds a RedCLSCrediTPVConsultaResponse from a Parcel through its
 * Parcel constructor and allocates typed arrays of it; each override delegates to a same-named
 * helper method.
 */
package es.lorlavan.paysys.Operative.Managers.creditpv;

import android.os.Parcel;
import android.os.Parcelable;

final class RedCLSCrediTPVConsultaResponse$1 implements Parcelable.Creator<RedCLSCrediTPVConsultaResponse> {
	@Override
	public RedCLSCrediTPVConsultaResponse createFromParcel(final Parcel parcel) {
		return this.readFromParcel(parcel);
	}

	public RedCLSCrediTPVConsultaResponse readFromParcel(final Parcel parcel) {
		return new RedCLSCrediTPVConsultaResponse(parcel);
	}
	
	public RedCLSCrediTPVConsultaResponse[] newTypedArray(final int n) {
		return new RedCLSCrediTPVConsultaResponse[n];
	}

	@Override
	public RedCLSCrediTPVConsultaResponse[] newArray(final int n) {
		return this.newTypedArray(n);
	}
}
