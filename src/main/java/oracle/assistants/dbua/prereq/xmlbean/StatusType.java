/*
 * Five result severities from ERROR to RECOMMEND; fromValue throws IllegalArgumentException for
 * any other name.
 */
package oracle.assistants.dbua.prereq.xmlbean;

public enum StatusType
{
    ERROR,
    WARNING,
    INFO,
    SUCCESS,
    RECOMMEND,
    ;

    public String value()
    {
        return name();
    }

    public static StatusType fromValue(String v)
    {
        return valueOf(v);
    }

}
