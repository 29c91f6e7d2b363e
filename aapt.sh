#!/bin/bash
# Build step that Maven runs before compiling: unpacks the AARs that it copied to
# target/aars and target/test-aars, puts their classes on the class path, and makes R.java and
# target/resources.ap_ (read by Robolectric) with Debian's aapt.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -e
T=$1
FW=$2
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=()
PKGS=()
unpack() { # aar, class folder
  local d="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'
  for j in "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF'
  done
  if [ "$2" = "$T/classes" ]; then
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  return 0
}
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$FW" -S src/main/res "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The app's Manifest.java is committed; aapt's copy of it would clash.
rm -f "$T/generated-sources/r/com/evnotro/kalimba/Manifest.java"
