/*
 * Shows the shop calendar as a three-column table (date, memo, shift type), one row per day from
 * the start date, and lets the user change that start date, recompute the days and generate
 * shifts. A start date picked in an InputDateDialog is only held in gcal until the update button
 * applies it to shopCalendar. That step rebuilds the per-day holiday, shift and memo arrays, which
 * the table model reads and writes directly by row. Button clicks, dialog results and events from
 * ShiftType and ShopCalendar all arrive through one actionPerformed, told apart by source or
 * action command.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class CalendarPanel extends JPanel
	implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Preferred pixel widths, indexed by column in the same order as CAL_TABLE_HEAD.
	 */
	private static final int[] calendarTableWidth = {110, 140, 80};
	private static final String[] CAL_TABLE_HEAD = { "日付", "メモ", "勤務シフト" };
	
	private JFrame parent_fr;
	private JButton dateBtn, modifyBtn, makeNewShiftBtn;
	private JLabel labelDate;
	
	private CalTable calTable;
	private CalTableModel calTableModel;
	/**
	 * Pending start date: set from the dialog or from loaded data, and only copied into
	 * shopCalendar when the update button is pressed.
	 */
	private GregorianCalendar gcal;
	
	private ShopCalendar shopCalendar;
	private ShiftType shiftType;
	private StuffManager stuff;
	private int CalendarLength;
	private InputDateDialog inNewDate;
	
	CalendarPanel( JFrame fr, ShopCalendar shcal, ShiftType shift, StuffManager stf )
	{
		parent_fr = fr;
		shopCalendar = shcal;
		shiftType = shift;
		stuff = stf;
		
		// Number of calendar rows and of days recomputed by the update button. Every per-day array
		// in shopCalendar is indexed by row, so each must hold at least this many entries (4 weeks
		// of 7 days).
		CalendarLength = ShopCalendar.MAX_CLAENDAR_LENGTH;
			
		EmptyBorder	lrSpace = new EmptyBorder ( 5, 10, 5, 10 );
		EmptyBorder lSpace = new EmptyBorder ( 5, 20, 5, 10 );
		Border lwEtched = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED );
		Border lwEtched2 = BorderFactory.createCompoundBorder( lwEtched, lrSpace );
		Border lwEtched3 = BorderFactory.createCompoundBorder( lwEtched, lSpace );
		
		setLayout ( new BorderLayout (5, 5) );
		setBorder( lwEtched );
		
		JPanel midPanel = new JPanel();
		midPanel.setLayout ( new BoxLayout( midPanel, BoxLayout.Y_AXIS ));
		
		// A new GregorianCalendar holds the current date and time, so the calendar starts today
		// until the user changes it.
		gcal = new GregorianCalendar();
		
		//カレンダーの開始日を設定
		shopCalendar.setStartDate(gcal);
		labelDate = new JLabel( ShopCalendar.getFormattedDate(gcal) );
		Border calenderStartDateBorder = BorderFactory.createTitledBorder(lwEtched2, "カレンダーの開始日:");
		labelDate.setAlignmentX(0.5F);
		labelDate.setBorder( calenderStartDateBorder );
		labelDate.setForeground(Color.BLUE);
		midPanel.add( labelDate );
		
		dateBtn = new JButton("開始日の変更");
		dateBtn.setAlignmentX(0.5F);
		dateBtn.addActionListener(this);
		midPanel.add( dateBtn );

		midPanel.add( Box.createRigidArea( new Dimension(30, 5) ) );
		
		modifyBtn = new JButton( "カレンダーを更新" );
		modifyBtn.setAlignmentX(0.5F);
		modifyBtn.addActionListener(this);
		midPanel.add( modifyBtn );
		
		midPanel.add ( Box.createRigidArea( new Dimension(30, 40) ) );
		makeNewShiftBtn = new JButton( "★シフト作成" );
		makeNewShiftBtn.setAlignmentX(0.5F);
		makeNewShiftBtn.addActionListener(this);
		midPanel.add( makeNewShiftBtn );
		
		midPanel.setBorder( lwEtched3 );
		
		add( midPanel, BorderLayout.WEST );

		//カレンダーテーブルモデルの作成
		calTableModel = new CalTableModel(this);
		//カレンダーテーブルの作成
		calTable = new CalTable( this, calTableModel );

		//カレンダーテーブルをスクロールできるようにする
		JScrollPane calPane = new JScrollPane();
		calPane.setPreferredSize(new Dimension(400, 300));
		// The table is added to the viewport so the scroll pane also shows its column header.
		calPane.getViewport().add(calTable);
		calPane.setBorder( lwEtched2 );
		
		add( calPane, BorderLayout.CENTER);
		
		//イベントリスナーを登録
		shift.addActionListener(this);
		// Both models report changes to this panel, and actionPerformed tells their events apart
		// by action command ("StatusChanged", "DataLoaded").
		shopCalendar.addActionListener(this);
	}
	
	public void actionPerformed( ActionEvent e )
	{
		if ( e.getSource().equals( dateBtn ) )
		{
			// A fresh dialog is made on each click and kept in a field, because its OK and Cancel
			// events come back later to this same method, which reads and disposes it there. The
			// listener must be attached before setVisible, since a modal dialog blocks inside
			// setVisible until it closes.
			inNewDate = new InputDateDialog( parent_fr, "カレンダーの開始日" );
			inNewDate.setActionListener(this);
			inNewDate.setVisible(true);
		}
		else if ( e.getSource().equals( modifyBtn ) )
		{
			// The old start is cloned before setStartDate replaces it, so the day offset below can
			// still be measured from it.
			GregorianCalendar gc = (GregorianCalendar)shopCalendar.startDate.clone();
			shopCalendar.setStartDate(gcal);
			// Whole calendar days between the old and new start, whatever their times of day; for
			// example, moving the start two days later gives 2.
			long x = ChronoUnit.DAYS.between( gc.toZonedDateTime().toLocalDate(), gcal.toZonedDateTime().toLocalDate() );
			// Each memo stays with its date: the new day i shows the memo of the old day i + x.
			String[] oldMemo = shopCalendar.memo.clone();
			for ( int i = 0; i < CalendarLength; i ++ )
			{
				gc = shopCalendar.getFollowingDateByGregorianCalendar(i);
				shopCalendar.holiday[i] = shopCalendar.isTheDayHoliday( gc ) || shopCalendar.isSubstituteHoliday(gc);
				// Default shift for the date; a special day overrides it below.
				shopCalendar.shiftType[i] = shiftType.getAppropriateShiftTypeIndex(gc);
				// With x = 2 and 28 rows, days 0 to 25 take old memos 2 to 27 and days 26 and 27
				// start blank; with x = -3, days 0 to 2 start blank.
				if ( i + x >= 0 && i + x < CalendarLength )
				{
					shopCalendar.memo[i] = oldMemo[i + (int)x];
				}
				else shopCalendar.memo[i] = "";
				int j = shopCalendar.getSpDayIndex( shopCalendar.getFollowingDateByGregorianCalendar(i) );
				if ( j >= 0 )
				{
					// The special-day memo is appended only if the memo does not already contain
					// it, so pressing update again does not repeat it; for example, "A" with
					// special memo "B" becomes "A,B", and stays "A,B" on the next update.
					if ( shopCalendar.memo[i].indexOf( shopCalendar.getSpDayMemo(j) ) < 0 )
					{
						if ( shopCalendar.memo[i].length() != 0 )
						{
							shopCalendar.memo[i] += ",";
						}
						shopCalendar.memo[i] += shopCalendar.getSpDayMemo(j);
					}
					shopCalendar.shiftType[i] = shopCalendar.getSpDayShiftType(j);
				}
			}
			// Tells the table model that every row changed, so all three columns are redrawn from
			// the rebuilt arrays.
			calTable.renew();
		}
		else if ( e.getSource().equals( makeNewShiftBtn ) )
		{
			// For each of MAX_WEEK weeks, a week table is rebuilt from the current staff and shift
			// types, passed to setInitValOfWeekTable and then to maximizeOffAndSetTimeTable. All
			// of this finishes before the editor dialog opens on the same shopCalendar.
			for ( int i = 0; i < MainControl.MAX_WEEK; i ++ )
			{
				WeekTable wt = shopCalendar.getRenewedWeekTable( i, stuff, shiftType );
				wt.setInitValOfWeekTable();
				wt.maximizeOffAndSetTimeTable();
			}
			ShiftEditorDialog shd = new ShiftEditorDialog( parent_fr, shopCalendar, stuff, shiftType );
			shd.setVisible(true);
		}
		else if ( e.getActionCommand().equals( "StatusChanged" ) )
		{
			// Shift types were enabled or disabled, so the shift column's editor is rebuilt to
			// offer only enabled names.
			TableColumn tc = calTable.getColumn( calTable.getColumnName(2) );
			JComboBox cb = new JComboBox();
			for ( int j = 0; j < ShiftType.NUM_OF_SHIFTTYPE; j ++ )
			{
				if ( shiftType.getStatus(j) )
				cb.addItem( shiftType.getName(j) );
				tc.setCellEditor( new DefaultCellEditor(cb) );
			}
		}
		else if ( e.getActionCommand().equals( InputDateDialog.ACTION_DATESET_OK ) )
		{
			// Only the pending start and its label change here; the table keeps the old days until
			// the update button is pressed.
			gcal = inNewDate.getResult();
			labelDate.setText( ShopCalendar.getFormattedDate( gcal ) );
			inNewDate.dispose();
		}
		else if ( e.getActionCommand().equals( "DataLoaded" ) )
		{
			// The loaded start date becomes the pending start date.
			gcal = (GregorianCalendar)shopCalendar.startDate.clone();
			labelDate.setText( ShopCalendar.getFormattedDate( gcal ) );
			// Needed after a load because the arrays were replaced without going through the table
			// model.
			calTableModel.fireTableDataChanged();
			calTable.repaint();
		}
		else if ( e.getActionCommand().equals( InputDateDialog.ACTION_DATESET_CANCEL) )
		{
			inNewDate.dispose();
		}
	}

	/**
	 * Table view over CalTableModel with a single selectable row, fixed column order and widths,
	 * and a combo-box editor for the shift column.
	 */
	static class CalTable extends JTable
	{
		private static final long serialVersionUID = 1L;
		private CalTableModel calModel;
		final CalendarPanel panel;
		
		CalTable( CalendarPanel panel, CalTableModel tmodel )
		{
			super(tmodel);
			this.panel = panel;
			calModel = tmodel;
			setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			//テーブルヘッダーの処理
			getTableHeader().setReorderingAllowed(false);
			getTableHeader().setResizingAllowed(false);	// 幅変更不可
			//セルエディター＆レンダラーの設定
			for( int i = 0; i < getColumnCount(); i++ )
			{
				TableColumn tc = getColumn( getColumnName(i) );
				// Column 2 edits by choosing from the names of the enabled shift types; the chosen
				// name is turned back into an index in CalTableModel.setValueAt.
				if ( i == 2 )
				{
					JComboBox cb = new JComboBox();
					for ( int j = 0; j < ShiftType.NUM_OF_SHIFTTYPE; j ++ )
					{
						if ( panel.shiftType.getStatus(j) )
						cb.addItem( panel.shiftType.getName(j) );
					}
					cb.setSelectedIndex(panel.shopCalendar.shiftType[i]);
					tc.setCellEditor( new DefaultCellEditor(cb) );
				}
				tc.setPreferredWidth( calendarTableWidth[i] );
				// Each column gets its own renderer instance, all reading dates and holidays from
				// the same panel.
				tc.setCellRenderer( new CalTableRenderer(panel) );
			}
		}
		
		public void renew()
		{
			calModel.fireTableDataChanged();
		}
	}

	/**
	 * Colours the date column by weekday and holiday; the other columns keep the default colours.
	 */
	static class CalTableRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		final CalendarPanel panel;
		
		CalTableRenderer( CalendarPanel panel )
		{
			this.panel = panel;
		}
		
		public Component getTableCellRendererComponent (
											JTable table,
											Object objVal,
											boolean isSelected,
											boolean hasFocus,
											int row, int column)
		{

		    // The row number is the day offset from the start date, so row 0 is the start date
		    // itself.
		    GregorianCalendar gc = panel.shopCalendar.getFollowingDateByGregorianCalendar(row);
		    
		    //背景の色付けを行う
			setForeground( Color.BLACK );
			// One renderer paints every row of its column, so the colours are reset on each call;
			// otherwise a Sunday's colours would carry over to later rows.
			setBackground( Color.WHITE );
			if ( column == 0 )
			{
				// Sundays and days flagged as holidays get red on yellow; Saturdays that are not
				// holidays get blue on yellow.
				if ( ( gc.get( Calendar.DAY_OF_WEEK ) == Calendar.SUNDAY ) || panel.shopCalendar.holiday[row] )
				{
					setForeground(Color.RED);
	      			setBackground(Color.YELLOW);					
				}
				else if (gc.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
				{
					setForeground(Color.BLUE);
	      			setBackground(Color.YELLOW);
				}
			}

			// When isSelected is true the superclass paints with the table's selection colours, so
			// selected rows do not show the weekday colours.
			return super.getTableCellRendererComponent( 
						table, objVal,
						isSelected, hasFocus,
						row, column
						);
		}
	}
	
	/**
	 * Adapts shopCalendar's per-day arrays to the table: the row is the day offset, and the
	 * columns are date, memo and shift type.
	 */
	static class CalTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		final CalendarPanel panel;
		CalTableModel( CalendarPanel panel )
		{
			this.panel = panel;
		}
		public int getRowCount() { return panel.CalendarLength; }
		public int getColumnCount() { return 3; }
		public boolean isCellEditable (int row, int col)
		{
			// The date column is derived from the start date, so only the memo and shift columns
			// are editable.
			if ( col != 0 )	return true;
			return false;
		}
		
		public boolean isCellEnable (int row, int col){ return true; }
		/**
		 * The class is taken from row 0's value in the column, so it assumes at least one row.
		 */
		public Class getColumnClass (int col) { return this.getValueAt(0,col).getClass(); }
		public String getColumnName (int col) { return CAL_TABLE_HEAD[col]; }
		
		public void setValueAt (Object value, int row,int col)
		{
			String strVal = value.toString();
			switch (col)
			{
				case 1:
					panel.shopCalendar.memo[row] = strVal;
					break;
				case 2:
					// The combo editor hands back a shift name, which is stored as its index in
					// the shift types.
					panel.shopCalendar.shiftType[row] = panel.shiftType.name2index( strVal );
					break;
			} 			
			fireTableCellUpdated(row,col);
		}
		
		public Object getValueAt(int row, int col)
		{
			switch(col)
			{
				case 0:
					return panel.shopCalendar.getFollowingDate(row);
				case 1:
					return panel.shopCalendar.memo[row];
				case 2:
					return panel.shiftType.getName( panel.shopCalendar.shiftType[row] );
			}
			return "";
		}
	}
}
