#!/usr/bin/env bash
# Unpacks the AARs, links the app's and the libraries' resources with aapt, writes R, BuildConfig and
# Robolectric's test_config.properties. Run by Maven at generate-sources (see pom.xml).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
pkg=com.ixlano.sisterfortendik
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
resdirs=(); pkgs=()
for a in "$t"/aar/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar-x/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# AARs that only the tests use (Robolectric's androidx.test): their classes go to the test class path.
for a in "$t"/aar-test/*.aar; do
  [ -f "$t/aar/$(basename "$a")" ] && continue
  mkdir -p "$t/aar-test-x" && unzip -qo "$a" classes.jar -d "$t/aar-test-x/$(basename "$a" .aar)" 2>/dev/null || continue
  unzip -qo "$t/aar-test-x/$(basename "$a" .aar)/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${resdirs[@]}" "${assets[@]}" -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"
vn=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -1)
vc=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -1)
cat > "$t/generated-sources/r/${pkg//.//}/BuildConfig.java" <<JAVA
package $pkg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$pkg";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = $vc;
  public static final String VERSION_NAME = "$vn";
}
JAVA
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
