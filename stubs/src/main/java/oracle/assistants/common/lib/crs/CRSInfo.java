/* Replacement for Oracle's oracle.assistants.common.lib.crs.CRSInfo (not available): Oracle Clusterware / Oracle Restart
   of this machine, as /etc/oracle/{ocr,olr}.loc and the running daemons (/proc) show them; none here. */
package oracle.assistants.common.lib.crs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.OracleHome;

/**
 * Oracle Clusterware (CRS, configured in /etc/oracle/ocr.loc) and Oracle Restart
 * (HA, /etc/oracle/olr.loc, whose crs_home names the Grid home) of this machine.
 * Running means the stack's daemon (crsd.bin, ohasd.bin) is a running process.
 */
public class CRSInfo
{
  private static final CRSInfo instance = new CRSInfo();
  private static final File OCR_LOC = new File("/etc/oracle/ocr.loc");
  private static final File OLR_LOC = new File("/etc/oracle/olr.loc");

  private CRSInfo()
  {
  }

  public static CRSInfo getInstance()
  {
    return instance;
  }

  public boolean isCRSConfigured()
  {
    return OCR_LOC.isFile();
  }

  public boolean isHAConfigured()
  {
    return OLR_LOC.isFile();
  }

  public boolean isCRSRunning()
  {
    return isCRSConfigured() && isProcessRunning("crsd.bin");
  }

  public boolean isHARunning()
  {
    return isHAConfigured() && isProcessRunning("ohasd.bin");
  }

  /** @return the Grid home (crs_home of olr.loc), null without clusterware */
  public String getCRSHome()
  {
    Properties olr = new Properties();
    if (!isHAConfigured())
      return null;
    try (InputStream in = new FileInputStream(OLR_LOC))
    {
      olr.load(in);
      return olr.getProperty("crs_home");
    }
    catch (IOException e)
    {
      return null;
    }
  }

  /** @return the home of Oracle Restart: the Grid home */
  public String getHAHome()
  {
    return getCRSHome();
  }

  /** @return the version of the Grid home, null without clusterware */
  public String getGridInfrastructureVersion()
  {
    String crsHome = getCRSHome();
    return crsHome == null ? null : new OracleHome(crsHome).getVersion();
  }

  /** @return true when the Grid home's version is at least that of the target home (system property ORACLE_HOME) */
  public boolean checkCRSVersion()
  {
    String gridVersion = getGridInfrastructureVersion();
    return gridVersion != null &&
      InstallUtils.compareVersion(gridVersion, new OracleHome(System.getProperty("ORACLE_HOME")).getVersion()) >= 0;
  }

  /** @return the short host name of this machine */
  public String getLocalNode()
  {
    try
    {
      return InetAddress.getLocalHost().getHostName().split("\\.")[0];
    }
    catch (UnknownHostException e)
    {
      return "localhost";
    }
  }

  private static boolean isProcessRunning(String name)
  {
    File[] processes = new File("/proc").listFiles();
    for (File process : processes == null ? new File[0] : processes)
    {
      try
      {
        File comm = new File(process, "comm");
        if (comm.isFile() && new String(Files.readAllBytes(comm.toPath()), StandardCharsets.UTF_8).trim().equals(name))
          return true;
      }
      catch (IOException e)
      {
        // the process ended meanwhile
      }
    }
    return false;
  }
}
