/*
 * GameServer: a stand-in for the game's server and for the mod's config site (HTTP),
 * for tests (in-process) and local runs. It is NOT the real server: one map, three zones,
 * a few monsters, bots and ground items, all kept in memory.
 *
 * Framing, both directions: byte cmd, int length, byte[length] payload (big-endian; UTF = writeUTF).
 *   2   LOGIN         C->S  UTF account, UTF password
 *   -38 MOVE          C->S  int x, int y
 *   44  CHAT          C->S  UTF text
 *   -4  ATTACK        C->S  byte nMobs, nMobs x byte mobId, then int charId until the end (-1 = none)
 *   67  ATTACK        C->S  same as -4
 *   54  ATTACK_MOBS   C->S  until the end: byte mobId, or byte -1 (0xFF) + int mobId (big boss)
 *   -60 ATTACK_CHARS  C->S  int charId until the end
 *   30  PICK          C->S  int itemId
 *   31  ZONE          C->S  byte zone
 *   32  REVIVE        C->S  (empty)
 *   33  USE_BEAN      C->S  (empty)
 *   34  SUBMIT        C->S  byte n, n x UTF answer
 *   102 OPEN_MARKET   C->S  (empty) -> 26 mode 2, page 0 of each tab
 *   112 BAG_ACTION    C->S  byte action (0 box row->bag, 1 bag->box, 3 worn->box, 4 wear, 5 worn->bag, 6 use, 7 pet), byte index
 *   113 ITEM_ACTION   C->S  byte action (0 use, 1 discard, 2/3 a kind-0 CONFIRM's yes), byte group (0 worn, 1 bag), byte index, short templateId
 *   114 SHOP_BUY      C->S  byte action (0 gold, 1 gems, 3 timed), short templateId (from the NPC shop)
 *   115 SHOP_SELL     C->S  byte action (0 ask, 1 confirmed), byte group, short index (the panel's rows: group 0 = row, 1 = row - 7)
 *   116 COMBINE       C->S  byte n, n x byte bagIndex (the items put into the NPC's combine panel) -> 25/18, then 38 (or 93)
 *   117 TRADE         C->S  byte action (0 ask charId, 2 offer: bag index slot, quantity (<= 0 all), or gold = quantity when slot is -1,
 *                           3 cancel, 4 take back slot, 5 lock, 7 accept), int charId (action 0), byte slot, int quantity
 *   118 MARKET        C->S  byte action (0 list, 1 withdraw, 2 collect, 3 buy, 4 page, 5 relist), int uid, byte currency, int value, int quantity
 *   3   LOGIN_RESULT  S->C  boolean ok, UTF message
 *   4   MY_CHAR       S->C  int charId, UTF name, int x, int y, int hp, int maxHp, int ki, int maxKi,
 *                           long power, int potential, long gold, UTF skillName, int skillCooldownMs, byte level
 *                           (after 3, and again when fighting raises the level: power / 100)
 *   5   MAP           S->C  int mapId, UTF mapName, byte zone, byte zoneCount, short width, short height
 *   6   MOB_ADD       S->C  int mobId, byte templateId, UTF templateName, int x, int y, int hp, int maxHp,
 *                           byte levelBoss, boolean isBigBoss, then the kind's wandering:
 *                           byte mode, byte speed, byte range, int delay (frames)
 *   7   CHAR_ADD      S->C  int charId, UTF name, int x, int y, int hp, int maxHp
 *   8   CHAR_LEAVE    S->C  int charId
 *   9   CHAR_MOVE     S->C  int charId, int x, int y
 *   10  ITEM_ADD      S->C  int itemId, short templateId, UTF name, int x, int y
 *   11  ITEM_REMOVE   S->C  int itemId, int charId
 *   12  MOB_HP        S->C  int mobId, int hp, int damage
 *   13  MOB_DIE       S->C  int mobId
 *   14  MOB_RESPAWN   S->C  int mobId, int x, int y, int hp
 *   15  CHAR_HP       S->C  int charId, int hp
 *   16  ME_UPDATE     S->C  int hp, int ki, long power, int potential, long gold, int gems
 *   18  BAG           S->C  byte count, count x (short templateId, UTF name, int quantity) (the bag, as 25 list 1)
 *   25  ITEMS         S->C  byte list (0 worn, 1 bag, 2 box), byte count, count x (boolean present, ITEM if present)
 *   26  SHOP          S->C  byte mode (0 NPC shop, 2 market), byte tabCount, per tab: UTF label1, UTF label2, byte pageCount, byte page, short n, n x (ITEM, int goldPrice, int gemPrice, long expireMillis, byte consignState)
 *   27  OWN_SALES     S->C  short n, n x (ITEM, int goldPrice, int gemPrice, byte consignState (0 in the bag, 1 on sale, 2 sold)), boolean open
 *   28  OPEN_BOX      S->C  (empty; after 25 list 2)
 *   29  CONFIRM       S->C  byte kind (0 confirmCombine, 1 confirmSummon), byte mode, UTF text, byte slot, short value
 *                           (kind 0 asks before 113 discards a worn or rare item: mode 0, slot = group, value = index)
 *   36  NPC_ADD       S->C  byte npcId, UTF name, int x, int y (an NPC of the zone, after 5)
 *   37  COMBINE_OPEN  S->C  byte npcId, byte n, n x UTF hint line (chatting "ghepdo" near the NPC opens its combine panel)
 *   38  COMBINE_RESULT S->C byte kind (the panel's animation: 0 upgrade, 1 two kinds merged, 2 one kind merged),
 *                           byte result (0 done: the result is shown, 1 failed: the items fly away), short iconId of the result
 *   39  TRADE_OPEN    S->C  int partnerCharId (a bot said yes to 117 action 0)
 *   40  TRADE_OFFER   S->C  int gold, byte n, n x ITEM, boolean locked (the partner's offer)
 *   41  TRADE_END     S->C  boolean done (false: cancelled, nothing moved), UTF text (then 16, 18 and 25 list 1)
 *       ITEM (in 25-27, 40): short templateId, UTF name, short iconId, byte category (0-4 worn slot, 10 consumable, 11 other, 14 stone),
 *                        UTF description, int quantity, int uid, byte nOptions, nOptions x (short kindId, UTF key, int value)
 * Chatting "cuahang" opens the NPC shop (26 mode 0), "ruongdo" the box (25 list 2 + 28), "kygui" the market at the own consignments (26 mode 2, then 27 with open),
 * "dokygui" the own consignments alone (27 with open).
 *   35  MENU_CHOICE   C->S  byte kind, byte entryId, UTF text (buys the shop entry: gold, else gems)
 *   23  ITEM_LIST     S->C  byte count, per entry: byte id, UTF name, byte nParts, nParts x short part,
 *                           int goldPrice, int gemPrice (chatting "shop" opens it)
 *   24  BANNER        S->C  UTF title, UTF subtitle ("" = none), int frames, boolean compact (a purchase;
 *                           compact when a boss appears)
 *   20  INPUT_DIALOG  S->C  byte n, UTF message, n x UTF caption (chatting "giftcode" asks for a code;
 *                           the answer "TANTHU" gives 1000 gold once)
 *   21  EFFECT_SETS   S->C  byte count, per set: byte frames, per frame: short dx, short dy, short imageId
 *   22  EFFECT        S->C  byte kind, byte effectId (1-based), then kind 0 (at a place): int x, int y,
 *                           byte loops; 1 (timed): int x, int y, int value; 2 (on a monster): int mobId;
 *                           3 (on a character): int charId, byte loops
 *   44  CHAT          S->C  int charId, UTF text
 *   92  NOTICE        S->C  UTF text (the ticker)
 *   93  INFO          S->C  UTF text (a server message box)
 * Social (chat log, private messages, friends, enemies, the player menu, top list, flags, clans, text prompts):
 *   40  ITEM_TYPE     C->S  byte typeId (an item type's icon, e.g. a clan's flag) -> 59
 *   45  PRIVATE_CHAT  C->S  UTF name, UTF text (the private-message window's line) -> 49 to both sides, a bot answers
 *   46  OPTIONS       S->C  boolean clans (right after 3: the main panel shows its clan tab), boolean extended (the main
 *                           menu's extended layout, with the pet at row 2; sent again by the test method extendedMenu
 *                           and on chatting "maychu"), boolean tools (the "more" menu's tools row: always on)
 *   47  FRIENDS       S->C  byte kind (0 friends, 1 enemies), boolean open, byte n, n x (int charId, UTF name, short look,
 *                           boolean online, UTF last line said)
 *   48  WORLD_CHAT    S->C  int charId, UTF name, UTF text (to everyone)
 *   49  PM            S->C  int charId, UTF name (the other one), boolean mine (the player's own line passed back), UTF text
 *   50  TEXT_PROMPT   S->C  byte kind (0 chat, 1 world chat, 2 private chat: a name, 3 bag lock code, 4 gift code)
 *   51  CLAN          S->C  boolean member, then if member: CLAN record, byte role (0 leader, 1 deputy, 2 member)
 *   52  CLAN_MEMBERS  S->C  int clanId, byte n, n x (int charId, UTF name, byte role, short level, int score, short rank, short look)
 *   53  CLAN_NOTES    S->C  byte n, n x (int id, byte type (0 line, 1 help asked: count of countMax given, 2 asks to join),
 *                           int ownerId, UTF owner, byte ownerRole, byte nLines, nLines x UTF, short count, short countMax,
 *                           boolean pending (a type 2 not answered yet), byte nButtons, nButtons x UTF label)
 *   54  CLANS         S->C  byte n, n x CLAN record (the clan search)
 *   55  TOP           S->C  byte flag (0 the ranking, 1 a list to pick from), UTF title, byte n, n x (int charId, UTF name,
 *                           short rank, UTF title, UTF description, UTF detail, int score, short head, short body, short leg,
 *                           short look)
 *   56  TOP_DETAIL    S->C  int charId, UTF text (the details of a top list entry)
 *   57  FLAGS         S->C  byte n, n x ITEM (the flags to raise; the row is the flag)
 *   58  CHAR_FLAG     S->C  int charId, byte flag (to the zone)
 *   59  ITEM_ICONS    S->C  byte typeId, byte n, n x short imageId
 *   106 TOP_LIST      C->S  byte kind, int page -> 55 flag 0
 *   107 FRIEND_LIST   C->S  byte kind (0 friends, 1 enemies), int page -> 47 open
 *   108 TOP_ENTRY     C->S  int charId -> 56
 *   109 LIST_CLOSE    C->S  int id (the top list closed; no answer)
 *   110 PICK_ANSWER   C->S  UTF title, byte row (of a 55 flag 1 list) -> 16/18/25 and 93
 *   119 PK_FLAG       C->S  byte action (1 raise), byte flag -> 58 and 93
 *   120 COMMAND_TEXT  C->S  int command (0 world chat: text -> 48; 2 join clan id -> 51/52/53), UTF text, int id
 *   121 GROUP_CHAT    C->S  byte kind (4 the clan), byte clanId, UTF text (a line on the clan's messages) -> 53
 *   122 PRIVATE_MSG   C->S  UTF text, int charId (a chat log or friend row's line) -> as 45
 *   123 FRIEND_ACTION C->S  byte action (1 add, 2 remove), int charId -> 47 (open false) and 93
 *   124 PARTY_INVITE  C->S  int charId -> 93 (a bot joins the party)
 *   125 ENEMY_ACTION  C->S  byte action (1 where is it, 2 remove), int charId -> 93, or 47 (open false)
 *   126 CLAN_SEARCH   C->S  UTF name ("" all) -> 54
 *   127 CLAN_ACTION   C->S  byte action (1 open the search -> 54; 2 make a clan named text; 3 leave; 4 the leader's
 *                           description text), byte id (-1), UTF text -> 51/52/53 (and 54 after leaving)
 *   -128 CLAN_REQUEST C->S  int kind (1 asks the clan for help: a type 1 message), UTF text, int id -> 53
 *   -127 CLAN_MEMBERS C->S  (empty) -> 52 of the player's clan
 *   -126 CLAN_VIEW    C->S  int clanId -> 52 of that clan
 *   -125 MEMBER_ACT   C->S  int charId, byte action (0 expel, 1 promote, 2 demote, -1 report) -> 51/52 and 93
 *   -124 NOTE_GIVE    C->S  int noteId (gives a bean to a type 1 message's owner) -> 53, 18/25, 93
 *   -123 NOTE_ANSWER  C->S  int noteId, byte answer (1 yes, 0 no) to a type 2 message -> 51/52/53
 *   -122 NOTE_BUTTON  C->S  int noteId (ignored)
 *   -104 LOCK_CODE    C->S  int code (the bag's lock code: the first one sets it, then it unlocks or locks) -> 93
 *   -71  CODE         C->S  UTF code (a gift code, as 34's TANTHU or 888888) -> 16 and 93
 * The panel's modes (the main panel's quest and potential tabs, the main menu, the pet):
 *   100 SERVER_CMD    C->S  int command (54 the zone list) -> 60
 *   101 REQUEST_LIST  C->S  byte kind (0 the reward list), byte page (-1) -> 61 open
 *   103 POTENTIAL_ADD C->S  int row (0-4), int points (1, 10, 100; rows 3-4: 1) -> 16 and 63, or 93 (not enough)
 *   104 POTENTIAL_RESET C->S (empty: the spent potential back, the rows at their start) -> 16, 63 and 93
 *   105 REWARD_CLAIM  C->S  int row (of 61) -> 16, 61 (not open) and 93
 *   111 PET_STATE     C->S  byte state (0 follow, 1 defend, 2 attack, 3 home, 4 fuse) -> 65 (not open) and 93
 *   -107 PET_OPEN     C->S  (empty; the extended main menu's row 2) -> 65 open
 *   -91 SERVER_PICK   C->S  byte row (of 62) -> 93
 *   60  ZONES         S->C  byte n, n x (byte zone, byte load (0 free, 1 busy, 2 full), byte players, byte room,
 *                           UTF strongest ("" none), short its rank, UTF second, short its rank) (opens the zone list)
 *   61  REWARDS       S->C  boolean open, byte n, n x (UTF name, UTF description, byte level, boolean claimable, boolean claimed)
 *   62  CHOICES       S->C  byte n, n x (UTF label, UTF second line) (opens the choice list; the row goes back as -91;
 *                           chatting "maychu" sends it with the servers)
 *   63  POTENTIAL     S->C  5 x (int level, int points bought, int gain a point), int row 2's cost a level, byte nSkills,
 *                           per skill (UTF name, UTF line, byte maxLevel, maxLevel x (int value, short requiredLevel),
 *                           byte level learned (0 none)) (after login, and after 103/104)
 *   64  QUEST         S->C  byte index, byte status (1 open, 2 done), int mapId (where it leads), byte nTitle, nTitle x UTF,
 *                           byte nSteps, nSteps x (UTF step, short count (-1 none)), byte currentStep, short progress,
 *                           byte nRewards, nRewards x UTF (after login, and when a kill counts: Khủng long for step 1)
 *   65  PET           S->C  boolean open, UTF name, byte state, byte level, int hp, long power, byte nWorn,
 *                           nWorn x (boolean present, ITEM if present), byte nSkills, nSkills x UTF (after login, 111, 112 action 7)
 *   66  NEWS          S->C  byte n, n x (byte id (the read mark's key), UTF title, UTF text) (after login)
 *   68  PAGES         S->C  byte nPages, per page (UTF label, UTF label's second line ("" none), byte nLines,
 *                           nLines x (short iconId (-1 none), UTF line)) (after login)
 *   69  PAGES_OPEN    S->C  (empty: opens the info pages)
 * Chatting "detu" opens the pet (65 open), "huongdan" the info pages (69).
 *       CLAN record (51, 54): int id, short flag (an item type), UTF name, UTF leader, UTF description, short members,
 *                        short room, short level
 * Chatting "kethu" opens the enemy list (47 kind 1), "doico" the flags (57), "sukien" a list to pick a gift from
 * (55 flag 1), "chatrieng" the private chat prompt (50 kind 2), "khoa" the bag lock code prompt (50 kind 3).
 * Clans are on (46) unless the public field `clans` is set false (it counts at the next login). Two clans are kept: Namek (Vegeta) and Saiyan
 * (Goku); Krillin asks to join a clan the player makes. Each player starts with Vegeta on the enemy list.
 * HTTP (config site): GET /config -> [ver]..[/ver]...[db]..[/db]; GET /report/<x> -> stores <x>, "ok".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;

public class GameServer {
	// client -> server
	static final int LOGIN = 2, MOVE = -38, CHAT = 44, ATTACK = -4, ATTACK2 = 67, ATTACK_MOBS = 54, ATTACK_CHARS = -60,
			PICK = 30, ZONE = 31, REVIVE = 32, USE_BEAN = 33, SUBMIT = 34, OPEN_MARKET = 102, BAG_ACTION = 112,
			ITEM_ACTION = 113, SHOP_BUY = 114, SHOP_SELL = 115, COMBINE = 116, TRADE = 117, MARKET = 118;
	// client -> server: the social panels (see the top comment)
	static final int ITEM_TYPE = 40, PRIVATE_CHAT = 45, TOP_LIST = 106, FRIEND_LIST = 107, TOP_ENTRY = 108, LIST_CLOSE = 109,
			PICK_ANSWER = 110, PK_FLAG = 119, COMMAND_TEXT = 120, GROUP_CHAT = 121, PRIVATE_MSG = 122, FRIEND_ACTION = 123,
			PARTY_INVITE = 124, ENEMY_ACTION = 125, CLAN_SEARCH = 126, CLAN_ACTION = 127, CLAN_REQUEST = -128,
			CLAN_OWN_MEMBERS = -127, CLAN_VIEW = -126, MEMBER_ACT = -125, NOTE_GIVE = -124, NOTE_ANSWER = -123,
			NOTE_BUTTON = -122, LOCK_CODE = -104, CODE = -71;
	// server -> client
	static final int LOGIN_RESULT = 3, MY_CHAR = 4, MAP = 5, MOB_ADD = 6, CHAR_ADD = 7, CHAR_LEAVE = 8, CHAR_MOVE = 9,
			ITEM_ADD = 10, ITEM_REMOVE = 11, MOB_HP = 12, MOB_DIE = 13, MOB_RESPAWN = 14, CHAR_HP = 15, ME_UPDATE = 16,
			BAG = 18, INPUT_DIALOG = 20, EFFECT_SETS = 21, EFFECT = 22, ITEM_LIST = 23, BANNER = 24, NOTICE = 92,
			INFO = 93, MENU_CHOICE = 35, ITEMS = 25, SHOP_TABS = 26, OWN_SALES = 27, OPEN_BOX = 28, CONFIRM = 29,
			NPC_ADD = 36, COMBINE_OPEN = 37, COMBINE_RESULT = 38, TRADE_OPEN = 39, TRADE_OFFER = 40, TRADE_END = 41;
	// server -> client: the social panels
	static final int OPTIONS = 46, FRIENDS = 47, WORLD_CHAT = 48, PM = 49, TEXT_PROMPT = 50, CLAN = 51, CLAN_MEMBERS = 52,
			CLAN_NOTES = 53, CLANS = 54, TOP = 55, TOP_DETAIL = 56, FLAGS = 57, CHAR_FLAG = 58, ITEM_ICONS = 59;
	// client -> server: the panel's modes (see the top comment)
	static final int SERVER_CMD = 100, REQUEST_LIST = 101, POTENTIAL_ADD = 103, POTENTIAL_RESET = 104, REWARD_CLAIM = 105,
			PET_STATE = 111, PET_OPEN = -107, SERVER_PICK = -91;
	// server -> client: the panel's modes
	static final int ZONES = 60, REWARDS_MSG = 61, CHOICES = 62, POTENTIAL = 63, QUEST = 64, PET = 65, NEWS_MSG = 66,
			PAGES_MSG = 68, PAGES_OPEN = 69;
	static final int ZONE_ROOM = 10;
	static final String[] REWARDS = { "Quà cấp 1", "Quà cấp 5", "Quà cấp 20" };
	static final int[] REWARD_LEVELS = { 1, 5, 20 }, REWARD_GOLD = { 500, 1000, 5000 };
	static final String[] SERVER_NAMES = { "Vũ trụ 1", "Vũ trụ 2", "Vũ trụ 3" };
	// The potential tab's rows: start levels, what a point adds, and row 2's cost a level.
	static final int[] POTENTIAL_BASE = { 100, 200, 1, 0, 0 }, POTENTIAL_STEP = { 20, 20, 1, 1, 1 };
	static final int MANA_COST = 100, SKILL_MAX = 3;
	static final String[] SKILL_NAMES = { "Đấm Dragon", "Kamejoko", "Thái dương hạ san" };
	static final String[] SKILL_LINES = { "Đấm một mục tiêu", "Bắn chưởng đi xa", "Làm choáng quái xung quanh" };
	static final int[] SKILL_VALUES = { 100, 150, 3 };
	static final String QUEST_TITLE = "Nhiệm vụ tập luyện";
	static final String[] QUEST_STEPS = { "Nói chuyện với Thợ rèn", "Hạ Khủng long", "Về gặp Thợ rèn" };
	static final int[] QUEST_COUNTS = { -1, 3, -1 };
	static final String[] QUEST_REWARDS = { "Thưởng: 1000 vàng", "Thưởng: 10 ngọc" };
	static final int QUEST_MOB = 0, QUEST_MAP = 1; // Khủng long; the quest leads to map 1 (region 0 of the world map)
	static final String PET_NAME = "Đệ tử";
	static final String[] PET_STATES = { "Đi theo", "Bảo vệ", "Tấn công", "Về nhà", "Hợp thể" };
	static final String[] PET_SKILLS = { "Đấm Dragon", "Mở ở cấp 10" };
	static final int PET_LEVEL = 5, PET_HP = 800;
	static final long PET_POWER = 2000;
	static final String[][] NEWS = { { "Chào mừng", "Chào mừng đến với máy chủ thử. Chúc bạn chơi vui." },
			{ "Bảo trì", "Máy chủ bảo trì lúc 0 giờ mỗi ngày, trong 10 phút." } };
	static final int NEWS_ID_BASE = 40;
	// The info pages: per page its title (the tab's label), then its lines.
	static final String[][] PAGES = { { "Hướng dẫn", "Dùng phím số để đi", "Phím 5 để đánh" },
			{ "Mẹo", "Ăn đậu thần để hồi HP và KI" } };
	// The shop: per entry {id, item template, gold price, gem price, parts...}.
	static final int[][] SHOP = { { 1, 1, 100, 0, 1, 12, 3 }, { 2, 2, 0, 5, 1, 2, 13 }, { 3, 0, 50, 0 } }; // entry 3: the bean
	// Effect animations: per set, per frame {dx, dy, imageId}. 1 a hit, 2 a death, 3 a respawn.
	static final int[][][] EFFECT_FRAMES = { { { 0, -8, 1 }, { 2, -12, 2 }, { -2, -16, 3 } },
			{ { 0, 0, 4 }, { 0, -4, 5 }, { 0, -8, 6 }, { 0, -12, 7 } }, { { 0, -6, 8 }, { 0, -6, 9 } } };

	static final int MAP_ID = 0, ZONE_COUNT = 3, WIDTH = 960, HEIGHT = 480, MAX_PAYLOAD = 1 << 16;
	static final String MAP_NAME = "Làng Aru";
	static final String[] MOB_NAMES = { "Khủng long", "Lợn lòi", "Quỷ đất" };
	static final int[] MOB_MAX_HP = { 100, 150, 300 };
	static final int[] MOB_LEVEL_BOSS = { 0, 0, 1 };
	// How each kind wanders on the client: mode (0 stands), speed px, range px, delay frames.
	static final int[][] MOB_MOVES = { { 1, 2, 30, 4 }, { 1, 3, 40, 2 }, { 1, 1, 20, 6 } };
	static final int[] START_MOBS = { 0, 1, 0, 1, 2 };
	static final String[] ITEM_NAMES = { "Đậu thần", "Áo vải", "Quần vải", "Găng vải", "Giày vải", "Ngọc rồng 4 sao",
			"Áo giáp", "Quần giáp", "Thắt lưng vải", "Bùa sức mạnh", "Găng giáp", "Giày giáp", "Ngọc rồng 3 sao",
			"Thắt lưng giáp", "Đá nâng cấp" };
	static final int BEAN = 0, DROP_KINDS = 6; // monsters drop the first six kinds
	// Per item template: category (0-4 the worn slot, 10 consumable, 11 other), description, options {kind, value, ...}.
	// Category 14: the upgrade stone (the combine panel shows it circling the item it upgrades).
	static final int[] ITEM_CATEGORIES = { 10, 0, 1, 2, 3, 11, 0, 1, 4, 11, 2, 3, 11, 4, 14 };
	static final String[] ITEM_DESCS = { "Hồi đầy HP và KI", "Áo mặc thường ngày", "Quần mặc thường ngày", "Găng tay vải mỏng",
			"Giày vải nhẹ", "Viên ngọc có 4 ngôi sao", "Áo giáp chắc chắn", "Quần giáp chắc chắn", "Thắt lưng vải bền",
			"Tăng sức mạnh trong 1 ngày", "Găng tay bọc giáp", "Giày bọc giáp", "Viên ngọc có 3 ngôi sao", "Thắt lưng bọc giáp",
			"Nâng cấp một trang bị ở Thợ rèn" };
	static final int[][] ITEM_OPTIONS = { { 4, 100 }, { 3, 2 }, { 1, 30 }, { 0, 3 }, { 2, 20 }, {}, { 3, 10, 1, 50 }, { 1, 120 },
			{ 2, 30 }, { 5, 10 }, { 0, 12 }, { 2, 60 }, {}, { 2, 80, 3, 3 }, {} };
	static final String[] OPTION_KEYS = { "Tấn công +#", "HP +#", "KI +#", "Giáp +#", "Hồi phục #% HP và KI", "Sức mạnh +#%" };
	static final int PLUS_KIND = 72, ICON_BASE = 20; // option 72: the upgrade level (the panel shows " [+n]"); icon = 20 + template
	static final String PLUS_KEY = "Nâng cấp +#";
	static final int WORN_SLOTS = 7, BAG_SIZE = 20, BOX_SIZE = 20, CONSUMABLE = 10, PAGE_SIZE = 5;
	// 115 SHOP_SELL: the panel sends rows 0-6 as group 0 and row r >= 7 as group 1, index r - 7 (rows: worn, then the bag).
	static final int SELL_SPLIT = 7;
	static final long TIMED_MS = 24L * 3600 * 1000; // a timed NPC shop item: its offer ends a day after it is shown
	// The NPC shop ("cuahang"): per tab its labels and offers {templateId, currency (0 gold, 1 gems, -1 timed: free), price}.
	static final String[][] SHOP_LABELS = { { "Áo", "quần" }, { "Phụ", "kiện" }, { "Khác", "" } };
	static final int[][][] SHOP_OFFERS = { { { 1, 0, 100 }, { 2, 0, 80 }, { 6, 1, 10 }, { 7, 1, 8 } },
			{ { 3, 0, 60 }, { 4, 0, 60 }, { 8, 1, 5 } }, { { 0, 0, 50 }, { 5, 1, 20 }, { 9, -1, 0 }, { 14, 0, 30 } } };
	// The consignment market: per tab its labels and the other sellers' listings {templateId, quantity, plus, currency, price}.
	// Four tabs, as the panel's market has (its fifth tab is the player's own consignments).
	static final String[][] MARKET_LABELS = { { "Áo", "quần" }, { "Phụ", "kiện" }, { "Vật", "phẩm" }, { "Ngọc", "" } };
	static final int[][][] MARKET_SEED = {
			{ { 6, 1, 0, 0, 900 }, { 7, 1, 1, 0, 1200 }, { 1, 1, 3, 0, 700 }, { 2, 1, 0, 0, 150 }, { 6, 1, 2, 1, 30 },
					{ 10, 1, 0, 1, 15 }, { 11, 1, 2, 0, 2500 } },
			{ { 13, 1, 0, 1, 12 }, { 3, 1, 1, 0, 400 }, { 4, 1, 0, 1, 3 }, { 8, 1, 0, 0, 300 }, { 11, 1, 0, 0, 800 } },
			{ { 0, 10, 0, 0, 400 }, { 12, 1, 0, 1, 60 }, { 0, 3, 0, 0, 150 }, { 9, 1, 0, 1, 5 }, { 0, 20, 0, 1, 10 } },
			{ { 5, 1, 0, 1, 50 }, { 5, 1, 0, 0, 20000 }, { 12, 1, 0, 0, 25000 } } };
	static final String[] SELLER_NAMES = { "Goku", "Vegeta", "Krillin", "Yamcha", "Bulma" };
	static final String BAG_FULL = "Hành trang đã đầy", BOX_FULL = "Rương đồ đã đầy";
	static final int[] START_ITEMS = { 1, 2, 5 };
	static final String[] BOT_NAMES = { "Goku", "Vegeta", "Krillin" };
	// What each bot owns to trade: gold, and its bag {templateId, quantity, ...}. It offers TRADE_GOLD gold (or what it has)
	// and one piece of its first item, and locks once the player locks.
	static final int BOT_GOLD = 2000, TRADE_GOLD = 300;
	static final int[] BOT_BAG = { 5, 3, 3, 1 };
	// The NPC of every zone; "ghepdo" chatted within NPC_RANGE of it opens its combine panel.
	static final int NPC_ID = 21, NPC_X = 180, NPC_Y = 300, NPC_RANGE = 120;
	static final String NPC_NAME = "Thợ rèn";
	static final String[] COMBINE_HINTS = { "Áo vải + Quần vải = Áo giáp", "7 Ngọc rồng 4 sao = 3 sao", "Trang bị + Đá nâng cấp" };
	// The combinations: per recipe its kind (38), the result's template, then {templateId, quantity} of each ingredient,
	// exactly these kinds in any order. Kind 0 (UPGRADE) is not listed: a worn-able item and one STONE raise the item's
	// plus by one, at 100 - 25 x plus percent; a failed try loses the stone.
	static final int[][] RECIPES = { { 1, 6, 1, 1, 2, 1 }, { 2, 12, 5, 7 } };
	static final int UPGRADE = 0, STONE = 14;
	// Items 113 asks before discarding (29 kind 0), besides worn ones and upgraded (plus) ones: the dragon balls.
	static final int[] RARE = { 5, 12 };
	static final String[] BOSS_NAMES = { "Broly", "Cell", "Fide" };
	// The bots' power and level (the top list, the clans' member lists); a player's level is its power
	// over POWER_LEVEL (10 at the start: the top-up row opens above 10).
	static final long[] BOT_POWER = { 50000, 45000, 20000 };
	static final int[] BOT_LEVELS = { 30, 28, 20 };
	static final int POWER_LEVEL = 100, START_POWER = 1000;
	// The clans kept from the start: name, leader (a bot), description, level, flag.
	static final String[][] CLAN_SEEDS = { { "Namek", "Vegeta", "Chiến binh Namek đoàn kết" },
			{ "Saiyan", "Goku", "Những chiến binh Saiyan" } };
	static final int[] CLAN_LEVELS = { 3, 5 };
	static final int CLAN_ROOM = 10, CLAN_NOTES_KEPT = 20, HELP_BEANS = 5;
	static final String[] NOTE_BUTTONS_GIVE = { "Cho" }, NOTE_BUTTONS_ANSWER = { "Đồng ý", "Từ chối" };
	// The bot that asks to join a clan a player makes.
	static final String ASKER = "Krillin";
	// The flags (57): name and what it means; flag 0 is none.
	static final String[] FLAG_NAMES = { "Không cờ", "Cờ đỏ", "Cờ xanh", "Cờ vàng" };
	static final String[] FLAG_DESCS = { "Không đánh nhau", "Đánh được người khác cờ", "Đánh được người khác cờ",
			"Đánh được mọi người" };
	static final int FLAG_TEMPLATE_BASE = 200;
	// The event gift list (55 flag 1): one gift per player.
	static final String EVENT_TITLE = "Quà sự kiện";
	static final String[] EVENT_GIFTS = { "1000 vàng", "10 ngọc", "3 Đậu thần" };
	static final String ENEMY_SEED = "Vegeta", ENEMY_SEED_LINE = "Đã hạ gục bạn";
	static final String[] GIFT_CODES = { "TANTHU", "888888" };
	static final String SKILL = "Đấm Dragon";
	static final int SKILL_COOLDOWN_MS = 500, BOSS_TEMPLATE = 2;

	static class Mob {
		final int id, tpl, zone, x, y, maxHp, levelBoss;
		final String name;
		final boolean bigBoss;
		int hp;

		Mob(int id, int tpl, String name, int zone, int x, int y, int maxHp, int levelBoss, boolean bigBoss) {
			this.id = id; this.tpl = tpl; this.name = name; this.zone = zone; this.x = x; this.y = y;
			this.maxHp = maxHp; this.hp = maxHp; this.levelBoss = levelBoss; this.bigBoss = bigBoss;
		}
	}

	static class Item {
		final int id, tpl, x, y;

		Item(int id, int tpl, int x, int y) { this.id = id; this.tpl = tpl; this.x = x; this.y = y; }
	}

	/** An item a player owns (worn, in the bag or the box, or consigned), or one on offer; uid unique on the server. */
	static class Owned {
		final int uid, tpl, plus;
		int quantity;
		int lastCurrency = -1, lastPrice; // its last consignment price (kept for 118 relist after a withdraw)

		Owned(int uid, int tpl, int quantity, int plus) { this.uid = uid; this.tpl = tpl; this.quantity = quantity; this.plus = plus; }

		Owned copy() {
			Owned o = new Owned(uid, tpl, quantity, plus);
			o.lastCurrency = lastCurrency;
			o.lastPrice = lastPrice;
			return o;
		}
	}

	/** An offer: an NPC shop entry, another seller's market listing, or one of a player's own consignments. */
	static class Sale {
		final Owned item;
		final String seller;
		final int currency, price; // 0 gold, 1 gems (-1: a timed NPC item, free); the price of the whole item
		int state = 1; // own consignments: 1 on sale, 2 sold (money to collect)

		Sale(Owned item, String seller, int currency, int price) {
			this.item = item; this.seller = seller; this.currency = currency; this.price = price;
		}
	}

	/** A character: a bot as is, or a player (see Client). */
	static class Char {
		int id, x, y, hp, maxHp, zone;
		String name;
		long gold;
		final List<Owned> bag = new ArrayList<>(); // no gaps: 18 and 25 list the same order

		Char(int id, String name, int x, int y, int maxHp, int zone) {
			this.id = id; this.name = name; this.x = x; this.y = y; this.maxHp = maxHp; this.hp = maxHp; this.zone = zone;
		}
	}

	/** One side of a trade: who, what it offers (its bag's uid -> quantity, in offer order) and its gold, and whether it locked. */
	static class Side {
		final Char who;
		final Map<Integer, Integer> items = new LinkedHashMap<>();
		long gold;
		boolean locked;

		Side(Char who) { this.who = who; }
	}

	/** A trade of a player with a bot (the stand-in's only partners): the bot offers at once and follows the player's lock and accept. */
	static class Trade {
		final Side me, partner;

		Trade(Client player, Char bot) { me = new Side(player); partner = new Side(bot); }
	}

	/** A clan member, by name (a player keeps its clan between logins; its charId is the last one). */
	static class Member {
		final String name;
		int charId, role, score; // role 0 leader, 1 deputy, 2 member; score: what it gave the others

		Member(String name, int charId, int role) { this.name = name; this.charId = charId; this.role = role; }
	}

	/** A message on a clan's page (53). */
	static class Note {
		final int id, ownerId, countMax;
		final String owner;
		int type, ownerRole, count;
		String text;
		boolean pending;
		String[] buttons = new String[0];

		Note(int id, int type, Member owner, String text, int countMax) {
			this.id = id; this.type = type; this.ownerId = owner.charId; this.owner = owner.name; this.ownerRole = owner.role;
			this.text = text; this.countMax = countMax;
		}
	}

	/** A clan: its members (the leader first) and messages (the newest last). */
	static class Guild {
		final int id, flag;
		final String name;
		String description;
		int level = 1;
		final List<Member> members = new ArrayList<>();
		final List<Note> notes = new ArrayList<>();
		final List<String> reports = new ArrayList<>();

		Guild(int id, String name, String description, int flag) { this.id = id; this.name = name; this.description = description; this.flag = flag; }

		Member leader() {
			for (Member m : members)
				if (m.role == 0) return m;
			return members.isEmpty() ? null : members.get(0);
		}

		Member member(String who) {
			for (Member m : members)
				if (m.name.equals(who)) return m;
			return null;
		}
	}

	/** One connection; after LOGIN also the player's character. */
	static class Client extends Char {
		final Socket socket;
		final DataOutputStream out;
		final Queue<byte[]> pending = new ConcurrentLinkedQueue<>();
		boolean in, giftTaken;
		int ki = 500, maxKi = 500, potential;
		long power = START_POWER;
		int gems = 20;
		final Owned[] worn = new Owned[WORN_SLOTS]; // by slot (the item's category)
		final List<Owned> box = new ArrayList<>();
		final List<Sale> sales = new ArrayList<>(); // own consignments, state 1 or 2
		final int[] marketPage = new int[MARKET_LABELS.length];
		// The social state: friends and enemies (by name), the party, the flag raised, the bag's lock code.
		final List<String> friends = new ArrayList<>(), enemies = new ArrayList<>(), party = new ArrayList<>();
		int flag, lockCode = -1;
		boolean bagLocked, eventTaken;
		// The panel modes' state: upgrades and the potential spent on them, rewards claimed, the server picked,
		// the quest's step and its count, the pet's state and worn items.
		final int[] upgrades = POTENTIAL_BASE.clone(), upgradeCounts = new int[5];
		long potentialSpent;
		final boolean[] rewardsClaimed = new boolean[REWARDS.length];
		int server, questStep = 1, questProgress, petState; // the quest's first step (talk to the NPC) is done
		final Owned[] petWorn = { new Owned(-1, 1, 1, 0), null, null, null };

		Client(Socket socket) throws IOException {
			super(0, null, 100, 300, 1000, 0);
			gold = 5000;
			this.socket = socket;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		/** Writes what was queued for this client, in queue order; called without the world lock. */
		void flush() {
			synchronized (out) {
				try {
					boolean any = false;
					for (byte[] f; (f = pending.poll()) != null; any = true) out.write(f);
					if (any) out.flush();
				} catch (IOException e) {
					closeQuietly(socket); // the reader thread sees it and removes the client
				}
			}
		}
	}

	/** Config site fields, in output order; tests may change them. */
	public final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	private volatile int configReads;

	private final Object world = new Object();
	private final List<List<Mob>> mobs = new ArrayList<>();
	private final List<List<Item>> items = new ArrayList<>();
	private final List<Char> bots = new ArrayList<>();
	private final Map<Char, Trade> trades = new HashMap<>(); // each trade under both its sides
	private final List<Client> clients = new CopyOnWriteArrayList<>(); // changed under the world lock only
	private final Map<String, List<String>> answers = new HashMap<>();
	private final Random rnd = new Random();
	private final List<List<Sale>> shopOffers = new ArrayList<>(), listings = new ArrayList<>(); // per tab
	private int nextCharId = 1, nextItemId = 1, bossCount, nextUid = 1;
	private String lastChat;
	// The social world: the clans, the last line each character said (by name), the private messages passed on.
	private final List<Guild> guilds = new ArrayList<>();
	private final Map<String, String> lastSaid = new HashMap<>();
	private final List<String> privateMessages = new ArrayList<>();
	private String lastWorldChat;
	private int nextGuildId = 1, nextNoteId = 1;
	/** Whether clans are on (46 at login): the main panel shows its clan tab. */
	public volatile boolean clans = true;

	private ServerSocket serverSocket;
	private HttpServer http;
	private ScheduledExecutorService timer;
	private volatile boolean closed;

	private GameServer() {
		String[] defaults = { "ver", "1", "tb", "Đã có phiên bản mới", "sion", "0", "nd", "Chào cả nhà/nGhé thăm máy chủ thử",
				"time", "60", "chat", " đã bị chặn", "block", "wik;quanplay", "unblock", "toolhub;toolhub.example",
				"db", "wik;banvang" };
		for (int i = 0; i < defaults.length; i += 2) config.put(defaults[i], defaults[i + 1]);
		for (int z = 0; z < ZONE_COUNT; z++) {
			List<Mob> zm = new ArrayList<>();
			for (int i = 0; i < START_MOBS.length; i++) {
				int t = START_MOBS[i];
				zm.add(new Mob(i, t, MOB_NAMES[t], z, 200 + 150 * i, 250 + 40 * (i % 3), MOB_MAX_HP[t], MOB_LEVEL_BOSS[t], false));
			}
			mobs.add(zm);
			List<Item> zi = new ArrayList<>();
			for (int i = 0; i < START_ITEMS.length; i++)
				zi.add(new Item(nextItemId++, START_ITEMS[i], 150 + 250 * i, 400));
			items.add(zi);
		}
		for (int i = 0; i < BOT_NAMES.length; i++) {
			Char b = new Char(100 + i, BOT_NAMES[i], 300 + 200 * i, 320, 500, 0);
			b.gold = BOT_GOLD;
			for (int j = 0; j < BOT_BAG.length; j += 2) b.bag.add(owned(BOT_BAG[j], BOT_BAG[j + 1], 0));
			bots.add(b);
		}
		for (int i = 0; i < CLAN_SEEDS.length; i++) {
			Guild g = new Guild(nextGuildId++, CLAN_SEEDS[i][0], CLAN_SEEDS[i][2], i + 1);
			g.level = CLAN_LEVELS[i];
			Member leader = new Member(CLAN_SEEDS[i][1], someone(CLAN_SEEDS[i][1]).id, 0);
			g.members.add(leader);
			note(g, 0, leader, "Chào mừng các chiến binh của bang " + g.name + "!", 0);
			Note help = note(g, 1, leader, "Cần Đậu thần để luyện tập", HELP_BEANS);
			help.count = 1;
			guilds.add(g);
		}
		for (int[][] tab : SHOP_OFFERS) {
			List<Sale> list = new ArrayList<>();
			for (int[] o : tab) list.add(new Sale(owned(o[0], 1, 0), "", o[1], o[2]));
			shopOffers.add(list);
		}
		int seller = 0;
		for (int[][] tab : MARKET_SEED) {
			List<Sale> list = new ArrayList<>();
			for (int[] o : tab) list.add(new Sale(owned(o[0], o[1], o[2]), SELLER_NAMES[seller++ % SELLER_NAMES.length], o[3], o[4]));
			listings.add(list);
		}
	}

	private Owned owned(int tpl, int quantity, int plus) { return new Owned(nextUid++, tpl, quantity, plus); }

	// ---------------------------------------------------------------- start / stop

	public static void main(String[] args) throws InterruptedException {
		int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : 14445;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8088;
		GameServer g = start(gamePort, httpPort);
		System.out.println("GameServer (stand-in) listening on 127.0.0.1:" + g.gamePort()
				+ ", config site on http://127.0.0.1:" + g.httpPort() + "/config");
		Thread.currentThread().join(); // the server threads are daemons: wait until killed
	}

	/** Starts the game socket, the HTTP site and the timers (all daemon threads). Port 0 picks a free port. */
	public static GameServer start(int gamePort, int httpPort) {
		GameServer g = new GameServer();
		try {
			g.serverSocket = new ServerSocket();
			g.serverSocket.setReuseAddress(true);
			g.serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), gamePort), 50);
			g.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
		} catch (IOException e) {
			g.close();
			throw new UncheckedIOException(e);
		}
		g.http.createContext("/", g::serveHttp);
		// HttpServer's dispatcher thread takes its daemon flag from the thread that calls start()
		Thread t = daemon("http-start", g.http::start);
		t.start();
		try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		g.timer = Executors.newSingleThreadScheduledExecutor(r -> daemon("game-timer", r));
		g.timer.scheduleAtFixedRate(() -> g.locked(g::moveBots), 2, 2, TimeUnit.SECONDS);
		g.timer.scheduleAtFixedRate(() -> g.spawnBoss(g.randomBossName(), g.randomZone()), 120, 120, TimeUnit.SECONDS);
		daemon("game-accept", g::acceptLoop).start();
		return g;
	}

	/** Closes the sockets and stops the timers. */
	public void close() {
		closed = true;
		closeQuietly(serverSocket);
		if (http != null) http.stop(0);
		if (timer != null) timer.shutdownNow();
		for (Client c : clients) closeQuietly(c.socket);
	}

	public int gamePort() { return serverSocket.getLocalPort(); }
	public int httpPort() { return http.getAddress().getPort(); }

	static Thread daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	static void closeQuietly(Closeable c) {
		try { if (c != null) c.close(); } catch (IOException ignored) { }
	}

	// ---------------------------------------------------------------- connections

	private void acceptLoop() {
		while (!closed) {
			try {
				Socket s = serverSocket.accept();
				s.setTcpNoDelay(true);
				Client c = new Client(s);
				synchronized (world) {
					clients.add(c);
				}
				daemon("game-client-" + s.getPort(), () -> readLoop(c)).start();
			} catch (IOException e) {
				if (closed) return;
			}
		}
	}

	private void readLoop(Client c) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
			while (true) {
				int cmd = in.readByte();
				int len = in.readInt();
				if (len < 0 || len > MAX_PAYLOAD) break;
				byte[] payload = new byte[len];
				in.readFully(payload);
				try {
					synchronized (world) {
						handle(c, cmd, new DataInputStream(new ByteArrayInputStream(payload)));
					}
				} catch (IOException e) {
					// short or malformed payload: ignore this message
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				flushAll();
			}
		} catch (IOException e) {
			// disconnected
		} finally {
			synchronized (world) {
				if (clients.remove(c) && c.in) toZone(c.zone, c, frame(CHAR_LEAVE, c.id));
				Trade t = trades.get(c);
				if (t != null) forget(t); // nothing moves
			}
			closeQuietly(c.socket);
			flushAll();
		}
	}

	/** Runs r under the world lock, then sends what it queued. For timers and the public API. */
	private void locked(Runnable r) {
		try {
			synchronized (world) {
				r.run();
			}
			flushAll();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void later(long ms, Runnable r) {
		try { if (!closed) timer.schedule(() -> locked(r), ms, TimeUnit.MILLISECONDS); }
		catch (RejectedExecutionException ignored) { } // closed meanwhile
	}

	// ---------------------------------------------------------------- messages (queued under the world lock)

	/** One framed message; fields are written by type: Integer, String (UTF), Byte, Short, Long, Boolean. */
	static byte[] frame(int cmd, Object... fields) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(body);
			for (Object f : fields) {
				if (f instanceof Integer) d.writeInt((Integer) f);
				else if (f instanceof String) d.writeUTF((String) f);
				else if (f instanceof Byte) d.writeByte((Byte) f);
				else if (f instanceof Short) d.writeShort((Short) f);
				else if (f instanceof Long) d.writeLong((Long) f);
				else if (f instanceof Boolean) d.writeBoolean((Boolean) f);
				else throw new IllegalArgumentException("field type " + f);
			}
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			DataOutputStream a = new DataOutputStream(all);
			a.writeByte(cmd);
			a.writeInt(body.size());
			body.writeTo(a);
			return all.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void send(Client c, byte[] f) { c.pending.add(f); }

	private void toZone(int zone, Client except, byte[] f) {
		for (Client c : clients)
			if (c.in && c.zone == zone && c != except) c.pending.add(f);
	}

	private void toAll(byte[] f) {
		for (Client c : clients)
			if (c.in) c.pending.add(f);
	}

	private void flushAll() {
		for (Client c : clients) c.flush();
	}

	private byte[] myChar(Client c) {
		return frame(MY_CHAR, c.id, c.name, c.x, c.y, c.hp, c.maxHp, c.ki, c.maxKi, c.power, c.potential, c.gold,
				SKILL, SKILL_COOLDOWN_MS, (byte) level(c));
	}

	private byte[] mapMsg(int zone) {
		return frame(MAP, MAP_ID, MAP_NAME, (byte) zone, (byte) ZONE_COUNT, (short) WIDTH, (short) HEIGHT);
	}

	private byte[] mobAdd(Mob m) {
		int[] k = MOB_MOVES[m.tpl];
		return frame(MOB_ADD, m.id, (byte) m.tpl, m.name, m.x, m.y, m.hp, m.maxHp, (byte) m.levelBoss, m.bigBoss,
				(byte) k[0], (byte) k[1], (byte) k[2], k[3]);
	}

	private byte[] shopList() {
		List<Object> f = new ArrayList<>();
		f.add((byte) SHOP.length);
		for (int[] e : SHOP) {
			f.add((byte) e[0]);
			f.add(ITEM_NAMES[e[1]]);
			f.add((byte) (e.length - 4));
			for (int i = 4; i < e.length; i++) f.add((short) e[i]);
			f.add(e[2]);
			f.add(e[3]);
		}
		return frame(ITEM_LIST, f.toArray());
	}

	private byte[] effectSets() {
		List<Object> f = new ArrayList<>();
		f.add((byte) EFFECT_FRAMES.length);
		for (int[][] set : EFFECT_FRAMES) {
			f.add((byte) set.length);
			for (int[] fr : set) {
				f.add((short) fr[0]);
				f.add((short) fr[1]);
				f.add((short) fr[2]);
			}
		}
		return frame(EFFECT_SETS, f.toArray());
	}

	private byte[] charAdd(Char c) { return frame(CHAR_ADD, c.id, c.name, c.x, c.y, c.hp, c.maxHp); }
	private byte[] itemAdd(Item i) { return frame(ITEM_ADD, i.id, (short) i.tpl, ITEM_NAMES[i.tpl], i.x, i.y); }
	private byte[] meUpdate(Client c) { return frame(ME_UPDATE, c.hp, c.ki, c.power, c.potential, c.gold, c.gems); }

	private byte[] bagMsg(Client c) {
		List<Object> f = new ArrayList<>();
		f.add((byte) c.bag.size());
		for (Owned o : c.bag) {
			f.add((short) o.tpl);
			f.add(ITEM_NAMES[o.tpl]);
			f.add(o.quantity);
		}
		return frame(BAG, f.toArray());
	}

	/** Appends an ITEM record (see the top comment). */
	private static void addItem(List<Object> f, Owned o) {
		int[] opts = ITEM_OPTIONS[o.tpl];
		f.add((short) o.tpl);
		f.add(ITEM_NAMES[o.tpl]);
		f.add((short) (ICON_BASE + o.tpl));
		f.add((byte) ITEM_CATEGORIES[o.tpl]);
		f.add(ITEM_DESCS[o.tpl]);
		f.add(o.quantity);
		f.add(o.uid);
		f.add((byte) (opts.length / 2 + (o.plus > 0 ? 1 : 0)));
		for (int i = 0; i < opts.length; i += 2) {
			f.add((short) opts[i]);
			f.add(OPTION_KEYS[opts[i]]);
			f.add(opts[i + 1]);
		}
		if (o.plus > 0) {
			f.add((short) PLUS_KIND);
			f.add(PLUS_KEY);
			f.add(o.plus);
		}
	}

	/** 25: list 0 the worn slots (always 7, empty ones absent), 1 the bag, 2 the box. */
	private byte[] itemsMsg(Client c, int list) {
		List<Owned> items = list == 0 ? Arrays.asList(c.worn) : list == 1 ? c.bag : c.box;
		List<Object> f = new ArrayList<>();
		f.add((byte) list);
		f.add((byte) items.size());
		for (Owned o : items) {
			f.add(o != null);
			if (o != null) addItem(f, o);
		}
		return frame(ITEMS, f.toArray());
	}

	/** The bag changed: 18 as before, then 25 list 1 (the same bag with full records). */
	private void bagChanged(Client c) {
		send(c, bagMsg(c));
		send(c, itemsMsg(c, 1));
	}

	/** 26: mode 0 the NPC shop (one page per tab), 2 the market at c's pages (other sellers only, PAGE_SIZE a page). */
	private byte[] shopMsg(Client c, int mode) {
		boolean market = mode == 2;
		String[][] labels = market ? MARKET_LABELS : SHOP_LABELS;
		List<List<Sale>> tabs = market ? listings : shopOffers;
		long expire = System.currentTimeMillis() + TIMED_MS;
		List<Object> f = new ArrayList<>();
		f.add((byte) mode);
		f.add((byte) labels.length);
		for (int t = 0; t < labels.length; t++) {
			List<Sale> all = tabs.get(t), shown = all;
			int pages = 1, page = 0;
			if (market) {
				pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
				page = c.marketPage[t] = Math.max(0, Math.min(c.marketPage[t], pages - 1));
				shown = all.subList(page * PAGE_SIZE, Math.min(all.size(), (page + 1) * PAGE_SIZE));
			}
			f.add(labels[t][0]);
			f.add(labels[t][1]);
			f.add((byte) pages);
			f.add((byte) page);
			f.add((short) shown.size());
			int none = market ? -1 : 0; // at the market -1: not sold for that currency
			for (Sale s : shown) {
				addItem(f, s.item);
				f.add(s.currency == 0 ? s.price : none);
				f.add(s.currency == 1 ? s.price : none);
				f.add(s.currency < 0 ? expire : 0L);
				f.add((byte) (market ? 1 : 0));
			}
		}
		return frame(SHOP_TABS, f.toArray());
	}

	/** 27: the own consignments (state 1 on sale, 2 sold), then the bag's items (state 0, to consign). */
	private byte[] ownSalesMsg(Client c, boolean open) {
		List<Object> f = new ArrayList<>();
		f.add((short) (c.sales.size() + c.bag.size()));
		for (Sale s : c.sales) {
			addItem(f, s.item);
			f.add(s.currency == 0 ? s.price : -1);
			f.add(s.currency == 1 ? s.price : -1);
			f.add((byte) s.state);
		}
		for (Owned o : c.bag) {
			addItem(f, o);
			f.add(0);
			f.add(0);
			f.add((byte) 0);
		}
		f.add(open);
		return frame(OWN_SALES, f.toArray());
	}

	// ---------------------------------------------------------------- world lookups (under the world lock)

	private List<Char> charsIn(int zone) {
		List<Char> list = new ArrayList<>();
		for (Char b : bots)
			if (b.zone == zone) list.add(b);
		for (Client c : clients)
			if (c.in && c.zone == zone) list.add(c);
		return list;
	}

	private Char findChar(int zone, int charId) {
		for (Char c : charsIn(zone))
			if (c.id == charId) return c;
		return null;
	}

	private Mob findMob(int zone, int mobId) {
		for (Mob m : mobs.get(zone))
			if (m.id == mobId) return m;
		return null;
	}

	/** The newest logged-in connection of that account, or null. */
	private Client player(String account) {
		Client found = null;
		for (Client c : clients)
			if (c.in && c.name.equals(account)) found = c;
		return found;
	}

	/** The account's character, else the bot of that name, or null. */
	private Char someone(String name) {
		Client c = player(name);
		if (c != null) return c;
		for (Char b : bots)
			if (b.name.equals(name)) return b;
		return null;
	}

	static boolean stackable(int tpl) { return ITEM_CATEGORIES[tpl] >= CONSUMABLE; }
	static boolean equipment(int tpl) { return ITEM_CATEGORIES[tpl] < WORN_SLOTS; }
	static Owned at(List<Owned> list, int index) { return index >= 0 && index < list.size() ? list.get(index) : null; }

	static Owned byUid(List<Owned> list, int uid) {
		for (Owned o : list)
			if (o.uid == uid) return o;
		return null;
	}

	/** Whether an item of that kind fits: onto a stack of its kind (not for equipment), else into a free place. */
	static boolean fits(List<Owned> list, int tpl, int size) {
		if (stackable(tpl))
			for (Owned s : list)
				if (s.tpl == tpl) return true;
		return list.size() < size;
	}

	/** Puts o into the list (a consumable or other onto its stack); false, and nothing changed, when it does not fit. */
	static boolean put(List<Owned> list, Owned o, int size) {
		if (!fits(list, o.tpl, size)) return false;
		if (stackable(o.tpl))
			for (Owned s : list)
				if (s.tpl == o.tpl) {
					s.quantity += o.quantity;
					return true;
				}
		list.add(o);
		return true;
	}

	static int quantity(List<Owned> list, int tpl) {
		int n = 0;
		for (Owned o : list)
			if (o.tpl == tpl) n += o.quantity;
		return n;
	}

	private int damage(int maxHp) { return Math.max(1, maxHp / 10 + rnd.nextInt(10)); }
	private int randomZone() { return rnd.nextInt(ZONE_COUNT); }
	private String randomBossName() { return BOSS_NAMES[rnd.nextInt(BOSS_NAMES.length)]; }

	// ---------------------------------------------------------------- commands (under the world lock)

	private void handle(Client c, int cmd, DataInputStream in) throws IOException {
		if (cmd == LOGIN) {
			login(c, in.readUTF());
			return;
		}
		if (!c.in) return; // everything else needs a logged-in player
		switch (cmd) {
		case MOVE:
			c.x = in.readInt();
			c.y = in.readInt();
			toZone(c.zone, c, frame(CHAR_MOVE, c.id, c.x, c.y));
			break;
		case CHAT: {
			String text = in.readUTF();
			if (text.length() > 80) {
				send(c, frame(INFO, "Bạn chưa thể chat dòng dài hơn 80 ký tự"));
				break;
			}
			lastChat = text;
			if (text.equals("shop")) {
				send(c, shopList());
			}
			if (text.equals("giftcode")) {
				send(c, frame(INPUT_DIALOG, (byte) 1, "Nhập mã quà tặng", "Mã quà tặng"));
			}
			if (text.equals("cuahang")) {
				send(c, shopMsg(c, 0));
			}
			if (text.equals("ruongdo")) {
				send(c, itemsMsg(c, 2));
				send(c, frame(OPEN_BOX));
			}
			if (text.equals("ghepdo")) {
				if (nearNpc(c)) {
					List<Object> f = new ArrayList<>(Arrays.asList((Object) (byte) NPC_ID, (byte) COMBINE_HINTS.length));
					f.addAll(Arrays.asList((Object[]) COMBINE_HINTS));
					send(c, frame(COMBINE_OPEN, f.toArray()));
				} else {
					send(c, frame(INFO, "Hãy đến gần " + NPC_NAME));
				}
			}
			if (text.equals("kethu")) {
				send(c, friendsMsg(c, 1, true));
			}
			if (text.equals("doico")) {
				send(c, flagsMsg());
			}
			if (text.equals("detu")) {
				send(c, petMsg(c, true));
			}
			if (text.equals("huongdan")) {
				send(c, frame(PAGES_OPEN));
			}
			if (text.equals("sukien")) {
				send(c, eventMsg());
			}
			if (text.equals("chatrieng")) {
				send(c, frame(TEXT_PROMPT, (byte) 2));
			}
			if (text.equals("khoa")) {
				send(c, frame(TEXT_PROMPT, (byte) 3));
			}
			if (text.equals("maychu")) {
				send(c, optionsMsg(true));
				send(c, serversMsg(c));
			}
			if (text.equals("dokygui")) {
				send(c, ownSalesMsg(c, true));
			}
			if (text.equals("kygui")) {
				// The market, its fifth tab (the player's own consignments) shown.
				Arrays.fill(c.marketPage, 0);
				send(c, shopMsg(c, 2));
				send(c, ownSalesMsg(c, true));
			}
			lastSaid.put(c.name, text);
			toZone(c.zone, null, frame(CHAT, c.id, text));
			break;
		}
		case ATTACK: case ATTACK2: case ATTACK_MOBS: case ATTACK_CHARS:
			attack(c, cmd, in);
			break;
		case PICK:
			pick(c, in.readInt());
			break;
		case ZONE:
			changeZone(c, in.readByte());
			break;
		case REVIVE:
			if (c.hp == 0) restore(c);
			break;
		case USE_BEAN: {
			Owned bean = null;
			for (Owned o : c.bag)
				if (o.tpl == BEAN && bean == null) bean = o;
			if (bean == null) {
				send(c, frame(INFO, "Không còn đậu thần"));
				break;
			}
			if (--bean.quantity <= 0) c.bag.remove(bean);
			restore(c);
			bagChanged(c);
			break;
		}
		case MENU_CHOICE: {
			in.readByte();
			int entryId = in.readByte();
			in.readUTF();
			for (int[] e : SHOP) {
				if (e[0] != entryId) continue;
				if (e[2] > 0 ? c.gold < e[2] : c.gems < e[3]) {
					send(c, frame(INFO, e[2] > 0 ? "Không đủ vàng" : "Không đủ ngọc"));
					break;
				}
				if (!fits(c.bag, e[1], BAG_SIZE)) {
					send(c, frame(INFO, BAG_FULL));
					break;
				}
				if (e[2] > 0) c.gold -= e[2];
				else c.gems -= e[3];
				put(c.bag, owned(e[1], 1, 0), BAG_SIZE);
				send(c, meUpdate(c));
				bagChanged(c);
				send(c, frame(BANNER, "Mua thành công", ITEM_NAMES[e[1]], 60, false));
			}
			break;
		}
		case SUBMIT: {
			int n = in.readUnsignedByte();
			List<String> list = new ArrayList<>();
			for (int i = 0; i < n; i++) list.add(in.readUTF());
			answers.put(c.name, list);
			if (list.contains("TANTHU") && !c.giftTaken) {
				c.giftTaken = true;
				c.gold += 1000;
				send(c, meUpdate(c));
				send(c, frame(INFO, "Bạn nhận được 1000 vàng"));
			} else {
				send(c, frame(INFO, "Mã " + String.join(", ", list) + " không đúng hoặc đã dùng"));
			}
			break;
		}
		case OPEN_MARKET:
			Arrays.fill(c.marketPage, 0);
			send(c, shopMsg(c, 2));
			break;
		case BAG_ACTION:
			bagAction(c, in.readByte(), in.readByte());
			break;
		case ITEM_ACTION:
			itemAction(c, in.readByte(), in.readByte(), in.readByte()); // then short templateId: not needed
			break;
		case SHOP_BUY:
			shopBuy(c, in.readByte(), in.readShort());
			break;
		case SHOP_SELL:
			shopSell(c, in.readByte(), in.readByte(), in.readShort());
			break;
		case MARKET:
			market(c, in.readByte(), in.readInt(), in.readByte(), in.readInt(), in.readInt());
			break;
		case COMBINE: {
			int[] indexes = new int[in.readUnsignedByte()];
			for (int i = 0; i < indexes.length; i++) indexes[i] = in.readByte();
			combine(c, indexes);
			break;
		}
		case TRADE:
			trade(c, in.readByte(), in.readInt(), in.readByte(), in.readInt());
			break;
		default:
			social(c, cmd, in);
			break;
		}
	}

	/** Full hp and ki, then ME_UPDATE. */
	private void restore(Client c) {
		c.hp = c.maxHp;
		c.ki = c.maxKi;
		send(c, meUpdate(c));
	}

	private void login(Client c, String account) {
		if (c.in) return; // already logged in on this connection
		if (account.trim().isEmpty()) {
			send(c, frame(LOGIN_RESULT, false, "Tài khoản không được để trống"));
			return;
		}
		c.in = true;
		c.id = nextCharId++;
		c.name = account;
		c.bag.add(owned(BEAN, 5, 0));
		c.bag.add(owned(1, 1, 0));
		c.bag.add(owned(2, 1, 0));
		send(c, frame(LOGIN_RESULT, true, ""));
		send(c, optionsMsg(false));
		send(c, myChar(c));
		enterZone(c);
		send(c, bagMsg(c));
		for (int list = 0; list < 3; list++) send(c, itemsMsg(c, list));
		send(c, meUpdate(c));
		send(c, effectSets());
		send(c, frame(NOTICE, "Chào mừng " + c.name + " đến với máy chủ thử"));
		send(c, potentialMsg(c));
		send(c, questMsg(c));
		send(c, petMsg(c, false));
		send(c, newsMsg());
		send(c, pagesMsg());
		c.enemies.add(ENEMY_SEED);
		lastSaid.putIfAbsent(ENEMY_SEED, ENEMY_SEED_LINE);
		Guild g = guildOf(c.name);
		if (g != null) g.member(c.name).charId = c.id;
		sendClan(c);
	}

	/** MAP, the zone's monsters, characters and ground items to c; c's CHAR_ADD to the others there. */
	private void enterZone(Client c) {
		send(c, mapMsg(c.zone));
		for (Mob m : mobs.get(c.zone)) send(c, mobAdd(m));
		for (Char o : charsIn(c.zone))
			if (o != c) send(c, charAdd(o));
		for (Item i : items.get(c.zone)) send(c, itemAdd(i));
		send(c, frame(NPC_ADD, (byte) NPC_ID, NPC_NAME, NPC_X, NPC_Y));
		toZone(c.zone, c, charAdd(c));
	}

	private void changeZone(Client c, int zone) {
		if (zone < 0 || zone >= ZONE_COUNT) {
			send(c, frame(INFO, "Khu vực " + zone + " đã khoá"));
			return;
		}
		if (zone == c.zone) return;
		toZone(c.zone, c, frame(CHAR_LEAVE, c.id));
		c.zone = zone;
		enterZone(c);
	}

	private void attack(Client c, int cmd, DataInputStream in) throws IOException {
		List<Integer> mobIds = new ArrayList<>(), charIds = new ArrayList<>();
		if (cmd == ATTACK_MOBS) {
			while (in.available() > 0) {
				byte b = in.readByte();
				mobIds.add(b == -1 ? in.readInt() : b & 0xFF);
			}
		} else {
			if (cmd != ATTACK_CHARS) {
				int n = in.readUnsignedByte();
				for (int i = 0; i < n; i++) mobIds.add(in.readUnsignedByte());
			}
			while (in.available() >= 4) charIds.add(in.readInt());
		}
		for (int id : mobIds) hitMob(c, id);
		for (int id : charIds) hitChar(c, id);
	}

	private void hitMob(Client c, int mobId) {
		Mob m = findMob(c.zone, mobId);
		if (m == null || m.hp == 0 || c.hp == 0) return;
		int dmg = damage(m.maxHp);
		m.hp = Math.max(0, m.hp - dmg);
		int level = level(c);
		c.power += dmg;
		if (level(c) > level) send(c, myChar(c)); // a level up
		c.potential += dmg;
		toZone(m.zone, null, frame(MOB_HP, m.id, m.hp, dmg));
		toZone(m.zone, null, frame(EFFECT, (byte) 2, (byte) 1, m.id));
		if (m.hp > 0) {
			c.hp = Math.max(0, c.hp - c.maxHp * 5 / 100); // it hits back
		} else {
			toZone(m.zone, null, frame(MOB_DIE, m.id));
			toZone(m.zone, null, frame(EFFECT, (byte) 0, (byte) 2, m.x, m.y, (byte) 1));
			Item drop = new Item(nextItemId++, rnd.nextInt(DROP_KINDS), m.x, m.y);
			items.get(m.zone).add(drop);
			toZone(m.zone, null, itemAdd(drop));
			c.gold += 100;
			questKill(c, m);
			if (m.bigBoss) {
				mobs.get(m.zone).remove(m); // a killed boss is gone for good
			} else {
				later(3000, () -> {
					m.hp = m.maxHp;
					toZone(m.zone, null, frame(MOB_RESPAWN, m.id, m.x, m.y, m.hp));
					toZone(m.zone, null, frame(EFFECT, (byte) 1, (byte) 3, m.x, m.y, 0));
				});
			}
		}
		send(c, meUpdate(c));
	}

	private void hitChar(Client c, int charId) {
		if (charId == -1 || charId == c.id || c.hp == 0) return;
		Char t = findChar(c.zone, charId);
		if (t == null || t.hp == 0) return;
		t.hp = Math.max(0, t.hp - damage(t.maxHp));
		toZone(t.zone, null, frame(CHAR_HP, t.id, t.hp));
		toZone(t.zone, null, frame(EFFECT, (byte) 3, (byte) 1, t.id, (byte) 2));
		if (t instanceof Client) {
			if (t.hp == 0 && !((Client) t).enemies.contains(c.name)) ((Client) t).enemies.add(c.name); // the killer
			send((Client) t, meUpdate((Client) t)); // a dead player stays dead until REVIVE
		} else if (t.hp == 0) {
			later(5000, () -> {
				t.hp = t.maxHp;
				toZone(t.zone, null, frame(CHAR_HP, t.id, t.hp));
			});
		}
	}

	private void pick(Client c, int itemId) {
		Item found = null;
		for (Item i : items.get(c.zone))
			if (i.id == itemId) found = i;
		if (found == null) return;
		if (!put(c.bag, owned(found.tpl, 1, 0), BAG_SIZE)) {
			send(c, frame(INFO, BAG_FULL)); // it stays on the ground
			return;
		}
		items.get(c.zone).remove(found);
		toZone(c.zone, null, frame(ITEM_REMOVE, found.id, c.id));
		bagChanged(c);
	}

	// ---------------------------------------------------------------- bag, worn, box, shop, market (under the world lock)

	/** 112: moves between the box, the bag and the worn slots; 6 uses a bag item; 7 the pet's worn slot to the bag. */
	private void bagAction(Client c, int action, int index) {
		switch (action) {
		case 0: { // box row -> bag
			Owned o = at(c.box, index);
			if (o == null) return;
			if (!put(c.bag, o, BAG_SIZE)) {
				send(c, frame(INFO, BAG_FULL));
				return;
			}
			c.box.remove(index);
			bagChanged(c);
			send(c, itemsMsg(c, 2));
			break;
		}
		case 1: { // bag index -> box
			Owned o = at(c.bag, index);
			if (o == null) return;
			if (!put(c.box, o, BOX_SIZE)) {
				send(c, frame(INFO, BOX_FULL));
				return;
			}
			c.bag.remove(index);
			bagChanged(c);
			send(c, itemsMsg(c, 2));
			break;
		}
		case 3: case 5: { // worn slot -> box (3) or bag (5)
			if (index < 0 || index >= WORN_SLOTS || c.worn[index] == null) return;
			boolean toBox = action == 3;
			if (!put(toBox ? c.box : c.bag, c.worn[index], toBox ? BOX_SIZE : BAG_SIZE)) {
				send(c, frame(INFO, toBox ? BOX_FULL : BAG_FULL));
				return;
			}
			c.worn[index] = null;
			send(c, itemsMsg(c, 0));
			if (toBox) send(c, itemsMsg(c, 2));
			else bagChanged(c);
			break;
		}
		case 4:
			wear(c, index);
			break;
		case 6:
			use(c, index);
			break;
		case 7: { // the pet's worn slot -> bag
			if (index < 0 || index >= c.petWorn.length || c.petWorn[index] == null) return;
			Owned o = c.petWorn[index];
			if (!put(c.bag, new Owned(nextUid++, o.tpl, o.quantity, o.plus), BAG_SIZE)) {
				send(c, frame(INFO, BAG_FULL));
				return;
			}
			c.petWorn[index] = null;
			send(c, petMsg(c, false));
			bagChanged(c);
			break;
		}
		default:
			break;
		}
	}

	/** Wears bag item index in the slot of its category; the one worn there takes its place in the bag. */
	private void wear(Client c, int index) {
		Owned o = at(c.bag, index);
		if (o == null) return;
		if (!equipment(o.tpl)) {
			send(c, frame(INFO, "Không mặc được"));
			return;
		}
		int slot = ITEM_CATEGORIES[o.tpl];
		Owned old = c.worn[slot];
		c.worn[slot] = o;
		if (old == null) c.bag.remove(index);
		else c.bag.set(index, old);
		send(c, itemsMsg(c, 0));
		bagChanged(c);
	}

	/** Uses bag item index: a bean restores hp and ki, equipment is worn, the rest cannot be used. */
	private void use(Client c, int index) {
		Owned o = at(c.bag, index);
		if (o == null) return;
		if (o.tpl == BEAN) {
			if (--o.quantity <= 0) c.bag.remove(index);
			restore(c);
			bagChanged(c);
		} else if (equipment(o.tpl)) {
			wear(c, index);
		} else {
			send(c, frame(INFO, "Không dùng được"));
		}
	}

	/**
	 * 113: 0 use, 1 discard (the whole stack) of group 0 worn / 1 bag, index. 2 and 3 are the yes of a kind-0 CONFIRM
	 * (group = its slot, index = its value): 3 (asked with mode 0) discards, 2 (any other mode) uses. Discarding a worn
	 * or a rare item (RARE, or upgraded) asks first: CONFIRM kind 0, mode 0.
	 */
	private void itemAction(Client c, int action, int group, int index) {
		if (action == 0 || action == 2) {
			if (group == 1) use(c, index);
			else send(c, frame(INFO, "Không dùng được"));
		} else if (action == 1 || action == 3) {
			Owned o = group == 0 && index >= 0 && index < WORN_SLOTS ? c.worn[index] : group == 1 ? at(c.bag, index) : null;
			if (o == null) return;
			if (action == 1 && (group == 0 || rare(o))) {
				send(c, frame(CONFIRM, (byte) 0, (byte) 0, "Vứt bỏ " + ITEM_NAMES[o.tpl] + "?", (byte) group, (short) index));
			} else if (group == 0) {
				c.worn[index] = null;
				send(c, itemsMsg(c, 0));
			} else {
				c.bag.remove(index);
				bagChanged(c);
			}
		}
	}

	static boolean rare(Owned o) {
		for (int tpl : RARE)
			if (o.tpl == tpl) return true;
		return o.plus > 0;
	}

	/** 114: buys an NPC shop offer of that template: 0 for gold, 1 for gems, 3 the timed one (free). */
	private void shopBuy(Client c, int action, int tpl) {
		int currency = action == 0 ? 0 : action == 1 ? 1 : action == 3 ? -1 : -2;
		Sale offer = null;
		for (List<Sale> tab : shopOffers)
			for (Sale s : tab)
				if (offer == null && s.item.tpl == tpl && s.currency == currency) offer = s;
		if (offer == null) {
			send(c, frame(INFO, "Cửa hàng không bán vật phẩm này"));
			return;
		}
		if (currency == 0 && c.gold < offer.price || currency == 1 && c.gems < offer.price) {
			send(c, frame(INFO, currency == 0 ? "Không đủ vàng" : "Không đủ ngọc"));
			return;
		}
		if (!fits(c.bag, tpl, BAG_SIZE)) {
			send(c, frame(INFO, BAG_FULL));
			return;
		}
		pay(c, currency, offer.price);
		put(c.bag, owned(tpl, 1, 0), BAG_SIZE);
		send(c, meUpdate(c));
		bagChanged(c);
	}

	private static void pay(Client c, int currency, int price) {
		if (currency == 0) c.gold -= price;
		else if (currency == 1) c.gems -= price;
	}

	/** Gold for selling o: half the NPC shop's gold price of its kind (1 when sold for gems or not at all), per piece. */
	private int sellPrice(Owned o) {
		for (List<Sale> tab : shopOffers)
			for (Sale s : tab)
				if (s.item.tpl == o.tpl && s.currency == 0) return Math.max(1, s.price / 2) * o.quantity;
		return o.quantity;
	}

	/**
	 * 115: sells what the panel's sell list shows at row (group 0: index, 1: index + 7): rows 0-4 the worn slots, then
	 * the bag. 0 asks (29 kind 1, mode = group, value = index), 1 (the yes, same group and index) sells the whole stack.
	 */
	private void shopSell(Client c, int action, int group, int index) {
		int row = group == 0 ? index : group == 1 ? index + SELL_SPLIT : -1;
		Owned o = row < 0 ? null : row < WORN_SLOTS ? c.worn[row] : at(c.bag, row - WORN_SLOTS);
		if (o == null) return;
		int price = sellPrice(o);
		if (action == 0) {
			send(c, frame(CONFIRM, (byte) 1, (byte) group, "Bán " + ITEM_NAMES[o.tpl] + " với giá " + price + " vàng?", (byte) 0,
					(short) index));
		} else if (action == 1) {
			c.gold += price;
			send(c, meUpdate(c));
			if (row < WORN_SLOTS) {
				c.worn[row] = null;
				send(c, itemsMsg(c, 0));
			} else {
				c.bag.remove(o);
				bagChanged(c);
			}
		}
	}

	private Sale ownSale(Client c, int uid) {
		for (Sale s : c.sales)
			if (s.item.uid == uid) return s;
		return null;
	}

	/** 118: the consignment market (see the top comment); answers 27 (open false), 25/18, 16 and 26 as changed. */
	private void market(Client c, int action, int uid, int currency, int value, int quantity) {
		switch (action) {
		case 0: { // consign a bag item: currency 0 gold / 1 gems, value = the price, quantity of a stack
			Owned o = byUid(c.bag, uid);
			if (o == null) {
				send(c, frame(INFO, "Không tìm thấy vật phẩm"));
				return;
			}
			if (currency != 0 && currency != 1 || value <= 0) {
				send(c, frame(INFO, "Giá bán không hợp lệ"));
				return;
			}
			Owned listed = o;
			if (quantity > 0 && quantity < o.quantity) {
				o.quantity -= quantity;
				listed = owned(o.tpl, quantity, o.plus);
			} else {
				c.bag.remove(o);
			}
			listed.lastCurrency = currency;
			listed.lastPrice = value;
			c.sales.add(new Sale(listed, c.name, currency, value));
			send(c, ownSalesMsg(c, false));
			bagChanged(c);
			break;
		}
		case 1: { // withdraw (on sale) back into the bag
			Sale s = ownSale(c, uid);
			if (s == null || s.state != 1) return;
			if (!put(c.bag, s.item, BAG_SIZE)) {
				send(c, frame(INFO, BAG_FULL));
				return;
			}
			c.sales.remove(s);
			send(c, ownSalesMsg(c, false));
			bagChanged(c);
			break;
		}
		case 2: { // collect the money of a sold one
			Sale s = ownSale(c, uid);
			if (s == null || s.state != 2) return;
			c.sales.remove(s);
			if (s.currency == 0) c.gold += s.price;
			else c.gems += s.price;
			send(c, ownSalesMsg(c, false));
			send(c, meUpdate(c));
			break;
		}
		case 3: { // buy another seller's listing
			Sale found = null;
			List<Sale> tab = null;
			for (List<Sale> t : listings)
				for (Sale s : t)
					if (s.item.uid == uid) {
						found = s;
						tab = t;
					}
			if (found == null) {
				send(c, frame(INFO, "Vật phẩm đã được bán"));
				send(c, shopMsg(c, 2));
				return;
			}
			if (found.currency == 0 ? c.gold < found.price : c.gems < found.price) {
				send(c, frame(INFO, found.currency == 0 ? "Không đủ vàng" : "Không đủ ngọc"));
				return;
			}
			if (!put(c.bag, found.item, BAG_SIZE)) {
				send(c, frame(INFO, BAG_FULL));
				return;
			}
			pay(c, found.currency, found.price);
			tab.remove(found);
			send(c, shopMsg(c, 2));
			send(c, ownSalesMsg(c, false));
			send(c, meUpdate(c));
			bagChanged(c);
			break;
		}
		case 4: { // a page of a tab: currency = the tab, value = the page (past either end: wraps)
			if (currency < 0 || currency >= listings.size()) return;
			int pages = Math.max(1, (listings.get(currency).size() + PAGE_SIZE - 1) / PAGE_SIZE);
			c.marketPage[currency] = value < 0 ? pages - 1 : value >= pages ? 0 : value;
			send(c, shopMsg(c, 2));
			break;
		}
		case 5: { // relist: on sale stays on sale; a withdrawn one (state 0, in the bag) goes back at its last price
			Sale s = ownSale(c, uid);
			if (s != null) {
				if (s.state == 2) send(c, frame(INFO, "Vật phẩm đã được bán"));
				else send(c, ownSalesMsg(c, false));
				return;
			}
			Owned o = byUid(c.bag, uid);
			if (o == null || o.lastCurrency < 0) {
				send(c, frame(INFO, o == null ? "Không tìm thấy vật phẩm" : "Hãy ký gửi vật phẩm trước"));
				return;
			}
			c.bag.remove(o);
			c.sales.add(new Sale(o, c.name, o.lastCurrency, o.lastPrice));
			send(c, ownSalesMsg(c, false));
			bagChanged(c);
			break;
		}
		default:
			break;
		}
	}

	// ---------------------------------------------------------------- the NPC's combinations, trades (under the world lock)

	private boolean nearNpc(Client c) {
		return Math.abs(c.x - NPC_X) <= NPC_RANGE && Math.abs(c.y - NPC_Y) <= NPC_RANGE;
	}

	/** 116: the bag items at these indexes, combined at the NPC by RECIPES or as an UPGRADE: 25/18, then 38; else 93. */
	private void combine(Client c, int[] indexes) {
		if (!nearNpc(c)) {
			send(c, frame(INFO, "Hãy đến gần " + NPC_NAME));
			return;
		}
		List<Owned> items = new ArrayList<>();
		for (int i : indexes) {
			Owned o = at(c.bag, i);
			if (o == null || items.contains(o)) {
				send(c, frame(INFO, "Vật phẩm không hợp lệ"));
				return;
			}
			items.add(o);
		}
		if (items.size() == 2) {
			Owned gear = items.get(equipment(items.get(0).tpl) ? 0 : 1), stone = items.get(gear == items.get(0) ? 1 : 0);
			if (equipment(gear.tpl) && stone.tpl == STONE) {
				boolean ok = rnd.nextInt(100) < 100 - 25 * gear.plus;
				if (--stone.quantity <= 0) c.bag.remove(stone);
				if (ok) c.bag.set(c.bag.indexOf(gear), owned(gear.tpl, gear.quantity, gear.plus + 1));
				bagChanged(c);
				send(c, frame(COMBINE_RESULT, (byte) UPGRADE, (byte) (ok ? 0 : 1), (short) (ICON_BASE + gear.tpl)));
				return;
			}
		}
		for (int[] r : RECIPES) {
			Owned[] used = ingredients(r, items);
			if (used == null) continue;
			boolean freed = false;
			for (int i = 0; i < used.length; i++) freed |= used[i].quantity == r[3 + 2 * i];
			if (!freed && !fits(c.bag, r[1], BAG_SIZE)) {
				send(c, frame(INFO, BAG_FULL));
				return;
			}
			for (int i = 0; i < used.length; i++)
				if ((used[i].quantity -= r[3 + 2 * i]) <= 0) c.bag.remove(used[i]);
			put(c.bag, owned(r[1], 1, 0), BAG_SIZE);
			bagChanged(c);
			send(c, frame(COMBINE_RESULT, (byte) r[0], (byte) 0, (short) (ICON_BASE + r[1])));
			return;
		}
		send(c, frame(INFO, "Không ghép được các vật phẩm này"));
	}

	/** The items for recipe r's ingredients, in its order, when the items are exactly those kinds, enough of each; else null. */
	static Owned[] ingredients(int[] r, List<Owned> items) {
		Owned[] used = new Owned[(r.length - 2) / 2];
		if (used.length != items.size()) return null;
		for (int i = 0; i < used.length; i++) {
			for (Owned o : items)
				if (o.tpl == r[2 + 2 * i] && o.quantity >= r[3 + 2 * i]) used[i] = o;
			if (used[i] == null) return null;
		}
		return used;
	}

	/** 117: a trade of c with a bot (see the top comment). Without a trade only action 0 counts. */
	private void trade(Client c, int action, int charId, int slot, int quantity) {
		Trade t = trades.get(c);
		if (action == 0) {
			Char other = findChar(c.zone, charId);
			if (t != null) send(c, frame(INFO, "Bạn đang giao dịch"));
			else if (other == null || other == c) send(c, frame(INFO, "Không tìm thấy người này"));
			else if (other instanceof Client) send(c, frame(INFO, other.name + " chưa muốn giao dịch"));
			else if (trades.containsKey(other)) send(c, frame(INFO, other.name + " đang bận giao dịch"));
			else openTrade(c, other);
			return;
		}
		if (t == null) return; // e.g. the panel's second cancel
		Side me = t.me;
		switch (action) {
		case 2:
			if (me.locked) return;
			if (slot < 0) {
				if (quantity < 0 || quantity > c.gold) send(c, frame(INFO, "Không đủ vàng"));
				else me.gold = quantity;
			} else {
				Owned o = at(c.bag, slot);
				if (o != null) me.items.put(o.uid, quantity <= 0 || quantity > o.quantity ? o.quantity : quantity);
			}
			break;
		case 4: {
			Owned o = at(c.bag, slot);
			if (o != null && !me.locked) me.items.remove(o.uid);
			break;
		}
		case 5: // the bot locks with the player
			me.locked = t.partner.locked = true;
			send(c, offerMsg(t.partner));
			break;
		case 3:
			endTrade(t, false, "Giao dịch đã hủy");
			break;
		case 7: { // the bot accepts at once
			if (!me.locked || !t.partner.locked) return;
			String failed = exchange(t);
			endTrade(t, failed == null, failed == null ? "Giao dịch thành công" : failed);
			break;
		}
		default:
			break;
		}
	}

	/** The bot says yes: 39, then its offer (40): TRADE_GOLD gold and one piece of its first item. */
	private void openTrade(Client c, Char bot) {
		Trade t = new Trade(c, bot);
		trades.put(c, t);
		trades.put(bot, t);
		t.partner.gold = Math.min(TRADE_GOLD, bot.gold);
		if (!bot.bag.isEmpty()) t.partner.items.put(bot.bag.get(0).uid, 1);
		send(c, frame(TRADE_OPEN, bot.id));
		send(c, offerMsg(t.partner));
		toZone(bot.zone, null, frame(CHAT, bot.id, "Giao dịch nào!"));
	}

	/** 40: what the side offers. */
	private byte[] offerMsg(Side s) {
		List<Object> f = new ArrayList<>();
		f.add((int) s.gold);
		f.add((byte) s.items.size());
		for (Map.Entry<Integer, Integer> e : s.items.entrySet()) {
			Owned o = byUid(s.who.bag, e.getKey());
			addItem(f, new Owned(o.uid, o.tpl, e.getValue(), o.plus));
		}
		f.add(s.locked);
		return frame(TRADE_OFFER, f.toArray());
	}

	/** Both offers change hands, worked out on copies of the bags first: null when done, else why nothing moved. */
	private String exchange(Trade t) {
		Char a = t.me.who, b = t.partner.who;
		if (a.gold < t.me.gold || b.gold < t.partner.gold) return "Không đủ vàng";
		List<Owned> bagA = copies(a.bag), bagB = copies(b.bag);
		List<Owned> fromA = take(t.me, bagA), fromB = take(t.partner, bagB);
		if (fromA == null || fromB == null) return "Vật phẩm không còn";
		for (Owned o : fromA)
			if (!put(bagB, o, BAG_SIZE)) return BAG_FULL;
		for (Owned o : fromB)
			if (!put(bagA, o, BAG_SIZE)) return BAG_FULL;
		a.bag.clear();
		a.bag.addAll(bagA);
		b.bag.clear();
		b.bag.addAll(bagB);
		a.gold += t.partner.gold - t.me.gold;
		b.gold += t.me.gold - t.partner.gold;
		return null;
	}

	static List<Owned> copies(List<Owned> list) {
		List<Owned> copy = new ArrayList<>();
		for (Owned o : list) copy.add(o.copy());
		return copy;
	}

	/** Takes the side's offer out of bag (a copy of its own); null if an item is gone or short. */
	private List<Owned> take(Side s, List<Owned> bag) {
		List<Owned> taken = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : s.items.entrySet()) {
			Owned o = byUid(bag, e.getKey());
			int q = e.getValue();
			if (o == null || o.quantity < q) return null;
			if (q == o.quantity) {
				bag.remove(o);
				taken.add(o);
			} else {
				o.quantity -= q;
				taken.add(owned(o.tpl, q, o.plus));
			}
		}
		return taken;
	}

	private void forget(Trade t) {
		trades.remove(t.me.who);
		trades.remove(t.partner.who);
	}

	/** 41 to the player, then its gold and bag as they are now (an offered item's mark goes with the old list). */
	private void endTrade(Trade t, boolean done, String text) {
		forget(t);
		Client c = (Client) t.me.who;
		send(c, frame(TRADE_END, done, text));
		send(c, meUpdate(c));
		bagChanged(c);
	}

	private void moveBots() {
		for (Char b : bots) {
			if (b.hp == 0) continue;
			b.x = Math.max(0, Math.min(WIDTH, b.x + rnd.nextInt(81) - 40));
			b.y = Math.max(0, Math.min(HEIGHT, b.y + rnd.nextInt(81) - 40));
			toZone(b.zone, null, frame(CHAR_MOVE, b.id, b.x, b.y));
		}
	}

	// ---------------------------------------------------------------- the social panels (under the world lock)

	/** The social commands (see the top comment); anything else is ignored. */
	private void social(Client c, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case ITEM_TYPE: {
			int type = in.readUnsignedByte();
			send(c, frame(ITEM_ICONS, (byte) type, (byte) 1, (short) (ICON_BASE + type)));
			break;
		}
		case PRIVATE_CHAT: {
			String name = in.readUTF();
			Char to = someone(name);
			if (to == null) send(c, frame(INFO, name + " không trực tuyến"));
			else privateMessage(c, to, in.readUTF());
			break;
		}
		case PRIVATE_MSG: {
			String text = in.readUTF();
			Char to = byId(in.readInt());
			if (to == null) send(c, frame(INFO, "Người này không trực tuyến"));
			else privateMessage(c, to, text);
			break;
		}
		case TOP_LIST:
			send(c, topMsg());
			break;
		case FRIEND_LIST:
			send(c, friendsMsg(c, in.readByte() == 1 ? 1 : 0, true));
			break;
		case TOP_ENTRY: {
			Char who = byId(in.readInt());
			if (who == null) {
				send(c, frame(INFO, "Không tìm thấy người này"));
				break;
			}
			Guild g = guildOf(who.name);
			send(c, frame(TOP_DETAIL, who.id, "Sức mạnh: " + power(who) + "\nCấp: " + level(who) + "\nBang: "
					+ (g == null ? "chưa có" : g.name) + "\nĐang ở " + MAP_NAME + " khu vực " + who.zone));
			break;
		}
		case LIST_CLOSE:
			break; // the top list is made anew each time: nothing to forget
		case PICK_ANSWER:
			pickGift(c, in.readUTF(), in.readByte());
			break;
		case PK_FLAG: {
			int action = in.readByte(), flag = in.readByte();
			if (action != 1 || flag < 0 || flag >= FLAG_NAMES.length) {
				send(c, frame(INFO, "Cờ không hợp lệ"));
				break;
			}
			c.flag = flag;
			toZone(c.zone, null, frame(CHAR_FLAG, c.id, (byte) flag));
			send(c, frame(INFO, "Bạn đã chọn " + FLAG_NAMES[flag]));
			break;
		}
		case COMMAND_TEXT: {
			int command = in.readInt();
			String text = in.readUTF();
			int id = in.readInt();
			if (command == 0) worldChat(c, text);
			else if (command == 2) joinClan(c, id);
			break;
		}
		case GROUP_CHAT: {
			int kind = in.readByte(), groupId = in.readByte();
			String text = in.readUTF();
			Guild g = guildOf(c.name);
			if (kind != 4 || g == null || (byte) g.id != groupId) {
				send(c, frame(INFO, "Bạn chưa vào bang hội này"));
			} else if (text.trim().isEmpty() || text.length() > 80) {
				send(c, frame(INFO, "Tin nhắn không hợp lệ"));
			} else {
				note(g, 0, g.member(c.name), text, 0);
				clanChanged(g);
			}
			break;
		}
		case FRIEND_ACTION:
			friendAction(c, in.readByte(), byId(in.readInt()));
			break;
		case PARTY_INVITE: {
			Char who = byId(in.readInt());
			if (who == null || who == c) send(c, frame(INFO, "Không thể mời người này"));
			else if (c.party.contains(who.name)) send(c, frame(INFO, who.name + " đã ở trong đội"));
			else if (who instanceof Client) send(c, frame(INFO, "Đã gửi lời mời tới " + who.name));
			else {
				c.party.add(who.name); // a bot says yes
				send(c, frame(INFO, who.name + " đã vào đội của bạn"));
			}
			break;
		}
		case ENEMY_ACTION: {
			int action = in.readByte();
			int id = in.readInt();
			String name = contactName(c.enemies, id);
			if (name == null) break;
			if (action == 1) {
				Char who = someone(name);
				send(c, frame(INFO, who == null ? name + " đang ngoại tuyến"
						: name + " đang ở " + MAP_NAME + " khu vực " + who.zone));
			} else if (action == 2) {
				c.enemies.remove(name);
				send(c, friendsMsg(c, 1, false));
			}
			break;
		}
		case CLAN_SEARCH:
			send(c, clansMsg(in.readUTF()));
			break;
		case CLAN_ACTION: {
			int action = in.readByte();
			in.readByte();
			String text = in.readUTF();
			if (action == 1) send(c, clansMsg(""));
			else if (action == 2) makeClan(c, text.trim());
			else if (action == 3) leaveClan(c);
			else if (action == 4) describeClan(c, text.trim());
			break;
		}
		case CLAN_REQUEST: {
			int kind = in.readInt();
			Guild g = guildOf(c.name);
			if (kind == 1 && g != null) {
				note(g, 1, g.member(c.name), "Cần Đậu thần để luyện tập", HELP_BEANS);
				clanChanged(g);
			}
			break;
		}
		case CLAN_OWN_MEMBERS: {
			Guild g = guildOf(c.name);
			if (g != null) send(c, membersMsg(g));
			break;
		}
		case CLAN_VIEW: {
			Guild g = guild(in.readInt());
			if (g == null) send(c, frame(INFO, "Bang hội không còn"));
			else send(c, membersMsg(g));
			break;
		}
		case MEMBER_ACT:
			memberAction(c, in.readInt(), in.readByte());
			break;
		case NOTE_GIVE:
			give(c, in.readInt());
			break;
		case NOTE_ANSWER:
			answer(c, in.readInt(), in.readByte() == 1);
			break;
		case NOTE_BUTTON:
			break;
		case LOCK_CODE: {
			int code = in.readInt();
			if (c.lockCode < 0) {
				c.lockCode = code;
				send(c, frame(INFO, "Đã đặt mã khóa hành trang"));
			} else if (code != c.lockCode) {
				send(c, frame(INFO, "Sai mã khóa hành trang"));
			} else {
				c.bagLocked = !c.bagLocked;
				send(c, frame(INFO, c.bagLocked ? "Đã khóa hành trang" : "Đã mở khóa hành trang"));
			}
			break;
		}
		case CODE:
			giftCode(c, in.readUTF());
			break;
		default:
			modes(c, cmd, in);
			break;
		}
	}

	/** A private message from c: passed back to c, on to a player, or answered by a bot (a moment later). */
	private void privateMessage(Client c, Char to, String text) {
		if (to == c) {
			send(c, frame(INFO, "Không thể nhắn tin cho chính mình"));
			return;
		}
		if (text.trim().isEmpty() || text.length() > 80) {
			send(c, frame(INFO, "Tin nhắn không hợp lệ"));
			return;
		}
		privateMessages.add(c.name + ">" + to.name + ": " + text);
		lastSaid.put(c.name, text);
		send(c, frame(PM, to.id, to.name, true, text));
		if (to instanceof Client) {
			send((Client) to, frame(PM, c.id, c.name, false, text));
			return;
		}
		later(300, () -> {
			if (!clients.contains(c)) return;
			String reply = "Chào " + c.name + "! Mình là " + to.name + ", đang ở " + MAP_NAME + " khu vực " + to.zone + ".";
			privateMessages.add(to.name + ">" + c.name + ": " + reply);
			lastSaid.put(to.name, reply);
			send(c, frame(PM, to.id, to.name, false, reply));
		});
	}

	private void worldChat(Client c, String text) {
		if (text.trim().isEmpty() || text.length() > 80) {
			send(c, frame(INFO, "Tin nhắn không hợp lệ"));
			return;
		}
		lastWorldChat = c.name + ": " + text;
		lastSaid.put(c.name, text);
		toAll(frame(WORLD_CHAT, c.id, c.name, text));
	}

	/** The character of that id: a logged-in player or a bot, or null. */
	private Char byId(int id) {
		for (Char b : bots)
			if (b.id == id) return b;
		for (Client c : clients)
			if (c.in && c.id == id) return c;
		return null;
	}

	/** The name in the list of the character with that id (online, or known from a clan), or null. */
	private String contactName(List<String> names, int id) {
		for (String name : names) {
			Char who = someone(name);
			if (who != null ? who.id == id : id == lastId(name)) return name;
		}
		return null;
	}

	/** The last charId the name had (a clan member's), or -1. */
	private int lastId(String name) {
		Guild g = guildOf(name);
		return g == null ? -1 : g.member(name).charId;
	}

	static long power(Char who) {
		return who instanceof Client ? ((Client) who).power : BOT_POWER[Math.max(0, Arrays.asList(BOT_NAMES).indexOf(who.name))];
	}

	static int level(Char who) {
		return who instanceof Client ? (int) Math.min(Byte.MAX_VALUE, ((Client) who).power / POWER_LEVEL) : BOT_LEVELS[Math.max(0, Arrays.asList(BOT_NAMES).indexOf(who.name))];
	}

	/** 47: the friends (kind 0) or the enemies (1) of c, with whether each is online and the last line it said. */
	private byte[] friendsMsg(Client c, int kind, boolean open) {
		List<String> names = kind == 0 ? c.friends : c.enemies;
		List<Object> f = new ArrayList<>(Arrays.asList((Object) (byte) kind, open, (byte) names.size()));
		for (String name : names) {
			Char who = someone(name);
			f.add(who != null ? who.id : lastId(name));
			f.add(name);
			f.add((short) 0);
			f.add(who != null);
			f.add(lastSaid.getOrDefault(name, ""));
		}
		return frame(FRIENDS, f.toArray());
	}

	private void friendAction(Client c, int action, Char who) {
		if (who == null) {
			send(c, frame(INFO, "Người này không trực tuyến"));
			return;
		}
		String name = who.name;
		if (action == 1) {
			if (who == c) {
				send(c, frame(INFO, "Không thể kết bạn với chính mình"));
				return;
			}
			if (c.friends.contains(name)) {
				send(c, frame(INFO, name + " đã có trong danh sách bạn bè"));
				return;
			}
			c.friends.add(name);
			send(c, frame(INFO, "Đã kết bạn với " + name));
		} else if (action == 2) {
			if (!c.friends.remove(name)) return;
		} else {
			return;
		}
		send(c, friendsMsg(c, 0, false));
	}

	/** 55 flag 0: every character on the server, the strongest first. */
	private byte[] topMsg() {
		List<Char> all = new ArrayList<>(bots);
		for (Client c : clients)
			if (c.in) all.add(c);
		all.sort((a, b) -> Long.compare(power(b), power(a)));
		List<Object> f = new ArrayList<>(Arrays.asList((Object) (byte) 0, "Top sức mạnh", (byte) all.size()));
		for (int i = 0; i < all.size(); i++) {
			Char who = all.get(i);
			Guild g = guildOf(who.name);
			f.add(who.id);
			f.add(who.name);
			f.add((short) (i + 1));
			f.add(g == null ? "Chưa có bang" : "Bang " + g.name);
			f.add("Cấp " + level(who) + ", sức mạnh " + power(who));
			f.add("Cấp " + level(who));
			f.add((int) power(who));
			f.add((short) 1);
			f.add((short) 2);
			f.add((short) 3);
			f.add((short) 0);
		}
		return frame(TOP, f.toArray());
	}

	/** 55 flag 1: the event's gifts, one to pick. */
	private byte[] eventMsg() {
		List<Object> f = new ArrayList<>(Arrays.asList((Object) (byte) 1, EVENT_TITLE, (byte) EVENT_GIFTS.length));
		for (int i = 0; i < EVENT_GIFTS.length; i++) {
			f.addAll(Arrays.asList((Object) 0, EVENT_GIFTS[i], (short) (i + 1), "", "Chọn một món quà", "", 0,
					(short) 1, (short) 2, (short) 3, (short) 0));
		}
		return frame(TOP, f.toArray());
	}

	private void pickGift(Client c, String title, int row) {
		if (!EVENT_TITLE.equals(title) || row < 0 || row >= EVENT_GIFTS.length) {
			send(c, frame(INFO, "Lựa chọn không hợp lệ"));
			return;
		}
		if (c.eventTaken) {
			send(c, frame(INFO, "Bạn đã nhận quà sự kiện rồi"));
			return;
		}
		if (row == 2 && !fits(c.bag, BEAN, BAG_SIZE)) {
			send(c, frame(INFO, BAG_FULL));
			return;
		}
		c.eventTaken = true;
		if (row == 0) c.gold += 1000;
		else if (row == 1) c.gems += 10;
		else {
			put(c.bag, owned(BEAN, 3, 0), BAG_SIZE);
			bagChanged(c);
		}
		send(c, meUpdate(c));
		send(c, frame(INFO, "Bạn nhận được " + EVENT_GIFTS[row]));
	}

	/** 57: the flags, as items (the row is the flag). */
	private byte[] flagsMsg() {
		List<Object> f = new ArrayList<>();
		f.add((byte) FLAG_NAMES.length);
		for (int i = 0; i < FLAG_NAMES.length; i++) {
			f.addAll(Arrays.asList((Object) (short) (FLAG_TEMPLATE_BASE + i), FLAG_NAMES[i], (short) (ICON_BASE + FLAG_TEMPLATE_BASE + i),
					(byte) 11, FLAG_DESCS[i], 1, 0, (byte) 1, (short) 0, FLAG_DESCS[i], 0));
		}
		return frame(FLAGS, f.toArray());
	}

	private void giftCode(Client c, String code) {
		if (Arrays.asList(GIFT_CODES).contains(code.trim().toUpperCase()) && !c.giftTaken) {
			c.giftTaken = true;
			c.gold += 1000;
			send(c, meUpdate(c));
			send(c, frame(INFO, "Bạn nhận được 1000 vàng"));
		} else {
			send(c, frame(INFO, "Mã " + code + " không đúng hoặc đã dùng"));
		}
	}

	// ---- clans

	private Guild guild(int id) {
		for (Guild g : guilds)
			if (g.id == id) return g;
		return null;
	}

	/** The clan the name belongs to, or null. */
	private Guild guildOf(String name) {
		for (Guild g : guilds)
			if (g.member(name) != null) return g;
		return null;
	}

	/** Adds a message to the clan's page (the oldest go past CLAN_NOTES_KEPT). */
	private Note note(Guild g, int type, Member owner, String text, int countMax) {
		Note n = new Note(nextNoteId++, type, owner, text, countMax);
		n.buttons = type == 1 ? NOTE_BUTTONS_GIVE : type == 2 ? NOTE_BUTTONS_ANSWER : new String[0];
		n.pending = type == 2;
		g.notes.add(n);
		while (g.notes.size() > CLAN_NOTES_KEPT) g.notes.remove(0);
		return n;
	}

	private static void addClan(List<Object> f, Guild g) {
		Member leader = g.leader();
		f.addAll(Arrays.asList((Object) g.id, (short) g.flag, g.name, leader == null ? "" : leader.name, g.description,
				(short) g.members.size(), (short) CLAN_ROOM, (short) g.level));
	}

	/** 54: the clans whose name holds the text ("" all). */
	private byte[] clansMsg(String text) {
		String wanted = text.trim().toLowerCase();
		List<Guild> found = new ArrayList<>();
		for (Guild g : guilds)
			if (g.name.toLowerCase().contains(wanted)) found.add(g);
		List<Object> f = new ArrayList<>();
		f.add((byte) found.size());
		for (Guild g : found) addClan(f, g);
		return frame(CLANS, f.toArray());
	}

	/** 52: the clan's members, the leader first. */
	private byte[] membersMsg(Guild g) {
		List<Member> sorted = new ArrayList<>(g.members);
		sorted.sort((a, b) -> a.role - b.role);
		List<Object> f = new ArrayList<>(Arrays.asList((Object) g.id, (byte) sorted.size()));
		for (int i = 0; i < sorted.size(); i++) {
			Member m = sorted.get(i);
			Char who = someone(m.name);
			f.addAll(Arrays.asList((Object) m.charId, m.name, (byte) m.role, (short) (who == null ? START_POWER / POWER_LEVEL : level(who)),
					m.score, (short) (i + 1), (short) 0));
		}
		return frame(CLAN_MEMBERS, f.toArray());
	}

	/** 53: the clan's messages. */
	private byte[] notesMsg(Guild g) {
		List<Object> f = new ArrayList<>();
		f.add((byte) g.notes.size());
		for (Note n : g.notes) {
			f.addAll(Arrays.asList((Object) n.id, (byte) n.type, n.ownerId, n.owner, (byte) n.ownerRole, (byte) 1, n.text,
					(short) n.count, (short) n.countMax, n.pending, (byte) n.buttons.length));
			f.addAll(Arrays.asList((Object[]) n.buttons));
		}
		return frame(CLAN_NOTES, f.toArray());
	}

	/** 51, 52 and 53 to c: its clan now, or that it has none. */
	private void sendClan(Client c) {
		Guild g = guildOf(c.name);
		if (g == null) {
			send(c, frame(CLAN, false));
			return;
		}
		List<Object> f = new ArrayList<>();
		f.add(true);
		addClan(f, g);
		f.add((byte) g.member(c.name).role);
		send(c, frame(CLAN, f.toArray()));
		send(c, membersMsg(g));
		send(c, notesMsg(g));
	}

	/** The clan changed: its members online hear it. */
	private void clanChanged(Guild g) {
		for (Client c : clients)
			if (c.in && g.member(c.name) != null) sendClan(c);
	}

	private void makeClan(Client c, String name) {
		if (guildOf(c.name) != null) {
			send(c, frame(INFO, "Bạn đã có bang hội"));
			return;
		}
		if (name.length() < 3 || name.length() > 20) {
			send(c, frame(INFO, "Tên bang phải có từ 3 đến 20 ký tự"));
			return;
		}
		for (Guild g : guilds)
			if (g.name.equalsIgnoreCase(name)) {
				send(c, frame(INFO, "Tên bang " + name + " đã có"));
				return;
			}
		Guild g = new Guild(nextGuildId++, name, "Bang hội của " + c.name, 1 + guilds.size());
		Member leader = new Member(c.name, c.id, 0);
		g.members.add(leader);
		guilds.add(g);
		sendClan(c);
		send(c, frame(INFO, "Đã lập bang " + name));
		// A bot without a clan asks to join a moment later.
		later(500, () -> {
			Char asker = someone(ASKER);
			if (asker == null || guildOf(ASKER) != null || !guilds.contains(g)) return;
			note(g, 2, new Member(ASKER, asker.id, 2), "Xin gia nhập bang " + g.name, 0);
			clanChanged(g);
		});
	}

	/** 120 command 2: c joins the clan (its leader, a bot, says yes at once). */
	private void joinClan(Client c, int id) {
		Guild g = guild(id);
		if (g == null) send(c, frame(INFO, "Bang hội không còn"));
		else if (guildOf(c.name) != null) send(c, frame(INFO, "Bạn đã có bang hội"));
		else if (g.members.size() >= CLAN_ROOM) send(c, frame(INFO, "Bang " + g.name + " đã đủ người"));
		else {
			Member m = new Member(c.name, c.id, 2);
			g.members.add(m);
			note(g, 0, m, c.name + " đã gia nhập bang", 0);
			clanChanged(g);
			send(c, frame(INFO, "Bạn đã gia nhập bang " + g.name));
		}
	}

	/** 127 action 3: c leaves; a leader hands the clan on (a deputy first), the last one out ends it. */
	private void leaveClan(Client c) {
		Guild g = guildOf(c.name);
		if (g == null) return;
		Member m = g.member(c.name);
		g.members.remove(m);
		if (g.members.isEmpty()) {
			guilds.remove(g);
		} else {
			if (m.role == 0) {
				Member next = g.members.get(0);
				for (Member o : g.members)
					if (o.role < next.role) next = o;
				next.role = 0;
			}
			note(g, 0, m, c.name + " đã rời bang", 0);
			clanChanged(g);
		}
		sendClan(c);
		send(c, clansMsg(""));
		send(c, frame(INFO, "Bạn đã rời bang " + g.name));
	}

	private void describeClan(Client c, String text) {
		Guild g = guildOf(c.name);
		if (g == null || g.member(c.name).role != 0) {
			send(c, frame(INFO, "Chỉ bang chủ được sửa tin bang"));
			return;
		}
		g.description = text.length() > 60 ? text.substring(0, 60) : text;
		clanChanged(g);
	}

	/** -125: expel (the leader), promote (leader or deputy), demote (the leader) or report (a lower member). */
	private void memberAction(Client c, int charId, int action) {
		Guild g = guildOf(c.name);
		Member me = g == null ? null : g.member(c.name), target = null;
		if (g != null)
			for (Member m : g.members)
				if (m.charId == charId) target = m;
		if (target == null || target == me) {
			send(c, frame(INFO, "Không tìm thấy thành viên"));
			return;
		}
		String text;
		if (action == 0 && me.role == 0) {
			g.members.remove(target);
			note(g, 0, target, target.name + " đã bị đuổi khỏi bang", 0);
			Client out = player(target.name);
			if (out != null) sendClan(out);
			text = "Đã đuổi " + target.name + " khỏi bang";
		} else if (action == 1 && me.role < 2 && target.role == 2) {
			target.role = 1;
			text = target.name + " đã được phong Phó bang";
		} else if (action == 2 && me.role == 0 && target.role == 1) {
			target.role = 2;
			text = target.name + " đã bị giáng chức";
		} else if (action == -1 && me.role < target.role) {
			g.reports.add(target.name);
			send(c, frame(INFO, "Đã tố cáo " + target.name));
			return;
		} else {
			send(c, frame(INFO, "Bạn không có quyền này"));
			return;
		}
		clanChanged(g);
		send(c, frame(INFO, text));
	}

	/** -124: c gives a bean to the owner of a type 1 message. */
	private void give(Client c, int noteId) {
		Guild g = guildOf(c.name);
		Note n = null;
		if (g != null)
			for (Note o : g.notes)
				if (o.id == noteId && o.type == 1) n = o;
		if (n == null || n.owner.equals(c.name)) return;
		if (n.count >= n.countMax) {
			send(c, frame(INFO, n.owner + " đã nhận đủ"));
			return;
		}
		Owned bean = null;
		for (Owned o : c.bag)
			if (o.tpl == BEAN && bean == null) bean = o;
		if (bean == null) {
			send(c, frame(INFO, "Không còn đậu thần"));
			return;
		}
		if (--bean.quantity <= 0) c.bag.remove(bean);
		Char owner = someone(n.owner);
		if (owner != null) put(owner.bag, owned(BEAN, 1, 0), BAG_SIZE);
		if (owner instanceof Client) bagChanged((Client) owner);
		n.count++;
		g.member(c.name).score++;
		bagChanged(c);
		clanChanged(g);
		send(c, frame(INFO, "Đã cho " + n.owner + " 1 Đậu thần"));
	}

	/** -123: the leader or a deputy answers a type 2 message: yes takes the asker in. */
	private void answer(Client c, int noteId, boolean yes) {
		Guild g = guildOf(c.name);
		Note n = null;
		if (g != null)
			for (Note o : g.notes)
				if (o.id == noteId && o.type == 2 && o.pending) n = o;
		if (n == null) return;
		if (g.member(c.name).role > 1) {
			send(c, frame(INFO, "Bạn không có quyền này"));
			return;
		}
		if (!yes) {
			g.notes.remove(n);
		} else if (guildOf(n.owner) != null || g.members.size() >= CLAN_ROOM) {
			g.notes.remove(n);
			send(c, frame(INFO, n.owner + " không thể vào bang"));
		} else {
			g.members.add(new Member(n.owner, n.ownerId, 2));
			n.type = 0;
			n.pending = false;
			n.buttons = new String[0];
			n.text = n.owner + " đã gia nhập bang";
			send(c, frame(INFO, n.owner + " đã vào bang"));
		}
		clanChanged(g);
	}

	// ---------------------------------------------------------------- public API for tests and main

	/** Adds a big boss (maxHp 1000) to the zone, tells everyone (92) and the zone (6). Returns its mobId. */
	public int spawnBoss(String name, int zone) {
		if (zone < 0 || zone >= ZONE_COUNT) throw new IllegalArgumentException("no zone " + zone);
		int id;
		synchronized (world) {
			Mob m = new Mob(1000 + bossCount++, BOSS_TEMPLATE, name, zone, 100 + rnd.nextInt(WIDTH - 200),
					250 + rnd.nextInt(150), 1000, 1, true);
			mobs.get(zone).add(m);
			toAll(frame(NOTICE, "BOSS " + name + " vừa xuất hiện tại " + MAP_NAME + " khu vực " + zone));
			toAll(frame(BANNER, "BOSS " + name, "", 0, true));
			toZone(zone, null, mobAdd(m));
			id = m.id;
		}
		flushAll();
		return id;
	}

	/** Sends an input dialog (20) to the account's client; the answers come back as 34. */
	public void askInput(String account, String message, String[] captions) {
		locked(() -> {
			Client c = player(account);
			if (c == null) return;
			List<Object> f = new ArrayList<>();
			f.add((byte) captions.length);
			f.add(message);
			f.addAll(Arrays.asList((Object[]) captions));
			send(c, frame(INPUT_DIALOG, f.toArray()));
		});
	}

	/** Sends a notice (92) to every logged-in client. */
	public void notice(String text) {
		locked(() -> toAll(frame(NOTICE, text)));
	}

	/** Sends an info box (93) to one account. */
	public void info(String account, String text) {
		locked(() -> {
			Client c = player(account);
			if (c != null) send(c, frame(INFO, text));
		});
	}

	/** A chat line (44) from a character (a bot, usually) to its zone. */
	public void say(int charId, String text) {
		locked(() -> {
			for (int z = 0; z < ZONE_COUNT; z++) {
				Char who = findChar(z, charId);
				if (who == null) continue;
				lastSaid.put(who.name, text);
				toZone(z, null, frame(CHAT, charId, text));
			}
		});
	}

	/** {x, y} of the account's character, or null if not logged in. */
	public int[] position(String account) {
		return read(() -> { Client c = player(account); return c == null ? null : new int[] { c.x, c.y }; });
	}

	/** Hp of the account's character, or -1 if not logged in. */
	public int hp(String account) {
		return read(() -> { Client c = player(account); return c == null ? -1 : c.hp; });
	}

	/** How many of that item (by name) the bag of the account (or of the bot so named) holds; 0 if none or not logged in. */
	public int bagQuantity(String account, String itemName) {
		int tpl = Arrays.asList(ITEM_NAMES).indexOf(itemName);
		return read(() -> { Char c = someone(account); return c == null || tpl < 0 ? 0 : quantity(c.bag, tpl); });
	}

	/** How many of that item (by name) the account's box holds; 0 if none or not logged in. */
	public int boxQuantity(String account, String itemName) {
		int tpl = Arrays.asList(ITEM_NAMES).indexOf(itemName);
		return read(() -> { Client c = player(account); return c == null || tpl < 0 ? 0 : quantity(c.box, tpl); });
	}

	/** The gold of the account (or of the bot so named), or -1 if not logged in. */
	public int gold(String account) {
		return read(() -> { Char c = someone(account); return c == null ? -1 : (int) c.gold; });
	}

	/** Whether the account (or the bot so named) is in a trade. */
	public boolean trading(String account) {
		return read(() -> { Char c = someone(account); return c != null && trades.containsKey(c); });
	}

	/** The account's gems, or -1 if not logged in. */
	public int gems(String account) {
		return read(() -> { Client c = player(account); return c == null ? -1 : c.gems; });
	}

	/** The name of the item worn in slot (0 shirt, 1 pants, 2 gloves, 3 shoes, 4 belt), or null. */
	public String worn(String account, int slot) {
		return read(() -> {
			Client c = player(account);
			return c == null || slot < 0 || slot >= WORN_SLOTS || c.worn[slot] == null ? null : ITEM_NAMES[c.worn[slot].tpl];
		});
	}

	/**
	 * The account's 27 OWN_SALES list as "name:state": its consignments (1 on sale, 2 sold) and then its bag's items (0);
	 * empty if not logged in.
	 */
	public List<String> ownSales(String account) {
		return read(() -> {
			List<String> list = new ArrayList<>();
			Client c = player(account);
			if (c == null) return list;
			for (Sale s : c.sales) list.add(ITEM_NAMES[s.item.tpl] + ":" + s.state);
			for (Owned o : c.bag) list.add(ITEM_NAMES[o.tpl] + ":0");
			return list;
		});
	}

	/** The uids of the account's consignments (state 1 or 2), in the 27 order; empty if not logged in. */
	public List<Integer> ownSaleUids(String account) {
		return read(() -> {
			List<Integer> list = new ArrayList<>();
			Client c = player(account);
			if (c != null)
				for (Sale s : c.sales) list.add(s.item.uid);
			return list;
		});
	}

	/** Marks the account's consignment uid (on sale) sold, as if a buyer came: state 2, then 27 (open false). */
	public void sellOwnListing(String account, int uid) {
		locked(() -> {
			Client c = player(account);
			Sale s = c == null ? null : ownSale(c, uid);
			if (s == null || s.state != 1) return;
			s.state = 2;
			send(c, ownSalesMsg(c, false));
		});
	}

	/** How many listings of other sellers the market's tab holds (0 for no such tab). */
	public int marketListings(int tab) {
		return read(() -> tab >= 0 && tab < listings.size() ? listings.get(tab).size() : 0);
	}

	/** Sends a yes/no (29) to the account: kind 0 confirmCombine(mode, text, slot, value), 1 confirmSummon(mode, text, value). */
	public void askConfirm(String account, int kind, int mode, String text, int slot, int value) {
		locked(() -> {
			Client c = player(account);
			if (c != null) send(c, frame(CONFIRM, (byte) kind, (byte) mode, text, (byte) slot, (short) value));
		});
	}

	/** The zone's monsters, each {mobId, hp, templateId}; a dead one (waiting to respawn) has hp 0. */
	public List<int[]> monsters(int zone) {
		return read(() -> {
			List<int[]> list = new ArrayList<>();
			if (zone >= 0 && zone < ZONE_COUNT)
				for (Mob m : mobs.get(zone)) list.add(new int[] { m.id, m.hp, m.tpl });
			return list;
		});
	}

	public int groundItemCount(int zone) {
		return read(() -> zone >= 0 && zone < ZONE_COUNT ? items.get(zone).size() : 0);
	}

	/** The last chat text a client sent that was broadcast (too long ones are not), or null. */
	public String lastChat() {
		return read(() -> lastChat);
	}

	/** The account's last SUBMIT answers (kept after it disconnects), or an empty list. */
	public List<String> lastAnswers(String account) {
		return read(() -> new ArrayList<>(answers.getOrDefault(account, Collections.<String>emptyList())));
	}

	/** How many times the config was read. */
	public int configReads() {
		return configReads;
	}

	/** What came after /report/ (URL-decoded) in each report request, oldest first. */
	public List<String> reports() {
		synchronized (reports) {
			return new ArrayList<>(reports);
		}
	}

	/** The account's friends (names, in order); empty if not logged in. */
	public List<String> friends(String account) {
		return read(() -> { Client c = player(account); return c == null ? new ArrayList<String>() : new ArrayList<>(c.friends); });
	}

	/** The account's enemies (names, in order); empty if not logged in. */
	public List<String> enemies(String account) {
		return read(() -> { Client c = player(account); return c == null ? new ArrayList<String>() : new ArrayList<>(c.enemies); });
	}

	/** Who joined the account's party (names); empty if not logged in. */
	public List<String> party(String account) {
		return read(() -> { Client c = player(account); return c == null ? new ArrayList<String>() : new ArrayList<>(c.party); });
	}

	/** Adds the character of that name to the account's friends, as 123 action 1 does (no message sent). */
	public void addFriend(String account, String name) {
		locked(() -> {
			Client c = player(account);
			if (c != null && !c.friends.contains(name)) c.friends.add(name);
		});
	}

	/** The flag the account raised (0 none), or -1 if not logged in. */
	public int flag(String account) {
		return read(() -> { Client c = player(account); return c == null ? -1 : c.flag; });
	}

	/** The account's bag lock code (-1 none set or not logged in). */
	public int lockCode(String account) {
		return read(() -> { Client c = player(account); return c == null ? -1 : c.lockCode; });
	}

	/** The name of the clan the character of that name is in, or null. */
	public String clanOf(String name) {
		return read(() -> { Guild g = guildOf(name); return g == null ? null : g.name; });
	}

	/** The clan's members as "name:role" (0 leader, 1 deputy, 2 member), in join order; empty if no such clan. */
	public List<String> clanMembers(String clan) {
		return read(() -> {
			List<String> list = new ArrayList<>();
			for (Guild g : guilds)
				if (g.name.equals(clan))
					for (Member m : g.members) list.add(m.name + ":" + m.role);
			return list;
		});
	}

	/** The clan's messages as "type:owner:text[:count]" (count for type 1), oldest first; empty if no such clan. */
	public List<String> clanNotes(String clan) {
		return read(() -> {
			List<String> list = new ArrayList<>();
			for (Guild g : guilds)
				if (g.name.equals(clan))
					for (Note n : g.notes) list.add(n.type + ":" + n.owner + ":" + n.text + (n.type == 1 ? ":" + n.count : ""));
			return list;
		});
	}

	/** The clan's description, or null if no such clan. */
	public String clanDescription(String clan) {
		return read(() -> {
			for (Guild g : guilds)
				if (g.name.equals(clan)) return g.description;
			return null;
		});
	}

	/** The names reported in the clan (-125 action -1), in order; empty if no such clan. */
	public List<String> clanReports(String clan) {
		return read(() -> {
			for (Guild g : guilds)
				if (g.name.equals(clan)) return new ArrayList<>(g.reports);
			return new ArrayList<String>();
		});
	}

	/** The private messages passed on, as "from>to: text", oldest first. */
	public List<String> privateMessages() {
		return read(() -> new ArrayList<>(privateMessages));
	}

	/** The last world chat line ("name: text"), or null. */
	public String lastWorldChat() {
		return read(() -> lastWorldChat);
	}

	// ---------------------------------------------------------------- the panel's modes (zones, rewards, potential, quest, pet, news)

	/** The panel modes' commands (see the top comment); anything else is ignored. */
	private void modes(Client c, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case SERVER_CMD:
			if (in.readInt() == 54) send(c, zonesMsg());
			break;
		case REQUEST_LIST:
			if (in.readByte() == 0) send(c, rewardsMsg(c, true));
			break;
		case POTENTIAL_ADD:
			addPotential(c, in.readInt(), in.readInt());
			break;
		case POTENTIAL_RESET:
			c.potential += c.potentialSpent;
			c.potentialSpent = 0;
			System.arraycopy(POTENTIAL_BASE, 0, c.upgrades, 0, 5);
			Arrays.fill(c.upgradeCounts, 0);
			send(c, meUpdate(c));
			send(c, potentialMsg(c));
			send(c, frame(INFO, "Đã tẩy điểm tiềm năng"));
			break;
		case REWARD_CLAIM: {
			int i = in.readInt();
			if (i < 0 || i >= REWARDS.length || REWARD_LEVELS[i] > level(c) || c.rewardsClaimed[i]) {
				send(c, frame(INFO, "Chưa thể nhận quà này"));
				break;
			}
			c.rewardsClaimed[i] = true;
			c.gold += REWARD_GOLD[i];
			send(c, meUpdate(c));
			send(c, rewardsMsg(c, false));
			send(c, frame(INFO, "Bạn nhận được " + REWARD_GOLD[i] + " vàng"));
			break;
		}
		case PET_STATE: {
			int state = in.readByte();
			if (state < 0 || state >= PET_STATES.length) break;
			c.petState = state;
			send(c, petMsg(c, false));
			send(c, frame(INFO, PET_NAME + ": " + PET_STATES[state]));
			break;
		}
		case PET_OPEN:
			send(c, petMsg(c, true));
			break;
		case SERVER_PICK: {
			int i = in.readByte();
			if (i < 0 || i >= SERVER_NAMES.length) break;
			c.server = i;
			send(c, frame(INFO, "Đã chọn " + SERVER_NAMES[i]));
			break;
		}
		default:
			break; // unknown command: ignored
		}
	}

	/** 60: per zone its load, players and room, and the two strongest in it. */
	private byte[] zonesMsg() {
		List<Object> f = new ArrayList<>();
		f.add((byte) ZONE_COUNT);
		for (int z = 0; z < ZONE_COUNT; z++) {
			List<Char> in = charsIn(z);
			in.sort((a, b) -> Long.compare(power(b), power(a)));
			int n = in.size();
			f.add((byte) z);
			f.add((byte) (n >= ZONE_ROOM ? 2 : n >= ZONE_ROOM / 2 ? 1 : 0));
			f.add((byte) n);
			f.add((byte) ZONE_ROOM);
			for (int k = 0; k < 2; k++) {
				f.add(k < n ? in.get(k).name : "");
				f.add((short) (k + 1));
			}
		}
		return frame(ZONES, f.toArray());
	}

	/** 61: the reward list (claimable: the player's level reaches it). */
	private byte[] rewardsMsg(Client c, boolean open) {
		List<Object> f = new ArrayList<>();
		f.add(open);
		f.add((byte) REWARDS.length);
		for (int i = 0; i < REWARDS.length; i++) {
			f.add(REWARDS[i]);
			f.add(REWARD_GOLD[i] + " vàng");
			f.add((byte) REWARD_LEVELS[i]);
			f.add(REWARD_LEVELS[i] <= level(c));
			f.add(c.rewardsClaimed[i]);
		}
		return frame(REWARDS_MSG, f.toArray());
	}

	/** The cost of the next point of an upgrade row at its level (the panel shows the same). */
	static long upgradeCost(int row, int level) {
		switch (row) {
		case 0: case 1: return level + 1000;
		case 2: return (long) level * MANA_COST;
		case 3: return (long) (level + 5) * 100000;
		default: {
			long cost = 50000000L;
			for (int i = 0; i < level; i++) cost *= 5;
			return cost;
		}
		}
	}

	private void addPotential(Client c, int row, int points) {
		if (row < 0 || row > 4 || (points != 1 && points != 10 && points != 100) || (row > 2 && points != 1)) {
			send(c, frame(INFO, "Không thể nâng"));
			return;
		}
		long cost = 0;
		int level = c.upgrades[row];
		for (int i = 0; i < points; i++) {
			cost += upgradeCost(row, level);
			level += POTENTIAL_STEP[row];
		}
		if (cost > c.potential) {
			send(c, frame(INFO, "Không đủ điểm tiềm năng"));
			return;
		}
		c.potential -= cost;
		c.potentialSpent += cost;
		c.upgrades[row] = level;
		c.upgradeCounts[row] += points;
		send(c, meUpdate(c));
		send(c, potentialMsg(c));
	}

	/** 63: the five upgrade rows, then the class skills with the level learned. */
	private byte[] potentialMsg(Client c) {
		List<Object> f = new ArrayList<>();
		for (int r = 0; r < 5; r++) {
			f.add(c.upgrades[r]);
			f.add(c.upgradeCounts[r]);
			f.add(POTENTIAL_STEP[r]);
		}
		f.add(MANA_COST);
		f.add((byte) SKILL_NAMES.length);
		for (int s = 0; s < SKILL_NAMES.length; s++) {
			f.add(SKILL_NAMES[s]);
			f.add(SKILL_LINES[s]);
			f.add((byte) SKILL_MAX);
			for (int l = 1; l <= SKILL_MAX; l++) {
				f.add(SKILL_VALUES[s] * l);
				f.add((short) (l * 5));
			}
			f.add((byte) (s == 0 ? 1 : 0)); // the first skill is learned at level 1
		}
		return frame(POTENTIAL, f.toArray());
	}

	/** 64: the quest: its index (where it is handed in: map id), status, title, steps with counts, the step and its progress, rewards. */
	private byte[] questMsg(Client c) {
		List<Object> f = new ArrayList<>();
		f.add((byte) 0);
		f.add((byte) (c.questStep >= QUEST_STEPS.length ? 2 : 1));
		f.add(QUEST_MAP);
		f.add((byte) 1);
		f.add(QUEST_TITLE);
		f.add((byte) QUEST_STEPS.length);
		for (int i = 0; i < QUEST_STEPS.length; i++) {
			f.add(QUEST_STEPS[i]);
			f.add((short) QUEST_COUNTS[i]);
		}
		f.add((byte) c.questStep);
		f.add((short) c.questProgress);
		f.add((byte) QUEST_REWARDS.length);
		for (String r : QUEST_REWARDS) f.add(r);
		return frame(QUEST, f.toArray());
	}

	/** A monster killed by c: the quest's kill step counts it (then the next step). */
	private void questKill(Client c, Mob m) {
		if (c.questStep < QUEST_STEPS.length && QUEST_COUNTS[c.questStep] > 0 && m.tpl == QUEST_MOB) {
			if (++c.questProgress >= QUEST_COUNTS[c.questStep]) {
				c.questStep++;
				c.questProgress = 0;
			}
			send(c, questMsg(c));
		}
	}

	/** 46: the options, with the main menu in the extended layout (or not) and the tools row on. */
	private byte[] optionsMsg(boolean extended) {
		return frame(OPTIONS, clans, extended, true);
	}

	/** 62: the servers to pick from, the player's own marked. */
	private byte[] serversMsg(Client c) {
		List<Object> f = new ArrayList<>();
		f.add((byte) SERVER_NAMES.length);
		for (int i = 0; i < SERVER_NAMES.length; i++) {
			f.add(SERVER_NAMES[i]);
			f.add(i == c.server ? "Đang chơi" : "Máy chủ thử");
		}
		return frame(CHOICES, f.toArray());
	}

	/** 65: the pet: name, state, level, hp, power; its worn items (ITEM), its skill labels, and whether the panel opens. */
	private byte[] petMsg(Client c, boolean open) {
		List<Object> f = new ArrayList<>();
		f.add(open);
		f.add(PET_NAME);
		f.add((byte) c.petState);
		f.add((byte) PET_LEVEL);
		f.add(PET_HP);
		f.add(PET_POWER);
		f.add((byte) c.petWorn.length);
		for (Owned o : c.petWorn) {
			f.add(o != null);
			if (o != null) addItem(f, o);
		}
		f.add((byte) PET_SKILLS.length);
		for (String s : PET_SKILLS) f.add(s);
		return frame(PET, f.toArray());
	}

	/** 66: the news, one a row: id (the read mark's key), title, text. */
	private byte[] newsMsg() {
		List<Object> f = new ArrayList<>();
		f.add((byte) NEWS.length);
		for (int i = 0; i < NEWS.length; i++) {
			f.add((byte) (NEWS_ID_BASE + i));
			f.add(NEWS[i][0]);
			f.add(NEWS[i][1]);
		}
		return frame(NEWS_MSG, f.toArray());
	}

	/** 68: the info pages: per page its title as the tab's label, then its lines (each with an icon id, -1 none). */
	private byte[] pagesMsg() {
		List<Object> f = new ArrayList<>();
		f.add((byte) PAGES.length);
		for (String[] page : PAGES) {
			f.add(page[0]);
			f.add("");
			f.add((byte) (page.length - 1));
			for (int i = 1; i < page.length; i++) {
				f.add((short) (i == 1 ? ICON_BASE : -1));
				f.add(page[i]);
			}
		}
		return frame(PAGES_MSG, f.toArray());
	}

	/** Sends 46 again: the account's main menu in the extended layout (or not). */
	public void extendedMenu(String account, boolean extended) {
		locked(() -> {
			Client c = player(account);
			if (c != null) send(c, optionsMsg(extended));
		});
	}

	/** The account's zone, or -1 if not logged in. */
	public int zone(String account) {
		return read(() -> { Client c = player(account); return c == null ? -1 : c.zone; });
	}

	/** The account's upgrade levels (the five rows of the potential tab), or null. */
	public int[] upgrades(String account) {
		return read(() -> { Client c = player(account); return c == null ? null : c.upgrades.clone(); });
	}

	/** Gives the account potential points (as monsters do), with 16. */
	public void givePotential(String account, int points) {
		locked(() -> { Client c = player(account); if (c != null) { c.potential += points; send(c, meUpdate(c)); } });
	}

	/** The account's server pick (-91), the pet's state (111), whether a reward was claimed. */
	public int serverPick(String account) {
		return read(() -> { Client c = player(account); return c == null ? -1 : c.server; });
	}

	public int petState(String account) {
		return read(() -> { Client c = player(account); return c == null ? -1 : c.petState; });
	}

	public boolean rewardClaimed(String account, int index) {
		return read(() -> { Client c = player(account); return c != null && c.rewardsClaimed[index]; });
	}

	/** The quest's step and progress of the account, or null. */
	public int[] quest(String account) {
		return read(() -> { Client c = player(account); return c == null ? null : new int[] { c.questStep, c.questProgress }; });
	}

	private <T> T read(Supplier<T> s) {
		synchronized (world) {
			return s.get();
		}
	}

	// ---------------------------------------------------------------- HTTP config site

	private String configText() {
		StringBuilder sb = new StringBuilder();
		synchronized (config) {
			for (Map.Entry<String, String> e : config.entrySet())
				sb.append('[').append(e.getKey()).append(']').append(e.getValue()).append("[/").append(e.getKey()).append(']');
		}
		return sb.toString();
	}

	private void serveHttp(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		int code = 200;
		String body;
		if ("/config".equals(path)) {
			body = configText();
			configReads++;
		} else if (path != null && path.startsWith("/report/")) {
			String raw = path.substring("/report/".length());
			try { raw = URLDecoder.decode(raw, "UTF-8"); } catch (IllegalArgumentException e) { } // bad %-escape: keep as sent
			reports.add(raw);
			body = "ok";
		} else {
			code = 404;
			body = "not found";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
	}
}
