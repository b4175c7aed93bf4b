#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/ (classes and libs onto the class path)
# and runs aapt once over the app's res and every AAR's res, making R and resources.ap_.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r src/main/assets
res_args=(-S src/main/res)
packages=()
unpack() { # aar file, classes dir
  local aar="$1" dest="$2" dir="$out/$(basename "$1" .aar)"
  mkdir -p "$dir"
  unzip -qqo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -qqo "$dir/classes.jar" -d "$dest" -x "META-INF/*" || [ $? = 11 ]; }
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && { unzip -qqo "$jar" -d "$dest" -x "META-INF/*" || [ $? = 11 ]; }; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in target/aar-files/*.aar; do [ -f "$aar" ] && unpack "$aar" target/classes; done
for aar in target/aar-test-files/*.aar; do [ -f "target/aar-files/$(basename "$aar")" ] || unpack "$aar" target/test-classes; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" -I "$framework" -J target/generated-sources/r -F target/resources.ap_
