/*
 * Parcelable creator for RedCLSCrediTPVContratacionResponse: createFromParcel hands the Parcel to
 * the response's Parcel constructor through readFromParcel, and newArray allocates an empty typed
 * array through newTypedArray.
 */
package es.lorlavan.paysys.Operative.Managers.creditpv;

import android.os.Parcel;
import android.os.Parcelable;

final class RedCLSCrediTPVContratacionResponse$1 implements Parcelable.Creator<RedCLSCrediTPVContratacionResponse> {
	public RedCLSCrediTPVContratacionResponse readFromParcel(final Parcel parcel) {
		return new RedCLSCrediTPVContratacionResponse(parcel);
	}

	@Override
	public RedCLSCrediTPVContratacionResponse createFromParcel(final Parcel parcel) {
		return this.readFromParcel(parcel);
	}
	
	public RedCLSCrediTPVContratacionResponse[] newTypedArray(final int n) {
		return new RedCLSCrediTPVContratacionResponse[n];
	}

	@Override
	public RedCLSCrediTPVContratacionResponse[] newArray(final int n) {
		return this.newTypedArray(n);
	}
}
