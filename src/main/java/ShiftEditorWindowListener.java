/*
 * Disposes the open report and clears the reporting flag when the editor window is closing, as the
 * close button does.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ShiftEditorWindowListener extends WindowAdapter {
	
	final ShiftEditorDialog owner;
	
	ShiftEditorWindowListener(ShiftEditorDialog dialog) {
		owner = dialog;
	}
	
	public void windowClosing(WindowEvent wev) {
		if ( owner.reporting ) {
			owner.rd.dispose();
			owner.reporting = false;
		}
	}
}
