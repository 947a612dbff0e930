package app.ui;

/**
 * The texts the screens show.
 */
public final class Strings {
	public static String serverLabel = "Máy chủ";
	public static String accountLabel = "Tài khoản";
	public static String passwordLabel = "Mật khẩu";
	public static String loginLabel = "Đăng nhập";
	public static String connectError = "Không kết nối được máy chủ";
	public static String okLabel = "OK";
	public static String cancelLabel = "Hủy";
	public static String confirmLabel = "Đồng ý";
	public static String emptyFieldMessage = "Vui lòng nhập đủ thông tin";
	public static String emptyLabel = "Đóng";
	public static String promptPrefix = "Chat";
	public static String zoneLabel = "khu vực";
	public static String selectCommand = "Chọn";
	public static String closeCommand = "Đóng";
	public static String itemMenuTitle = "Cửa hàng";
	public static String goldUnit = "vàng";
	public static String gemUnit = "ngọc";
	public static String emptyValueLabel = "Miễn phí";
	public static String compactNotice = "Có thông báo mới";
}
