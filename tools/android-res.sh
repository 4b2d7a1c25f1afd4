#!/usr/bin/env bash
# Called by Maven (generate-sources) with the project base dir as $1.
# 1) puts every AAR's classes.jar (and libs/*.jar) into target/classes,
# 2) runs aapt over app res + every AAR res -> R.java for app and each AAR package, resources.ap_,
# 3) writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd); t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
  bash "$base/tools/install-debian-packages.sh"
fi
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aapt" "$t/test-classes/com/android/tools"
S=(); P=()
rm -rf "$t/aar"
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
rm -rf "$t/classes/META-INF"   # AAR jars' META-INF (src/main/resources is copied later)
A=(); [ -d "$base/src/main/assets" ] && A=(-A "$base/src/main/assets")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${S[@]}" "${A[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J "$t/generated-sources/r" -F "$t/aapt/resources.ap_"
# aapt writes Manifest.java (app + every extra package) only if the manifest declares <permission>s;
# never let one shadow the hand-written Manifest.java
find "$t/generated-sources/r" -name Manifest.java -delete
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
PROPS
