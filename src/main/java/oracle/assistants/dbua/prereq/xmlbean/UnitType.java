/*
 * Size units KB and MB; value returns the constant name, which fromValue maps back.
 */
package oracle.assistants.dbua.prereq.xmlbean;

public enum UnitType
{

    KB,
    MB,
    ;

    public String value()
    {
        return name();
    }

    public static UnitType fromValue(String v)
    {
        return valueOf(v);
    }

}
