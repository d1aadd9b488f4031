package lormeria.common.misc;

public class SystemInfo {

    /**
     * Short name of the running OS, e.g. LIN, WIN or MAC.
     */
    public static String getOSAbbrev() {
        String os = System.getProperty("os.name", "unknown").toLowerCase();
        if (os.startsWith("linux")) {
            return "LIN";
        }
        if (os.startsWith("windows")) {
            return "WIN";
        }
        if (os.startsWith("mac")) {
            return "MAC";
        }
        return os.replace(' ', '_');
    }
}
