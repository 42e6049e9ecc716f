package icg.tpv.business.models.dataprovider;

/** A caption and its formatted value, as a receipt prints them side by side. */
public class DataProviderKeyValue {

    private String key;
    private String value;

    public DataProviderKeyValue(String key, String value) {
        setData(key, value);
    }

    public void setData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
