package app.talverix.data;

public class Constant {

    /** The server's base address, ending with "/". A setting: -Dtalverix.server=http://host:port/ */
    public static String WEB_URL = System.getProperty("talverix.server", "http://localhost:8080/");

    /** Server paths are completed with the base address; a full URL stays as it is. */
    public static String getCompleteImageUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) return path;
        return WEB_URL + path;
    }

    public enum Event {
        FAVORITES
    }
}
