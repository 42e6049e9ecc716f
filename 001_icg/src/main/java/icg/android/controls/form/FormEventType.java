/*
 * The kinds of event a Form sends to its OnFormEventListener.
 */
package icg.android.controls.form;

public enum FormEventType { ComboClick, CheckBoxValueChanged }
