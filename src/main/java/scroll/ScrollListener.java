/*
 * Callback receiving each scrolled amount as a float number of pixels.
 */
package scroll;

public interface ScrollListener {
    void onScrolled(float pixels);
}
