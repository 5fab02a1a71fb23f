package gl;

import android.graphics.Color;

/**
 * White digits and letters; tinted by the GL colour.
 */
public class FontWhite extends BitmapFont {
	public FontWhite(SpriteBatcher batcher) {
		super(batcher, Color.WHITE);
	}
}
