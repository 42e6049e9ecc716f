package icg.devices.display;

import icg.tpv.entities.Alignment;

public interface IDisplay {
    boolean isInitialized();
    String getErrorMessage();
    void setText(String text, Alignment alignment);
    void close();
}
