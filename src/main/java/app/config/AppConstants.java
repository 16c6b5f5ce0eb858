package app.config;

public class AppConstants {
	public static final Integer ONE = 1;
	public static final Integer TWO = 2;
	public static final Integer REQUEST_FILE_CHOOSER = ONE;
	public static final Integer REQUEST_STORAGE_PERMISSION = TWO;
	public static final Integer REQUEST_MESSAGE_BOX = 3;
	public static final Integer ZERO = 0;

	/**
	 * The last minute of a day counted from 0.
	 */
	public static final Integer LAST_MINUTE_OF_DAY = 24*60-1; //1439
	/**
	 * 30000 ms, 30 seconds.
	 */
	public static final Integer TIMEOUT_MILLIS = 30*1000;

	/**
	 * The default notification block window is the whole day.
	 */
	public static final Integer DEFAULT_NOTI_BLOCK_FROM = ZERO;
	public static final Integer DEFAULT_NOTI_BLOCK_TO = LAST_MINUTE_OF_DAY;

	public static final Integer DIVISION_GUEST = ONE;
	public static final Integer DIVISION_MEMBER = TWO;
}
