#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: makes target/included-sources, a tree of links to
# src/main/java less the files listed in excluded-sources.txt (one path a line, from the project root;
# those are the first commit's files that do not compile yet), and prints how many of the first
# commit's source files are compiled.
# usage: select-sources.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}
DEST=$OUT/included-sources
# Classes compiled by an earlier run would let a file compile against a class whose source is now left
# out: drop every class newer than the AAR classes extracted into target/classes (those keep their old dates).
stamp=$OUT/classes/.aar-classes-extracted
[ -f "$stamp" ] && find "$OUT/classes" -name '*.class' -newer "$stamp" -delete
rm -rf "$DEST"; mkdir -p "$DEST"
cp -rs "$BASE/src/main/java/." "$DEST/"
excluded=0
while IFS= read -r line || [ -n "$line" ]; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -z "$line" ] && continue
  rel=${line#src/main/java/}
  [ -e "$DEST/$rel" ] || [ -L "$DEST/$rel" ] || { echo "excluded-sources.txt: no such file: $line" >&2; exit 1; }
  rm -f "$DEST/$rel"; excluded=$((excluded + 1))
done < "$BASE/excluded-sources.txt"
if first=$(git -C "$BASE" rev-list --max-parents=0 HEAD 2>/dev/null | tail -1) && [ -n "$first" ]; then
  total=0; compiled=0
  while IFS= read -r f; do
    case "$f" in *.java|*.kt) ;; *) continue ;; esac
    total=$((total + 1))
    [ -e "$DEST/${f#src/main/java/}" ] && compiled=$((compiled + 1))
  done < <(git -C "$BASE" ls-tree -r --name-only "$first" -- src/main/java)
  echo "compiled $compiled of $total first-commit source files ($excluded listed in excluded-sources.txt)"
fi
