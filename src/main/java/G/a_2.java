package G;

import android.opengl.EGLSurface;

final class a_2 extends u_2.a_2 {
    private final EGLSurface eglSurface;

    private final int height;

    private final int width;

    /**
     * eglSurface must not be null; width and height are kept without checks.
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

    EGLSurface a() {
        return this.eglSurface;
    }

    int b() {
        return this.height;
    }

    int c() {
        return this.width;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares against any u_2.a_2, so an instance of another subclass with equal fields
        // counts as equal.
        if (!(obj instanceof u_2.a_2)) {
            return false;
        }
        u_2.a_2 outputSurface = (u_2.a_2) obj;
        if (this.eglSurface.equals(outputSurface.a()) && this.width == outputSurface.c() && this.height == outputSurface.b()) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Each field is XOR-mixed and multiplied by 1000003 in turn, matching equals on
        // eglSurface, width and height.
        return (((((this.eglSurface.hashCode() ^ 1000003) * 1000003) ^ this.width) * 1000003) ^ this.height);
    }

    public String toString() {
        return "OutputSurface{eglSurface=" + this.eglSurface + ", width=" + this.width + ", height=" + this.height + "}";
    }
}
