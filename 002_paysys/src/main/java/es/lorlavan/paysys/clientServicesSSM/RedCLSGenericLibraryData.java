package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

/** A request to the SSM: the context it runs in and the XML it sends. */
public abstract class RedCLSGenericLibraryData {
    private Context context;

    public Context getContext() { return context; }

    protected void setContext(Context context) { this.context = context; }

    public abstract String generateXML();
}
