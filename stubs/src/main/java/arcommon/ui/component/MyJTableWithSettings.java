// Replacement for the maker's common library (stubs/, see README.md): a table inside its scroll pane.
package arcommon.ui.component;

import arcommon.persistens.AbstractSettingWithFrameDialogAndTableSettings;
import arcommon.persistens.MyJTableSettings;

import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The model's table with its header, in a scroll pane, with the settings' column widths. Key
 * listeners and focus requests go to the table. An id not given to setValidTableSettingsIds is
 * refused.
 */
public class MyJTableWithSettings extends JScrollPane {
	private static final long serialVersionUID = 1L;
	private final JTable table;

	public MyJTableWithSettings(String id, TableModel model, MyJTableSettings settings) {
		if (!AbstractSettingWithFrameDialogAndTableSettings.isValidTableSettingsId(id)) {
			throw new IllegalArgumentException("Unknown table settings id: " + id);
		}
		table = new JTable(model);
		setViewportView(table);
		for (int i = 0; i < settings.columnWidths.length && i < table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(settings.columnWidths[i]);
		}
	}

	public ListSelectionModel getSelectionModel() {
		return table.getSelectionModel();
	}

	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	public void setRowSelectionInterval(int index0, int index1) {
		table.setRowSelectionInterval(index0, index1);
	}

	public void removeRowSelectionInterval(int index0, int index1) {
		table.removeRowSelectionInterval(index0, index1);
	}

	public void scrollToVisible(int row) {
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	@Override
	public synchronized void addKeyListener(KeyListener keyListener) {
		table.addKeyListener(keyListener);
	}

	@Override
	public void requestFocus() {
		table.requestFocus();
	}
}
