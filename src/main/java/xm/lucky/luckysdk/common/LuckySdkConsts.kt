/*
 * Declares the string keys and integer codes that the rest of the SDK reads through the
 * LuckySdkConsts object; nothing here uses them. Each key is a compile-time constant, so callers
 * get the literal value inlined, and the literal value is what has to match wherever the same key
 * is written and read. Most values are camelCase copies of the constant's name. A few differ from
 * the name, so look them up by value rather than by name.
 */
package xm.lucky.luckysdk.common

object LuckySdkConsts {
	const val KEY_OAID = "oaid"
	const val KEY_IMEI = "imei"
	const val KEY_AVATAR_URL = "avatarUrl"
	const val KEY_NICKNAME = "nickname"
	const val KEY_TOKEN = "access_token"
	const val KEY_COIN = "coin"
	const val KEY_EXIT_GAME = "exitGame"
	const val KEY_UPDATE_COIN = "updateCoin"
	const val KEY_UPDATE_TIME = "updateTime"
	const val KEY_DEBUG_MODE = "debugMode"
	const val KEY_SYS_MESSAGE_LAST_ID = "sysMessageLastId"
	const val KEY_CHAT_LAST_ID = "chatLastId"
	const val KEY_IS_FIRST_INTO = "isFirstInto"
	const val KEY_IS_FIRST_SEND_MESSAGE = "isFirstSendMessage"
	const val KEY_IS_FIRST_OPEN_LUCKY_MONEY = "isFirstOpenLuckyMoney"
	/**
	 * The stored string is isMuciOpen, not a spelling of the constant's name, so any lookup by
	 * literal must use this exact value.
	 */
	const val KEY_IS_MUSIC_OPEN = "isMuciOpen"
	const val KEY_START_FROM_NOTIFY = "startFromNotify"
	const val KEY_JUST_SHOW_START = "justShowStart"

	const val KEY_JUST_ACTIVITY_TYPE = "justActivityType"

	const val KEY_IS_WITHDRAW_SUCCESS = "isWithdrawSuccess"

	const val KEY_LAST_NOTIFICATION_TYPE = "lastNotificationType"

	const val KEY_LAST_NOTIFICATION_SHOW_TIME = "lastNotificationShowTime"

	const val KEY_NOTIFY_CONFIG = "notifyConfig"

	/**
	 * Unlike its neighbours, the value here is upper snake case, EVENT_HAS_SPLASH_AD.
	 */
	const val KEY_HAS_SPLASH_AD = "EVENT_HAS_SPLASH_AD"
	const val KEY_IS_AGREE_PRIVACY_AGREEMENT = "isAgreePrivacyAgreement"
	const val KEY_LAST_SEND_MSG_TIME = "lastSendMsgTime"
	const val KEY_NOTIFICATION_TYPE = "notificationType"
	const val KEY_VIDEO_AD_TIMES = "videoAdTimes"
	const val KEY_LAST_SHOW_PIGGY_BANK_DIALOG_SHOWN_TIME = "lastShowPiggyBankDialogShownTime"
	const val KEY_CITY = "city"
	const val KEY_PHONE_ID = "phoneId"
	/**
	 * The three withdraw status codes are distinct integers, 1, 2 and 3, so a status can be
	 * compared against them with a simple when or equality check.
	 */
	const val WITHDRAW_TYPE_AUDITING = 1
	const val WITHDRAW_TYPE_NO_PASS = 2
	const val WITHDRAW_TYPE_PASS = 3

	const val KEY_SHOW_CHAT_NEWBIE_GUIDE = "showChatNewbieGuide"
	const val KEY_IS_STORE_CHECK_HIDE = "isStoreCheckHide"
	const val KEY_IS_NEW_VERSION_DOWNLOAD = "isNewVersionDownload"
	/**
	 * The value is isTestMode even though the constant's name says release mode, so code using the
	 * string directly sees the same entry.
	 */
	const val KEY_IS_RELEASE_MODE = "isTestMode"
	const val TAG_PIGGY_BANK_COVER = "LuckySdkPiggyBankCover"

	const val KEY_SHOW_PIGGY_BANK_COVER_NEWBIE_GUIDE = "showPiggyBankCoverNewbieGuide"

	// 红包页面的相关新手引导控制项
	const val KEY_SHOW_LUCKY_MONEY_NEWBIE_GUIDE = "showLuckyMoneyNewbieGuide"
	const val KEY_SHOW_WITHDRAW_NEWBIE_GUIDE = "showWithdrawNewbieGuide"

	// 聊天页面的相关新手引导控制项
	const val KEY_SHOW_LOCAL_CHAT_DETAIL_NEWBIE_GUIDE = "showLocalChatDetailNewbieGuide"

	// 红包详情页面的相关新手引导控制项
	const val KEY_SHOW_LUCKY_MONEY_DETAIL_BACK_NEWBIE_GUIDE =
		"showLuckyMoneyDetailBackNewbieGuide"
	const val KEY_SHOW_LUCKY_MONEY_DETAIL_WITHDRAW_NEWBIE_GUIDE =
		"showLuckyMoneyDetailWithdrawNewbieGuide"

	const val KEY_SHOW_WITHDRAW_NOW_NEWBIE_GUIDE = "showWithdrawNowNewbieGuide"

	/**
	 * An integer request code, kept apart from the string keys above.
	 */
	const val REQ_CODE_SHARE_LOCAL_FILE = 1001
	const val APP_START_TIME = "app_start_time"
	const val APP_FIRST_START_TIME = "app_first_start_time"
}
