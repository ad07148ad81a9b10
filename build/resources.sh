#!/usr/bin/env bash
# Makes R.java and target/resources.ap_ from src/main/res and the res of every AAR, with Debian's aapt,
# and puts each AAR's classes into target/classes. Run by Maven in generate-sources.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
out=target
gen=$out/generated-sources/r
rm -rf "$out/aar" "$gen"
mkdir -p "$out/aar" "$gen" "$out/classes" "$out/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$out/assets/"

res_args=(-S src/main/res)
packages=()
for f in "$out"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    dir=$out/aar/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$f")
    if [ -f "$dir/classes.jar" ]; then (cd "$out/classes" && jar xf "../aar/$name/classes.jar"); fi
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$out/classes" && jar xf "../../$j"); done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 reads neither <id name=".."/>, a format on android: attrs in a styleable, nor a forward @id/.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$out/assets" \
    -I "$framework" -J "$gen" -F "$out/resources.ap_"

# Library code reads its own R; each one's nested classes extend the app's, whose fields they inherit.
app_r=$gen/com/example/tjhd/R.java
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' "$app_r"
classes=$(sed -n -E 's/.*public static class ([a-z_]+) \{.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = com.example.tjhd ] && continue
    dir=$gen/${pkg//.//}
    mkdir -p "$dir"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for c in $classes; do echo "    public static final class $c extends com.example.tjhd.R.$c {}"; done
        echo "}"
    } > "$dir/R.java"
done
