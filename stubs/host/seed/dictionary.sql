-- Stand-in for the data dictionary of an Oracle instance: plain H2 tables and views in schema SYS
-- holding what DBUA and its libraries read. Run by layout.sh for every SID, followed by the SID's
-- own seed and files.sql. Placeholders: @LAYOUT@ (layout folder), @SID@, @HOME@ (the instance's
-- Oracle home), @VERSION@ (its version), @TZ@ (its latest time zone file version).
SET NON_KEYWORDS VALUE;
CREATE SCHEMA IF NOT EXISTS SYS;
SET SCHEMA SYS;
CREATE SCHEMA IF NOT EXISTS DBMS_DST;
CREATE CONSTANT DBMS_DST.GET_LATEST_TIMEZONE_VERSION VALUE @TZ@;

CREATE TABLE STANDIN$USERS (USERNAME VARCHAR2(128), PASSWORD VARCHAR2(128));
INSERT INTO STANDIN$USERS VALUES ('SYS', 'change_on_install');
CREATE TABLE v$pwfile_users (username VARCHAR2(128), sysdba VARCHAR2(5), sysoper VARCHAR2(5), sysasm VARCHAR2(5), sysbackup VARCHAR2(5), sysdg VARCHAR2(5), syskm VARCHAR2(5), account_status VARCHAR2(30), con_id INTEGER);
INSERT INTO v$pwfile_users VALUES ('SYS', 'TRUE', 'TRUE', 'FALSE', 'FALSE', 'FALSE', 'FALSE', 'OPEN', 0);

CREATE TABLE v$instance (instance_number INTEGER, instance_name VARCHAR2(16), host_name VARCHAR2(64), version VARCHAR2(17), startup_time DATE, status VARCHAR2(12), parallel VARCHAR2(3), thread# INTEGER, archiver VARCHAR2(7), logins VARCHAR2(10), database_status VARCHAR2(17), instance_role VARCHAR2(18), edition VARCHAR2(7), con_id INTEGER);
INSERT INTO v$instance VALUES (1, '@SID@', 'localhost', '@VERSION@', SYSDATE, 'OPEN', 'NO', 1, 'STARTED', 'ALLOWED', 'ACTIVE', 'PRIMARY_INSTANCE', 'EE', 0);
CREATE TABLE v$database (dbid BIGINT, name VARCHAR2(9), db_unique_name VARCHAR2(30), created DATE, log_mode VARCHAR2(12), open_mode VARCHAR2(20), database_role VARCHAR2(16), flashback_on VARCHAR2(18), platform_name VARCHAR2(101), cdb VARCHAR2(3), con_id INTEGER);
INSERT INTO v$database VALUES (ORA_HASH('@SID@'), '@SID@', '@SID@', SYSDATE, 'ARCHIVELOG', 'READ WRITE', 'PRIMARY', 'NO', 'Linux x86 64-bit', 'NO', 0);
CREATE TABLE v$pdbs (con_id INTEGER, dbid BIGINT, con_uid BIGINT, name VARCHAR2(128), open_mode VARCHAR2(10), restricted VARCHAR2(3), total_size INTEGER);
CREATE VIEW dba_pdbs AS SELECT con_id pdb_id, name pdb_name, dbid, con_uid, 'NORMAL' status FROM v$pdbs;
CREATE TABLE v$timezone_file (filename VARCHAR2(20), version INTEGER, con_id INTEGER);
INSERT INTO v$timezone_file VALUES ('timezlrg_@TZ@.dat', @TZ@, 0);
CREATE TABLE database_properties (property_name VARCHAR2(128), property_value VARCHAR2(4000), description VARCHAR2(4000));
INSERT INTO database_properties (property_name, property_value) VALUES ('DEFAULT_PERMANENT_TABLESPACE', 'USERS'), ('DEFAULT_TEMP_TABLESPACE', 'TEMP'), ('DST_PRIMARY_TT_VERSION', '@TZ@'), ('DST_SECONDARY_TT_VERSION', '0'), ('DST_UPGRADE_STATE', 'NONE'), ('NLS_CHARACTERSET', 'AL32UTF8'), ('GLOBAL_DB_NAME', '@SID@');
CREATE TABLE v$option (parameter VARCHAR2(64), value VARCHAR2(64), con_id INTEGER);
INSERT INTO v$option VALUES ('Partitioning', 'TRUE', 0), ('Real Application Clusters', 'FALSE', 0), ('Flashback Database', 'TRUE', 0), ('Oracle Database Vault', 'FALSE', 0), ('Oracle Label Security', 'FALSE', 0), ('Automatic Storage Management', 'FALSE', 0);
CREATE TABLE v$encryption_wallet (wrl_type VARCHAR2(20), wrl_parameter VARCHAR2(4000), status VARCHAR2(30), wallet_type VARCHAR2(20), wallet_order VARCHAR2(9), fully_backed_up VARCHAR2(9), con_id INTEGER);
INSERT INTO v$encryption_wallet VALUES ('FILE', '@LAYOUT@/oracle/admin/@SID@/wallet/', 'NOT_AVAILABLE', 'UNKNOWN', 'SINGLE', 'UNDEFINED', 0);

-- Parameters: one row per value (control_files has two); v$parameter joins them, v$spparameter
-- shows the ones set in the spfile (isdefault FALSE), display_value defaults to value.
CREATE TABLE standin$parameter (name VARCHAR2(80), type INTEGER, value VARCHAR2(4000), display_value VARCHAR2(4000), isdefault VARCHAR2(9), ordinal INTEGER DEFAULT 1);
INSERT INTO standin$parameter (name, type, value, display_value, isdefault) VALUES
  ('audit_file_dest', 2, '@LAYOUT@/oracle/admin/@SID@/adump', NULL, 'FALSE'),
  ('audit_trail', 2, 'DB', NULL, 'FALSE'),
  ('background_dump_dest', 2, '@LAYOUT@/oracle/diag/rdbms/' || LOWER('@SID@') || '/@SID@/trace', NULL, 'TRUE'),
  ('cluster_database', 1, 'FALSE', NULL, 'TRUE'),
  ('compatible', 2, REGEXP_SUBSTR('@VERSION@', '^[0-9]+\.[0-9]+\.[0-9]+'), NULL, 'FALSE'),
  ('db_block_size', 3, '8192', NULL, 'FALSE'),
  ('db_create_file_dest', 2, NULL, NULL, 'TRUE'),
  ('db_domain', 2, NULL, NULL, 'TRUE'),
  ('db_name', 2, '@SID@', NULL, 'FALSE'),
  ('db_recovery_file_dest', 2, '@LAYOUT@/oracle/fast_recovery_area', NULL, 'FALSE'),
  ('db_recovery_file_dest_size', 6, '8405385216', '8016M', 'FALSE'),
  ('db_unique_name', 2, '@SID@', NULL, 'TRUE'),
  ('diagnostic_dest', 2, '@LAYOUT@/oracle', NULL, 'FALSE'),
  ('dispatchers', 2, '(PROTOCOL=TCP) (SERVICE=@SID@XDB)', NULL, 'FALSE'),
  ('enable_pluggable_database', 1, 'FALSE', NULL, 'TRUE'),
  ('instance_name', 2, '@SID@', NULL, 'TRUE'),
  ('local_listener', 2, 'LISTENER_@SID@', NULL, 'FALSE'),
  ('memory_target', 6, '0', NULL, 'TRUE'),
  ('nls_language', 2, 'AMERICAN', NULL, 'FALSE'),
  ('nls_territory', 2, 'AMERICA', NULL, 'FALSE'),
  ('open_cursors', 3, '300', NULL, 'FALSE'),
  ('pga_aggregate_target', 6, '536870912', '512M', 'FALSE'),
  ('processes', 3, '300', NULL, 'FALSE'),
  ('remote_login_passwordfile', 2, 'EXCLUSIVE', NULL, 'FALSE'),
  ('service_names', 2, '@SID@', NULL, 'TRUE'),
  ('sga_target', 6, '1610612736', '1536M', 'FALSE'),
  ('spfile', 2, '@HOME@/dbs/spfile@SID@.ora', NULL, 'FALSE'),
  ('undo_tablespace', 2, 'UNDOTBS1', NULL, 'FALSE');
INSERT INTO standin$parameter VALUES ('control_files', 2, '@LAYOUT@/oracle/oradata/@SID@/control01.ctl', NULL, 'FALSE', 1), ('control_files', 2, '@LAYOUT@/oracle/fast_recovery_area/@SID@/control02.ctl', NULL, 'FALSE', 2);
CREATE VIEW v$parameter2 AS SELECT name, type, value, NVL(display_value, value) display_value, isdefault, ordinal FROM standin$parameter;
CREATE VIEW v$system_parameter4 AS SELECT * FROM v$parameter2;
CREATE VIEW v$parameter AS SELECT name, type, LISTAGG(value, ', ') WITHIN GROUP (ORDER BY ordinal) value, LISTAGG(display_value, ', ') WITHIN GROUP (ORDER BY ordinal) display_value, isdefault FROM v$parameter2 GROUP BY name, type, isdefault;
CREATE VIEW v$spparameter AS SELECT '*' sid, name, CASE WHEN isdefault = 'FALSE' THEN value END value, CASE WHEN isdefault = 'FALSE' THEN display_value END display_value, CASE WHEN isdefault = 'FALSE' THEN 'TRUE' ELSE 'FALSE' END isspecified, ordinal FROM v$parameter2 WHERE name <> 'spfile';

-- Storage. v$datafile.bytes is a NUMBER as on an instance: users01.dbf is 5 MB and one block, so sizes in MB have decimals.
CREATE TABLE dba_tablespaces (tablespace_name VARCHAR2(30), ts# INTEGER, block_size INTEGER, status VARCHAR2(9), contents VARCHAR2(21), bigfile VARCHAR2(3));
INSERT INTO dba_tablespaces VALUES ('SYSTEM', 0, 8192, 'ONLINE', 'PERMANENT', 'NO'), ('SYSAUX', 1, 8192, 'ONLINE', 'PERMANENT', 'NO'), ('UNDOTBS1', 2, 8192, 'ONLINE', 'UNDO', 'NO'), ('TEMP', 3, 8192, 'ONLINE', 'TEMPORARY', 'NO'), ('USERS', 4, 8192, 'ONLINE', 'PERMANENT', 'NO');
CREATE VIEW ts$ AS SELECT ts#, tablespace_name name FROM dba_tablespaces;
CREATE VIEW v$tablespace AS SELECT ts#, tablespace_name name, bigfile, 0 con_id FROM dba_tablespaces;
CREATE TABLE v$datafile (file# INTEGER, ts# INTEGER, name VARCHAR2(513), status VARCHAR2(7), bytes NUMBER, con_id INTEGER);
INSERT INTO v$datafile VALUES (1, 0, '@LAYOUT@/oracle/oradata/@SID@/system01.dbf', 'SYSTEM', 838860800, 0), (3, 1, '@LAYOUT@/oracle/oradata/@SID@/sysaux01.dbf', 'ONLINE', 576716800, 0), (4, 2, '@LAYOUT@/oracle/oradata/@SID@/undotbs01.dbf', 'ONLINE', 73400320, 0), (7, 4, '@LAYOUT@/oracle/oradata/@SID@/users01.dbf', 'ONLINE', 5251072, 0);
CREATE VIEW dba_data_files AS SELECT d.name file_name, d.file# file_id, t.tablespace_name, d.bytes, 'AVAILABLE' status, 'YES' autoextensible, d.status online_status FROM v$datafile d JOIN dba_tablespaces t ON t.ts# = d.ts# WHERE d.con_id <= 1;
CREATE TABLE dba_temp_files (file_name VARCHAR2(513), file_id INTEGER, tablespace_name VARCHAR2(30), bytes INTEGER, status VARCHAR2(7), autoextensible VARCHAR2(3));
INSERT INTO dba_temp_files VALUES ('@LAYOUT@/oracle/oradata/@SID@/temp01.dbf', 1, 'TEMP', 33554432, 'ONLINE', 'YES');
CREATE TABLE v$controlfile (status VARCHAR2(7), name VARCHAR2(513), is_recovery_dest_file VARCHAR2(3), block_size INTEGER, file_size_blks INTEGER, con_id INTEGER);
INSERT INTO v$controlfile SELECT NULL, value, 'NO', 16384, 646, 0 FROM standin$parameter WHERE name = 'control_files';
CREATE TABLE v$logfile (group# INTEGER, status VARCHAR2(7), type VARCHAR2(7), member VARCHAR2(513), is_recovery_dest_file VARCHAR2(3), con_id INTEGER);
INSERT INTO v$logfile VALUES (1, NULL, 'ONLINE', '@LAYOUT@/oracle/oradata/@SID@/redo01.log', 'NO', 0), (2, NULL, 'ONLINE', '@LAYOUT@/oracle/oradata/@SID@/redo02.log', 'NO', 0), (3, NULL, 'ONLINE', '@LAYOUT@/oracle/oradata/@SID@/redo03.log', 'NO', 0);
CREATE TABLE dba_segments (owner VARCHAR2(128), segment_name VARCHAR2(128), segment_type VARCHAR2(18), tablespace_name VARCHAR2(30), bytes INTEGER);
CREATE TABLE modeltab$ (obj# INTEGER);
CREATE TABLE sys_objects (object_id INTEGER, ts_number INTEGER);
-- No ASM on this machine: its views are empty.
CREATE TABLE v$asm_diskgroup (group_number INTEGER, name VARCHAR2(30), state VARCHAR2(11), type VARCHAR2(6), total_mb INTEGER, free_mb INTEGER, compatibility VARCHAR2(60), database_compatibility VARCHAR2(60));
CREATE TABLE v$asm_attribute (name VARCHAR2(64), value VARCHAR2(256), group_number INTEGER);
CREATE TABLE v$asm_client (group_number INTEGER, instance_name VARCHAR2(64), db_name VARCHAR2(8), status VARCHAR2(12));
CREATE TABLE dba_directories (owner VARCHAR2(128), directory_name VARCHAR2(128), directory_path VARCHAR2(4000), origin_con_id INTEGER);
INSERT INTO dba_directories VALUES ('SYS', 'DATA_PUMP_DIR', '@LAYOUT@/oracle/admin/@SID@/dpdump/', 1), ('SYS', 'OPATCH_LOG_DIR', '@HOME@/rdbms/log', 1);

-- Recovery: no restore points, no backups yet.
CREATE TABLE v$restore_point (scn INTEGER, guarantee_flashback_database VARCHAR2(3), storage_size INTEGER, time TIMESTAMP, name VARCHAR2(128), con_id INTEGER);
CREATE TABLE v$backup_set (recid INTEGER, stamp INTEGER, set_stamp INTEGER, set_count INTEGER, backup_type VARCHAR2(1), completion_time DATE);
CREATE TABLE v$backup_datafile (recid INTEGER, stamp INTEGER, set_stamp INTEGER, file# INTEGER, completion_time DATE);

-- Components, users, services.
-- cdb_registry: the components of every container (con_id 0 in a non-CDB, 1 for the root); registry$
-- and dba_registry show those of the non-CDB or root.
CREATE TABLE cdb_registry (comp_id VARCHAR2(128), comp_name VARCHAR2(255), version VARCHAR2(30), status VARCHAR2(11), namespace VARCHAR2(30), schema# INTEGER, con_id INTEGER DEFAULT 0);
INSERT INTO cdb_registry (comp_id, comp_name, version, status, namespace, schema#) VALUES ('CATALOG', 'Oracle Database Catalog Views', '@VERSION@', 'VALID', 'SERVER', 0), ('CATPROC', 'Oracle Database Packages and Types', '@VERSION@', 'VALID', 'SERVER', 0), ('RAC', 'Oracle Real Application Clusters', '@VERSION@', 'OPTION OFF', 'SERVER', 0), ('JAVAVM', 'JServer JAVA Virtual Machine', '@VERSION@', 'VALID', 'SERVER', 0), ('XML', 'Oracle XDK', '@VERSION@', 'VALID', 'SERVER', 0), ('CATJAVA', 'Oracle Database Java Packages', '@VERSION@', 'VALID', 'SERVER', 0), ('XDB', 'Oracle XML Database', '@VERSION@', 'VALID', 'SERVER', 50), ('OWM', 'Oracle Workspace Manager', '@VERSION@', 'VALID', 'SERVER', 60);
CREATE VIEW registry$ AS SELECT comp_id cid, comp_name cname, version, status, namespace, schema# FROM cdb_registry WHERE con_id <= 1;
CREATE VIEW dba_registry AS SELECT comp_id, comp_name, version, status, namespace FROM cdb_registry WHERE con_id <= 1;
CREATE TABLE registry$schemas (cid VARCHAR2(128), namespace VARCHAR2(30), schema# INTEGER);
CREATE TABLE registry$error (username VARCHAR2(128), timestamp TIMESTAMP, script VARCHAR2(1024), identifier VARCHAR2(255), message VARCHAR2(4000), statement VARCHAR2(4000));
CREATE TABLE dba_registry_history (action_time TIMESTAMP, action VARCHAR2(30), namespace VARCHAR2(30), version VARCHAR2(30), id INTEGER, comments VARCHAR2(255));
CREATE TABLE utl_recomp_errors (obj# INTEGER, error_at TIMESTAMP, compile_err VARCHAR2(4000));
CREATE TABLE dba_users (username VARCHAR2(128), user_id INTEGER, account_status VARCHAR2(32), default_tablespace VARCHAR2(30), temporary_tablespace VARCHAR2(30), oracle_maintained VARCHAR2(1));
INSERT INTO dba_users VALUES ('SYS', 0, 'OPEN', 'SYSTEM', 'TEMP', 'Y'), ('SYSTEM', 8, 'OPEN', 'SYSTEM', 'TEMP', 'Y'), ('XDB', 50, 'LOCKED', 'SYSAUX', 'TEMP', 'Y'), ('WMSYS', 60, 'LOCKED', 'SYSAUX', 'TEMP', 'Y');
CREATE VIEW user$ AS SELECT user_id user#, username name, 1 type#, CASE oracle_maintained WHEN 'Y' THEN 256 ELSE 0 END spare1 FROM dba_users;
CREATE TABLE dba_services (service_id INTEGER, name VARCHAR2(64), network_name VARCHAR2(512), failover_method VARCHAR2(64), failover_type VARCHAR2(64), failover_retries INTEGER, failover_delay INTEGER, goal VARCHAR2(12), dtp VARCHAR2(1), aq_ha_notifications VARCHAR2(3), clb_goal VARCHAR2(5), enabled VARCHAR2(3));
INSERT INTO dba_services VALUES (1, 'SYS$BACKGROUND', NULL, NULL, NULL, NULL, NULL, 'NONE', 'N', 'NO', 'SHORT', 'NO'), (2, 'SYS$USERS', NULL, NULL, NULL, NULL, NULL, 'NONE', 'N', 'NO', 'SHORT', 'NO'), (3, '@SID@XDB', '@SID@XDB', NULL, NULL, NULL, NULL, 'NONE', 'N', 'NO', 'LONG', 'NO'), (4, '@SID@', '@SID@', NULL, NULL, NULL, NULL, 'NONE', 'N', 'NO', 'LONG', 'NO');
CREATE TABLE pdb_plug_in_violations (time TIMESTAMP, name VARCHAR2(128), cause VARCHAR2(64), type VARCHAR2(9), error_number INTEGER, line INTEGER, message VARCHAR2(4000), status VARCHAR2(9), action VARCHAR2(4000));
