/*
 * Image abstraction: get and set pixel colors by coordinate, load from bytes, export to bytes, and
 * report width and height.
 */
package icg.devices.miscellania.image;

public interface IGenBufferedImage {
    int getPixelC(int x, int y);
    void setPixelC(int x, int y, int color);
    void readImage(byte[] src);
    byte[] getByteArrayRepresentation();
    int getW();
    int getH();
}
