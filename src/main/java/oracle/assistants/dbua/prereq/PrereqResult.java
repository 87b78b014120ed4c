package oracle.assistants.dbua.prereq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.sysman.assistants.common.validationfwk.ValidationMessage;

/**
 * Result of one prerequisite check: a check of the pre-upgrade tool (with its
 * causes, actions and fixup results per container) or a check of DBUA itself
 * (with its validation messages). A separator result heads a group of results
 * of one {@link ResultType} in the results table.
 */
public class PrereqResult
{
  /** Origin of a result. */
  public enum Type
  {
    PREUPGRADE, DB_CUSTOM, RAC_CUSTOM
  }

  /** Group of a result in the results table. */
  public enum ResultType
  {
    SUCCESSFUL_CHECKS,
    FAILED_CHECKS_USER_ACTION_REQUIRED,
    FAILED_CHECKS_NO_USER_ACTION_REQUIRED,
    PREUPGRADE_RECOMMENDATIONS_CHECKS,
    POSTUPGRADE_RECOMMENDATIONS_CHECKS,
    INFORMATION_CHECKS;

    /** Whether the results of this group are collapsed under their separator. */
    public boolean hidden;
  }

  /** Status of a result, in increasing order of severity. */
  public enum Status
  {
    SUCCESS, INFO, RECOMMEND, WARNING, ERROR
  }

  /** Whether and how a result can be fixed. */
  public enum Fixable
  {
    YES, AUTO, MANUAL, FIXED, UNDEFINED
  }

  private final boolean separator;
  private Type type;
  private ResultType resultType;
  private Status status;
  private Fixable fixable;
  private String fixableResId;
  private String fixupStage;
  private String id;
  private String description;
  private final Set<String> containers = new LinkedHashSet<>();
  private final Map<String, List<String>> brokenRules = new HashMap<>();
  private final Map<String, List<String>> actionMsgs = new HashMap<>();
  private final Map<String, String> fixupMsgs = new HashMap<>();
  private List<ValidationMessage> messages;

  /**
   * Constructs an empty result.
   */
  public PrereqResult()
  {
    this.separator = false;
  }

  /**
   * Constructs the separator that heads the results of a group.
   *
   * @param group the group headed by the separator
   */
  public PrereqResult(ResultType group)
  {
    this.separator = true;
    this.resultType = group;
  }

  public boolean isSeparator()
  {
    return separator;
  }

  public Type getType()
  {
    return type;
  }

  public void setType(Type type)
  {
    this.type = type;
  }

  public ResultType getResultType()
  {
    return resultType;
  }

  public void setResultType(ResultType resultType)
  {
    this.resultType = resultType;
  }

  public Status getStatus()
  {
    return status;
  }

  public void setStatus(Status status)
  {
    this.status = status;
  }

  public Fixable getFixable()
  {
    return fixable;
  }

  public void setFixable(Fixable fixable)
  {
    this.fixable = fixable;
  }

  /**
   * Returns the id of the text shown for the fixable state: the one set, or
   * else the name of the fixable state (<code>null</code> when none is set).
   */
  public String getFixableResId()
  {
    return (fixableResId != null || fixable == null) ? fixableResId : fixable.name();
  }

  public void setFixableResId(String fixableResId)
  {
    this.fixableResId = fixableResId;
  }

  public String getFixupStage()
  {
    return fixupStage;
  }

  public void setFixupStage(String fixupStage)
  {
    this.fixupStage = fixupStage;
  }

  public String getID()
  {
    return id;
  }

  public void setID(String id)
  {
    this.id = id;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Returns the containers (CDB$ROOT, PDBs, or the database) this result was reported for.
   */
  public Set<String> getContainers()
  {
    return containers;
  }

  public void addBrokenRule(String msg, String container)
  {
    add(brokenRules, msg, container);
  }

  public void addActionMsg(String msg, String container)
  {
    add(actionMsgs, msg, container);
  }

  public void addFixupMsg(String msg, String container)
  {
    containers.add(container);
    fixupMsgs.put(container, msg);
  }

  public List<String> getBrokenRules(String container)
  {
    return brokenRules.getOrDefault(container, Collections.<String>emptyList());
  }

  public List<String> getActionMsgs(String container)
  {
    return actionMsgs.getOrDefault(container, Collections.<String>emptyList());
  }

  public String getFixupMsg(String container)
  {
    return fixupMsgs.get(container);
  }

  /**
   * Returns the validation messages of a check of DBUA, <code>null</code> if none.
   */
  public List<ValidationMessage> getMessages()
  {
    return messages;
  }

  public void addMessage(ValidationMessage message)
  {
    if (messages == null)
    {
      messages = new ArrayList<>();
    }
    messages.add(message);
  }

  /**
   * Clears what a new run of the pre-upgrade tool reports again (causes, actions,
   * containers), keeping the results of the fixups run before it.
   */
  public void clearResults()
  {
    brokenRules.clear();
    actionMsgs.clear();
    containers.clear();
    fixableResId = null;
  }

  private void add(Map<String, List<String>> msgs, String msg, String container)
  {
    containers.add(container);
    msgs.computeIfAbsent(container, c -> new ArrayList<>()).add(msg);
  }
}
