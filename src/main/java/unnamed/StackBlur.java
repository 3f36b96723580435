/*
 * Blurs a mutable copy of a bitmap with the stack blur method. Each row, then each column, is
 * swept with a running weighted sum over 2·radius+1 pixels whose weights rise linearly toward the
 * centre, and a lookup table turns sums into averages. The row pass fills separate red, green and
 * blue arrays that the column pass reads, and the final pixels keep their alpha. The context
 * argument is not used.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class StackBlur {
	public static Bitmap blur(Context context, Bitmap bitmap, int radius) {

		// The caller's bitmap is left unchanged, since only the copy is written.
		bitmap = bitmap.copy(bitmap.getConfig(), true);
		if (radius < 1) {
			bitmap = null;
		} else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pix = new int[width * height];
			bitmap.getPixels(pix, 0, width, 0, 0, width, height);
			int wm = width - 1;
			int hm = height - 1;
			int wh = width * height;
			// For example, radius 2 gives div 5 and weights 1,2,3,2,1, which sum to 9.
			int div = radius + radius + 1;
			int[] r = new int[wh];
			int[] g = new int[wh];
			int[] b = new int[wh];
			int[] vmin = new int[Math.max(width, height)];
			// divsum is ((div+1)/2)², the total weight: radius 2 gives 3·3 = 9. dv maps each
			// weighted sum up to 255·9 to sum/9, which saves a division per pixel.
			int divsum = div + 1 >> 1;
			divsum *= divsum;
			int k = divsum * 256;
			int[] dv = new int[k];
			for (k = 0; k < dv.length; k++) {
				dv[k] = (k / divsum);
			}
			// Ring buffer of div RGB entries holding the pixels currently in the window;
			// stackpointer marks its centre.
			int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[] { div, 3 });
			int radiusPlus = radius + 1;
			int yw = 0;
			int x = 0;
			int y;
			int rsum;
			int gsum;
			int bsum;
			int routsum;
			int goutsum;
			int boutsum;
			int rinsum;
			int ginsum;
			int binsum;
			int yp;
			int rbs;
			for (y = 0; y < height; y++) {
				rsum = 0;
				gsum = 0;
				bsum = 0;
				routsum = 0;
				goutsum = 0;
				boutsum = 0;
				rinsum = 0;
				ginsum = 0;
				binsum = 0;
				for (int i = -radius; i <= radius; i++) {
					// Edge pixels repeat: offsets below 0 clamp to the first column, and offsets
					// above wm clamp to the last.
					yp = pix[(x + Math.min(wm, Math.max(i, 0)))];
					int[] sir = stack[(i + radius)];
					sir[0] = ((yp & 0xFF0000) >> 16);
					sir[1] = ((yp & 0xFF00) >> 8);
					sir[2] = (yp & 0xFF);
					rbs = radiusPlus - Math.abs(i);
					rsum += sir[0] * rbs;
					gsum += sir[1] * rbs;
					bsum += sir[2] * rbs;
					// routsum holds the centre and left half, whose weights fall as the window
					// moves on; rinsum holds the right half, whose weights are about to rise.
					if (i > 0) {
						rinsum += sir[0];
						ginsum += sir[1];
						binsum += sir[2];
					} else {
						routsum += sir[0];
						goutsum += sir[1];
						boutsum += sir[2];
					}
				}
				int stackpointer = radius;
				for (int i = 0; i < width; i++) {
					r[x] = dv[rsum];
					g[x] = dv[gsum];
					b[x] = dv[bsum];

					// To move one pixel, the outgoing half is subtracted, the oldest entry is
					// replaced by the new right pixel, which joins the incoming sum, and the new
					// centre entry moves from the incoming sum to the outgoing one.
					rsum -= routsum;
					gsum -= goutsum;
					bsum -= boutsum;

					// Adding div keeps the index nonnegative; the result is the slot of the pixel
					// leaving the window.
					int stackstart = stackpointer - radius + div;
					int[] sir = stack[(stackstart % div)];

					routsum -= sir[0];
					goutsum -= sir[1];
					boutsum -= sir[2];
					// vmin holds the clamped column of the pixel entering the window; it is
					// computed during the first row and reused for every row.
					if (y == 0) {
						vmin[i] = Math.min(i + radius + 1, wm);
					}
					rbs = pix[(yw + vmin[i])];
					sir[0] = ((rbs & 0xFF0000) >> 16);
					sir[1] = ((rbs & 0xFF00) >> 8);
					sir[2] = (rbs & 0xFF);

					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];

					rsum += rinsum;
					gsum += ginsum;
					bsum += binsum;

					stackpointer++;
					stackpointer %= div;
					sir = stack[(stackpointer % div)];

					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];

					rinsum -= sir[0];
					ginsum -= sir[1];
					binsum -= sir[2];

					x++;
				}
				yw += width;
			}
			for (int i = 0; i < width; i++) {
				rsum = 0;
				gsum = 0;
				bsum = 0;
				rinsum = 0;
				ginsum = 0;
				binsum = 0;
				routsum = 0;
				goutsum = 0;
				boutsum = 0;
				// The column pass reads the r, g and b arrays, so it blurs the rows that were
				// already blurred.
				yp = -radius * width;
				for (int j = -radius; j <= radius; j++) {
					k = Math.max(0, yp) + i;
					int[] sir = stack[(j + radius)];
					sir[0] = r[k];
					sir[1] = g[k];
					sir[2] = b[k];
					rbs = radiusPlus - Math.abs(j);
					rsum += r[k] * rbs;
					gsum += g[k] * rbs;
					bsum += b[k] * rbs;
					if (j > 0) {
						rinsum += sir[0];
						ginsum += sir[1];
						binsum += sir[2];
					} else {
						routsum += sir[0];
						goutsum += sir[1];
						boutsum += sir[2];
					}
					// yp stops advancing once j reaches hm, which clamps the window at the last
					// row.
					if (j < hm) {
						yp += width;
					}
				}
				k = i;
				int stackpointer = radius;
				for (y = 0; y < height; y++) {
					// Keeps each pixel's original alpha and writes the averaged channels.
					pix[k] = (0xFF000000 & pix[k] | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum]);

					rsum -= routsum;
					gsum -= goutsum;
					bsum -= boutsum;

					int stackstart = stackpointer - radius + div;
					int[] sir = stack[(stackstart % div)];

					routsum -= sir[0];
					goutsum -= sir[1];
					boutsum -= sir[2];

					if (i == 0) {
						// Stored multiplied by width, so rbs is a direct index into the channel
						// arrays.
						vmin[y] = (Math.min(y + radius + 1, hm) * width);
					}
					rbs = i + vmin[y];

					sir[0] = r[rbs];
					sir[1] = g[rbs];
					sir[2] = b[rbs];

					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];

					rsum += rinsum;
					gsum += ginsum;
					bsum += binsum;

					stackpointer++;
					stackpointer %= div;
					sir = stack[stackpointer];

					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];

					rinsum -= sir[0];
					ginsum -= sir[1];
					binsum -= sir[2];

					k += width;
				}
			}
			bitmap.setPixels(pix, 0, width, 0, 0, width, height);
		}
		return bitmap;
	}
}
