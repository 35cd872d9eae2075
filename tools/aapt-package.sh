#!/usr/bin/env bash
# Run by app/pom.xml (antrun, phase generate-sources). Compiles the app's res/ together with the res/ of
# every unzipped AAR using Debian's aapt (aapt1) against Debian's API 29 framework-res.apk.
# Outputs:
#   <build>/generated-sources/r/**/R.java  R for the manifest package, for each AAR package with resources,
#                                          and for the extra packages given
#   <build>/android/resources.ap_          binary manifest + resources.arsc + res/ (+ assets/): Robolectric
#                                          loads it through test_config.properties (android_resource_apk)
# Usage: aapt-package.sh <module-basedir> <builddir> <unzipped-aar-dir> <framework-res.apk> <extra:pkgs>
set -euo pipefail
BASE=$1
OUT=$2
AARS=$3
FW=$4
EXTRA=${5:-}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework-res.apk not found at $FW: apt-get install -y android-framework-res" >&2; exit 1; }
[ -d "$AARS" ] || { echo "no unzipped AARs at $AARS: build from the parent directory (mvn test)" >&2; exit 1; }

GEN=$OUT/generated-sources/r
APK=$OUT/android/resources.ap_
STAMP=$OUT/android/.aapt-ok
MANIFEST=$BASE/src/main/AndroidManifest.xml

# up to date? (no input newer than the stamp of the last successful run; arguments unchanged)
ARGS_NOW="$AARS $FW $EXTRA"
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$ARGS_NOW" ] && [ -f "$APK" ] && [ -d "$GEN" ] && \
   [ -z "$(find "$MANIFEST" "$BASE/src/main/res" "$BASE/src/main/assets" "$AARS" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "aapt: up to date"; exit 0
fi
rm -f "$STAMP"

res_args=()
[ -d "$BASE/src/main/res" ] && res_args+=(-S "$BASE/src/main/res")    # first -S wins on conflicts
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  # PictureSelector is used for one ItemDecoration class; its own screens' layouts use id forward references
  # that aapt1 rejects, so its resources are left out
  case "$(basename "$d")" in io.github.lucksiege.pictureselector-*) continue;; esac
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
  # one R per library package that has resources (R.txt non-empty), as AGP does
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
if [ -n "$EXTRA" ]; then
  IFS=: read -r -a extra_arr <<<"$EXTRA"
  pkgs+=("${extra_arr[@]}")
fi
extra_joined=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$GEN" "$APK"
mkdir -p "$GEN" "$(dirname "$APK")"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FW" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra_joined" \
  -J "$GEN" \
  -F "$APK"

# aapt1 writes ~1.2 MB of javadoc per R.java (x one per package): drop it, compiling gets ~2x faster
find "$GEN" -name R.java -exec perl -0777 -pi -e 's#/\*\*.*?\*/##gs' {} +

echo "$ARGS_NOW" > "$STAMP"
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $(du -k "$APK" | cut -f1) KiB resource apk"
