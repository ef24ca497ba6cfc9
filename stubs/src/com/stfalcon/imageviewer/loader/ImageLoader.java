/*
 * Stand-in for the Stfalcon image viewer library, which Maven Central does not serve: only what
 * the app calls. Loads one image into the viewer's view.
 */
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
