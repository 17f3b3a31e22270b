#!/usr/bin/env bash
# Run by Maven (generate-sources) with the AAR class path as $1: unpacks each AAR, puts its
# classes on the class path (target/classes), and has aapt2 make R and the resource apk that
# Robolectric loads.
set -euo pipefail
aars=${1:-}
out=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $out/aar $out/res-flat $out/generated-sources/r
mkdir -p $out/aar $out/res-flat $out/generated-sources/r $out/classes src/main/assets
bash .ci/fonts.sh

links=() packages=() n=0
IFS=: read -ra list <<< "$aars"
for aar in "${list[@]}"; do
    [ -f "$aar" ] || continue
    n=$((n + 1)); dir=$out/aar/$n
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $out/res-flat/$n.zip
        links+=(-R $out/res-flat/$n.zip)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt2 compile --dir src/main/res -o $out/res-flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $fw --manifest src/main/AndroidManifest.xml "${links[@]}" -R $out/res-flat/app.zip \
    --auto-add-overlay -A src/main/assets --java $out/generated-sources/r \
    --extra-packages "$extra" -o $out/app.ap_
# com.torladex.Manifest is the app's own source.
rm -f $out/generated-sources/r/com/torladex/Manifest.java
