package app.ui;

/**
 * The panel's fixed label sets: tab labels (two lines each, the second "" for one line), the
 * first menu rows and the pet commands.
 */
public final class Lang {
	/** Label of the panel's own action button. */
	public static String buttonLabel = "Đóng";

	// Rows of the "more" menu before the menu fills in its own list
	public static String menuItem1 = "Trạng thái";
	public static String menuItem2 = "Tin tức";
	public static String menuItem3 = "Kỹ năng";
	public static String menuItem4 = "Nhiệm vụ";
	public static String menuItem5 = "Bạn bè";
	public static String menuItem6 = "Đội";
	public static String menuItem7 = "Cài đặt";

	/** First row of the controls menu: moving the on-screen buttons. */
	public static String commandItem1 = "Sắp xếp nút";

	// Rows of the options menu before the menu fills in its own list
	public static String headerItem1 = "Mã quà tặng";
	public static String headerItem2 = "Xếp hạng";
	public static String headerItem3 = "Bạn bè";
	public static String headerItem4 = "Kênh chat";
	public static String headerItem5 = "Nạp tiền";

	/** The one row of the tools list. */
	public static String toolLabel = "Công cụ hỗ trợ";

	/** Shown once when the map opens during the first quest. */
	public static String questNotice = "Bản đồ cho biết nơi bạn đang đứng và nơi cần đến";

	// Tabs, one String[] per tab: first line, second line
	public static String[] mainTabs = { "Sưu", "tập" };
	/**
	 * optionTable holds this same array as its third tab, so changing these labels changes the
	 * pet's bag tab too. optionTableSplit has its own copies of the first two pet tabs, so a
	 * change to those must be made in both tables.
	 */
	public static String[] sideTabs = { "Hành", "trang" };
	public static String[] combineTabs = { "Ghép", "đồ" };
	public static String[] singleTabs = { "Thử", "thách" };
	/**
	 * The empty second line makes this a one-line tab.
	 */
	public static String[] mapTabs = { "Bản đồ", "" };
	public static String[] middleTabs = { "Đồ", "của tôi" };
	public static String[] lastTabs = { "Đồ", "đối tác" };

	/** Pet tabs: its equipment, its commands, the bag. */
	public static String[][] optionTable = { { "Trang", "bị" }, { "Ra", "lệnh" }, sideTabs };
	/** The pet tabs when the bag is shown in a panel of its own. */
	public static String[][] optionTableSplit = { { "Trang", "bị" }, { "Ra", "lệnh" } };

	// Pet commands; the first four are also the pet's shown state
	public static String option1 = "Đi theo";
	public static String option2 = "Bảo vệ";
	public static String option3 = "Tấn công";
	public static String option4 = "Nghỉ ngơi";
	public static String option5 = "Về nhà";
	public static String option6 = "Thả đệ tử";
}
