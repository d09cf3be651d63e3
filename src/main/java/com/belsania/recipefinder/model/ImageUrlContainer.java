package com.belsania.recipefinder.model;

/**
 * Anything whose image ImageLoadTask can fetch and cache, keyed by this URL.
 */
public abstract interface ImageUrlContainer {

    String getImageUrl();
}
