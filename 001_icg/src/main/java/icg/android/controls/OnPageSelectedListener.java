package icg.android.controls;

public interface OnPageSelectedListener {
    /** page counts from 1. */
    void onPageSelected(Object sender, int page);
}
