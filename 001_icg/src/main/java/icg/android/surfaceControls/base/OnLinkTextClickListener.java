package icg.android.surfaceControls.base;

/** A link text (for instance the user terms on a start frame) was tapped. */
public interface OnLinkTextClickListener {
    void onClick();
}
