package gl;

import com.obvora.framework.impl.GLGraphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * The screen as 800 units high and as wide as the aspect gives, with the origin at the centre
 * and y growing downward: y -400 is the top edge.
 */
public class GuiCamera {
	private static final float HEIGHT = 800f;
	private final GLGraphics glGraphics;

	public GuiCamera(GLGraphics glGraphics) {
		this.glGraphics = glGraphics;
	}

	/**
	 * Sets the viewport and the projection to the view's size, and the model view to identity.
	 */
	public void setViewportAndMatrices() {
		setViewport();
		GL10 gl = glGraphics.getGL();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Sets the viewport to the view's current size and the projection to match its aspect.
	 */
	public void setViewport() {
		GL10 gl = glGraphics.getGL();
		int width = glGraphics.getWidth();
		int height = glGraphics.getHeight();
		float halfWidth = HEIGHT / 2 * width / height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-halfWidth, halfWidth, HEIGHT / 2, -HEIGHT / 2, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
}
