/*
 * Exercises the data file handling of the first tab. MainPanel's private reader and writer are
 * called by reflection, while saving through the 保存 button is driven from the test thread through
 * its file chooser and prompts. A load is checked through the shift, calendar and staff objects it
 * fills. A round trip must write the same lines twice.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * セーブ・ロード: the data file read with 読み込み and written with 保存, and the manual button.
 */
class MainPanelTest {

	@TempDir
	Path dir;

	JFrame frame;

	@AfterEach
	void stop() throws Exception {
		TestSupport.onEdt(frame::dispose);
	}

	MainPanel start() throws Exception {
		// Each call opens a fresh program and closes any one already open, so a reload starts from
		// the program's own starting data.
		if (frame != null)
			TestSupport.onEdt(frame::dispose);
		frame = TestSupport.startProgram();
		return TestSupport.tab(frame, 0);
	}

	/**
	 * One record per line, each beginning with an & tag: two staff, one skill and two leaves used
	 * by the tests below.
	 */
	static final String DATA = String.join("\n",
			"&OPC 09:00 18:30 60",
			"&SKL 0 true レジ",
			"&STF Aoki",
			"&STFT 6 9",
			"&STFS 0 true",
			"&STFC 0 true 勤務を避けたい 平日 12:00 この時間以降",
			"&STOF 2 1 1 1 true",
			"&STF Baba",
			"&SHT 0 true 0 平日",
			"&SHTS 0 0 1 1 1 1 1 1 1 1 0",
			"&SHTH 1 2 3 4 5 6 7 8 9 10",
			"&CAL 20261120",
			"&CALD 0 false memo0",
			"&CALD 0 true memo1",
			"&SSCH 1 true 毎年01月第02月曜日 true 0 成人の日",
			"&OSF 0 1 2026年12月20日（日） 2026年12月22日（火） 0:00 以前 trip",
			"&OSF 1 1 2026年12月24日（木） 2026年12月24日（木） 0:00 以前 one day",
			"");

	@Test
	void loadRestoresTheFileAndSavingWritesItBackTheSame() throws Exception {
		File in = dir.resolve("in.txt").toFile();
		Files.writeString(in.toPath(), DATA);
		MainPanel main = start();
		CalendarPanel cal = TestSupport.tab(frame, 1);
		// A pending start in June 2027 is set before loading, so the label check shows the loaded
		// start took its place.
		TestSupport.setField(cal, "gcal", new GregorianCalendar(2027, 5, 1));
		TestSupport.readDataFile(main, in);

		ShiftType shift = TestSupport.field(main, "shift");
		assertEquals("09:00", shift.getStartTimeStr());
		assertEquals("18:30", shift.getEndTimeStr());
		assertEquals(60, shift.getTimeUnit());
		for (int u = 0; u < 10; u++)
			assertEquals(u + 1, shift.getNeedsOfStuff(0, u));

		// the label shows the loaded start, and an update keeps the calendar as loaded
		JLabel label = TestSupport.field(cal, "labelDate");
		assertEquals("2026年12月20日（日）", label.getText());
		TestSupport.onEdt(() -> TestSupport.button(cal, "カレンダーを更新").doClick());
		ShopCalendar calendar = TestSupport.field(main, "calendar");
		assertEquals("2026年12月20日（日）", calendar.getFollowingDate(0));
		assertEquals("memo0", calendar.memo[0]);
		assertEquals("memo1", calendar.memo[1]);

		File out = dir.resolve("out.txt").toFile();
		TestSupport.writeDataFile(main, out);
		List<String> saved = Files.readAllLines(out.toPath());
		assertTrue(saved.contains("&OPC 09:00 18:30 60"));
		assertTrue(saved.contains("&STFC 0 true 勤務を避けたい 平日 12:00 この時間以降"));
		assertTrue(saved.contains("&SSCH 1 true 毎年01月第02月曜日 true 0 成人の日"));

		// A fresh program reads the saved file and writes it again; both outputs must match line
		// for line.
		main = start();
		TestSupport.readDataFile(main, out);
		File again = dir.resolve("again.txt").toFile();
		TestSupport.writeDataFile(main, again);
		assertEquals(saved, Files.readAllLines(again.toPath()));
	}

	void pressSave(File file) throws Exception {
		MainPanel main = TestSupport.tab(frame, 0);
		// invokeLater is used because the click waits in the file chooser; choose fills it in from
		// the test thread.
		SwingUtilities.invokeLater(() -> TestSupport.button(main, "保存").doClick());
		TestSupport.choose(file);
	}

	@Test
	void saveOverwritesOnlyOnOkAndReportsAFileItCannotWrite() throws Exception {
		start();
		File old = dir.resolve("old.txt").toFile();
		Files.writeString(old.toPath(), "keep");

		// closing the overwrite prompt, as its window button does, keeps the file
		pressSave(old);
		// CLOSED_OPTION answers the overwrite prompt, and the file keeps its old text.
		TestSupport.answer(JOptionPane.CLOSED_OPTION);
		assertEquals("keep", Files.readString(old.toPath()));
		pressSave(old);
		TestSupport.answer(JOptionPane.OK_OPTION);
		// This is the &OPC line the running program writes, so the file now holds that program's
		// data.
		assertTrue(Files.readAllLines(old.toPath()).contains("&OPC 07:30 17:00 60"));

		// a folder that does not exist: the failure is shown
		File lost = dir.resolve("missing").resolve("out.txt").toFile();
		// The missing folder is not created: an error message shows and no file appears.
		pressSave(lost);
		JOptionPane message = TestSupport.inDialog(JOptionPane.class);
		assertEquals("ファイルに書き込めませんでした", message.getMessage());
		TestSupport.answer(JOptionPane.OK_OPTION);
		assertFalse(lost.exists());
	}

	@Test
	void aLeaveCoversEveryDateFromItsStartToItsEnd() throws Exception {
		File in = dir.resolve("in.txt").toFile();
		Files.writeString(in.toPath(), DATA);
		MainPanel main = start();
		TestSupport.readDataFile(main, in);
		StuffManager stuff = TestSupport.field(main, "stuff");
		String days = "";
		// GregorianCalendar months are zero-based, so these are 19 to 25 December 2026 at 10:00;
		// staff 0's leave runs 20 to 22 and staff 1's covers the 24th.
		for (int d = 19; d <= 25; d++)
			days += (stuff.isTheStuffOff(0, new GregorianCalendar(2026, 11, d, 10, 0)) ? "A" : "-")
					+ (stuff.isTheStuffOff(1, new GregorianCalendar(2026, 11, d, 10, 0)) ? "B" : "-") + " ";
		assertEquals("-- A- A- A- -- -B -- ", days);
	}

	@Test
	void theManualButtonRunsTheCommandShell() throws Exception {
		File log = new File("cmd.exe.log");
		log.delete();
		MainPanel main = start();
		TestSupport.onEdt(() -> TestSupport.button(main, "http://manual.example/").doClick());
		// Polls up to 100 times at 50 ms, about five seconds, for the log file to appear in the
		// working folder.
		for (int i = 0; i < 100 && !log.exists(); i++)
			Thread.sleep(50);
		assertEquals(List.of("http://manual.example/"), Files.readAllLines(log.toPath()));
		log.delete();
	}
}
