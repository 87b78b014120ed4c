/*
 * Data bean describing one parameter: its name, several threshold strings, old and new values, a
 * new name, a deprecation field and a value type. Every field except type is a plain String, and
 * the setters store input as given, with no check or conversion. Any field that is never set stays
 * null.
 */
package oracle.assistants.dbua.prereq.xmlbean;

public class ParameterType
{

    protected String name;
    protected String atleast;
    /**
     * atleast32 and atleast64 are separate fields from atleast, and each is set and returned on
     * its own, with no value derived from another.
     */
    protected String atleast32;
    protected String atleast64;
    protected String newValue;
    protected String oldValue;
    protected String newName;
    /**
     * Held as a String rather than a boolean, so any text, or null, can be stored.
     */
    protected String deprecated;
    /**
     * Uses the ParamValType enum and stays null until setType is called.
     */
    protected ParamValType type;


    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getAtleast()
    {
        return atleast;
    }

    public void setAtleast(String value)
    {
        atleast = value;
    }

    public String getAtleast32()
    {
        return atleast32;
    }

    public void setAtleast32(String value)
    {
        atleast32 = value;
    }

    public String getAtleast64()
    {
        return atleast64;
    }

    public void setAtleast64(String value)
    {
        atleast64 = value;
    }

    public String getNewValue()
    {
        return newValue;
    }

    public void setNewValue(String value)
    {
        newValue = value;
    }

    public String getOldValue()
    {
        return oldValue;
    }

    public void setOldValue(String value)
    {
        oldValue = value;
    }

    public String getNewName()
    {
        return newName;
    }

    public void setNewName(String value)
    {
        newName = value;
    }

    public String getDeprecated()
    {
        return deprecated;
    }

    public void setDeprecated(String value)
    {
        deprecated = value;
    }

    public ParamValType getType()
    {
        return type;
    }

    public void setType(ParamValType value)
    {
        type = value;
    }

}
