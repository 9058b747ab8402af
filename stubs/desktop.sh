#!/usr/bin/env bash
# Stand-in desktop for this Linux machine: it runs the given command with a JDK 21+ as JAVA_HOME,
# on an X display (a virtual Xvfb one when DISPLAY is not set) inside a D-Bus session, where the
# desktop's handlers for http, https and mailto URLs are the browser stand-in stubs/browser.sh and
# its handler of documents is the viewer stand-in stubs/viewer.sh. What they were asked to open is
# logged under target/desktop/. Where CUPS and cups-pdf are installed, the printer stand-in is a
# running CUPS service whose default printer PDF writes each job as a PDF to ~/PDF.
#   usage: stubs/desktop.sh COMMAND [ARGUMENT ...]
set -e
stubs=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$stubs")

if [ -z "$DISPLAY" ]; then
    exec xvfb-run -a -s "-screen 0 1400x1000x24" "$0" "$@"
fi

if [ -z "$JAVA_HOME" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then
    for jdk in /usr/lib/jvm/temurin-2[1-5]-jdk-* /usr/lib/jvm/java-2[1-5]-openjdk-*; do
        if [ -x "$jdk/bin/javac" ]; then export JAVA_HOME=$jdk; break; fi
    done
fi
export PATH="$JAVA_HOME/bin:$PATH"

export DESKTOP_DIR="$root/target/desktop"
export XDG_DATA_HOME="$DESKTOP_DIR/data" XDG_CONFIG_HOME="$DESKTOP_DIR/config"
mkdir -p "$XDG_DATA_HOME/applications" "$XDG_CONFIG_HOME"
cat > "$XDG_DATA_HOME/applications/stub-browser.desktop" <<ENTRY
[Desktop Entry]
Type=Application
Name=Browser stand-in
Exec=$stubs/browser.sh %u
NoDisplay=true
MimeType=x-scheme-handler/http;x-scheme-handler/https;x-scheme-handler/mailto;
ENTRY
cat > "$XDG_CONFIG_HOME/mimeapps.list" <<LIST
[Default Applications]
x-scheme-handler/http=stub-browser.desktop
x-scheme-handler/https=stub-browser.desktop
x-scheme-handler/mailto=stub-browser.desktop
LIST
documents="application/pdf text/csv text/plain application/xml text/xml application/vnd.ms-excel application/msword
 application/vnd.openxmlformats-officedocument.spreadsheetml.sheet application/vnd.openxmlformats-officedocument.wordprocessingml.document"
cat > "$XDG_DATA_HOME/applications/stub-viewer.desktop" <<ENTRY
[Desktop Entry]
Type=Application
Name=Document viewer stand-in
Exec=$stubs/viewer.sh %f
NoDisplay=true
MimeType=$(echo $documents | tr ' ' ';');
ENTRY
for type in $documents; do echo "$type=stub-viewer.desktop" >> "$XDG_CONFIG_HOME/mimeapps.list"; done
update-desktop-database "$XDG_DATA_HOME/applications" 2>/dev/null || true

if command -v cupsd > /dev/null && [ -f /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd ]; then
    pgrep -x cupsd > /dev/null || cupsd
    for i in $(seq 50); do lpstat -r 2>/dev/null | grep -q "is running" && break; sleep 0.2; done
    lpstat -p PDF > /dev/null 2>&1 || lpadmin -p PDF -v cups-pdf:/ -E -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd 2> /dev/null
    lpadmin -d PDF
fi

exec dbus-run-session -- "$@"
