// Replacement for the maker's common library (stubs/, see README.md): a component that shows an image.
package arcommon.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Paints the image scaled to fit, keeping its aspect ratio, or at its own size, which is then the
 * preferred size so that an enclosing scroll pane scrolls.
 */
public class SimpleImageJComponent extends JComponent {
	private static final long serialVersionUID = 1L;
	private BufferedImage bufferedImage;
	private boolean scaleImage;

	public void setBufferedImage(BufferedImage bufferedImage) {
		this.bufferedImage = bufferedImage;
		revalidate();
		repaint();
	}

	public void setScaleImage(boolean scaleImage) {
		this.scaleImage = scaleImage;
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		if (scaleImage || bufferedImage == null) {
			return new Dimension();
		}
		return new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		if (bufferedImage == null) {
			return;
		}
		int width = bufferedImage.getWidth();
		int height = bufferedImage.getHeight();
		if (scaleImage) {
			double factor = Math.min((double) getWidth() / width, (double) getHeight() / height);
			width = (int) (width * factor);
			height = (int) (height * factor);
		}
		graphics.drawImage(bufferedImage, 0, 0, width, height, null);
	}
}
