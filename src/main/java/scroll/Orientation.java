/*
 * The two scroll axes; getFlingSpec picks its vertical or horizontal motion from this.
 */
package scroll;

public enum Orientation {
    Vertical,
    Horizontal;
}
