package gl;

/**
 * Yellow digits and letters.
 */
public class FontYellow extends BitmapFont {
	public FontYellow(SpriteBatcher batcher) {
		super(batcher, 0xFFFFCC00);
	}
}
