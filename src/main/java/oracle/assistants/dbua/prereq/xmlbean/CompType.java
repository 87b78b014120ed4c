/*
 * Enum with a single SERVER constant; fromValue accepts only the exact name "SERVER".
 */
package oracle.assistants.dbua.prereq.xmlbean;

public enum CompType 
{
    SERVER,;

    public String value() {
        return name();
    }

    public static CompType fromValue(String v) {
        return valueOf(v);
    }

}
