/*
 * Shows a modal editor with one schedule grid per calendar day, for MAX_CLAENDAR_LENGTH days. Each
 * grid's TimeTableTableModel reads that day's TimeTable through calendar.getWeekTable(i /
 * 7).getTimeTable(i % 7). Pressing a time cell makes TimeTableEditor stretch or trim that staff
 * member's working span. Picking a name in column 0 swaps, substitutes, adds or removes a staff
 * member through setValueAt. After each change the model fires a table update, and while the
 * toggle-opened ReportDialog is showing (the reporting flag), it also recomputes the weekly work
 * and day-off totals. The HTML button writes the same grids, with the same colour rules, to a
 * chosen file.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class ShiftEditorDialog extends JDialog implements ActionListener {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Set as the combo box's action command in column 0; ITEM_REMOVE_STUFF is added as the combo's
	 * last entry, and setValueAt takes the removal branch when it receives it.
	 */
	private static String ACTION_STUFF_CHANGE = "StuffChange";
	private static String ITEM_REMOVE_STUFF = "［削除］";
	
	/**
	 * These four fields are read by every nested class through its owner reference, so all grids
	 * and the report work on the same calendar, staff and shift objects.
	 */
	ShopCalendar calendar;
	StuffManager stuff;
	ShiftType shift;
	JFrame parent_fr;
	
	/**
	 * True only while rd is showing; each path that disposes rd resets it, and the editors check
	 * it before calling rd.dataChanged().
	 */
	boolean reporting = false;
	ReportDialog rd;
	
	
	ShiftEditorDialog (JFrame fr, ShopCalendar cal, StuffManager stuf, ShiftType sh) {
		
		super(fr, "Shift Editor", true);
		
		calendar = cal;
		stuff = stuf;
		shift = sh;
		parent_fr = fr;
		
		setLayout(new BorderLayout(2, 2));
		
		EmptyBorder spcBorder = new EmptyBorder(3, 3, 3, 3);
		Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border lwEtched2 = BorderFactory.createCompoundBorder(lwEtched, spcBorder);
		
		JScrollPane rootPane = new JScrollPane();
		JPanel rootPanel = new JPanel();
		
		rootPane.setPreferredSize(new Dimension(610, 590));
		rootPane.setBorder(lwEtched2);
		rootPane.getViewport().add(rootPanel);
		rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));
		
		// Day i gets a panel with its memo on top, its date at the left and its grid in the
		// centre.
		for (int i = 0; i < ShopCalendar.MAX_CLAENDAR_LENGTH; i++) {
			JPanel p1 = new JPanel();
			JPanel p2 = new JPanel();

			p1.setLayout(new BorderLayout());
			p2.setLayout(new BorderLayout());
			
			p1.setBorder(lwEtched2);
			p1.add(p2, BorderLayout.CENTER);
			
			JLabel tx = new JLabel(calendar.memo[i]);
			tx.setBorder(lwEtched);
			p2.add(tx, BorderLayout.NORTH);
			
			JLabel dat = new JLabel(ShopCalendar.getFormattedDate(calendar.getFollowingDateByGregorianCalendar(i)));
			p1.add(dat, BorderLayout.WEST);
			
			JScrollPane jsc = new JScrollPane();
			// The dialog is passed twice: once as the owner whose data is edited, and once as the
			// parent component for the model's confirmation prompts.
			TimeTableTableModel tblModel = new TimeTableTableModel(this, i, this);
			TimeTableTable jt = new TimeTableTable(this, tblModel);
			jsc.getViewport().add(jt);
			// The height is the row count plus one for the header, times the row height, so each
			// grid shows all its rows without scrolling on its own; five staff rows plus the
			// totals row give 7 row heights.
			jsc.setPreferredSize(
				new Dimension(
					jt.getPreferredScrollableViewportSize().width,
					(jt.getRowCount() + 1) * jt.getRowHeight()));
			
			p2.add(jsc, BorderLayout.CENTER);
			
			rootPanel.add(p1);
			
		}
		
		Box bx = new Box(BoxLayout.X_AXIS);
		JButton bt = new JButton("HTML出力");
		bt.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				outputHTML();
			}
		});
		bx.add(Box.createRigidArea(new Dimension(10, 0)));
		bx.add(bt);
		bx.add(Box.createRigidArea(new Dimension(20, 0)));
		bt.setBorder(lwEtched2);
		bx.setBorder(lwEtched2);
		
		add(bx, BorderLayout.NORTH);
		
		// Selecting the toggle builds a new ReportDialog each time; deselecting disposes it, so at
		// most one report exists per selection.
		final JToggleButton rbt = new JToggleButton("レポート表示");
		rbt.setBorder(lwEtched2);
		rbt.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				boolean b = ((JToggleButton)ev.getSource()).isSelected();
				if ( b ) {
					rd = new ReportDialog(ShiftEditorDialog.this, parent_fr);
					rd.setVisible(true);
					reporting = true;
				} else {
					rd.dispose();
					reporting = false;
				}
			}
		});
		bx.add(rbt);
		bx.add(Box.createHorizontalGlue());
		
		JButton cbt = new JButton("閉じる");
		cbt.setBorder(lwEtched2);
		cbt.addActionListener(this);
		bx.add(cbt);
		bx.add(Box.createRigidArea(new Dimension(10, 0)));
		add(rootPane, BorderLayout.CENTER);
		
		// The dialog opens 40 px right of and 20 px below the parent frame's corner.
		Rectangle rg = new Rectangle(fr.getBounds());
		setBounds(rg.x + 40, rg.y + 20, 640, 600);
		
		addWindowListener( new ShiftEditorWindowListener(this) );
	}
	

	/**
	 * Close button handler: the report is disposed first so it does not stay open after the editor
	 * is gone.
	 */
	public void actionPerformed(ActionEvent ev) {
		if ( reporting ) {
			rd.dispose();
			reporting = false;
		}
		dispose();
	}
	
		
	/**
	 * Asks for a target file, adds an extension when needed, confirms overwriting, then writes one
	 * nested HTML table per calendar day.
	 */
	private void outputHTML() {

		JFileChooser htmlFileChooser = new JFileChooser(new File("."));
		HTMLFilter filter = new HTMLFilter(this);
		htmlFileChooser.setFileFilter(filter);
		htmlFileChooser.setMultiSelectionEnabled(false);
		htmlFileChooser.setDialogTitle("表をHTML形式で保存");

		int retval = htmlFileChooser.showSaveDialog(this);
		if ( retval != JFileChooser.APPROVE_OPTION )
			return;
		
		File file = htmlFileChooser.getSelectedFile();
		// The search for a dot starts at index 1, so a leading dot does not count as an extension:
		// "shift" becomes "shift.html", while "shift.htm" and "a.b" are kept as typed.
		if ( file.getName().indexOf(".", 1) < 0 ) {
			String fullpath = file.getAbsolutePath() + ".html";
			System.out.println(fullpath);
			file = new File(fullpath);
		}
		if ( file.exists() ) {
			int answer = JOptionPane.showConfirmDialog(
									this,
									"指定されたHTMLファイルは既に存在します。上書きしますか？", 
									"上書きの確認",
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.WARNING_MESSAGE);
			// Only OK_OPTION overwrites the file; closing the prompt counts as Cancel.
			if ( answer != JOptionPane.OK_OPTION )
				return;
		}
		
		// Try-with-resources closes the writer on both success and IOException; a write failure
		// shows an error message instead of propagating.
		try ( BufferedWriter outfile = new BufferedWriter( new FileWriter( file ) ) ) {
			outfile.write("<HTML>");outfile.newLine();
			outfile.write("<HEAD>");outfile.newLine();
			outfile.write("<TITLE>");outfile.write("シフト表 " + calendar.getFollowingDate(0));outfile.write("</TITLE>");
			outfile.write("</HEAD>");outfile.newLine();
			outfile.write("<BODY>");outfile.newLine();
			
			for ( int i = 0; i < ShopCalendar.MAX_CLAENDAR_LENGTH; i++ ) {
				outfile.write("<TABLE frame=box>");outfile.newLine();
				outfile.write("<TR><TD></TD>");outfile.newLine();
				outfile.write("<TD bgcolor=#ffdddd>" + calendar.memo[i] + "</TD></TR>");
				// substring(5) drops the first five characters of the formatted date before
				// writing the label.
				outfile.write("<TR><TD><FONT size=2>" +
						ShopCalendar.getFormattedDate(calendar.getFollowingDateByGregorianCalendar(i)).substring(5) + "</FONT></TD>");
				outfile.write("<TD>");outfile.newLine();

				outfile.write("<TABLE border=1 cellspacing=0 frame=box>");outfile.newLine();
				
				outfile.write("<THEAD>");outfile.newLine();
					outfile.write("<TR>");outfile.newLine();
						outfile.write("<TD></TD>");outfile.newLine();
		
						// Header cells start at the shift start and advance by the shift's time
						// unit for as long as KTime.diff(et, t) stays positive, giving one column
						// per unit.
						KTime et = new KTime(shift.getEndTime());
						KTime t = new KTime(shift.getStartTime());
						while ( KTime.diff(et, t) > 0 ) {
							outfile.write("<TD align=left><FONT size=1>" + KTime.toString(t) + "</FONT></TD>");outfile.newLine();
							t.add(Calendar.MINUTE, shift.getTimeUnit());
						}
					outfile.write("</TR>");outfile.newLine();
				outfile.write("</THEAD>");outfile.newLine();
				// Day index i maps to week i / 7 and weekday i % 7; for example, day 9 reads week
				// 1, weekday 2.
				WeekTable wt = calendar.getWeekTable(i / 7);
				TimeTable tt = wt.getTimeTable(i % 7);
				GregorianCalendar gc = calendar.getFollowingDateByGregorianCalendar(i);
				int stuffInThisTable = wt.getBetterAttendeeOfTheDay(i % 7);
				
				// Rows follow the table's display order: order k is turned into a staff index, so
				// the file lists staff in the same order as the on-screen grid.
				for ( int k = 0; k < stuffInThisTable; k++ ) {
					int stuff_index = tt.getIndexFromOrder(k);
					outfile.write("<TR>");outfile.newLine();
					outfile.write("<TD align=center><FONT size=1>" + stuff.getStuffName(stuff_index) + "</FONT></TD>");
					KTime t1 = new KTime(shift.getStartTime());
					while ( KTime.diff(et, t1) > 0 ) {
						// only the unit inside the working hours is colored
						if ( KTime.diff(tt.getStartTime(stuff_index), t1) <= 0 && KTime.diff(tt.getEndTime(stuff_index), t1) > 0 ) {
							int tp = stuff.isTheTimeAllowable(shift, calendar, tt.getIndexFromOrder(k), gc, t1);
							switch ( tp ) {
								case 0 :
									outfile.write("<TD align=center bgcolor=#0000ff><FONT size=1 color=#0000ff>◎");outfile.newLine();
									break;
								case 1 :
									setBackground(Color.RED);
									outfile.write("<TD align=center bgcolor=#ff0000><FONT size=1 color=#ff0000>▲");outfile.newLine();
									break;
								case 2 :
									outfile.write("<TD align=center bgcolor=#ffff00><FONT size=1 color=#ffff00>△");outfile.newLine();
									break;
							}
						} else {
							outfile.write("<TD bgcolor=#ffffff><FONT size=1>");outfile.newLine();
						}
						outfile.write("</FONT></TD>");outfile.newLine();
						t1.add(Calendar.MINUTE, shift.getTimeUnit());
					}
					outfile.write("</TR>");outfile.newLine();
				}
				
				// Totals row: j counts units from the shift start, so it indexes the day's need
				// tables in step with t1.
				outfile.write("<TR>");outfile.newLine();
				outfile.write("<TD><FONT size=2>合計</FONT></TD>");outfile.newLine();
				int j = 0; KTime t1 = new KTime(shift.getStartTime());
				while ( KTime.diff(et, t1) > 0 ) {
					String fontTag = "<FONT size=2>";
					String cellTag = "<TD align=center>";
					// The count turns red when fewer staff attend the unit than the day's shift
					// type needs.
					if ( tt.getAtendeeOfTheTime(t1) < shift.getNeedsOfStuff(calendar.shiftType[i], j) )
						fontTag = "<FONT size=2 color=#ff0000>";
					// Only skills whose status is enabled are checked; any enabled skill below its
					// need turns the whole cell yellow.
					for ( int k = 0; k < StuffManager.maxSkl; k++ ) {
						if ( stuff.getSklStatus(k) )
						if ( tt.getSkillOfHour(t1, k) < shift.getNeedsOfSkill(calendar.shiftType[i], j, k) ) 
							cellTag = "<TD align=center bgcolor=#ffff00>";
					}
					outfile.write(cellTag + fontTag + tt.getAtendeeOfTheTime(t1) + "</FONT></TD>");outfile.newLine();
					t1.add(Calendar.MINUTE, shift.getTimeUnit());
					j++;
				}
				outfile.write("</TR>");outfile.newLine();
				
				outfile.write("</TABLE>");outfile.newLine();
				outfile.write("</TD></TR>");outfile.newLine();
				outfile.write("</TABLE>");outfile.newLine();
				
			}
			
			outfile.write("</BODY>");outfile.newLine();
			outfile.write("</HTML>");outfile.newLine();
			
		} catch ( IOException e ) {
			JOptionPane.showMessageDialog(this, "HTMLファイルに書き込めませんでした", "HTML出力できません",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Accepts directories and names whose text after the last dot is html or htm, in any case. A
	 * name with no dot is compared whole, because lastIndexOf returns -1 and substring(0) keeps
	 * the full name.
	 */
	public static class HTMLFilter extends FileFilter {
		
		public HTMLFilter (ShiftEditorDialog dialog) {
			owner = dialog;
		}
		
		final ShiftEditorDialog owner;
		
		public boolean accept( File f ) {
			if ( f.isDirectory() )
				return true;
			
			int i = f.getName().lastIndexOf('.');
			String extension = f.getName().substring(i+1).toLowerCase();
			if ( extension.equals("html") || extension.equals("htm") )
				return true;
			else
				return false;
		}
		
		public String getDescription() {
			return "HTML files";
		}
	}
	
	/**
	 * Grid for one day: column 0 holds staff names edited through a combo box, and every later
	 * column is one shift time unit, edited by TimeTableEditor.
	 */
	static class TimeTableTable extends JTable {
		
		private static final long serialVersionUID = 1L;
		TimeTableTableModel tableModel;
		Font smallFont;
		
		final ShiftEditorDialog owner;
		
		TimeTableTable(ShiftEditorDialog dialog, TimeTableTableModel model) {
			
			super(model);
			
			owner = dialog;
			
			tableModel = model;
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			JTableHeader header = getTableHeader();
			header.setReorderingAllowed(false);
			header.setResizingAllowed(false);
			setRowSelectionAllowed(false);
			
			DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer)header.getDefaultRenderer();
			smallFont = header.getFont().deriveFont(9.0f);
			header.setFont(smallFont);
			headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);
			
			setSelectionBackground(Color.GREEN);
			setSelectionForeground(Color.RED);
			
			for (int i = 0; i < getColumnCount(); i++) {
				
				TableColumn tc = getColumn(getColumnName(i));
				// Name column 140 px, time columns 40 px; header resizing is off, so these widths
				// stay.
				tc.setPreferredWidth((i == 0) ? 140 : 40);
				tc.setCellRenderer(new TimeTableTableRenderer(this, model.getIndex()));
								
				if ( i > 0 ) {
					
					tc.setCellEditor(new TimeTableEditor(dialog,model));
					
				} else {
					
					// The combo lists every staff name by index, then the removal entry;
					// DefaultCellEditor passes the chosen string to the model's setValueAt for
					// column 0.
					JComboBox cb = new JComboBox();	
					for ( int j = 0; j < StuffManager.numOfStuff; j++ ) 
						cb.addItem(dialog.stuff.getStuffName(j));
					cb.addItem(ITEM_REMOVE_STUFF);
					cb.setActionCommand(ACTION_STUFF_CHANGE);
					tc.setCellEditor(new DefaultCellEditor(cb));
				}
				
			}
			
		}
		
		/**
		 * Colours each cell from the live TimeTable of its day rather than from the cell value.
		 */
		static class TimeTableTableRenderer extends DefaultTableCellRenderer {
			
			private static final long serialVersionUID = 1L;
			
			int date_index;
			
			final TimeTableTable timeTableTable;

			
			TimeTableTableRenderer(TimeTableTable table, int index) {
				timeTableTable = table;
				date_index = index;
			}
			
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,	boolean hasFocus, int row, int col) {
				
				// The renderer component is reused for every cell, so colours are reset before
				// each cell's own rules apply.
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
				
				WeekTable wt = timeTableTable.owner.calendar.getWeekTable(date_index / 7);
				TimeTable tt = wt.getTimeTable(date_index % 7);
				KTime t = timeTableTable.owner.shift.getStartTimeOfTheUnit(col - 1);
				
				if ( col > 0 ) {
					// The last row is the totals row: red text when attendance is short, yellow
					// background when an enabled skill is short, as in the HTML output.
					if ( row >= timeTableTable.tableModel.getRowCount() - 1 )
					{
						KTime tm = timeTableTable.owner.shift.getStartTimeOfTheUnit(col - 1);
						int shift_index =  timeTableTable.owner.calendar.shiftType[date_index];
						if ( tt.getAtendeeOfTheTime(tm) 
								< timeTableTable.owner.shift.getNeedsOfStuff(shift_index, col - 1) ) {
							setForeground(Color.RED);
						}
						for ( int i = 0; i < StuffManager.maxSkl; i++ ) {
							if ( timeTableTable.owner.stuff.getSklStatus(i) ) {
								if ( tt.getSkillOfHour(tm, i) < timeTableTable.owner.shift.getNeedsOfSkill(shift_index, col - 1, i) ) 
									setBackground(Color.YELLOW);
							}
						}
					}
				else
					{
						// Staff rows are coloured only inside the member's start-to-end span, by
						// the allowability code; cells outside the span stay white.
						int stuff_index = tt.getIndexFromOrder(row);
						if ( KTime.diff(tt.getStartTime(stuff_index), t) <= 0 && KTime.diff(tt.getEndTime(stuff_index), t) > 0 ) {
							
							GregorianCalendar gc = timeTableTable.owner.calendar.getFollowingDateByGregorianCalendar(date_index);
							int tp = timeTableTable.owner.stuff.isTheTimeAllowable(timeTableTable.owner.shift, timeTableTable.owner.calendar, stuff_index, gc, t);
							switch ( tp ) {
								case 0 :
									setBackground(Color.BLUE);
									break;
								case 1 :
									setBackground(Color.RED);
									break;
								case 2 :
									setBackground(Color.YELLOW);
									break;
							}
						}
					}					
				}
				// A focused time cell is shown green, overriding the other colours.
				if ( row < timeTableTable.getRowCount() && col > 0) {
					if (hasFocus) 
						setBackground(Color.GREEN);
				}
				// DefaultTableCellRenderer keeps the colours passed to setForeground and
				// setBackground as its unselected colours, so this call applies them unless the
				// cell is selected.
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			}
		}
	}

	
	/**
	 * Editing is done as a side effect: opening the editor on a cell changes the staff member's
	 * times at once, and the returned button only serves to end the edit. getCellEditorValue
	 * returns "", so setValueAt then gets an empty value for time columns and only fires an
	 * update.
	 */
	static class TimeTableEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		
		private static final long serialVersionUID = 1L;
		TimeTableTableModel tbl_model;
		int date_index;
		final ShiftEditorDialog owner;
		
		TimeTableEditor (ShiftEditorDialog dialog, TimeTableTableModel model) {
			owner = dialog;
			tbl_model = model;
			date_index = model.getIndex();
		}

		public Object getCellEditorValue() {
			return "";
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
			
			JButton b = new JButton("");
			b.addActionListener(this);
			
			KTime t = owner.shift.getStartTimeOfTheUnit(col - 1);
			WeekTable wt = owner.calendar.getWeekTable(date_index / 7);
			TimeTable tt = wt.getTimeTable(date_index % 7);
			int stuff_index = tt.getIndexFromOrder(row);
			
			b.setBackground(Color.CYAN);
			
			// The clicked unit t moves an edge of the span. Say the span is 10:00–14:00 with
			// 30-minute units. Clicking 9:00 moves the start to 9:00. Clicking 14:00 gives a diff
			// of 0, which is above -30, so the end becomes 14:30. Clicking 13:30 gives a diff of
			// exactly -30 and falls through to the trim branch.
			if ( KTime.diff(t, tt.getStartTime(stuff_index)) < 0 ) {
				tt.set(stuff_index, t, tt.getEndTime(stuff_index));
			} else if ( KTime.diff(t, tt.getEndTime(stuff_index)) > -owner.shift.getTimeUnit() ) {
				t.add(Calendar.MINUTE, owner.shift.getTimeUnit());
				tt.set(stuff_index, tt.getStartTime(stuff_index), t);
			} else {
				b.setBackground(Color.GRAY);
				// Inside the span, the nearer edge is trimmed. In the 10:00–14:00 example,
				// clicking 10:30 moves the start to 11:00, and clicking 13:30 moves the end to
				// 13:30.
				if (
					KTime.diff(t, tt.getStartTime(stuff_index)) <
					KTime.diff(tt.getEndTime(stuff_index), t)
				) {
					t.add(Calendar.MINUTE, owner.shift.getTimeUnit());
					tt.set(stuff_index, t, tt.getEndTime(stuff_index));
				} else {
					tt.set(stuff_index, tt.getStartTime(stuff_index), t);
				}
			}
			
			// The whole model is refreshed because an edge change also alters the totals row and
			// the cell colours.
			tbl_model.fireTableDataChanged();
			if ( owner.reporting )
				owner.rd.dataChanged();
			
			return b;
		}
		
		/**
		 * The button press ends editing and hides the button, showing the re-rendered cell.
		 */
		public void actionPerformed(ActionEvent ev) {
			stopCellEditing();
			JButton b = (JButton)ev.getSource();
			b.setVisible(false);
		}
	}

	/**
	 * stuffInThisTable caches the day's attendee count; it is set in the constructor and
	 * recomputed after an add or a removal, so getRowCount always adds one for the totals row.
	 */
	static class TimeTableTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private int date_index;
		private Component parent_cmp;
		private int stuffInThisTable;
		final ShiftEditorDialog owner;
		
		TimeTableTableModel(ShiftEditorDialog dialog, int index, Component cmp) {
			owner = dialog;
			date_index = index;
			parent_cmp = cmp;
			stuffInThisTable =
				dialog.calendar.getWeekTable(date_index / 7).getBetterAttendeeOfTheDay( date_index % 7 );
		}
		
		public int getIndex() { return date_index; }
		
		public int getRowCount() { return stuffInThisTable + 1; }
		
		/**
		 * One column per shift time unit, plus the name column.
		 */
		public int getColumnCount() { return owner.shift.getHowManyUnitIncludes() + 1; }
		
		public boolean isCellEnable(int row, int col) { return false; }
		
		public Class getColumnClass(int col) { return super.getColumnClass(col); }
		
	    /**
	     * Every row except the totals row can be edited.
	     */
	    public boolean isCellEditable(int row, int col) {
	    	if ( row < getRowCount() - 1 )
	    		return true;
	    	else
	    		return false;
	    }
	    
	    public Object getValueAt(int row, int col) {
	    	
	    	WeekTable wt = owner.calendar.getWeekTable(date_index / 7);
	    	TimeTable tt = wt.getTimeTable(date_index % 7);
	    	
	    	// Staff cells in the time columns are blank because their colour carries the
	    	// information; the totals row shows the count of attendees for that unit.
	    	if ( col == 0 )
	    		return ( row < stuffInThisTable) ? owner.stuff.getStuffName(tt.getIndexFromOrder(row)): "合計";
	    	else {
	    		if ( row < stuffInThisTable )
	    			return "";
	    		else {
	    			KTime t = owner.shift.getStartTimeOfTheUnit(col - 1);
	    			return Integer.valueOf(tt.getAtendeeOfTheTime(t));
	    		}
	    	}
	    }
	    
	    /**
	     * The header shows the hour unpadded and the minutes in two digits; a unit starting at
	     * 9:05 is labelled "9:05".
	     */
	    public String getColumnName(int col) {
	    	
	    	if ( col > 0 ) {
				DecimalFormat dc = new DecimalFormat("00");
				KTime t = owner.shift.getStartTimeOfTheUnit(col - 1);
				return t.get(Calendar.HOUR_OF_DAY) + ":" + dc.format(t.get(Calendar.MINUTE));
	    	} else
	    		return "";
	    	
	    }
	    
	    /**
	     * Only column 0 changes data; values from time columns just trigger the refresh at the
	     * end.
	     */
	    public void setValueAt(Object value, int row, int col) {
	    	if ( col == 0 ) {
	    		String strVal = value.toString();
	    		WeekTable wt = owner.calendar.getWeekTable(date_index / 7);
	    		TimeTable tt = wt.getTimeTable(date_index % 7);
	    		if ( !strVal.equals(ITEM_REMOVE_STUFF) ) { // substitute or add 
	    			search:
	    			for ( int i = 0; i < StuffManager.numOfStuff; i++ ) {
	    				if ( owner.stuff.getStuffName(i).equals(strVal) && 
	    					 !strVal.equals(owner.stuff.getStuffName(tt.getIndexFromOrder(row))) ) { // found
	    					
	    					// A member already listed among the visible rows just trades places
	    					// with this row.
	    					for ( int j = 0; j < getRowCount() - 1; j++ ) { // is already attending?
	    						if ( strVal.equals(owner.stuff.getStuffName(tt.getIndexFromOrder(j))) ) {
	    							tt.swapOrder(row, j);
	    							break search;
	    						}
	    					}
	    					// not attending yet
	    					int answer = JOptionPane.showConfirmDialog(
								parent_cmp,
								owner.stuff.getStuffName(tt.getIndexFromOrder(row)) +
								"さんを" + strVal + "さんと入れ替えます", 
								"代打／追加",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
	    					// Yes substitutes: the newcomer takes over this row's span, the
	    					// replaced member's span collapses to start-to-start and is marked
	    					// off, and the order swap moves the newcomer into this row.
	    					if ( answer == JOptionPane.YES_OPTION ) {
	    						KTime st = tt.getStartTime(tt.getIndexFromOrder(row));
	    						KTime en = tt.getEndTime(tt.getIndexFromOrder(row));
	    						tt.set(i, st, en);
	    						tt.set(tt.getIndexFromOrder(row),
	    							new KTime(owner.shift.getStartTime()), 
	    							new KTime(owner.shift.getStartTime()));
	    						// update the day off of both staff members
	    						wt.setOff(i, date_index % 7, false);
	    						wt.setOff(tt.getIndexFromOrder(row), date_index % 7, true);
	    						tt.swapOrder(row, tt.getOrderFromIndex(i));
	    					} else {
	    						// Any other answer, including closing the prompt, adds the member
	    						// instead: full shift span, inserted at this row, marked as
	    						// working, and the row count is recomputed.
	    						tt.set(i,new KTime(owner.shift.getStartTime()), new KTime(owner.shift.getEndTime()));
	    						tt.insertOrder(tt.getOrderFromIndex(i), row);
	    						// update the day off of the added staff member
	    						wt.setOff(i, date_index % 7, false);
	    						stuffInThisTable = 
	    								owner.calendar.getWeekTable(date_index / 7).getBetterAttendeeOfTheDay( date_index % 7 );
	    					}
	    				}
	    			}
	    			tt.printOrder();
	    		} else { // remove
	    			int answer = JOptionPane.showConfirmDialog(
							parent_cmp, 
							owner.stuff.getStuffName(tt.getIndexFromOrder(row)) +
							"さんをこの表から外します",
							"削除", 
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE);
	    			// Removal marks the member off, collapses the span to zero length and moves
	    			// the row to the tail before the row count is recomputed.
	    			if ( answer == JOptionPane.OK_OPTION ) {		
						wt.setOff(tt.getIndexFromOrder(row), date_index % 7, true);
	    				tt.set(tt.getIndexFromOrder(row),
	    						new KTime(owner.shift.getStartTime()), 
								new KTime(owner.shift.getStartTime()));
	    				tt.moveToTail(row);
						stuffInThisTable = 
								owner.calendar.getWeekTable(date_index / 7).getBetterAttendeeOfTheDay( date_index % 7 );
	    			}
	    		}
	    	}
	    	// This also runs for time columns and for cancelled prompts, so the grid and any open
	    	// report are refreshed on every call.
	    	fireTableDataChanged();
			if ( owner.reporting )
				owner.rd.dataChanged();
	    }
		
	}

	/**
	 * Non-modal report with one row per staff member, showing work hours and days off per week
	 * plus totals, recomputed on every dataChanged call.
	 */
	static class ReportDialog extends JDialog {
		
		private static final long serialVersionUID = 1L;
		private static final int WorkingCol = 0x9999ff;
		private static final int OffCol = 0x99ffcc;
		/**
		 * ColDiff is ORed into odd rows for striping: working cells change from 0x9999ff to
		 * 0xbdbdff, off cells from 0x99ffcc to 0xbdffec, and the name column is XORed to 0xdbdbdb.
		 */
		private static final int ColDiff = 0x242424;
		ReportTableModel rtm;
		ReportTable rt;
		final ShiftEditorDialog owner;
		
		ReportDialog(ShiftEditorDialog dialog, JFrame fr) {
			super(fr, "レポート", false);
			owner = dialog;
			setLayout(new BorderLayout(2, 2));
			EmptyBorder spcBorder = new EmptyBorder(3, 3, 3, 3);
			Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
			Border lwEtched2 = BorderFactory.createCompoundBorder(lwEtched, spcBorder);
			rtm = new ReportTableModel(this);
			rt = new ReportTable(this, rtm);
			JScrollPane repoPane = new JScrollPane();
			repoPane.setPreferredSize(new Dimension(400, 300));
			repoPane.getViewport().add(rt);
			repoPane.setBorder(lwEtched2);
			add(repoPane, BorderLayout.CENTER);
			Box bx = new Box(BoxLayout.X_AXIS);
			bx.add(Box.createHorizontalGlue());
			JLabel l1 = new JLabel("労働時間", JLabel.CENTER);
			JLabel l2 = new JLabel("休日", JLabel.CENTER);
			l1.setPreferredSize(new Dimension(200, 18));
			l2.setPreferredSize(new Dimension(200, 18));
			l1.setOpaque(true);
			l2.setOpaque(true);
			l1.setBackground(new Color(WorkingCol));
			l2.setBackground(new Color(OffCol));
			l1.setBorder(lwEtched2);
			l2.setBorder(lwEtched2);	
			bx.add(l1);
			bx.add(l2);
			bx.add(Box.createRigidArea(new Dimension(10, 18)));
			add(bx, BorderLayout.NORTH);
			// Placed beside the modal editor, which would otherwise cover it.
			Rectangle rg = new Rectangle(dialog.getBounds());
			// The height follows the staff count; for example, 10 staff give 10 * 17 + 90 = 260
			// px.
			int w_hight = StuffManager.numOfStuff * 17 + 90;
			setBounds(rg.x + rg.width, rg.y, 540, w_hight);
			setResizable(false);
		}
		
		/**
		 * Totals are recomputed from the calendar before the table is notified, so the repaint
		 * sees the new numbers.
		 */
		public void dataChanged() {
			rtm.calcTotal();
			rtm.fireTableDataChanged();
		}
		
		
		static class ReportTable extends JTable {
			
			private static final long serialVersionUID = 1L;
			Font smallFont;
			ReportTableModel model;
			final ReportDialog reportDialog;
			
			ReportTable(ReportDialog dialog, ReportTableModel mdl) {
				super(mdl);
				reportDialog = dialog;
				model = mdl;
				setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				
				JTableHeader header = getTableHeader();
				header.setReorderingAllowed(false);
				header.setResizingAllowed(false);
				
				DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer)header.getDefaultRenderer();
				smallFont = header.getFont().deriveFont(9.0f);
				
				header.setFont(smallFont);
				headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
								
				setRowSelectionAllowed(false);
				
				TableColumn tc = getColumn(getColumnName(0));
				tc.setCellRenderer(new ReportTableRenderer(this));
				tc.setPreferredWidth(120);
				
				for (int i = 1; i < model.getColumnCount(); i++) {
					tc = getColumn(getColumnName(i));
					tc.setPreferredWidth(40);
					tc.setCellRenderer(new ReportTableRenderer(this));
				}
				// Auto-resize is off so the fixed 120 px and 40 px column widths are kept.
				setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			
			static class ReportTableRenderer extends DefaultTableCellRenderer {
				
				private static final long serialVersionUID = 1L;
				
				final ReportTable reportTable;
				
				ReportTableRenderer(ReportTable table) {
				reportTable = table;
				}
				
				public Component getTableCellRendererComponent(
									JTable table, 
									Object value,
									boolean isSelected, 
									boolean hasFocus, 
									int row, int col) {
				    
					// Row numbers are staff indices here, because the report model lists staff by
					// index rather than in schedule order.
					int diff = (row % 2 == 0) ? 0 : ColDiff;
					setHorizontalAlignment(SwingConstants.LEFT);
	
					if ( col > 0 ) {
						// Columns 1 through MAX_WEEK + 1 are work hours (weeks plus the total);
						// the columns after them are days off.
						if ( col <= MainControl.MAX_WEEK + 1 )
							setBackground(new Color(WorkingCol | diff));
						else
						{
							setBackground(new Color(OffCol | diff));
							// Each per-week off cell, but not the final total, turns yellow when
							// the member's getMaxOff for that week exceeds the days off counted;
							// col - MAX_WEEK - 2 turns the column into a week index.
							if ( col < reportTable.getColumnCount() - 1 ) {
								if ( reportTable.reportDialog.owner.stuff.getMaxOff(row, col - MainControl.MAX_WEEK - 2) 
										> reportTable.model.off[col - MainControl.MAX_WEEK - 2][row] )
									setBackground(Color.YELLOW);
							}
						}
					} else 
						setBackground(new Color(0xffffff ^ diff));
					
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
				}
			}
		}
		
		static class ReportTableModel extends AbstractTableModel {
			
			private static final long serialVersionUID = 1L;

			/**
			 * The names list four weeks on each side, so the columns line up when MAX_WEEK is 4;
			 * column 6 then maps to week 0 of the days off.
			 */
			private final String[] ColumnName = {
				"-", "[第１週]", "[第２週]", "[第３週]", "[第４週]", "[合計]",
				"(第１週)", "(第２週)", "(第３週)", "(第４週)", "(合計)"
			};
			
			/**
			 * work holds minutes and off holds day counts, both indexed [week][staff].
			 */
			public int work[][], off[][];
			final ReportDialog reportDialog;
		
			ReportTableModel(ReportDialog dialog) {
				reportDialog = dialog;
				work = new int[MainControl.MAX_WEEK][StuffManager.numOfStuff];
				off = new int[MainControl.MAX_WEEK][StuffManager.numOfStuff];
				calcTotal();
			}
		
			public int getRowCount() { return StuffManager.numOfStuff; }
			public int getColumnCount() { return ColumnName.length; }

			public boolean isCellEnable(int row, int col) { return false; }
			public Class getColumnClass(int col) { return super.getColumnClass(col); }
		    public boolean isCellEditable(int row, int col) { return false; }
		    
		    /**
		     * Minutes are shown as hours with one decimal place and a two-digit integer part; 450
		     * minutes become "07.5".
		     */
		    public Object getValueAt(int row, int col) {
		    	DecimalFormat dc = new DecimalFormat("00.0");
		    	if ( col == 0 )
		    		return reportDialog.owner.stuff.getStuffName(row);
		    	else if ( col > 0 && col <= MainControl.MAX_WEEK )
		    		return dc.format((double)work[col-1][row] / 60);
		    	else if ( col == MainControl.MAX_WEEK + 1 ) {
		    		int j = 0;
		    		for ( int i = 0; i < MainControl.MAX_WEEK; i++ ) {
		    			j += work[i][row];
		    		}
		    		return dc.format((double)j / 60);
		    	}
		    	else if ( col > 1 + MainControl.MAX_WEEK && col <= 2 * MainControl.MAX_WEEK + 1) {
		    		return Integer.valueOf(off[col - MainControl.MAX_WEEK - 2][row]);
		    	}
		    	else if ( col >= 2 * MainControl.MAX_WEEK + 2) {
		    		int j = 0;
		    		for ( int i = 0; i < MainControl.MAX_WEEK; i++ ) {
		    			j += off[i][row];
		    		}
		    		return Integer.valueOf(j);
		    	}
		    	else
		    		return "-";
		    }
		    
		    public String getColumnName( int col ) { return ColumnName[col]; }
		    
		    /**
		     * Both arrays are cleared first, because each sum below adds to them.
		     */
		    public void calcTotal() {
		    	for ( int i = 0; i < MainControl.MAX_WEEK; i++ ) {
		    		for ( int j = 0; j < StuffManager.numOfStuff; j++ ) {
		    			work[i][j] = 0;
		    			off[i][j] = 0;
		    		}
		    	}
			    // Each week adds up all 7 days: the member's work minutes, plus one for every day
			    // isOff reports.
			    for ( int i = 0; i < MainControl.MAX_WEEK; i++ ) { // for each week
			    	WeekTable wt = reportDialog.owner.calendar.getWeekTable(i);
			    	for ( int j = 0; j < 7; j++ ) { // for each day
			   			TimeTable tt = wt.getTimeTable(j);
			   			for ( int k = 0; k < StuffManager.numOfStuff; k++ ) {
			   				work[i][k] += tt.getWorkMinutes(k);
							off[i][k] += wt.isOff(k, j) ? 1 : 0;
			   			}
			   		}
			   	}
		    }
		}
		
	}
	
}
