package gl;

/**
 * A rectangle of a texture, given in pixels with y from the top of the image.
 */
public class TextureRegion {
	/** The texture the region belongs to; null for a region made from sizes alone. */
	final Texture texture;
	final float u1, v1, u2, v2;
	final float width, height;

	public TextureRegion(Texture texture, float x, float y, float width, float height) {
		this(texture, texture.width, texture.height, x, y, width, height);
	}

	/**
	 * A region of no particular texture, for a texture of the given size; it draws with whatever
	 * texture the batcher has.
	 */
	public TextureRegion(float textureWidth, float textureHeight, float x, float y, float width, float height) {
		this(null, textureWidth, textureHeight, x, y, width, height);
	}

	private TextureRegion(Texture texture, float textureWidth, float textureHeight, float x, float y,
			float width, float height) {
		this.texture = texture;
		this.u1 = x / textureWidth;
		this.v1 = y / textureHeight;
		this.u2 = (x + width) / textureWidth;
		this.v2 = (y + height) / textureHeight;
		this.width = width;
		this.height = height;
	}
}
