#!/usr/bin/env bash
# Fase generate-sources do Maven: desempacota as AARs que o dependency:copy-dependencies pôs em
# target/aars (classes em target/classes, res/ para o aapt) e gera o R com o aapt do Debian.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar classes generated-sources/r
pacotes=br.usp.oauthusp
recursos=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
    [ -d "$d/res" ] && recursos+=(-S "$d/res")
    # O aapt v1 não aceita <id name="x"/> em values.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
    pacote=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # O R de androidx.lifecycle.runtime fica o do primeiro commit.
    [ -s "$d/R.txt" ] && [ "$pacote" != androidx.lifecycle.runtime ] && pacotes=$pacotes:$pacote
done
rm -rf aars
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${recursos[@]}" \
    -J generated-sources/r --extra-packages "$pacotes" -F resources.ap_
