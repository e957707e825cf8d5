// Stand-in for the Satellite Menu widget (not served by any registry here): the listener that
// android.view.ext.l names (SatelliteMenu.SateliteClickedListener).
package android.view.ext;

public interface l {
	/** An item was tapped; id is the one it was made with. */
	void eventOccured(int id);
}
