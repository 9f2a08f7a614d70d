#!/usr/bin/env bash
# Unpacks the support library AARs (their classes onto the class paths) and compiles the app's
# resources with theirs through Debian's aapt: R (final ids) and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_dirs=()
packages=()
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Robolectric's own AARs serve the tests only.
    case "$name" in androidx.test*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # An empty jar (support-v4's classes.jar) makes unzip exit 11.
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" || [ $? -eq 11 ]; }
    done
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    fi
done

# The first -S wins: the app's, then appcompat's, then the others.
appcompat=(-S "$target/aar/com.android.support.appcompat-v7/res")
others=()
for ((i = 1; i < ${#res_dirs[@]}; i += 2)); do
    [ "${res_dirs[$i]}" = "${appcompat[1]}" ] || others+=(-S "${res_dirs[$i]}")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${appcompat[@]}" "${others[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -0 ttf \
    -F "$target/resources.ap_"
