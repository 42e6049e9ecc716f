package icg.android.bakery.controls.custom;

/** A view that a form places itself, by position and size. */
public interface ISetLayoutView {
    void setLayout(int x, int y, int width, int height);
}
