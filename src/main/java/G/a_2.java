/*
 * Wraps an EGL surface with its width and height as an OutputSurface value in final fields, with
 * value-based equality, hashing and a readable string form.
 */
package G;

import android.opengl.EGLSurface;

import androidx.camera.core.processing.util.OutputSurface;

final class a_2 extends OutputSurface {
    private final EGLSurface eglSurface;

    private final int height;

    private final int width;

    /**
     * Rejects a null surface with NullPointerException before any field is set; width and height
     * are stored unchecked, so zero or negative sizes are accepted.
     */
    a_2(EGLSurface eglSurface, int width, int height) {
        if (eglSurface != null) {
            this.eglSurface = eglSurface;
            this.width = width;
            this.height = height;
            return;
        }
        throw new NullPointerException("Null eglSurface");
    }

    @Override
    public EGLSurface getEglSurface() {
        return this.eglSurface;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares against any OutputSurface, so an instance of another subclass with equal fields
        // counts as equal.
        if (!(obj instanceof OutputSurface)) {
            return false;
        }
        OutputSurface outputSurface = (OutputSurface) obj;
        if (this.eglSurface.equals(outputSurface.getEglSurface()) && this.width == outputSurface.getWidth() && this.height == outputSurface.getHeight()) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Folds the three fields in turn by XOR with the multiplier 1000003, so two instances that
        // are equal under equals produce the same hash.
        return (((((this.eglSurface.hashCode() ^ 1000003) * 1000003) ^ this.width) * 1000003) ^ this.height);
    }

    public String toString() {
        return "OutputSurface{eglSurface=" + this.eglSurface + ", width=" + this.width + ", height=" + this.height + "}";
    }
}
