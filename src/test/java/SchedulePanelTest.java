/*
 * Tests the special-days tab: which dates the nth-weekday entries match, how the holiday column
 * renders, and the date dialog opened from the 日付設定 column. Calendar and table checks run directly
 * on the panel's ShopCalendar and JTable. The dialog is built by hand on the event thread and read
 * through getResult.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * お店の行事: the special-day table, its date dialog, and the days the entries fall on.
 */
class SchedulePanelTest {

	JFrame frame;
	SchedulePanel panel;
	JTable table;

	@BeforeEach
	void start() throws Exception {
		frame = TestSupport.startProgram();
		panel = TestSupport.tab(frame, 2);
		table = TestSupport.find(panel, JTable.class).get(0);
	}

	@AfterEach
	void stop() throws Exception {
		TestSupport.onEdt(frame::dispose);
	}

	@Test
	void nthWeekdayEntriesFallOnTheNthWeekday() {
		ShopCalendar cal = panel.calendar;
		int[] entries = { 1, 12, 13, 15 }; // 成人の日, 海の日, 敬老の日, 体育の日
		// Months are zero-based; each date is the 2nd or 3rd Monday that entries[j % 4] should
		// match, e.g. 2026-01-12 is January's second Monday.
		int[][] days = { { 2026, 0, 12 }, { 2026, 6, 20 }, { 2026, 8, 21 }, { 2026, 9, 12 },
				{ 2027, 0, 11 }, { 2027, 6, 19 }, { 2027, 8, 20 }, { 2027, 9, 11 } };
		for (int i : entries)
			cal.setSpDayStatus(i, true);
		for (int j = 0; j < days.length; j++) {
			GregorianCalendar day = new GregorianCalendar(days[j][0], days[j][1], days[j][2], 10, 0);
			assertEquals(entries[j % 4], cal.getSpDayIndex(day));
			// A week earlier is the same weekday in another week of the month, so no entry may
			// match.
			day.add(GregorianCalendar.DATE, -7);
			assertEquals(-1, cal.getSpDayIndex(day));
		}
		cal.setSpDayType(1, "毎月第02月曜日");
		// The entry is now monthly: 2026-02-09 is February's second Monday and 2026-02-02 its
		// first.
		assertEquals(1, cal.getSpDayIndex(new GregorianCalendar(2026, 1, 9)));
		assertEquals(-1, cal.getSpDayIndex(new GregorianCalendar(2026, 1, 2)));
	}

	@Test
	void theHolidayColumnPaintsItsOwnCheckBox() throws Exception {
		TestSupport.onEdt(() -> {
			// Row 2 is unselected and gets a gray check box; after row 0 is selected, it renders
			// checked and cyan.
			JCheckBox cb = (JCheckBox) table.prepareRenderer(table.getCellRenderer(2, 2), 2, 2);
			assertEquals(panel.calendar.isHoliday(2), cb.isSelected());
			assertEquals(new Color(220, 220, 220), cb.getBackground());
			table.setRowSelectionInterval(0, 0);
			cb = (JCheckBox) table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2);
			assertTrue(cb.isSelected());
			assertEquals(Color.CYAN, cb.getBackground());
		});
	}

	/** The date dialog as a click on an entry's 日付設定 cell holding the given text opens it. */
	SchedulePanel.DayTypeEdit.InputDayTypeDialog dialog(String value) {
		// Loads the value into the editor for row 1, column 1, then builds the dialog from that
		// editor directly instead of through a click.
		SchedulePanel.DayTypeEdit edit = (SchedulePanel.DayTypeEdit) table.getCellEditor(1, 1);
		edit.getTableCellEditorComponent(table, value, false, 1, 1);
		return new SchedulePanel.DayTypeEdit.InputDayTypeDialog(edit, frame, "日付の設定", edit.type0, edit);
	}

	@Test
	void theDateDialogOpensOnTheEntrysMonth() throws Exception {
		TestSupport.onEdt(() -> {
			JDialog d = dialog((String) table.getValueAt(1, 1));
			assertEquals("毎年01月", TestSupport.find(d, JComboBox.class).get(0).getSelectedItem());
			d.dispose();
		});
	}

	@Test
	void switchingTheKindOfDateKeepsTheDate() throws Exception {
		// The second Monday of January this year, the date 毎年01月第02月曜日 should convert to.
		LocalDate seijin = LocalDate.now().withDayOfMonth(1).withMonth(1)
				.with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.MONDAY));
		TestSupport.onEdt(() -> {
			SchedulePanel.DayTypeEdit.InputDayTypeDialog d = dialog("毎年01月第02月曜日");
			TestSupport.button(d, "毎年　ｘ月　ｘ日").doClick();
			assertEquals(String.format("毎年01月%02d日", seijin.getDayOfMonth()), d.getResult());
			// Switching back must give the original rule, not one rebuilt from the converted day.
			TestSupport.button(d, "毎年　ｘ月　第ｘ　ｘ曜日").doClick();
			assertEquals("毎年01月第02月曜日", d.getResult());
			d.dispose();
		});
	}
}
