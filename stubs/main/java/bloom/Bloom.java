/*
 * Stand-in for the bloom library that RoseLWP draws through, which no registry serves: the frame
 * is drawn into an offscreen buffer, then to the screen with its bright parts blurred and added.
 */
package bloom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class Bloom {

	private static final String VERTEX = "attribute vec4 a_position;\nattribute vec2 a_texCoord0;\n"
			+ "uniform mat4 u_projTrans;\nvarying vec2 v_uv;\n"
			+ "void main() {\n\tv_uv = a_texCoord0;\n\tgl_Position = u_projTrans * a_position;\n}\n";
	// Adds the parts above the threshold, averaged over 7x7 taps 3 pixels apart, to the frame.
	private static final String FRAGMENT = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
			+ "uniform sampler2D u_texture;\nuniform vec2 u_step;\nvarying vec2 v_uv;\n"
			+ "void main() {\n\tvec3 glow = vec3(0.0);\n"
			+ "\tfor (int x = -3; x <= 3; x++)\n\t\tfor (int y = -3; y <= 3; y++)\n"
			+ "\t\t\tglow += max(texture2D(u_texture, v_uv + u_step * vec2(x, y)).rgb - 0.6, 0.0);\n"
			+ "\tgl_FragColor = vec4(texture2D(u_texture, v_uv).rgb + glow / 20.0, 1.0);\n}\n";

	private final ShaderProgram shader = new ShaderProgram(VERTEX, FRAGMENT);
	private final SpriteBatch batch = new SpriteBatch(1, shader);
	private FrameBuffer buffer;

	public Bloom() {
		batch.disableBlending();
		resume();
	}

	public void resume() {
		if (buffer != null) {
			buffer.dispose();
		}
		buffer = new FrameBuffer(Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	public void capture() {
		buffer.begin();
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}

	public void render() {
		buffer.end();
		int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
		batch.begin();
		shader.setUniformf("u_step", 3.0f / buffer.getWidth(), 3.0f / buffer.getHeight());
		// u and v run bottom-up, as the buffer's rows do.
		batch.draw(buffer.getColorBufferTexture(), 0, 0, width, height, 0, 0, 1, 1);
		batch.end();
	}

	public void dispose() {
		buffer.dispose();
		batch.dispose();
		shader.dispose();
	}
}
