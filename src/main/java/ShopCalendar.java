/*
 * Holds a 28-day shop calendar window that starts at startDate, with per-day memo, holiday and
 * shift-type arrays, four weekly shift tables and thirty configurable special-day rules, the first
 * twenty seeded from parallel constant tables. Rules are parsed from display strings by
 * getSpDayType and its three parameter readers, and are rendered back by getSpDayTypeStr.
 * getSpDayIndex tests a date against every enabled rule, and isTheDayHoliday and
 * isSubstituteHoliday build on it. Registered ActionListeners are told through notifyDataLoaded
 * once data has loaded. Every rule starts disabled, so no date matches until setSpDayStatus
 * enables it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * <p>Title: ShopCalendar </p>
 * <p>Description: システムの基準となる月間カレンダ</p>
 */
public class ShopCalendar {
	//定数
	/** 連続するカレンダーの日数 (28日) */
	public final static int MAX_CLAENDAR_LENGTH = 28;
	/** 特定日の件数 (30件) */
	public final static int MAX_SP_DAY = 30;
	/**	曜日の文字列 */
	public final static String[] strDayOfWeek = {"日", "月", "火", "水", "木", "金", "土"};
	
	/** 特定日ステータス文字列（無効） */
	public final static String CONDITION_DISABLE = "無効";
	/** 特定日ステータス文字列（有効） */
	public final static String CONDITION_ENABLE = "有効";
	//変数＆配列
	/**
	 * 本カレンダーの開始日付(28日間の開始日付を格納)
	 */
	public GregorianCalendar startDate;
	/**
	 * 本カレンダーの28日間に関するメモ欄
	 */
	public String[] memo;
	/**
	 * 本カレンダーの日数
	 */
	public int length;
	/**
	 * 本カレンダーの28日間に関するシフト種別配列
	 */
	public int[] shiftType;
	/**
	 * 本カレンダーの28日間に関する休日配列
	 */
	public boolean[] holiday;
	/**
	 * 特定日種別データ配列（祝日・日本国内指定特定日）
	 */
	private SpecialDay[] specialDay;
	/**
	 * 各週の週間シフトを格納
	 * 0 : 1週目の週間シフト
	 * 1 : 2週目の週間シフト
	 * 2 : 3週目の週間シフト
	 * 3 : 4週目の週間シフト
	 */
	private WeekTable[] weekTable;

	/** カレンダー・データ読込完了．GUIアップデート要求発行イベントID (81125) */
	public static final int EVENT_CALENDER = 81125;
	/** カレンダー・データ読込完了イベントのアクションコマンド */
	public static final String ACTION_CALENDAR_DATALOADED = "DataLoaded";
	/**
	 * 祝祭日種別(0:年月日指定 1:毎年同じ日付 2:毎月同じ日付 3:毎月第xx曜日 4:毎年x月第xx曜日 5:春分・秋分)
	 */
	static final int[] TYPE0 = {1, 4, 1, 1, 1, 1, 1, 5, 1, 1, 
								1, 1, 4, 4, 5, 4, 1, 1, 1, 1};
	/**
	 * 祝祭日_ParamMonth(月、または第何週)
	 */
	static final int[]TYPE1 = {1, 2, 2, 2, 2, 
								3, 3, 0, 4, 5, 
								5, 5, 3, 3, 1, 
								2, 11, 11, 12, 12};
	/**
	 * Day parameter for each seeded rule: a day of month for date kinds, or a strDayOfWeek index
	 * from 0 to 6 for weekday kinds. getSpDayIndex ignores it for kind 5.
	 */
	static final int[]TYPE2 = {1, 1, 3, 11, 14, 
								3, 14, 21, 29, 3, 
								4, 5, 1, 1, 23, 
								1, 3, 23, 23, 25};
	/**
	 * Holds the year for kind 0 and the month for kind 4, and is otherwise ignored by
	 * getSpDayIndex. For example, entry 12 (kind 4, week 3, weekday 1, month 7) matches the third
	 * Monday of July.
	 */
	static final int[]TYPE3 = {0, 1, 0, 0, 0, 
								0, 0, 2006, 0, 0, 
								0, 0, 7, 9, 2006, 
								10, 0, 0, 0, 0};

	// 休日扱いにするか否か
	static final boolean[]HOLIDAY = {true,  true,  false, true,  false, 
								false, false, true,  true,  true,  
								true,  true,  true,  true,  true,  
								true,  true,  true,  true,  false};

	/**
	 * All six seeded tables have twenty entries, and the constructor reads them at the same index.
	 */
	static final String[] MEMO = {"元旦", "成人の日", "節分", "建国記念日", "バレンタインデー", 
											"ひなまつり", "ホワイトデー", "春分の日", "昭和の日", "憲法記念日", 
											"みどりの日", "こどもの日", "海の日", "敬老の日", "秋分の日", 
											"体育の日", "文化の日", "勤労感謝の日", "天皇誕生日", "クリスマス"};


	ShopCalendar() {
		startDate = new GregorianCalendar();
		memo = new String[MAX_CLAENDAR_LENGTH];
		holiday = new boolean[MAX_CLAENDAR_LENGTH];
		shiftType = new int[MAX_CLAENDAR_LENGTH];
		length = MAX_CLAENDAR_LENGTH;
		specialDay = new SpecialDay[MAX_SP_DAY];
		// Slots stay null until getRenewedWeekTable fills them.
		weekTable = new WeekTable[MainControl.MAX_WEEK];
		for (int i = 0; i < MAX_SP_DAY; i++) {
			specialDay[i] = new SpecialDay();
			// TYPE0.length bounds all six seeded tables, so indices 20 onward keep SpecialDay
			// defaults: kind 0, month 1, day 1, year 2000, not a holiday.
			if (i < TYPE0.length) {
				specialDay[i].type0 = TYPE0[i];
				specialDay[i].type1 = TYPE1[i];
				specialDay[i].type2 = TYPE2[i];
				specialDay[i].type3 = TYPE3[i];
				specialDay[i].memo = MEMO[i];
				specialDay[i].holiday = HOLIDAY[i];
			}
		}
		// A new String array holds null, so this loop is what gives every memo an empty string
		// rather than null.
		for (int i = 0; i < MAX_CLAENDAR_LENGTH; i++) {
			shiftType[i] = 0;
			// カレンダ・データ初期化
			holiday[i] = false;
			memo[i] = "";
		}
	}

	//+-----<ActionListener関連>-----+
	private Vector actionListenerVector_Calendar = new Vector();

	/**
	 * ShopCalendarのイベントを扱うリスナを登録する
	 * @param l ActionListener
	 */
	public void addActionListener(ActionListener l) {
		actionListenerVector_Calendar.addElement(l);
	}

	/**
	 * ShopCalendarのイベントを扱うリスナを解除する
	 * @param l ActionListener
	 */
	public void removeActionListener(ActionListener l) {
		actionListenerVector_Calendar.remove(l);
	}

	/**
	 * ShopCalendarのイベントをActionListenerに通知する
	 */
	public void sendActionEvent(ActionEvent evt) {
		// Listeners run synchronously, in registration order, on the caller's thread; an exception
		// from one skips the rest.
		for (int i = 0; i < actionListenerVector_Calendar.size(); i++) {
			ActionListener al = (ActionListener) actionListenerVector_Calendar.get(i);
			al.actionPerformed(evt);
		}
	}

	/**
	 * ActionListener 設定済みクラスへ、GUIアップデートを要求するイベント発行
	 * @see #sendActionEvent
	 */
	public void notifyDataLoaded() {
		// The event source is the ShopCalendar Class object, not this instance, so getSource
		// cannot lead a listener back to the calendar.
		sendActionEvent(new ActionEvent(getClass(), EVENT_CALENDER, ACTION_CALENDAR_DATALOADED));
	}

	//+-----<開始日に関する関数>-----+
	/**
	 * カレンダー・スタート日をセット
	 */
	public void setStartDate(Calendar cal) {
		// Cloning keeps later changes to the caller's Calendar from moving the window. A
		// non-Gregorian argument throws ClassCastException.
		startDate = (GregorianCalendar)cal.clone();
	}
	

	//+-----<メモ欄に関する関数>-----+
	/**
	 * 指定された日付を表示用の書式（YYYY年MM月DD日（曜））で返却
	 * @param gc 書式変換対象の日付
	 * @return 変換後の文字列
	 */
	public static String getFormattedDate(Calendar gc) {
		DecimalFormat	df = new DecimalFormat("00");
		String result = gc.get(Calendar.YEAR) + "年";
		result += df.format(gc.get(Calendar.MONTH) + 1) + "月";
		result += df.format(gc.get(Calendar.DAY_OF_MONTH)) + "日";
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes strDayOfWeek from 日.
		result += "（" + strDayOfWeek[gc.get(Calendar.DAY_OF_WEEK) - 1] + "）";
		return result;
	}

	/**
	 * 指定された日付をYYYYMMDD形式（各々半角数字桁揃え表示、月は0始まり）にて返却。
	 * 保存用
	 * @param	gc	書式変換対象の日付
	 * @return	変換後の文字列
	 */		
	public static String getFormattedDateForSave(Calendar gc) {
		DecimalFormat	df = new DecimalFormat("00");
		DecimalFormat	df4 = new DecimalFormat("0000");
		// The month stays 0-based, so the third month on day 5 gives the digits 0205 after the
		// four-digit year; readers of this string must add one to the month.
		return df4.format(gc.get(Calendar.YEAR)) + (df.format(gc.get(Calendar.MONTH)) + df.format(gc.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * 指定された計算開始からoffset日後の日付を返却
	 * @param offset 先送り日
	 * @return 計算後の日付
	 */
	public String getFollowingDate(int offset) {
		return getFormattedDate(getFollowingDateByGregorianCalendar(offset));
	}

	/**
	 * 指定された計算開始からoffset日後の日付を返却
	 * @param offset 先送り日
	 * @return 計算後の日付
	 */
	public GregorianCalendar getFollowingDateByGregorianCalendar(int offset) {
		// Works on a clone so startDate never moves, and add rolls across months. Offset 27 from
		// the 10th of a 30-day month gives the 7th of the next month.
		GregorianCalendar cal = (GregorianCalendar)startDate.clone();
		cal.add(Calendar.DATE, offset);
		return cal;
	}

	/**
	 * 指定された日付がカレンダー・タブ内の何日目にあたるか計算
	 * @param obj 判定日付
	 * @return CalendarTab部での日付(0日目始まり)
	 */
	public int getOffset(Calendar obj) {
		// Compares only year, month and day, so time of day is ignored. Each of the 28 steps
		// recomputes its candidate date three times.
		Calendar cal = (Calendar)obj.clone();
		for (int i = 0; i < MAX_CLAENDAR_LENGTH; i++) {
			if ((cal.get(Calendar.YEAR) == getFollowingDateByGregorianCalendar(i).get(Calendar.YEAR)) &&
				(cal.get(Calendar.MONTH) == getFollowingDateByGregorianCalendar(i).get(Calendar.MONTH)) &&
				(cal.get(Calendar.DAY_OF_MONTH) == getFollowingDateByGregorianCalendar(i).get(Calendar.DAY_OF_MONTH))) {
				return i;
			}
		}
		// -1 means the date is outside the 28-day window, including any date before startDate.
		return -1;
	}


	//+-----<空き状況に関する関数>-----+
	/**
	 * 各週の週間シフトを取得
	 */
	public WeekTable getWeekTable(int week) {
		// There is no range check here: an out-of-range week throws, and a slot returns null until
		// getRenewedWeekTable has filled it.
		return weekTable[week];
	}

	/**
	 * 各週の週間シフトを上書きセット
	 */
	public WeekTable getRenewedWeekTable(int week, StuffManager stuff, ShiftType shift) {
		// An out-of-range week yields null instead of throwing; otherwise the slot's table is
		// replaced with one built from this calendar plus the given staff and shift data.
		if ((week < 0) || (week >= MainControl.MAX_WEEK)) return null;
		weekTable[week] = new WeekTable(week, this, stuff, shift);
		return weekTable[week];
	}

	
	//+-----<祝祭日月カレンダーに関する関数>-----+
	/**
	 * 指定特定日のメモ欄の文字列を取得
	 */
	public String getSpDayMemo(int index) {
		// Index accessors like this one expect 0 to MAX_SP_DAY-1 and throw
		// ArrayIndexOutOfBoundsException otherwise.
		return specialDay[index].memo;
	}

	/**
	 * 指定された特定日の有効状態を取得
	 */
	public boolean getSpDayStatus(int index) {
		return specialDay[index].enable;
	}

	/**
	 * 指定された特定日のステータス文字列取得
	 */
	public String getSpDayStatusStr(int index) {
		return specialDay[index].enable ? CONDITION_ENABLE : CONDITION_DISABLE;
	}

	/**
	 * 指定特定日のシフトタイプを取得
	 */
	public int getSpDayShiftType(int index) {
		return specialDay[index].shiftType;
	}
	
	/**
	 * 指定インデックスの特定日の日付を示す文字列を取得
	 */
	public String getSpDayTypeStrByIndex(int index) {
		return getSpDayTypeStr(specialDay[index].type0, specialDay[index].type1, specialDay[index].type2, specialDay[index].type3);
	}

	/**
	 * 日付種別IDから日付種別文字列を生成
	 * @return 日付種別文字列
	 * @param t0 日付種別の種類
	 * @param t1 月を表す数値
	 * @param t2 日を表す数値
	 * @param t3 年を表す数値（存在しなければ0）
	 */
	public String getSpDayTypeStr(int t0, int t1, int t2, int t3) {
		// Builds the exact layouts the parsing methods expect. Kind 4 with t1 2, t2 1 and t3 1
		// gives 毎年01月第02月曜日, and parsing that string returns the same four values.
		DecimalFormat	df = new DecimalFormat("00");
		String	s = "";
		switch (t0) {
			case 0:
				// 〜年〜月〜日
				s = t3 + "年" + df.format(t1) + "月" + df.format(t2) + "日";
				break;
			case 1:
				// 毎年〜月〜日
				s = "毎年" + df.format(t1) + "月" + df.format(t2) + "日";
				break;
			case 2:
				// 毎月〜日
				s = "毎月" + df.format(t2) + "日";
				break;
			case 3:
				// 毎月第〜〜曜日
				s = "毎月第" + df.format(t1) + strDayOfWeek[t2] + "曜日";
				break;
			case 4:
				// 毎年〜月第〜〜曜日
				s = "毎年" + df.format(t3) + "月第" + df.format(t1) + strDayOfWeek[t2] + "曜日";
				break;
			case 5:
				// Only t1 separates the equinoxes: 0 gives the vernal one, and any other value the
				// autumnal one.
				if (t1 == 0)
				s = "春分の日";
				else
				s = "秋分の日";
				break;
			// An unknown kind yields an empty string.
			default:
				break;
		}
		return s;
	}

	/**
	 * 指定特定日が休日扱いか否かを取得
	 */
	public boolean isHoliday(int index) {
		return specialDay[index].holiday;
	}

	//+-----<日付種別解析>-----+
	/**
	 * 指定された日付文字列が、どんな「祝祭日」の表記かを判定し
	 * 日付種別IDを取得する。
	 */
	public int getSpDayType(String val) {
		// Prefixes are tested in order, and 毎月第 must come before 毎月 because both start with 毎月. In
		// a 毎年 string, position 5 holds 第 only in the weekday form. A string shorter than a
		// substring it is asked for throws StringIndexOutOfBoundsException.
		if (val.substring(0, 2).equals("春分")) {
			return 5;
		} else if (val.substring(0, 2).equals("秋分")) {
			return 5;		
		} else if (val.substring(0, 3).equals("毎月第")) {
			return 3;
		} else if (val.substring(0, 2).equals("毎月")) {
			return 2;
		} else if (val.substring(0, 2).equals("毎年")) {
			// 毎年〜月第〜〜曜日の形式か判定
			if (val.substring(5, 6).equals("第")) 
				return 4;
			else
				return 1;
		} else {
			// Anything else is read as the fixed-date layout YYYY年MM月DD日.
			return 0;
		}
	}

	//+-----<日付種別解析・抽出>-----+
	/**
	 * 指定された日付文字列から必要な位置の月を示す数値を取得。
	 * この関数は表記種別毎に対して必要な情報を抽出し、個別の変数に束縛させるための
	 * ラッパ関数・ラッパ手続きにあたる。
	 * @return 各表記種別毎の必要な時間帯に対応する
	 * @param tp day文字列を解析すべき日付種別idを指定
	 */
	public int getSpDayType_ParamMonth(String val, int tp) {
		// The offsets assume getSpDayTypeStr's layouts with two-digit fields; for example, kind 0
		// reads characters 5-6 of YYYY年MM月DD日. Non-digits there throw NumberFormatException.
		switch (tp) {
			case 0:
				return Integer.parseInt(val.substring(5, 7));
			case 1:
				return Integer.parseInt(val.substring(2, 4));
			case 2:
				return 0;
			case 3:
				return Integer.parseInt(val.substring(3, 5));
			case 4:
				return Integer.parseInt(val.substring(6, 8));
			case 5:
				// Returns the t1 flag getSpDayIndex tests: 0 for the vernal equinox and 1 for the
				// autumnal one.
				if (val.substring(0, 2).equals("春分")) {
					return 0;
				} else {
					return 1;
				}
			default:
				return 0;
		}
	}

	/**
	 * 指定された日付文字列から必要な位置の日を示す数値を取得。
	 * この関数は表記種別毎に対して必要な情報を抽出し、個別の変数に束縛させるための
	 * ラッパ関数・ラッパ手続きにあたる。
	 * @return 各表記種別毎の必要な時間帯に対応する
	 * @param tp day文字列を解析すべき日付種別idを指定
	 */
	public int getSpDayType_ParamDay(String val, int tp) {
		// Returns the day of month for date kinds and the strDayOfWeek index for weekday kinds. A
		// weekday character that is not found falls through to 0, which reads as Sunday.
		switch (tp) {
			case 0:
				return Integer.parseInt(val.substring(8, 10));
			case 1:
				return Integer.parseInt(val.substring(5, 7));
			case 2:
				return Integer.parseInt(val.substring(2, 4));
			case 3:
				for (int i = 0; i < 7; i++) {
					if (strDayOfWeek[i].equals(val.substring(5, 6))) {
						return i;
					}
				}
				break;
			case 4:
				for (int i = 0; i < 7; i++) {
					if (strDayOfWeek[i].equals(val.substring(8, 9))) {
						return i;
					}
				}
				break;
			case 5:
				return 4;
			default:
				return 0;
		}
		return 0;
	}
	
	/**
	 * 指定された日付文字列から必要な位置の年などを示す数値を取得。
	 * この関数は表記種別毎に対して必要な情報を抽出し、個別の変数に束縛させるための
	 * ラッパ関数・ラッパ手続きにあたる。年月日指定では年を、毎年〜月第〜曜日では月を
	 * 返し、それ以外の種別では0を返す。
	 * @return 上記説明を参照
	 * @param tp day文字列を解析すべき日付種別idを指定
	 */
	public int getSpDayType_ParamEx(String val, int tp) {
		// For kind 4 the month sits at characters 2-3, right after 毎年, and is stored as type3.
		switch (tp) {
			case 0:
				return Integer.parseInt(val.substring(0, 4));
			case 1:
				return 0;
			case 2:
				return 0;
			case 3:
				return 0;
			case 4:
				return Integer.parseInt(val.substring(2, 4));
			default:
				return 0;
		}
	}

	//+-----<祝祭日処理>-----+
	/**
	 * 指定日が有効な祝祭日もしくは特定日に掛かった場合、
	 * 一致する特定日のインデックスを返す。ヒットしない場合は-1を返す。
	 * @param cal 判定する日付
	 * @return 一致する祝祭日のインデックス
	 */
	public int getSpDayIndex(Calendar cal) {
		// Enabled rules are scanned in index order and the first match wins, so the lower index
		// decides when two rules hit the same date.
		for (int i = 0; i < MAX_SP_DAY; i++) {
			if (specialDay[i].enable) {
				int type0 = specialDay[i].type0;
				boolean b = false;
				switch (type0) {
					// Calendar.MONTH is 0-based while type1 is 1-based, hence the +1.
					case 0:
						//指定年月日が祝祭日に対して一致するか
						b = (
								(specialDay[i].type1 == (cal.get(Calendar.MONTH) + 1)) &&
								(specialDay[i].type2 == cal.get(Calendar.DATE)) &&
								(specialDay[i].type3 == cal.get(Calendar.YEAR))
						);
						break;
					case 1:
						b = (
								(specialDay[i].type1 == (cal.get(Calendar.MONTH) + 1)) &&
								(specialDay[i].type2 == cal.get(Calendar.DATE))
						);
						break;
					case 2:
						// Matches that day number in every month, so a rule for day 31 never hits
						// a shorter month.
						b = (specialDay[i].type2 == cal.get(Calendar.DATE));
						break;
					case 3:
						// type1 is the nth occurrence of the weekday in the month. type2 uses 0
						// for Sunday, matching strDayOfWeek.
						b = (
								(specialDay[i].type1 == (cal.get(Calendar.DAY_OF_WEEK_IN_MONTH))) &&
								(specialDay[i].type2 == (cal.get(Calendar.DAY_OF_WEEK) - 1))
						);
						break;
					// Same as kind 3, but limited to the month held in type3.
					case 4:
						b = (
								(specialDay[i].type1 == (cal.get(Calendar.DAY_OF_WEEK_IN_MONTH))) &&
								(specialDay[i].type2 == (cal.get(Calendar.DAY_OF_WEEK) - 1)) &&
								(specialDay[i].type3 == (cal.get(Calendar.MONTH) + 1))
						);
						break;
					case 5:
						{
							//指定年が特定日に対して一致するか否か(指定が春分の日か、秋分の日か?)
							//1980年基準
							int yy = cal.get(Calendar.YEAR) - 1980;
							// yy / 4 is integer division. An offset of 26 years gives 20.8431 +
							// 6.2970 - 6 = 21.14, so March 21 matches. The autumnal branch uses
							// 23.2488 and September, which gives 23.
							if (specialDay[i].type1 == 0) {
								//春分の日
								b = ((cal.get(Calendar.MONTH) + 1) == 3 &&
										(cal.get(Calendar.DATE) == (int)Math.floor(20.8431 + 0.242194 * yy - Math.floor(yy / 4))));
							} else {
								b = ((cal.get(Calendar.MONTH) + 1) == 9 &&
										(cal.get(Calendar.DATE) == (int)Math.floor(23.2488 + 0.242194 * yy - Math.floor(yy / 4))));
							}
						}
						break;
					default:
						break;
				}
				if (b) {
					return i;
				}
			}
		}
		// -1 when no enabled rule matches.
		return -1;
	}

	//+-----<祝祭日メソッド>-----+
	/**
	 * 特定日の有効・無効を設定する
	 * @param index 特定日idの指定
	 * @param val 値
	 */
	public void setSpDayStatus(int index, boolean val) {
		// Setters write straight into the rule, and getSpDayIndex sees the change on its next
		// call.
		specialDay[index].enable = val;
	}

	/**
	 * 特定日の休日指定を設定。
	 * @param index 特定日idの指定
	 * @param val 値
	 */
	public void setSpDayHoliday(int index, boolean val) {
		specialDay[index].holiday = val;
	}

	/**
	 * 特定日のメモを設定する
	 * @param index 特定日idの指定
	 * @param val 値
	 */
	public void setSpDayMemo(int index, String val) {
		specialDay[index].memo = val;
	}

	/**
	 * 特定日のシフトタイプ値をセットする
	 * @param index 特定日idの指定
	 * @param val 値
	 */
	public void setSpDayShiftType(int index, int val) {
		specialDay[index].shiftType = val;
	}

	/**
	 * 指定特定日のインデックスに、日付文字列を解析した日付種別を設定。
	 * @param index 特定日id
	 * @param s 日付種別の表記
	 */
	public void setSpDayType(int index, String s) {
		// type0 must be set first, because all three parameter parsers branch on it.
		specialDay[index].type0 = getSpDayType(s);
		specialDay[index].type1 = getSpDayType_ParamMonth(s, specialDay[index].type0);
		specialDay[index].type2 = getSpDayType_ParamDay(s, specialDay[index].type0);
		specialDay[index].type3 = getSpDayType_ParamEx(s, specialDay[index].type0);
	}

	/**
	 * 指定された日付が休日か否かを返却します。
	 * @param gc 調査する日時
	 * @return 休日ならば true
	 */
	public boolean isTheDayHoliday(GregorianCalendar gc) {
		// Uses the holiday flag of the first matching enabled rule. An enabled non-holiday rule at
		// a lower index returns false even if a later rule on the same date is a holiday.
		if (getSpDayIndex(gc) >= 0) {
			if (specialDay[getSpDayIndex(gc)].holiday) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
 	
	/**
	 * 振替休日を返す
	 * 日曜日・祝日から判定する -- 前日方向へ最大10日までさかのぼる
	 */
 	public boolean isSubstituteHoliday(GregorianCalendar gc) {
    	// A day that is itself a Sunday or a holiday is never a substitute. Otherwise the loop
    	// walks back, each earlier day must be a holiday, and a holiday Sunday within 10 steps
    	// returns true. For a Tuesday after a holiday Monday and a holiday Sunday, the second step
    	// succeeds.
    	if ((gc.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) || (isTheDayHoliday(gc))) return false;
    	// Rebuilt from year, month and day, so prev is a separate object at midnight and gc is
    	// left unchanged.
    	GregorianCalendar prev = new GregorianCalendar(gc.get(Calendar.YEAR),
    													gc.get(Calendar.MONTH),
    													gc.get(Calendar.DATE));
    	int i = 0;
    	while (i < 10) {
    		prev.add(Calendar.DATE, -1);
    		// The holiday test comes before the Sunday test, so a Sunday with no holiday rule ends
    		// the walk with false.
    		if (!isTheDayHoliday(prev)) return false;
	 		if (prev.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) return true;
	 		i++;
    	}
    	return false;
 	}


	/**
	 * <p>Title: SpecialDay </p>
	 * <p>Description: 祝祭日のデータ構造</p>
	 */
	class SpecialDay {
		//祝祭日が有効になっているならばtrue
		public boolean enable = false;
		//祝祭日の種別(getSpDayTypeStr参照)
		public int type0 = 0;
		//祝祭日Param0 月 or 第何週(第...曜日)
		public int type1 = 1;
		//祝祭日Param1 日 or 曜日
		public int type2 = 1;
		//祝祭日Param2 年 or 月(毎年〜月第〜曜日)
		public int type3 = 2000;
		//休日扱いならばtrue
		public boolean holiday;
		//祝祭日メモ
		public String memo = "";
		//祝祭日シフトタイプ
		public int shiftType = 0;
	}
}
