/*
 * Runs a live wallpaper: a 2D background sprite under a 3D rose model and falling particles, with
 * the launcher's horizontal offset turning the rose and orbiting the particles. create sets up the
 * batches, lights and cameras, builds the particles and queues the model and texture for
 * asynchronous loading. Each render polls the asset manager until assetsLoaded builds the rose,
 * then animates and draws everything between the bloom calls and throttles the frame. resize
 * rebuilds the cameras and refits the background, and no input callback consumes its event.
 */
package com.selvavel.rose;

import bloom.Bloom;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class RoseLWP implements ApplicationListener, InputProcessor, AndroidWallpaperListener {

	private SpriteBatch batch;
	private ModelBatch modelBatch;
	private Environment light;
	private int width, height;
	private OrthographicCamera batchCamera;
	private PerspectiveCamera camera;
	private final int MAX_PARTICLES = 100;
	private Particles particles;

	private final String TREE_MODEL = "data/rose.g3db";
	private final String BACK_SPRITE = "data/5.png";
	private final String LOG_FONT = "data/days14eng.fnt";

	/**
	 * When true, setCamera gives input to a CameraInputController instead of this class, and
	 * render updates that controller every frame.
	 */
	private boolean controlCamera = false;

	private float delta;

	private Background background;

	protected final boolean useLog = false;
	private Array<ModelInstance> instances = new Array<ModelInstance>();
	private BitmapFont logFont = null;
	private String log1 = "test", log2 = "test", log3 = "test";
	private Vector3 touchPos = new Vector3();

	private AssetManager assets;
	private boolean loading;
	private ModelInstance treeInstance = null;
	private ObjectMap<ModelInstance, AnimationController> animControllers = new ObjectMap<ModelInstance, AnimationController>();
	/**
	 * The last launcher x offset, read each frame by both the rose rotation and the particle
	 * orbit.
	 */
	private float lastDesktopOffset = 0.0f;
	/**
	 * start marks the end of the previous frame. A targetDelay of 50 ms caps drawing at about 20
	 * frames per second.
	 */
	private long start = System.currentTimeMillis(), diff, targetDelay = 50;
	private CameraInputController cameraInput;
	private Bloom bloom = null;

	public RoseLWP() {

	}

	@Override
	public void create() {
		batch = new SpriteBatch();

		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();

		// setCamera runs right after this and replaces this processor when controlCamera is set.
		Gdx.input.setInputProcessor(this);
		setCamera();

		light = new Environment();
		// A 0.7 grey ambient light plus a white directional light pointing along (1, 1, 0).
		light.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.7f, 0.7f, 0.7f, 1.0f));
		light.add(new DirectionalLight().set(1f, 1f, 1f, 1f, 1f, 0f));
		
		modelBatch = new ModelBatch(
				Gdx.files.classpath("com/selvavel/rose/vertex.glsl"),
				Gdx.files.classpath("com/selvavel/rose/fragment.glsl"));

		background = new Background(width, height);
		background.setBatch(batch);

		// loading stays true until assetsLoaded runs, and only while it is true does render call
		// assets.update.
		loading = true;
		assets = new AssetManager();
		assets.load(TREE_MODEL, Model.class);
		assets.load(BACK_SPRITE, Texture.class);

		bloom = new Bloom();
		
		// The particles are built at once, so they appear before the queued assets finish loading.
		particles = new Particles();
		particles.create();
	}

	private void setCamera() {
		/* 2d */
		batchCamera = new OrthographicCamera();
		batchCamera.setToOrtho(false, width, height);
		batchCamera.update();

		/* 3d */
		camera = new PerspectiveCamera(67f, width, height);
		// The direction (0, 0.3, 1) is scaled by 13, which puts the camera at (0, 3.9, 13) looking
		// at the origin.
		Vector3 campos = new Vector3(0.0f, 0.3f, 1.0f);
		campos.scl(13.0f);
		camera.position.set(campos);
		camera.lookAt(0, 0, 0);
		camera.near = 1f;
		camera.far = 100f;
		camera.update();

		if (controlCamera) {
			cameraInput = new CameraInputController(camera);
			Gdx.input.setInputProcessor(cameraInput);
		}
	}

	private int resizeCount = 0;

	@Override
	public void dispose() {
		if (bloom != null) {
			bloom.dispose();
		}

		if (logFont != null) {
			logFont.dispose();
		}
		background.dispose();
		batch.dispose();
		modelBatch.dispose();
		instances.clear();
		assets.dispose();
		particles.dispose();
		particles = null;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// This reads the pointer from Gdx.input instead of the parameters. Returning false leaves
		// the event unconsumed.
		touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0.0f);

		return false;
	}

	private void assetsLoaded() {
		// Both collections are cleared first, so a second call rebuilds them instead of adding
		// duplicates.
		instances.clear();
		animControllers.clear();

		background.setTexture(assets.get(BACK_SPRITE, Texture.class));

		Model treeModel = assets.get(TREE_MODEL, Model.class);
		treeInstance = new ModelInstance(treeModel);
		treeInstance.transform.setToTranslation(0.0f, -6.0f, 0.0f);
		Vector3 axis = new Vector3(1.0f, 0.0f, 0.0f);
		treeInstance.transform.rotate(axis, 90.0f);
		instances.add(treeInstance);
		if (treeInstance.animations.size > 0) {
			AnimationController anim = new AnimationController(treeInstance);
			// A loop count of -1 repeats the first animation forever at normal speed, with no
			// listener and no blend time.
			anim.animate(treeInstance.animations.get(0).id, -1, 1.0f, null,
					0.0f);
			animControllers.put(treeInstance, anim);
		}
		loading = false;
	}

	/** Limits the frame rate by sleeping until targetDelay ms have passed since the last frame. */
	public void sleep() {
		// diff is the time spent since the previous sleep ended. For example, a 30 ms frame sleeps
		// for 20 ms, and a 60 ms frame does not sleep at all. An interrupt only cuts the wait
		// short.
		diff = System.currentTimeMillis() - start;
		if (diff < targetDelay) {
			try {
				Thread.sleep(targetDelay - diff);
			} catch (InterruptedException e) {
			}
		}
		start = System.currentTimeMillis();
	}

	@Override
	public void render() {
		delta = Gdx.graphics.getDeltaTime();
		// Because of the short-circuit, assets.update is called only while loading.
		if (loading && assets.update()) {
			assetsLoaded();
		}

		if (treeInstance != null) {
			// The transform is rebuilt from scratch every frame, so the offset angle never
			// accumulates. The model drops 10 units, tips 90 degrees about x, then turns about its
			// own z by offset * 180; for example, an offset of 0.5 gives 90 degrees.
			treeInstance.transform.setToTranslation(0.0f, -10.0f, 0.0f);
			Vector3 axis = new Vector3(1.0f, 0.0f, 0.0f);
			treeInstance.transform.rotate(axis, 90.0f);
			float treeAngle = (360.0f * lastDesktopOffset) / 2.0f;
			axis.set(0.0f, 0.0f, 1.0f);
			treeInstance.transform.rotate(axis, treeAngle);
		}

		for (ObjectMap.Entry<ModelInstance, AnimationController> e : animControllers
				.entries()) {
			e.value.update(delta);
		}

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// The bloom capture and render calls enclose both the 2D and the 3D drawing.
		bloom.capture();

		/* 2d */
		batch.setProjectionMatrix(batchCamera.combined);
		// The background is drawn first, so the 3D models render over it.
		batch.begin();

		background.draw();

		batch.end();

		/* 3d */

		if (controlCamera) {
			cameraInput.update();
		}

		modelBatch.begin(camera);

		for (ModelInstance instance : instances) {
			modelBatch.render(instance, light);
		}
		// The particles share this model batch and the rose's offset, so both move together as the
		// home screen scrolls.
		particles.render(modelBatch, light, delta, lastDesktopOffset);
		modelBatch.end();

		bloom.render();

		// Sleeping comes last, so the wait covers all of the frame's work.
		sleep();
	}

	public boolean needsGL20() {
		return true;
	}

	public void setTreeAngle(float xOffset) {
		lastDesktopOffset = xOffset;
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		// Only the horizontal offset is used.
		setTreeAngle(xOffset);
	}

	@Override
	public void previewStateChange(boolean isPreview) {
	}

	@Override
	public void iconDropped(int x, int y) {
	}

	public void setLog(String newLog1, String newLog2, String newLog3) {
		log1 = newLog1;
		log2 = newLog2;
		log3 = newLog3;
	}

	@Override
	public void resize(int newWidth, int newHeight) {
		resizeCount++;

		// The size is read back from Gdx.graphics instead of the parameters.
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();

		// This rebuilds both cameras for the new size, and also a new controller when
		// controlCamera is set.
		setCamera();

		background.updateSize(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		if (bloom != null)
			bloom.resume();
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}
}
