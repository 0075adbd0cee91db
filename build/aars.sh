#!/usr/bin/env bash
# Run by maven-antrun-plugin from the project folder. Maven puts no AAR on a class path, so this
# unpacks those that maven-dependency-plugin copied to target/aar/<scope>/: the classes of
# compile-scope AARs go into target/classes, those of test-scope ones into target/test-classes.
# Then aapt makes R for the app and for each AAR that has resources, and target/resources.ap_,
# which Robolectric loads through test_config.properties.
set -e
t=target
res=()
pkgs=()
for scope in compile test; do
    out=$t/classes
    [ $scope = test ] && out=$t/test-classes
    mkdir -p $out
    for aar in $t/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d $out
        done
        if [ $scope = compile ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
