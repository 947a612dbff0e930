/*
 * Holds every text the screens show as public static fields, grouped by the screen or panel part
 * that uses them: login and common labels, then the item panel's menus, buttons, input titles,
 * trade, character pages, rewards, upgrades and clan. The fields are not final, so any code may
 * assign a new text at run time, and every later reader sees it. Several names describe another
 * use than the text they hold, so find a field by its text rather than its name.
 */
package app.ui;

/**
 * The texts the screens show.
 */
public final class Strings {
	/**
	 * Labels of the login screen: the server, account and password fields and the log-in button.
	 */
	public static String serverLabel = "Máy chủ";
	public static String accountLabel = "Tài khoản";
	public static String passwordLabel = "Mật khẩu";
	public static String loginLabel = "Đăng nhập";
	/**
	 * Shown when the server could not be reached.
	 */
	public static String connectError = "Không kết nối được máy chủ";
	public static String okLabel = "OK";
	public static String cancelLabel = "Hủy";
	public static String confirmLabel = "Đồng ý";
	/**
	 * Asks the player to fill in every field.
	 */
	public static String emptyFieldMessage = "Vui lòng nhập đủ thông tin";
	/**
	 * Reads "close", the same text as closeCommand.
	 */
	public static String emptyLabel = "Đóng";
	/**
	 * The same text as chatTitle below.
	 */
	public static String promptPrefix = "Chat";
	public static String zoneLabel = "khu vực";
	public static String selectCommand = "Chọn";
	public static String closeCommand = "Đóng";
	public static String itemMenuTitle = "Cửa hàng";
	/**
	 * The two currency words: gold, and gems (ngọc).
	 */
	public static String goldUnit = "vàng";
	public static String gemUnit = "ngọc";
	/**
	 * Reads "free".
	 */
	public static String emptyValueLabel = "Miễn phí";
	/**
	 * Tells that a new notice has arrived.
	 */
	public static String compactNotice = "Có thông báo mới";

	// Item panel: menus and headers
	public static String menuStatus = "Trạng thái";
	public static String menuBag = "Hành trang";
	// The main panel's tabs: quest, bag, potential and skills, (clan,) menu.
	public static String[][] mainTabs = { { "Nhiệm", "vụ" }, { "Hành", "trang" }, { "Tiềm", "năng" },
			{ "Chức", "năng" } };
	/**
	 * Five tabs where mainTabs has four: the clan tab sits fourth, so the menu tab moves from
	 * index 3 in mainTabs to index 4 here, and a tab picked by index must be looked up in the
	 * array actually shown.
	 */
	public static String[][] mainTabsWithClan = { { "Nhiệm", "vụ" }, { "Hành", "trang" },
			{ "Tiềm", "năng" }, { "Bang", "hội" }, { "Chức", "năng" } };
	public static String menuPet = "Đệ tử";
	public static String menuSkills = "Kỹ năng";
	public static String menuQuests = "Nhiệm vụ";
	public static String menuFriends = "Bạn bè";
	public static String menuTeam = "Đội";
	public static String menuSettings = "Cài đặt";
	public static String menuSystem = "Hệ thống";
	public static String menuGuild = "Bang hội";
	/**
	 * Rows of the menu: gift code, ranking, friends, chat channel, top-up and tools.
	 */
	public static String firstOption = "Mã quà tặng";
	public static String secondOption = "Xếp hạng";
	public static String thirdOption = "Bạn bè";
	public static String fourthOption = "Kênh chat";
	public static String extraOption = "Nạp tiền";
	public static String bonusOption = "Công cụ";
	/** 2 hides extraOption in modes 2 and 7 (the bonus row still shows when enabled). */
	public static int optionVariant = 0;
	/** 2 opens the payment page in the browser; any other value opens the in-game payment menu. */
	public static int paymentMode = 0;
	/**
	 * The on-screen keys setting, one label for on and one for off.
	 */
	public static String joystickOnLabel = "Phím ảo: Bật";
	public static String joystickOffLabel = "Phím ảo: Tắt";
	/**
	 * Tells the player that a change needs the game reopened.
	 */
	public static String restartNotice = "Hãy mở lại trò chơi để áp dụng";
	/**
	 * Headers numbered from 2 to 23; 1, 5, 6, 12, 15 and 21 have no field here, so a header for
	 * one of those numbers needs a new field.
	 */
	public static String headerMode2 = "Bộ sưu tập";
	public static String headerMode3 = "Thử thách";
	public static String headerMode4 = "Bản đồ";
	/**
	 * The same text as menuBag.
	 */
	public static String headerMode7 = "Hành trang";
	public static String headerMode8 = "Trò chuyện";
	public static String headerMode9 = "Phần thưởng";
	public static String headerMode10 = "Người chơi";
	public static String headerMode11 = "Bạn bè";
	public static String headerMode13 = "Giao dịch";
	public static String headerMode14 = "Nơi đến";
	public static String headerMode16 = "Kẻ thù";
	public static String headerMode17 = "Ký gửi";
	public static String headerMode18 = "Chọn cờ";
	public static String headerMode19 = "Điều khiển";
	public static String headerMode20 = "Tiện ích";
	public static String headerMode22 = "Công cụ";
	public static String headerMode23 = "Tin tức";
	/**
	 * Hints of a list dragged by touch: pull down to reload, pull up to see more.
	 */
	public static String pullDownHint = "Kéo xuống để tải lại";
	public static String pullUpHint = "Kéo lên để xem thêm";
	/**
	 * Read "no items" and "no rewards".
	 */
	public static String emptyListText = "Không có vật phẩm";
	public static String noEntriesText = "Không có phần thưởng";
	public static String buttonHint = "Xem chỉ dẫn";
	/**
	 * ScreenHelper sizes its wait box from this text: the width is the larger of 100 and the
	 * text's width plus 20, so a text of 90 pixels gives a box 110 wide, and one of 60 pixels
	 * still gets 100.
	 */
	public static String waitingText = "Đang tải...";

	// Item panel: common buttons and notices
	public static String yesLabel = "Có";
	public static String noLabel = "Không";
	public static String viewLabel = "Xem";
	public static String acceptLabel = "Chấp nhận";
	// The clan search popup: see the clan's members. The enemy list: where the enemy is.
	public static String rejectLabel = "Xem thành viên";
	public static String approveLabel = "Tìm";
	public static String deleteLabel = "Xóa";
	public static String messageLabel = "Nhắn tin";
	public static String addFriendLabel = "Kết bạn";
	public static String inviteLabel = "Mời vào đội";
	public static String skillInfo = "Thông tin";
	/**
	 * Shown when an action is not allowed in the current place.
	 */
	public static String notAllowedHere = "Không thể dùng ở đây";
	/**
	 * The required level is written into the text itself (5 here, 10 for top-up in the next
	 * field), so changing a level elsewhere leaves these texts stating the old one.
	 */
	public static String levelTooLow = "Cần đạt cấp 5";
	public static String levelTooLowText = "Cần trên cấp 10 để nạp tiền";
	/**
	 * Show a character as online or offline.
	 */
	public static String online = "Đang trực tuyến";
	public static String offline = "Đang ngoại tuyến";
	public static String onText = "Bật";
	public static String offText = "Tắt";
	/**
	 * The two answers of a prompt: accept and skip.
	 */
	public static String[] promptLabels = { "Đồng ý", "Bỏ qua" };
	/**
	 * One option for a ranking row: view information.
	 */
	public static String[] rankOptions = { "Xem thông tin" };
	public static String modeLabel = "Chế độ";

	// Item panel: items, bag, shop and consignment
	public static String useItem = "Dùng";
	public static String quickUse = "Dùng nhanh";
	public static String takeOff = "Tháo ra";
	public static String takeOut = "Lấy ra";
	public static String putIn = "Cất vào";
	public static String discard = "Vứt bỏ";
	public static String sell = "Bán";
	/**
	 * Holds "put in"; removeItemLabel holds its opposite, "take out", and removeTempItem reads
	 * "trade".
	 */
	public static String removeItem = "Bỏ vào";
	public static String removeTempItem = "Giao dịch";
	public static String removeItemLabel = "Bỏ ra";
	public static String alreadyAdded = "Vật phẩm đã có trong danh sách";
	public static String priceLabel = "Giá";
	/**
	 * Read "expires after" and "more".
	 */
	public static String expiresLabel = "Hết hạn sau";
	public static String expiresSuffix = "nữa";
	/**
	 * One phrase, "cannot sell", split over two fields at a word break.
	 */
	public static String noSaleText = "Không thể";
	public static String noSaleHint = "bán";
	public static String consignLabel = "Ký gửi";
	public static String cancelConsignLabel = "Hủy ký gửi";
	public static String withdrawLabel = "Rút về";
	public static String relistLabel = "Bán lại";
	public static String collectLabel = "Nhận tiền";
	/**
	 * The state of a consigned item: on sale, or sold.
	 */
	public static String pendingStateText = "Đang bán";
	public static String doneStateText = "Đã bán";
	public static String emptySlotText = "Chưa chọn vật phẩm";
	public static String pageLabel = "Trang";
	public static String requiredLevelLabel = "Yêu cầu cấp";
	public static String playerLevelLabel = "Cấp của bạn";
	/**
	 * The three classes an item can be for: swordsman, mage and archer.
	 */
	public static String firstClassName = "Dành cho hệ Kiếm sĩ";
	public static String secondClassName = "Dành cho hệ Pháp sư";
	public static String thirdClassName = "Dành cho hệ Cung thủ";
	public static String collectionTitle = "Bộ sưu tập";
	public static String collectedLabel = "Đã sưu tập";
	public static String itemsWord = "món";
	public static String combineText = "Ghép đồ";
	/**
	 * Read "no messages yet", "the list is empty" and "no friends yet".
	 */
	public static String noCombineText = "Chưa có tin nhắn";
	public static String noSellText = "Danh sách trống";
	public static String noRecipeText = "Chưa có bạn bè";
	// Under the clan tab's rows while the player's clan has no other member and no message.
	public static String[] hintLines = { "Bang hội chưa có thành viên khác.", "Hãy chờ người xin vào bang", "hoặc nhắn tin mời bạn bè." };

	// Item panel: text input titles; submit() tells the inputs apart by these texts, so each one
	// must differ from the others
	public static String chatTitle = "Chat";
	/**
	 * World chat and private chat; with chatTitle, the three chat inputs differ only by these
	 * titles.
	 */
	public static String worldChatTitle = "Kênh thế giới";
	public static String privateChatTitle = "Chat riêng";
	/**
	 * Reads "message to the clan".
	 */
	public static String giftTitle = "Nhắn bang hội";
	public static String lockCodeTitle = "Mã khóa hành trang";
	public static String textInputTitle = "Mã quà tặng";
	public static String codePrompt = "Nhập mã quà tặng";
	/**
	 * Reads "send a message".
	 */
	public static String priceTitle = "Gửi tin nhắn";
	/**
	 * Titles of the inputs for a trade's quantity, a trade's gold, and a consignment price in gold
	 * and in gems.
	 */
	public static String lootQuantityTitle = "Số lượng giao dịch";
	public static String buyAmountTitle = "Số vàng giao dịch";
	public static String enchantTitle = "Giá ký gửi (vàng)";
	public static String upgradeTitle = "Giá ký gửi (ngọc)";
	public static String quantityPrompt = "Số lượng";
	public static String clanCreateText = "Lập bang hội";
	public static String clanJoinText = "Tìm bang hội";
	// The clan leader's "edit" button: the clan's new description.
	public static String confirmPrompt = "Giới thiệu bang";
	/**
	 * Reads "send to".
	 */
	public static String pricePrompt = "Gửi tới";
	public static String inputTitle = "Nhập số";
	public static String inputLabel = "Nội dung";
	public static String amountPrompt = "Nhập giá";
	public static String clanNameLabel = "Tên bang";
	public static String emptyNameError = "Chưa nhập tên";
	public static String emptyGiftError = "Chưa nhập nội dung";
	/**
	 * This error and lockCodePrompt both name six digits, so a change to the code's length needs
	 * both texts changed.
	 */
	public static String lockCodeLengthError = "Mã khóa phải có 6 chữ số";
	public static String invalidNumber = "Chỉ được nhập số";
	public static String lockCodePrompt = "Nhập 6 chữ số";
	public static String invalidQuantity = "Số lượng không hợp lệ";
	public static String invalidAmount = "Số tiền không hợp lệ";
	/**
	 * notEnoughGold ends with a space and goldRequired has one at each end, so text joined on
	 * either side stays apart from their words; trimming them runs words together.
	 */
	public static String notEnoughGold = "Không đủ vàng ";
	public static String goldRequired = " / cần ";

	// Item panel: trade
	public static String tradeHintTitle = "Giao dịch";
	public static String tradeHintSelect = "Chọn đồ trong hành trang";
	public static String tradeHintOffer = "để đưa vào giao dịch,";
	public static String tradeHintConfirm = "rồi khóa và chấp nhận";
	public static String tradeConfirmText = "Xác nhận giao dịch?";
	/**
	 * Both prefixes end with a space, leaving a gap before the text joined after them.
	 */
	public static String partnerPrefix = "Đối tác ";
	public static String offerPrefix = "Bạn ";
	public static String readySuffix = "đã khóa";
	public static String notReadySuffix = "chưa khóa";
	public static String partnerReady = "Đối tác đã khóa";
	public static String partnerNotReady = "Đối tác chưa khóa";
	public static String lockLabel = "Khóa";
	public static String unlockLabel = "Mở khóa";
	public static String lootLocked = "Đã khóa, không thể thêm đồ";
	public static String moneyLabel = "Vàng";
	// The player menu's row that asks the character to trade.
	public static String tradeLabel = "Giao dịch";

	// Item panel: character, pet and status pages
	public static String nameLabel = "Tên";
	public static String levelLabel = "Cấp";
	public static String healthLabel = "HP";
	public static String energyLabel = "KI";
	public static String powerLabel = "Sức đánh";
	public static String defenseLabel = "Giáp";
	public static String chanceLabel = "Chí mạng";
	public static String experienceLabel = "Kinh nghiệm";
	public static String balanceLabel = "Vàng";
	public static String progressLabel = "Tiến độ";
	/**
	 * classLabel and statusLabel hold the same text.
	 */
	public static String classLabel = "Trạng thái";
	public static String statusLabel = "Trạng thái";
	public static String defaultStatusText = "Bình thường";
	public static String versionLabel = "Phiên bản";
	public static String noneText = "Không có";
	public static String rankingTitle = "Xếp hạng";
	public static String pointsLabel = "Điểm";
	public static String scoreLabel = "Điểm";
	public static String rankLabel = "Hạng";
	public static String questLevelLabel = "Thử thách cấp";
	public static String numberPrefix = "số ";
	/**
	 * Names of three regions: east, west and south.
	 */
	public static String[] titleNames = { "Vùng phía Đông", "Vùng phía Tây", "Vùng phía Nam" };
	public static String idleText = "Chưa có nhiệm vụ, hãy đi luyện tập";
	/** Route: [0] + person + [1] + place + [2]; [3] when there is no route. */
	public static String[] routeTexts = { "Hãy đến gặp ", " tại ", " để tiếp tục", "Không tìm thấy đường đi" };
	/**
	 * Asks the player to confirm releasing the pet.
	 */
	public static String petConfirmText = "Bạn chắc chắn muốn thả đệ tử?";
	/**
	 * Two outcomes: the items flew away, or they are done and can be taken.
	 */
	public static String flyAwayNotice = "Ối, đồ bay mất rồi!";
	public static String dropNotice = "Xong rồi, nhận đồ nhé!";

	// Item panel: rewards
	public static String actionButtonText = "Nhận";
	public static String amountPrefix = "Thưởng ";
	public static String unitText = "ngọc";

	// Item panel: potential upgrades and skills
	public static String firstUpgradeTitle = "Tài lộc";
	/**
	 * The five potential upgrades: fortune, vitality, inner energy, training and critical; the
	 * five reward units below name what each gives, in the same order (gold, HP, KI, attack,
	 * critical %).
	 */
	public static String secondUpgradeTitle = "Sinh lực";
	public static String thirdUpgradeTitle = "Nội lực";
	public static String fourthUpgradeTitle = "Tu luyện";
	public static String fifthUpgradeTitle = "Chí mạng";
	public static String currentText = "hiện tại";
	public static String ownedText = "đã nâng";
	public static String upgrade = "Nâng";
	/**
	 * upgradeCost ends with a space and upgradeReward has one at each end, leaving gaps for the
	 * values placed between them.
	 */
	public static String upgradeCost = "Tốn ";
	public static String upgradeReward = " vàng để tăng thêm ";
	public static String goldRewardUnit = " vàng";
	public static String healthRewardUnit = " HP";
	public static String manaRewardUnit = " KI";
	public static String cultivationRewardUnit = " sức đánh";
	/**
	 * Starts with "%" and no space, so the percent sign follows the number directly.
	 */
	public static String tpRewardUnit = "% chí mạng";
	public static String healthUnit = " HP";
	public static String manaUnit = "KI";
	public static String goldTierInfo = "Mỗi lần nâng tăng vàng nhận được";
	public static String healthTierInfo = "Mỗi lần nâng tăng HP tối đa";
	public static String manaTierInfo = "Mỗi lần nâng tăng KI tối đa";
	/**
	 * Shown once an upgrade can go no higher.
	 */
	public static String maxLevelText = "Đã đạt cấp tối đa";
	public static String costText = "giá";
	public static String costUnit = " vàng";
	public static String learnText = "Học với";
	public static String learnSkill = "Học";
	public static String upgradeSkill = "Nâng cấp";
	public static String currentLevelLabel = "Cấp hiện tại";
	public static String bonusPrefix = "Tăng thêm: ";
	public static String upgradeCostLabel = "Giá nâng cấp";
	/**
	 * Both prefixes end with a space before the level number that follows them.
	 */
	public static String nextLevelPrefix = "Cấp sau cần cấp ";
	public static String learnLevelPrefix = "Học được từ cấp ";
	public static String levelSuffix = "trở lên";
	public static String notLearnedText = "Chưa học";
	/**
	 * compareStart, compareMiddle and compareEnd carry the spaces around whatever values are
	 * placed between them.
	 */
	public static String compareStart = "Cần ";
	public static String compareMiddle = " đạt ";
	public static String compareEnd = " trở lên";

	// Item panel: clan
	public static String shopListTitle = "Danh sách bang hội";
	/**
	 * Despite their names, these hold clan texts: the clan list, the word "clan", clan news, and
	 * not yet in a clan.
	 */
	public static String shopOf = "Bang";
	public static String shopDetailTitle = "Tin bang hội";
	public static String noShopHint = "Bạn chưa vào bang hội nào";
	public static String noClanText = "Chưa có bang hội";
	public static String leaderLabel = "Bang chủ";
	public static String contributionLabel = "Cống hiến";
	public static String membersLabel = "Thành viên";
	public static String clanLevelLabel = "Cấp bang";
	/**
	 * Reads "ask to join clan", with a trailing space before the text joined after it.
	 */
	public static String confirmPrefix = "Xin vào bang ";
	public static String promoteLabel = "Phong chức";
	public static String demoteLabel = "Giáng chức";
	public static String expelLabel = "Đuổi";
	public static String reportLabel = "Tố cáo";
	public static String ratingLabel = "Đánh giá";
	/**
	 * The two clan bonuses, attack and HP, each given as a percentage by bonusUnit.
	 */
	public static String primaryBonusLabel = "Tăng sức đánh";
	public static String secondaryBonusLabel = "Tăng HP";
	public static String bonusUnit = "%";
	public static String countLabel = "Đã có";
	public static String costLabel = "Giá";
	public static String minLevelLabel = "Cấp tối thiểu";
	public static String rewardLabel = "Phần thưởng";
	public static String pendingLabel = "Đang chờ";
	public static String amountLabel = "Số lượng";
	// Two-line labels of the clan tab's first-row buttons, worded by what each button does there.
	// Without a clan: create, search.
	public static String[] setupShopLabels = { "Lập", "bang" };
	public static String[] browseShopLabels = { "Tìm", "bang" };
	// The clan's messages: a message to the clan, a call for help, the members (alone: members).
	public static String[] prevPageLabels = { "Nhắn", "bang" };
	public static String[] nextPageLabels = { "Xin", "giúp" };
	public static String[] leaveLabels = { "Thành", "viên" };
	// The members: back to the messages, the list asked again, the leader's description and
	// leaving the clan.
	public static String[] backLabels = { "Tin", "bang" };
	/**
	 * Read "refresh", "edit news" and "leave clan".
	 */
	public static String[] stockLabels = { "Làm", "mới" };
	public static String[] editLabels = { "Sửa", "tin" };
	public static String[] closeShopLabels = { "Rời", "bang" };
}
