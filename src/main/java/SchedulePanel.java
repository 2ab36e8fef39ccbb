/*
 * Edits a shop calendar's list of special days in a five-column table (enabled flag, date rule,
 * holiday flag, memo and shift type), where each cell is read from and written back to the
 * ShopCalendar by row index. SchedulePanel wraps the table in a titled scroll pane and listens to
 * ShiftType, so the shift-type combo box is rebuilt when shift statuses change. Two renderers grey
 * out rows whose enabled flag is off, and the date column's editor is a button that opens a modal
 * dialog. The dialog holds the rule as a kind (type0) plus three numbers (type1 to type3) stored
 * in the editor, rebuilds its right-hand panel for each kind, and keeps a label showing the
 * calendar's text for the rule; on OK that text becomes the cell value and is passed to the
 * calendar.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/***************************************
 *      店のスケジュールパネルクラス
 *  特殊日の設定を行う
 ***************************************/

public class SchedulePanel extends JPanel implements ActionListener {

    public static final int MAX_SHOPSCHEDULE = 20;

    /**
     * Header texts, in the same order as the column cases of the model; columns are also looked up
     * by these texts through getColumn, so they must stay distinct.
     */
    public static final String ColShopSch[] = { "有効", "日付設定", "祝日", "内容", "対応するシフト" };

    private static final long serialVersionUID = 1L;

    private JFrame parent_fr;

    /**
     * Package-visible so the nested model, renderers and editor can read and write special-day
     * data through the panel they were given.
     */
    ShopCalendar calendar;

    /**
     * 店のシフト体系
     */
    private ShiftType shiftType;

    /**
     * 特殊日設定テーブル
     */
    private ShopSchTable shopSchTable;

    /**
     * パネルを作成します。
     * 
     * @param fr
     *            親フレーム
     * @param cal
     *            カレンダー
     * @param shift
     *            シフトタイプ
     *  
     */
    SchedulePanel(JFrame fr, ShopCalendar cal, ShiftType shift) {
        // The fields are set before the table is built because the table constructor reads
        // shiftType to fill the shift combo box and parent_fr to own the date dialog.
        parent_fr = fr;
        calendar = cal;
        shiftType = shift;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // ボーダーの設定
        EmptyBorder lrSpace = new EmptyBorder(5, 10, 5, 10);
        EmptyBorder uSpace = new EmptyBorder(0, 10, 0, 3);
        Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border lwEtched2 = BorderFactory.createCompoundBorder(lwEtched, lrSpace);
        setBorder(lwEtched);
        // The title sits on an etched line with 5/10-pixel inner padding, while the panel itself
        // gets only the plain etched line.
        TitledBorder shopSchBorder = BorderFactory.createTitledBorder(lwEtched2, "お店のスケジュール");
        shopSchBorder.setTitleJustification(TitledBorder.LEFT);

        // 特殊日設定テーブル
        shopSchTable = new ShopSchTable(this);
        JScrollPane shopSchPane = new JScrollPane(shopSchTable);
        shopSchPane.setBorder(shopSchBorder);

        // Routes ShiftType's "StatusChanged" events to actionPerformed below, which rebuilds the
        // shift combo box; without it the choices would stay as they were at construction.
        shiftType.addActionListener(this);

        //  部品化
        add(shopSchPane);

    }

    /**
     * Rebuilds the editor of the shift-type column when ShiftType reports a status change, so the
     * new combo box offers only the names of shift types whose status is true, in index order.
     * Other commands are ignored. Cells keep the names already stored; only the choices change.
     */
    public void actionPerformed(final ActionEvent event) {

        if (event.getActionCommand().equals("StatusChanged")) {
            // Column 4 is found by its header text, the identifier JTable gives columns created
            // from the model.
            TableColumn tc = shopSchTable.getColumn(shopSchTable.getColumnName(4));
            JComboBox cb = new JComboBox();

            // Indices run from 0 up to NUM_OF_SHIFTTYPE, and a name is added only when getStatus
            // is true for that index.
            for (int j = 0; j < ShiftType.NUM_OF_SHIFTTYPE; j++) {
                if (shiftType.getStatus(j))
                    cb.addItem(shiftType.getName(j));
                tc.setCellEditor(new DefaultCellEditor(cb));
            }
        }

    }

    /**
     * 特殊日設定テーブルクラス
     */
    static class ShopSchTable extends JTable {
        private static final long serialVersionUID = 1L;

        final SchedulePanel schedulePanel;

        /**
         * 特殊日設定テーブルを作成します。
         * 
         * @param panel
         *            スケジュールパネル
         */
        ShopSchTable(final SchedulePanel panel) {
            // The model is passed to the JTable constructor so the table creates its five columns
            // from it; the per-column setup below relies on those columns already existing.
            super(new ShopSchTableModel(panel));
            schedulePanel = panel;
            // Single selection matters to the renderers: the selected row is drawn cyan and its
            // shift cell is shown as the live combo box.
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setSelectionBackground(Color.CYAN);
            // Locking the header keeps view column indexes equal to model indexes, which the
            // renderers rely on when they test col by number.
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setResizingAllowed(false);

            //      特殊日を無効にするフラグ
            TableColumn tc = getColumn(getColumnName(0));
            // No renderer is set for column 0, so JTable picks its default renderer for the class
            // getColumnClass reports from row 0.
            tc.setPreferredWidth(20);
            tc.setCellEditor(new DefaultCellEditor(new JCheckBox("", false)));

            //      特殊日（日付設定）
            tc = getColumn(getColumnName(1));
            tc.setPreferredWidth(100);
            // Columns 1, 3 and 4 each get their own instance of this renderer; it greys disabled
            // rows and, for column 4, swaps in the editor's combo box on the selected row.
            tc.setCellRenderer(new ShopScheduleRenderer(panel));
            // The date editor gets the parent frame so its modal dialog is owned by it and placed
            // relative to it.
            tc.setCellEditor(new DayTypeEdit(panel, panel.parent_fr));

            //      祝日マーク
            tc = getColumn(getColumnName(2));
            // Column 2 pairs a check-box editor with the holiday renderer, so the cell looks the
            // same while editing and while idle.
            tc.setPreferredWidth(20);
            tc.setCellRenderer(new ShopScheduleHolidayRenderer(panel));
            tc.setCellEditor(new DefaultCellEditor(new JCheckBox("", false)));

            //      コメント
            tc = getColumn(getColumnName(3));
            // Column 3 has no editor set, so JTable uses its default editor for the class of row
            // 0's memo value.
            tc.setPreferredWidth(150);
            tc.setCellRenderer(new ShopScheduleRenderer(panel));

            //      シフトタイプ
            tc = getColumn(getColumnName(4));
            tc.setCellRenderer(new ShopScheduleRenderer(panel));
            // Same list that actionPerformed builds on a status change: names of shift types whose
            // status is true.
            JComboBox cb = new JComboBox();

            for (int j = 0; j < ShiftType.NUM_OF_SHIFTTYPE; j++)
                if (panel.shiftType.getStatus(j))
                    cb.addItem(panel.shiftType.getName(j));
            tc.setCellEditor(new DefaultCellEditor(cb));

        }

    }

    /**
     * 特殊日設定テーブルモデルクラス
     */
    static class ShopSchTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        final SchedulePanel schedulePanel;

        /**
         * 特殊日設定テーブルモデルを作成します。
         * 
         * @param panel
         *            スケジュールパネル
         */
        ShopSchTableModel(final SchedulePanel panel) {
            schedulePanel = panel;
        }

        /**
         * One row per special-day slot of ShopCalendar, so the row count is fixed at MAX_SP_DAY
         * however many slots are in use.
         */
        public int getRowCount() {
            return ShopCalendar.MAX_SP_DAY;
        }

        public int getColumnCount() {
            return ColShopSch.length;
        }

        public boolean isCellEnable(final int row, final int col) {

            if (col > 0)
                return true;
            else
                return false;
        }

        /**
         * Column classes come from the value in row 0, so JTable chooses default renderers and
         * editors by the runtime type the calendar returns there; row 0 must hold a non-null value
         * in each column or getClass throws.
         */
        public Class getColumnClass(final int col) {
            return getValueAt(0, col).getClass();
        }

        public String getColumnName(final int col) {
            return ColShopSch[col];
        }

        /**
         * Every cell is editable, including those of rows that are greyed out.
         */
        public boolean isCellEditable(final int row, final int col) {
            return true;
        }

        /**
         * Columns 0 to 3 each map to one ShopCalendar getter by row; column 4 reads the row's
         * shift index from the calendar and shows its name, the reverse of name2index in
         * setValueAt.
         */
        public Object getValueAt(final int row, final int col) {

            switch (col) {
                case 0: //        特殊日有効フラグ

                    return schedulePanel.calendar.getSpDayStatus(row);
                case 1: //        日付

                    return schedulePanel.calendar.getSpDayTypeStrByIndex(row);
                case 2: //        祝日マーク

                    return schedulePanel.calendar.isHoliday(row);
                case 3: //        内容

                    return schedulePanel.calendar.getSpDayMemo(row);
                case 4: //        シフトタイプ

                    return schedulePanel.shiftType.getName(schedulePanel.calendar.getSpDayShiftType(row));
            }

            // Reached only for a column outside 0 to 4, which getColumnCount rules out for the
            // table's own calls.
            return "xxx";
        }

        public void setValueAt(final Object value, final int row, final int col) {
            // Each editor's value is turned into text first: check-box values are read back as
            // "true" or "false", the date editor gives the rule text, and the combo box gives a
            // shift name.
            final String strVal = value.toString();

            switch (col) {
                case 0: //（有効フラグ）    

                    schedulePanel.calendar.setSpDayStatus(row, strVal.equals("true"));
                    break;
                case 1: //（スケジュール日設定）

                    schedulePanel.calendar.setSpDayType(row, strVal);
                    break;
                case 2: //（祝日マーク）    

                    schedulePanel.calendar.setSpDayHoliday(row, strVal.equals("true"));
                    break;
                case 3: //（メモ）    

                    schedulePanel.calendar.setSpDayMemo(row, strVal);
                    break;
                case 4: //（対応するシフトタイプ）

                    // The combo box holds names, so the name is mapped back to a shift index
                    // before it is stored.
                    schedulePanel.calendar.setSpDayShiftType(row, schedulePanel.shiftType.name2index(strVal));
                    break;
            }
            // Notifies the table so it redraws this cell with the value read back from the
            // calendar.
            fireTableCellUpdated(row, col);
        }

    }

    /**
     * 特殊日設定テーブルCellRendererクラス（祝日マーク）
     */
    static class ShopScheduleHolidayRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        final SchedulePanel schedulePanel;

        /**
         * One check box is returned for every cell of the column, so each call must reset the
         * state it sets.
         */
        private final JCheckBox cb = new JCheckBox();

        /**
         * コンストラクタ
         * 
         * @param panel
         */
        ShopScheduleHolidayRenderer(final SchedulePanel panel) {
            schedulePanel = panel;
        }

        // （オーバーライド）
        public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int col) {
            // The renderer has a check box of its own: the column's check-box editor asks this
            // renderer for its colours, so borrowing the editor's component would recurse.
            cb.setSelected(Boolean.TRUE.equals(value));
            // White is set first on each call because the shared check box keeps the colour from
            // the last cell drawn.
            cb.setBackground(Color.WHITE);

            // Rows whose enabled flag is off are drawn light grey (220, 220, 220); the col range
            // covers columns 2 to 4, though this renderer is installed on column 2 only.
            if ((col > 1) && (col < 5) && (schedulePanel.calendar.getSpDayStatus(row) == false)) {
                cb.setBackground(new Color(220, 220, 220));
                cb.setHorizontalAlignment(SwingConstants.CENTER);
                cb.repaint();
            }
            // Selection overrides the grey, matching the table's cyan selection background.
            if (isSelected == true)
                cb.setBackground(Color.CYAN);
            return cb;
        }

    }

    /**
     * 特殊日設定テーブルCellRendererクラス
     */
    static class ShopScheduleRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        final SchedulePanel schedulePanel;

        /**
         * コンストラクタ
         * 
         * @param panel
         */
        ShopScheduleRenderer(final SchedulePanel panel) {
            schedulePanel = panel;
        }

        // （オーバーライド）
        public Component getTableCellRendererComponent(final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus, final int row, final int col) {
            // DefaultTableCellRenderer keeps the colour given to setBackground as its unselected
            // background, so the white or grey chosen here survives the super call for unselected
            // cells, while selected cells take the table's cyan selection colour.
            setBackground(Color.WHITE);

            // Example: a row whose enabled flag is false shows its date, memo and shift cells in
            // grey, whatever their values.
            if ((col > 0) && (col < 5) && (schedulePanel.calendar.getSpDayStatus(row) == false))
                setBackground(new Color(220, 220, 220));
            // On the selected row the shift column is drawn with the column editor's own combo
            // box, set to this cell's value, so the row shows the drop-down before editing starts.
            if ((col >= 4) && (isSelected == true)) {
                // With five columns, col >= 4 means column 4 only, whose editor is the
                // DefaultCellEditor installed by ShopSchTable or replaced by actionPerformed.
                Component cb = table.getColumn(table.getColumnName(col)).getCellEditor()
                        .getTableCellEditorComponent(table, value, isSelected, row, col);
                cb.setBackground(getBackground());
                if (isSelected == true)
                    cb.setBackground(Color.CYAN);
                return cb;
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        }

    }

    /**
     * 特殊日設定テーブルCellEditorクラス（日付設定）
     */
    static class DayTypeEdit extends AbstractCellEditor implements TableCellEditor, ActionListener {

        private static final long serialVersionUID = 1L;

        /**
         * The editor component: a borderless button showing the rule text; clicking it opens the
         * dialog.
         */
        private JButton button;

        /**
         * Value handed back to the table by getCellEditorValue: the cell's text when editing
         * starts, replaced by the dialog's text only on OK.
         */
        private String result;

        private JFrame parent_fr;

        private InputDayTypeDialog inputDayTypeDialog;

        /**
         * type0 is the rule kind, the index of the dialog's radio buttons (0 to 5); type1 to type3
         * depend on it: month, day and year for 0; month and day for 1; day in type2 for 2;
         * ordinal and weekday for 3; ordinal, weekday and month for 4; and 0 or 1 in type1 for the
         * spring or autumn equinox for 5.
         */
        int type0;

        int type1;

        int type2;

        int type3;

        final SchedulePanel schedulePanel;

        DayTypeEdit(final SchedulePanel panel, final JFrame fr) {

            schedulePanel = panel;
            parent_fr = fr;

            // Zero until getTableCellEditorComponent parses the real values from the cell text.
            type0 = 0;
            type1 = 0;
            type2 = 0;
            type3 = 0;

            button = new JButton();
            button.setBorderPainted(false);
            button.addActionListener(this);

        }

        /**
         * Handles both the button and the dialog's OK and Cancel, since the dialog wires those two
         * buttons to this editor. The dialog is modal, so setVisible blocks until OK or Cancel
         * disposes it. OK copies the label text into result and stops editing, which makes the
         * table call getCellEditorValue and pass the text to setValueAt; Cancel only closes the
         * dialog and leaves result as it was.
         */
        public void actionPerformed(final ActionEvent ev) {

            if (ev.getSource().equals(button)) {
                // A new dialog is built on each click from the current type fields, so it opens
                // showing the rule as last parsed or changed.
                inputDayTypeDialog = new InputDayTypeDialog(this, parent_fr, "日付の設定", type0, this);
                inputDayTypeDialog.setVisible(true);
            } else if (ev.getActionCommand().equals(InputDayTypeDialog.ACTION_EDIT_OK)) {
                result = inputDayTypeDialog.getResult();
                // result must hold the new text before stopCellEditing, because the table reads it
                // during that call.
                stopCellEditing();
                inputDayTypeDialog.dispose();
            } else if (ev.getActionCommand().equals(InputDayTypeDialog.ACTION_EDIT_CANCEL)) {
                inputDayTypeDialog.dispose();
            }

        }

        public Object getCellEditorValue() {
            return result;
        }

        /**
         * Called by JTable when editing of a date cell starts: the cell text becomes the button
         * label and is parsed by the calendar into the kind and its three numbers, kind first
         * because the other three parsers take it as input.
         */
        public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
                final int row, final int col) {

            result = value.toString();
            button.setText(result);
            type0 = schedulePanel.calendar.getSpDayType(result);

            type1 = schedulePanel.calendar.getSpDayType_ParamMonth(result, type0);
            type2 = schedulePanel.calendar.getSpDayType_ParamDay(result, type0);
            type3 = schedulePanel.calendar.getSpDayType_ParamEx(result, type0);

            return button;

        }

        /**
         * 日付設定ダイアログ
         */
        static class InputDayTypeDialog extends JDialog implements ActionListener {
            private static final long serialVersionUID = 1L;

            //      日付指定方法の選択肢
            private final String RB_DAYTYPE[] = { "ｘ年　ｘ月　ｘ日", "毎年　ｘ月　ｘ日", "毎月　ｘ日", "毎月　第ｘ　ｘ曜日", "毎年　ｘ月　第ｘ　ｘ曜日",
                    "秋分/春分の日" };

            /**
             * OK and Cancel are handled by the listener passed to the constructor, while kind
             * selection is handled by the dialog itself.
             */
            public static final String ACTION_EDIT_OK = "EditOk";

            public static final String ACTION_EDIT_CANCEL = "EditCancel";

            public static final String ACTION_SELECT_DAYTYPE = "SelectDayType";

            /**
             * Shows the rule text built by the calendar from the current type fields; it also
             * serves as the dialog's result, read by getResult.
             */
            JLabel currentVal;

            /**
             * Right-hand panel for the current kind, replaced whenever another kind is picked.
             */
            private OrganizeDaySetSide orgDaySet;

            private JRadioButton[] rbDayType;

            final DayTypeEdit dayTypeEdit;

            InputDayTypeDialog(final DayTypeEdit edit, final JFrame fr, final String title, final int type0,
                    final ActionListener ac) {
                // Modal, so the editor's setVisible call waits until the dialog is disposed.
                super(fr, title, true);
                dayTypeEdit = edit;

                setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                setLayout(new BorderLayout());

                EmptyBorder lrSpace = new EmptyBorder(5, 10, 5, 10);
                Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
                Border lwEtched2 = BorderFactory.createCompoundBorder(lwEtched, lrSpace);

                //（現在の値）
                TitledBorder currentValBorder = BorderFactory.createTitledBorder(lwEtched2, "現在の値");
                // Built from the type0 passed in together with the editor's type1 to type3, the
                // same state the listeners below keep changing.
                currentVal = new JLabel(edit.schedulePanel.calendar.getSpDayTypeStr(type0, dayTypeEdit.type1,
                        dayTypeEdit.type2, dayTypeEdit.type3));
                currentVal.setBorder(currentValBorder);
                currentVal.setAlignmentX(JLabel.CENTER_ALIGNMENT);
                add(currentVal, BorderLayout.NORTH);

                //（日付指定方法）                
                Box buttonBox = new Box(BoxLayout.Y_AXIS);
                TitledBorder buttonBoxBorder = BorderFactory.createTitledBorder(lwEtched2, "日付指定の方法");
                buttonBox.setBorder(buttonBoxBorder);

                ButtonGroup bgroup = new ButtonGroup();

                // Button i stands for kind i: the selection handler sets type0 to the index of the
                // clicked button, so this order must match the kind numbers passed to the calendar
                // and tested by the panel switches.
                rbDayType = new JRadioButton[RB_DAYTYPE.length];
                for (int i = 0; i < RB_DAYTYPE.length; i++) {
                    rbDayType[i] = new JRadioButton(RB_DAYTYPE[i]);
                    bgroup.add(rbDayType[i]);
                    buttonBox.add(rbDayType[i]);
                    rbDayType[i].setActionCommand(ACTION_SELECT_DAYTYPE);
                    rbDayType[i].addActionListener(this);
                }
                // type0 must be between 0 and 5 here; any other value is outside the button array.
                bgroup.setSelected(rbDayType[type0].getModel(), true);

                add(buttonBox, BorderLayout.WEST);

                //（指定内容）
                TitledBorder cbBorder = BorderFactory.createTitledBorder(lwEtched2, "指定内容");
                orgDaySet = new OrganizeDaySetSide(this);
                orgDaySet.setBorder(cbBorder);
                add(orgDaySet, BorderLayout.CENTER);

                //    OK/CANCELボタン
                JPanel okcancelPanel = new JPanel();
                JButton okButton = new JButton("OK");
                JButton cancelButton = new JButton("Cancel");

                okButton.setActionCommand(ACTION_EDIT_OK);
                // Sent to the editor rather than the dialog, so the editor can end editing and
                // dispose the dialog.
                okButton.addActionListener(ac);
                cancelButton.setActionCommand(ACTION_EDIT_CANCEL);
                cancelButton.addActionListener(ac);

                okcancelPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
                okcancelPanel.add(okButton);
                okcancelPanel.add(cancelButton);
                okcancelPanel.setBorder(lwEtched2);
                add(okcancelPanel, BorderLayout.SOUTH);

                Rectangle rg = new Rectangle(fr.getBounds());
                // pack below replaces this size with the preferred one; only the position, 50
                // pixels right of and below the parent's corner, is kept.
                setBounds(rg.x + 50, rg.y + 50, 240, 200);
                pack();
            }

            /**
             * Returns the label's text, so the result is whatever the last update of currentVal
             * showed.
             */
            public String getResult() {
                return currentVal.getText();
            }

            /**
             * Converts the rule to the newly chosen kind: the old kind's numbers are put into a
             * calendar set to now, then the new kind's numbers are read back, so what both kinds
             * share carries over and the rest comes from today's date. Example: kind 1 with March
             * 21 switched to kind 3 gives ordinal 3, since days 15 to 21 are the third of their
             * weekday, and that date's weekday in the current year.
             */
            public void actionPerformed(final ActionEvent ev) {
                if (ev.getActionCommand().equals(ACTION_SELECT_DAYTYPE)) {
                    //	指定内容をいったんクリア
                    for (int i = 0; i < RB_DAYTYPE.length; i++) {
                        // Finds which radio button fired; its index becomes the new kind.
                        if (ev.getSource().equals(rbDayType[i])) {
                            //												戻す
                            GregorianCalendar gc = new GregorianCalendar();
                            // Fields not set here keep the current date and time; kind 5 sets
                            // nothing, so leaving it starts from today.
                            switch (dayTypeEdit.type0) {
                                case 0: //ｘ年　ｘ月　ｘ日
                                    // type1 is a 1-based month and Calendar.MONTH is 0-based,
                                    // hence the minus one.
                                    gc.set(dayTypeEdit.type3, dayTypeEdit.type1 - 1, dayTypeEdit.type2);
                                    break;
                                case 1: //毎年　ｘ月　ｘ日
                                    gc.set(GregorianCalendar.MONTH, dayTypeEdit.type1 - 1);
                                    gc.set(GregorianCalendar.DAY_OF_MONTH, dayTypeEdit.type2);
                                    break;
                                case 2: //毎月　ｘ日
                                    gc.set(GregorianCalendar.DAY_OF_MONTH, dayTypeEdit.type2);
                                    break;
                                case 3: //第ｘ　ｘ曜日
                                    gc.set(GregorianCalendar.DAY_OF_WEEK_IN_MONTH, dayTypeEdit.type1);
                                    // Weekday index 0 to 6 plus one gives DAY_OF_WEEK, whose
                                    // SUNDAY is 1; with these fields set last, the calendar
                                    // resolves the date from them instead of the day of month.
                                    gc.set(GregorianCalendar.DAY_OF_WEEK, dayTypeEdit.type2 + 1);
                                    break;
                                case 4: //毎年　ｘ月　第ｘ　ｘ曜日
                                    gc.set(GregorianCalendar.DAY_OF_WEEK_IN_MONTH, dayTypeEdit.type1);
                                    gc.set(GregorianCalendar.DAY_OF_WEEK, dayTypeEdit.type2 + 1);
                                    gc.set(GregorianCalendar.MONTH, dayTypeEdit.type3 - 1);
                                    break;
                            }
                            // The old kind must be read before this assignment; after it, the
                            // switch below picks the fields of the new kind.
                            dayTypeEdit.type0 = i;

                            //             変更
                            switch (dayTypeEdit.type0) {
                                case 0:
                                    dayTypeEdit.type1 = gc.get(GregorianCalendar.MONTH) + 1; //月
                                    dayTypeEdit.type2 = gc.get(GregorianCalendar.DAY_OF_MONTH); //日
                                    dayTypeEdit.type3 = gc.get(GregorianCalendar.YEAR); //年
                                    break;

                                case 1:
                                    dayTypeEdit.type1 = gc.get(GregorianCalendar.MONTH) + 1; //月
                                    dayTypeEdit.type2 = gc.get(GregorianCalendar.DAY_OF_MONTH); //日
                                    break;
                                case 2:
                                    dayTypeEdit.type2 = gc.get(GregorianCalendar.DAY_OF_MONTH); //日
                                    break;
                                case 3:
                                    dayTypeEdit.type1 = gc.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH); //第ｘ
                                    dayTypeEdit.type2 = gc.get(GregorianCalendar.DAY_OF_WEEK) - 1; //ｘ曜日
                                    break;
                                case 4:
                                    dayTypeEdit.type1 = gc.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH); //第ｘ
                                    dayTypeEdit.type2 = gc.get(GregorianCalendar.DAY_OF_WEEK) - 1; //ｘ曜日
                                    dayTypeEdit.type3 = gc.get(GregorianCalendar.MONTH) + 1; //月
                                    break;
                                case 5: //秋分/春分の日
                                    // Kind 5 always starts on the spring equinox, whatever the old
                                    // numbers were.
                                    dayTypeEdit.type1 = 0; //春分の日
                                    break;
                            }

                            //              オーガナイズパネルのリフレッシュ
                            Border oldBorder = orgDaySet.getBorder();
                            remove(orgDaySet);
                            orgDaySet = new OrganizeDaySetSide(this); //新規作成
                            orgDaySet.setBorder(oldBorder);
                            add(orgDaySet); //リフレッシュ
                            paintAll(getGraphics());
                            // The label is refreshed last so it shows the rule converted above.
                            currentVal.setText(dayTypeEdit.schedulePanel.calendar.getSpDayTypeStr(dayTypeEdit.type0,
                                    dayTypeEdit.type1, dayTypeEdit.type2, dayTypeEdit.type3));
                            currentVal.repaint();

                        }
                    }
                    return;
                }
            }

            /**
             * 日付指定設定（ＸＸＸＸ年ＸＸ月ＸＸ日等）パネル
             */
            static class OrganizeDaySetSide extends JPanel {
                private static final long serialVersionUID = 1L;

                final InputDayTypeDialog inputDialog;

                /**
                 * Builds the inputs for the dialog's current kind: a year-month or month combo box
                 * (or an every-month label) at the top and a day grid or ordinal and weekday
                 * buttons in the center, or for kind 5 a spring or autumn choice. Each control's
                 * listener writes its number straight into the editor's type fields and refreshes
                 * the dialog's label, so the label shows the rule as it stands.
                 */
                OrganizeDaySetSide(final InputDayTypeDialog dialog) {

                    inputDialog = dialog;

                    final DecimalFormat df = new DecimalFormat("00");
                    // Starts at the current date; used only for the kind 0 year-month list.
                    GregorianCalendar gc = new GregorianCalendar();

                    setLayout(new BorderLayout());

                    //      ボーダ設定
                    final EmptyBorder lrSpace = new EmptyBorder(5, 5, 5, 5);
                    // Top padding placed above the ordinal and weekday rows of kinds 3 and 4.
                    final EmptyBorder uSpace = new EmptyBorder(15, 0, 0, 0);
                    final Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
                    final Border lwEtched2 = BorderFactory.createCompoundBorder(lwEtched, lrSpace);

                    // Kind 5 adds only this box; neither switch below has a case for it.
                    if (dialog.dayTypeEdit.type0 == 5) {
                        Box box = new Box(BoxLayout.Y_AXIS);
                        final JLabel label1 = new JLabel("春分の日・秋分の日を");
                        final JLabel label2 = new JLabel("　簡易式で計算します。");

                        box.add(Box.createRigidArea(new Dimension(10, 10)));
                        box.add(label1);
                        box.add(label2);
                        box.add(Box.createRigidArea(new Dimension(10, 15)));

                        final ButtonGroup bg = new ButtonGroup();
                        final JRadioButton shunb = new JRadioButton("春分の日");
                        final JRadioButton shuub = new JRadioButton("秋分の日");

                        shunb.addActionListener(new ActionListener() {
                            public void actionPerformed(final ActionEvent ev) {
                                // 0 means spring and 1 autumn, the values type1 takes for kind 5.
                                dialog.dayTypeEdit.type1 = 0;
                                dialog.currentVal.setText(dialog.dayTypeEdit.schedulePanel.calendar.getSpDayTypeStr(
                                        dialog.dayTypeEdit.type0, dialog.dayTypeEdit.type1, dialog.dayTypeEdit.type2,
                                        dialog.dayTypeEdit.type3));
                                dialog.currentVal.repaint();
                            }
                        });

                        shuub.addActionListener(new ActionListener() {
                            public void actionPerformed(final ActionEvent ev) {
                                dialog.dayTypeEdit.type1 = 1;
                                dialog.currentVal.setText(dialog.dayTypeEdit.schedulePanel.calendar.getSpDayTypeStr(
                                        dialog.dayTypeEdit.type0, dialog.dayTypeEdit.type1, dialog.dayTypeEdit.type2,
                                        dialog.dayTypeEdit.type3));
                                dialog.currentVal.repaint();
                            }
                        });

                        bg.add(shunb);
                        bg.add(shuub);

                        (dialog.dayTypeEdit.type1 == 1 ? shuub : shunb).setSelected(true);
                        box.add(shunb);
                        box.add(shuub);

                        add(box);

                    }

                    //					第１コンボボックス（年月選択）
                    switch (dialog.dayTypeEdit.type0) { //設定により部品可否
                        case 0:
                            final JComboBox cbYearMonth = new JComboBox();
                            // The list starts at January of the current year and covers 24 months,
                            // this year and next.
                            gc.set(GregorianCalendar.MONTH, 0); //今年の開始月にセットする            

                            for (int i = 0; i < 12 * 2; i++) {
                                StringBuffer s = new StringBuffer();

                                s.append(gc.get(GregorianCalendar.YEAR)).append("年").append(
                                        df.format(gc.get(GregorianCalendar.MONTH) + 1)).append("月");
                                cbYearMonth.addItem(s.toString());

                                // The match runs after the increment, so months counted from year 0
                                // put gc one past the entry, which is what the 1-based type1 adds.
                                // Entry 0 (January) is chosen when type1 is 1, and December, whose
                                // increment rolls into the next January, when type1 is 12.
                                gc.add(GregorianCalendar.MONTH, 1);

                                //	初期値を入れる
                                if (gc.get(GregorianCalendar.YEAR) * 12 + gc.get(GregorianCalendar.MONTH)
                                        == dialog.dayTypeEdit.type3 * 12 + dialog.dayTypeEdit.type1) {
                                    cbYearMonth.setSelectedIndex(i);
                                }
                            }

                            cbYearMonth.setBorder(lwEtched);
                            //	イベントの受信
                            cbYearMonth.addActionListener(new ActionListener() {
                                public void actionPerformed(final ActionEvent e) {
                                    // The year is taken again from today, not from the list, so
                                    // entries 0 to 11 mean this year and 12 to 23 next year.
                                    // Example: index 14 gives next year and month 14 % 12 + 1 = 3.
                                    final GregorianCalendar gc = new GregorianCalendar();
                                    final JComboBox src = (JComboBox) e.getSource();

                                    int j = src.getSelectedIndex();

                                    //	結果の設定
                                    dialog.dayTypeEdit.type3 = gc.get(GregorianCalendar.YEAR);
                                    if (j >= 12) {
                                        dialog.dayTypeEdit.type3++;
                                    }
                                    dialog.dayTypeEdit.type1 = j % 12 + 1;

                                    //	表示の変更
                                    dialog.currentVal.setText(dialog.dayTypeEdit.schedulePanel.calendar
                                            .getSpDayTypeStr(dialog.dayTypeEdit.type0, dialog.dayTypeEdit.type1,
                                                    dialog.dayTypeEdit.type2, dialog.dayTypeEdit.type3));
                                    dialog.currentVal.repaint();

                                }
                            });

                            add(cbYearMonth, BorderLayout.NORTH);

                            break;

                        case 1:
                        case 4:
                            final JComboBox cbEveryMonth = new JComboBox();
                            for (int i = 0; i < 12; i++) {
                                // The "00" pattern gives two-digit month labels, 01 to 12.
                                cbEveryMonth.addItem("毎年" + df.format(i + 1) + "月");

                                //	初期値を入れる
                                // Kind 1 keeps the month in type1, kind 4 in type3.
                                if (i + 1 == (dialog.dayTypeEdit.type0 == 1 ? dialog.dayTypeEdit.type1 : dialog.dayTypeEdit.type3)) {
                                    cbEveryMonth.setSelectedIndex(i);
                                }
                            }

                            cbEveryMonth.setBorder(lwEtched);
                            cbEveryMonth.addActionListener(new ActionListener() {
                                public void actionPerformed(final ActionEvent e) {
                                    final JComboBox src = (JComboBox) e.getSource();
                                    final int j = src.getSelectedIndex();

                                    if (dialog.dayTypeEdit.type0 == 1) {
                                        dialog.dayTypeEdit.type1 = j + 1; //型により代入先を変える
                                    } else {
                                        dialog.dayTypeEdit.type3 = j + 1;
                                    }

                                    //	表示の変更
                                    dialog.currentVal.setText(dialog.dayTypeEdit.schedulePanel.calendar
                                            .getSpDayTypeStr(dialog.dayTypeEdit.type0, dialog.dayTypeEdit.type1,
                                                    dialog.dayTypeEdit.type2, dialog.dayTypeEdit.type3));
                                    dialog.currentVal.repaint();

                                }
                            });

                            add(cbEveryMonth, BorderLayout.NORTH);

                            break;

                        case 2:
                        case 3:
                            // Kinds 2 and 3 repeat every month, so there is no month to choose,
                            // only a fixed label.
                            final JLabel label = new JLabel("毎月");
                            label.setBorder(lwEtched2);
                            add(label, BorderLayout.NORTH);
                            break;
                    }

                    //					日付、または第ｘ・ｘ曜日の選択
                    switch (dialog.dayTypeEdit.type0) {
                        case 0:
                        case 1:
                        case 2:

                            final JPanel datePanel = new JPanel();
                            final ButtonGroup datebc = new ButtonGroup();

                            datePanel.setBorder(lwEtched);
                            // 31 day buttons fill a 5 by 7 grid, leaving four cells empty; one
                            // ButtonGroup keeps a single day pressed.
                            datePanel.setLayout(new GridLayout(5, 7));
                            for (int i = 1; i <= 31; i++) {
                                JToggleButton b = new JToggleButton(Integer.toString(i));
                                datebc.add(b);
                                datePanel.add(b);
                                Insets bmrgin = b.getMargin();

                                // Narrow side margins keep seven buttons per row compact.
                                b.setMargin(new Insets(bmrgin.top, 3, bmrgin.bottom, 3));
                                b.setActionCommand(Integer.toString(i));
                                b.addActionListener(new ActionListener() {
                                    public void actionPerformed(final ActionEvent e) {

                                        // A click is checked against a real month built from year
                                        // at least 2004, month from type1 (January when type1 is
                                        // 0) and day at least 1. Example: type1 2 and type3 0 give
                                        // February 2004, which has 29 days, so pressing 29 sets
                                        // type2 while pressing 30 changes nothing.
                                        GregorianCalendar gc = new GregorianCalendar(Math.max(2004,
                                                dialog.dayTypeEdit.type3), Math.max(0, dialog.dayTypeEdit.type1 - 1),
                                                Math.max(1, dialog.dayTypeEdit.type2));

                                        final int j = Integer.parseInt(e.getActionCommand());

                                        //												その月にその日付があるかどうか
                                        if (gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH) >= j) {
                                            //	結果の設定
                                            dialog.dayTypeEdit.type2 = j;

                                            //	表示の変更
                                            dialog.currentVal.setText(dialog.dayTypeEdit.schedulePanel.calendar
                                                    .getSpDayTypeStr(dialog.dayTypeEdit.type0,
                                                            dialog.dayTypeEdit.type1, dialog.dayTypeEdit.type2,
                                                            dialog.dayTypeEdit.type3));
                                            dialog.currentVal.repaint();

                                        }

                                    }
                                });
                                // The button matching the stored day starts pressed; with type2 at
                                // 0 or above 31 none is.
                                if (i == dialog.dayTypeEdit.type2)
                                    datebc.setSelected(b.getModel(), true);
                            }

                            add(datePanel, BorderLayout.CENTER);
                            break;

                        case 3:
                        case 4:

                            Box orddayBox = new Box(BoxLayout.Y_AXIS);
                            Box ordinalBox = new Box(BoxLayout.X_AXIS);
                            final ButtonGroup ordinalbc = new ButtonGroup();

                            // Five ordinal buttons, first to fifth, each writing its number to
                            // type1.
                            for (int i = 1; i <= 5; i++) {
                                JToggleButton b = new JToggleButton("第" + i);

                                Insets bmrgin = b.getMargin();
                                b.setMargin(new Insets(bmrgin.top, 3, bmrgin.bottom, 3));
                                ordinalbc.add(b);
                                ordinalBox.add(b);
                                b.setActionCommand(Integer.toString(i));
                                b.addActionListener(new ActionListener() {
                                    public void actionPerformed(final ActionEvent e) {
                                        final int j = Integer.parseInt(e.getActionCommand());

                                        //	結果の設定
                                        dialog.dayTypeEdit.type1 = Math.min(Math.max(j, 1), 5);

                                        //	表示の変更
                                        dialog.currentVal.setText(dialog.dayTypeEdit.schedulePanel.calendar
                                                .getSpDayTypeStr(dialog.dayTypeEdit.type0, dialog.dayTypeEdit.type1,
                                                        dialog.dayTypeEdit.type2, dialog.dayTypeEdit.type3));
                                        dialog.currentVal.repaint();

                                    }
                                });
                                // The button matching the stored ordinal starts pressed.
                                if (i == dialog.dayTypeEdit.type1)
                                    ordinalbc.setSelected(b.getModel(), true);
                            }
                            ordinalBox.setBorder(uSpace);
                            orddayBox.add(ordinalBox);
                            Box dayofweekBox = new Box(BoxLayout.X_AXIS);
                            final ButtonGroup dayofweekbc = new ButtonGroup();

                            // Seven weekday buttons labelled from ShopCalendar.strDayOfWeek write
                            // their index 0 to 6 to type2, the form the selection handler turns
                            // into DAY_OF_WEEK by adding one.
                            for (int i = 0; i < 7; i++) {
                                final JToggleButton b = new JToggleButton(ShopCalendar.strDayOfWeek[i]);
                                final Insets bmrgin = b.getMargin();
                                b.setMargin(new Insets(bmrgin.top, 3, bmrgin.bottom, 3));
                                dayofweekbc.add(b);
                                dayofweekBox.add(b);
                                b.setActionCommand(Integer.toString(i));
                                b.addActionListener(new ActionListener() {
                                    public void actionPerformed(final ActionEvent e) {
                                        final int j = Integer.parseInt(e.getActionCommand());
                                        //	結果の設定
                                        dialog.dayTypeEdit.type2 = Math.min(Math.max(j, 0), 6);
                                        //	表示の変更
                                        dialog.currentVal.setText(dialog.dayTypeEdit.schedulePanel.calendar
                                                .getSpDayTypeStr(dialog.dayTypeEdit.type0, dialog.dayTypeEdit.type1,
                                                        dialog.dayTypeEdit.type2, dialog.dayTypeEdit.type3));
                                        dialog.currentVal.repaint();
                                    }
                                });
                                if (i == dialog.dayTypeEdit.type2) {
                                    dayofweekbc.setSelected(b.getModel(), true);
                                }
                            }
                            dayofweekBox.setBorder(uSpace);
                            orddayBox.add(dayofweekBox);
                            orddayBox.setBorder(lwEtched);

                            // Ordinal row above weekday row, in the center below the month combo
                            // box of kind 4 or the label of kind 3.
                            add(orddayBox, BorderLayout.CENTER);
                            break;
                    }
                }
            }

        }

    }

}
