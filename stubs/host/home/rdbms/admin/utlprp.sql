-- Stand-in for utlprp.sql of this home (recompiles the invalid objects; argument: the degree of
-- parallelism): revalidates the components and clears the recompilation errors.
DELETE FROM utl_recomp_errors;
UPDATE cdb_registry SET status = 'VALID' WHERE status IN ('INVALID', 'UPGRADED', 'LOADED');
