// Replacement for the maker's common library (stubs/, see README.md): a text area.
package arcommon.ui.component;

import javax.swing.JTextArea;

public class MyJTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;
}
