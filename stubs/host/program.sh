#!/bin/bash
# Stand-in for the programs of an Oracle home that DBUA runs (bin/rman, bin/sqlplus, bin/orapwd,
# bin/lsnrctl, OPatch/datapatch; layout.sh installs a copy under each name): records its
# arguments and the lines it reads on stdin in <home>/standin-<program>.log and succeeds.
# rman prompts "RMAN> " for each command until "exit", and records those of a command file
# (@file) too; orapwd writes the password file of
# file= (a copy of input_file=, if given) and answers "describe file=..." with its format.
prog=$(basename "$0")
log="$(cd "$(dirname "$0")/.." && pwd)/standin-$prog.log"
echo "$(date '+%F %T') $prog $*" >> "$log"
for a; do [ "$prog" = rman ] && [[ "$a" == @?* ]] && sed 's/^/  @: /' "${a#@}" >> "$log"; done
wait=(-t 2)
[ "$prog" = rman ] && { wait=(); printf 'Recovery Manager: stand-in\n\nRMAN> '; }
while IFS= read -r "${wait[@]}" line; do
  echo "  stdin: $line" >> "$log"
  [ "$prog" = rman ] || continue
  [[ "${line,,}" =~ ^[[:space:]]*(exit|quit) ]] && { printf '\nRecovery Manager complete.\n'; break; }
  printf '\nRMAN> '
done
if [ "$prog" = orapwd ]; then
  for a; do case "$a" in file=*) file=${a#file=} ;; input_file=*) input=${a#input_file=} ;; esac; done
  if [ "$1" = describe ]; then
    echo "Password file Description : $(grep -m1 '^format=' "$file")"
  elif [ -n "$input" ]; then
    cp "$input" "$file"
  elif [ -n "$file" ]; then
    printf '# Stand-in for a password file (SYSDBA users, one a line)\nformat=12\nSYS\n' > "$file"
  fi
fi
