-- Stand-in seed of CDB1's pluggable databases (before cdb.sql): PDB1 and PDB2, open read write.
INSERT INTO v$pdbs VALUES (3, ORA_HASH('CDB1PDB1'), ORA_HASH('CDB1PDB1'), 'PDB1', 'READ WRITE', 'NO', 1073741824), (4, ORA_HASH('CDB1PDB2'), ORA_HASH('CDB1PDB2'), 'PDB2', 'READ WRITE', 'NO', 1073741824);
