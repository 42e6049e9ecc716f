package icg.android.setup.frames;

/** A frame of the setup screens: it lays itself out again for the screen's orientation. */
public interface ISetupFrame {
    void updateLayout();
}
