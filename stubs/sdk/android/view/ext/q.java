// Stand-in for the Satellite Menu widget (not served by any registry here): one item of the menu,
// which android.view.ext.q names (SatelliteMenuItem).
package android.view.ext;

public class q {
	final int id;
	final int drawable;

	public q(int id, int drawable) {
		this.id = id;
		this.drawable = drawable;
	}
}
