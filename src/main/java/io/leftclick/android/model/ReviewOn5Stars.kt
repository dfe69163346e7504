/*
 * Another field-free ShowReview singleton, told apart from ReviewAlways by its type.
 */
package io.leftclick.android.model

object ReviewOn5Stars : ShowReview
