/*
 * Registers TalnoRaModule with React Native so JavaScript can reach it as TalnoRa. It adds no view
 * managers.
 */
package com.talnora

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class TalnoRaPackage : ReactPackage {

  /**
   * A new TalnoRaModule is built for each ReactApplicationContext that is passed in.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(
      TalnoRaModule(reactContext)
    )
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }
}
