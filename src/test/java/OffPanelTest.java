import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 休暇・半休: the name column adds a leave on the last row and removes one with [削除].
 */
class OffPanelTest {

	JFrame frame;
	StuffManager stuff;
	JTable table;

	@BeforeEach
	void start() throws Exception {
		frame = TestSupport.startProgram();
		OffPanel panel = TestSupport.tab(frame, 5);
		stuff = panel.stuff;
		table = TestSupport.find(panel, JTable.class).get(0);
	}

	@AfterEach
	void stop() throws Exception {
		TestSupport.onEdt(frame::dispose);
	}

	/** Opens the name combo of a row and picks an item, as a click on it does. */
	void pick(int row, int item) {
		table.editCellAt(row, 0);
		((JComboBox<?>) table.getEditorComponent()).setSelectedIndex(item);
	}

	@Test
	void aLeaveIsRemovedOnlyWhenDeleteIsPicked() throws Exception {
		TestSupport.onEdt(() -> {
			stuff.addStuffName("Aoki");
			stuff.addStuffName("Baba");
			pick(0, 1);
			assertEquals(1, stuff.getNumOfOff());
			assertEquals("Baba", table.getValueAt(0, 0));

			// the combo opened and left for another cell without a choice
			table.editCellAt(0, 0);
			table.editCellAt(0, 6);
			assertEquals(1, stuff.getNumOfOff());

			pick(0, 1);
			assertEquals(0, stuff.getNumOfOff());
		});
	}
}
