/*
 * Entry point that builds one StuffManager, ShiftType and ShopCalendar and hands these same
 * instances to every panel, so changes made in one tab are seen by the others. The six panels are
 * placed as tabs in a frame that exits the program when closed. The MAX_ constants size the
 * models; MAX_CLAENDAR_LENGTH is MAX_WEEK times 7, which is 28.
 */
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class MainControl {
	public static final String PROGRAM_PROVIDER = "Example.Works";
	public static final String PROGRAM_NAME_EN = "ShiftWork";
	public static final String PROGRAM_NAME_JA = "シフトワーク";
	public static final String PROGRAM_VERSION = " Program_Version 1.0";
	public static final String PROGRAM_DATA_FORMAT_VERSION = " Program_Data_Version 1.0";
	public static final String COPY_RIGHT = "Copyright(C) T.Sample 2006";

	public static final int MAX_SHIFTTYPE = 10;
	public static final int MAX_SKILL = 10;
	public static final int MAX_STUFF = 20;
	public static final int MAX_CONDITION = 10;
	public static final int MAX_WEEK = 4;
	public static final int MAX_CLAENDAR_LENGTH = 28;
	public static final int MAX_SP_DAY = 30;


	//パブリック・メソッド
	public static void main(String[] args) {

		//----準備----
		//スタッフマネージャの作成
		StuffManager stuff = new StuffManager(
				MainControl.MAX_STUFF, MainControl.MAX_CONDITION,
				MainControl.MAX_SKILL);
		//シフトタイプの作成
		ShiftType shiftType = new ShiftType();
		//シフトカレンダーの作成
		ShopCalendar shopCalendar = new ShopCalendar();

		//メイン・フレームの作成
		JFrame mainFrame = new JFrame(".ShiftWork.");
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JTabbedPane mainTab = new JTabbedPane(JTabbedPane.TOP);
		//----準備 ここまで----

		//パネルの準備
		MainPanel mainPanel = new MainPanel(mainFrame, stuff, shiftType,
				shopCalendar);
		// Constructing this panel sets shopCalendar's start date to today and registers the panel
		// for events from shiftType and shopCalendar.
		CalendarPanel calPanel = new CalendarPanel(mainFrame, shopCalendar,
				shiftType, stuff);
		StuffPanel staffPanel = new StuffPanel(mainFrame, stuff);
		ShiftPanel shiftPanel = new ShiftPanel(mainFrame, stuff, shiftType);
		SchedulePanel schPanel = new SchedulePanel(mainFrame, shopCalendar,
				shiftType);
		OffPanel offPanel = new OffPanel(mainFrame, stuff);

		//タブクラスに貼り付け
		mainTab.addTab("セーブ・ロード", mainPanel);
		mainTab.addTab("カレンダー", calPanel);
		mainTab.addTab("お店の行事", schPanel);
		mainTab.addTab("人員", staffPanel);
		mainTab.addTab("シフト", shiftPanel);
		mainTab.addTab("休暇・半休", offPanel);

		//フレームに貼り付け
		mainFrame.getContentPane().add(mainTab);
		//フレームを表示
		mainFrame.pack();

		// pack has already sized the frame from the panels' preferred sizes.
		mainFrame.setVisible(true);
	}

}
