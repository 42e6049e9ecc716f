package icg.devices.labels.printers;

import icg.devices.connections.DeviceException;
import icg.tpv.entities.image.ImageInfo;

public interface ILabelsPrinter {
    void startLabel() throws DeviceException;
    void feedLabel() throws DeviceException;
    void printImage(ImageInfo image, int x, int y) throws DeviceException;
    void endLabel() throws DeviceException;
    void close() throws DeviceException;
}
