#!/usr/bin/perl
# Stand-in for Oracle's catctl.pl (the parallel upgrade driver) and, installed as catcon.pl, for
# catcon.pl (runs a script in containers). Runs the .sql script given (relative to -d) on the
# instance stand-in $ORACLE_SID (H2 database $ORACLE_STANDIN_DIR/$ORACLE_SID/$ORACLE_SID) once per
# container of -c (less those of -C; no -c: once for the non-CDB or root), the H2 variable @CON_ID
# holding the container's con_id, through "$ORACLE_HOME/jdk/bin/java" org.h2.tools.RunScript (H2
# on $CLASSPATH). As the instance stand-in does, PL/SQL blocks, SQL*Plus commands and the
# statements only an Oracle server runs go to the alert log. &1, &2, ... take the script's
# arguments (catcon's '--p<value>'; for each '--P<prompt>' a line of stdin); the password of
# "-u user" is the first line of stdin. -E (emulation) runs nothing.
# Logs in -l: catctl: <script><-i><container><n>.log, n < -N (-n without -c), and upg_summary.log
# (the rows the script selects); catcon: <-b><n>.log, n < -n. A failed statement shows there as
# "ORA-xxxxx: text" and the H2 message; the exit status is 1 only when the script could not run.
use strict;
use warnings;
use Getopt::Std;
use File::Basename;
use File::Temp qw(tempfile);
use POSIX qw(strftime);

my %o;
getopts('aeEFMrRStu:n:N:d:l:c:C:i:b:p:P:s:', \%o) or die "usage: $0 [options] script.sql [arguments]\n";
my ($script, @args) = @ARGV;
die "usage: $0 [options] script.sql [arguments]\n" unless defined $script;
my $catcon = basename($0) eq 'catcon.pl';
<STDIN> if defined $o{u} && $o{u} !~ m{/};
@args = map { /^--P/ ? do { my $v = <STDIN> // ''; chomp $v; $v } : s/^--p//r } @args;
$script = "$o{d}/$script" if defined $o{d} && $script !~ m{^/};
my ($sid, $logdir) = ($ENV{ORACLE_SID} // '', $o{l} // '.');
my $inst = ($ENV{ORACLE_STANDIN_DIR} // '') . "/$sid";
my $url = "jdbc:h2:file:$inst/$sid;MODE=Oracle;AUTO_SERVER=TRUE;IFEXISTS=TRUE;SCHEMA=SYS";
my $base = $catcon ? $o{b} // 'catcon' : basename($script, '.sql') . ($o{i} // '');
my $nlogs = $catcon || !defined $o{c} ? $o{n} // 1 : $o{N} // 1;
my %skip = map { uc $_ => 1 } split ' ', $o{C} // '';
my @containers = grep { !$skip{uc $_} } defined $o{c} ? split(' ', $o{c}) : ('');

# Split the script as SQL*Plus does: H2 gets the plain statements, the alert log the rest.
open my $in, '<', $script or die "$script: $!\n";
my $text = do { local $/; <$in> };
$text =~ s/&&?(\d+)\.?/$args[$1 - 1] \/\/ ''/ge;
my (@h2, @alert);
my ($buf, $block) = ('', 0);
for (split /\r?\n/, $text) {
  if ($block) {
    if (m{^\s*/\s*$}) { push @alert, $buf; ($buf, $block) = ('', 0) } else { $buf .= "$_\n" }
    next;
  }
  if ($buf eq '') {
    next if /^\s*(--.*)?$/;
    if (/^\s*(begin|declare|create\s+(or\s+replace\s+)?((non)?editionable\s+)?(procedure|function|package|trigger|type))\b/i) { ($buf, $block) = ("$_\n", 1); next }
    if (/^\s*(@|(set|spool|prompt|define|undefine|column|col|whenever|connect|conn|show|host|variable|var|print|timing|break|ttitle|btitle|clear|pause|accept|exit|quit|rem|remark|exec|execute|startup|shutdown)\b)/i) { push @alert, "$_\n"; next }
  }
  $buf .= "$_\n";
  next unless /;\s*$/;
  if ($buf =~ /^\s*(alter\s+(system|database|session|pluggable|tablespace|user|profile)|(create|drop)\s+(pluggable|restore\s+point|pfile|spfile|tablespace|directory|user|role|profile|database\s+link)|grant|revoke|administer|recover|flashback|purge|audit|noaudit)\b/i) { push @alert, $buf } else { push @h2, $buf }
  $buf = '';
}

# H2 errors as the instance stand-in reports them
my %ora = map { my ($m, @codes) = @$_; map { $_ => $m } @codes } (
  ['ORA-00942: table or view does not exist', 42102, 42103, 42104, 90079],
  ['ORA-00904: invalid identifier', 42122, 90022], ['ORA-00955: name is already used by an existing object', 42101],
  ['ORA-00001: unique constraint violated', 23505], ['ORA-00900: invalid SQL statement', 42000, 42001]);
my ($failed, $summary, %logs) = (0, '');
for my $c (@containers) {
  my ($start, $label, $name) = (time, $c || $sid, lc $c);
  $name =~ s/\$seed$/_seed/;
  $name =~ s/\$//g;
  print "Start processing of $label\n";
  my $out = "$script on $label\n";
  if (!-e "$inst/$sid.mv.db") {
    $out .= "ORA-01034: ORACLE not available\n";
    $failed = 1;
  } elsif (!$o{E}) {
    if (@alert && open my $log, '>>', "$inst/alert_$sid.log") {
      print $log map { strftime("%Y-%m-%dT%H:%M:%S%z\n", localtime) . $_ } @alert;
      close $log;
    }
    my ($fh, $tmp) = tempfile(UNLINK => 1);
    print $fh "SET NON_KEYWORDS VALUE;\nSET \@CON_ID = NVL((SELECT con_id FROM v\$pdbs WHERE name = '$c'), ",
      "(SELECT DECODE(cdb, 'YES', 1, 0) FROM v\$database));\n", @h2;
    close $fh;
    open my $run, '-|', "$ENV{ORACLE_HOME}/jdk/bin/java", 'org.h2.tools.RunScript', '-url', $url, '-user', 'SA',
      '-script', $tmp, '-showResults', '-continueOnError' or die "java: $!\n";
    my $res = do { local $/; <$run> } // '';
    close $run;
    $res =~ s/^\tat .*\n|^Caused by: .*\n|^\t\.\.\. \d+ more\n//mg;
    $failed = 1 if $?;
    $res =~ s/org\.h2\.jdbc\.\w+: ((.*)(?s:.*?)\[(\d+)-\d+\])/"\n" . ($ora{$3} \/\/ "ORA-00600: internal error code, arguments: [$2]") . "\n$1"/ge;
    $out .= $res;
    $summary .= sprintf "\n%s\nComponent                               Status      Version\n%s", $label, join '', $res =~ /^--> (.*\n)/mg;
  }
  $logs{$catcon ? $base : "$base$name"} .= "$out\n";
  printf "Grand Total Time: %ds [%s]\n", time - $start, $label;
}
for my $l (keys %logs) {
  for my $n (0 .. $nlogs - 1) {
    open my $log, '>', "$logdir/$l$n.log" or die "$logdir/$l$n.log: $!\n";
    print $log $n ? "$script: no work for this process\n" : $logs{$l};
    close $log;
  }
}
print "LOG FILES: ($logdir/$base*.log)\n";
if (!$catcon) {
  open my $log, '>', "$logdir/upg_summary.log" or die "$logdir/upg_summary.log: $!\n";
  print $log "Oracle Database Post-Upgrade Status Tool (stand-in)    ", strftime("%m-%d-%Y %H:%M:%S", localtime), "\n$summary";
  close $log;
  print "Upgrade Summary Report Located in: $logdir/upg_summary.log\n";
}
exit $failed;
