/*
 * Shows the off entries kept by StuffManager in an editable Swing table, one row per entry plus a
 * trailing blank row used to add a new one. OffTableModel reads each row from the panel's stuff
 * field and writes simple columns back into the OffStuff objects. Custom editors work on the
 * StuffManager directly: column 0 adds or deletes entries, the date columns open an
 * InputDateDialog, and the other columns use combo boxes. The panel listens to StuffManager and
 * refreshes the whole table when entries or names change. The renderer greys the time and
 * direction cells of all-day entries and shades entries whose start and end have both passed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.GregorianCalendar;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class OffPanel
extends JPanel
implements ActionListener
{
	JFrame parent_fr;
	StuffManager stuff;
	OffTableModel offModel;

	private static final long serialVersionUID = 1L;


	// constants
	private final static String ACTION_STARTINPUTDATE = "StartInputDate";
	/**
	 * Column order matters: the editors, the renderer and getValueAt/setValueAt all pick behaviour
	 * by these indices (0 name through 6 memo).
	 */
	private static String[] OffTableHeader = { "名前", "種別", "開始日", "終了日", "時刻", "方向", "メモ" };
	/**
	 * Indexed by model column in the OffTable constructor loop, so it needs at least as many
	 * entries as OffTableHeader.
	 */
	private static int[] OffTableColumnWidth = { 80, 30, 125, 125, 40, 40, 140 };

// constructor
	OffPanel(JFrame fr, StuffManager st) {
		parent_fr=fr;
		stuff=st;
		// Registering here lets changes made elsewhere through StuffManager reach actionPerformed
		// and refresh the table.
		stuff.addActionListener(this);
		// Border 設定
		EmptyBorder lrSpace = new EmptyBorder(5, 10, 5, 10);
		Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border lwEtched2 = BorderFactory.createCompoundBorder(lwEtched, lrSpace);
		TitledBorder offBorder = BorderFactory.createTitledBorder(lwEtched2, "休みの設定");
		setLayout(new BorderLayout(5, 5));
		setBorder(lwEtched);
		// The model must exist before OffTable is built, because that constructor looks columns up
		// by the model's column names.
		offModel = new OffTableModel(OffPanel.this);
		OffTable offTable = new OffTable(this, offModel);
		JScrollPane scp = new JScrollPane();
		scp.setBorder(offBorder);
		scp.getViewport().add(offTable);
		add(scp, BorderLayout.CENTER);
	}
	
	/**
	 * Both commands refire a full data change, so getRowCount is asked again and added or removed
	 * entries appear.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("OffDataChanged")) {
			offModel.fireTableDataChanged();
		} else if(e.getActionCommand().equals("StuffIncreased")) {
			offModel.fireTableDataChanged();
		}
	}
	
// Inner Classes

	static class OffTable extends JTable {
		private static final long serialVersionUID = 1L;

		OffTableModel model;
		final OffPanel	offPanel;

		OffTable(OffPanel panel, OffTableModel md) {
			super(md);
			offPanel = panel;
			model = md;
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JTableHeader header = getTableHeader();
			header.setReorderingAllowed(false);
			// With reordering off, view column indices stay equal to model indices, which the
			// renderer and editors compare against fixed numbers like 4 and 5.
			header.setResizingAllowed(false);
			setRowSelectionAllowed(true);
			setSelectionBackground(Color.CYAN);

			// 休み（追加フィールド）のエディタ設定
			TableColumn tc = getColumn(getColumnName(0));
			OffTableEntryEditor editor = new OffTableEntryEditor(panel, model);
			tc.setCellEditor(editor);

			JComboBox cb = new JComboBox();
			// offType （全休・半休）の設定
			cb.addItem(OffStuff.HOLIDAY_TYPE_STR[0]);
			// setValueAt maps the chosen string back to a type by comparing it with
			// HOLIDAY_TYPE_STR[0].
			cb.addItem(OffStuff.HOLIDAY_TYPE_STR[1]);
			tc = getColumn(getColumnName(1));
			tc.setCellEditor(new DefaultCellEditor(cb));
			
			// 開始日/終了日 の設定
			OffTableDayEditor editor2;
			tc = getColumn(getColumnName(2));
			// Each date column gets its own editor instance, so each keeps its own row and dialog
			// state.
			editor2 = new OffTableDayEditor(panel);
			tc.setCellEditor(editor2);
			tc = getColumn(getColumnName(3));
			editor2 = new OffTableDayEditor(panel);
			tc.setCellEditor(editor2);
			
			// 半休の時刻の設定
			cb = new JComboBox();
			tc = getColumn(getColumnName(4));
			// Items run "0:00" to "23:00"; setValueAt keeps only the part before the colon, so
			// "9:00" becomes hour 9, minute 0.
			for(int i=0; i<24; i++)
				cb.addItem(i + ":00");
			tc.setCellEditor(new DefaultCellEditor(cb));

			// 半休の前後選択の設定
			cb = new JComboBox();
			tc = getColumn(getColumnName(5));
			// setBeforeStr treats HALFDAY_TYPE_STR[0] as before=true and the other string as
			// false.
			cb.addItem(OffStuff.HALFDAY_TYPE_STR[0]);
			cb.addItem(OffStuff.HALFDAY_TYPE_STR[1]);
			tc.setCellEditor(new DefaultCellEditor(cb));
			
			for(int i=0; i<model.getColumnCount(); i++) {
				tc = getColumn(getColumnName(i));
				tc.setPreferredWidth(OffTableColumnWidth[i]);
				tc.setCellRenderer(new OffTableRenderer(panel));
			}
		}
	}

	static class OffTableRenderer
	extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		final OffPanel offPanel;
		OffTableRenderer(OffPanel panel)
		{
			super();
			offPanel = panel;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			// The renderer component is reused for every cell, so the colour is reset before each
			// decision.
			setBackground(Color.WHITE);
			// The blank add row has no OffStuff behind it and is drawn with the plain style.
			if(row>=offPanel.stuff.getNumOfOff()) {
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			}
	
			// このセルを編集している時はnullを返す
			OffStuff ofs = offPanel.stuff.getOffStuff(row);
			if(table.getEditingRow()==row && table.getEditingColumn()==col)
			    return null;
			
			// Matches isCellEditable, which refuses columns 4 and 5 for all-day entries.
			if(ofs.getHolidayType()==OffStuff.HOLIDAY_TYPE_ALLDAY && (col==4 || col==5)) {
				setBackground(Color.GRAY);
			} else {
				GregorianCalendar gc = new GregorianCalendar();
				// Compares the current moment with the stored calendars by full time value, so the
				// row is shaded only once both start and end lie in the past.
				if(gc.after(ofs.getStartDate()) && gc.after(ofs.getEndDate()))
					setBackground(Color.LIGHT_GRAY);
			}
			// DefaultTableCellRenderer's setBackground sets the colour for unselected cells, so
			// selected rows still use the table's cyan selection colour.
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		}
	}
	
	static class OffTableDayEditor
	extends AbstractCellEditor
	implements TableCellEditor, ActionListener
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Both constants index DIALOG_TITLE and tell actionPerformed which date to write.
		 */
		private final static int	DIALOG_FOR_STARTDATE			= 0;
		private final static int	DIALOG_FOR_ENDTDATE				= 1;
		private final String[] DIALOG_TITLE 	= { "開始日の入力", "終了日の入力" };
		private InputDateDialog	inNewDate;
		private	int dialog_type;
		private int		editting_row;
		final OffPanel offPanel;

		OffTableDayEditor(OffPanel panel) {
			super();
			offPanel = panel;
			dialog_type = DIALOG_FOR_STARTDATE;
		}
		
		/**
		 * The chosen date is written straight into OffStuff in actionPerformed; the "" passed on
		 * to setValueAt for columns 2 and 3 matches no case there and is ignored.
		 */
		public Object getCellEditorValue() {
			return "";
		}

		/**
		 * Returns a button showing the current date; pressing it sends ACTION_STARTINPUTDATE back
		 * to this editor.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
			JButton	jb = new JButton();
			jb.addActionListener(this);
			jb.setActionCommand(OffPanel.ACTION_STARTINPUTDATE);
			jb.setMargin(new Insets(1, 3, 1, 3));
			editting_row = row;	// 現在編集中の休み項目のindexを変数に保持
			// Column 2 edits the start date; any other column given this editor edits the end
			// date.
			if(col==2) {
				dialog_type = DIALOG_FOR_STARTDATE;
				jb.setText(offPanel.stuff.getOffStuff(row).getStartDateStr());
			} else {
				dialog_type = DIALOG_FOR_ENDTDATE;
				jb.setText(offPanel.stuff.getOffStuff(row).getEndDateStr());
			}
			return jb;
		}

		public void actionPerformed(ActionEvent e) {
			if( e.getActionCommand().equals(OffPanel.ACTION_STARTINPUTDATE)) {
				// A new dialog is made per click, and this editor is its listener, so its
				// DateSetOK and DateSetCancel commands return here.
				inNewDate= new InputDateDialog(offPanel.parent_fr, DIALOG_TITLE[dialog_type]);
				inNewDate.setActionListener(this);
				inNewDate.setVisible(true);
			} else if( e.getActionCommand().equals("DateSetOK")) {
				// The cast requires the DateSetOK event source to be a JButton; its text is
				// updated and then it is hidden.
				JButton jb = (JButton)e.getSource();
				if(dialog_type==DIALOG_FOR_STARTDATE) {
					// The event carries no row, so the row saved in getTableCellEditorComponent
					// picks the entry.
					offPanel.stuff.getOffStuff(editting_row).setStartDate(inNewDate.getResult());
					jb.setText(offPanel.stuff.getOffStuff(editting_row).getStartDateStr());
				} else {
					offPanel.stuff.getOffStuff(editting_row).setEndDate(inNewDate.getResult());
					jb.setText(offPanel.stuff.getOffStuff(editting_row).getEndDateStr());
				}
				inNewDate.dispose();
				// Ending the edit makes JTable read getCellEditorValue and remove the editor
				// button.
				this.stopCellEditing();
				jb.setVisible(false);
			} else if(e.getActionCommand().equals("DateSetCancel")) {
				// Cancel only closes the dialog; the cell stays in editing mode.
				inNewDate.dispose();
			}
		}
	}
	
	static class OffTableEntryEditor
	extends AbstractCellEditor
	implements TableCellEditor, ActionListener
	{
		private static final long serialVersionUID = 1L;
		private static final int	EDITTYPE_DELETE			= 1;
		private static final int	EDITTYPE_ADD			= 2;
		private OffTableModel model;

		private int		typeOfEditor;
		/**
		 * In add mode this is the index of the chosen name and becomes the new entry's stuff
		 * index; in delete mode 1 means the "[削除]" item.
		 */
		private int		selected;
		private int		target_index;	// 編集中のindex
	
		final OffPanel	offPanel;
	
		OffTableEntryEditor(OffPanel panel, OffTableModel md) {
			super();
			offPanel = panel;
			model = md;
			typeOfEditor = EDITTYPE_ADD;
			selected = 0;
			target_index = 0;
		}

		/**
		 * Adding or deleting happens here as a side effect when editing stops; setValueAt then
		 * receives "" for column 0 and ignores it.
		 */
		public Object getCellEditorValue() {
			// return null は不可
			if(typeOfEditor==EDITTYPE_ADD) {
				// A new entry starts as all-day, with start and end at the current moment, time
				// 0:00, before=true and an empty memo.
				offPanel.stuff.addNewOff(
					selected,
					OffStuff.HOLIDAY_TYPE_ALLDAY,
					new GregorianCalendar(),
					new GregorianCalendar(),
					new KTime(0, 0),
					true,
					"");
			} else if(typeOfEditor==EDITTYPE_DELETE) {
				if(selected==1)	// 1 は削除を意味する
					offPanel.stuff.deleteOff(target_index);
			}
			// Refreshing makes the row count follow the change, so a new blank row appears or the
			// deleted row disappears.
			model.fireTableDataChanged();
			return "";
		}
	
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
			JComboBox	cb = new JComboBox();
			target_index = row;
			// The combo opens on its first item, so a choice left from an earlier edit must not
			// count when editing stops without one.
			selected = 0;
			if(row>=offPanel.stuff.getNumOfOff()) {
				typeOfEditor = EDITTYPE_ADD;
				// Offers names 0 to numOfStuff-1, so a combo index maps directly to a stuff index.
				for(int i=0; i<StuffManager.numOfStuff; i++)
					cb.addItem(offPanel.stuff.getStuffName(i));
			} else {
				typeOfEditor = EDITTYPE_DELETE;
				// Item 0 is a no-op and item 1 deletes, matching the selected==1 check.
				cb.addItem("-----");
				cb.addItem("[削除]");
				
			}
			// Adding the listener after the items keeps addItem's own selection change from firing
			// actionPerformed and ending the edit early.
			cb.addActionListener(this);
			return cb;
		}
		
		public void actionPerformed(ActionEvent e) {
			JComboBox cb = (JComboBox) e.getSource();
			// Any choice ends the edit at once, which runs getCellEditorValue.
			selected = cb.getSelectedIndex();
			this.stopCellEditing();
			cb.setVisible(false);
		}
	}

	static class OffTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		final OffPanel offPanel;

		OffTableModel(OffPanel panel) {
			offPanel = panel;
		}
	
		/**
		 * Three entries give four rows; row 3 is then the add row.
		 */
		public int		getRowCount() {
			// 追加用の空白項目のために長さを１追加
			return (offPanel.stuff.getNumOfOff()+1);
		}
	
		public int		getColumnCount() {
			return OffTableHeader.length;
		}
	
		public String	getColumnName(int c) {
			return OffTableHeader[c];
		}
		
		public boolean isCellEnable(int row, int col) {
			return false;
		}
		
		public Class  getColumnClass(int col) {
			return super.getColumnClass(col);
		}
	
		/**
		 * Nothing is editable with no names; the add row allows only column 0; all-day entries
		 * lock columns 4 and 5; every other cell of an entry is editable.
		 */
		public boolean isCellEditable(int row, int col) {
			if(StuffManager.numOfStuff<=0) return false;
			else if(!(row<offPanel.stuff.getNumOfOff() || (row>=offPanel.stuff.getNumOfOff() && col<=0)))
					return false;
			else if(row<offPanel.stuff.getNumOfOff()) {
				OffStuff		ofs = offPanel.stuff.getOffStuff(row);
				if(ofs.getHolidayType()==OffStuff.HOLIDAY_TYPE_ALLDAY)
					if(col==4 || col==5)
						return false;
				return true;
			} else return true;
		}
	
		public Object getValueAt(int row, int col) {
			if(row>=offPanel.stuff.getNumOfOff()) return "";	// これは（新規入力のためのboxである）項目追加用の空白項目のため
			OffStuff ofs = offPanel.stuff.getOffStuff(row);
			switch(col) {
			case 0:
				// A negative stuff index leaves the switch and yields "".
				if(ofs.getStuffIndex()>=0)
					return offPanel.stuff.getStuffName(ofs.getStuffIndex());
				break;
			case 1:
				// Type codes 1 and 2 map to indices 0 and 1; setHolidayType keeps the code in that
				// range.
				return OffStuff.HOLIDAY_TYPE_STR[ofs.getHolidayType()-1];
			case 2:
				return ofs.getStartDateStr();
			case 3:
				return ofs.getEndDateStr();
			case 4:
				return ofs.getTimeStr();
			case 5:
				return ofs.getBeforeStr();
			case 6:
				return ofs.getMemo();
			}
			return "";
		}
		/**
		 * Columns 0, 2 and 3 are written by their own editors, so values arriving for them are
		 * ignored here.
		 */
		public void setValueAt(Object value, int row, int col) {
			if(row>=offPanel.stuff.getNumOfOff()) return;	// これは（新規入力のためのboxである）項目追加用の空白項目のため
			OffStuff ofs = offPanel.stuff.getOffStuff(row);
			String strVal = value.toString();
			int		i;
			switch(col) {
			case 1:
				// Any string other than HOLIDAY_TYPE_STR[0] becomes half-day.
				ofs.setHolidayType(
					strVal.equals(OffStuff.HOLIDAY_TYPE_STR[0]) ? OffStuff.HOLIDAY_TYPE_ALLDAY : OffStuff.HOLIDAY_TYPE_HALFDAY);
				break;
			case 4:
				i = strVal.indexOf(":");
				// For "14:00" the colon is at 2, so the hour is parsed from "14".
				ofs.setTime(new KTime(Integer.parseInt(strVal.substring(0,i)),0));
				break;
			case 5:
				ofs.setBeforeStr(strVal);
				break;
			case 6:
				ofs.setMemo(strVal);
				break;
			}
		}
	}

}
