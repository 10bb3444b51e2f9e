#!/bin/bash
# Called by Maven (generate-sources): unpacks the AARs that Maven copied, puts their classes in
# target/classes, and has aapt make R for the app and for each AAR package, the resource package
# that Robolectric reads, and Robolectric's test_config.properties.
# Arguments: the folder of AARs, the build folder (target), framework-res.apk.
set -e
AARS=$1
TARGET=$2
FRAMEWORK=$3
BASE=$(cd "$(dirname "$0")" && pwd)
UNPACKED=$TARGET/aar-unpacked
GEN=$TARGET/generated-sources/r
mkdir -p "$UNPACKED" "$TARGET/classes" "$GEN" "$TARGET/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$AARS"/*.aar; do
    dir=$UNPACKED/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # AAPT1 knows ids declared as <item type="id">, not the newer <id> tag.
        [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' {} +
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$TARGET/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$TARGET/classes" -x 'META-INF/*'
        done
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -I "$FRAMEWORK" \
    -J "$GEN" \
    -F "$TARGET/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.telrovex.smartdraw
EOF
