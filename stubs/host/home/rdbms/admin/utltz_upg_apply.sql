-- Stand-in for utltz_upg_apply.sql of this home: upgrades the database's time zone file to this
-- home's latest version.
UPDATE v$timezone_file SET version = DBMS_DST.GET_LATEST_TIMEZONE_VERSION, filename = 'timezlrg_' || DBMS_DST.GET_LATEST_TIMEZONE_VERSION || '.dat';
UPDATE database_properties SET property_value = DBMS_DST.GET_LATEST_TIMEZONE_VERSION WHERE property_name = 'DST_PRIMARY_TT_VERSION';
