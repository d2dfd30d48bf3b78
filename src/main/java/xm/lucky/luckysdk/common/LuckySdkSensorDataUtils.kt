/*
 * Sends analytics events through SensorsDataAPI. Each public method builds a JSONObject from key
 * names in LuckySdkSensorsPropertyId and passes it, with an event name from
 * LuckySdkSensorsEventId, to the one private track call. In the eleven numbered event methods, a
 * null activity is stored as an empty string, and a JSONException is caught and printed. Because
 * the track call sits inside that try, an event whose properties fail to build is never sent. In
 * trackClicked the track call sits outside the try, so it runs either way. No state is kept
 * between calls.
 */
package xm.lucky.luckysdk.common

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject

object LuckySdkSensorDataUtils {
	/**
	 * track发送
	 */
	private fun sensorTrack(eventName: String, properties: JSONObject) {
		// Every public method ends here, so this is the single point where events reach the
		// analytics SDK.
		SensorsDataAPI.sharedInstance().track(eventName, properties)
	}

	//进入游戏1
	fun sensorIntoGame(activity: String?) {
		try {
			val properties = JSONObject()
			// Writing an empty string instead of null keeps the app_activity key present. With
			// org.json, putting a null value removes the key instead of storing it.
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			sensorTrack(LuckySdkSensorsEventId.EVENT_INTO_GAME, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	//NewOne漏斗2
	fun sensorNewOneFunnel(activity: String?) {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			sensorTrack(LuckySdkSensorsEventId.EVENT_NEWONE_FUNNEL, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	//消息页3
	fun sensorMessagePage(activity: String?, bannerType: String?) {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			properties.put(
				LuckySdkSensorsPropertyId.BANNER_TYPE,
				bannerType ?: ""
			) // banner类型——message消息页banner，mission任务配置banner

			sensorTrack(LuckySdkSensorsEventId.EVENT_MESSAGE_PAGE, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	//城市群红点4
	fun sensorCityGroup(activity: String?, redDot: Boolean = false) {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			// Stored as a JSON boolean and false unless the caller passes true.
			properties.put(LuckySdkSensorsPropertyId.RED_DOT, redDot)

			sensorTrack(LuckySdkSensorsEventId.EVENT_CITY_GROUP, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	//任务群5
	fun sensorMissionGroup(activity: String?) {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			sensorTrack(LuckySdkSensorsEventId.EVENT_MISSION_GROUP, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	//系统消息6
	fun sensorSystemMessage(activity: String?, messageType: String = "") {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			properties.put(LuckySdkSensorsPropertyId.MESSAGE_TYPE, messageType)// 消息类型  提现消息、系统消息
			sensorTrack(LuckySdkSensorsEventId.EVENT_SYSTEM_MESSAGE, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	//提现7
	fun sensorWithdraw(activity: String?, enterType: String = "", cashAmount: Float = 0.0f) {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			properties.put(LuckySdkSensorsPropertyId.ENTER_TYPE, enterType)//入口——金币页，几时赚
			// The Float is boxed and passed to put as a Number. A NaN or infinite cashAmount makes
			// put throw JSONException, so the catch runs and no withdraw event is tracked.
			properties.put(LuckySdkSensorsPropertyId.CASH_AMOUNT, cashAmount)
			sensorTrack(LuckySdkSensorsEventId.EVENT_WITHDRAW, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	//激励视频8
	fun sensorIncentiveVideo(
		activity: String?, groupOfRedpacket: String,
		coinAmount: Int = 0
	) {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			// groupOfRedpacket is non-null, so unlike activity it needs no empty-string fallback.
			properties.put(
				LuckySdkSensorsPropertyId.GROUP_OF_REDPACKET,
				groupOfRedpacket
			)
			// 领取的金币奖励数量
			properties.put(
				LuckySdkSensorsPropertyId.COIN_AMOUNT,
				coinAmount
			)
			sensorTrack(
				LuckySdkSensorsEventId.EVENT_INCENTIVE_VIDEO,
				properties
			)
		} catch (e: JSONException) {
			e.printStackTrace()
		}

	}

	//红人页9
	fun sensorPopularityPage(activity: String?, enterType: String = "") {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			properties.put(
				LuckySdkSensorsPropertyId.ENTER_TYPE,
				enterType
			)//入口——message,mine
			sensorTrack(LuckySdkSensorsEventId.EVENT_POPULARITY_PAGE, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	//新手进度弹窗10
	fun sensorRookieProcess(activity: String?, activityNumber: Int) {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			// The comment's values 1 and 2 are not checked, so any Int is sent as given.
			properties.put(
				LuckySdkSensorsPropertyId.ACTIVITY_NUMBER,
				activityNumber
			)  //活动编号1，2
			sensorTrack(LuckySdkSensorsEventId.EVENT_ROOKIE_PROCESS, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	//金猪11
	fun sensorGoldenPig(activity: String?, activityNumber: Int) {
		try {
			val properties = JSONObject()
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_ACTIVITY, activity ?: "")
			properties.put(
				LuckySdkSensorsPropertyId.ACTIVITY_NUMBER,
				activityNumber
			)  //活动编号1，2
			sensorTrack(LuckySdkSensorsEventId.EVENT_GOLDEN_PIG, properties)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	// App相关事件埋点上报——点击事件（通用，使用者可根据具体情况进行二次封装）
	fun trackClicked(
		page_title: String?,
		ck_module: String?,
		contentid: String?
	) {
		// Created outside the try so that the track call after the catch can still see it.
		val properties = JSONObject()
		// These three values are not defaulted. With org.json, putting a null removes the key, so
		// a null page_title leaves app_page out of the event entirely.
		try {
			// 页面标题
			properties.put(LuckySdkSensorsPropertyId.PROPERTY_PAGE, page_title)
			// 点击模块
			properties.put(
				LuckySdkSensorsPropertyId.PROPERTY_CK_MODULE,
				ck_module
			)
			// 内容id
			properties.put(
				LuckySdkSensorsPropertyId.PROPERTY_CONTENT_ID,
				contentid
			)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		// Runs whether or not a put failed, sending whatever properties were added before any
		// exception.
		sensorTrack(LuckySdkSensorsEventId.EVENT_APP_CLICK, properties)
	}

	// 广告提示窗展示时上报
	fun trackShowAdTips() {
		// Sends the event with an empty property object, not even app_activity.
		sensorTrack(LuckySdkSensorsEventId.EVENT_AD_TIPS_SHOW, JSONObject())
	}
}
