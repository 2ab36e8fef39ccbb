/*
 * Checks that changing the opening hour in the shift tab keeps each need on its clock time, adding
 * or dropping units at the front.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * シフト: the opening time changed in 業務時間, with the needs of the shown shift set.
 */
class ShiftPanelTest {

	JFrame frame;
	ShiftType shift;
	JComboBox<?> openHour;

	@BeforeEach
	void start() throws Exception {
		frame = TestSupport.startProgram();
		ShiftPanel panel = TestSupport.tab(frame, 4);
		shift = TestSupport.field(panel, "shType");
		openHour = TestSupport.field(panel, "openTimeCb");
	}

	@AfterEach
	void stop() throws Exception {
		TestSupport.onEdt(frame::dispose);
	}

	List<Integer> needsAfterOpeningAt(int hour) throws Exception {
		TestSupport.onEdt(() -> openHour.setSelectedIndex(hour));
		List<Integer> needs = new ArrayList<>();
		for (int u = 0; u < shift.getHowManyUnitIncludes(); u++)
			needs.add(shift.getNeedsOfStuff(0, u));
		return needs;
	}

	@Test
	void needsStayWithTheirClockTime() throws Exception {
		for (int u = 0; u < 10; u++)
			shift.setNeedsOfStuff(0, u, u + 1);
		// Index 5 opens at 05:30, so two units come before 07:30, and the needs from 07:30 on keep
		// 1 to 10.
		assertEquals(List.of(1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), needsAfterOpeningAt(5));
		assertEquals("05:30", shift.getStartTimeStr());
		// Going back to index 7 removes the added units and leaves the original ten.
		assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), needsAfterOpeningAt(7));
		assertEquals(List.of(1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), needsAfterOpeningAt(6));
		assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), needsAfterOpeningAt(7));
		// Index 9 opens at 09:30, so the 07:30 and 08:30 units and their needs of 1 and 2 are
		// dropped.
		assertEquals(List.of(3, 4, 5, 6, 7, 8, 9, 10), needsAfterOpeningAt(9));
	}
}
