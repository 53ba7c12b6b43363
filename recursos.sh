#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, or target/test-classes
# for test-scope ones) and makes R.java and the resource apk from the app's and the AARs' resources.
set -e
cd "$(dirname "$0")/target"
recursos=() paquetes=()
for aar in aar/*/*.aar; do
  dir=aar/x/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  destino=classes; [[ $aar == aar/test/* ]] && destino=test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$destino"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
    recursos+=(-S "$dir/res")
  fi
  [ -s "$dir/R.txt" ] && paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${recursos[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --min-sdk-version 19 --target-sdk-version 29 \
  --extra-packages "$(IFS=:; echo "${paquetes[*]}")" -J generated-sources/r -F resources.ap_
rm -rf aar
