#!/usr/bin/env bash
# Called by exec-maven-plugin at generate-sources (taken from shared/proto, extended with assets).
#  - unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  - puts their classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only)
#  - merges the AARs' assets/ and src/main/assets into target/android/assets
#  - runs Debian's aapt (aapt 1) over src/main/res + every AAR's res/ -> R.java files + resources apk
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE="$1"; T="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

EX="$T/aar/exploded"; GEN="$T/generated-sources/r"; AND="$T/android"
rm -rf "$EX" "$GEN" "$AND"
mkdir -p "$EX" "$GEN" "$AND/assets" "$T/classes" "$T/test-classes/com/android/tools"

unpack_classes() { # aar-dir dest
  local d="$1" dest="$2"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done; fi
  return 0
}

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for aar in "$T"/aar/main/*.aar; do
  n=$(basename "$aar" .aar); d="$EX/$n"
  unzip -qo "$aar" -d "$d"
  unpack_classes "$d" "$T/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  # androidx.core's res/ repeats support-compat's with clashing attribute formats: its R comes from those
  case "$n" in androidx.core.core-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$AND/assets/"; fi
done
# the app's own assets go over the libraries'
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$AND/assets/"; fi
# test-only AARs (androidx.test:monitor etc. brought by Robolectric) -> test class path only
for aar in "$T"/aar/test/*.aar; do
  n=$(basename "$aar"); [ -f "$T/aar/main/$n" ] && continue
  d="$EX/test-${n%.aar}"; unzip -qo "$aar" -d "$d"
  unpack_classes "$d" "$T/test-classes"
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -A "$AND/assets" \
  -I "$FRAMEWORK" \
  --min-sdk-version 21 --target-sdk-version 34 \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$AND/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$AND/resources.ap_
android_merged_assets=$AND/assets
android_custom_package=com.lorvenix.flitebook
EOF
echo "android-build: $(ls "$T"/aar/main/*.aar | wc -l) AARs, R for ${#PKGS[@]} library packages, apk $(stat -c %s "$AND/resources.ap_") bytes"
