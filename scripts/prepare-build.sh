#!/usr/bin/env bash
# Prepares the Maven build (phase generate-sources):
#  1. stages src/main/java into target/build-src, less the files listed in excluded-sources.txt;
#  2. puts the classes of every Android library (AAR) on the class path (target/classes; javac then writes
#     the app's classes and stubs/ over them, so stubs/android/support/v4/app/Watson.java takes the place
#     of ActionBarSherlock's Watson, which was built against support-v4 r7);
#  3. makes R (com.norrovio.R and each library's R) and the resource apk with aapt;
#  4. tells Robolectric where the manifest, the resource apk and the assets are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# 1. sources in the build
staged="$target/build-src"
rm -rf "$staged" && mkdir -p "$staged"
(cd "$base/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$target/all-sources.txt"
grep -v -e '^#' -e '^\s*$' "$base/excluded-sources.txt" | sed 's/\s.*$//' | sort -u > "$target/excluded.txt" || true
comm -23 "$target/all-sources.txt" "$target/excluded.txt" > "$target/included-sources.txt"
(cd "$base/src/main/java" && tr '\n' '\0' < "$target/included-sources.txt" | xargs -0 -r cp --parents -t "$staged")

# 2. unpacked Android libraries (target/aar) and their classes (target/aar-classes, copied to target/classes;
#    test-only libraries go to the test class path)
mkdir -p "$target/classes" "$target/test-classes" "$target/aar"
stamp="$target/aar/.classes-unpacked"
if [ ! -f "$stamp" ] || [ -n "$(find "$target/aar-files" -newer "$stamp")" ]; then
  rm -rf "$target/aar-classes" "$target/aar-test-classes"
  mkdir -p "$target/aar-classes" "$target/aar-test-classes"
  for file in "$target"/aar-files/*; do
    name=$(basename "$file"); name=${name%.*}
    rm -rf "$target/aar/$name" && mkdir -p "$target/aar/$name"
    (cd "$target/aar/$name" && jar xf "$file")
  done
  for lib in "$target"/aar/*/; do
    dest="$target/aar-classes"
    case "$lib" in *androidx.test.*) dest="$target/aar-test-classes" ;; esac
    for jar in "$lib"classes.jar "$lib"libs/*.jar; do
      [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
    done
  done
  rm -rf "$target/aar-classes/META-INF" "$target/aar-test-classes/META-INF"
  touch "$stamp"
fi
cp -r "$target/aar-classes/." "$target/classes/"
cp -r "$target/aar-test-classes/." "$target/test-classes/"

# 3. R and the resource apk, with the libraries' res/ made linkable together (scripts/MergeLibraryResources.java):
# androidx and material take precedence over android.support, which comes before the other libraries.
libs=()
packages=()
for lib in $(ls -d "$target"/aar/*/ | sed 's|/$||' | awk '{ r = /\/(androidx|com\.google)\./ ? 0 : /\/(com\.android\.support|android\.arch)\./ ? 1 : 2; print r "\t" $0 }' | sort | cut -f2); do
  [ -f "$lib/AndroidManifest.xml" ] && [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] || continue
  libs+=("$lib/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$target/res-libs"
res=(-S "$base/src/main/res")
for dir in $(java "$base/scripts/MergeLibraryResources.java" "$target/res-libs" "$base/src/main/res" "${libs[@]}"); do
  res+=(-S "$dir")
done
# R packages that the code imports besides the manifest's own
packages+=(com.eldevio.medialibrary com.tencent.liteav.liveroom)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# the android.support R classes name the android.support copies of the layouts androidx holds too
for r in $(find "$target/generated-sources/r/android/support" -name R.java); do
  awk -v list="$target/res-libs/support-layouts.txt" '
    BEGIN { while ((getline n < list) > 0) copy[n] = 1 }
    /public static final class / { layout = ($0 ~ /class layout /) }
    FNR == NR { if (layout && match($0, /int [A-Za-z0-9_]+_support=0x[0-9a-f]+/)) {
                  split(substr($0, RSTART + 4, RLENGTH - 4), kv, "="); sub(/_support$/, "", kv[1]); id[kv[1]] = kv[2] }
                next }
    layout && match($0, /int [A-Za-z0-9_]+=/) { n = substr($0, RSTART + 4, RLENGTH - 5); if (n in copy) sub(/=0x[0-9a-f]+;/, "=" id[n] ";") }
    { print }' "$target/generated-sources/r/com/norrovio/R.java" "$r" > "$r.tmp" && mv "$r.tmp" "$r"
done

# 4. Robolectric's view of the app (binary resources, its default mode)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.norrovio
EOF
