// Stand-in for the GPU under Robolectric, which has no EGL: libGDX's check for OpenGL ES 2.0 passes,
// and destroy() does not wait for a frame that is never drawn.
package com.badlogic.gdx.backends.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	protected void destroy() {
	}
}
