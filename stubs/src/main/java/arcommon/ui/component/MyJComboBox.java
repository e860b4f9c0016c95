// Replacement for the maker's common library (stubs/, see README.md): a combo box.
package arcommon.ui.component;

import javax.swing.JComboBox;

public class MyJComboBox extends JComboBox<String> {
	private static final long serialVersionUID = 1L;

	public MyJComboBox(String[] items) {
		super(items);
	}
}
