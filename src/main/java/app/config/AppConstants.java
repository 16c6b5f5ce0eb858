package app.config;

public class AppConstants {
	public static final Integer ONE = 1;
	public static final Integer TWO = 2;
	public static final Integer FIRST = ONE;
	public static final Integer SECOND = TWO;
	public static final Integer THREE = 3;
	public static final Integer ZERO = 0;

	/**
	 * 1439 is the last minute of a day counted from 0, not the count 1440.
	 */
	public static final Integer MINUTES_PER_DAY = 24*60-1; //1439
	/**
	 * 30000 ms, 30 seconds.
	 */
	public static final Integer TIMEOUT_MILLIS = 30*1000;

	/**
	 * The default notification block window is the whole day.
	 */
	public static final Integer DEFAULT_NOTI_BLOCK_FROM = ZERO;
	public static final Integer DEFAULT_NOTI_BLOCK_TO = MINUTES_PER_DAY;

	public static final Integer DIVISION_GUEST = ONE;
	public static final Integer DIVISION_MEMBER = TWO;
}
