/*
 * Holds boxed width, height and density, so each value may be null; the constructor takes them in
 * the order width, height, density.
 */
package com.ogury.display.internal;

public final class Dimensions {
    public final Integer height;
    public final Float density;
    public final Integer width;

    public Dimensions(Integer width, Integer height, Float density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }
}
