package app.ui;

/**
 * The texts the screens show.
 */
public final class Strings {
	public static String serverLabel = "Máy chủ";
	public static String accountLabel = "Tài khoản";
	public static String passwordLabel = "Mật khẩu";
}
