-- Stand-in seed of a container database (after dictionary.sql and the SID's own PDBs): CDB flag,
-- enable_pluggable_database, PDB$SEED, the root's datafiles and components in container 1, and
-- for every PDB its SYSTEM, SYSAUX and UNDO datafiles and the root's components.
UPDATE v$database SET cdb = 'YES';
UPDATE standin$parameter SET value = 'TRUE', isdefault = 'FALSE' WHERE name = 'enable_pluggable_database';
INSERT INTO v$pdbs VALUES (2, ORA_HASH('@SID@PDB$SEED'), ORA_HASH('@SID@PDB$SEED'), 'PDB$SEED', 'READ ONLY', 'NO', 1073741824);
UPDATE v$datafile SET con_id = 1;
INSERT INTO v$datafile SELECT 10 * p.con_id + d.ts#, d.ts#, '@LAYOUT@/oracle/oradata/@SID@/' || REPLACE(p.name, 'PDB$SEED', 'pdbseed') || '/' || REGEXP_SUBSTR(d.name, '[^/]+$'), d.status, d.bytes, p.con_id FROM v$pdbs p, v$datafile d WHERE d.con_id = 1 AND d.ts# <> 4;
UPDATE cdb_registry SET con_id = 1;
INSERT INTO cdb_registry SELECT r.comp_id, r.comp_name, r.version, r.status, r.namespace, r.schema#, p.con_id FROM cdb_registry r, v$pdbs p WHERE r.con_id = 1;
