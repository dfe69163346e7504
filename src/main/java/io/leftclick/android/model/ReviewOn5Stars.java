package io.leftclick.android.model;

public final class ReviewOn5Stars implements ShowReview {
    /**
     * Single shared instance of the five-star review policy.
     */
    public static final ReviewOn5Stars INSTANCE = new ReviewOn5Stars();
}
