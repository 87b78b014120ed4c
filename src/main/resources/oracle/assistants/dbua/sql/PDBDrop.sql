-- Drops the PDB &1 that the conversion of the database made in the CDB (run by the restore script).
-- Its data files are kept: the restore brings the database back from its backup.
ALTER PLUGGABLE DATABASE &1 CLOSE IMMEDIATE INSTANCES=ALL;
DROP PLUGGABLE DATABASE &1 KEEP DATAFILES;
EXIT;
