#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET/aars and TARGET/test-aars: their jars' classes go
# into target/classes and target/test-classes. Then makes R.java and the resource apk from
# src/main/res and each AAR's res with Debian's aapt, and the test_config.properties through which
# Robolectric reads them.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -e
target=$1
unpack() { # AAR_DIR CLASSES_DIR
  for aar in "$1"/*.aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"
res=() pkgs=()
for aar in "$target"/aars/*/; do
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$target/generated-sources/r" "$target/assets" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$2" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.obdevan.channelstv
PROPS
