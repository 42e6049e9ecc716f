package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Result of a query by dates or amounts: the transactions found. */
public class RedCLSDateQueryResponse extends RedCLSGenericOperativeResponse {
    private List<RedCLSTransactionData> transactionDataList = new ArrayList<>();

    RedCLSDateQueryResponse() {
        super();
    }

    RedCLSDateQueryResponse(String xml) {
        super(xml);
        transactionDataList = RedCLSTransactionData.listFromXml(xml);
    }

    RedCLSDateQueryResponse(Parcel parcel) {
        super(parcel);
        parcel.readTypedList(transactionDataList, RedCLSTransactionData.CREATOR);
    }

    /** The transactions follow the fields of the superclass, read back in the same order. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(transactionDataList);
    }

    public static final Parcelable.Creator<RedCLSDateQueryResponse> CREATOR = new Parcelable.Creator<RedCLSDateQueryResponse>() {
        public RedCLSDateQueryResponse createFromParcel(Parcel in) {
            return new RedCLSDateQueryResponse(in);
        }

        public RedCLSDateQueryResponse[] newArray(int size) {
            return new RedCLSDateQueryResponse[size];
        }
    };

    public List<RedCLSTransactionData> getTransactionDataList() { return transactionDataList; }
}
