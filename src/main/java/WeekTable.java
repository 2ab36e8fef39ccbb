/*
 * Builds one week of shifts from staff, calendar and shift data: seven TimeTables plus an off flag
 * for each staff member and day. setInitValOfWeekTable marks the days that must be off and empties
 * all hours. maximizeOffAndSetTimeTable then hands out extra days off while each day's needs still
 * hold, and only afterwards assigns hours, so every day's hours see its final attendees. Both
 * passes walk staff in index order, so lower indexes choose days off and hours first.
 */
import java.util.GregorianCalendar;

/**WeekTableクラス
 * 28日間カレンダーのうち一週間分の週間シフト。
 * 第 week 週の d 日目はカレンダーの week*7+d 日目にあたる。
 */
public class WeekTable{
	private int week;
	private ShopCalendar calendar;
	private StuffManager stuff;
	private ShiftType shift;
	/** 作成時のスタッフ数 */
	private int num;
	private TimeTable[] timeTable;
	/** 休日フラグ [スタッフ][曜日] */
	private boolean[][] off;

	WeekTable(int wk,ShopCalendar cal,StuffManager stf,ShiftType sh){
		week=wk;
		calendar=cal;
		stuff=stf;
		shift=sh;
		// Copied from the static count once; staff added later have no row in off or in the
		// TimeTables.
		num=StuffManager.numOfStuff;
		timeTable=new TimeTable[7];
		for(int d=0;d<7;d++){
			timeTable[d]=new TimeTable(stuff,num,shift.getStartTime());
		}
		off=new boolean[num][7];
	}

	public TimeTable getTimeTable(int day){
		return timeTable[day];
	}

	public void setOff(int stuff_index,int day,boolean b){
		off[stuff_index][day]=b;
	}

	public boolean isOff(int stuff_index,int day){
		return off[stuff_index][day];
	}

	/**
	 * その日に休みでないスタッフの数(エディタの表示行数)。
	 */
	public int getBetterAttendeeOfTheDay(int day){
		int n=0;
		for(int k=0;k<num;k++){
			if(!off[k][day]) n++;
		}
		return n;
	}

	private GregorianCalendar getDate(int day){
		// Day d of week w is calendar day w*7+d, e.g. week 2, day 3 is day 17.
		return calendar.getFollowingDateByGregorianCalendar(week*7+day);
	}

	private int getPattern(int day){
		return calendar.shiftType[week*7+day];
	}

	/**
	 * 全休の休暇がある日と、まったく勤務できない日だけを休みとし、勤務時間はすべて空にする。
	 */
	public void setInitValOfWeekTable(){
		for(int d=0;d<7;d++){
			GregorianCalendar gc=getDate(d);
			for(int k=0;k<num;k++){
				off[k][d]=stuff.isTheStuffOff(k,gc)
					|| stuff.getWorkableTimeOfTheDay(shift,calendar,k,gc)==0;
				timeTable[d].set(k,shift.getStartTime(),shift.getStartTime());
			}
		}
	}

	/**
	 * 休日を出来るだけ割り当ててから、各日の勤務時間を決める。
	 */
	public void maximizeOffAndSetTimeTable(){
		// 休日: スタッフ順に一日ずつ、出勤者の最も多い日から
		for(int k=0;k<num;k++){
			// Days already off, leaves included, count toward the maximum.
			int cnt=0;
			for(int d=0;d<7;d++){
				if(off[k][d]) cnt++;
			}
			// With isGetMoreOff true the loop keeps going until no day is allowed and the break
			// below ends it.
			while(cnt<stuff.getMaxOff(k,week) || stuff.isGetMoreOff(k)){
				int best=-1;
				// Picks the allowed day with the most attendees; the strict > keeps the earliest
				// day on ties.
				for(int d=0;d<7;d++){
					if(!off[k][d] && isOffAllowable(k,d)
						&& (best<0 || getBetterAttendeeOfTheDay(d)>getBetterAttendeeOfTheDay(best))){
						best=d;
					}
				}
				if(best<0) break;
				off[k][best]=true;
				cnt++;
			}
		}
		for(int d=0;d<7;d++){
			setTimeTableOfTheDay(d);
		}
	}

	/**
	 * スタッフ k が休んでも、その日の出勤者が必要人数と有効な役割の必要人数の最大値を満たすか。
	 */
	private boolean isOffAllowable(int k,int day){
		int units=shift.getHowManyUnitIncludes();
		int need=0;
		for(int u=0;u<units;u++){
			need=Math.max(need,shift.getNeedsOfStuff(getPattern(day),u));
		}
		// Callers pass only a day that k works, so minus one is the count without k.
		if(getBetterAttendeeOfTheDay(day)-1<need) return false;
		for(int s=0;s<StuffManager.maxSkl;s++){
			if(!stuff.getSklStatus(s)) continue;
			need=0;
			for(int u=0;u<units;u++){
				need=Math.max(need,shift.getNeedsOfSkill(getPattern(day),u,s));
			}
			int have=0;
			for(int j=0;j<num;j++){
				if(j!=k && !off[j][day] && stuff.getSkl(s,j)) have++;
			}
			if(have<need) return false;
		}
		return true;
	}

	/**
	 * 出勤者に、勤務できない単位を含まない連続した勤務時間を一つずつ割り当て、
	 * 出勤者を先頭にした表示順にする。
	 */
	private void setTimeTableOfTheDay(int day){
		GregorianCalendar gc=getDate(day);
		TimeTable tt=timeTable[day];
		int units=shift.getHowManyUnitIncludes();
		for(int k=0;k<num;k++){
			if(off[k][day]) continue;
			int[] cnd=new int[units];
			int run=0,longest=0;
			for(int u=0;u<units;u++){
				cnd[u]=stuff.isTheTimeAllowable(shift,calendar,k,gc,shift.getStartTimeOfTheUnit(u));
				// run is the current stretch without a NEVER unit and drops to 0 on one.
				run=(cnd[u]==StuffManager.CONDITION_NEVER)?0:run+1;
				longest=Math.max(longest,run);
			}
			if(longest==0){
				off[k][day]=true;
				continue;
			}
			// Example: 8 hours in 60-minute units is 8 units, cut to 5 when the longest workable
			// stretch is 5 units.
			int len=Math.min(Math.min(stuff.getTypWorkingTime(k)*60/shift.getTimeUnit(),units),longest);
			int best=-1,bestShort=0,bestAvoid=0;
			for(int s=0;s+len<=units;s++){
				int shortage=0,avoid=0;
				boolean fit=true;
				for(int u=s;u<s+len;u++){
					if(cnd[u]==StuffManager.CONDITION_NEVER) fit=false;
					if(cnd[u]==StuffManager.CONDITION_AVOID) avoid++;
					// Only staff with lower indexes have hours so far, so later staff are steered
					// toward units that are still short.
					if(tt.getAtendeeOfTheTime(shift.getStartTimeOfTheUnit(u))<shift.getNeedsOfStuff(getPattern(day),u)) shortage++;
				}
				// More short units wins, then fewer avoid units, then the earliest start; since
				// longest is at least len, some block fits and best gets set.
				if(fit && (best<0 || shortage>bestShort || (shortage==bestShort && avoid<bestAvoid))){
					best=s;
					bestShort=shortage;
					bestAvoid=avoid;
				}
			}
			tt.set(k,shift.getStartTimeOfTheUnit(best),shift.getStartTimeOfTheUnit(best+len));
		}
		// 出勤者をインデックス順に、続けて休みの者を最後尾へ送る
		for(int pass=0;pass<2;pass++){
			// Pass 0 sends the working staff to the tail in index order, pass 1 the off staff;
			// e.g. with staff 0 off, the order becomes 1,2,3,4,5,0.
			for(int k=0;k<num;k++){
				if(off[k][day]==(pass==1)) tt.moveToTail(tt.getOrderFromIndex(k));
			}
		}
	}
}
