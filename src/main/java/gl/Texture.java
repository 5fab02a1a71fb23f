package gl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvora.framework.impl.FrameworkActivity;
import com.obvora.framework.impl.GLGraphics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An RGBA texture with premultiplied alpha, from an asset image or from a bitmap drawn at run
 * time (kept, so that it can be uploaded again).
 */
public class Texture {
	private final GLGraphics glGraphics;
	private final AssetManager assets;
	private final String fileName;
	private final Bitmap bitmap;
	private int textureId;
	/** The GL context the texture was uploaded in. */
	private int context;
	int width, height;

	public Texture(FrameworkActivity activity, String fileName) {
		this.glGraphics = activity.getGLGraphics();
		this.assets = activity.getAssets();
		this.fileName = fileName;
		this.bitmap = null;
		load();
	}

	Texture(GLGraphics glGraphics, Bitmap bitmap) {
		this.glGraphics = glGraphics;
		this.assets = null;
		this.fileName = null;
		this.bitmap = bitmap;
		load();
	}

	/**
	 * Uploads the image again, after the GL context was lost.
	 */
	public void reload() {
		load();
	}

	private void load() {
		Bitmap image = bitmap;
		if (image == null) {
			try (InputStream in = assets.open(fileName)) {
				image = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				throw new RuntimeException("Couldn't load texture " + fileName, e);
			}
		}
		width = image.getWidth();
		height = image.getHeight();

		GL10 gl = glGraphics.getGL();
		// An id from an earlier context is no longer ours, so a new one is taken.
		if (textureId == 0 || context != glGraphics.getContext()) {
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			textureId = ids[0];
			context = glGraphics.getContext();
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, pixels(image, 0, 0, width, height));
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		if (image != bitmap) image.recycle();
	}

	/**
	 * Binds the texture, uploading it first if it was made in an earlier GL context.
	 */
	void bind() {
		if (context != glGraphics.getContext()) load();
		else glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	/**
	 * Uploads a rectangle of the kept bitmap again, after it was drawn on.
	 */
	void update(int x, int y, int w, int h) {
		bind();
		glGraphics.getGL().glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, x, y, w, h, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, pixels(bitmap, x, y, w, h));
	}

	/**
	 * The pixels of a rectangle as RGBA bytes, premultiplied by alpha as the blending expects.
	 */
	private static ByteBuffer pixels(Bitmap image, int x, int y, int w, int h) {
		int[] argb = new int[w * h];
		image.getPixels(argb, 0, w, x, y, w, h);
		ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
		for (int c : argb) {
			int a = c >>> 24;
			buffer.put((byte) (((c >> 16) & 0xff) * a / 255));
			buffer.put((byte) (((c >> 8) & 0xff) * a / 255));
			buffer.put((byte) ((c & 0xff) * a / 255));
			buffer.put((byte) a);
		}
		buffer.position(0);
		return buffer;
	}
}
