#!/bin/bash
# Unpack the AARs that antrun copied to target/aars, put their classes into
# target/classes (=> compile + test class path) and link app + AAR resources with aapt v1.
set -euo pipefail
S=(-S src/main/res) P=()
mkdir -p target/aar target/classes target/generated-sources/r
for aar in target/aars/*.aar; do
  d=target/aar/$(basename "$aar" .aar)
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -s "$j" ] && unzip -qo "$j" -d target/classes
  done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J target/generated-sources/r -F target/app.ap_
