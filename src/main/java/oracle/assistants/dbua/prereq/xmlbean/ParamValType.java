/*
 * Kind of value a parameter holds: number, version or string; fromValue matches exact constant
 * names.
 */
package oracle.assistants.dbua.prereq.xmlbean;

public enum ParamValType
{
    NUMBER,
    VERSION,
    STRING,
    ;

    public String value()
    {
        return name();
    }

    public static ParamValType fromValue(String v)
    {
        return valueOf(v);
    }

}
