/*
 * Holds the platform resolver, registers itself as banner listener when created and turns each
 * banner event into an analytics event through logEvent. ServicesTest searches the log for these
 * exact names, so renaming one breaks those checks.
 */
package com.talvenix.android.common;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * The game's entry point. Its screens and art are not part of this project: it shows one plain
 * colour in their place, shows the banner and reports the banner's events.
 */
public class GameCore extends ApplicationAdapter implements AdEventListener {
	private final ActionResolver actionResolver;

	public GameCore(ActionResolver actionResolver) {
		this.actionResolver = actionResolver;
	}

	@Override
	public void create() {
		actionResolver.attachAdListener(this);
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0.2f, 0.4f, 0.7f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/** Renders continuously only while the window has focus. */
	public void onFocusChanged(boolean hasFocus) {
		// Without continuous rendering libGDX draws only when asked, so an unfocused window stops
		// producing frames.
		Gdx.graphics.setContinuousRendering(hasFocus);
	}

	@Override
	public void onAdFailedToLoad() {
		actionResolver.logEvent("Banner: failure notified");
	}

	@Override
	public void onAdLeftApplication() {
		actionResolver.logEvent("Banner: left application");
	}

	@Override
	public void onAdLoaded() {
		actionResolver.logEvent("Banner: ad received");
	}
}
