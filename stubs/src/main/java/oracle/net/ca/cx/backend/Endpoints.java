/* Replacement for Oracle's oracle.net.ca.cx.backend.Endpoints (not available): the addresses of a listener, read
   from its listener.ora description. */
package oracle.net.ca.cx.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.net.ca.cx.exception.InvalidDataException;

/** The addresses ({@code (ADDRESS = (PROTOCOL = ..)(HOST = ..)(PORT = ..))}) a listener listens on. */
public class Endpoints {
  private static final Pattern ADDRESS = Pattern.compile("\\(ADDRESS=((?:\\([^()]*\\))+)\\)", Pattern.CASE_INSENSITIVE);
  private static final Pattern PARAMETER = Pattern.compile("\\((\\w+)=([^()]*)\\)");

  private final List<Map<String, String>> addresses = new ArrayList<>();

  Endpoints(String description) {
    Matcher a = ADDRESS.matcher(description.replaceAll("\\s+", ""));
    while (a.find()) {
      Map<String, String> address = new HashMap<>();
      for (Matcher p = PARAMETER.matcher(a.group(1)); p.find(); ) {
        address.put(p.group(1).toUpperCase(), p.group(2));
      }
      addresses.add(address);
    }
  }

  /** @return the ports of the TCP addresses, in the order of the file */
  public int[] getTCPPortArr() throws InvalidDataException {
    List<Integer> ports = new ArrayList<>();
    for (Map<String, String> address : addresses) {
      if ("TCP".equalsIgnoreCase(address.get("PROTOCOL"))) {
        try {
          ports.add(Integer.parseInt(address.get("PORT")));
        } catch (NumberFormatException e) {
          throw new InvalidDataException("Invalid TCP port in listener address: " + address.get("PORT"));
        }
      }
    }
    return ports.stream().mapToInt(Integer::intValue).toArray();
  }
}
