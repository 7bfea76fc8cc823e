/*
 * Registers a React Native module named "LorroNia" that exposes no methods of its own to
 * JavaScript.
 */
package com.lorronia

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class LorroNiaModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return "LorroNia"
  }
}
