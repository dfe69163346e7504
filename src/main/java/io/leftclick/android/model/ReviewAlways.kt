/*
 * A ShowReview singleton with no fields, told apart by its type.
 */
package io.leftclick.android.model

object ReviewAlways : ShowReview
