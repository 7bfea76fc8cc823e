/*
 * Stand-in for React Native's native half (the host's part, not this project's): Arguments builds
 * WritableNativeMap/WritableNativeArray, which need RN's native library, and no JVM can load it.
 * Under Robolectric this shadow makes Arguments hand out the Java-only map and array instead.
 */
package com.facebook.react.shadows;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

  @Implementation
  protected static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  @Implementation
  protected static WritableArray createArray() {
    return new JavaOnlyArray();
  }
}
