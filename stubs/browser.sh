#!/usr/bin/env bash
# Browser stand-in: the program that the stand-in desktop opens http, https and mailto URLs with.
# It appends each URL to target/desktop/browser.log and, like a user's browser, fetches an http(s)
# URL following its redirects (through the sign-in and sign-out pages of the identity provider).
log="${DESKTOP_DIR:-$(dirname "$0")/../target/desktop}/browser.log"
mkdir -p "$(dirname "$log")"
echo "$1" >> "$log"
case "$1" in
    http:*|https:*) curl -s -L -o /dev/null "$1" ;;
esac
