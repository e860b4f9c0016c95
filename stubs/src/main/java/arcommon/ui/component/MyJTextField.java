// Replacement for the maker's common library (stubs/, see README.md): a text field.
package arcommon.ui.component;

import javax.swing.JTextField;

public class MyJTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public MyJTextField() {
	}

	public MyJTextField(int columns) {
		super(columns);
	}
}
