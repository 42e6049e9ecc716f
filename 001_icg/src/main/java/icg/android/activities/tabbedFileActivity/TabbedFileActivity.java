/*
 * Declares an empty class with no fields, methods or behavior.
 */
package icg.android.activities.tabbedFileActivity;

public class TabbedFileActivity {}
