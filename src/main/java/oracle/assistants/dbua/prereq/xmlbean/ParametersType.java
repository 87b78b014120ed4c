package oracle.assistants.dbua.prereq.xmlbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Java class for the parameters type: the list of <code>Parameter</code>
 * elements of one <code>InitParams</code> section (Update, NonHandled, Rename, Remove).
 */
public class ParametersType
{

    protected List<ParameterType> parameter;

    public List<ParameterType> getParameter()
    {
        if (parameter == null)
        {
            parameter = new ArrayList<>();
        }
        return parameter;
    }

    public void setParameter(List<ParameterType> value)
    {
        parameter = value;
    }

}
