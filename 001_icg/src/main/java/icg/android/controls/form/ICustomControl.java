package icg.android.controls.form;

/** A form control drawn by an ICustomControlTemplate. */
public interface ICustomControl {
}
