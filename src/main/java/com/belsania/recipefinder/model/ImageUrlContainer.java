/*
 * Supplies the image URL that ImageLoadTask downloads and caches.
 */
package com.belsania.recipefinder.model;

public interface ImageUrlContainer {

    String getImageUrl();
}
