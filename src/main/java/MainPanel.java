/*
 * Lets the user load or save the whole schedule as a line-based text file, and shows a credit box
 * below the file controls. Button presses go through actionPerformed, which calls chooseFile and
 * readDataFile to load, or a save dialog and writeDataFile to save. Both directions work on the
 * same StuffManager, ShiftType and ShopCalendar objects passed to the constructor, and loading
 * changes them in place. Each data line is a token, a space and space-separated fields. Order in
 * the file matters: staff sub-records apply to the latest &STF line, shift rows apply to the
 * latest &SHT line, and &CALD lines fill calendar slots one after another.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Registered as the listener on both file buttons, so a single actionPerformed tells them apart by
 * action command string.
 */
public class MainPanel extends JPanel implements ActionListener {

	/**
	 * Every header line starts with '#', so readDataFile skips them when the saved file is loaded
	 * back.
	 */
	private static final String[] FILE_HEAD = {
		"### This File is Save Data for ShiftWork. You SHOULD NOT edit this file."
		, "### このファイルは シフトワークの保存データです。　手作業で編集するとデータが正しく読み込めなくなる恐れがあります。"
		, "###"
		, "###          ShiftWork --- This Program is made by Example Studio"
		, "###"
	};

	private static final long serialVersionUID = 1L;

	/**
	 * Status codes: negative means failure, zero means success; actionPerformed only checks for
	 * DATAFILE_NOT_EXIST.
	 */
	private static final int DATAFILE_NOT_EXIST = -1;

	private static final int DATAFILE_CNNNOT_OVERWRITE = -2;

	private static final int DATAFILE_OK = 0;


	/**
	 * With this command, actionPerformed first tries the path already shown in filenameField and
	 * falls back to the open dialog if that file does not exist.
	 */
	private static final String ACTIONCOMMAND_READ_FILE = "ReadFile";

	private static final String ACTIONCOMMAND_CHOOSE_FILE = "ChooseFile";

	private static final String ACTIONCOMMAND_SAVE_FILE = "SaveFile";

	/**
	 * Tokens open each data line; readDataFile compares the text before the first space by exact
	 * equality, so &STF and &STFT stay distinct even though one is a prefix of the other.
	 */
	public static final String DATAFILE_TOKEN_OPENCLOSE = "&OPC";

	public static final String DATAFILE_TOKEN_SYSTEM = "&SYS";

	public static final String DATAFILE_TOKEN_SKILL = "&SKL";

	public static final String DATAFILE_TOKEN_STUFF = "&STF";

	public static final String DATAFILE_TOKEN_STUFF_TIME = "&STFT";

	public static final String DATAFILE_TOKEN_STUFF_OFF = "&STOF";

	public static final String DATAFILE_TOKEN_STUFF_SKILL = "&STFS";

	public static final String DATAFILE_TOKEN_STUFF_CONDITION = "&STFC";

	public static final String DATAFILE_TOKEN_SHIFT = "&SHT";

	public static final String DATAFILE_TOKEN_SHIFT_SKILL = "&SHTS";

	public static final String DATAFILE_TOKEN_SHIFT_HOUR = "&SHTH";

	public static final String DATAFILE_TOKEN_CALENDAR = "&CAL";

	public static final String DATAFILE_TOKEN_CALENDAR_DATA = "&CALD";

	public static final String DATAFILE_TOKEN_SHOPSCHEDULE = "&SSCH";

	public static final String DATAFILE_TOKEN_OFF_STUFF = "&OSF";


	/**
	 * Shared model objects supplied by the caller; loading writes into them and saving reads from
	 * them.
	 */
	private JFrame parent_fr;

	private StuffManager stuff;

	private ShiftType shift;

	private ShopCalendar calendar;



	/**
	 * Read-only display of the last path chosen in the open dialog; only chooseFile sets it.
	 */
	JTextField filenameField;

	MainPanel(JFrame fr, StuffManager stf, ShiftType sh, ShopCalendar cal) {

		super();

		parent_fr = fr;
		stuff = stf;
		shift = sh;
		calendar = cal;


		// Padding inside the etched line, used for the titled file panel.
		EmptyBorder lrSpace = new EmptyBorder(5, 10, 5, 10);
		Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border lwEtched2 = BorderFactory.createCompoundBorder(lwEtched, lrSpace);

		// Main: BoxLayout (Vertical)
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The plain etched border goes on the outer panel; the compound one with padding is kept
		// for the file panel title.
		setBorder(lwEtched);


		// In Main Top: File Panel
		JPanel filePanel = new JPanel();
		// Preferred and maximum are the same size, so the vertical BoxLayout cannot stretch the
		// panel wider than this.
		Dimension filePanelSize = new Dimension(550, 100);
		filePanel.setPreferredSize(filePanelSize);
		filePanel.setMaximumSize(filePanelSize);
		TitledBorder filePanelBorder = new TitledBorder(lwEtched2, "ファイルの読み込みと書き出し",
									TitledBorder.LEFT, TitledBorder.TOP);
		filePanel.setBorder(filePanelBorder);

		filenameField = new JTextField();
		// Minimum, preferred and maximum are all the same, which fixes the field size whatever
		// layout it sits in.
		Dimension filenameFieldSize = new Dimension(250, 25);
		filenameField.setEditable(false);
		filenameField.setMaximumSize(filenameFieldSize);
		filenameField.setPreferredSize(filenameFieldSize);
		filenameField.setMinimumSize(filenameFieldSize);
		filenameField.setAlignmentY(Component.CENTER_ALIGNMENT);
		filePanel.add(filenameField);

		JButton chooseFileButton = new JButton("読み込み");
		// The action command is what actionPerformed compares against, not the button label.
		chooseFileButton.setActionCommand(ACTIONCOMMAND_CHOOSE_FILE);
		chooseFileButton.addActionListener(this);
		chooseFileButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		filePanel.add(chooseFileButton);
		JButton saveFileButton = new JButton("保存");
		saveFileButton.setActionCommand(ACTIONCOMMAND_SAVE_FILE);
		saveFileButton.addActionListener(this);
		saveFileButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		filePanel.add(saveFileButton);

		// Main Middle: credit
		Box creditBox = new Box(BoxLayout.Y_AXIS);
		// As with the file panel, the same preferred and maximum size keep the box from being
		// stretched.
		Dimension creditSize = new Dimension(450, 240);
		creditBox.setPreferredSize(creditSize);
		creditBox.setMaximumSize(creditSize);
		creditBox.setBorder(lwEtched);

		JLabel progName = new JLabel("ShiftWork");
		JLabel versionName = new JLabel(" Program_Version 1.0");
		JLabel manualText = new JLabel("オンラインマニュアルはこちら");
		JLabel crText = new JLabel("Copyright(C) Taro Example 2006");
		Font nf = progName.getFont();
		// deriveFont keeps the label's font family and changes only the style to bold and the size
		// to 32.
		nf = nf.deriveFont(Font.BOLD, 32);
		progName.setFont(nf);
		creditBox.add(Box.createRigidArea(new Dimension(30, 20)));
		creditBox.add(progName);
		progName.setAlignmentX(Component.CENTER_ALIGNMENT);
		creditBox.add(versionName);
		versionName.setAlignmentX(Component.CENTER_ALIGNMENT);
		creditBox.add(Box.createRigidArea(new Dimension(30, 40)));
		creditBox.add(manualText);
		manualText.setAlignmentX(Component.CENTER_ALIGNMENT);
		JButton manualButton = new JButton("http://manual.example/");
		manualButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						try {
							// Opens the manual page through the Windows command shell; a failure
							// to start the process is caught and nothing is shown.
							Runtime.getRuntime().exec("cmd.exe /c start http://manual.example/");
						} catch (IOException e) {

						}
					}
				}
			);
		creditBox.add(manualButton);
		manualButton.setForeground(Color.BLUE);
		manualButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		creditBox.add(Box.createRigidArea(new Dimension(30, 40)));
		creditBox.add(crText);
		crText.setAlignmentX(Component.CENTER_ALIGNMENT);

		creditBox.setAlignmentX(Component.CENTER_ALIGNMENT);

		// ALL Contents ADD
		add(Box.createRigidArea(new Dimension(30, 60)));
		add(filePanel);
		add(Box.createRigidArea(new Dimension(30, 70)));
		add(creditBox);


	}

	/**
	 * Dispatches on action command; no branch matches an unknown command, so nothing happens for
	 * one.
	 */
	public void actionPerformed(ActionEvent aev) {

		if (aev.getActionCommand().equals(ACTIONCOMMAND_CHOOSE_FILE)) {

			// If the dialog is cancelled, chooseFile returns an empty string; new
			// File("").exists() is false, so readDataFile returns DATAFILE_NOT_EXIST and nothing
			// is loaded.
			readDataFile(chooseFile());

		} else if (aev.getActionCommand().equals(ACTIONCOMMAND_READ_FILE)) {

			// Retries only once: if the chosen file is also missing, the second result is ignored.
			if (readDataFile(filenameField.getText()) == DATAFILE_NOT_EXIST) {
				readDataFile(chooseFile());
			}
		} else if (aev.getActionCommand().equals(ACTIONCOMMAND_SAVE_FILE)) {

			// The save dialog opens in the working directory; writeDataFile shows its own dialogs,
			// so its return value is not used here.
			JFileChooser dataFileChooser = new JFileChooser(new File("."));
			dataFileChooser.setMultiSelectionEnabled(false);

			int answer = dataFileChooser.showSaveDialog(this);

			if (answer == JFileChooser.APPROVE_OPTION) {
				writeDataFile(dataFileChooser.getSelectedFile());
			}

		}

	}

	/**
	 * Returns the picked path, or an empty string on cancel, and on success also copies it into
	 * filenameField.
	 */
	private String chooseFile() {

		JFileChooser dataFileChooser = new JFileChooser(new File("."));
		dataFileChooser.setMultiSelectionEnabled(false);

		int answer = dataFileChooser.showOpenDialog(this);

		String result = "";

		if (answer == JFileChooser.APPROVE_OPTION) {

 			// The path is rebuilt from the dialog's current directory plus the separator plus the
 			// file name, e.g. directory /home/u/data and name shift.txt give
 			// /home/u/data/shift.txt.
 			result = dataFileChooser.getCurrentDirectory() + File.separator
										+ dataFileChooser.getSelectedFile().getName();
			filenameField.setText(result);
       	}


       	return result;

	}

	/**
	 * Returns DATAFILE_NOT_EXIST only when the file is missing; otherwise it parses line by line
	 * and returns DATAFILE_OK, even after an IOException in the loop.
	 */
	private int readDataFile(String name) {

		File file = new File(name);
		if (!file.exists()) {
			// file not exist!
			System.out.println("File Not Exist!");
			return DATAFILE_NOT_EXIST;
		}

		try (BufferedReader infile = new BufferedReader(new FileReader(file))) {

			String ln;
			String cmd;
			// Starts at -1 so the first &STF line moves it to 0; every later staff sub-record uses
			// whatever staff was added last.
			int stfindx = -1;
			// sftindx is reset by each &SHT line; calindx counts &CALD lines so each one fills the
			// next calendar slot.
			int sftindx = 0;
			int calindx = 0;
			while ((ln = infile.readLine()) != null) {

				String tmp;
				int i;
				int j;
				int k;
				int l;
				int indx;


				// Empty lines and '#' comment lines are skipped, but the notifications below still
				// run for them.
				if ((ln.length() > 0) && (ln.charAt(0) != '#')) {

					// The command is everything before the first space, so each data line needs at
					// least one space after its token.
					cmd = ln.substring(0, ln.indexOf(' '));

					if (cmd.equals(DATAFILE_TOKEN_SYSTEM)) {

						System.out.println("SYSTEM-" + ln);

					} else if (cmd.equals(DATAFILE_TOKEN_OPENCLOSE)) {

						// Fixed-column layout after the 4-character token, e.g. "&OPC 09:00 21:00
						// 1": start hour at 5..6, start minute at 8..9, end hour at 11..12, end
						// minute at 14..15, and the time unit from 17 to the end.
						i = DATAFILE_TOKEN_OPENCLOSE.length();
						shift.setStartTime(Integer.parseInt(ln.substring(i + 1, i + 3)),
											Integer.parseInt(ln.substring(i + 4, i + 6)));
						shift.setEndTime(Integer.parseInt(ln.substring(i + 7, i + 9)),
											Integer.parseInt(ln.substring(i + 10, i + 12)));
						// Any unit value other than TIME_UNIT_30MIN falls back to one hour.
						if (Integer.parseInt(ln.substring(i + 13)) == ShiftType.TIME_UNIT_30MIN) {
							shift.setTimeUnit(ShiftType.TIME_UNIT_30MIN);
						} else {
							shift.setTimeUnit(ShiftType.TIME_UNIT_1HOUR);
						}

						// Called after both times and the unit are set, so it sees the new values.
						shift.initShiftType();

					} else if (cmd.equals(DATAFILE_TOKEN_SKILL)) {

						// "&SKL 3 true Name": i is the space after the index and j the space after
						// the status; the name is the rest of the line and may contain spaces.
						i = ln.indexOf(' ', DATAFILE_TOKEN_SKILL.length() + 1);
						j = ln.indexOf(' ', i + 1);
						indx = Integer.parseInt(ln.substring(DATAFILE_TOKEN_SKILL.length() + 1, i));

						stuff.changeSklStatus(indx, Boolean.valueOf(ln.substring(i + 1, j)));
						stuff.changeSklName(indx, ln.substring(j + 1));

					} else if (cmd.equals(DATAFILE_TOKEN_STUFF)) {

						// Each &STF starts a new staff entry, and the &STFT, &STFS, &STFC and
						// &STOF lines after it apply to that entry.
						stfindx++;
						stuff.addStuffName(ln.substring(DATAFILE_TOKEN_STUFF.length() + 1));

					} else if (cmd.equals(DATAFILE_TOKEN_STUFF_TIME)) {

						// Two numbers: the typical working time, then the maximum.
						i = ln.indexOf(' ', DATAFILE_TOKEN_STUFF_TIME.length() + 1);
						stuff.setTypWorkingTime(stfindx,
												Integer.parseInt(ln.substring(DATAFILE_TOKEN_STUFF_TIME.length() + 1, i))
												);
						stuff.setMaxWorkingTime(stfindx, Integer.parseInt(ln.substring(i + 1)));

					} else if (cmd.equals(DATAFILE_TOKEN_STUFF_SKILL)) {

						i = ln.indexOf(' ', DATAFILE_TOKEN_STUFF_SKILL.length() + 1);
						j = Integer.parseInt(ln.substring(DATAFILE_TOKEN_STUFF_SKILL.length() + 1, i));
						// The argument order is skill then staff, the same order writeDataFile
						// uses for getSkl.
						stuff.setSkl(j, stfindx, Boolean.valueOf(ln.substring(i + 1)));

					} else if (cmd.equals(DATAFILE_TOKEN_STUFF_CONDITION)) {

						// Finds five separators for six fields: index, status, type string,
						// day-type string and start time, with the before/after text taking the
						// rest of the line.
						i = ln.indexOf(' ', DATAFILE_TOKEN_STUFF_CONDITION.length() + 1);
						j = ln.indexOf(' ', i + 1);
						k = ln.indexOf(' ', j + 1);
						l = ln.indexOf(' ', k + 1);
						int m = ln.indexOf(' ', l + 1);

						indx = Integer.parseInt(ln.substring(DATAFILE_TOKEN_STUFF_CONDITION.length() + 1, i));
						stuff.changeCndStatus(stfindx, indx, Boolean.valueOf(ln.substring(i + 1, j)));
						stuff.setCndType(stfindx, indx, ln.substring(j + 1, k));
						stuff.setCndDayType(stfindx, indx, ln.substring(k + 1, l));
						stuff.setStartTime(stfindx, indx, ln.substring(l + 1, m));
						stuff.setBeforeStr(stfindx, indx, ln.substring(m + 1));

					} else if (cmd.equals(DATAFILE_TOKEN_STUFF_OFF)) {

						// Four maximum-off values fill slots 0 to 3 in order, and the last field
						// is the extra-off flag.
						i = ln.indexOf(' ', DATAFILE_TOKEN_STUFF_OFF.length() + 1);
						j = ln.indexOf(' ', i + 1);
						k = ln.indexOf(' ', j + 1);
						l = ln.indexOf(' ', k + 1);

						stuff.setMaxOff(stfindx, 0, Integer.parseInt(ln.substring(DATAFILE_TOKEN_STUFF_OFF.length() + 1, i)));
						stuff.setMaxOff(stfindx, 1, Integer.parseInt(ln.substring(i + 1, j)));
						stuff.setMaxOff(stfindx, 2, Integer.parseInt(ln.substring(j + 1, k)));
						stuff.setMaxOff(stfindx, 3, Integer.parseInt(ln.substring(k + 1, l)));
						stuff.setGetMoreOff(stfindx, Boolean.valueOf(ln.substring(l + 1)));

					} else if (cmd.equals(DATAFILE_TOKEN_SHIFT)) {

						i = ln.indexOf(' ', DATAFILE_TOKEN_SHIFT.length() + 1);
						j = ln.indexOf(' ', i + 1);
						k = ln.indexOf(' ', j + 1);

						// Sets the current shift for the &SHTS and &SHTH lines that follow.
						sftindx = Integer.parseInt(ln.substring(DATAFILE_TOKEN_SHIFT.length() + 1, i));

						shift.setStatus(sftindx, Boolean.valueOf(ln.substring(i + 1, j)));
						shift.setDayType(sftindx, Integer.parseInt(ln.substring(j + 1, k)));
						shift.setName(sftindx, ln.substring(k + 1));

					} else if (cmd.equals(DATAFILE_TOKEN_SHIFT_SKILL)) {

						// Trace "&SHTS 2 1 0 3" with three units: the index is "2" and i=7; then
						// values run from 8 to 9 ("1"), from 10 to 11 ("0"), and on the last pass
						// indexOf returns -1, so the rest of the line gives "3".
						i = ln.indexOf(' ', DATAFILE_TOKEN_SHIFT_SKILL.length() + 1);
						indx = Integer.parseInt(ln.substring(DATAFILE_TOKEN_SHIFT_SKILL.length() + 1, i));

						// The number of values read comes from the current shift state, which the
						// &OPC line sets; writeDataFile writes &OPC before any shift line.
						for (j = 0; j < shift.getHowManyUnitIncludes(); j++) {
							k = ln.indexOf(' ', i + 1);
							if (k > 0) {
								shift.setNeedsOfSkill(sftindx, j, indx, Integer.parseInt(ln.substring(i + 1, k)));
							} else {
								shift.setNeedsOfSkill(sftindx, j, indx, Integer.parseInt(ln.substring(i + 1)));
							}
							i = k;
						}

					} else if (cmd.equals(DATAFILE_TOKEN_SHIFT_HOUR)) {

						// There is no index field, so the walk starts at the space right after the
						// token and reads one staff count per unit.
						i = DATAFILE_TOKEN_SHIFT_HOUR.length();

						for (j = 0; j < shift.getHowManyUnitIncludes(); j++) {
							k = ln.indexOf(' ', i + 1);
							if (k > 0) {
								shift.setNeedsOfStuff(sftindx, j, Integer.parseInt(ln.substring(i + 1, k)));
							} else {
								shift.setNeedsOfStuff(sftindx, j, Integer.parseInt(ln.substring(i + 1)));
							}
							i = k;
						}

					} else if (cmd.equals(DATAFILE_TOKEN_CALENDAR)) {

						// Expects eight digits right after "&CAL ": year at 5..8, month at 9..10,
						// day at 11..12, each passed straight to the matching Calendar field.
						i = DATAFILE_TOKEN_CALENDAR.length();
						j = Integer.parseInt(ln.substring(i + 1, i + 5));
						calendar.startDate.set(GregorianCalendar.YEAR, j);
						j = Integer.parseInt(ln.substring(i + 5, i + 7));
						calendar.startDate.set(GregorianCalendar.MONTH, j);
						j = Integer.parseInt(ln.substring(i + 7, i + 9));
						calendar.startDate.set(GregorianCalendar.DATE, j);

					} else if (cmd.equals(DATAFILE_TOKEN_CALENDAR_DATA)) {

						// i points at the first field. A line such as "&CALD 0 false " ends right
						// after the space before the memo, so the memo becomes an empty string.
						i = DATAFILE_TOKEN_CALENDAR_DATA.length() + 1;
						j = ln.indexOf(' ', i + 1);
						k = ln.indexOf(' ', j + 1);

						calendar.shiftType[calindx] = Integer.parseInt(ln.substring(i, j));
						calendar.holiday[calindx] = Boolean.valueOf(ln.substring(j + 1, k));
						if (ln.length() > k + 1) {
							calendar.memo[calindx] = ln.substring(k + 1);
						} else {
							calendar.memo[calindx] = "";
						}
						calindx++;

					} else if (cmd.equals(DATAFILE_TOKEN_SHOPSCHEDULE)) {

						i = ln.indexOf(' ', DATAFILE_TOKEN_SHOPSCHEDULE.length() + 1);
						j = ln.indexOf(' ', i + 1);
						k = ln.indexOf(' ', j + 1);
						l = ln.indexOf(' ', k + 1);
						int m = ln.indexOf(' ', l + 1);

						indx = Integer.parseInt(ln.substring(DATAFILE_TOKEN_SHOPSCHEDULE.length() + 1, i));

						calendar.setSpDayStatus(indx, Boolean.valueOf(ln.substring(i + 1, j)));
						calendar.setSpDayType(indx, ln.substring(j + 1, k));
						calendar.setSpDayHoliday(indx, Boolean.valueOf(ln.substring(k + 1, l)));
						calendar.setSpDayShiftType(indx, Integer.parseInt(ln.substring(l + 1, m)));
						calendar.setSpDayMemo(indx, ln.substring(m + 1));

					} else if (cmd.equals(DATAFILE_TOKEN_OFF_STUFF)) {

						// OffStuffクラスを生成する
						i = ln.indexOf(' ', DATAFILE_TOKEN_OFF_STUFF.length() + 1);
						j = ln.indexOf(' ', i + 1);
						k = ln.indexOf(' ', j + 1);
						l = ln.indexOf(' ', k + 1);
						int m = ln.indexOf(' ', l + 1);
						int n = ln.indexOf(' ', m + 1);

						indx = Integer.parseInt(ln.substring(DATAFILE_TOKEN_OFF_STUFF.length() + 1, i));
						int tp = Integer.parseInt(ln.substring(i + 1, j));
						// Dates use fixed offsets with one separator character between year, month
						// and day; one is taken from each month because GregorianCalendar months
						// start at 0.
						int sy = Integer.parseInt(ln.substring(j + 1, j + 5));
						int sm = Integer.parseInt(ln.substring(j + 6, j + 8)) - 1;
						int sd = Integer.parseInt(ln.substring(j + 9, j + 11));
						int ey = Integer.parseInt(ln.substring(k + 1, k + 5));
						int em = Integer.parseInt(ln.substring(k + 6, k + 8)) - 1;
						int ed = Integer.parseInt(ln.substring(k + 9, k + 11));
						tmp = ln.substring(l + 1, m);
						// The time field is split at its colon into hours and minutes.
						int tt = Integer.parseInt(tmp.substring(0, tmp.indexOf(':')));
						int tm = Integer.parseInt(tmp.substring(tmp.indexOf(':') + 1));
						// True only when the field matches the first HALFDAY_TYPE_STR entry; any
						// other text gives false.
						boolean b = OffStuff.HALFDAY_TYPE_STR[0].equals(ln.substring(m + 1, n));

						stuff.addNewOff(indx,
										tp,
										new GregorianCalendar(sy, sm, sd),
										new GregorianCalendar(ey, em, ed),
										new KTime(tt, tm),
										b,
										ln.substring(n + 1)
									);

					} // hit command

				} // line parse (not memo or no-memo but blank line)

				// notify that data was loaded (called after every line)
				calendar.notifyDataLoaded();
				// These run after every line read, including skipped comment lines.
				stuff.notifyOffDataChanged();

			} // while infile.readLine()


		} catch (IOException e) {

		}

		return DATAFILE_OK;

	}


	/**
	 * Returns DATAFILE_CNNNOT_OVERWRITE both when the user declines to overwrite and when writing
	 * fails.
	 */
	private int writeDataFile(File file) {

		if (file.exists()) {
			// file exist
			int answer = JOptionPane.showConfirmDialog(
				this,
				"指定されたファイルは既に存在します。上書きしますか？",
				"上書きの確認",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE
				);

			// Returns without touching the file unless the user answers OK; closing the prompt
			// counts as Cancel.
			if (answer != JOptionPane.OK_OPTION) {
				return DATAFILE_CNNNOT_OVERWRITE;
			}

		}

		// FileWriter replaces the existing contents, and try-with-resources flushes and closes the
		// writer even when a write fails.
		try (BufferedWriter outfile = new BufferedWriter(new FileWriter(file))) {


			// file head memo
			for (int i = 0; i < FILE_HEAD.length; i++) {
				outfile.write(FILE_HEAD[i]);
				outfile.newLine();
			}
			// This line has no token, so on load its command "Program_Name" matches nothing and is
			// ignored.
			outfile.write("Program_Name ShiftWork");
			outfile.newLine();
			outfile.write(DATAFILE_TOKEN_SYSTEM + " Program_Version 1.0");
			outfile.newLine();
			outfile.write(DATAFILE_TOKEN_SYSTEM + " Program_Data_Version 1.0");
			outfile.newLine();


			// write Staet-End Time
			outfile.write("#< Staet-End Time >");
			outfile.newLine();
			// Written before any shift line, so a reload sets the unit count before the per-unit
			// rows are parsed.
			outfile.write(DATAFILE_TOKEN_OPENCLOSE + " " +
							shift.getStartTimeStr() + " " +
							shift.getEndTimeStr() + " " +
							shift.getTimeUnit());
			outfile.newLine();

			// write SKL
			outfile.write("#< SKL >");
			outfile.newLine();
			for (int i = 0; i < StuffManager.maxSkl; i++) {
				outfile.write(DATAFILE_TOKEN_SKILL + " " +
								i + " " +
								stuff.getSklStatus(i) + " " +
								stuff.getSklName(i));
				outfile.newLine();
			}

			// write STF
			outfile.newLine();
			// The count in this header is informational only, because readers skip '#' lines.
			outfile.write("#< STF >(" + StuffManager.numOfStuff + ")");
			outfile.newLine();
			for (int i = 0; i < StuffManager.numOfStuff; i++) {

				// Each staff block is written in the order the reader needs: &STF first, then its
				// time, skill, condition and off lines.
				outfile.write(DATAFILE_TOKEN_STUFF + " " +
								stuff.getStuffName(i));
				outfile.newLine();

				outfile.write(DATAFILE_TOKEN_STUFF_TIME + " " +
								stuff.getTypWorkingTime(i) + " " +
								stuff.getMaxWorkingTime(i));
				outfile.newLine();

				for (int j = 0; j < StuffManager.maxSkl; j++) {
					outfile.write(DATAFILE_TOKEN_STUFF_SKILL + " " +
									j + " " +
									stuff.getSkl(j, i));
					outfile.newLine();
				}

				for (int j = 0; j < StuffManager.maxCnd; j++) {
					// The condition type is stored starting at 1, so it indexes CONDITION_STR_TYPE
					// with type minus 1; the day type indexes its table directly. Both are written
					// as text.
					outfile.write(DATAFILE_TOKEN_STUFF_CONDITION + " " +
									j + " " +
									stuff.isCndAbailable(i, j) + " " +
									StuffManager.CONDITION_STR_TYPE[stuff.getCndType(i, j) - 1] + " " +
									StuffManager.CONDITION_STR_DAYTYPE[stuff.getCndDayType(i, j)] + " " +
									stuff.getStartTime(i, j) + " " +
									stuff.isBeforeStr(i, j));
					outfile.newLine();
				}

				outfile.write(DATAFILE_TOKEN_STUFF_OFF + " " +
								stuff.getMaxOff(i, 0) + " " +
								stuff.getMaxOff(i, 1) + " " +
								stuff.getMaxOff(i, 2) + " " +
								stuff.getMaxOff(i, 3) + " " +
								stuff.isGetMoreOff(i));
				outfile.newLine();

			}

			// write SHT
			outfile.newLine();
			outfile.write("#< SHT >(10)");
			outfile.newLine();
			for (int i = 0; i < ShiftType.NUM_OF_SHIFTTYPE; i++) {

				outfile.write(DATAFILE_TOKEN_SHIFT + " " +
								i + " " +
								shift.getStatus(i) + " " +
								shift.getDayType(i) + " " +
								shift.getName(i));
				outfile.newLine();

				for (int j = 0; j < ShiftType.NUM_OF_SKILL; j++) {
					// Builds " j v0 v1 ...", one value per unit, matching the index-then-values
					// walk in readDataFile.
					String tmp = " " + j;
					for (int k = 0; k < shift.getHowManyUnitIncludes(); k++) {
						tmp += " " + shift.getNeedsOfSkill(i, k, j);
					}

					outfile.write(DATAFILE_TOKEN_SHIFT_SKILL + tmp);
					outfile.newLine();
				}

				// The staff-needs row has no index, giving "&SHTH v0 v1 ...".
				String tmp = "";
				for (int k = 0; k < shift.getHowManyUnitIncludes(); k++) {
					tmp += " " + shift.getNeedsOfStuff(i, k);
				}
				outfile.write(DATAFILE_TOKEN_SHIFT_HOUR + tmp);
				outfile.newLine();
			}

			// write Calendar
			outfile.newLine();
			outfile.write("#< Calendar >");
			outfile.newLine();
			outfile.write(DATAFILE_TOKEN_CALENDAR + " " + ShopCalendar.getFormattedDateForSave(calendar.startDate));
			outfile.newLine();

			// One &CALD line per calendar slot in index order, which is how the reader's running
			// calindx puts them back.
			for (int i = 0; i < calendar.length; i++) {
				outfile.write(DATAFILE_TOKEN_CALENDAR_DATA + " " +
								calendar.shiftType[i] + " " +
								calendar.holiday[i] + " " +
								calendar.memo[i]);
				outfile.newLine();
			}

			// write Shop Schedule
			outfile.newLine();
			outfile.write("#< Shop Schedule >");
			outfile.newLine();
			// Each special-day slot is written with its index, so the reader puts it back by that
			// index rather than by position.
			for (int i = 0; i < ShopCalendar.MAX_SP_DAY; i++) {
				outfile.write(DATAFILE_TOKEN_SHOPSCHEDULE + " " +
								i + " " +
								calendar.getSpDayStatus(i) + " " +
								calendar.getSpDayTypeStrByIndex(i) + " " +
								calendar.isHoliday(i) + " " +
								calendar.getSpDayShiftType(i) + " " +
								calendar.getSpDayMemo(i));
				outfile.newLine();
			}

			// write OffStuff
			outfile.newLine();
			outfile.write("#< Off Stuff >");
			outfile.newLine();
			// Off records are appended one at a time on reload through addNewOff, so their order
			// here becomes their order after loading.
			for (int i = 0; i < stuff.getNumOfOff(); i++) {
				OffStuff ofs = stuff.getOffStuff(i);
				outfile.write(DATAFILE_TOKEN_OFF_STUFF + " " +
								ofs.getStuffIndex() + " " +
								ofs.getHolidayType() + " " +
								ofs.getStartDateStr() + " " +
								ofs.getEndDateStr() + " " +
								ofs.getTimeStr() + " " +
								ofs.getBeforeStr() + " " +
								ofs.getMemo());
				outfile.newLine();
			}


		} catch (IOException e) {
			// The user sees an error dialog, and the same status as a declined overwrite is
			// returned.
			JOptionPane.showMessageDialog(this, "ファイルに書き込めませんでした", "保存できません",
					JOptionPane.ERROR_MESSAGE);
			return DATAFILE_CNNNOT_OVERWRITE;
		}

		return DATAFILE_OK;
	}


} // class MainPanel
