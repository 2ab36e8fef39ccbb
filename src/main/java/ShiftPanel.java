/*
 * Builds a Swing panel for editing shift types: a table of shift names with enable flags and day
 * types, combo boxes for the opening and closing time and a 30-minute or one-hour unit, and a grid
 * of required staff counts per skill and per time unit for the selected shift. Each edit goes
 * straight into the shared ShiftType through its setters. Time and unit changes then call
 * ShiftType's rearrange methods and fire a table structure change, after which the grid's
 * renderers and combo editors are attached again. Selecting a name row sets the shift index the
 * grid model reads, and the panel reacts to "StuffIncreased" and "OpenCloseInitialized" commands
 * from StuffManager and ShiftType.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class ShiftPanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;

    // コンストラクタ (JPanelの構成)
    ShiftPanel(JFrame fr, StuffManager st, ShiftType type) {
        // These three references are stored first because the name table, the grid model and the
        // renderers built below all read them back through this panel.
        parent_fr = fr;
        shType = type;
        stuff = st;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        /* Objects */
        // 境界 : エッチ型，空白境界
        Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        // An etched line with 5/10-pixel padding, reused as the frame of the shift-name and
        // shift-data titles.
        Border lwEtched2
                = BorderFactory.createCompoundBorder(lwEtched, new EmptyBorder(5, 10, 5, 10));
        this.setBorder(lwEtched);

        // BOX : 上部エリア
        Box upperAreaBox = new Box(BoxLayout.X_AXIS);

        // TitledBorder : シフトタイプ
        TitledBorder shiftTypeBorder
                = BorderFactory.createTitledBorder(lwEtched2, "シフト名");
        shiftTypeBorder.setTitleJustification(TitledBorder.LEFT);

        // Table & ScrollPane : シフトタイプ
        ShiftNameTable shiftNameTable = new ShiftNameTable(this);
        // checkbox for accept user editing
        shiftNameEditEnable = new JCheckBox("編集する", false);
        shiftNameEditEnable.setHorizontalAlignment(SwingConstants.RIGHT);
        // The scroll pane takes the table's current size as its preferred and maximum size, so the
        // fixed 300x241 panel below decides the real space.
        JScrollPane shiftTypeScPane = new JScrollPane(shiftNameTable);
        shiftTypeScPane.setPreferredSize(shiftNameTable.getSize());
        shiftTypeScPane.setMaximumSize(shiftNameTable.getSize());

        // Panel (シフト名)
        JPanel shiftTypePanel = new JPanel();
        shiftTypePanel.setLayout(new BorderLayout());
        shiftTypePanel.add(shiftTypeScPane, BorderLayout.CENTER);
        shiftTypePanel.add(shiftNameEditEnable, BorderLayout.SOUTH);
        shiftTypePanel.setPreferredSize(new Dimension(300, 241));
        shiftTypePanel.setMaximumSize(new Dimension(300, 241));
        shiftTypePanel.setBorder(shiftTypeBorder);

        // 赤境界 : 開始終了
        Border lwEtched3
                = BorderFactory.createCompoundBorder(lwEtched, new LineBorder(Color.red, 1));
        Border lwEtched4
                = BorderFactory.createCompoundBorder(lwEtched3, new EmptyBorder(5, 10, 3, 10));

        // TitledBorder : 開始～終了
        TitledBorder opnCloseBorder
                = BorderFactory.createTitledBorder(lwEtched4, "業務時間");

        // BOX : 開始～終了
        Box openCloseBox = new Box(BoxLayout.Y_AXIS);
        // BOX : open box & close box
        Box openTimeBox = new Box(BoxLayout.X_AXIS);
        Box closeTimeBox = new Box(BoxLayout.X_AXIS);

        // ComboBox (開始　時)
        openTimeCb = new JComboBox<>();

        // ComboBox (開始　分)
        openMinuteCb = new JComboBox<>();

        // ComboBox (終了　時)
        closeTimeCb = new JComboBox<>();

        // ComboBox (終了　分)
        closeMinuteCb = new JComboBox<>();

        // combobox constructing
        for (int j = 0; j < 24; j++) {
            // The "00" pattern pads single digits, so hour 7 is listed as "07" and each combo
            // index equals the hour it shows.
            DecimalFormat dc = new DecimalFormat("00");
            // open time combobox
            openTimeCb.addItem(dc.format(j));
            // close time combobox
            closeTimeCb.addItem(dc.format(j));
        }
        // Only two minute entries exist, so a selected index times 30 gives minute 0 or 30, as
        // readShopOpen and readShopClose compute.
        openMinuteCb.addItem("00");
        openMinuteCb.addItem("30");
        closeMinuteCb.addItem("00");
        closeMinuteCb.addItem("30");

        // ComboBox : resizing
        openTimeCb.setPreferredSize(new Dimension(40, 18));
        // All four combos get the same 40x18 preferred and maximum size so the Box layouts keep
        // them narrow.
        openTimeCb.setMaximumSize(new Dimension(40, 18));
        openMinuteCb.setPreferredSize(new Dimension(40, 18));
        openMinuteCb.setMaximumSize(new Dimension(40, 18));
        closeTimeCb.setPreferredSize(new Dimension(40, 18));
        closeTimeCb.setMaximumSize(new Dimension(40, 18));
        closeMinuteCb.setPreferredSize(new Dimension(40, 18));
        closeMinuteCb.setMaximumSize(new Dimension(40, 18));

        // setting open/close combobox
        setShopOpenTime(new KTime(type.getStartTime()));
        // Both setters receive new KTime objects built from ShiftType's times, not the times
        // themselves.
        setShopCloseTime(new KTime(type.getEndTime()));

        // register listener for combobox
        openTimeCb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                readShopOpen();
            }
        });
        openMinuteCb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                readShopOpen();
            }
        });
        closeTimeCb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                readShopClose();
            }
        });
        closeMinuteCb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                readShopClose();
            }
        });

        // add to open time box
        openTimeBox.add(new JLabel("開始"));
        // Rigid areas set fixed gaps: 8 pixels after the label, 2 pixels on each side of the
        // colon.
        openTimeBox.add(Box.createRigidArea(new Dimension(8, 0)));
        openTimeBox.add(openTimeCb);
        openTimeBox.add(Box.createRigidArea(new Dimension(2, 0)));
        openTimeBox.add(new JLabel(":"));
        openTimeBox.add(Box.createRigidArea(new Dimension(2, 0)));
        openTimeBox.add(openMinuteCb);
        openTimeBox.setEnabled(false);

        // add to close time box
        closeTimeBox.add(new JLabel("終了"));
        closeTimeBox.add(Box.createRigidArea(new Dimension(8, 0)));
        closeTimeBox.add(closeTimeCb);
        closeTimeBox.add(Box.createRigidArea(new Dimension(2, 0)));
        closeTimeBox.add(new JLabel(":"));
        closeTimeBox.add(Box.createRigidArea(new Dimension(2, 0)));
        closeTimeBox.add(closeMinuteCb);

        // TitledBorder : 単位時間
        JPanel unitPanel = new JPanel();
        // The unit panel frame uses the plain etched border, without the padding of the other
        // titled frames.
        TitledBorder unitBorder
                = BorderFactory.createTitledBorder(lwEtched, "単位時間");

        // init unit panel
        unitPanel.setLayout(new BorderLayout());

        // register a member of button group [30m, 60m]
        ButtonGroup bg = new ButtonGroup();
        // JRadioButton : [30m]
        unit30 = new JRadioButton("３０分");
        // JRadioButton : [60m]
        unit60 = new JRadioButton("１時間");
        // register listener for fireing 30-/60-Minute
        unit30.addActionListener(new ActionListener() {
            // Both radio buttons report to readTimeUnit, which checks which one is now selected.
            public void actionPerformed(ActionEvent ev) {
                readTimeUnit();
            }
        });
        unit60.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                readTimeUnit();
            }
        });
        // The ButtonGroup keeps at most one of the two units selected at a time.
        bg.add(unit30);
        bg.add(unit60);
        // default selection is [60m]
        unit60.setSelected(true);

        // add to the panel
        unitPanel.add(unit30, BorderLayout.NORTH);
        unitPanel.add(unit60, BorderLayout.SOUTH);
        unitPanel.setBorder(unitBorder);

        // panel(unitPanel) resizing
        unitPanel.setPreferredSize(new Dimension(88, 74));
        unitPanel.setMaximumSize(new Dimension(88, 74));

        // checkbox for accept user editing
        JCheckBox unitEnableCheck
                = new JCheckBox("編集する", false);
        unitEnableCheck.setHorizontalAlignment(SwingConstants.RIGHT);
        // One checkbox unlocks both the four time combos and the two unit buttons together.
        unitEnableCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JCheckBox cb = (JCheckBox) ev.getSource();
                if (cb.isSelected()) {
                    enableModificationOpenClose();
                } else {
                    disableModificationOpenClose();
                }
            }
        });

        // BOX　setting : 開始～終了
        openCloseBox.add(Box.createRigidArea(new Dimension(8, 8)));
        openCloseBox.add(openTimeBox);
        openCloseBox.add(Box.createRigidArea(new Dimension(8, 4)));
        openCloseBox.add(closeTimeBox);
        openCloseBox.add(Box.createRigidArea(new Dimension(8, 12)));
        openCloseBox.setBorder(opnCloseBorder);
        // The unit panel and its editing checkbox sit in the same vertical box, below the open and
        // close rows.
        openCloseBox.add(unitPanel);
        openCloseBox.add(Box.createRigidArea(new Dimension(130, 20)));
        openCloseBox.add(unitEnableCheck);

        // Box : シフトタイプ ～ 開始～終了
        upperAreaBox.add(shiftTypePanel);
        upperAreaBox.add(Box.createRigidArea(new Dimension(20, 0)));
        upperAreaBox.add(openCloseBox);
        // Time and unit controls start disabled, so nothing changes until the editing checkbox is
        // ticked.
        disableModificationOpenClose();

        // TitledBorder : シフトの内容
        shiftDataBorder
                = BorderFactory.createTitledBorder(lwEtched2, "シフトの内容");
        shiftDataBorder.setTitleJustification(TitledBorder.LEFT);

        /* final update */
        // Table & ScrollPane : しふと（の内容）
        // テーブルモデルを定義して，ＧＵＩオブジェクト（テーブル）に対応づける
        shiftDataTableModel = new ShiftDataTableModel(this);
        // The model is created before the table because the table's constructor sets renderers and
        // editors, which needs the model's columns to exist.
        shiftDataTable = new ShiftDataTable(this, shiftDataTableModel);

        JScrollPane shiftDataScPane = new JScrollPane(shiftDataTable);
        shiftDataScPane.setPreferredSize(new Dimension(640, 230));
        // The titled border is kept in a field so changeSelection can swap in the selected shift's
        // name.
        shiftDataScPane.setBorder(shiftDataBorder);

        // setting action listeners
        stuff.addActionListener(this);
        // The panel registers itself with both sources, and actionPerformed tells their events
        // apart by command string.
        shType.addActionListener(this);

        this.add(upperAreaBox);
        this.add(shiftDataScPane);
    }

    /**
     * Events are dispatched by command string. "StuffIncreased" only rebuilds the grid's combo
     * editors so they offer the new staff count. "OpenCloseInitialized" reloads combos and unit
     * from shType, then rebuilds the grid's columns.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("StuffIncreased")) {
            // cell editor renew when stuff are increased
            shiftDataTable.renewCellEditor(StuffManager.numOfStuff);
        } else if (e.getActionCommand().equals("OpenCloseInitialized")) {
            // set Open/Close Combo Box. Copies are handed, as in the constructor, because setting a
            // combo runs readShopOpen/readShopClose, which write into shType's own times.
            setShopOpenTime(new KTime(shType.getStartTime()));
            setShopCloseTime(new KTime(shType.getEndTime()));
            (shType.getTimeUnit() == ShiftType.TIME_UNIT_30MIN ? unit30 : unit60).setSelected(true);

            // table renew
            shiftDataTableModel.fireTableStructureChanged();
            // A structure change makes JTable create its columns anew, losing their renderers and
            // editors, so both are set again right after.
            shiftDataTable.setCellRenderer();
            shiftDataTable.renewCellEditor(StuffManager.numOfStuff);
        }
    }

    //開店時間表示
    public void setShopOpenTime(KTime t) {
        // set out hour to combobox
        openTimeCb.setSelectedIndex(t.get(Calendar.HOUR_OF_DAY) % 24);

        // set out minute to combobox
        openMinuteCb.setSelectedIndex(t.get(Calendar.MINUTE) >= 30 ? 1 : 0);
    }

    /**
     * Like setShopOpenTime, the hour is taken modulo 24, so an hour of 26 selects "02", and any
     * minute from 30 up selects "30". For example 26:45 shows as 02:30 and 26:10 as 02:00.
     */
    public void setShopCloseTime(KTime t) {
        // set out hour to combobox
        closeTimeCb.setSelectedIndex(t.get(Calendar.HOUR_OF_DAY) % 24);

        // set out minute to combobox
        closeMinuteCb.setSelectedIndex(t.get(Calendar.MINUTE) >= 30 ? 1 : 0);
    }

    /**
     * Disables the four time combos and both unit buttons, but not the checkbox that turns them on
     * again.
     */
    private void disableModificationOpenClose() {
        openTimeCb.setEnabled(false);
        openMinuteCb.setEnabled(false);
        closeTimeCb.setEnabled(false);
        closeMinuteCb.setEnabled(false);
        unit30.setEnabled(false);
        unit60.setEnabled(false);
    }

    private void enableModificationOpenClose() {
        openTimeCb.setEnabled(true);
        openMinuteCb.setEnabled(true);
        closeTimeCb.setEnabled(true);
        closeMinuteCb.setEnabled(true);
        unit30.setEnabled(true);
        unit60.setEnabled(true);
    }

    /**
     * Writes the combo values back as shType's start time, then rearranges needs for the new
     * opening. Only when KTime.diff(end, start) comes out zero or less is the end moved a day
     * forward and needs rearranged for the close as well. The grid is rebuilt at the end because
     * the number of units may have changed.
     */
    private void readShopOpen() {
        // set start time
        shType.setStartTime(openTimeCb.getSelectedIndex(), openMinuteCb.getSelectedIndex() * 30);
        shType.rearrangeNeedsByChangingOpenTime();

        // adjust open/close time
        if (KTime.diff(shType.getEndTime(), shType.getStartTime()) <= 0) {
            // Adding 24 to the close combo's index moves the end into the next day. With the close
            // combos at 02:30, the end becomes hour 26, minute 30.
            shType.setEndTime(closeTimeCb.getSelectedIndex() + 24,
                    closeMinuteCb.getSelectedIndex() * 30);
            shType.rearrangeNeedsByChangingCloseTime();
        }

        // update table
        shiftDataTableModel.fireTableStructureChanged();
        // These two calls must follow fireTableStructureChanged, since that call replaces the
        // columns they decorate.
        shiftDataTable.setCellRenderer();
        shiftDataTable.renewCellEditor(StuffManager.numOfStuff);
    }

    /**
     * Unlike readShopOpen, this always rearranges needs for the close time, whether or not the end
     * had to move into the next day.
     */
    private void readShopClose() {
        // set end time
        shType.setEndTime(closeTimeCb.getSelectedIndex(), closeMinuteCb.getSelectedIndex() * 30);

        // adjust open/close time
        if (KTime.diff(shType.getEndTime(), shType.getStartTime()) <= 0) {
            // Same next-day rule as readShopOpen: the close hour index plus 24, with minute index
            // times 30.
            shType.setEndTime(closeTimeCb.getSelectedIndex() + 24,
                    closeMinuteCb.getSelectedIndex() * 30);
        }

        // update needs
        shType.rearrangeNeedsByChangingCloseTime();

        // update table
        shiftDataTableModel.fireTableStructureChanged();
        shiftDataTable.setCellRenderer();
        shiftDataTable.renewCellEditor(StuffManager.numOfStuff);
    }

    /**
     * Both checks run, but the button group leaves at most one button selected. The unit is stored
     * before the rearrange call, which converts the needs between 60-minute and 30-minute units.
     */
    private void readTimeUnit() {
        // when 30 minute is specified
        if (unit30.isSelected()) {
            shType.setTimeUnit(ShiftType.TIME_UNIT_30MIN);
            shType.rearrangeNeedsByChangingTimeUnit60To30();
        }
        // when 60 minute is specified
        if (unit60.isSelected()) {
            shType.setTimeUnit(ShiftType.TIME_UNIT_1HOUR);
            shType.rearrangeNeedsByChangingTimeUnit30To60();
        }

        // update table
        shiftDataTableModel.fireTableStructureChanged();
        // The unit decides how many time columns the grid has, so its structure is rebuilt as in
        // readShopOpen.
        shiftDataTable.setCellRenderer();
        shiftDataTable.renewCellEditor(StuffManager.numOfStuff);
    }

    /**
     * Table of the shift types, one row per type, with columns for enabled, name and day type.
     * Plain selection of a row drives the grid below.
     */
    static class ShiftNameTable extends JTable {
        private static final long serialVersionUID = 1L;
        // ポインタ（このＧＵＩを含むオブジェクト）
        final ShiftPanel shiftPanel;

        // コンストラクタ
        ShiftNameTable(ShiftPanel panel) {
            // The model is built from the same panel reference that is stored in shiftPanel just
            // after.
            super(new ShiftNameTableModel(panel));

            // 基礎設定
            shiftPanel = panel;
            setSelectionBackground(Color.CYAN);
            // Row 0 is selected at the start, matching the grid model's starting index of 0.
            setRowSelectionInterval(0, 0);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Column moving and resizing are turned off, which keeps each column at the position
            // its model index gives it.
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setResizingAllowed(false);

            // カラム毎に幅とセルエディタを設定する
            for (int i = 0; i < this.getColumnCount(); i++) {
                // Columns are looked up by their header name, which here is the model's column
                // name, so each switch case matches the model column of the same number.
                TableColumn tc = this.getColumn(this.getColumnName(i));
                switch (i) {
                    case 0:
                        tc.setPreferredWidth(40);
                        // Column 0 holds the enabled flag, edited through a checkbox whose Boolean
                        // value setValueAt turns into a string.
                        JCheckBox chb = new JCheckBox("", false);
                        // チェックボックスをこのカラムのセルエディタにする
                        tc.setCellEditor(new DefaultCellEditor(chb));
                        break;
                    case 1:
                        tc.setPreferredWidth(120);
                        break;
                    case 2:
                        tc.setPreferredWidth(180);
                        // セルに埋め込む入力部品（combobox）が CellEditor になる
                        JComboBox cBox = new JComboBox();
                        // The combo lists DAY_TYPE in array order, the same order getValueAt uses
                        // when indexing DAY_TYPE by the stored day type.
                        for (int j = 0; j < ShiftType.DAY_TYPE.length; j++) {
                            cBox.addItem(ShiftType.DAY_TYPE[j]);
                        }
                        // コンボボックスをこのカラムのセルエディタにする
                        tc.setCellEditor(new DefaultCellEditor(cBox));
                        break;
                }
            }
        }

        // 選択状態の変化を捕捉し、対応する行の情報をシフト内容テーブルへ伝播させる
        public void changeSelection(int row, int column, boolean toggle, boolean extend) {
            // The superclass call updates the selection first. On a plain click without toggle or
            // extend, the grid model gets the new row as its index through renewTable, which only
            // fires a data change, so the grid's columns, renderers and editors stay in place. The
            // frame is repainted so the changed border title is drawn.
            super.changeSelection(row, column, toggle, extend);

            // 単純な選択（toggle/extend なし）のときだけ更新する
            if (!toggle && !extend) {
                // 選択されたシフトの内容をテーブルに表示する
                shiftPanel.shiftDataTableModel.renewTable(row);

                // The title takes the name from column 1 of the clicked row.
                shiftPanel.shiftDataBorder
                        .setTitle("シフトの内容[" + this.getValueAt(row, 1).toString() + "]");

                // 画面を再描画する
                shiftPanel.parent_fr.repaint();
            }
        }
    }

    // JTableModel : シフト名テーブルの情報（モデル）
    static class ShiftNameTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        // このGUIを含むオブジェクトへのポインタ
        final ShiftPanel shiftPanel;

        /**
         * The model holds no data of its own and reads and writes everything through
         * shiftPanel.shType.
         */
        ShiftNameTableModel(ShiftPanel panel) {
            shiftPanel = panel;
        }

        public int getRowCount() {
            // The number of rows is ShiftType's fixed shift-type count, not a count of stored
            // data.
            return ShiftType.NUM_OF_SHIFTTYPE;
        }

        public int getColumnCount() {
            return SHIFT_NAME_COLUMN.length;
        }

        // sete editable quality for cell of ShiftNameTable
        public boolean isCellEditable(int row, int column) {
            // for checking checkbox "編集する(name)
            if (shiftPanel.shiftNameEditEnable.isSelected()) {
                // With editing on, every cell can be edited except the enabled flag of the first
                // shift type, so row 0 cannot be switched off here.
                if (row == 0 && column == 0) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        public boolean isCellEnable(int row, int column) {
            return true;
        }

        public Class getColumnClass(int columnIndex) {
            // JTable picks the renderer for a whole column from this class, taken from row 0.
            // Every row of a column should therefore hold values of the same type.
            return getValueAt(0, columnIndex).getClass();
        }

        // シフトテーブルのカラム名（ラベル）を返す
        public String getColumnName(int column) {
            return SHIFT_NAME_COLUMN[column];
        }

        // 編集された値をシフトデータへ反映する
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Editor values arrive as objects and are compared as text, so a checkbox's Boolean
            // true becomes "true".
            String strVal = aValue.toString();

            switch (columnIndex) {
                case 0:
                    // checkbox
                    shiftPanel.shType.setStatus(rowIndex, strVal.equals("true"));
                    break;
                case 1:
                    // editor
                    shiftPanel.shType.setName(rowIndex, strVal);
                    break;
                case 2:
                    // editor
                    shiftPanel.shType.setDayType(rowIndex, shiftPanel.shType.getIndexOfDayType(strVal));
                    break;
            }
            // 変更を通知する
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        // シフトテーブルの値を返す
        public Object getValueAt(int row, int col) {
            switch (col) {
                // checkbox
                case 0:
                    return shiftPanel.shType.getStatus(row);
                // editor
                case 1:
                    return shiftPanel.shType.getName(row);
                // editor
                case 2:
                    // The stored day type is an index into DAY_TYPE, and the name is what is
                    // shown.
                    return ShiftType.DAY_TYPE[shiftPanel.shType.getDayType(row)];
                default:
                    // Any column beyond the three named ones shows an empty string.
                    return "";
            }
        }
    }

    /**
     * Grid of required staff. Column 0 holds skill names and each further column is one time unit
     * of the selected shift. There is one row per skill, plus a last row for the total.
     */
    static class ShiftDataTable extends JTable {
        private static final long serialVersionUID = 1L;
        // このGUIを含むオブジェクトへのポインタ
        final ShiftPanel shiftPanel;
        // font setting for JTableHeader
        Font smallFont;

        // コンストラクタ
        ShiftDataTable(ShiftPanel panel, ShiftDataTableModel tableModel) {
            // The model passed in is the panel's shiftDataTableModel, which readShopOpen and
            // others notify directly.
            super(tableModel);

            // Stored right after super because the renderers and editors set at the end of the
            // constructor reach the panel through this field.
            shiftPanel = panel;

            // Basic setting
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // get shift data table header
            JTableHeader header = this.getTableHeader();
            // disable user moving columns position
            header.setReorderingAllowed(false);
            // disable rezising colomns
            header.setResizingAllowed(false);

            // The cast assumes the look and feel's header renderer is a DefaultTableCellRenderer,
            // whose alignment is then set to the left.
            DefaultTableCellRenderer headerRenderer
                    = (DefaultTableCellRenderer) header.getDefaultRenderer();
            // 元フォントからサイズを変えた新規フォントを導き出す
            smallFont = header.getFont().deriveFont(9.0f);
            // スモールフォントへ変更する
            header.setFont(smallFont);
            // headerRenderer配置設定：左寄せ
            headerRenderer.setHorizontalAlignment(JLabel.LEFT);
            // A 3-pixel empty border replaces the header's own border around the small-font
            // labels.
            EmptyBorder empborder = new EmptyBorder(3, 3, 3, 3);
            header.setBorder(empborder);

            setCellRenderer();
            renewCellEditor(StuffManager.numOfStuff);
        }

        // 各データカラムに 0～numOfStuff を選ぶコンボボックスのエディタを設定する
        public void renewCellEditor(int numOfStuff) {
            // Column 0 is skipped, since it holds labels that isCellEditable never allows to be
            // edited. With numOfStuff at 3, each time column gets a combo offering "0", "1", "2"
            // and "3".
            for (int i = 1; i < this.getColumnCount(); i++) {
                TableColumn tc = this.getColumn(this.getColumnName(i));
                JComboBox cb = new JComboBox();
                for (int j = 0; j <= numOfStuff; j++) {
                    cb.addItem(Integer.toString(j));
                }
                // A new combo and editor are made for each column, so columns do not share one
                // editor component.
                tc.setCellEditor(new DefaultCellEditor(cb));
            }
        }

        /**
         * Gives every column, label column included, its own renderer tied to this table, then
         * sets the label column to 120 pixels wide.
         */
        public void setCellRenderer() {
            // 全カラムにレンダラを設定する
            for (int i = 0; i < this.getColumnCount(); i++) {
                // このテーブルの i 番目のカラムを取り出す
                TableColumn tc = this.getColumn(this.getColumnName(i));
                // コラムレンダラ設定
                tc.setCellRenderer(new ShiftDataTableRenderer(this));
            }
            this.getColumn(this.getColumnName(0)).setPreferredWidth(120);
        }

        // Renderer of the shift data table: colors cells according to
        // the status of skills and the needs for stuff
        static class ShiftDataTableRenderer extends DefaultTableCellRenderer {
            private static final long serialVersionUID = 1L;
            /**
             * The table is kept so the renderer can reach the panel's StuffManager for skill
             * status.
             */
            final ShiftDataTable dataTable;

            ShiftDataTableRenderer(ShiftDataTable table) {
                dataTable = table;
            }

            // From interface [TableCellRenderer] for return class
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                // The value's text decides the colour. The grid model returns numbers as strings,
                // so an empty need is the text "0".
                String strVal = value.toString();

                // A renderer is reused for every cell it paints, so the colour is reset to white
                // each time. Without this, gray or green would carry over to the next cell.
                // DefaultTableCellRenderer keeps this colour as its unselected background, which
                // the super call applies unless the cell is selected.
                setBackground(Color.WHITE);

                // disabled skill rows are gray, non-zero needs are green
                if (row < StuffManager.maxSkl && !dataTable.shiftPanel.stuff.getSklStatus(row)) {
                    // Rows of disabled skills are gray in every column, while the totals row at
                    // index maxSkl is never gray. In data columns, a value other than "0" is shown
                    // green.
                    setBackground(Color.LIGHT_GRAY);
                } else if (!(strVal.equals("0")) && column > 0) {

                    setBackground(Color.GREEN);
                }
                // The superclass fills in the text and chooses between selection colours and the
                // background stored above.
                return super.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
            }
        }

    }

    /**
     * Model for the staff grid. It reads and writes the needs of one shift, chosen by index,
     * through shiftPanel.shType, with the column offset by one for the label column.
     */
    static class ShiftDataTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        // インデックス（選択中のシフト番号）
        private int index;
        // ShiftPanel へアクセスするためのポインタ
        final ShiftPanel shiftPanel;

        // テーブルモデルが何行（テーブルの高さ）か指示
        public int getRowCount() {
            // １行追加で「必要スタッフ数合計」行を作成
            return StuffManager.maxSkl + 1;
        }

        // テーブルモデルが何列（テーブルの横幅）か指示
        public int getColumnCount() {
            // One column per time unit of the shift, plus the label column; if shType reports 18
            // units, the grid has 19 columns.
            return shiftPanel.shType.getHowManyUnitIncludes() + 1;
        }

        // check cell is enable or disable
        public boolean isCellEnable(int row, int column) {
            // Marks row 0 and column 0 as disabled; unlike isCellEditable, this is not part of
            // AbstractTableModel.
            if (row == 0 || column == 0) {
                return false;
            } else {
                return true;
            }
        }

        public Class getColumnClass(int columnIndex) {
            // Defers to AbstractTableModel, which reports Object for every column.
            return super.getColumnClass(columnIndex);
        }

        ShiftDataTableModel(ShiftPanel panel) {
            super();
            shiftPanel = panel;
            // Index 0 matches the row that ShiftNameTable selects at the start.
            index = 0;
        }

        // セルが編集可能か指示
        public boolean isCellEditable(int row, int col) {
            // Rows below maxSkl are skills, editable outside the label column only while
            // StuffManager marks that skill as enabled. Row maxSkl is the total row, editable in
            // every time column.
            if (row < StuffManager.maxSkl) {
                // スキル配列を超える maxSkl 以後は　スタッフ合計行なので
                // まず 0列：スキル名 or 必要スタッフ数合計、
                // つまりあらかじめ0列は編集不可
                if (col == 0) {
                    return false;
                } else if (shiftPanel.stuff.getSklStatus(row)) {
                    // 有効スキル行は編集可能指示
                    return true;
                } else {
                    // 無効スキル行は編集不可
                    return false;
                }
            } else if (col == 0) {
                return false;
            } else {
                return true;
            }
        }

        // セルデータがエディタからセットされたときに呼び出され，
        // シフトデータの値を更新して変更を通知する
        public void setValueAt(Object value, int row, int column) {
            // The editor combos hold digit strings from "0" up to numOfStuff, so parseInt gets a
            // valid number.
            String strVal = value.toString();

            // 0列（スキル名）以外のみ更新する
            if (column > 0) {
                // シフトデータの必要数を更新
                if (row < StuffManager.maxSkl) {
                    // column - 1 turns the table column into the unit index, so table column 1
                    // writes unit 0 of the selected shift.
                    shiftPanel.shType.setNeedsOfSkill(index, column - 1, row, Integer.parseInt(strVal));
                } else if (row == StuffManager.maxSkl) {
                    // The total row writes the overall staff need for the unit instead of a
                    // per-skill need.
                    shiftPanel.shType.setNeedsOfStuff(index, column - 1, Integer.parseInt(strVal));
                }
            }
            // 変更を通知する
            fireTableCellUpdated(row, column);
        }

        // カラム名（ヘッダ名）として各単位時間の開始時刻を返す
        public String getColumnName(int column) {
            // Headers show the start time of each unit, with the hour taken modulo 24 and left
            // unpadded and the minute padded. A unit starting at hour 25, minute 30 is labelled
            // "1:30".
            if (column > 0) {
                // format output SCHIFT TIME
                DecimalFormat dc = new DecimalFormat("00");
                KTime timeForColumnName = shiftPanel.shType.getStartTimeOfTheUnit(column - 1);
                return timeForColumnName.get(Calendar.HOUR_OF_DAY) % 24
                        + ":" + dc.format(timeForColumnName.get(Calendar.MINUTE));
            } else {
                return "";
            }
        }

        // 行，列に対応した値を返す
        public Object getValueAt(int row, int col) {
            // Column 0 gives the skill name for skill rows and the "必要総数" label for the total row.
            if (col == 0) {
                if (row < StuffManager.maxSkl) {
                    // スキル名を返す
                    return shiftPanel.stuff.getSklName(row);
                } else {
                    // 合計行のラベルを返す
                    return "必要総数";
                }
            } else if (row < StuffManager.maxSkl) {
                // 必要スタッフ数
                return Integer.toString(shiftPanel.shType.getNeedsOfSkill(index, col - 1, row));
            } else if (row == StuffManager.maxSkl) {
                // 必要スタッフ数合計
                return Integer.toString(shiftPanel.shType.getNeedsOfStuff(index, col - 1));
            } else {
                // Reached only for rows past the total row, which getRowCount does not report.
                return "";
            }
        }

        // 選択行が変わったときに，表示するシフトを切り替えてテーブルを更新する
        public void renewTable(int tagNum) {
            // タグ選択番号保持
            index = tagNum;
            // update
            fireTableDataChanged();
        }

    }

    /**
     * The number of entries sets the name table's column count, and their order matches the column
     * switches in ShiftNameTableModel.
     */
    private static final String[] SHIFT_NAME_COLUMN = {"有効", "シフト名", "対応する曜日"};

    // Object for shift type
    private JFrame parent_fr;
    /**
     * Shared shift data written by every editor in this panel. The grid model and the name model
     * reach it through the panel.
     */
    private ShiftType shType;
    /**
     * Source of skill names, skill status and the "StuffIncreased" events that rebuild the grid
     * editors.
     */
    private StuffManager stuff;
    // values for user input
    private JCheckBox shiftNameEditEnable;
    // GUI object
    private ShiftDataTable shiftDataTable;
    // border
    private TitledBorder shiftDataBorder;

    // open box & close box
    // BOX (開始　時)
    private JComboBox openTimeCb;

    // BOX (開始　分)
    private JComboBox openMinuteCb;

    // BOX (終了　時)
    private JComboBox closeTimeCb;

    // BOX (終了　分)
    private JComboBox closeMinuteCb;

    // JRadioButton : [30m]
    private JRadioButton unit30;

    // JRadioButton : [60m]
    private JRadioButton unit60;

    // shiftDataTable model
    private ShiftDataTableModel shiftDataTableModel;



}
