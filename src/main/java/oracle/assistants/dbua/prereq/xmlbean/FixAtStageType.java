/*
 * Stage at which a fixup applies; PrereqChecker compares results against POST by name, ignoring
 * case, to leave them out.
 */
package oracle.assistants.dbua.prereq.xmlbean;

public enum FixAtStageType
{

    VALIDATION,
    PRE,
    POST,
    ;

    public String value()
    {
        return name();
    }

    public static FixAtStageType fromValue(String v)
    {
        return valueOf(v);
    }

}
