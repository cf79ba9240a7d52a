package com.a.particle;

/**
 * Told by a GlowParticle once it has drawn its last frame.
 */
public interface FinishListener {
	public void onFinished();
}
