#!/bin/bash
# Unpacks the AARs that Maven resolved (their classes go where kotlinc and javac look) and compiles
# the app's resources with the libraries' into R classes and target/aapt/resources.ap_ (aapt v1).
set -e
FRAMEWORK_RES="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
T="$ROOT/target"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" "$T/aapt"

unpack() { # aar file, classes folder; prints the unpacked folder
  local dir="$T/aars/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    # aapt v1 reads neither <id name/> nor format= on android: attributes inside styleables
    find "$dir/res" -path '*/values*' -name '*.xml' 2>/dev/null | while read -r f; do
      sed -E -i 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g; s#<attr\s+format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g' "$f"
    done
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && unzip -q -o "$jar" -x 'META-INF/*' 2>/dev/null || true)
    # Kotlin finds a library's top-level functions (Koin's getViewModel, androidContext) through its .kotlin_module
    [ -f "$jar" ] && (cd "$2" && unzip -q -o "$jar" 'META-INF/*.kotlin_module' 2>/dev/null || true)
  done
  echo "$dir"
}

RES=(-S "$ROOT/src/main/res")
PKGS=()
IFS=':' read -r -a RUNTIME <<< "$(cat "$T/aar-runtime.txt")"
for aar in "${RUNTIME[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$T/classes")
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
IFS=':' read -r -a TESTS <<< "$(cat "$T/aar-test.txt")"
for aar in "${TESTS[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat "$T/aar-runtime.txt"):" in *":$aar:"*) continue ;; esac
  unpack "$aar" "$T/test-classes" > /dev/null
done

ASSETS=()
[ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
EXTRA=$(IFS=':'; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/aapt" --extra-packages "$EXTRA" -F "$T/aapt/resources.ap_"
