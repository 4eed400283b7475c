#!/bin/sh
# Run by the build: unpacks the AARs in target/aar, puts their classes in target/classes, links
# their resources and src/main/res with aapt into R classes and target/res.apk, writes
# BuildConfig with the flavor given as $1, and tells Robolectric where the resources are.
set -e
cd "$(dirname "$0")"
gen=target/generated-sources/android
rm -rf target/android $gen
mkdir -p target/android target/classes $gen/app/util target/test-classes/com/android/tools
res="-S src/main/res"
packages=""
for aar in target/aar/*.aar; do
    dir=target/android/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d target/classes
    fi
    if [ -d "$dir/res" ]; then
        # aapt 1 reads none of these newer forms.
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/"@id\//"@+id\//g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/res.apk $res \
    --extra-packages "${packages#:}"
cat > $gen/app/util/BuildConfig.java <<EOT
package app.util;

public final class BuildConfig {
    public static final String FLAVOR = "$1";
}
EOT
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/res.apk
android_custom_package=app.util
EOT
