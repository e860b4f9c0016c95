// Replacement for the maker's common library (stubs/, see README.md): base of the application's frames.
package arcommon.ui.window;

import javax.swing.JFrame;

/**
 * Disposed on close, so a subclass's dispose() runs; packed and centred when first shown.
 */
public abstract class AbstractSettingsJFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private boolean shown;

	public AbstractSettingsJFrame() {
		this(null);
	}

	public AbstractSettingsJFrame(String title) {
		super(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && !shown) {
			shown = true;
			pack();
			setLocationRelativeTo(null);
		}
		super.setVisible(visible);
	}
}
