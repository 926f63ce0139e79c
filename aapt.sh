#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the apklib that
# maven-dependency-plugin copied to target/aar-files, puts their classes on the class path
# (target/classes), links the app's and the libraries' res/ with Debian's aapt into R.java
# and a resource apk, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/aar-classes" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for f in "$T"/aar-files/*.aar "$T"/aar-files/*.apklib; do
  name=$(basename "$f"); name=${name%.*}
  case "$f" in *.apklib) name=pulltorefresh ;; esac
  d=$T/aars/$name
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit 11: a jar that holds nothing but META-INF (support-v4 is an empty umbrella)
      [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$T/aar-classes" || [ $? -eq 11 ]; }
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

cp -r "$T/aar-classes/." "$T/classes/"

extra=$(IFS=:; echo "${packages[*]}")
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# aapt writes Manifest.java for the permissions the manifest declares; the first commit holds that class
rm -f "$T/generated-sources/r/cn/melnotec/app/traindd2/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=cn.melnotec.app.traindd2
EOF
