/*
 * Holds the settings of up to ten shift patterns over one shared working day: the start and end
 * times, the time unit, and for each pattern and unit the number of staff needed and the number
 * needed for each skill. The per-unit arrays must always be as long as getHowManyUnitIncludes()
 * says. After changing a time or the unit, call the matching rearrange method so the arrays are
 * resized and their values carried over. The day type of each pattern decides which pattern
 * applies to a given calendar day. Registered ActionListeners are told when names or status change
 * and when the arrays are rebuilt.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Vector;

////////////////////////////////////////////////////////////////
//
// <br>特定のシフトの一日当たりの開始時刻、終了時刻、単位時間、人数、
// 必要な各スキルなどのシフトの性質を保持するクラスです。
// また、定数値の宣言も行います
//
/**
 * <br>Its class which holds natures of a specific shift
 * such as opening and closing time, unit time, number of people,
 * and each necessary skill of each shift.
 * also, it declares some constant values.</br>
 */
////////////////////////////////////////////////////////////////

public class ShiftType{

	/**
	 * MAX_SIZE_OF_CANDIDATE :
	 * Upper limit of the number of staffs to be read.
	 */
	////////////////////////////////////////////////////////////////
	//
	// 読み込むスタッフ人数の上限
	//
	////////////////////////////////////////////////////////////////
	public static final int MAX_SIZE_OF_CANDIDATE = 50;


	/**
	 * DAY_TYPE :
	 * No specification, days of the week, weekend, or weekday.
	 */
	////////////////////////////////////////////////////////////////
	//
	// 指定無し、曜日（各週）
	// または 土日 平日（月火水木金）
	//
	////////////////////////////////////////////////////////////////
	public static final String[] DAY_TYPE = {
		"指定無し", "毎週日曜", "毎週月曜", 
		"毎週火曜", "毎週水曜", "毎週木曜",
		"毎週金曜", "毎週土曜", "土日",
		"平日",};


	////////////////////////////////////////////////////////////////
	//
	// 最大シフトパターン数:10
	// 最大スキル個数:10
	//
	////////////////////////////////////////////////////////////////
	/**
	 * NUM_OF_SHIFTTYPE :
	 * Maximum number of shift types.
	 */
	public static final int NUM_OF_SHIFTTYPE = 10;

	/**
	 * NUM_OF_SKILL :
	 * Maximum number of skills.
	 */
	public static final int NUM_OF_SKILL = 10;


	////////////////////////////////////////////////////////////////
	//
	// 基本単位時間:60=１時間 または 30=30分
	//
	////////////////////////////////////////////////////////////////
	/**
	 * TIME_UNIT_1HOUR :
	 * Time unit of one hour.
	 */
	public static final int TIME_UNIT_1HOUR = 60;

	/**
	 * TIME_UNIT_30MIN :
	 * Time unit of 30 minutes.
	 */
	public static final int TIME_UNIT_30MIN = 30;

	/**
	 * EVENT_SHIFTTYPE :
	 * Shift type event id.
	 */
	public static final int EVENT_SHIFTTYPE = 81124;

	/**
	 * ACTION_SHIFT_STATUSCHANGED :
	 * Status changed action of Shift Type.
	 */
	public static final String ACTION_SHIFT_STATUSCHANGED = "StatusChanged";
	/**
	 * Action command fired by initShiftType after every per-unit array has been rebuilt from the
	 * current times and unit.
	 */
	public static final String ACTION_OPENCLOSE_INITIALIZED = "OpenCloseInitialized";

	////////////////////////////////////////////////////////////////
	//
	// iNeedsOfStuff:[シフトパターン][単位時間] 必要社員数
	// iNeedsOfSkill:[シフトパターン][単位時間][スキル] 必要社員スキル構成
	//
	////////////////////////////////////////////////////////////////
	private int[][] iNeedsOfStuff;
	private int[][][] iNeedsOfSkill;
	private String[] sName;
	private boolean[] bStatus;	// シフトが有効かどうか
	private int[] dayType;		// シフトパターンの種別（DAY_TYPEのインデックス）
	/**
	 * Length of one unit in minutes, either 60 or 30; getIndexFromTime divides a count of minutes
	 * by it.
	 */
	private int timeUnit;
	/**
	 * The start and end are shared by all patterns, so every pattern has the same unit count.
	 */
	private KTime startTime;
	private KTime endTime;

	// Vector of listeners to this object, starting as empty Vector
	private Vector actionListenerVector_Shift;



	/** ShiftType :
	 * Constructor of ShiftType class.
	 * Within this constructor, arrays are initialized.
	 */
	////////////////////////////////////////////////////////////////
	//
	// コンストラクタ
	////////////////////////////////////////////////////////////////
	ShiftType(){

		// 配列の実体化
		iNeedsOfStuff = new int[NUM_OF_SHIFTTYPE][];
		// Only the outer arrays are made here; the per-unit inner arrays are made in
		// initShiftType, which needs the times and unit set first.
		bStatus = new boolean[NUM_OF_SHIFTTYPE];
		iNeedsOfSkill = new int[NUM_OF_SHIFTTYPE][][];
		sName = new String[NUM_OF_SHIFTTYPE];
		dayType = new int[NUM_OF_SHIFTTYPE];

		// The default day runs from 7:30 to 17:00 in one-hour units.
		startTime = new KTime(7, 30);
		endTime = new KTime(17,0);
		timeUnit = TIME_UNIT_1HOUR;

		// Initialize listener list
		actionListenerVector_Shift = new Vector();
		actionListenerVector_Shift.clear();
		// Runs last, because it reads the times and unit and sends an event through the listener
		// Vector, which must already exist; no listener is registered yet at this point.
		initShiftType();
	}



	/** initShiftType :
	 * ShiftTypeの初期化メソッド.
	 * このクラスの各データを初期化していきます。
	 */
	////////////////////////////////////////////////////////////////
	//
	// 初期化メソッド
	//
	////////////////////////////////////////////////////////////////
	public void initShiftType(){

		// 現在の開始・終了時刻と単位時間から配列の長さを決める
		for(int i=0; i<NUM_OF_SHIFTTYPE; i++){
			// New arrays start at zero, so calling this again also clears every need already set;
			// dayType is not reset.
			iNeedsOfStuff[i] = new int[getHowManyUnitIncludes()];
			iNeedsOfSkill[i] = new int[getHowManyUnitIncludes()][NUM_OF_SKILL];
			bStatus[i] = false;
			sName[i] = "未設定"+i;
		}
		// After initialisation only pattern 0 is enabled.
		bStatus[0] = true;

		sendActionEvent(new ActionEvent(getClass(), EVENT_SHIFTTYPE, ACTION_OPENCLOSE_INITIALIZED));
	}

	////////////////////////////////////////////////////////////////
	//
	// リスナー管理
	//
	////////////////////////////////////////////////////////////////
    public void addActionListener(ActionListener listener) {
        // Vector keeps duplicates, so a listener added twice is notified twice per event.
        actionListenerVector_Shift.addElement(listener);

    }

    // Remove ActionListener list
    public void removeActionListener(ActionListener listener) {
        // Removes only the first matching entry.
        actionListenerVector_Shift.removeElement(listener);
    }

    /**
     * Calls listeners synchronously in the order they were added. The event source is the Class
     * object, not this instance.
     */
    public void sendActionEvent(ActionEvent evt) {
        for (int i = 0; i < actionListenerVector_Shift.size(); i++) {
            ActionListener al = (ActionListener) actionListenerVector_Shift.get(i);
            al.actionPerformed(evt);
        }
    }

	////////////////////////////////////////////////////////////////
	//
	// adapter method
	//
	////////////////////////////////////////////////////////////////

	/** setStatus(int index ) :
	 * statusを設定します.
	 */
	public void setStatus(int index, boolean b){bStatus[index] = b; sendActionEvent(new ActionEvent(getClass(), EVENT_SHIFTTYPE, ACTION_SHIFT_STATUSCHANGED)); }

	/** setName(int index ) :
	 * 名前を設定します.
	 */
	public void setName(int index, String s){sName[index] = s; sendActionEvent(new ActionEvent(getClass(), EVENT_SHIFTTYPE, ACTION_SHIFT_STATUSCHANGED)); }

	/** setDayType(int index ) :
	 * Day typeを設定します.
	 */
	public void setDayType(int index, int i){dayType[index] = i;}
	/**
	 * setDayType, setTimeUnit and the two time setters fire no event and do not resize the arrays.
	 * After a time or unit change, the caller must run the matching rearrange method, which
	 * compares the old length with the new unit count.
	 */
	public void setTimeUnit(int t){ timeUnit = t;}
	public void setStartTime(int h, int m){ startTime.set(Calendar.HOUR_OF_DAY, h); startTime.set(Calendar.MINUTE, m);}
	public void setEndTime(int h, int m){ endTime.set(Calendar.HOUR_OF_DAY, h); endTime.set(Calendar.MINUTE, m);}


	/** setNeedsOfStuff(int shift_index, int time_unit_index, int value ) :
	 * シフト毎の単位時間毎のスタッフ数を設定します
	 * 必要従業員の設定です
	 */
	public void setNeedsOfStuff(int shift_index, int time_unit_index, int value) {
		iNeedsOfStuff[shift_index][time_unit_index] = value;
	}

	/** setNeedsOfSkill(int shift_index, int time_unit_index, int skill_index, int value ) :
	 * スキルの設定人数を変更します.
	 * 必要従業員のスキルを設定します。
	 * Setting value is for TimeUnit, not of time.
	 */
	public void setNeedsOfSkill(int shift_index, int time_unit_index, int skill_index, int value){ 
		iNeedsOfSkill[shift_index][time_unit_index][skill_index] = value;
	}


	// about settings
	public boolean getStatus(int index ){ return bStatus[index]; }
	/**
	 * setStatus and setName both fire the StatusChanged event.
	 */
	public String getName(int index ){ return sName[index]; }
	public int getDayType(int index ){ return dayType[index]; }
	public int getTimeUnit(){ return timeUnit;}
	/**
	 * Returns the object held in the field, so changing it changes this object's start time.
	 */
	public KTime getStartTime(){ return startTime; }
	public KTime getEndTime(){ return endTime; }

	/** getNeedsOfSkill(int shift_index, int time_unit_index, int skill_index ) :
	 * シフトパターンにおける、社員のスキルを指定して取得します。
	 */
	public int getNeedsOfSkill(int shift_index, int time_unit_index, int skill_index) {
		return iNeedsOfSkill[shift_index][time_unit_index][skill_index];
	}

	/** getNeedsOfStuff(int shift_index, int time_unit_index ) :
	 * シフトパターンにおける、単位時間毎の必要社員数を取得します
	 */
	public int getNeedsOfStuff(int shift_index, int time_unit_index) {
		return iNeedsOfStuff[shift_index][time_unit_index];
	}

	////////////////////////////////////////////////////////////////
	//
	// 時刻・時間単位の変更による、配列の置き換え
	//
	////////////////////////////////////////////////////////////////

	// 開店時刻を変更
	public void rearrangeNeedsByChangingOpenTime(){
		// Runs only when the unit count has changed, so calling it again after the arrays already
		// match does nothing.
		if(iNeedsOfStuff[0].length!=getHowManyUnitIncludes()){
			int old_length = iNeedsOfStuff[0].length;
			int [][]iNeedsOfStuff_old = iNeedsOfStuff;
			int [][][]iNeedsOfSkill_old = iNeedsOfSkill;

			iNeedsOfStuff = new int[NUM_OF_SHIFTTYPE][getHowManyUnitIncludes()];
			iNeedsOfSkill = new int[NUM_OF_SHIFTTYPE][getHowManyUnitIncludes()][NUM_OF_SKILL];
			for(int j=0; j<NUM_OF_SHIFTTYPE; j++){
				// The closing time is unchanged, so units are matched from the end: new unit i is
				// old unit i+old_length-new_length at the same clock time. Units new at the start
				// take old unit 0's values for the staff count and every skill.
				for(int i=getHowManyUnitIncludes()-1; i>=0; i--){
					if(i+old_length-getHowManyUnitIncludes()>=0){
						iNeedsOfStuff[j][i] = iNeedsOfStuff_old[j][i+old_length-getHowManyUnitIncludes()];
						for(int k=0; k<NUM_OF_SKILL; k++){
							iNeedsOfSkill[j][i][k] = iNeedsOfSkill_old[j][i+old_length-getHowManyUnitIncludes()][k];
						}
					}else{
						iNeedsOfStuff[j][i] = iNeedsOfStuff_old[j][0];
						for(int k=0; k<NUM_OF_SKILL; k++) {
							iNeedsOfSkill[j][i][k] = iNeedsOfSkill_old[j][0][k];
						}
					}
				}
			}
		}
	}
	// 閉店時刻を変更
	public void rearrangeNeedsByChangingCloseTime(){
		// The start time is unchanged, so units are matched from the front. When the day gets
		// shorter the tail is dropped. When it gets longer, each new trailing unit copies the old
		// last unit. For example, an old length of 10 and a new length of 12 give units 10 and 11
		// the values of old unit 9.
		if(iNeedsOfStuff[0].length!=getHowManyUnitIncludes()){
			int old_length = iNeedsOfStuff[0].length;
			int [][]iNeedsOfStuff_old = iNeedsOfStuff;
			int [][][]iNeedsOfSkill_old = iNeedsOfSkill;

			iNeedsOfStuff = new int[NUM_OF_SHIFTTYPE][getHowManyUnitIncludes()];
			iNeedsOfSkill = new int[NUM_OF_SHIFTTYPE][getHowManyUnitIncludes()][NUM_OF_SKILL];
			for(int j=0; j<NUM_OF_SHIFTTYPE; j++){
				for(int i=0; i<getHowManyUnitIncludes(); i++){
					if(old_length-i>0){
						iNeedsOfStuff[j][i] = iNeedsOfStuff_old[j][i];
						for(int k=0; k<NUM_OF_SKILL; k++){
							iNeedsOfSkill[j][i][k] = iNeedsOfSkill_old[j][i][k];}
					}else{
						iNeedsOfStuff[j][i] = iNeedsOfStuff_old[j][old_length-1];
						for(int k=0; k<NUM_OF_SKILL; k++) {
							iNeedsOfSkill[j][i][k] = iNeedsOfSkill_old[j][old_length-1][k];
						}
					}
				}
			}
		}
	}
	// 時間単位を変更 60→30
	public void rearrangeNeedsByChangingTimeUnit60To30(){
		// Each old hour is split into two half-hour units with the same needs. New unit i reads
		// old unit i/2, so with old length 10 and new length 20, units 4 and 5 both copy old unit
		// 2.
		if(iNeedsOfStuff[0].length!=getHowManyUnitIncludes()){
			int [][]iNeedsOfStuff_old = iNeedsOfStuff;
			int [][][]iNeedsOfSkill_old = iNeedsOfSkill;
			iNeedsOfStuff = new int[NUM_OF_SHIFTTYPE][getHowManyUnitIncludes()];
			iNeedsOfSkill = new int[NUM_OF_SHIFTTYPE][getHowManyUnitIncludes()][NUM_OF_SKILL];
			for(int j=0; j<NUM_OF_SHIFTTYPE; j++){
				for(int i=0; i<getHowManyUnitIncludes(); i++){
					iNeedsOfStuff[j][i] = iNeedsOfStuff_old[j][i/2];
					for(int k=0; k<NUM_OF_SKILL; k++) {
						iNeedsOfSkill[j][i][k] = iNeedsOfSkill_old[j][i/2][k];
					}
				}
			}
		}
	}
	// 時間単位を変更 30→60
	public void rearrangeNeedsByChangingTimeUnit30To60(){
		// Each new hour takes the first of its two old half-hour units, and the second half's
		// values are dropped. For example, new unit 3 reads old unit 6.
		if(iNeedsOfStuff[0].length!=getHowManyUnitIncludes()){
			int [][]iNeedsOfStuff_old = iNeedsOfStuff;
			int [][][]iNeedsOfSkill_old = iNeedsOfSkill;
			
			iNeedsOfStuff = new int[NUM_OF_SHIFTTYPE][getHowManyUnitIncludes()];
			iNeedsOfSkill = new int[NUM_OF_SHIFTTYPE][getHowManyUnitIncludes()][NUM_OF_SKILL];
			for(int j=0; j<NUM_OF_SHIFTTYPE; j++){
				for(int i=0; i<getHowManyUnitIncludes(); i++){
					iNeedsOfStuff[j][i] = iNeedsOfStuff_old[j][i*2];
					for(int k=0; k<NUM_OF_SKILL; k++) {
						iNeedsOfSkill[j][i][k] = iNeedsOfSkill_old[j][i*2][k];
					}
				}
			}
		}
	}

	// ShiftName から index へ
	public int name2index( String s ){
		// Returns the first pattern whose name matches. If nothing matches it returns 0, which
		// looks the same as a match on pattern 0.
		for( int i=0; i<NUM_OF_SHIFTTYPE; i++ ){
			if( sName[i].equals(s))
				return i;
		}
		return 0;
	}

	public String getStartTimeStr(){
		//DecimalFormatによる2桁ゼロ埋め
		DecimalFormat dc = new DecimalFormat("00");
		// For example, 7:30 is shown as "07:30".
		return dc.format(startTime.get(Calendar.HOUR_OF_DAY))+":"+dc.format(startTime.get(Calendar.MINUTE));
	}

	public String getEndTimeStr(){
		//DecimalFormatによる2桁ゼロ埋め
		DecimalFormat dc = new DecimalFormat("00");
		return dc.format(endTime.get(Calendar.HOUR_OF_DAY))+":"+dc.format(endTime.get(Calendar.MINUTE));
	}
	////////////////////////////////////////////////////////////////
	//
	// Day type 文字列とインデックスとの変換
	//
	////////////////////////////////////////////////////////////////
	// 文字列からインデックスを割り出す（該当無しは-1）
	public int getIndexOfDayType(String str) {
		for( int i=0; i<DAY_TYPE.length; i++ )
			if( DAY_TYPE[i].equals(str) ) return i;

		// -1 marks a string that is not in DAY_TYPE.
		return -1;
	}
	/**
	 * Sums the staff needed over all units of one pattern, for example 3 per unit over 10 units
	 * gives 30. It loops to the current unit count, so the arrays must already have been
	 * rearranged to match it.
	 */
	public int getTotalWorking(int index){
		int t = 0;
		for(int i=0; i<getHowManyUnitIncludes(); i++)
			t+=iNeedsOfStuff[index][i];
		return t;
	}
	/**
	 * Same sum as getTotalWorking, but for one skill column of one pattern.
	 */
	public int getTotalSkill(int index, int sklIndex){
		int t = 0;
		for(int i=0; i<getHowManyUnitIncludes(); i++)
			t+=iNeedsOfSkill[index][i][sklIndex];
		return t;
	}

	////////////////////////////////////////////////////////////////
	//
	// 同じ日に複数のシフトパターンがあって適切なものの選択
	//
	////////////////////////////////////////////////////////////////
	public boolean isDayTypeAbleable( Calendar cal,  int index){
		// index is a DAY_TYPE index. Index 0 (no day given) and any value outside 1 to 9 never
		// match.
		int dayofw = cal.get(Calendar.DAY_OF_WEEK);
		switch(index){
			case 1: if(dayofw==Calendar.SUNDAY) return true; else return false;
			case 2: if(dayofw==Calendar.MONDAY) return true; else return false;
			case 3: if(dayofw==Calendar.TUESDAY) return true; else return false;
			case 4: if(dayofw==Calendar.WEDNESDAY) return true; else return false;
			case 5: if(dayofw==Calendar.THURSDAY) return true; else return false;
			case 6: if(dayofw==Calendar.FRIDAY) return true; else return false;
			case 7: if(dayofw==Calendar.SATURDAY) return true; else return false;
			case 8: if(dayofw==Calendar.SATURDAY
								||dayofw==Calendar.SUNDAY) return true; else return false;
			case 9: if(dayofw==Calendar.MONDAY
								||dayofw==Calendar.TUESDAY
								||dayofw==Calendar.WEDNESDAY
								||dayofw==Calendar.THURSDAY
								||dayofw==Calendar.FRIDAY ) return true; else return false;
			default: return false;
		}
	}

	/**
	 * Returns the first pattern in index order whose day type matches, regardless of bStatus. For
	 * example, if pattern 3 is 土日 and pattern 5 is 毎週日曜, a Sunday gives 3. A day with no match
	 * falls back to 0.
	 */
	public int getAppropriateShiftTypeIndex(Calendar cal){
		for(int i=0; i<NUM_OF_SHIFTTYPE; i++){
			if(isDayTypeAbleable(cal,dayType[i]))
				return i;
		}
		return 0;
	}


	////////////////////////////////////////////////////////////////
	//
	// シフト時刻からのインデックス計算
	//
	////////////////////////////////////////////////////////////////
	public int getIndexFromTime(KTime h){

		// 開始時刻からの差（時・分）
		int x = h.get(Calendar.HOUR_OF_DAY) - startTime.get(Calendar.HOUR_OF_DAY);
		// The hour and minute differences are combined as x*60+y. For example, with a start of
		// 7:30 and a 30-minute unit, 9:10 gives 2*60-20=100, and 100/30=3.
		int y = h.get(Calendar.MINUTE) - startTime.get(Calendar.MINUTE);


		// 単位時間で切り捨て、負にはしない
		return Math.max(0, (x*60+y)/timeUnit );
	}

	/** getHowManyUnitIncludes(  ) :
	 * シフトの単位数.
	 * (endTime - startTime)/timeUnit を切り上げた値.
	 */
	////////////////////////////////////////////////////////////////
	//
	// 時間単位による時間全体からの単位数
	//
	////////////////////////////////////////////////////////////////
	public int getHowManyUnitIncludes(){
		// Rounds up, so a partial last unit counts as a whole one. For example, a diff of 570 with
		// a unit of 60 gives 9 plus 1 for the remainder, which is 10.
		return KTime.diff(endTime, startTime)/timeUnit + (((KTime.diff(endTime, startTime))%timeUnit>0)?1:0);
	}

	/** getStartTimeOfTheUnit( int unit_index ) :
	 * 各単位時間の開始時刻.
	 */
	////////////////////////////////////////////////////////////////
	//
	// 単位時間のインデックスから開始時刻を求める
	//
	////////////////////////////////////////////////////////////////
	public KTime getStartTimeOfTheUnit( int unit_index ){
		// Works on a copy so the shared startTime is not moved. For example, a start of 7:30 with
		// a 30-minute unit and index 3 gives 9:00.
		KTime result = new KTime(startTime);
		result.add(Calendar.MINUTE, unit_index * timeUnit);
		return result;
	}

}
