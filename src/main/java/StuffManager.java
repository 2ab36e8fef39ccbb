/*
 * Holds a fixed-size table of staff records, each with work hours, skill flags, per-week off
 * limits and time conditions, plus skill names with enable flags and a growing list of leave
 * entries. Setters and getters address records by position. The scheduling methods combine a
 * record's conditions with a ShopCalendar and a date to give workable hours, whether a time is
 * allowed, and whether the person is off. Adding or removing a person, or calling
 * notifyOffDataChanged, sends an ActionEvent to every registered listener. Removing a person
 * shifts later records down and renumbers leave entries so positions stay aligned.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;
import java.util.Vector;

/**StuffManagerクラス
 * スタッフ情報、スキル設定、休暇データを管理する。
 */
public class StuffManager{
	public final static int	MAX_Off = 25;
	
	/**
	 * Event id and command strings carried by the ActionEvents this class sends; listeners tell
	 * the three notifications apart by the command.
	 */
	final static public int EVENT_STAFFMANAGER=81123;
	final static public String ACTION_MEMBER_INCREASED="StuffIncreased";
	final static public String ACTION_MEMBER_DECREASED="StuffDecreased";
	final static public String ACTION_OFFDATA_CHANGED="OffDataChanged";

	/**
	 * Codes 1 to 3 are one more than the position of the matching label in CONDITION_STR_TYPE, so
	 * setCndType stores i+1; for example "勤務を避けたい" at position 1 becomes CONDITION_AVOID (2).
	 */
	final static public int	CONDITION_OK=0;
	final static public int	CONDITION_NEVER=1;
	final static public int	CONDITION_AVOID=2;
	final static public int	CONDITION_WANT=3;

	/**
	 * Each day-type code equals the position of its label in CONDITION_STR_DAYTYPE, which is how
	 * setCndDayType turns a label into a code; 0 to 6 are single weekdays.
	 */
	final static public int	DAYTYPE_SUNDAY=0;
	final static public int	DAYTYPE_MONDAY=1;
	final static public int	DAYTYPE_TUESDAY=2;
	final static public int	DAYTYPE_WEDNESDAY=3;
	final static public int	DAYTYPE_THURSDAY=4;
	final static public int	DAYTYPE_FRIDAY=5;
	final static public int	DAYTYPE_SATURDAY=6;
	final static public int	DAYTYPE_WEEKEND=7;
	final static public int	DAYTYPE_WEEKENDHOLIDAY=8;
	final static public int	DAYTYPE_WEEKDAY=9;
	final static public int	DAYTYPE_HOLIDAY=10;
	final static public int	DAYTYPE_SATURDAYHOLIDAY=11;

	/**
	 * Text forms of a skill flag; skillStr2Val treats anything other than exactly "Yes" as false.
	 */
	final static public String SKILL_TRUE="Yes";
	final static public String SKILL_FALSE="No";
	
	/**
	 * Labels for a condition's direction and status; setBeforeStr maps the first two back to the
	 * bBefore flag.
	 */
	final static public String CONDITION_STR_BEFORE="この時間迄は";
	final static public String CONDITION_STR_AFTER="この時間以降";
	final static public String CONDITION_STR_DISABLE="無効";
	final static public String CONDITION_STR_ENABLE="有効";

	final static public String[] CONDITION_STR_TYPE={
		"勤務できない","勤務を避けたい","勤務を希望"
	};
	
	final static public String[] CONDITION_STR_DAYTYPE={
		"毎週日曜","毎週月曜","毎週火曜","毎週水曜","毎週木曜","毎週金曜","毎週土曜","土日",
		"土日祭日","平日","祭日","日曜祭日"
	};
	
	/**
	 * Every slot is allocated up front, so slots at or above numOfStuff exist but hold default or
	 * stale data.
	 */
	private Stuff[] stuff;
	/**
	 * These counts are static, so constructing another StuffManager overwrites them for all
	 * instances.
	 */
	public static int numOfStuff,maxSkl,maxStuff,maxCnd;
	/**
	 * Positions into stuff sorted by descending score; filled only by reorderIndex.
	 */
	private int[] stuff_index_by_totalskill;
	
	private String[] sSklName;
	private boolean[] bSklEnable;

	private Vector actionListenerVector;
	
	/**
	 * Leave entries (OffStuff), each tied to a person by index; removeStuff keeps those indexes in
	 * step with the shifted table.
	 */
	private Vector offStuff;
		
	/**
	 * Allocates all mxStuff records and gives every skill the placeholder name "未設定" in the
	 * disabled state; the table starts with no people.
	 */
	StuffManager(int mxStuff,int mxSkl, int mxCnd){
		StuffManager.maxStuff=mxStuff;
		StuffManager.maxSkl=mxSkl;
		StuffManager.maxCnd=mxCnd;
		stuff=new Stuff[mxStuff];
		stuff_index_by_totalskill=new int[mxStuff];
		for(int i=0;i<maxStuff;i++){
			stuff[i]=new Stuff(mxSkl,mxCnd);
		}
		
		sSklName=new String[mxSkl];
		bSklEnable=new boolean[mxSkl];
		for(int i=0;i<mxSkl;i++){
			sSklName[i]="未設定";
			bSklEnable[i]=false;
		}
		numOfStuff=0;
		
		offStuff=new Vector();
		offStuff.clear();
		
		actionListenerVector=new Vector();
	}
	
	public void addActionListener(ActionListener listener){
		actionListenerVector.addElement(listener);
	}
	
	public void removeActionListener(ActionListener listener){
		actionListenerVector.removeElement(listener);
	}
	
	/**
	 * Calls listeners in registration order on the calling thread; the event source is this
	 * class's Class object, not the manager instance.
	 */
	public void sendActionEvent(ActionEvent evt){
		ActionListener al;
		int i;
		for(i=0;i<actionListenerVector.size();i++){
			al=(ActionListener)actionListenerVector.get(i);
			al.actionPerformed(evt);
		}
	}
	
	/**
	 * Fills the next free slot with defaults: 8 typical and 10 maximum hours, no skills, and one
	 * off per week. The increase event is sent even when the table is full and no one was added.
	 */
	public void addStuffName(String nm){
		if(numOfStuff<maxStuff){
			stuff[numOfStuff].sName=nm;
			stuff[numOfStuff].iWorkTime=Stuff.WORKTIME_TYPICAL;
			stuff[numOfStuff].iWorkTimeMax=Stuff.WORKTIME_MAX;
			int i;
			// Each condition ends up disabled, on Sunday, as CONDITION_NEVER, at 00:00 with the
			// 'before' direction.
			for(i=0;i<maxCnd;i++){
				stuff[numOfStuff].bCndAbailable[i]=false;
				stuff[numOfStuff].iCndType[i]=CONDITION_OK;
				stuff[numOfStuff].iDayType[i]=DAYTYPE_SUNDAY;
				stuff[numOfStuff].iCndType[i]=CONDITION_NEVER;
				stuff[numOfStuff].iStartHour[i]=0;
				stuff[numOfStuff].iStartMinute[i]=0;
				stuff[numOfStuff].bBefore[i]=true;
			}				
			
			for(i=0;i<maxSkl;i++){
				stuff[numOfStuff].bAtrAndSkl[i]=false;
			}
			for(i=0;i<MainControl.MAX_WEEK;i++){
				stuff[numOfStuff].iMaxOff[i]=1;
			}
			stuff[numOfStuff].bGetMoreOff=false;
			numOfStuff++;
		}
		sendActionEvent(new ActionEvent(this.getClass(),EVENT_STAFFMANAGER,ACTION_MEMBER_INCREASED));
	}

	/**
	 * Deletes the person's leave entries first, while indexes still refer to the old positions,
	 * then copies each later record's fields one slot down. The top slot keeps its old values. The
	 * decrease event is sent even for an out-of-range index.
	 */
	public void removeStuff(int index){
		if(index>=0 && index<numOfStuff){
			deleteOffByStuff(index);
			
			int i,j;
			for(i=index;i<maxStuff-1;i++){
				stuff[i].sName=stuff[i+1].sName;
				stuff[i].iWorkTime=stuff[i+1].iWorkTime;
				stuff[i].iWorkTimeMax=stuff[i+1].iWorkTimeMax;
				stuff[i].bGetMoreOff=stuff[i+1].bGetMoreOff;
				for(j=0;j<maxSkl;j++){
					stuff[i].bAtrAndSkl[j]=stuff[i+1].bAtrAndSkl[j];
				}
				for(j=0;j<maxCnd;j++){
					stuff[i].bCndAbailable[j]=stuff[i+1].bCndAbailable[j];
					stuff[i].iCndType[j]=stuff[i+1].iCndType[j];
					stuff[i].iDayType[j]=stuff[i+1].iDayType[j];
					stuff[i].iCndType[j]=stuff[i+1].iCndType[j];
					stuff[i].iStartHour[j]=stuff[i+1].iStartHour[j];
					stuff[i].iStartMinute[j]=stuff[i+1].iStartMinute[j];
					stuff[i].bBefore[j]=stuff[i+1].bBefore[j];
				}
				for(j=0;j<MainControl.MAX_WEEK;j++){
					stuff[i].iMaxOff[j]=stuff[i+1].iMaxOff[j];
				}
			}
			numOfStuff--;
		}
		sendActionEvent(new ActionEvent(this.getClass(),EVENT_STAFFMANAGER,ACTION_MEMBER_DECREASED));
	}

	/**
	 * Returns the index on success, or -1 when it lies outside 0 to maxSkl-1; changeSklName
	 * follows the same rule.
	 */
	public int changeSklStatus(int index,boolean st){
		if(index>=0 && index<maxSkl){
			bSklEnable[index]=st;
			return index;
		}
		return -1;
	}
	
	public int changeSklName(int index,String nm){
		if(index>=0 && index<maxSkl){
			sSklName[index]=nm;
			return index;
		}
		return -1;
	}
	
	/**
	 * Like the other per-person accessors, the index is not range-checked here, so it must be
	 * below maxStuff; slots at or above numOfStuff return stale or default values.
	 */
	public int getTypWorkingTime(int index){
		return (stuff[index].iWorkTime);
	}

	public int getMaxWorkingTime(int index){
		return (stuff[index].iWorkTimeMax);
	}
	
	public boolean getSkl(int sklIndex,int stuffIndex){
		return stuff[stuffIndex].bAtrAndSkl[sklIndex];
	}
	
	/**
	 * Only the upper bound is checked: an index at or above maxSkl gives an empty string, and
	 * getSklStatus gives false.
	 */
	public String getSklName(int index){
		return (index<maxSkl)?sSklName[index]:"";
	}
	
	public boolean getSklStatus(int index){
		return (index<maxSkl)?(bSklEnable[index]):false;
	}
	
	public String getStuffName(int index){
		return stuff[index].sName;
	}
	
	public void setTypWorkingTime(int index,int tm){
		stuff[index].iWorkTime=tm;
	}
	
	public void setMaxWorkingTime(int index,int tm){
		stuff[index].iWorkTimeMax=tm;
	}
	
	public void setSkl(int sklIndex,int stuffIndex,boolean val){
		stuff[stuffIndex].bAtrAndSkl[sklIndex]=val;
	}
	
	/**
	 * Silently ignores an unknown person or condition index, and any hour outside 0-23 or minute
	 * outside 0-59.
	 */
	public void setStartTime(int stf,int cnd,int h,int m){
		if(stf>=0 && stf<numOfStuff){
			if(cnd>=0 && cnd<maxCnd){
				if(h>=0 && h<24 && m>=0 && m<60){
					stuff[stf].iStartHour[cnd]=h;
					stuff[stf].iStartMinute[cnd]=m;
				}
			}				
		}
	}
	
	/**
	 * Expects "HH:MM": characters 0-1 are the hour and 3-4 the minute, so "09:30" gives 9 and 30.
	 * Non-digit text throws NumberFormatException, and text shorter than five characters throws
	 * from substring.
	 */
	public void setStartTime(int stf,int cnd,String tm){
		int h,m;
		h=Integer.parseInt(tm.substring(0,2));
		m=Integer.parseInt(tm.substring(3,5));
		setStartTime(stf,cnd,h,m);
	}
	
	public void setBefore(int stf,int cnd,boolean bf){
		stuff[stf].bBefore[cnd]=bf;
	}

	/**
	 * Any text other than the two direction labels leaves the flag unchanged.
	 */
	public void setBeforeStr(int stf,int cnd,String bf){
		if(CONDITION_STR_BEFORE.equals(bf)){
			setBefore(stf,cnd,true);
		}else if(CONDITION_STR_AFTER.equals(bf)){
			setBefore(stf,cnd,false);
		}
	}

	/**
	 * Stores the label's position as the day-type code; for example "平日" at position 9 becomes
	 * DAYTYPE_WEEKDAY. An unknown label leaves the code unchanged.
	 */
	public void setCndDayType(int stf,int cnd,String val){
		for(int i=0;i<CONDITION_STR_DAYTYPE.length;i++){
			if(CONDITION_STR_DAYTYPE[i].equals(val)){
				stuff[stf].iDayType[cnd]=i;
			}
		}
	}

	/**
	 * Stores position plus one, so the three labels map to CONDITION_NEVER, CONDITION_AVOID and
	 * CONDITION_WANT. An unknown label changes nothing.
	 */
	public void setCndType(int stf,int cnd,String val){
		for(int i=0;i<CONDITION_STR_TYPE.length;i++){
			if(CONDITION_STR_TYPE[i].equals(val)){
				stuff[stf].iCndType[cnd]=i+1;
			}
		}
	}

	public void changeCndStatus(int stf,int cnd,boolean st){
		stuff[stf].bCndAbailable[cnd]=st;
		
	}
	
	public void setMaxOff(int stuff_index,int week,int val){
		stuff[stuff_index].iMaxOff[week]=val;
	}
	
	public void setGetMoreOff(int stuff_index,boolean val){
		stuff[stuff_index].bGetMoreOff=val;
	}
	
	/**
	 * Pads both parts to two digits, so hour 9 and minute 5 give "09:05", the form
	 * setStartTime(String) parses back.
	 */
	public String getStartTime(int stf,int cnd){
		DecimalFormat dc=new DecimalFormat("00");
		return dc.format(stuff[stf].iStartHour[cnd])+":"+dc.format(stuff[stf].iStartMinute[cnd]);
	}
	
	public String isBeforeStr(int stf,int cnd){
		return (stuff[stf].bBefore[cnd])?CONDITION_STR_BEFORE:CONDITION_STR_AFTER;
	}
	
	public int getCndDayType(int stf,int cnd){
		return stuff[stf].iDayType[cnd];
	}
	
	public int getCndType(int stf,int cnd){
		return stuff[stf].iCndType[cnd];
	}

	public boolean isCndAbailable(int stf,int cnd){
		return stuff[stf].bCndAbailable[cnd];
	}
	
	/**
	 * A condition applies on a date only if its indexes are in range, it is enabled, and the date
	 * matches its day type. The holiday-based types ask the ShopCalendar about both regular and
	 * substitute holidays. An unknown day-type code gives false.
	 */
	public boolean isCndUsable(ShopCalendar sc,int stuff_index,int cnd_index,GregorianCalendar gc){
		if(cnd_index<0 || cnd_index>=maxCnd) return false;
		if(stuff_index<0 || stuff_index>=maxStuff) return false;
		if(!stuff[stuff_index].bCndAbailable[cnd_index]) return false;
		
		switch(stuff[stuff_index].iDayType[cnd_index]){
		case DAYTYPE_SUNDAY:
			return (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SUNDAY);
		case DAYTYPE_MONDAY:
			return (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.MONDAY);
		case DAYTYPE_TUESDAY:
			return (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.TUESDAY);
		case DAYTYPE_WEDNESDAY:
			return (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.WEDNESDAY);
		case DAYTYPE_THURSDAY:
			return (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.THURSDAY);
		case DAYTYPE_FRIDAY:
			return (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.FRIDAY);
		case DAYTYPE_SATURDAY:
			return (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SATURDAY);
		// Weekend means only Saturday or Sunday, ignoring holidays. DAYTYPE_WEEKDAY below also
		// excludes holidays.
		case DAYTYPE_WEEKEND:
			return (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SUNDAY || gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SATURDAY);
		case DAYTYPE_WEEKENDHOLIDAY:
			return (sc.isTheDayHoliday(gc)==true || sc.isSubstituteHoliday(gc)==true 
					|| gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SUNDAY 
					|| gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SATURDAY);
		case DAYTYPE_WEEKDAY:
			return (gc.get(GregorianCalendar.DAY_OF_WEEK)!=GregorianCalendar.SUNDAY
					&& gc.get(GregorianCalendar.DAY_OF_WEEK)!=GregorianCalendar.SATURDAY
					&& sc.isTheDayHoliday(gc)==false && sc.isSubstituteHoliday(gc)==false);
		case DAYTYPE_HOLIDAY:
			return (sc.isTheDayHoliday(gc)==true || sc.isSubstituteHoliday(gc)==true);
		case DAYTYPE_SATURDAYHOLIDAY:
			// Its label is "日曜祭日": Sundays and holidays.
			return (sc.isTheDayHoliday(gc)==true || sc.isSubstituteHoliday(gc)==true 
					|| gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SUNDAY);
		}
		return false;
	}

	public int getMaxOff(int stuff_index,int week){
		return stuff[stuff_index].iMaxOff[week];
	}

	public boolean isGetMoreOff(int stuff_index){
		return stuff[stuff_index].bGetMoreOff;
	}

	/**
	 * Starts from the shift's start and end and applies each usable CONDITION_NEVER in condition
	 * order; leave entries are not consulted. If diff(st,cst) is non-negative for an 'after'
	 * condition, or diff(cst,en) is non-negative for a 'before' condition, 0 is returned. If both
	 * diffs are negative, a 'before' condition replaces the start with the condition time and an
	 * 'after' one replaces the end. The result is diff(en,st) divided by 60 using integer
	 * division.
	 */
	public int getWorkableTimeOfTheDay(ShiftType sh,ShopCalendar sc,int stuff_index,GregorianCalendar gc){
		KTime st,en,cst;
		st=new KTime(sh.getStartTime());
		en=new KTime(sh.getEndTime());
		int i;
		for(i=0;i<maxCnd;i++){
			if(isCndUsable(sc,stuff_index,i,gc)){
				if(getCndType(stuff_index,i)==CONDITION_NEVER){
					cst=new KTime(stuff[stuff_index].iStartHour[i],stuff[stuff_index].iStartMinute[i]);
					if(((KTime.diff(st,cst))>=0 && !stuff[stuff_index].bBefore[i]) 
						|| ((KTime.diff(cst,en)>=0) && stuff[stuff_index].bBefore[i])){
						return 0;
					} else if((KTime.diff(st,cst)<0 && KTime.diff(cst,en)<0)){
						if(stuff[stuff_index].bBefore[i]){
							st=cst;
						} else {
							en=cst;
						}
					}
				}
			}
		}
		return KTime.diff(en,st)/60;
	}
	
	/**
	 * Applies the same narrowing as getWorkableTimeOfTheDay, except that CONDITION_AVOID
	 * conditions also cut or block the window alongside CONDITION_NEVER.
	 */
	public int getBetterWorkableTimeOfTheDay(ShiftType sh,ShopCalendar sc,int stuff_index,GregorianCalendar gc){
		KTime st,en,cst;
		st=new KTime(sh.getStartTime());
		en=new KTime(sh.getEndTime());
		int i;
		for(i=0;i<maxCnd;i++){
			if(isCndUsable(sc,stuff_index,i,gc)){
				if(getCndType(stuff_index,i)==CONDITION_NEVER || getCndType(stuff_index,i)==CONDITION_AVOID){
					cst=new KTime(stuff[stuff_index].iStartHour[i],stuff[stuff_index].iStartMinute[i]);
					if(((KTime.diff(st,cst))>=0 && !stuff[stuff_index].bBefore[i]) 
						|| ((KTime.diff(cst,en)>=0) && stuff[stuff_index].bBefore[i])){
						return 0;
					} else if((KTime.diff(st,cst)<0 && KTime.diff(cst,en)<0)){
						if(stuff[stuff_index].bBefore[i]){
							st=cst;
						} else {
							en=cst;
						}
					}
				}
			}
		}
		return KTime.diff(en,st)/60;
	}

	/**
	 * Returns CONDITION_NEVER, CONDITION_AVOID or CONDITION_OK. CONDITION_WANT is never returned,
	 * because a matching want-condition leaves the result unchanged.
	 */
	public int isTheTimeAllowable(ShiftType sh,ShopCalendar sc,int stuff_index,GregorianCalendar gc,KTime t){
		int result=CONDITION_OK;
		int i;
		KTime cst;
		// 休暇: 終日(1)または時間指定(2)で該当時刻を含む場合は勤務不可
		for(i=0;i<getNumOfOff();i++){
			OffStuff ofs=getOffStuff(i);
			if(ofs.getStuffIndex()==stuff_index){
				if(ofs.isTheDayIncluded(gc)){
					if(ofs.getHolidayType()==OffStuff.HOLIDAY_TYPE_ALLDAY 
						|| (ofs.getHolidayType()==OffStuff.HOLIDAY_TYPE_HALFDAY && ofs.isTheTimeIncluded(t))){
						return CONDITION_NEVER;
					}
				}
			}
		}
		// A condition covers t when diff(t,cst) is at most zero for 'before' or at least zero for
		// 'after', so a diff of zero matches both directions. The first matching never-condition
		// returns at once; avoid-conditions only downgrade the result.
		for(i=0;i<maxCnd;i++){
			if(isCndUsable(sc,stuff_index,i,gc)){
				cst=new KTime(stuff[stuff_index].iStartHour[i],stuff[stuff_index].iStartMinute[i]);
				if(((KTime.diff(t,cst))<=0 && stuff[stuff_index].bBefore[i]) 
						|| ((KTime.diff(t,cst)>=0) && !stuff[stuff_index].bBefore[i])){
					switch(getCndType(stuff_index,i)){
					case CONDITION_NEVER:
						return CONDITION_NEVER;
					case CONDITION_AVOID:
						result=(result==CONDITION_OK || result==CONDITION_WANT)?CONDITION_AVOID:result;
						break;
					case CONDITION_WANT:
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Valid only after reorderIndex has run, and only for positions below the numOfStuff it ran
	 * with.
	 */
	public int getOrderedStuffIndex(int index){
		return stuff_index_by_totalskill[index];
	}
	
	/**
	 * Each person's score is their capped hours times the number of enabled skills they have. For
	 * example, typical 8 plus overtime 3 is capped by max 10, giving 10; with two enabled skills
	 * the score is 20.
	 */
	public void reorderIndex(int overTimeWork){
		int[] score=new int[numOfStuff];
		int i,j,k1,k2;
		for(i=0;i<numOfStuff;i++){
			score[i]=0;
			stuff_index_by_totalskill[i]=i;
			for(j=0;j<maxSkl;j++){
				if(getSklStatus(j) && getSkl(j,i)){
					score[i]+=Math.min(getMaxWorkingTime(i),getTypWorkingTime(i)+overTimeWork);
				}
			}
		}
		// スコアの降順に並べ替える
		for(i=0;i<numOfStuff-1;i++){
			for(j=0;j<numOfStuff-1-i;j++){
				// Swapping only on strict less-than keeps equal scores in their original order;
				// for example, people 0 and 1 with scores 20 and 20 stay as 0, 1.
				if(score[j]<score[j+1]){
					k1=score[j	];
					k2=stuff_index_by_totalskill[j];
					score[j]=score[j+1];
					stuff_index_by_totalskill[j]=stuff_index_by_totalskill[j+1];
					score[j+1]=k1;
					stuff_index_by_totalskill[j+1]=k2;
				}
			}
		}
	}
	
	public boolean skillStr2Val(String str){
		return str.equals(SKILL_TRUE);
	}
	
	public String skillVal2Str(boolean val){
		return val?SKILL_TRUE:SKILL_FALSE;
	}

	/**
	 * Per-person record; every array is sized once from the constructor arguments and
	 * MainControl.MAX_WEEK.
	 */
	class Stuff{
		
		/**
		 * Defaults copied into each new person by addStuffName.
		 */
		final static public int WORKTIME_TYPICAL=8;
		final static public int WORKTIME_MAX=10;
		
		public String sName;
		public int iWorkTime;
		public int iWorkTimeMax;
		
		/**
		 * The condition arrays are parallel: index i in each one describes condition i.
		 */
		public boolean[] bAtrAndSkl;
		public int[] iCndType;
		public boolean[] bCndAbailable;
		public int[] iStartHour,iStartMinute;
		public boolean[] bBefore;
		public int[] iDayType;
		
		/**
		 * Off limit for each week index, with MainControl.MAX_WEEK entries.
		 */
		public int[] iMaxOff;
		public boolean bGetMoreOff;
		
		Stuff(int sklMax,int mxCnd){
			bAtrAndSkl=new boolean[sklMax];
			bCndAbailable=new boolean[mxCnd];
			iCndType=new int[mxCnd];
			iStartHour=new int[mxCnd];
			iStartMinute=new int[mxCnd];
			iDayType=new int[mxCnd];
			bBefore=new boolean[mxCnd];
			iMaxOff=new int[MainControl.MAX_WEEK];
		}
	}
	
	public int getNumOfOff(){
		return offStuff.size();
	}
	
	public OffStuff getOffStuff(int index){
		return (OffStuff)offStuff.get(index);
	}
	
	/**
	 * Appends a leave entry for person index without sending an event; notifyOffDataChanged sends
	 * ACTION_OFFDATA_CHANGED separately.
	 */
	public void addNewOff(int index,int tp,GregorianCalendar st,GregorianCalendar en,KTime t,boolean dr,String txt){
		OffStuff off=new OffStuff(index,tp,st,en,t,dr,txt);
		offStuff.add(off);
	}
	
	public void notifyOffDataChanged(){
		sendActionEvent(new ActionEvent(this.getClass(),EVENT_STAFFMANAGER,ACTION_OFFDATA_CHANGED));
	}
	
	/**
	 * Walks from the end so that removing an entry does not shift entries not yet visited. Entries
	 * for higher-numbered people move down by one to match the record shift in removeStuff; for
	 * example, an entry for person 3 becomes person 2 when person 1 is removed.
	 */
	public void deleteOffByStuff(int stuff_index){
		int i;
		for(i=getNumOfOff()-1;i>=0;i--){
			OffStuff ofs=getOffStuff(i);
			if(ofs.getStuffIndex()==stuff_index){
				deleteOff(i);
			}else if(ofs.getStuffIndex()>stuff_index){
				ofs.setStuffIndex(ofs.getStuffIndex()-1);
			}
		}
	}
	
	public void deleteOff(int index){
		offStuff.remove(index);
	}
	
	/**
	 * Only all-day leave counts here. A half-day entry covering the date gives false, while
	 * isTheTimeAllowable checks it against a specific time.
	 */
	public boolean isTheStuffOff(int stuff_index,GregorianCalendar gc){
		int i;
		for(i=0;i<getNumOfOff();i++){
			OffStuff ofs=getOffStuff(i);
			if(ofs.getStuffIndex()==stuff_index){
				if(ofs.isTheDayIncluded(gc)){
					if(ofs.getHolidayType()==OffStuff.HOLIDAY_TYPE_ALLDAY){
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
