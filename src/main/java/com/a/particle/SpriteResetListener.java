/*
 * Ends a glow by freeing its sprite's pressed id in the manager and hiding the sprite.
 */
package com.a.particle;

class SpriteResetListener implements FinishListener {
	final GlowSprite sprite;

	SpriteResetListener(GlowSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void onFinished() {
		sprite.manager.release(sprite.getSpriteId());
		sprite.setVisible(false);
		sprite.active = false;
		sprite.glow = null;
	}

}
