/*
 * Marks a detail as SQL or TEXT; fromValue needs the exact, case-sensitive constant name.
 */
package oracle.assistants.dbua.prereq.xmlbean;

public enum DetailType
{

    SQL,
    TEXT,
    ;

    public String value()
    {
        return name();
    }

    public static DetailType fromValue(String v)
    {
        return valueOf(v);
    }

}
