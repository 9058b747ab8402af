#!/usr/bin/env bash
# Document viewer stand-in: the program that the stand-in desktop opens documents with (PDF, CSV,
# text, XML, spreadsheets, word processor files). It appends each file it was asked to open, with
# its size and first line, to target/desktop/viewer.log.
log="${DESKTOP_DIR:-$(dirname "$0")/../target/desktop}/viewer.log"
mkdir -p "$(dirname "$log")"
for file in "$@"; do
    echo "$file ($(wc -c < "$file") bytes): $(head -n 1 "$file")" >> "$log"
done
