/*
 * Client limits read from a licence's MAX-CLIENT property; -1 stands for no limit.
 */
package oz.system2;

import java.util.Hashtable;

public class ClientLimits {
	public boolean enabled = false;
	public int total = -1;
	public int mobile = -1;
	public int pc = -1;
	public int ios = -1;
	public int android = -1;
	public int winrt = -1;
	public int activex = -1;
	/**
	 * Viewer names keyed by Integer viewer flag.
	 */
	private Hashtable viewers = new Hashtable();

	public void addViewer(int flag, String name) {
		viewers.put(new Integer(flag), name);
	}

	public Hashtable getViewers() {
		return viewers;
	}

	/**
	 * State 1 puts the limits back as a new ClientLimits has them.
	 */
	public void setState(int state) {
		if (state == 1) {
			enabled = false;
			total = mobile = pc = ios = android = winrt = activex = -1;
			viewers.clear();
		}
	}
}
