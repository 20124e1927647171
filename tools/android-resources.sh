#!/usr/bin/env bash
# Unpacks the AndroidX/zxing/sdp AARs, puts their classes on the class path (target/classes),
# runs Debian's aapt over the app's and the libraries' resources (R with final ids and the
# resource APK) and writes Robolectric's test_config.properties. See shared ANDROID-BUILD.md.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"

aars=$(cat "$T/aar-list.txt"; echo)
sig=$( { echo "$aars"; find src/main/res src/main/AndroidManifest.xml -type f -exec md5sum {} + | sort; } \
      | md5sum | cut -d' ' -f1)
if [ -f "$T/aar/.sig" ] && [ "$(cat "$T/aar/.sig")" = "$sig" ] && [ -f "$T/resources.ap_" ] \
   && [ -f "$T/test-classes/com/android/tools/test_config.properties" ]; then
  exit 0
fi

# classes that came from AARs before: remove them, so a version change leaves none behind
if [ -f "$T/aar/.files" ]; then
  (cd "$T/classes" && xargs -d '\n' rm -f < ../aar/.files) || true
fi
rm -rf "$T/aar"/[0-9]*; : > "$T/aar/.files.new"

res_args=(); pkgs=(); i=0
IFS=':' read -r -a list <<< "$aars" || true
for aar in "${list[@]}"; do
  [ -n "$aar" ] || continue
  i=$((i + 1))
  d="$T/aar/$(printf '%02d' $i)-$(basename "$aar" .aar)"
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # an empty jar (sdp has one) and a jar without a manifest only make unzip warn
    { unzip -Z1 "$jar" 2>/dev/null || true; } | { grep -v -e '/$' -e '^META-INF/MANIFEST.MF$' || true; } >> "$T/aar/.files.new"
    unzip -qq -o "$jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    { grep -rlZ '<id name=' "$d/res" || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
mv "$T/aar/.files.new" "$T/aar/.files"

extra=$(IFS=':'; echo "${pkgs[*]}")
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.rsa.rsagroceryshop
PROPS
echo "$sig" > "$T/aar/.sig"
