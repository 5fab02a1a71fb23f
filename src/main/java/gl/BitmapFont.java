package gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font of the printable ASCII characters, drawn once at run time in one colour with the bold
 * system typeface. Text goes into the batcher's current batch (the glyphs' own texture), so the
 * caller's endBatch draws it, in the GL colour set then. Scale 1 draws digits about 80 units
 * high; y is the middle of the line.
 */
public abstract class BitmapFont {
	private static final char FIRST = ' ', LAST = '~';
	/** Text size of the drawn glyphs in pixels. */
	private static final float GLYPH_SIZE = 64f;
	/** Text size in units at scale 1; digits are about 0.7 of it. */
	private static final float SIZE = 112f;

	private final SpriteBatcher batcher;
	private final TextureRegion[] glyphs = new TextureRegion[LAST - FIRST + 1];

	protected BitmapFont(SpriteBatcher batcher, int color) {
		this.batcher = batcher;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(GLYPH_SIZE);
		paint.setColor(color);
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int lineHeight = metrics.descent - metrics.ascent;

		Bitmap bitmap = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int[] cells = new int[glyphs.length * 3];
		int x = 0, y = 0;
		for (int i = 0; i < glyphs.length; i++) {
			String c = String.valueOf((char) (FIRST + i));
			int width = (int) Math.ceil(paint.measureText(c));
			if (x + width > bitmap.getWidth()) {
				x = 0;
				y += lineHeight + 1;
			}
			canvas.drawText(c, x, y - metrics.ascent, paint);
			cells[i * 3] = x;
			cells[i * 3 + 1] = y;
			cells[i * 3 + 2] = width;
			// one clear pixel between glyphs keeps filtering from bleeding
			x += width + 1;
		}
		Texture texture = new Texture(batcher.glGraphics, bitmap);
		for (int i = 0; i < glyphs.length; i++)
			glyphs[i] = new TextureRegion(texture, cells[i * 3], cells[i * 3 + 1], cells[i * 3 + 2], lineHeight);
	}

	public void drawText(float x, float y, String text, int align, float scale) {
		drawTextFlipped(x, y, text, align, scale, false);
	}

	/**
	 * Flipped text takes the same place but is turned 180 degrees about its middle, for the
	 * player across the table. Characters outside the font are skipped.
	 */
	public void drawTextFlipped(float x, float y, String text, int align, float scale, boolean flipped) {
		float k = scale * SIZE / GLYPH_SIZE;
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			TextureRegion glyph = glyph(text.charAt(i));
			if (glyph != null) width += glyph.width * k;
		}
		float left = align == 1 ? x : align == 2 ? x - width : x - width / 2;
		float pen = 0;
		for (int i = 0; i < text.length(); i++) {
			TextureRegion glyph = glyph(text.charAt(i));
			if (glyph == null) continue;
			float middle = pen + glyph.width * k / 2;
			// turned, the glyphs run from the right end backwards
			if (flipped) batcher.drawSpriteScaled(left + width - middle, y, -k, -k, glyph);
			else batcher.drawSpriteScaled(left + middle, y, k, k, glyph);
			pen += glyph.width * k;
		}
	}

	private TextureRegion glyph(char c) {
		return c < FIRST || c > LAST ? null : glyphs[c - FIRST];
	}
}
