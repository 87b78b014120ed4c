-- Stand-in for utltz_upg_check.sql of this home (checks whether the time zone file can be
-- upgraded): shows the database's time zone file version and this home's latest one.
SELECT version, DBMS_DST.GET_LATEST_TIMEZONE_VERSION FROM v$timezone_file;
