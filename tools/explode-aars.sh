#!/usr/bin/env bash
# Run by android-libs/pom.xml (antrun, phase generate-resources) after maven-dependency-plugin
# copied the AARs to <build>/aar-files/{main,test}/<groupId>.<artifactId>-<version>.aar. For each AAR:
#   - unzip it into <build>/aar/{main,test}/<groupId>.<artifactId>-<version>/
#   - unzip its classes.jar and libs/*.jar into <build>/classes (main) or <build>/test-classes (test)
#   - rewrite the aapt2-era constructs in its res/values*/ that Debian's aapt (aapt1, API 29) rejects
# Nothing is redone while the set of AAR files is unchanged; any change redoes that scope from scratch
# (so no stale classes survive a version change).
# Usage: explode-aars.sh <builddir>
set -euo pipefail
OUT=$1

unzip_to() { # <zip> <dest>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

explode() { # <scope> <classes-dir>
  local scope=$1 classes=$2 aar name dir j sig
  local files=$OUT/aar-files/$scope aars=$OUT/aar/$scope
  mkdir -p "$files"
  # file names carry the versions; sizes catch a re-published file
  sig=$(cd "$files" && ls -l -- *.aar 2>/dev/null | awk '{print $5, $NF}' || true)
  if [ -f "$aars/.signature" ] && [ "$(cat "$aars/.signature")" = "$sig" ]; then return; fi
  rm -rf "$aars" "$classes"
  mkdir -p "$aars" "$classes"
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    unzip_to "$aar" "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip_to "$j" "$classes"
    done
    # aapt1 vs aapt2-era AAR resources:
    #  - <id name="x"/>                        -> <item type="id" name="x"/>
    #        (aapt1: "Found tag id where item is expected")
    #  - <attr format="..." name="android:x"/>  -> <attr name="android:x"/>
    #        (aapt1: "Attribute "android:x" has already been defined")
    #  - <attr name="android:lStar"/> (core >= 1.7, API 31 attribute unknown to API 29 framework-res)
    #        -> a local float attr named android_lStar, so R.styleable.ColorStateListItem_android_lStar
    #           still exists for core's ColorStateListInflaterCompat
    #        (aapt1: "In <declare-styleable> ColorStateListItem, unable to find attribute android:lStar")
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
  done
  # SmartRefreshLayout's classes still name the old support library: point them at AndroidX
  [ -d "$classes/com/scwang" ] && python3 "$(dirname "$0")/jetify.py" "$classes/com/scwang"
  rm -f "$classes/META-INF/MANIFEST.MF"
  echo "$sig" > "$aars/.signature"
  echo "explode-aars: $scope: $(ls "$files" | wc -l) AARs unzipped"
}

explode main "$OUT/classes"
explode test "$OUT/test-classes"
