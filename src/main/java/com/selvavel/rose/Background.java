/*
 * Draws one background sprite through a SpriteBatch supplied by the caller, scaled to fill the
 * screen height. setTexture builds the sprite, updateSize refits it when the screen changes, and
 * draw does nothing until both a texture and a batch are set.
 */
package com.selvavel.rose;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Background {

	private Sprite sprite = null;
	private Texture texture = null;
	private SpriteBatch batch = null;
	private float originSpriteWidth, originSpriteHeight;
	private float width, height;

	public Background(float scrW, float scrH) {
		width = scrW;
		height = scrH;
	}

	public void setBatch(SpriteBatch newBatch) {
		batch = newBatch;
	}

	public void setTexture(Texture newTexture) {
		texture = newTexture;
		sprite = new Sprite(texture);
		originSpriteWidth = sprite.getWidth();
		originSpriteHeight = sprite.getHeight();
		updateSprite();
	}

	/**
	 * The texture height is scaled to the screen height. For example, a 512x512 texture on a
	 * 720x1024 screen gets scale 2, a drawn width of 1024, and x = -(1024 - 720) / 2 = -152.
	 */
	private void updateSprite() {
		if (sprite != null) {
			// Centres the sprite horizontally using its scaled width.
			sprite.setX(-((originSpriteWidth * height / originSpriteHeight - width) / 2.0f));
			// A zero origin makes setScale grow the sprite from its bottom-left corner, so the x
			// offset above must use the scaled width and y can stay 0.
			sprite.setOrigin(0.0f, 0.0f);
			sprite.setY(0.0f);
			sprite.setScale(height / originSpriteHeight);
			sprite.setColor(1.0f, 1.0f, 1.0f, 0.75f);
		}
	}

	public void updateSize(float scrW, float scrH) {
		width = scrW;
		height = scrH;
		updateSprite();
	}

	public void draw() {
		if ((texture != null) && (batch != null)) {
			sprite.draw(batch);
		}
	}

	public void dispose() {
		if (texture != null) {
			texture.dispose();
		}
	}
}
