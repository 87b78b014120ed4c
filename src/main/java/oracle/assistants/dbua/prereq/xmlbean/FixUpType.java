/*
 * Automatic or manual fixup kind; PrereqChecker matches MANUAL by name, ignoring case, against a
 * result's fixable value.
 */
package oracle.assistants.dbua.prereq.xmlbean;

public enum FixUpType
{
    AUTOMATIC,
    MANUAL,
    ;

    public String value()
    {
        return name();
    }

    public static FixUpType fromValue(String v)
    {
        return valueOf(v);
    }

}
