/*
 * Registers FenvaRelModule with React Native as this package's only native module and supplies no
 * view managers.
 */
package com.fenvarel

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Arrays

class FenvaRelPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // Each call builds a new module bound to the given context.
        return Arrays.asList<NativeModule>(FenvaRelModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
