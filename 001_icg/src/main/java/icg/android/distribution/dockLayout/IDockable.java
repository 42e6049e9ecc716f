package icg.android.distribution.dockLayout;

/** A view docked at an edge of a screen: it takes its own height there while visible. */
public interface IDockable {
	int getDockHeight();
	void setVisible(boolean isVisible);
	boolean isVisible();
}
