// Replacement for the maker's common library (stubs/, see README.md): image comparison and pixel arrays.
package arcommon.image;

import java.awt.image.BufferedImage;
import java.util.Arrays;

public class ImageUtil {
	/**
	 * Equal when of the same size with every ARGB pixel equal.
	 */
	public static boolean compareImages(BufferedImage a, BufferedImage b) {
		return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight()
			&& Arrays.equals(imageToPixelArray(a), imageToPixelArray(b));
	}

	/**
	 * ARGB pixels row by row.
	 */
	public static int[] imageToPixelArray(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	public static BufferedImage pixelArrayToImage(int[] pixels, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		return image;
	}
}
