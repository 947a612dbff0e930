package app.ui;

/**
 * The servers the login screen offers, from comma-separated "label:host:port:0" entries that
 * end with two numbers; the first of them is the server chosen at start.
 */
public final class ServerList {
	public static String serverListText = "Vũ trụ 1:127.0.0.1:14445:0,0,4";
	public static String[] names;
	public static String[] hosts;
	public static int[] ports;
	public static int selected;
	private static String parsedText;

	public static void parse() {
		// Parses only when the text changed since the last parse. A null text keeps the old lists.
		if (serverListText == null || serverListText.equals(parsedText)) {
			return;
		}
		parsedText = serverListText;
		String[] entries = split(serverListText, ',');
		int count = 0;
		// Entries with a ':' are servers, up to the first entry without one. The rest are the
		// trailing numbers.
		while (count < entries.length && entries[count].indexOf(':') >= 0) {
			count++;
		}
		names = new String[count];
		hosts = new String[count];
		ports = new int[count];
		for (int i = 0; i < count; i++) {
			String[] parts = split(entries[i], ':');
			names[i] = parts[0];
			// Every server is reached at the host this setting names, this machine by default.
			hosts[i] = System.getProperty("server.host") != null ? System.getProperty("server.host")
					: "127.0.0.1";
			// A port that is not a number throws NumberFormatException. An entry with fewer than
			// three fields throws ArrayIndexOutOfBoundsException.
			ports[i] = Integer.parseInt(parts[2]);
		}
		// The default text gives one server and selects 0. An index past the list falls back to 0.
		selected = count < entries.length ? Integer.parseInt(entries[count]) : 0;
		if (selected >= count) {
			selected = 0;
		}
	}

	private static String[] split(String text, char separator) {
		// There is one part more than there are separators. "a::b" gives "a", "" and "b", and an
		// empty text gives one empty part.
		int count = 1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == separator) {
				count++;
			}
		}
		String[] parts = new String[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			parts[i] = text.substring(start, end);
			start = end + 1;
		}
		return parts;
	}
}
