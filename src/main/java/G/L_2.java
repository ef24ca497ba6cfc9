package G;

import androidx.camera.core.SurfaceProcessor;

/**
 * Adds a no-argument release() to the SurfaceProcessor contract.
 */
public interface L_2 extends SurfaceProcessor {
    void release();
}
