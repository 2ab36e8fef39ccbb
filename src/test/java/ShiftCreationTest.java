/*
 * Tests shift creation in two ways. The GUI tests enter three staff and a need of 2 per unit into
 * the running program, press ★シフト作成 on the calendar tab and wait for ShiftEditorDialog. They then
 * compare its 28 day tables, report and HTML export with the WeekTable and TimeTable data the
 * calendar holds. The rule tests skip the window: build runs getRenewedWeekTable,
 * setInitValOfWeekTable and maximizeOffAndSetTimeTable on week 0 of a calendar starting Monday
 * 2027-03-01, then reads the days off, hours and order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ★シフト作成 in カレンダー: four weeks built by WeekTable, then the shift editor and its report.
 */
class ShiftCreationTest {

	JFrame frame;
	StuffManager stuff;
	ShiftType shift;
	ShopCalendar calendar;
	/**
	 * Set once the editor shows; stop passes a null event to its actionPerformed before disposing
	 * the frame.
	 */
	ShiftEditorDialog editor;

	@BeforeEach
	void start() throws Exception {
		frame = TestSupport.startProgram();
		MainPanel main = TestSupport.tab(frame, 0);
		stuff = TestSupport.field(main, "stuff");
		shift = TestSupport.field(main, "shift");
		calendar = TestSupport.field(main, "calendar");
	}

	@AfterEach
	void stop() throws Exception {
		TestSupport.onEdt(() -> {
			if (editor != null)
				editor.actionPerformed(null);
			frame.dispose();
		});
	}

	/** Three staff and a need of 2 per unit, as a user enters them in 人員 and シフト. */
	void threeStaffNeedingTwo(int hours) throws Exception {
		TestSupport.onEdt(() -> {
			for (String name : new String[] { "Aoki", "Baba", "Chiba" }) {
				stuff.addStuffName(name);
				// numOfStuff - 1 is the index of the name just added.
				stuff.setTypWorkingTime(StuffManager.numOfStuff - 1, hours);
			}
			for (int u = 0; u < shift.getHowManyUnitIncludes(); u++)
				shift.setNeedsOfStuff(0, u, 2);
		});
	}

	void pressCreate() throws Exception {
		CalendarPanel cal = TestSupport.tab(frame, 1);
		// invokeLater leaves the test thread free to poll for the editor window.
		SwingUtilities.invokeLater(() -> TestSupport.button(cal, "★シフト作成").doClick());
		editor = TestSupport.waitFor(ShiftEditorDialog.class);
	}

	List<JTable> dayTables() {
		return TestSupport.find(editor, ShiftEditorDialog.TimeTableTable.class).stream()
				.map(t -> (JTable) t).toList();
	}

	@Test
	void createShowsTheStaffOnInEveryDayAndMeetsTheNeed() throws Exception {
		threeStaffNeedingTwo(10);
		pressCreate();
		List<JTable> tables = dayTables();
		assertEquals(28, tables.size());
		for (int i = 0; i < 28; i++) {
			WeekTable wt = calendar.getWeekTable(i / 7);
			TimeTable tt = wt.getTimeTable(i % 7);
			TableModel m = tables.get(i).getModel();
			// The last model row holds per-unit counts, so there is one fewer staff row than model
			// rows.
			int rows = m.getRowCount() - 1;
			assertEquals(wt.getBetterAttendeeOfTheDay(i % 7), rows);
			for (int r = 0; r < rows; r++) {
				// Row r shows the staff member at order position r; every shown row must be
				// working and have hours.
				int k = tt.getIndexFromOrder(r);
				assertFalse(wt.isOff(k, i % 7));
				assertEquals(stuff.getStuffName(k), m.getValueAt(r, 0));
				assertTrue(tt.getWorkMinutes(k) > 0);
			}
			for (int c = 1; c < m.getColumnCount(); c++)
				assertTrue((Integer) m.getValueAt(rows, c) >= 2, "day " + i + " unit " + c);
		}
	}

	@Test
	void clickingATimeCellMovesTheBlockEdgeAndTheReportFollows() throws Exception {
		threeStaffNeedingTwo(8);
		pressCreate();
		TestSupport.onEdt(() -> TestSupport.button(editor, "レポート表示").doClick());
		ShiftEditorDialog.ReportDialog rd = TestSupport.waitFor(ShiftEditorDialog.ReportDialog.class);
		// The report window must not overlap the editor.
		assertFalse(rd.getBounds().intersects(editor.getBounds()));

		// day 0: Aoki is off, Baba and Chiba work 07:30-15:30; a click on 15:30 extends Baba's block
		JTable day0 = dayTables().get(0);
		TimeTable tt = calendar.getWeekTable(0).getTimeTable(0);
		// Position 0 holds staff 1 because staff 0 is off and off staff sit at the tail.
		assertEquals(1, tt.getIndexFromOrder(0));
		assertEquals("07:30-15:30", hours(tt, 1));
		// Column 0 holds the names and column 1 is 07:30, so column 9 is the 15:30 unit.
		TestSupport.onEdt(() -> day0.editCellAt(0, 9));
		assertEquals("07:30-16:30", hours(tt, 1));
		// Row 2 is the count row under the two staff rows; only staff 1 now works 15:30-16:30, so
		// it reads 1.
		assertEquals(1, day0.getModel().getValueAt(2, 9));
		int week = 0;
		for (int d = 0; d < 7; d++)
			week += calendar.getWeekTable(0).getTimeTable(d).getWorkMinutes(1);
		// Report row 1 is staff 1 and column 1 is the week's hours as %04.1f, e.g. 510 minutes
		// gives 08.5.
		assertEquals(String.format("%04.1f", week / 60.0), rd.rtm.getValueAt(1, 1));
		assertEquals(1, rd.rtm.getValueAt(1, 6));

		TestSupport.onEdt(() -> TestSupport.button(editor, "レポート表示").doClick());
		// A second press closes the report.
		assertFalse(rd.isDisplayable());
	}

	@Test
	void substituteAddAndRemoveKeepRowsAndDaysOffInStep() throws Exception {
		threeStaffNeedingTwo(8);
		// An all-day leave for staff 2 on the first day leaves two rows on day 0.
		stuff.addNewOff(2, OffStuff.HOLIDAY_TYPE_ALLDAY, calendar.getFollowingDateByGregorianCalendar(0),
				calendar.getFollowingDateByGregorianCalendar(0), new KTime(0, 0), true, "");
		pressCreate();
		WeekTable wt = calendar.getWeekTable(0);
		TimeTable tt = wt.getTimeTable(0);
		TableModel m = dayTables().get(0).getModel();
		assertEquals(2, m.getRowCount() - 1);
		int replaced = tt.getIndexFromOrder(1);
		// Copied so the value survives later changes to the table.
		KTime end = new KTime(tt.getEndTime(replaced));

		// substitute Chiba, who is off, for the member in row 1
		SwingUtilities.invokeLater(() -> m.setValueAt("Chiba", 1, 0));
		// YES gives staff 2 the replaced member's block and makes the replaced member off that
		// day.
		TestSupport.answer(JOptionPane.YES_OPTION);
		assertEquals(2, tt.getIndexFromOrder(1));
		assertTrue(tt.getEndTime(2).equal(end));
		assertFalse(wt.isOff(2, 0));
		assertTrue(wt.isOff(replaced, 0));
		assertEquals(0, tt.getWorkMinutes(replaced));

		// add the replaced member back in row 0 with the whole shift
		SwingUtilities.invokeLater(() -> m.setValueAt(stuff.getStuffName(replaced), 0, 0));
		// NO adds a row instead of replacing, giving three staff rows plus the count row.
		TestSupport.answer(JOptionPane.NO_OPTION);
		assertEquals(4, m.getRowCount());
		assertEquals(replaced, tt.getIndexFromOrder(0));
		assertTrue(tt.getStartTime(replaced).equal(shift.getStartTime()));
		assertTrue(tt.getEndTime(replaced).equal(shift.getEndTime()));

		// remove row 0 again
		SwingUtilities.invokeLater(() -> m.setValueAt("［削除］", 0, 0));
		TestSupport.answer(JOptionPane.OK_OPTION);
		assertEquals(3, m.getRowCount());
		assertEquals(replaced, tt.getIndexFromOrder(2));
		assertTrue(wt.isOff(replaced, 0));
	}

	void pressHtml(File file) throws Exception {
		SwingUtilities.invokeLater(() -> TestSupport.button(editor, "HTML出力").doClick());
		TestSupport.choose(file);
	}

	@Test
	void htmlExportOverwritesOnlyOnOkAndReportsAFileItCannotWrite(@TempDir Path dir) throws Exception {
		threeStaffNeedingTwo(8);
		pressCreate();
		File old = dir.resolve("shift.html").toFile();
		Files.writeString(old.toPath(), "keep");

		// closing the overwrite prompt, as its window button does, keeps the file
		pressHtml(old);
		TestSupport.answer(JOptionPane.CLOSED_OPTION);
		assertEquals("keep", Files.readString(old.toPath()));
		pressHtml(old);
		TestSupport.answer(JOptionPane.OK_OPTION);
		String html = Files.readString(old.toPath());
		assertTrue(html.startsWith("<HTML>"));
		// Split yields one more piece than there are matches, so 56 means two tables per day.
		assertEquals(28 * 2, html.split("<TABLE").length - 1);

		// a folder that does not exist: the failure is shown
		File lost = dir.resolve("missing").resolve("shift.html").toFile();
		pressHtml(lost);
		JOptionPane message = TestSupport.inDialog(JOptionPane.class);
		assertEquals("HTMLファイルに書き込めませんでした", message.getMessage());
		TestSupport.answer(JOptionPane.OK_OPTION);
		assertFalse(lost.exists());
	}

	// ---- WeekTable's rules, run as ★シフト作成 runs them ----

	static WeekTable build(ShopCalendar cal, StuffManager stf, ShiftType sh) {
		WeekTable wt = cal.getRenewedWeekTable(0, stf, sh);
		wt.setInitValOfWeekTable();
		wt.maximizeOffAndSetTimeTable();
		return wt;
	}

	/** A calendar starting on Monday 2027-03-01 and a shift 07:30-17:00 in one-hour units. */
	static ShopCalendar monday() {
		ShopCalendar cal = new ShopCalendar();
		// GregorianCalendar months are zero-based, so this is 1 March 2027, a Monday.
		cal.setStartDate(new GregorianCalendar(2027, 2, 1, 10, 0));
		return cal;
	}

	static String offDays(WeekTable wt, int k) {
		StringBuilder s = new StringBuilder();
		for (int d = 0; d < 7; d++)
			s.append(wt.isOff(k, d) ? 'x' : '.');
		return s.toString();
	}

	@Test
	void daysOffGoToTheFullestDayAndKeepThePeakNeeds() {
		StuffManager stf = new StuffManager(20, 10, 10);
		ShiftType sh = new ShiftType();
		ShopCalendar cal = monday();
		for (int k = 0; k < 4; k++)
			stf.addStuffName("s" + k);
		for (int u = 0; u < sh.getHowManyUnitIncludes(); u++)
			sh.setNeedsOfStuff(0, u, 1);
		// only s0 has the enabled role, needed in one unit
		stf.changeSklStatus(0, true);
		stf.setSkl(0, 0, true);
		sh.setNeedsOfSkill(0, 4, 0, 1);
		// s1 has a leave on Thursday, which counts as the week's day off
		stf.addNewOff(1, OffStuff.HOLIDAY_TYPE_ALLDAY, new GregorianCalendar(2027, 2, 4),
				new GregorianCalendar(2027, 2, 4), new KTime(0, 0), true, "");
		// s3 takes as many days off as the needs allow
		stf.setGetMoreOff(3, true);
		WeekTable wt = build(cal, stf, sh);

		// s0 alone holds the skill needed at unit 4, so any day off would leave that unit
		// uncovered.
		assertEquals(".......", offDays(wt, 0));
		// The leave is counted, so s1 gets no further day.
		assertEquals("...x...", offDays(wt, 1));
		// When s2 is reached, Thursday has 3 attendees and the other days 4; Monday is the
		// earliest of those.
		assertEquals("x......", offDays(wt, 2));
		// s3 keeps taking days because s0 with s1 or s2 still meets the need of 1 on each day.
		assertEquals("xxxxxxx", offDays(wt, 3));
		for (int d = 0; d < 7; d++)
			assertTrue(wt.getBetterAttendeeOfTheDay(d) >= 1);
	}

	@Test
	void hoursAvoidNeverUnitsAndCoverShortUnitsFirst() {
		StuffManager stf = new StuffManager(20, 10, 10);
		ShiftType sh = new ShiftType();
		ShopCalendar cal = monday();
		GregorianCalendar monday = new GregorianCalendar(2027, 2, 1);
		for (int k = 0; k < 6; k++) {
			stf.addStuffName("s" + k);
			stf.setTypWorkingTime(k, 4);
			stf.setMaxOff(k, 0, 0);
		}
		// s0: a half-day leave from 07:00 on covers every unit
		stf.addNewOff(0, OffStuff.HOLIDAY_TYPE_HALFDAY, monday, monday, new KTime(7, 0), false, "");
		// s1: cannot work up to 10:00
		rule(stf, 1, 0, "勤務できない", "10:00", StuffManager.CONDITION_STR_BEFORE);
		// s2: 8 hours, cannot work up to 10:00 nor from 15:00: only 5 units remain
		stf.setTypWorkingTime(2, 8);
		rule(stf, 2, 0, "勤務できない", "10:00", StuffManager.CONDITION_STR_BEFORE);
		rule(stf, 2, 1, "勤務できない", "15:00", StuffManager.CONDITION_STR_AFTER);
		// needs of two from 11:30
		for (int u = 0; u < sh.getHowManyUnitIncludes(); u++)
			sh.setNeedsOfStuff(0, u, u < 4 ? 0 : 2);
		WeekTable wt = build(cal, stf, sh);
		TimeTable tt = wt.getTimeTable(0);

		// s0's leave from 07:00 leaves no workable unit, so s0 is off with no hours.
		assertTrue(wt.isOff(0, 0));
		assertEquals(0, tt.getWorkMinutes(0));
		// the block with the most units still short of the need wins over the earliest
		assertEquals("11:30-15:30", hours(tt, 1));
		// no 8-hour block fits: the longest allowed run
		assertEquals("10:30-15:30", hours(tt, 2));
		// Units start hourly from 07:30, and the need of 2 begins at unit 4, 11:30. For s1 every
		// block from 11:30 has 4 short units, so the earliest wins; s2 gets its only block,
		// 10:30-15:30. s1 and s2 then cover 11:30-15:30, leaving 15:30 and 16:30 short, so s3 and
		// s4 both take 13:30-17:30.
		assertEquals("13:30-17:30", hours(tt, 3));
		assertEquals("13:30-17:30", hours(tt, 4));
		// With no short unit left, s5 gets the earliest block.
		assertEquals("07:30-11:30", hours(tt, 5));
		assertEquals(5, wt.getBetterAttendeeOfTheDay(0));
		// s0 is off and goes to the tail after the five working staff.
		assertEquals(0, tt.getIndexFromOrder(5));
		for (int p = 0; p < 5; p++)
			assertEquals(p + 1, tt.getIndexFromOrder(p));
	}

	@Test
	void withoutShortUnitsFewerAvoidUnitsWinThenTheEarliest() {
		StuffManager stf = new StuffManager(20, 10, 10);
		ShiftType sh = new ShiftType();
		stf.addStuffName("s0");
		stf.setTypWorkingTime(0, 4);
		stf.setMaxOff(0, 0, 0);
		rule(stf, 0, 0, "勤務を避けたい", "09:00", StuffManager.CONDITION_STR_BEFORE);
		// 07:30 and 08:30 start before 09:00 and are avoid units, so 09:30 is the earliest block
		// without any.
		assertEquals("09:30-13:30", hours(build(monday(), stf, sh).getTimeTable(0), 0));
	}

	@Test
	void aSundaysAndHolidaysRuleKeepsSundaysOff() {
		StuffManager stf = new StuffManager(20, 10, 10);
		stf.addStuffName("s0");
		stf.setMaxOff(0, 0, 0);
		rule(stf, 0, 0, "勤務できない", "23:00", StuffManager.CONDITION_STR_BEFORE);
		stf.setCndDayType(0, 0, "日曜祭日");
		// A ban on work before 23:00 on Sundays and holidays leaves no workable unit on Sunday,
		// day 6.
		assertEquals("......x", offDays(build(monday(), stf, new ShiftType()), 0));
	}

	static void rule(StuffManager stf, int k, int c, String type, String time, String side) {
		// Enables condition c of staff k on weekdays with the given type, time and before/after
		// string.
		stf.changeCndStatus(k, c, true);
		stf.setCndType(k, c, type);
		stf.setCndDayType(k, c, "平日");
		stf.setStartTime(k, c, time);
		stf.setBeforeStr(k, c, side);
	}

	static String hours(TimeTable tt, int k) {
		// Formats the hours as start-end, e.g. 07:30-15:30.
		return KTime.toString(tt.getStartTime(k)) + "-" + KTime.toString(tt.getEndTime(k));
	}
}
