// Replacement for the maker's common library (stubs/, see README.md): settings of a table.
package arcommon.persistens;

import java.io.Serializable;

public class MyJTableSettings implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Preferred widths of the columns, first column first.
	 */
	public final int[] columnWidths;

	public MyJTableSettings(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}
}
