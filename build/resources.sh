#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts every AAR's classes on the class path and
# links the app's resources with each AAR's through Debian's aapt, writing R for the app and for
# every library package, the linked resources (.ap_) and Robolectric's test_config.properties.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
for file in "$target"/aars/*.aar; do
    name=$(basename "$file" .aar)
    if [ ! -d "$aar/$name" ] || [ "$file" -nt "$aar/$name" ]; then
        rm -rf "$aar/$name" && mkdir -p "$aar/$name" && unzip -qo "$file" -d "$aar/$name"
    fi
done
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# Support-library parts give classes only (the slider needs them; their resources clash with androidx).
classes_only=" support-compat support-core-ui "
res_args=()
packages=()
for dir in "$aar"/*/; do
    name=$(basename "$dir")
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    case "$classes_only" in *" $name "*) continue ;; esac
    if [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ]; then
        res_args+=(-S "$dir"res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -n 1)")
    fi
done

app_res=()
[ -d "$base/src/main/res" ] && app_res=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.lornevia.lornevia
PROPS
