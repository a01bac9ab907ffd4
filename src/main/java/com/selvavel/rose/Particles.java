/*
 * Keeps 100 small light-grey capsules falling through a cube from -9 to 9 on each axis. When a
 * capsule drops below the bottom, it goes back to the top at a new random x and z. positions and
 * instances are paired by index, so render expects create to have filled both exactly once. All
 * capsules orbit the vertical axis together by an offset supplied by the caller.
 */
package com.selvavel.rose;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class Particles {

	private final int MAX_COUNT = 100;
	private final float SIZE = 0.05f;
	private final float SPEED = 1.0f;
	private Vector3[] positions;
	private Array<ModelInstance> instances;
	private final float RANGE_MIN = -9.0f;
	private final float RANGE_MAX = 9.0f;

	public Particles() {
		instances = new Array<ModelInstance>();
	}

	public void create() {
		ModelBuilder mb = new ModelBuilder();
		positions = new Vector3[MAX_COUNT];
		for (int i = 0; i < MAX_COUNT; i++) {
			positions[i] = new Vector3(MathUtils.random(RANGE_MIN, RANGE_MAX),
					MathUtils.random(RANGE_MIN, RANGE_MAX),
					MathUtils.random(RANGE_MIN, RANGE_MAX));
			// Each particle builds its own Model, so dispose must free 100 models.
			Model m = mb.createCapsule(SIZE, SIZE * 2.0f, 2,
					new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY)),
					Usage.Position | Usage.Normal);
			ModelInstance mi = new ModelInstance(m);
			// This placement only lasts until the first render, which rebuilds every transform
			// from positions.
			mi.transform.setToTranslation(positions[i]);
			instances.add(mi);
		}
	}

	public void render(ModelBatch modelBatch, Environment light, float delta,
			float offset) {
		for (int i = 0; i < instances.size; i++) {
			// delta is in seconds, so at speed 1 a particle crosses the 18-unit range in about 18
			// seconds.
			positions[i].y -= SPEED * delta;
			if (positions[i].y < RANGE_MIN) {
				positions[i].x = MathUtils.random(RANGE_MIN, RANGE_MAX);
				positions[i].z = MathUtils.random(RANGE_MIN, RANGE_MAX);
				positions[i].y = RANGE_MAX;
			}
			ModelInstance inst = instances.get(i);
			Vector3 axis = new Vector3(0.0f, 1.0f, 0.0f);
			// An offset of 1.0 gives -180 degrees.
			float orbitAngle = (-360.0f * offset) / 2.0f;
			// The rotation comes before the translation, so each position is rotated about the
			// world y axis. The whole cloud swings round the origin instead of each capsule
			// spinning in place.
			inst.transform.setToRotation(axis, orbitAngle);
			inst.transform.translate(positions[i]);
			modelBatch.render(inst, light);
		}
	}

	public void dispose() {
		for (ModelInstance mi : instances) {
			mi.model.dispose();
		}
		// Clearing drops the freed instances, so the list holds no disposed models afterwards.
		instances.clear();
	}

}
