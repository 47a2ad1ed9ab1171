/*
 * Immutable pixel size with an area and a text form such as 640x480.
 */
package app.capture.core.page.geometry;

/** A width and height in pixels. */
public class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int area() {
        // This is an int multiply: 4000 x 3000 gives 12000000, but above 46340 x 46340 the product
        // overflows and wraps.
        return width * height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
