#!/bin/bash
# Lays the host stand-ins out into the folder given (see DESIGN.md, "Hosts and their stand-ins"):
#   oracle/                          ORACLE_BASE (oradata, fast_recovery_area, admin, diag)
#   oracle/product/12.2.0/dbhome_1   source home, 12.2.0.1.0 (listener LISTENER on localhost:1521)
#   oracle/product/12.2.0/dbhome_2   another 12.2.0.1.0 home (move target)
#   oracle/product/19.0.0/dbhome_1   target home, 19.0.0.0.0
#   grid/                            a grid home (standin.properties only)
#   instances/                       the instance stand-ins (oracle.standin.dir): ORCL, CDB1 (12.2.0.1
#                                    non-CDB and CDB with PDB1, PDB2) on the source home, CDB19 (19c
#                                    CDB, target of a convert) on the target home
#   oratab                           oracle.standin.oratab
# Templates under stubs/host use the placeholders @LAYOUT@ (the folder), @HOME@, @VERSION@, @TZ@
# (the home's path, version and latest time zone file version) and @SID@.
# Then prints the -D settings to pass to java. Needs java, javac, jar and H2 (from ~/.m2 or Maven).
set -euo pipefail
[ $# -eq 1 ] || { echo "usage: $0 <folder>" >&2; exit 2; }
mkdir -p "$1"
F=$(cd "$1" && pwd)
H=$(cd "$(dirname "$0")" && pwd)
T=$(mktemp -d)
trap 'rm -rf "$T"' EXIT
H2=${H2_JAR:-$HOME/.m2/repository/com/h2database/h2/2.3.232/h2-2.3.232.jar}
if [ ! -f "$H2" ]; then
  mvn -q -B -f "$H/../../pom.xml" dependency:build-classpath -Dmdep.outputFile="$T/cp" >&2
  H2=$(tr ':' '\n' < "$T/cp" | grep '/h2-[^/]*\.jar$')
fi

mkdir -p "$T/classes/upgrade/preupgrade"
javac --release 8 -d "$T/classes" "$H/preupgrade/PreUpgrade.java"
cp "$H/preupgrade/upgrade/preupgrade/upgrade.xsd" "$T/classes/upgrade/preupgrade/"
cp "$H/preupgrade/preupgrade_messages.properties" "$T/classes/"
echo "$F/instances" > "$T/classes/standin.dir"
jar cfe "$T/preupgrade.jar" PreUpgrade -C "$T/classes" .

subst() { # home version tz [sid]
  sed -e "s|@LAYOUT@|$F|g" -e "s|@HOME@|$1|g" -e "s|@VERSION@|$2|g" -e "s|@TZ@|$3|g" -e "s|@SID@|${4:-}|g"
}

home() { # dir version tz
  (cd "$H/home" && find . -type f) | while read -r f; do
    mkdir -p "$(dirname "$1/$f")"
    subst "$1" "$2" "$3" < "$H/home/$f" > "$1/$f"
    chmod --reference="$H/home/$f" "$1/$f"
  done
  ln -sfn catctl.pl "$1/rdbms/admin/catcon.pl"
  cp "$T/preupgrade.jar" "$1/rdbms/admin/"
  mkdir -p "$1/jdk/bin" "$1/bin" "$1/OPatch" "$1/dbs"
  ln -sfn "$(readlink -f "$(command -v java)")" "$1/jdk/bin/java"
  for p in bin/rman bin/sqlplus bin/orapwd bin/lsnrctl OPatch/datapatch; do cp "$H/program.sh" "$1/$p"; done
}

seed() { # sid home version tz [seed files run between dictionary.sql and files.sql]
  local sid=$1 oh=$2 version=$3 tz=$4 lsid
  shift 4
  lsid=$(echo "$sid" | tr '[:upper:]' '[:lower:]')
  rm -rf "$F/instances/$sid"
  mkdir -p "$F/instances/$sid" "$F/oracle/admin/$sid/adump" "$F/oracle/diag/rdbms/$lsid/$sid"
  (cd "$H/seed" && cat dictionary.sql "$@" files.sql) | subst "$oh" "$version" "$tz" "$sid" > "$T/$sid.sql"
  java -cp "$H2" org.h2.tools.RunScript -url "jdbc:h2:file:$F/instances/$sid/$sid;MODE=Oracle" -user SA \
    -script "$T/$sid.sql" -showResults | sed -n 's|^--> \(/.*\)|\1|p' | while read -r f; do
    mkdir -p "$(dirname "$f")" && touch "$f"
  done
  ln -sfn "$F/instances/$sid" "$F/oracle/diag/rdbms/$lsid/$sid/trace"
  [ ! -f "$H/seed/$sid.preupgrade.xml" ] || cp "$H/seed/$sid.preupgrade.xml" "$F/instances/$sid/preupgrade.xml"
  cat >> "$oh/network/admin/tnsnames.ora" <<EOF

LISTENER_$sid = (ADDRESS = (PROTOCOL = TCP)(HOST = localhost)(PORT = 1521))

$sid =
  (DESCRIPTION =
    (ADDRESS = (PROTOCOL = TCP)(HOST = localhost)(PORT = 1521))
    (CONNECT_DATA = (SERVER = DEDICATED)(SERVICE_NAME = $sid))
  )
EOF
  echo "$sid:$oh:N" >> "$F/oratab"
}

SRC=$F/oracle/product/12.2.0/dbhome_1
TGT=$F/oracle/product/19.0.0/dbhome_1
home "$SRC" 12.2.0.1.0 26
home "$F/oracle/product/12.2.0/dbhome_2" 12.2.0.1.0 26
home "$TGT" 19.0.0.0.0 32
subst "$SRC" 12.2.0.1.0 26 < "$H/listener.ora" > "$SRC/network/admin/listener.ora"
mkdir -p "$F/grid"
{ subst "$F/grid" 19.0.0.0.0 32 < "$H/home/standin.properties"; echo grid=true; } > "$F/grid/standin.properties"

echo "# Stand-in for /etc/oratab: SID:ORACLE_HOME:Y|N (start at boot)" > "$F/oratab"
seed ORCL "$SRC" 12.2.0.1.0 26
seed CDB1 "$SRC" 12.2.0.1.0 26 CDB1.sql cdb.sql
seed CDB19 "$TGT" 19.0.0.0.0 32 cdb.sql

echo "-Doracle.standin.dir=$F/instances -Doracle.standin.oratab=$F/oratab -DORACLE_HOME=$TGT -DORACLE_BASE=$F/oracle"
