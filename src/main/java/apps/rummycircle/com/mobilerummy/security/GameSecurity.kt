/*
 * Collects touch and device-sensor signals during a game and sends them as bot-tracking analytics
 * events. getInstance keeps one instance per game id. startSensorEvent registers light,
 * accelerometer and proximity listeners, whose latest readings are stored in fields, and
 * startTouchEvent arms onTouchEvent with the room, match number and dice areas. Each accepted
 * touch becomes a TouchData with coordinates scaled to the configured base resolution, sent
 * through sendTouchAnalytics; when the count of finished gestures equals the configured maximum,
 * touch and sensor monitoring both stop. onPause and onResume stop and re-arm monitoring, and
 * sendDeviceInfo reports one device-state event.
 */
package apps.rummycircle.com.mobilerummy.security

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.view.MotionEvent
import com.google.gson.Gson
import bralanor.pc.downloadAssets.checkAppIsInstalledOrNot
import bralanor.pc.downloadAssets.enums.GameTypeEnum
import bralanor.pc.downloadAssets.getScreenDimensions
import bralanor.utils.NativeUtil
import bralanor.utils.NewAnalytics
import bralanor.utils.UrlUtil
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.cocos2dx.javascript.AppSettings

class GameSecurity(val activity: Activity, val gameId: String) :
    GameSecurityContract, SensorEventListener {
    var sensorManager: SensorManager
    /**
     * Counts finished gestures (up, cancel or outside); compared with max_no_of_events after each
     * send and reset to zero when monitoring ends.
     */
    private var touchEventsCount = 0
    private val maxActionEventsCount: Int
    private var executors: ExecutorService
    var isDeviceMoving = false
    /**
     * Reset to 1 by startTouchEvent; every event inside a gesture reuses the current value, and
     * the event that ends a gesture uses it and then advances it.
     */
    private var touchEventsSequenceId = 1
    /**
     * Replaced by a fresh random UUID on each ACTION_DOWN, so all events of one gesture share the
     * same botEventsId.
     */
    var touchUniqueId = ""
    /**
     * Kept across onPause so that onResume knows whether to restart monitoring.
     */
    var isSensorEventsOn = false
    var isTouchMonitoringOn = false
    var startStream = false
    var proximity = 0f
    var light = 0f
    var roomId: Long = 0
    var matchNumber = 0
    var dicePointsModel: DicePointsModel? = null
    var diceIndex = 0
    /**
     * Looked up once in init by the game's lookup name; supplies the suspicious-app list, the
     * event cap and the base screen resolution used by the touch path.
     */
    private val botConfigData: BotConfigData?

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) {
            return
        }
        val sensorType = event.sensor.type
        if (event.sensor.type == Sensor.TYPE_LIGHT) {
            light = event.values[0]
        }
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            val curTime = event.timestamp
            // Squared acceleration magnitude relative to squared earth gravity
            val accel = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH)
            // A ratio of 1 or more marks the device as moving, e.g. readings (3, 4, 9) give (9 +
            // 16 + 81) / 96.17 ≈ 1.10.
            if (accel >= 1f) {
                // A high reading closer than 500 timestamp units to the last accepted one is
                // dropped and leaves isDeviceMoving unchanged.
                if (curTime - lastUpdate < 500) {
                    return
                }
                lastUpdate = curTime
                isDeviceMoving = true
            } else {
                isDeviceMoving = false
            }
        }
        if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
            proximity = event.values[0]
        }
    }

    /**
     * Does nothing until startTouchEvent sets isTouchMonitoringOn, then reports down, up, cancel,
     * outside, move and pointer actions, one analytics event each.
     */
    override fun onTouchEvent(event: MotionEvent) {
        if (!isTouchMonitoringOn) {
            return
        }
        var isActionParsed = false
        if (event.action == MotionEvent.ACTION_DOWN) {
            startStream = true
            touchUniqueId = UUID.randomUUID().toString()
            isActionParsed = true
        } else if (event.action == MotionEvent.ACTION_UP
            || event.action == MotionEvent.ACTION_CANCEL
            || event.action == MotionEvent.ACTION_OUTSIDE
        ) {
            startStream = false
            touchEventsCount++
            isActionParsed = true
        } else if (event.action == MotionEvent.ACTION_MOVE
            || event.action == MotionEvent.ACTION_POINTER_DOWN
            || event.action == MotionEvent.ACTION_POINTER_UP
        ) {
            isActionParsed = true
        }
        // Any other action value is ignored and sends nothing.
        if (!isActionParsed) {
            return
        }
        // Named arguments are evaluated in the order written, so the dice-area check sets
        // diceIndex before diceIndex is read below, and the sent index belongs to this touch.
        val TouchDataObj = TouchData(
            action = event.action,
            actionButton = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) event.actionButton else 0,
            id = event.getPointerId(0),
            x = getBaseSizePointX(event.x),
            y = getBaseSizePointY(event.y),
            toolType = event.getToolType(0),
            buttonState = event.buttonState,
            classification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) event.classification else 0,
            metaState = event.metaState,
            flags = event.flags,
            edgeFlags = event.edgeFlags,
            pointerCount = event.pointerCount,
            historySize = event.historySize,
            eventTime = event.eventTime,
            downTime = event.downTime,
            deviceId = event.deviceId,
            source = event.source,
            pressure = event.pressure,
            precisionX = event.xPrecision,
            precisionY = event.yPrecision,
            isDeviceMoving = isDeviceMoving,
            batteryStatus = SecurityUtilities.chkBatteryPercentage(activity),
            proximity = proximity,
            Illuminance = light,
            roomId = roomId,
            matchNumber = matchNumber,
            touchObjectSize = event.size,
            appVersion = "8.33",
            sequenceId = if (startStream) touchEventsSequenceId else touchEventsSequenceId++,
            botEventsId = touchUniqueId,
            anySuspiciousApps = activity.packageManager.checkAppIsInstalledOrNot(
                botConfigData?.listOfApps!!
            ),
            isDiceAreaTouched = deteremineDiceTouchAreaOrNot(dicePointsModel!!, event.x, event.y),
            diceIndex = diceIndex
        )
        sendTouchAnalytics(TouchDataObj)
        // Checked after the send, so the gesture end that reaches the cap is still reported before
        // both kinds of monitoring stop.
        if (touchEventsCount == botConfigData?.max_no_of_events) {
            stopTouchEvent()
            stopSensorEvent()
            touchEventsCount = 0
        }
    }

    /**
     * Maps a screen y to the base resolution, e.g. base height 1920 on a 3840-pixel screen turns y
     * 1000 into 500.
     */
    private fun getBaseSizePointY(pointY: Float): Float {
        val resizeXPointY = pointY * botConfigData?.basicScreenResolutionY!!
        return resizeXPointY / activity.windowManager.getScreenDimensions().y
    }

    /**
     * Same scaling for x, e.g. base width 1080 on a 2160-pixel screen turns x 1000 into 500.
     */
    private fun getBaseSizePointX(pointX: Float): Float {
        val resizeXPointX = pointX * botConfigData?.basicScreenResolutionX!!
        return resizeXPointX / activity.windowManager.getScreenDimensions().x
    }

    /*
     Eta1X, Eta3X -> x bounds, Eta1Y, Eta3Y -> y bounds of the dice area
     pointX, pointY -> current touch event points
     */
    private fun checkLiesBetweenXandY(
        Eta1X: Float,
        Eta3X: Float,
        Eta1Y: Float,
        Eta3Y: Float,
        pointX: Float,
        pointY: Float,
    ): Boolean {
        // All four bounds are inclusive, so a touch exactly on an edge counts as inside.
        return Eta1X <= pointX
                && pointX <= Eta3X
                && Eta1Y <= pointY
                && pointY <= Eta3Y
    }

    /* 0: Left-Top
     1:  Left-Bottom
     2:  Right-Bottom
     3:  Right-Top
    */
    private fun deteremineDiceTouchAreaOrNot(
        dicePointsModel: DicePointsModel,
        x: Float, y: Float,
    ): Boolean {
        // Stays -1 when no dice area contains the touch. The test uses raw screen coordinates, not
        // the scaled ones sent in TouchData.
        diceIndex = -1
        for (element in dicePointsModel) {
            // X runs from the left-top to the right-bottom corner, and y from the left-bottom to
            // the left-top corner, so a match needs the top corner's y to be at least the bottom
            // corner's y.
            if (checkLiesBetweenXandY(
                    element.diceCoordinates[0].x,
                    element.diceCoordinates[2].x,
                    element.diceCoordinates[1].y,
                    element.diceCoordinates[0].y, x, y
                )
            ) {
                // The first matching area in iteration order wins.
                diceIndex = element.diceIndex
                return true
            }
        }
        return false
    }

    companion object {
        private val instanceMap = HashMap<String, GameSecurity>()
        /**
         * The first call for a game id creates and caches an instance; later calls return the
         * cached one and ignore the activity passed in.
         */
        fun getInstance(gameId: String, activity: Activity): GameSecurity {
            return if (instanceMap.containsKey(gameId)) {
                instanceMap.get(gameId)!!
            } else {
                instanceMap.put(gameId, GameSecurity(activity, gameId))
                instanceMap.get(gameId)!!
            }
        }
    }

    /**
     * Sends a "motion_event" to the /trackbot path with the TouchData's toString text as payload
     * and the current time in milliseconds.
     */
    private fun sendTouchAnalytics(TouchDataObj: TouchData) {
        val timeInMillis = System.currentTimeMillis()
        val eventJson =
            NewAnalytics.getInstance(AppSettings.getApplication().getApplicationContext())
                .getStringifyJsonForBotEvents(
                    "motion_event",
                    null,
                    null,
                    null,
                    null,
                    "/trackbot",
                    TouchDataObj.toString(),
                    null,
                    timeInMillis.toString(),
                    UrlUtil.botAnalyticsUrl
                )
        NewAnalytics.getInstance(AppSettings.getApplication().getApplicationContext())
            .sendNewAnalyticsWithCustomFlavor(eventJson, "bot_events")
    }


    override fun stopTouchEvent() {
        isTouchMonitoringOn = false
    }

    /**
     * Resets the sequence id but not touchEventsCount, and registers no sensors; startSensorEvent
     * is a separate call.
     */
    override fun startTouchEvent(roomId: Long, matchNumber: Int, d: DicePointsModel) {
        isTouchMonitoringOn = true
        touchEventsSequenceId = 1
        this.roomId = roomId
        this.matchNumber = matchNumber
        this.dicePointsModel = d
    }

    override fun stopSensorEvent() {
        isSensorEventsOn = false
        // One unregister call removes this listener from all three sensors.
        sensorManager.unregisterListener(this)
    }


    override fun startSensorEvent() {
        isSensorEventsOn = true
        chkLight()
        chkAcceleration()
        chkProximity()
    }


    override fun onPause() {
        // stopSensorEvent clears isSensorEventsOn, so the flag is saved and restored for onResume.
        val resumeSensors = isSensorEventsOn
        stopSensorEvent()
        stopTouchEvent()
        isSensorEventsOn = resumeSensors
    }

    override fun onResume() {
        // Touch monitoring is re-armed only when sensors were on, reusing the stored room, match
        // and dice data.
        if (isSensorEventsOn) {
            startSensorEvent()
            startTouchEvent(
                roomId,
                matchNumber,
                dicePointsModel!!
            )
        }
    }

    override fun sendDeviceInfo(isCashGame: Boolean) {
        // The pair's first value gates the flags, and its second names the failing condition; a
        // null result sends nothing.
        var map: Pair<Boolean, String>? = if (isCashGame)
            SecurityUtilities.computeDataBasedOnConfig(GameTypeEnum.getGameLookupNameBasedOnGameId(gameId.toInt()))
        else
            SecurityUtilities.computeDataBasedOnConfigPracticeGame(
                GameTypeEnum.getGameLookupNameBasedOnGameId(gameId.toInt())
            )
        if (map == null) {
            return
        }
        val securityModel = SecurityEventsModel()
        var isRooted = false
        var isDeveloperOptionsEnabled = false
        var isAccessibilityServiceEnabled = false

        // Compared against enum constant names, e.g. (false, "ROOT_ENABLED") sets only rooted; a
        // true first value leaves all three flags false.
        if (!map.first) {
            when (map.second) {
                GameSecurityPriorityEnum.ROOT_ENABLED.name -> isRooted = true
                GameSecurityPriorityEnum.OPEN_DEVELOPER_OPTIONS_SETTINGS.name -> isDeveloperOptionsEnabled =
                    true
                GameSecurityPriorityEnum.OPEN_ACCESSIBILITY_SETTINGS.name -> isAccessibilityServiceEnabled =
                    true
            }
        }
        securityModel.rooted = isRooted
        securityModel.developerOptionsEnabled = isDeveloperOptionsEnabled
        securityModel.accessibilityServiceEnabled = isAccessibilityServiceEnabled
        val timeInMillis = System.currentTimeMillis()
        val deviceStateEvent =
            NewAnalytics.getInstance(AppSettings.getApplication().getApplicationContext())
                .getStringifyJsonForBotEvents(
                    "device_state",
                    null,
                    null,
                    null,
                    null,
                    "/trackbot",
                    Gson().toJson(securityModel, SecurityEventsModel::class.java),
                    null,
                    timeInMillis.toString(),
                    UrlUtil.botAnalyticsUrl
                )
        NewAnalytics.getInstance(AppSettings.getApplication().getApplicationContext())
            .sendNewAnalyticsWithCustomFlavor(deviceStateEvent, "bot_events")
    }

    /**
     * The SecurityUtilities checks run once at construction, and their results are not stored
     * here.
     */
    init {
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        maxActionEventsCount = 3
        executors = Executors.newCachedThreadPool()
        botConfigData = NativeUtil.botConfigDataHashMap
            .get(GameTypeEnum.getGameLookupNameBasedOnGameId(gameId.toInt()))
        SecurityUtilities.chkBatteryPercentage(activity)
        SecurityUtilities.isdevOptionsEnabled(activity)
        SecurityUtilities.isRooted(activity)
        SecurityUtilities.isAccessibilitySettingsOn(activity)
    }

    private fun chkLight() {
        val mySensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
        // All three registrations use SENSOR_DELAY_GAME with this object as the listener.
        sensorManager.registerListener(
            this,
            mySensor,
            SensorManager.SENSOR_DELAY_GAME
        )
    }

    /**
     * Starts at construction time and is then set to the timestamp of each accepted
     * high-acceleration reading.
     */
    var lastUpdate: Long = System.currentTimeMillis()

    private fun chkAcceleration() {
        val mySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorManager.registerListener(
            this,
            mySensor,
            SensorManager.SENSOR_DELAY_GAME
        )
    }

    private fun chkProximity() {
        val mySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        sensorManager.registerListener(
            this,
            mySensor,
            SensorManager.SENSOR_DELAY_GAME
        )
    }
}
