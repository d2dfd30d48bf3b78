/*
 * Holds two ad-position id strings and a signing header value as compile-time constants.
 */
package xm.lucky.luckysdk.common

object LuckySdkGlobalConsts {
	const val AD_POSITION_LUCKY_MONEY_DEFAULT_CHAT = "2134"

	const val AD_POSITION_LUCKY_MONEY_LOCAL_CHAT = "2133"

	const val SIGN_HEAD = "YOUR_SIGN_HEAD"
}
