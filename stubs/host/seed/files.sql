-- Writes, from the seeded dictionary, the instance's files in its Oracle home: the server
-- parameter file (a text stand-in in pfile syntax: the parameters set, isdefault FALSE) and the
-- password file (a text stand-in: format and SYSDBA users).
CALL CSVWRITE('@HOME@/dbs/spfile@SID@.ora', 'SELECT l FROM (SELECT 0 k, ''# Stand-in for the server parameter file of @SID@ (text, pfile syntax)'' l FROM dual UNION ALL SELECT 1, ''*.'' || name || ''='' || LISTAGG(CASE type WHEN 2 THEN '''''''' || value || '''''''' ELSE value END, '','') WITHIN GROUP (ORDER BY ordinal) FROM standin$parameter WHERE isdefault = ''FALSE'' AND name <> ''spfile'' GROUP BY name) ORDER BY k, l', 'writeColumnHeader=false fieldDelimiter=');
CALL CSVWRITE('@HOME@/dbs/orapw@SID@', 'SELECT ''# Stand-in for the password file of @SID@ (SYSDBA users, one a line)'' FROM dual UNION ALL SELECT ''format=12'' FROM dual UNION ALL SELECT username FROM v$pwfile_users WHERE sysdba = ''TRUE''', 'writeColumnHeader=false fieldDelimiter=');
-- The database's files, which layout.sh creates (empty).
SELECT name FROM v$datafile UNION ALL SELECT file_name FROM dba_temp_files UNION ALL SELECT name FROM v$controlfile UNION ALL SELECT member FROM v$logfile;
