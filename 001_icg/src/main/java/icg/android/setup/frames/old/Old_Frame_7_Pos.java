/*
 * Declares a class with no fields, methods or behavior.
 */
package icg.android.setup.frames.old;

public class Old_Frame_7_Pos {
}
