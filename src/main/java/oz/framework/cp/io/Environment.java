/*
 * The environment of one client request: the viewer type and the requested viewer type.
 */
package oz.framework.cp.io;

public class Environment {
	private int viewerType = 0;
	private int rViewerType = 0;

	public int getViewerType() {
		return viewerType;
	}

	public void setViewerType(int viewerType) {
		this.viewerType = viewerType;
	}

	public int getRViewerType() {
		return rViewerType;
	}

	public void setRViewerType(int rViewerType) {
		this.rViewerType = rViewerType;
	}
}
