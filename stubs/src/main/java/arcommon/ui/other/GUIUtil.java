// Replacement for the maker's common library (stubs/, see README.md): layout and dialog helpers.
package arcommon.ui.other;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GUIUtil {
	public enum YesNoDialogAnswer {
		YES, NO, CANCEL
	}

	/**
	 * The panel's preferred height grows to hold every row that its FlowLayout wraps into at the
	 * width of its parent.
	 */
	public static void makePanelChangeSizeOnTooManyComponents(JPanel panel) {
		FlowLayout layout = (FlowLayout) panel.getLayout();
		panel.setLayout(new FlowLayout(layout.getAlignment(), layout.getHgap(), layout.getVgap()) {
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension preferredLayoutSize(Container target) {
				Dimension size = super.preferredLayoutSize(target);
				Container parent = target.getParent();
				if (parent == null || parent.getWidth() == 0) {
					return size;
				}
				Insets insets = target.getInsets();
				int width = parent.getWidth() - insets.left - insets.right - getHgap() * 2;
				int x = 0;
				int rowHeight = 0;
				int height = insets.top + insets.bottom + getVgap();
				for (Component component : target.getComponents()) {
					Dimension preferred = component.getPreferredSize();
					if (x > 0 && x + preferred.width > width) {
						height += rowHeight + getVgap();
						x = 0;
						rowHeight = 0;
					}
					x += preferred.width + getHgap();
					rowHeight = Math.max(rowHeight, preferred.height);
				}
				return new Dimension(size.width, height + rowHeight + getVgap());
			}
		});
	}

	/**
	 * Closing the dialog answers CANCEL.
	 */
	public static YesNoDialogAnswer showYesNoCancelDialog(String message) {
		switch (JOptionPane.showConfirmDialog(null, message, "Question", JOptionPane.YES_NO_CANCEL_OPTION)) {
		case JOptionPane.YES_OPTION:
			return YesNoDialogAnswer.YES;
		case JOptionPane.NO_OPTION:
			return YesNoDialogAnswer.NO;
		default:
			return YesNoDialogAnswer.CANCEL;
		}
	}
}
