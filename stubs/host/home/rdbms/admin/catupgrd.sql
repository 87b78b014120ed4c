-- Stand-in for catupgrd.sql of this @VERSION@ home, run by catctl.pl in each container (@CON_ID):
-- upgrades the container's components to this home's version, makes this home's time zone files
-- the latest ones, records the upgrade, and lists the components for upg_summary.log.
INSERT INTO dba_registry_history (action_time, action, namespace, version, comments) SELECT SYSTIMESTAMP, 'UPGRADE', 'SERVER', '@VERSION@', 'Upgraded from ' || version FROM cdb_registry WHERE comp_id = 'CATPROC' AND con_id = @CON_ID;
UPDATE cdb_registry SET version = '@VERSION@', status = CASE status WHEN 'OPTION OFF' THEN status ELSE 'VALID' END WHERE con_id = @CON_ID;
UPDATE v$instance SET version = '@VERSION@';
DROP CONSTANT IF EXISTS DBMS_DST.GET_LATEST_TIMEZONE_VERSION;
CREATE CONSTANT DBMS_DST.GET_LATEST_TIMEZONE_VERSION VALUE @TZ@;
SELECT RPAD(comp_name, 40) || RPAD(status, 12) || version FROM cdb_registry WHERE con_id = @CON_ID ORDER BY comp_id;
