/**TimeTableクラス
 * 一日分の勤務表。スタッフごとの勤務開始・終了時刻と、表示順を保持する。
 */
public class TimeTable{
	private StuffManager stuff;
	/**
	 * Indexed by staff index, not by display position; the constructor gives every entry an empty
	 * block, start equal to end.
	 */
	private KTime[] startTime;
	private KTime[] endTime;
	/**
	 * 表示順。位置 0..numOfStuff-1 にスタッフのインデックスを格納する。
	 */
	private int[] order;

	/**
	 * 全員の勤務時間を空(開始=終了=st)とし、表示順はインデックス順とする。
	 */
	TimeTable(StuffManager stf,int num,KTime st){
		stuff=stf;
		startTime=new KTime[num];
		endTime=new KTime[num];
		order=new int[num];
		for(int i=0;i<num;i++){
			set(i,st,st);
			order[i]=i;
		}
	}

	/**
	 * 時刻は複製して保持する。
	 */
	public void set(int stuff_index,KTime st,KTime en){
		startTime[stuff_index]=new KTime(st);
		endTime[stuff_index]=new KTime(en);
	}

	public KTime getStartTime(int stuff_index){
		// Returns the stored object itself, so changing it changes this table; set puts in a new
		// copy instead.
		return startTime[stuff_index];
	}

	public KTime getEndTime(int stuff_index){
		return endTime[stuff_index];
	}

	public int getWorkMinutes(int stuff_index){
		// Worked minutes; an entry with equal start and end gives 0, as every entry does right
		// after the constructor.
		return KTime.diff(endTime[stuff_index],startTime[stuff_index]);
	}

	/**
	 * 時刻 t に勤務中(開始 <= t < 終了)の人数。
	 */
	public int getAtendeeOfTheTime(KTime t){
		return getSkillOfHour(t,-1);
	}

	/**
	 * 時刻 t に勤務中で、スキル skill を持つ人数。skill が負ならスキルを問わない。
	 */
	public int getSkillOfHour(KTime t,int skill){
		int n=0;
		// Walks every staff index, since order.length is the staff count; display order plays no
		// part in the count.
		for(int i=0;i<order.length;i++){
			if(KTime.diff(startTime[i],t)<=0 && KTime.diff(endTime[i],t)>0
				&& (skill<0 || stuff.getSkl(skill,i))){
				n++;
			}
		}
		return n;
	}

	public int getIndexFromOrder(int pos){
		return order[pos];
	}

	public int getOrderFromIndex(int stuff_index){
		// Linear search; swaps and inserts only move entries around, so each index from 0 to num-1
		// is found, and -1 means the index is out of range.
		for(int i=0;i<order.length;i++){
			if(order[i]==stuff_index) return i;
		}
		return -1;
	}

	public void swapOrder(int p1,int p2){
		int k=order[p1];
		order[p1]=order[p2];
		order[p2]=k;
	}

	/**
	 * 位置 from の項目を位置 to へ移し、間の項目を一つずつずらす。
	 */
	public void insertOrder(int from,int to){
		// Example: from order 0,1,2,3, insertOrder(1,3) gives 0,2,3,1 and insertOrder(3,1) gives
		// 0,3,1,2; when from equals to nothing changes.
		int k=order[from];
		int d=(from<to)?1:-1;
		for(int i=from;i!=to;i+=d){
			order[i]=order[i+d];
		}
		order[to]=k;
	}

	/**
	 * 位置 pos の項目を最後尾へ移す。
	 */
	public void moveToTail(int pos){
		insertOrder(pos,order.length-1);
	}

	public void printOrder(){
		StringBuffer s=new StringBuffer("order:");
		for(int i=0;i<order.length;i++){
			s.append(" ").append(order[i]);
		}
		System.out.println(s.toString());
	}
}
