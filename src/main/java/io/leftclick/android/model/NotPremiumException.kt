/*
 * Exception wrapping a Retrofit HttpException under the NotPremiumException message.
 */
package io.leftclick.android.model

import retrofit2.HttpException

class NotPremiumException(cause: HttpException) : Exception("NotPremiumException", cause)
