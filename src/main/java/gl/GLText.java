package gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obvora.framework.impl.FrameworkActivity;

import java.util.HashMap;

/**
 * Draws strings in the system typeface. Each string is drawn once, in white, into an atlas
 * texture at a pixel size that suits the screen, and then drawn from there; the atlas starts
 * over when it is full. Text is drawn at once (not left in the batch), in the GL colour set by
 * the caller. Sizes are in camera units (the text size, about the height of a line); y is the
 * middle of the line; align 0 centre, 1 left edge at x, 2 right edge at x.
 */
public class GLText {
	private static final int ATLAS_SIZE = 1024;
	private static final float DEFAULT_SIZE = 28f;
	private static final int MIN_PIXELS = 8, MAX_PIXELS = 128;

	/** A string in the atlas and the text size in pixels it was drawn at. */
	private static class Line {
		final TextureRegion region;
		final float textSize;

		Line(TextureRegion region, float textSize) {
			this.region = region;
			this.textSize = textSize;
		}
	}

	private final SpriteBatcher batcher;
	private final float unitsPerPixel;
	private final Paint paint = new Paint();
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Texture texture;
	private final HashMap<String, Line> lines = new HashMap<>();
	private int shelfX, shelfY, shelfHeight;
	private boolean bold;

	/**
	 * unitsPerPixel: camera units per screen pixel, so that strings are drawn at the size they
	 * show.
	 */
	public GLText(FrameworkActivity activity, SpriteBatcher batcher, float unitsPerPixel) {
		this.batcher = batcher;
		this.unitsPerPixel = unitsPerPixel;
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		bitmap = Bitmap.createBitmap(ATLAS_SIZE, ATLAS_SIZE, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		texture = new Texture(activity.getGLGraphics(), bitmap);
	}

	/**
	 * Bold or regular for the strings drawn from now on.
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void drawText(float x, float y, String s, int align, float size) {
		draw(x, y, s, align, size, 0, 0);
	}

	/**
	 * Like drawText, shrunk when needed so that it is at most maxWidth wide.
	 */
	public void drawTextFit(float x, float y, String s, int align, float size, float maxWidth) {
		draw(x, y, s, align, size, maxWidth, 0);
	}

	/**
	 * Like drawText, turned about the middle of the text by the angle in degrees (clockwise on
	 * screen); 180 gives upside-down text in the same place.
	 */
	public void drawTextRotated(float x, float y, String s, int align, float size, float angle) {
		draw(x, y, s, align, size, 0, angle);
	}

	/**
	 * Centred at (x, y) in the default size.
	 */
	public void drawString(float x, float y, String s) {
		draw(x, y, s, 0, DEFAULT_SIZE, 0, 0);
	}

	/**
	 * Starts the atlas over in a new texture, after the GL context was lost.
	 */
	public void reload() {
		clear();
		texture.reload();
	}

	private void draw(float x, float y, String s, int align, float size, float maxWidth, float angle) {
		Line line = line(s, pixels(size));
		TextureRegion region = line.region;
		float k = size / line.textSize;
		float width = region.width * k;
		if (maxWidth > 0 && width > maxWidth) {
			k *= maxWidth / width;
			width = maxWidth;
		}
		float middle = align == 1 ? x + width / 2 : align == 2 ? x - width / 2 : x;
		if (angle == 0) batcher.drawSpriteScaled(middle, y, k, k, region);
		else batcher.drawSpriteScaledRotated(middle, y, k, k, angle, region);
		batcher.endBatch();
	}

	private int pixels(float size) {
		int px = Math.round(size / unitsPerPixel);
		return Math.max(MIN_PIXELS, Math.min(MAX_PIXELS, px));
	}

	/**
	 * The string from the atlas, drawn into it first if it isn't there.
	 */
	private Line line(String s, int px) {
		String key = (bold ? "B" : "R") + px + ":" + s;
		Line line = lines.get(key);
		if (line != null) return line;

		paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		float textSize = px;
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(s);
		// a string wider than the atlas is drawn smaller
		if (textWidth > ATLAS_SIZE - 4) {
			textSize = textSize * (ATLAS_SIZE - 4) / textWidth;
			paint.setTextSize(textSize);
			textWidth = Math.min(paint.measureText(s), ATLAS_SIZE - 4);
		}
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// one clear pixel around each string keeps filtering from bleeding
		int width = (int) Math.ceil(textWidth) + 2;
		int height = metrics.descent - metrics.ascent + 2;
		if (shelfX + width > ATLAS_SIZE) {
			shelfX = 0;
			shelfY += shelfHeight;
			shelfHeight = 0;
		}
		if (shelfY + height > ATLAS_SIZE) clear();

		canvas.drawText(s, shelfX + 1, shelfY + 1 - metrics.ascent, paint);
		texture.update(shelfX, shelfY, width, height);
		line = new Line(new TextureRegion(texture, shelfX + 1, shelfY + 1, width - 2, height - 2), textSize);
		lines.put(key, line);
		shelfX += width;
		shelfHeight = Math.max(shelfHeight, height);
		return line;
	}

	private void clear() {
		lines.clear();
		bitmap.eraseColor(Color.TRANSPARENT);
		shelfX = 0;
		shelfY = 0;
		shelfHeight = 0;
	}
}
