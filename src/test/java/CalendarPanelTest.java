/*
 * Checks that calendar memos stay with their dates when the start date changes through the update
 * button. The pending date is put straight into the panel's gcal field.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * カレンダー: カレンダーを更新 with a pending start date, as 開始日の変更 leaves it.
 */
class CalendarPanelTest {

	JFrame frame;
	CalendarPanel panel;
	ShopCalendar calendar;

	@BeforeEach
	void start() throws Exception {
		frame = TestSupport.startProgram();
		panel = TestSupport.tab(frame, 1);
		calendar = TestSupport.field(panel, "shopCalendar");
	}

	@AfterEach
	void stop() throws Exception {
		TestSupport.onEdt(frame::dispose);
	}

	void update(GregorianCalendar pending) throws Exception {
		TestSupport.setField(panel, "gcal", pending);
		TestSupport.onEdt(() -> TestSupport.button(panel, "カレンダーを更新").doClick());
	}

	String memos() {
		return String.join(",", calendar.memo);
	}

	static String expected(int from, int to) {
		String[] m = new String[28];
		for (int i = 0; i < 28; i++)
			m[i] = (i + from >= 0 && i + from < 28 && i + from >= to) ? "m" + (i + from) : "";
		return String.join(",", m);
	}

	@Test
	void memosStayWithTheirDatesWhenTheStartMoves() throws Exception {
		update(new GregorianCalendar(2027, 1, 3, 10, 31));
		JTable table = TestSupport.find(panel, JTable.class).get(0);
		TestSupport.onEdt(() -> {
			for (int i = 0; i < 28; i++)
				table.getModel().setValueAt("m" + i, i, 1);
		});

		// a start picked in the date dialog is at 00:00
		update(new GregorianCalendar(2027, 1, 3));
		assertEquals(expected(0, 0), memos());
		update(new GregorianCalendar(2027, 1, 5));
		assertEquals(expected(2, 0), memos());
		assertEquals("2027年02月05日（金）", table.getModel().getValueAt(0, 0));
		// Moving back by two leaves positions 0 and 1 empty, since m0 and m1 were lost in the
		// earlier move.
		update(new GregorianCalendar(2027, 1, 3));
		assertEquals(expected(0, 2), memos());
	}
}
