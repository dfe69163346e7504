package io.leftclick.android.model;

public final class ReviewAlways implements ShowReview {
    /**
     * Single shared instance of the always-show review policy.
     */
    public static final ReviewAlways INSTANCE = new ReviewAlways();
}
