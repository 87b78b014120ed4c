/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.preupgrade.PreUpgradeLoader (not available):
   loads the checks of the pre-upgrade tool's output (upgrade.xml, namespace http://www.oracle.com/Upgrade). */
package oracle.sysman.assistants.dbma.backend.preupgrade;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.assistants.dbma.dbux.DbuxResource;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The pre-upgrade checks of a pre-upgrade tool run. A check reported for several containers is kept once,
 * with the first status that is not SUCCESS.
 */
public class PreUpgradeLoader
{
  private static final String NS = "http://www.oracle.com/Upgrade";

  private final PreUpgradeCheckDO[] m_checks;

  /**
   * Loads the checks of the given upgrade.xml.
   *
   * @throws IOException if the file cannot be read or parsed
   */
  public PreUpgradeLoader(File upgradeXml) throws IOException
  {
    ResourceBundle messages = DbuxResource.getDbuxResource().getMessageResource();
    Map<String, PreUpgradeCheckDO> checks = new LinkedHashMap<String, PreUpgradeCheckDO>();
    NodeList nodes;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      nodes = factory.newDocumentBuilder().parse(upgradeXml).getElementsByTagNameNS(NS, "PreUpgradeCheck");
    }
    catch (Exception e)
    {
      throw new IOException("Cannot load " + upgradeXml + ": " + e.getMessage(), e);
    }
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Element check = (Element)nodes.item(i);
      String id = check.getAttribute("ID");
      PreUpgradeCheckDO known = checks.get(id);
      if (known != null && !"SUCCESS".equalsIgnoreCase(known.getStatus()))
        continue;
      Element fixup = child(check, "FixUp");
      String fixupType = (fixup != null && "AUTOMATIC".equals(fixup.getAttribute("Type"))) ? "AUTO" : "MANUAL";
      checks.put(id, new PreUpgradeCheckDO(id, check.getAttribute("Status"), fixupType, text(check, messages)));
    }
    m_checks = checks.values().toArray(new PreUpgradeCheckDO[checks.size()]);
  }

  public PreUpgradeCheckDO[] getPreUpgradeCheckDOs()
  {
    return m_checks;
  }

  /** The broken rule's message with its values, else the detail text, else the message ID. */
  private static String text(Element check, ResourceBundle messages)
  {
    Element rule = child(check, "Broken_Rule");
    Element msg = (rule == null) ? null : child(rule, "Message");
    if (msg == null)
      return check.getAttribute("ID");
    NodeList values = msg.getElementsByTagNameNS(NS, "MessageValue");
    Object[] args = new Object[values.getLength() + 1];
    for (int i = 0; i < values.getLength(); i++)
    {
      Element value = (Element)values.item(i);
      int pos = Integer.parseInt(value.getAttribute("Position"));
      if (pos > 0 && pos < args.length)
        args[pos] = value.getTextContent();
    }
    try
    {
      return MessageFormat.format(messages.getString(msg.getAttribute("ID")), args);
    }
    catch (MissingResourceException e)
    {
      Element detail = child(check, "Detail");
      String text = (detail == null) ? "" : detail.getTextContent().trim();
      return text.isEmpty() ? msg.getAttribute("ID") : text;
    }
  }

  private static Element child(Element parent, String name)
  {
    NodeList list = parent.getElementsByTagNameNS(NS, name);
    return list.getLength() == 0 ? null : (Element)list.item(0);
  }
}
