/*
 * Holds one off entry: a stuff index, all-day or half-day type, start and end dates, a time, a
 * before flag and a memo. It formats these for display and tests whether a given day or time falls
 * within the entry. The setters store the given calendar and KTime objects themselves.
 */
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class OffStuff {
// public members
	public static final String[] strDayOfWeek = { "日", "月", "火", "水", "木", "金", "土" };
	// for holiday_type
	public static final int			HOLIDAY_TYPE_ALLDAY	= 1;
	/**
	 * Codes start at 1, so HOLIDAY_TYPE_STR is indexed by code minus 1.
	 */
	public static final int			HOLIDAY_TYPE_HALFDAY= 2;
	// for halfday_type
	public static final int			HALFDAY_TYPE_BEFORE			= 1;
	public static final int			HALFDAY_TYPE_AFTER					= 2;
	// 文字列
	public static final String[] HOLIDAY_TYPE_STR	= { "全休", "半休" };
	/**
	 * Index 0 corresponds to before=true in getBeforeStr and setBeforeStr.
	 */
	public static final String[] HALFDAY_TYPE_STR	= { "以前", "以降" };

// private members
	private int stuff_index;
	// {1:全休 2:半休}
	private int holidayType;
	private GregorianCalendar startDate;
	private GregorianCalendar endDate;
	private KTime startTime;
	private boolean before;
	private String memo;

//コンストラクタ
	OffStuff(int index, int t, GregorianCalendar start, GregorianCalendar end, KTime time, boolean bf, String s) {
		stuff_index = index;
		// Going through the setter normalises the type code.
		setHolidayType(t);
		setStartDate(start);
		setEndDate(end);
		setTime(time);
		setBefore(bf);
		setMemo(s);
	}

//メソッド
	public int	getStuffIndex() {
		return stuff_index;
	}
	
	public int getHolidayType() {
		return holidayType;
	}
	
	public GregorianCalendar getStartDate() {
		return startDate;
	}

	public GregorianCalendar getEndDate() {
		return endDate;
	}

	public KTime getTime() {
		return startTime;
	}

	public boolean isBefore() {
		return before;
	}

	public String getMemo() {
		return memo;
	}
	
	// set関連
	
	public void setHolidayType(int t) {
		// Any value other than ALLDAY becomes HALFDAY, so 0 or 5 both store 2.
		holidayType = t==OffStuff.HOLIDAY_TYPE_ALLDAY ? OffStuff.HOLIDAY_TYPE_ALLDAY : OffStuff.HOLIDAY_TYPE_HALFDAY;
	}
	
	public void setStartDate(GregorianCalendar gc) {
		startDate = gc;
	}
	
	public void setEndDate(GregorianCalendar gc) {
		endDate = gc;
	}
	
	public void setTime(KTime t) {
		startTime = t;
	}
	
	public void setBefore(boolean bf) {
		before = bf;
	}
	
	public void setMemo(String s) {
		memo = s;
	}
	
	public void setStuffIndex(int index) {
		stuff_index = index;
	}
	
	public void	setBeforeStr(String s) {
		// Any string other than HALFDAY_TYPE_STR[0], including an unknown one, sets before to
		// false.
		before = s.equals(HALFDAY_TYPE_STR[0]);
	}
	
	public boolean isTheTimeIncluded(KTime check_time) {
		// With before set, a positive difference counts as included; otherwise a zero or negative
		// difference does.
		int d = KTime.diff(startTime, check_time);
		if((d > 0 && before) || (d<=0 && before==false))
			return true;
		else
			return false;
	}
	
    /**
     * Both ends are inclusive and compared by year, then day of year: start in year Y on day 360
     * and end in year Y+1 on day 10 include year Y+1 day 3.
     */
    public boolean isTheDayIncluded(GregorianCalendar check_date) {
    	// compare date only, ignore hour:minutes
    	if(startDate.get(Calendar.YEAR)<check_date.get(Calendar.YEAR) ||
    	   (startDate.get(Calendar.YEAR)==check_date.get(Calendar.YEAR) && startDate.get(Calendar.DAY_OF_YEAR)<=check_date.get(Calendar.DAY_OF_YEAR))) {
    		// The end is compared by calendar day too, so the end date itself is included.
    		if(endDate.get(Calendar.YEAR)>check_date.get(Calendar.YEAR) ||
    		   (endDate.get(Calendar.YEAR)==check_date.get(Calendar.YEAR) && endDate.get(Calendar.DAY_OF_YEAR)>=check_date.get(Calendar.DAY_OF_YEAR)))
    			return true;
    		else
    			return false;
    	} else
    		return false;
    }
    
	public String getStartDateStr() {	// for default view
		return getFormattedDate(startDate);
	}

	public String getEndDateStr() {	// for default view
		return getFormattedDate(endDate);
	}
	
	public String getBeforeStr() {
		return before ? HALFDAY_TYPE_STR[0] :  HALFDAY_TYPE_STR[1];
	}
	
	public String getTimeStr() {	// for default view
		DecimalFormat df_min = new DecimalFormat("00");
		// The hour is unpadded and the minutes are two digits, so 9 and 5 give "9:05".
		return startTime.get(Calendar.HOUR_OF_DAY) + ":" + df_min.format(startTime.get(Calendar.MINUTE));
	}

	private String getFormattedDate(Calendar gc) {
		DecimalFormat df_min = new DecimalFormat("00");
		String		result = gc.get(Calendar.YEAR) + "年";
		// Calendar.MONTH counts from 0, hence the +1.
		result += df_min.format(gc.get(Calendar.MONTH)+1) + "月";
		result += df_min.format(gc.get(Calendar.DAY_OF_MONTH)) + "日";
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes strDayOfWeek from "日".
		result += "（" + OffStuff.strDayOfWeek[gc.get(Calendar.DAY_OF_WEEK)-1] + "）";
		return result;
	}
}
