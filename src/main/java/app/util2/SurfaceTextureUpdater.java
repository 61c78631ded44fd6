/*
 * Moves new frames into a texture on a handler's thread. onFrameAvailable only posts this
 * runnable, and run later updates whatever texture the texture field holds at that moment.
 */
package app.util2;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

public final class SurfaceTextureUpdater implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    public static final int[] EMPTY_IDS = new int[0];
    public final Handler handler;
    public final int[] textureIds;

    public EGLContext context;
    public EGLSurface surface;
    public SurfaceTexture texture;
    public EGLDisplay display;

    public SurfaceTextureUpdater(Handler handler) {
        super();
        this.handler = handler;
        this.textureIds = new int[1];
    }

    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.handler.post(this);
    }

    public void run() {
        SurfaceTexture texture = this.texture;
        if (texture != null) {
            try {
                // Runs on the handler's thread because updateTexImage needs the owning GL context
                // to be current on the calling thread. A null texture skips the update, and a
                // RuntimeException from the call is swallowed.
                texture.updateTexImage();
            } catch (RuntimeException ignored) {
            }
        }

    }
}
