/* Stand-in for the device's GL surface under Robolectric: see the class comment. */
package com.solmezo.robolectric;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the device's GL surface: Robolectric never creates one, so this shadow of
 * GLSurfaceView drives the Renderer on the main looper instead of a GL thread. Once the view is laid
 * out: onSurfaceCreated, then onSurfaceChanged(w, h); a frame every 16 ms of looper time while the
 * render mode is continuous; queueEvent posts the runnable; onPause
 * stops frames; onResume after a pause gives a new surface (created and changed again), as a real
 * GLSurfaceView does after losing its context. GL10 calls do nothing.
 * Registered in robolectric.properties: shadows=com.solmezo.robolectric.DrivenGLSurfaceViewShadow
 */
@Implements(GLSurfaceView.class)
public class DrivenGLSurfaceViewShadow extends ShadowGLSurfaceView {
    public static final long FRAME_MS = 16;
    /** A GL10 that ignores every call and returns 0/false/null. */
    public static final GL10 NO_OP_GL = (GL10) Proxy.newProxyInstance(
            DrivenGLSurfaceViewShadow.class.getClassLoader(),
            new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                Class<?> r = method.getReturnType();
                if (method.getName().equals("toString")) return "NoOpGL";
                if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                if (method.getName().equals("equals")) return proxy == args[0];
                if (r == boolean.class) return false;
                if (r == int.class) return 0;
                if (r == long.class) return 0L;
                if (r == float.class) return 0f;
                if (r == double.class) return 0d;
                if (r == short.class) return (short) 0;
                if (r == byte.class) return (byte) 0;
                if (r == char.class) return (char) 0;
                return null;
            });

    @RealObject private GLSurfaceView realView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean paused;
    private boolean framePending;

    private final Runnable frame = new Runnable() {
        @Override public void run() {
            framePending = false;
            if (renderer == null || paused || !surfaceCreated) return;
            renderer.onDrawFrame(NO_OP_GL);
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) scheduleFrame(FRAME_MS);
        }
    };

    private void scheduleFrame(long delayMs) {
        if (framePending) return;
        framePending = true;
        handler.postDelayed(frame, delayMs);
    }

    private boolean surfaceCreated;
    private int surfaceW, surfaceH;

    /** Like a real Surface: created + changed once the view has a size; changed again on resize. */
    private void maybeSurface() {
        int w = realView.getWidth(), h = realView.getHeight();
        if (renderer == null || w <= 0 || h <= 0) return;
        // The renderer is given a null EGLConfig; a real GLSurfaceView passes the config it chose.
        if (!surfaceCreated) { surfaceCreated = true; renderer.onSurfaceCreated(NO_OP_GL, null); }
        if (w != surfaceW || h != surfaceH) {
            surfaceW = w; surfaceH = h;
            renderer.onSurfaceChanged(NO_OP_GL, w, h);
            scheduleFrame(0);
        }
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer r) {
        if (renderer != null) throw new IllegalStateException("setRenderer has already been called for this instance.");
        renderer = r;
        realView.addOnLayoutChangeListener((v, l, t, rt, b, ol, ot, or, ob) -> handler.post(this::maybeSurface));
        handler.post(this::maybeSurface);
    }

    @Implementation protected void setRenderMode(int mode) {
        renderMode = mode;
        if (mode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) scheduleFrame(FRAME_MS);
    }
    /**
     * The runnable runs on the main looper, not on a GL thread as in a real GLSurfaceView.
     */
    @Implementation protected void queueEvent(Runnable r) { handler.post(r); }
    @Implementation @Override protected void onPause() { paused = true; }
    @Implementation @Override protected void onResume() {
        boolean lost = paused && surfaceCreated;
        paused = false;
        if (lost) {
            surfaceCreated = false;
            surfaceW = surfaceH = 0;
            handler.post(this::maybeSurface);
        } else if (renderer != null && renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) scheduleFrame(FRAME_MS);
    }
}
