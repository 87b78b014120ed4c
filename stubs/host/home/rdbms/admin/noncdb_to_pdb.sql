-- Stand-in for noncdb_to_pdb.sql of this home (run in a PDB plugged in from a non-CDB): records
-- the conversion in the registry history.
INSERT INTO dba_registry_history (action_time, action, namespace, version, comments) VALUES (SYSTIMESTAMP, 'NONCDB_TO_PDB', 'SERVER', '@VERSION@', 'Converted from a non-CDB');
