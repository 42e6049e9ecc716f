package icg.tpv.business.models.configuration;

/** The configuration lacks something an operation needs. */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }
}
