/*
 * Exposes SelriRelModule to React Native as its only native module, with no view managers.
 */
package com.selrirel

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Arrays

class SelriRelPackage : ReactPackage {

  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
    // Each new module is registered as an activity event listener before being returned, so it
    // receives activity events.
    return Arrays.asList<NativeModule>(SelriRelModule(reactContext).also { reactContext.addActivityEventListener(it) })
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
    return Arrays.asList()
  }
}
