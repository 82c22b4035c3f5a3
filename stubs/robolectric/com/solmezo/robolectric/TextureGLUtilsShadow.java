/* Stand-in for the device's texture memory under Robolectric: see the class comment. */
package com.solmezo.robolectric;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's texture memory: GLUtils.texImage2D keeps a copy of the image uploaded
 * to the bound texture, as the GPU would, so that what a texture holds can be read back.
 * Registered in robolectric.properties beside DrivenGLSurfaceViewShadow.
 */
@Implements(GLUtils.class)
public class TextureGLUtilsShadow {
    /** The image of the latest upload. */
    public static Bitmap lastImage;

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        // Ignores target and level, which GLUtils uploads to.
        lastImage = bitmap.copy(bitmap.getConfig(), false);
    }
}
