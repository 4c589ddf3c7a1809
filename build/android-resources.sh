#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes), makes R and the resource apk with aapt,
# and writes Robolectric's test_config.properties and the test JVM's hosts file.
# Called by the pom in generate-sources: android-resources.sh <target dir> <server ip>
set -euo pipefail
target=$1
server_ip=$2
classes=$target/classes
mkdir -p "$classes" "$target/aar-x" "$target/r-src" "$target/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-x/$name
    if [ ! -f "$dir/.unpacked" ]; then
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                # 11: the jar holds nothing but META-INF.
                unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]
            fi
        done
        touch "$dir/.unpacked"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_dirs[@]}" \
    --extra-packages "$extra" \
    -J "$target/r-src" -F "$target/resources.ap_"

base=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
PROPS

# The app's server host names resolve to the replacement server on this machine.
echo "$server_ip robot-api.example mall-api.example robot.example app.example media.example localhost" > "$target/hosts"
