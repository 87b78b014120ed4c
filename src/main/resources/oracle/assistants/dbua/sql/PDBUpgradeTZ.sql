-- Upgrades the time zone file of the PDB catcon runs it in to version &1, with its TIMESTAMP WITH TIME ZONE data.
ALTER PLUGGABLE DATABASE CLOSE IMMEDIATE;
ALTER PLUGGABLE DATABASE OPEN UPGRADE;
EXECUTE DBMS_DST.BEGIN_UPGRADE(&1);
ALTER PLUGGABLE DATABASE CLOSE IMMEDIATE;
ALTER PLUGGABLE DATABASE OPEN;
DECLARE
  failures NUMBER;
BEGIN
  DBMS_DST.UPGRADE_DATABASE(failures, parallel => TRUE, log_errors => TRUE, log_errors_table => 'SYS.DST$ERROR_TABLE',
                            log_triggers_table => 'SYS.DST$TRIGGER_TABLE', error_on_overlap_time => FALSE,
                            error_on_nonexisting_time => FALSE);
  DBMS_DST.END_UPGRADE(failures);
END;
/
SELECT version FROM v$timezone_file;
