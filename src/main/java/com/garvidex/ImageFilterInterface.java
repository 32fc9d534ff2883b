/*
 * Declares a single parameterless method that implementations use to produce an ImageData result.
 */
package com.garvidex;

public interface ImageFilterInterface {

    public ImageData imageProcess();

}
