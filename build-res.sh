#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths and
# links the app's and the libraries' resources with Debian's aapt, making R for every package.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/assets $T/aarx
res_args=()
packages=()
for scope in main test; do
    dest=$T/classes
    [ $scope = test ] && dest=$T/test-classes
    for aar in $T/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        x=$T/aarx/$(basename "$aar" .aar)
        if [ ! -d "$x" ]; then
            mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
            # aapt v1 rejects <id> elements, android: attrs that redeclare a format and forward @id refs.
            if [ -d "$x/res" ]; then
                find "$x/res" -path '*values*' -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g' {} +
                find "$x/res" -path '*values*' -name '*.xml' -exec sed -i -E 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
                find "$x/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's/"@id\//"@+id\//g' {} +
            fi
        fi
        for jar in "$x/classes.jar" "$x"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d $dest
        done
        if [ $scope = main ] && [ -d "$x/res" ]; then
            res_args+=(-S "$x/res")
            pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
            # only the packages whose classes use their own R
            if [ -n "$pkg" ] && [ -e "$x/classes.jar" ] && unzip -l "$x/classes.jar" >/dev/null 2>&1 \
                && unzip -p "$x/classes.jar" | grep -a -q "${pkg//.//}/R\\$"; then
                packages+=("$pkg")
            fi
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/resources.ap_ -S src/main/res "${res_args[@]}" --extra-packages "$extra"
