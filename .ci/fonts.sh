#!/bin/bash
# Copies the font assets named in FontFamily.font from Debian's fonts-lato and fonts-roboto.
set -e
cd "$(dirname "$0")/.."
a=src/main/assets
mkdir -p $a
l=/usr/share/fonts/truetype/lato
cp $l/Lato-Italic.ttf $a/Fordscript.ttf
cp $l/Lato-Bold.ttf $l/Lato-Light.ttf $l/Lato-Regular.ttf $a/
for f in Roboto-Light.ttf Roboto-Regular.ttf; do
    cp "$(find /usr/share/fonts/truetype/roboto -name $f | head -n 1)" $a/$f
done
