#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies left in
# target/aar-files, puts their classes where kotlinc, javac and surefire look (target/classes,
# target/test-classes), makes R from src/main/res plus the AARs' res with aapt 1, points
# Robolectric at the result, and makes the Kotlin Android Extensions plug-in loadable.
# Usage: android-prep.sh BASEDIR BUILDDIR R_PACKAGE FRAMEWORK_APK
set -euo pipefail
base=$1 build=$2 rpkg=$3 framework=$4
aars=$build/aar
mkdir -p "$aars" "$build/classes" "$build/test-classes" "$build/generated-sources/r"

# A changed set of AARs leaves no stale classes behind.
stamp=$(ls "$build/aar-files/main" "$build/aar-files/test" | md5sum | cut -d' ' -f1)
if [ "$(cat "$aars/.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$aars" "$build/classes" "$build/test-classes"
  mkdir -p "$aars" "$build/classes" "$build/test-classes"
  for scope in main test; do
    into=$build/classes
    [ $scope = test ] && into=$build/test-classes
    for aar in "$build/aar-files/$scope"/*.aar; do
      name=$(basename "$aar" .aar)
      # Test scope holds the main AARs too: those are unpacked once, for main.
      [ $scope = test ] && [ -e "$build/aar-files/main/$name.aar" ] && continue
      dir=$aars/$name
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$jar" ] || continue
        # unzip exits 11 when a jar holds nothing but META-INF.
        unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$into" || [ $? = 11 ]
      done
      # aapt 1 reads resources written for aapt 2 once these are spelt the old way.
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*/values*' -exec \
          sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g;
                     s#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
      fi
    done
  done
  echo "$stamp" > "$aars/.stamp"
fi

# R for the app and for every AAR that has resources; zendesk.commonui is read as the app's R.
res_args=(-S "$base/src/main/res")
packages=zendesk.commonui
for aar in "$build/aar-files/main"/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -I "$framework" -J "$build/generated-sources/r" --custom-package "$rpkg" \
  --extra-packages "$packages" -F "$build/resources.ap_"

mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=$rpkg
EOF

# The plug-in jar is built for kotlin-compiler-embeddable; kotlin-maven-plugin runs kotlin-compiler.
if [ ! -e "$build/kae/kotlin-android-extensions.jar" ]; then
  mkdir -p "$build/kae"
  java -cp "$build/kae-tools/*" "$base/tools/Unshade.java" \
    "$build/kae-tools/kotlin-android-extensions.jar" "$build/kae/kotlin-android-extensions.jar"
fi
