package gl;

import com.obvora.framework.impl.GLGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects textured quads and draws them together. Positions are in the camera's units (y grows
 * downward) and name the sprite's centre unless an align says otherwise: 0 centre, 1 left edge
 * at x, 2 right edge at x. A region of another texture flushes what is collected and switches to
 * its own texture; a region without a texture draws with the current one. The quads take the
 * GL colour set at the time they are drawn (endBatch, a texture switch, or a full batch).
 */
public class SpriteBatcher {
	final GLGraphics glGraphics;
	/** The texture of the quads being collected; null for none yet. */
	public Texture texture;

	private final int maxSprites;
	private final float[] vertices;
	private final FloatBuffer vertexBuffer;
	private final ShortBuffer indexBuffer;
	private int bufferIndex;
	private int numSprites;

	public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
		this.glGraphics = glGraphics;
		this.maxSprites = maxSprites;
		// x, y, u, v for each of the four corners
		vertices = new float[maxSprites * 4 * 4];
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		indexBuffer = ByteBuffer.allocateDirect(maxSprites * 6 * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		for (int i = 0; i < maxSprites; i++) {
			short j = (short) (i * 4);
			indexBuffer.put(j).put((short) (j + 1)).put((short) (j + 2))
					.put((short) (j + 2)).put((short) (j + 3)).put(j);
		}
		indexBuffer.position(0);
	}

	/**
	 * Draws what is still collected and starts collecting for the texture.
	 */
	public void beginBatch(Texture texture) {
		endBatch();
		this.texture = texture;
	}

	/**
	 * Draws the collected quads with the current texture and colour.
	 */
	public void endBatch() {
		if (numSprites == 0) return;
		GL10 gl = glGraphics.getGL();
		if (texture != null) texture.bind();
		vertexBuffer.clear();
		vertexBuffer.put(vertices, 0, bufferIndex);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertexBuffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 16, vertexBuffer);
		vertexBuffer.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, vertexBuffer);
		indexBuffer.position(0);
		gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		numSprites = 0;
		bufferIndex = 0;
	}

	/** At the region's size. */
	public void drawSprite(float x, float y, TextureRegion region) {
		drawSpriteScaled(x, y, 1, 1, region);
	}

	/** At the region's size times the scales; a negative scale mirrors. */
	public void drawSpriteScaled(float x, float y, float scaleX, float scaleY, TextureRegion region) {
		drawSpriteScaledRotated(x, y, scaleX, scaleY, 0, region);
	}

	/** Turned about its centre; a positive angle turns clockwise on screen. */
	public void drawSpriteRotated(float x, float y, float angle, TextureRegion region) {
		drawSpriteScaledRotated(x, y, 1, 1, angle, region);
	}

	public void drawSpriteScaledRotated(float x, float y, float scaleX, float scaleY, float angle,
			TextureRegion region) {
		float halfWidth = region.width * scaleX / 2;
		float halfHeight = region.height * scaleY / 2;
		double rad = Math.toRadians(angle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		prepare(region);
		putRotated(x, y, -halfWidth, -halfHeight, cos, sin, region.u1, region.v1);
		putRotated(x, y, halfWidth, -halfHeight, cos, sin, region.u2, region.v1);
		putRotated(x, y, halfWidth, halfHeight, cos, sin, region.u2, region.v2);
		putRotated(x, y, -halfWidth, halfHeight, cos, sin, region.u1, region.v2);
		numSprites++;
	}

	public void drawSpriteAligned(float x, float y, int align, TextureRegion region) {
		drawSpriteAligned(x, y, 1, 1, align, region);
	}

	public void drawSpriteAligned(float x, float y, float scaleX, float scaleY, int align,
			TextureRegion region) {
		float halfWidth = region.width * scaleX / 2;
		if (align == 1) x += halfWidth;
		else if (align == 2) x -= halfWidth;
		drawSpriteScaled(x, y, scaleX, scaleY, region);
	}

	/**
	 * Switches to the region's texture if it has another one, and makes room for one quad.
	 */
	private void prepare(TextureRegion region) {
		if (region.texture != null && region.texture != texture) {
			endBatch();
			texture = region.texture;
		} else if (numSprites == maxSprites) {
			endBatch();
		}
	}

	private void put(float x, float y, float u, float v) {
		vertices[bufferIndex++] = x;
		vertices[bufferIndex++] = y;
		vertices[bufferIndex++] = u;
		vertices[bufferIndex++] = v;
	}

	private void putRotated(float x, float y, float dx, float dy, float cos, float sin, float u, float v) {
		put(x + dx * cos - dy * sin, y + dx * sin + dy * cos, u, v);
	}
}
