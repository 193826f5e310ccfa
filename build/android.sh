#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied into target/ on the class path, links every
# resource with Debian's aapt into R classes and one resource APK, and tells Robolectric where
# that APK, the example app's manifest and its assets are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
cap="$base/node_modules/@capacitor/android/capacitor/src/main"
rm -rf "$t/aar" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/assets" "$t/generated-sources/r"
res=(-S "$base/example/res" -S "$base/stubs/res" -S "$cap/res")
pkgs=com.getcapacitor.android:com.oblazo.android
unpack() { # $1: AAR folder, $2: class output folder
  for aar in "$t/$1"/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)" */>#<item name="\1" type="id"/>#g' {} +
      res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkgs="$pkgs:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
}
unpack aars "$t/classes"
unpack test-aars "$t/test-classes"
cp -r "$cap/assets/." "$base/example/assets/." "$t/assets/"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/example/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$t/assets" \
  -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.apk
android_merged_manifest=$base/example/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.oblazo.example
PROPS
