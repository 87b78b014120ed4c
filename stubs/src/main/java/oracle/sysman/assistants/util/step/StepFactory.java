/* Replacement for Oracle's oracle.sysman.assistants.util.step.StepFactory (not available):
   instantiates the class a StepID names. */
package oracle.sysman.assistants.util.step;

/**
 * Creates steps from their {@link StepID}s: an instance of {@link StepID#getStepClass()}
 * (through its public (StepID) constructor, else its public no-argument one) whose
 * ID is the given one.
 */
public final class StepFactory
{
  private StepFactory()
  {
  }

  public static Step getStep(StepID id)
  {
    return (Step)getBasicStep(id);
  }

  public static BasicStep getBasicStep(StepID id)
  {
    BasicStep step;
    try
    {
      Class<? extends BasicStep> stepClass = Class.forName(id.getStepClass()).asSubclass(BasicStep.class);
      try
      {
        step = stepClass.getConstructor(StepID.class).newInstance(id);
      }
      catch (NoSuchMethodException e)
      {
        step = stepClass.getConstructor().newInstance();
      }
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot create the step " + id + " (" + id.getStepClass() + ")", e);
    }
    step.setID(id);
    return step;
  }
}
