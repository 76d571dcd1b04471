/*
 * Drawable that fills a list of paths parsed from path-data strings, each in its matching color.
 * setPathData parses the strings, keeps the parsed paths in scaledPaths as the scaling source, and
 * derives offset and size from their bounds. setBounds rebuilds paths from that source whenever
 * the size changes. With opaque paint, draw paints the paths straight onto the canvas. With
 * translucent paint, it draws them into a cached bitmap that is rebuilt only when dirty. The two
 * static regions are shared by every instance for measuring bounds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PathDrawable extends PaintedDrawable {
	public static final Region emptyRegion = new Region();
	public static final Region clipRegion = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

	public Bitmap cache;
	public List<Path> paths, scaledPaths;
	public List<String> pathNames;
	public boolean dirty;
	public int width = 1, height = 1;
	public int offsetX = 0, offsetY = 0;
	public int originalWidth, originalHeight;
	public List<Integer> colors;

	/**
	 * The cache is reallocated only when it is missing or the wrong size, and the dirty flag makes
	 * the new blank bitmap get painted.
	 */
	public final void ensureBitmap(int width, int height) {
		if (cache == null || width != cache.getWidth() || height != cache.getHeight()) {
			cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			dirty = true;
		}
	}

	/**
	 * Sets the offset and size directly and also makes them the reference size for later scaling.
	 * It calls super.setBounds so the paths are not rescaled, and it keeps the left and top edges.
	 */
	public void setPathBounds(int offsetX, int offsetY, int width, int height) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = originalWidth = width;
		this.height = originalHeight = height;
		Rect bounds = getBounds();
		super.setBounds(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
	}

	/**
	 * Translates by the negative offset so the top-left of the path box lands at the canvas
	 * origin. A path with no color entry keeps the previous paint color.
	 */
	public final void drawPathsOn(Canvas canvas) {
		canvas.translate(-offsetX, -offsetY);
		if (paths != null) {
			for (int index = 0; index < paths.size(); index++) {
				if (colors != null && index < colors.size()) paint.setColor(colors.get(index));
				canvas.drawPath(paths.get(index), paint);
			}
		}
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect bounds = getBounds();
		int width = bounds.width(), height = bounds.height();
		// Full alpha draws directly, shifted so the path offset maps to the top-left of the
		// bounds.
		if (paint.getAlpha() == 255) {
			canvas.save();
			canvas.translate(bounds.left - offsetX, bounds.top - offsetY);
			if (paths != null) {
				for (int index = 0; index < paths.size(); index++) {
					if (colors != null && index < colors.size()) paint.setColor(colors.get(index));
					canvas.drawPath(paths.get(index), paint);
				}
				// setColor in the loop sets the paint alpha from each color, so full alpha is put
				// back for the next draw.
				paint.setAlpha(255);
			}
			canvas.restore();
		} else {
			// Partial alpha renders the paths into the cache and draws the bitmap with the paint,
			// so the alpha applies once to the whole image, not separately to each overlapping
			// path.
			ensureBitmap(width, height);
			if (dirty) {
				cache.eraseColor(0);
				// drawPathsOn sets colors, which overwrites the paint alpha, so the alpha is saved
				// and restored before the bitmap is drawn with it.
				int alpha = paint.getAlpha();
				drawPathsOn(new Canvas(cache));
				paint.setAlpha(alpha);
				dirty = false;
			}
			canvas.drawBitmap(cache, bounds.left, bounds.top, paint);
		}
	}

	/**
	 * Unions the pixel bounds of every path's filled area into one box. Setting each path on a
	 * region clipped to the whole int range yields those bounds. For example, paths spanning x
	 * 10..50 and 20..80 give offsetX 10 and width 70. It returns false when there are no paths or
	 * the box has zero width or height.
	 */
	public boolean updateBoundsFromPaths() {
		Integer minX = null, maxX = null;
		Integer minY = null, maxY = null;
		if (paths != null) {
			for (Path path : paths) {
				emptyRegion.setPath(path, clipRegion);
				Rect bounds = emptyRegion.getBounds();
				minY = Math.min(minY == null ? bounds.top : minY, bounds.top);
				minX = Math.min(minX == null ? bounds.left : minX, bounds.left);
				maxX = Math.max(maxX == null ? bounds.right : maxX, bounds.right);
				maxY = Math.max(maxY == null ? bounds.bottom : maxY, bounds.bottom);
			}
		}
		offsetX = minX == null ? 0 : minX;
		offsetY = minY == null ? 0 : minY;
		width = maxX == null ? 0 : maxX - offsetX;
		height = maxY == null ? 0 : maxY - offsetY;
		// The reference size is taken only when it is zero, which is after setPathData or on first
		// use, so later rescales keep the first measured size as their base.
		if (originalWidth == 0) originalWidth = width;
		if (originalHeight == 0) originalHeight = height;
		Rect bounds = getBounds();
		if (width != 0 && height != 0) {
			super.setBounds(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
			return true;
		} else {
			// With no area, the size and reference size are forced to at least 1, so the scale
			// ratios in setBounds never divide by zero.
			if (originalWidth == 0) originalWidth = 1;
			if (originalHeight == 0) originalHeight = 1;
			width = height = 1;
			return false;
		}
	}

	/**
	 * Color i fills path i. Marking the drawable dirty makes the cached bitmap repaint with the
	 * new colors.
	 */
	public void setColors(int... colors) {
		this.colors = new ArrayList<>();
		for (int color : colors) this.colors.add(color);
		dirty = true;
	}

	public boolean setPathData(String... pathDs) {
		// The reference size is zeroed so that updateBoundsFromPaths adopts the size of the new
		// paths. paths and scaledPaths start as the same list.
		originalHeight = originalWidth = 0;
		pathNames = new ArrayList<>();
		scaledPaths = paths = new ArrayList<>();
		for (String pathD : pathDs) {
			pathNames.add(pathD);
			scaledPaths.add(PathUtils.createPath(pathD));
		}
		dirty = true;
		return updateBoundsFromPaths();
	}

	/**
	 * Multiplies every edge by the factor, so the position scales along with the size. For
	 * example, bounds 10,10,110,60 scaled to height 100 use factor 2 and become 20,20,220,120. A
	 * current height of 0 gives an infinite factor.
	 */
	public void scaleToHeight(int height) {
		Rect bounds = getBounds();
		float scale = height * 1f / bounds.height();
		this.setBounds((int) (bounds.left * scale), (int) (bounds.top * scale), (int) (bounds.right * scale), (int) (bounds.bottom * scale));
	}

	public void scaleToWidth(int width) {
		Rect bounds = getBounds();
		float scale = width * 1f / bounds.width();
		this.setBounds((int) (bounds.left * scale), (int) (bounds.top * scale), (int) (bounds.right * scale), (int) (bounds.bottom * scale));
	}

	/**
	 * Paths are rebuilt only when there are source paths and the size differs from the current
	 * one. Scale factors are relative to the reference size; for example, reference 100x50 and a
	 * new size of 200x100 scale each axis by 2.
	 */
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		int w = right - left, h = bottom - top;
		if (scaledPaths != null && scaledPaths.size() > 0 && (w != width || h != height)) {
			int prevOffsetX = offsetX, prevOffsetY = offsetY;
			super.setBounds(left, top, right, bottom);
			paths = PathUtils.scalePaths(1f * w / originalWidth, 1f * h / originalHeight, scaledPaths, pathNames);
			// On success the bounds take the measured size of the scaled paths, which can differ
			// from the request by rounding. Otherwise the requested size is kept and the old
			// offset is scaled by the same factors.
			if (!updateBoundsFromPaths()) {
				width = w;
				height = h;
				offsetX = (int) (1f * prevOffsetX * w / originalWidth);
				offsetY = (int) (1f * prevOffsetY * h / originalHeight);
				super.setBounds(left, top, right, bottom);
			}
		} else {
			super.setBounds(left, top, right, bottom);
		}
	}

	@Override
	public void setBounds(@NonNull Rect bounds) { setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom); }
}
