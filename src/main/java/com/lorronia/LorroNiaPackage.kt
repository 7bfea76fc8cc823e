package com.lorronia

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Arrays

class LorroNiaPackage : ReactPackage {

  /**
   * Each call builds a new LorroNiaModule for the given context; Arrays.asList returns a
   * fixed-size list.
   */
  override fun createNativeModules(
    reactContext: ReactApplicationContext
  ): List<NativeModule> = Arrays.asList<NativeModule>(LorroNiaModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<ViewManager<*, *>>()
}
