#!/usr/bin/env bash
# Compiles the app: build/compile.sh main|test|res in|all   (res: aapt alone)  (run by Maven, after it has resolved the libraries)
#   main: unpacks the AARs, runs aapt (R classes and the resource package Robolectric loads),
#         compiles Kotlin (with kotlin-android-extensions) and Java into target/classes.
#   test: compiles src/test/java into target/test-classes and writes Robolectric's test_config.
#   in:  only the files listed in build/in.txt (or in the list file named instead);  all: every file of the tree, listing every error
#        in target/whole-errors.txt (exits 1 while any remain).
set -uo pipefail
cd "$(dirname "$0")/.."
root=$PWD; T=$root/target; what=$1; set=${2:-in}
# OUT (default target/) takes what this run writes, so that several whole-tree runs can go side by side
O=${OUT:-$T}; mkdir -p "$O"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if [ "$what" = test ]; then
  mkdir -p "$T/test-classes/com/android/tools"
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/res-out/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.fentador
PROPS
  mkdir -p "$T/res-out"; cp src/main/AndroidManifest.xml "$T/res-out/AndroidManifest.xml"
  find src/test/java -name '*.java' > "$T/test-sources.txt" 2>/dev/null
  [ -s "$T/test-sources.txt" ] || exit 0
  exec javac -encoding UTF-8 -nowarn -proc:none -source 17 -target 17 -d "$T/test-classes" \
    -cp "$(cat "$T/classpath-test.txt"):$T/classes:$T/aar-classes" @"$T/test-sources.txt"
fi

# 1. AARs: classes into target/aar-classes, each AAR's res to aapt
stamp=$(ls "$T/aar" | md5sum | cut -c1-32)
if [ "$(cat "$T/aar-x/.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$T/aar-x" "$T/aar-classes"; mkdir -p "$T/aar-x" "$T/aar-classes"
  for a in "$T"/aar/*.aar; do
    n=$(basename "$a" .aar); unzip -qo "$a" -d "$T/aar-x/$n"
    for j in "$T/aar-x/$n/classes.jar" "$T/aar-x/$n"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null
    done
    # aapt1 reads no <id> tag in values: write those as <item type="id">
    find "$T/aar-x/$n" -path '*/res/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
  done
  echo "$stamp" > "$T/aar-x/.stamp"
fi

# 2. aapt: com.fentador.R, each library's R, and the resource package
res_args=(-S src/main/res); pkgs=()
for d in "$T"/aar-x/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
rm -rf "$O/gen"; mkdir -p "$O/gen" "$O/classes"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# com.digi, the app's own helper library, had an R of its own that its callers still name
pkgs+=(com.digi); extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$O/gen" --extra-packages "$extra" -F "$O/resources.ap_" || exit 1
[ "$what" = res ] && exit 0

# 3. the sources
if [ "$set" = all ]; then
  find src/main/java stubs -name '*.java' -o -name '*.kt' 2>/dev/null | sort > "$O/sources.txt"
else
  list=build/in.txt; [ "$set" = in ] || list=$set
  grep -v '^\s*\(#\|$\)' "$list" > "$O/sources.txt"
fi
find "$O/gen" -name '*.java' >> "$O/sources.txt"
grep '\.kt$' "$O/sources.txt" > "$O/kt.txt"; grep '\.java$' "$O/sources.txt" > "$O/java.txt"
CP="$(cat "$T/classpath-main.txt"):$T/aar-classes"
rc=0; : > "$O/kotlin-errors.txt"
rm -rf "$O/kotlin-classes"; mkdir -p "$O/kotlin-classes"
if [ -s "$O/kt.txt" ]; then
  java -Xmx3g -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 17 -Xskip-metadata-version-check -nowarn -language-version 1.8 -opt-in=kotlin.ExperimentalStdlibApi \
    -Xnullability-annotations=@android.annotation:ignore \
    -Xplugin="$T/kotlinc/kotlin-android-extensions-1.7.21.jar" \
    -P plugin:org.jetbrains.kotlin.android:package=com.fentador \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
    -cp "$CP" -d "$O/kotlin-classes" $(cat "$O/kt.txt" "$O/java.txt") > "$O/kotlin-errors.txt" 2>&1
  grep -v '^warning' "$O/kotlin-errors.txt" | head -${MAXLINES:-400}
  grep -q '^error\|: error:\|^exception' "$O/kotlin-errors.txt" && rc=1
  # KOTLIN_FIRST=1: stop here when Kotlin fails (javac would only miss the Kotlin classes)
  [ $rc = 1 ] && [ -n "${KOTLIN_FIRST:-}" ] && exit 1
fi
javac -J-Xmx3g -encoding UTF-8 -nowarn -proc:none -source 17 -target 17 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
  -implicit:none -d "$O/classes" -cp "$CP:$O/kotlin-classes" @"$O/java.txt" > "$O/java-errors.txt" 2>&1 || rc=1
head -${MAXLINES:-400} "$O/java-errors.txt"
cp -r "$O/kotlin-classes/." "$O/classes/"
if [ "$set" = all ]; then
  cat "$O/kotlin-errors.txt" "$O/java-errors.txt" > "$O/whole-errors.txt"
  echo "whole tree: $(grep -c 'error:\|^e: ' "$O/whole-errors.txt") errors listed in $O/whole-errors.txt"
fi
exit $rc
