#!/usr/bin/env bash
# Fills build/ with what Maven cannot put on a class path by itself: React Native's classes (from
# the npm package), the AARs' classes, and R.java plus the resource package that aapt makes from
# src/main/res and the AARs' resources. Run from the project root before mvn.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p build/libs build/gen build/test-config/com/android/tools

if [ ! -f build/libs/react-native.jar ]; then
  rm -rf build/rn && mkdir -p build/rn
  (cd build/rn && npm pack --silent react-native@0.69.12 >/dev/null && tar xzf react-native-0.69.12.tgz \
    package/android/com/facebook/react/react-native/0.69.12/react-native-0.69.12-release.aar)
  unzip -p build/rn/package/android/com/facebook/react/react-native/0.69.12/react-native-0.69.12-release.aar \
    classes.jar > build/libs/react-native.jar
  rm -rf build/rn
fi

rm -rf build/aar build/aar-res build/classes-merge
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=build/aar
mkdir -p build/classes-merge build/aar-res
packages=()
res_args=()
for aar in build/aar/*.aar; do
  name=$(basename "$aar" .aar)
  (cd build/classes-merge && unzip -qo "../../$aar" classes.jar -d "../aar-res/$name" 2>/dev/null \
    && unzip -qo "../aar-res/$name/classes.jar" -x 'META-INF/MANIFEST.MF' && rm "../aar-res/$name/classes.jar") || true
  unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "build/aar-res/$name" 2>/dev/null || true
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "build/aar-res/$name/AndroidManifest.xml" | head -1)
  if [ -d "build/aar-res/$name/res" ]; then
    # Debian's aapt rejects <id name="x"/>; it reads the same id as <item type="id" name="x"/>.
    grep -rl '<id name=' "build/aar-res/$name/res" | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'  || true
    res_args+=(-S "build/aar-res/$name/res")
    packages+=("$pkg")
  fi
done
rm -f build/libs/android-libs.jar
(cd build/classes-merge && jar cf ../libs/android-libs.jar .)
rm -rf build/classes-merge

rm -rf build/gen && mkdir -p build/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J build/gen -F build/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > build/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/build/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.selrirel
PROPS
