package oracle.assistants.dbua.prereq;

/**
 * Pre-upgrade checks for a target Oracle home of release 21 or later. They run as
 * for earlier releases: the pre-upgrade tool of the target home
 * (<code>rdbms/admin/preupgrade.jar</code>) writes <code>upgrade.xml</code>, whose
 * checks become the results, and its fixups run on request.
 */
public class PreUpgradeAutoJob extends PreUpgradeDriverJob
{
}
