#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs that copy-dependencies left under
# target/aar on the class paths, and links the app's and the AARs' resources with aapt2 into
# target/app.ap_ (read by Robolectric) and R classes under target/generated-sources/r.
# Argument: the framework-res.apk to link against.
set -euo pipefail
t=target
rm -rf $t/aar/x $t/res $t/generated-sources/r
mkdir -p $t/aar/x $t/res $t/generated-sources/r $t/classes $t/test-classes
unpack() { # aar, class output folder
    local x=$t/aar/x/$(basename "$1" .aar)
    unzip -qo "$1" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    return 0
}
for a in $t/aar/main/*.aar; do
    unpack "$a" $t/classes
    n=$(basename "$a" .aar)
    x=$t/aar/x/$n
    if [ -d "$x/res" ]; then
        aapt2 compile --dir "$x/res" -o $t/res/$n.zip
        links+=(-R $t/res/$n.zip)
    fi
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1))
done
for a in $t/aar/provided/*.aar; do unpack "$a" $t/classes; done
for a in $t/aar/test/*.aar; do
    [ -f $t/aar/main/$(basename "$a") ] || [ -f $t/aar/provided/$(basename "$a") ] || unpack "$a" $t/test-classes
done
aapt2 compile --dir src/main/res -o $t/res/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$1" --manifest src/main/AndroidManifest.xml --auto-add-overlay "${links[@]}" \
    -R $t/res/app.zip --extra-packages "$extra" --java $t/generated-sources/r -o $t/app.ap_
