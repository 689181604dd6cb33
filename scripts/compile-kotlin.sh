#!/usr/bin/env bash
# Compiles the Kotlin files in the build (phase compile, before javac) with the embeddable Kotlin
# compiler and the Kotlin Android Extensions plugin (kotlinx.android.synthetic views from src/main/res).
# The Java sources are given too, so that Kotlin sees them; javac compiles them afterwards.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
sources=("$target/build-src" "$target/generated-sources/r" "$target/aar/com.github.chrisbanes.pulltorefresh.library/src" "$base/stubs")
[ -n "$(find "$target/build-src" -name '*.kt' | head -n 1)" ] || exit 0
compiler=$(ls "$target"/kotlin-compiler/*.jar | tr '\n' ':')
java -Xmx1g -cp "$compiler" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -Xskip-metadata-version-check -nowarn \
  -Xplugin="$target/kotlin-plugins/kotlin-android-extensions.jar" \
  -P "plugin:org.jetbrains.kotlin.android:package=com.norrovio" \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$base/src/main/res" \
  -Xnullability-annotations=@android.annotation:warn \
  -cp "$target/aar-classes:$(cat "$target/compile-classpath.txt")" \
  -d "$target/classes" "${sources[@]}"
