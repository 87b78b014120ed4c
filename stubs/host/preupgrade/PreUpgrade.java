/*
 * Stand-in for the main of Oracle's pre-upgrade information tool (rdbms/admin/preupgrade.jar), run
 * as "java -jar preupgrade.jar XML DIR <dir> -oh <source home> -dbua -sid <SID> [-u user]", the password
 * of the user in the environment variable PREUPGRADE_PASSWORD (without it the login is denied).
 * Writes into <dir> upgrade.xml, preupgrade_fixups.sql and postupgrade_fixups.sql for the instance
 * stand-in SID (in $ORACLE_STANDIN_DIR, else in the folder named by the jar's resource
 * "standin.dir"), from the checks' results laid out for it in <SID>/preupgrade.xml. A check with an
 * automatic fixup is reported SUCCESS once its fixup ran, that is once the instance's alert log
 * holds "run_fixup('<ID>')". The fixup scripts run the automatic fixups of the PRE / POST stage.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Scanner;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PreUpgrade
{
  public static void main(String[] args) throws Exception
  {
    String dir = ".";
    String sid = System.getenv("ORACLE_SID");
    String user = null;
    for (int i = 0; i + 1 < args.length; i++)
    {
      if ("DIR".equals(args[i])) dir = args[i + 1];
      if ("-sid".equals(args[i])) sid = args[i + 1];
      if ("-u".equals(args[i])) user = args[i + 1];
    }
    if (user != null && System.getenv("PREUPGRADE_PASSWORD") == null)
    {
      System.err.println("ORA-01017: invalid username/password; logon denied");
      System.exit(1);
    }
    String standinDir = System.getenv("ORACLE_STANDIN_DIR");
    if (standinDir == null)
    {
      try (InputStream in = PreUpgrade.class.getResourceAsStream("/standin.dir"))
      {
        standinDir = new Scanner(in, "UTF-8").nextLine().trim();
      }
    }
    Path instance = Paths.get(standinDir, String.valueOf(sid));
    if (!Files.exists(instance.resolve(sid + ".mv.db")) || !Files.exists(instance.resolve("preupgrade.xml")))
    {
      System.err.println("ORA-01034: ORACLE not available (" + sid + ")");
      System.exit(1);
    }
    Path alertLog = instance.resolve("alert_" + sid + ".log");
    String alert = Files.exists(alertLog)
        ? new String(Files.readAllBytes(alertLog), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT) : "";

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().parse(instance.resolve("preupgrade.xml").toFile());
    StringBuilder pre = new StringBuilder("-- Pre-upgrade fixups of " + sid + "\n");
    StringBuilder post = new StringBuilder("-- Post-upgrade fixups of " + sid + "\n");
    NodeList checks = doc.getElementsByTagNameNS("*", "PreUpgradeCheck");
    for (int i = 0; i < checks.getLength(); i++)
    {
      Element check = (Element) checks.item(i);
      Element fixUp = (Element) check.getElementsByTagNameNS("*", "FixUp").item(0);
      String id = check.getAttribute("ID");
      if (!"AUTOMATIC".equals(fixUp.getAttribute("Type"))) continue;
      if (alert.contains("run_fixup('" + id.toLowerCase(Locale.ROOT) + "')"))
      {
        check.setAttribute("Status", "SUCCESS");
        continue;
      }
      String stage = fixUp.getAttribute("FixAtStage");
      StringBuilder script = "PRE".equals(stage) ? pre : "POST".equals(stage) ? post : null;
      if (script != null) script.append("EXECUTE dbms_preup.run_fixup('").append(id).append("');\n");
    }
    new File(dir).mkdirs();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
        new StreamResult(new File(dir, "upgrade.xml")));
    Files.write(Paths.get(dir, "preupgrade_fixups.sql"), pre.toString().getBytes(StandardCharsets.UTF_8));
    Files.write(Paths.get(dir, "postupgrade_fixups.sql"), post.toString().getBytes(StandardCharsets.UTF_8));
    System.out.println("Results of the checks are located at: " + new File(dir, "upgrade.xml"));
  }
}
