/*
 * Builds a Robolectric activity, wraps its application in a RecordingReactContext, and creates
 * every package's native modules against it, keyed by module name. call finds a @ReactMethod by
 * reflection, invokes it and drains the main looper. callForPromise appends a RecordingPromise and
 * polls until it settles. Emitted events and promise outcomes are kept for tests to read.
 */
package com.selrirel.host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.dravivia.DraviViaPackage
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.fenvarel.FenvaRelPackage
import com.lorronia.LorroNiaPackage
import com.selrirel.SelriRelPackage
import com.talnora.TalnoRaPackage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The React Native host's part, for tests and the example: what the app's Application, RN's
 * ReactInstanceManager and JavaScript would do around the bridge packages.
 */
class RecordingReactContext(base: Context) : ReactApplicationContext(base) {
  /**
   * The emitter appends to this list under its own lock, and eventNames copies it under the same
   * lock. Direct iteration takes no lock.
   */
  val events = mutableListOf<Pair<String, Any?>>()

  private val emitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
    override fun emit(eventName: String, data: Any?) {
      synchronized(events) { events += eventName to data }
    }
  }

  /**
   * Any JS module interface gets this one emitter, so only callers asking for
   * RCTDeviceEventEmitter can use the result.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T = emitter as T

  fun eventNames(): List<String> = synchronized(events) { events.map { it.first } }
}

class RecordingPromise : Promise {
  /**
   * Volatile so a test thread polling these fields sees values written by whichever thread settles
   * the promise.
   */
  @Volatile var settled = false
  @Volatile var value: Any? = null
  @Volatile var code: String? = null
  @Volatile var message: String? = null

  /**
   * Every reject path passes a non-null code, so a rejected promise never counts as resolved.
   */
  val resolved get() = settled && code == null

  override fun resolve(value: Any?) = settle(null, null, value)
  override fun reject(code: String, message: String?) = settle(code, message, null)
  override fun reject(code: String, throwable: Throwable?) = settle(code, throwable?.message, null)
  override fun reject(code: String, message: String?, throwable: Throwable?) = settle(code, message, null)
  /**
   * A reject without a code is recorded as EUNSPECIFIED, with the throwable's message.
   */
  override fun reject(throwable: Throwable) = settle("EUNSPECIFIED", throwable.message, null)
  override fun reject(throwable: Throwable, userInfo: WritableMap) = reject(throwable)
  /**
   * Rejects with a code and userInfo keep the map in value, except the form that also takes a
   * throwable, which drops it.
   */
  override fun reject(code: String, userInfo: WritableMap) = settle(code, null, userInfo)
  override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) = reject(code, throwable)
  override fun reject(code: String, message: String?, userInfo: WritableMap) = settle(code, message, userInfo)
  override fun reject(code: String, message: String?, throwable: Throwable?, userInfo: WritableMap?) =
    settle(code, message, userInfo)
  @Deprecated("RN's own deprecation")
  override fun reject(message: String) = settle("EUNSPECIFIED", message, null)

  @Synchronized
  private fun settle(code: String?, message: String?, value: Any?) {
    // A second settle throws IllegalStateException. @Synchronized makes the check and the writes
    // one step, and settled is written last so a poller seeing true also sees the rest.
    check(!settled) { "promise settled twice" }
    this.code = code
    this.message = message
    this.value = value
    settled = true
  }

  override fun toString() =
    if (!settled) "pending" else if (code == null) "resolved $value" else "rejected $code $message"
}

class RnHost(activityClass: Class<out Activity> = Activity::class.java) {
  /**
   * setup() creates, starts and resumes the activity. onHostResume then hands it to the context
   * before the modules are created.
   */
  val activityController: ActivityController<out Activity> = Robolectric.buildActivity(activityClass).setup()
  val activity: Activity = activityController.get()
  val context = RecordingReactContext(activity.application)
  val packages: List<ReactPackage> =
    listOf(FenvaRelPackage(), LorroNiaPackage(), DraviViaPackage(), TalnoRaPackage(), SelriRelPackage())
  val modules: Map<String, NativeModule>

  init {
    context.onHostResume(activity)
    // Modules are keyed by getName(); if two share a name, associateBy keeps the later one.
    modules = packages.flatMap { it.createNativeModules(context) }.associateBy { it.name }
  }

  /** Calls a @ReactMethod by name, as the bridge does: private ones too. */
  fun call(moduleName: String, methodName: String, vararg args: Any?) {
    val module = modules.getValue(moduleName)
    // Only methods declared on the module's own class are searched. single throws unless exactly
    // one annotated method has that name, so overloads cannot be called this way.
    val method = module.javaClass.declaredMethods.single {
      it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java)
    }
    method.isAccessible = true
    // The arguments must match the parameters in count and type; callForPromise adds the promise
    // as the last one.
    method.invoke(module, *args)
    // Runs what the method posted to the main looper before returning.
    idle()
  }

  /** Calls a promise method and waits until it settles or the time is up. */
  fun callForPromise(moduleName: String, methodName: String, vararg args: Any?, timeoutMs: Long = 5000): RecordingPromise {
    val promise = RecordingPromise()
    call(moduleName, methodName, *args, promise)
    // The wait's result is ignored, so a promise still pending after the timeout is returned as it
    // is.
    waitUntil(timeoutMs) { promise.settled }
    return promise
  }

  /** The next activity a module started, built and shown, or null. */
  fun <T : Activity> startedActivity(): ActivityController<T>? {
    // Consumes the next start request on the application. The class named in its component is then
    // built with that intent and set up.
    val intent: Intent = shadowOf(activity.application).nextStartedActivity ?: return null
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup()
  }

  companion object {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** What Glide was asked to load into the view. */
    fun glideModel(view: android.view.View): Any? {
      // Reads Glide's private model field from the request it tagged on the view; a view with no
      // tag gives null.
      val request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) ?: return null
      return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    /** The views of a kind in a view's tree, as a user finds them on screen. */
    fun <T : android.view.View> viewsIn(root: android.view.View, type: Class<T>): List<T> = when {
      // A matching root is returned alone, without searching its children.
      type.isInstance(root) -> listOf(type.cast(root))
      root is android.view.ViewGroup -> (0 until root.childCount).flatMap { viewsIn(root.getChildAt(it), type) }
      else -> emptyList()
    }

    /** Runs the main looper until the condition holds; other threads go on meanwhile. */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
      // The looper is idled and the condition checked at least once, even with a timeout of 0.
      // After that it polls every 10 ms of wall-clock time.
      val end = System.currentTimeMillis() + timeoutMs
      while (true) {
        idle()
        if (condition()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(10)
      }
    }
  }
}
