#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved and links the app's resources with aapt.
# The app's AARs give their classes to target/classes and their resources to aapt; the test AARs
# give their classes to target/test-aar-classes. aapt writes R for the app and for each library
# package to target/generated-sources/r, and the compiled resources to target/resources.ap_.
set -euo pipefail
target=$1
basedir=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aars
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/tmp"

res=()
packages=()
count=0

# unpack LIST CLASSES_DIR LINK: unzips each AAR of the class-path file LIST into a folder of its own
# (two AARs share the name runtime-1.1.1.aar) and its jars into CLASSES_DIR.
unpack() {
    local aar dir jar package
    while IFS= read -r aar; do
        [[ -n $aar ]] || continue
        count=$((count + 1))
        dir=$unpacked/$count-$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [[ -f $jar ]] && unzip -qo "$jar" -d "$2"
        done
        [[ $3 == link ]] || continue
        [[ -d $dir/res ]] && res+=(-S "$dir/res")
        if [[ -s $dir/R.txt ]]; then
            package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            packages+=("$package")
        fi
    done < <(tr ':' '\n' < "$1"; echo)
}

unpack "$target/app-aars.txt" "$target/classes" link
unpack "$target/test-aars.txt" "$target/test-aar-classes" no

aapt package -f -m -M "$basedir/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$basedir/src/main/res" "${res[@]}" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
