/*
 * Builds a Swing panel for editing staff data held in a StuffManager. It has a button row, a
 * one-column name list on the west and a profile area in the center. Button clicks and the
 * manager's "StuffIncreased" command all go through actionPerformed, which updates the manager and
 * then notifies the name table model. Selecting a name calls NameTable.changeSelection, which has
 * StuffProfilePanel.show clear the profile area and rebuild it: work-hour combo boxes, a weekly
 * days-off table, a role table and a per-person condition table. Each nested table model reads and
 * writes straight through the panel's shared StuffManager, using a staff index fixed when the
 * table is built, so another person needs a fresh rebuild.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * スタッフ管理パネルのGUIです。<br>
 * 表示用の1パネルを構成します。<br> 構成物<br> ・スタッフの追加ボタン<br>
 * ・スタッフの削除ボタン<br> ・スタッフの一覧表<br> ・スタッフ情報の表示・編集パネル<br>
 */

public class StuffPanel extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 1L;

    // 各種タイトル
    private static final String[] sklTableTitle = { "有効", "役割名" };

    /**
     * The length of this array sets CndTableModel's column count. Its order must match the column
     * switches in CndTable, CndTableModel.setValueAt and CndTableModel.getValueAt.
     */
    private static final String[] cndTableTitle = { "有効", "ルールの種類", "適用する日",
            "指定時間", "以前／以降" };

    // ボタンに対応するActionCommand
    private static final String ACTION_ADD_MEMBER = "AddMember";

    /**
     * These command strings are compared with equals in actionPerformed, so each must be the same
     * string set on its button in the constructor.
     */
    private static final String ACTION_REMOVE_MEMBER = "RemoveMember";

    /**
     * Unlike the other commands, this one belongs to the profile panel's check box and is handled
     * by the listener built in StuffProfilePanel.show, not by actionPerformed.
     */
    private static final String ACTION_GETMOREOFF = "GetMoreOff";

    private static final String ACTION_EDIT_SKILL = "EditSkill";

    // パネルの外部フレーム(ダイアログ用に参照)
    private JFrame parent_fr;

    /**
     * Nested tables, models and renderers reach the staff data through their stuffPanel reference
     * and this field.
     */
    public StuffManager stuff; // スタッフ情報を持つクラス

    private JButton addBtn; // 人員追加ボタン

    private JButton removeBtn; // 人員削除ボタン

    private JButton sklBtn; // 役割名編集ボタン

    // 名前一覧を表示するテーブル
    NameTable nameTable;

    /**
     * Its row count is read live from StuffManager.numOfStuff, so the table only learns about
     * added or removed staff through the fire calls made in actionPerformed.
     */
    private NameTableModel nameTableModel;

    private JScrollPane namePane; // 名前一覧テーブルのスクロールパネル

    // スタッフ情報パネル
    private StuffProfilePanel profPanel;

    // コンストラクタ
    StuffPanel(JFrame fr, StuffManager stf)
    {
        // 初期設定
        parent_fr = fr;
        // This is assigned before any table is built, because NameTableModel.getValueAt and every
        // profile rebuild read names and settings through this field.
        stuff = stf;

        // 枠をつける
        Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        this.setBorder(lwEtched);
        this.setLayout(new BorderLayout(5, 5));
        // The preferred size is only a hint to whatever layout holds this panel.
        this.setPreferredSize(new Dimension(640, 500));

        // 上のパネル (名前追加・削除・配置OP)
        JPanel midPanel = new JPanel();
        // midPanel takes the NORTH slot of this panel and holds topPanel, which carries the three
        // buttons.
        midPanel.setLayout(new BorderLayout(3, 3));
        // topPanel keeps JPanel's default FlowLayout, which ignores the BorderLayout.NORTH
        // constraints passed below, so the buttons line up side by side.
        JPanel topPanel = new JPanel();
        this.add(midPanel, BorderLayout.NORTH);
        midPanel.add(topPanel, BorderLayout.NORTH);

        // 追加ボタン設定
        addBtn = new JButton("追加");
        topPanel.add(addBtn, BorderLayout.NORTH);
        // Each button carries its own command string, so one actionPerformed can serve all three
        // buttons.
        addBtn.setActionCommand(ACTION_ADD_MEMBER);
        addBtn.addActionListener(this);

        // 削除ボタン設定
        removeBtn = new JButton("削除");
        topPanel.add(removeBtn, BorderLayout.NORTH);
        removeBtn.setActionCommand(ACTION_REMOVE_MEMBER);
        removeBtn.addActionListener(this);

        // 役割名の編集ボタン設定
        sklBtn = new JButton("役割名の編集");
        topPanel.add(sklBtn, BorderLayout.NORTH);
        sklBtn.setActionCommand(ACTION_EDIT_SKILL);
        sklBtn.addActionListener(this);

        // 名前一覧
        if (StuffManager.numOfStuff >= 0) {
            // The model is created first because NameTable passes it to JTable's constructor.
            nameTableModel = new NameTableModel(this);
            nameTable = new NameTable(this, nameTableModel);
            namePane = new JScrollPane(nameTable);
            // In the WEST slot, BorderLayout uses only the preferred width, 100; the height is
            // stretched to fill the region.
            namePane.setPreferredSize(new Dimension(100, 50));
            this.add(namePane, BorderLayout.WEST);
        }

        // スタッフ情報の表示
        profPanel = new StuffProfilePanel(this);
        // Registering with the manager lets it deliver events to actionPerformed, whose last
        // branch refreshes the name list on "StuffIncreased".
        stuff.addActionListener(this);
        // This must run before any row is selected, because NameTable.changeSelection calls show
        // on the drawer without a null check.
        nameTable.setProfileDrawer(profPanel);
        profPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // The constructor never calls show, so the profile area stays empty until a row is
        // selected.
        this.add(profPanel, BorderLayout.CENTER);
    }

    // ボタン押下を受け取って対応
    public void actionPerformed(ActionEvent event)
    {
        // Dispatch is by command string, so each branch matches exactly one of the strings set in
        // the constructor or sent by the manager.
        if (event.getActionCommand().equals(ACTION_EDIT_SKILL)) {
            // 役割名編集ダイアログの表示
            EditSkill editSkill = new EditSkill(this, this.parent_fr, "役割名の編集");
            // The dialog is modal (see EditSkill), so this call blocks until the user closes it.
            editSkill.setVisible(true);
        }
        else if (event.getActionCommand().equals(ACTION_ADD_MEMBER)) {
            // 人員の追加
            if (StuffManager.numOfStuff < StuffManager.maxStuff) {
                // This branch runs only while numOfStuff is below maxStuff; at the limit the click
                // does nothing and shows no message. showInputDialog returns null on Cancel or
                // close, so only a confirmed entry is added, and an empty string still counts as
                // confirmed.
                Object input = JOptionPane.showInputDialog(this, "名前を入力して下さい", "人員の追加",
                        JOptionPane.WARNING_MESSAGE);
                if (input != null) {
                    stuff.addStuffName(input.toString());
                    // The manager is updated first because addRow derives the inserted row from
                    // the new numOfStuff.
                    nameTableModel.addRow();
                }
            }
        }
        else if (event.getActionCommand().equals(ACTION_REMOVE_MEMBER)) {
            // 人員の削除
            int index = nameTable.getSelectedRow();
            // getSelectedRow returns -1 when nothing is selected, which leads to the message in
            // the else branch.
            if (index >= 0) {
                int answer = JOptionPane.showConfirmDialog(this, "「" +
                        stuff.getStuffName(index) + "」さんを削除します。よろしいですか？",
                        "削除の確認", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                // Only OK deletes; Cancel or closing the dialog returns another value and leaves
                // the data unchanged.
                if (answer == JOptionPane.OK_OPTION) {
                    stuff.removeStuff(index);
                    // The index is clamped to the last remaining row. If the count drops from 5 to
                    // 4 after removing row 4, it becomes min(3, 4) = 3. Removing row 1 keeps 1,
                    // which now shows the next person. Removing the only person gives -1.
                    index = Math.min(StuffManager.numOfStuff - 1, index);
                    // A full data-changed event is used because every row after the removed one
                    // has shifted up.
                    nameTableModel.fireTableDataChanged();
                    namePane.repaint();
                    // changeSelection is skipped when the list is empty, since there is no row 0
                    // to select.
                    if (StuffManager.numOfStuff > 0)
                        nameTable.changeSelection(index, 0, false, false);
                    // show is called directly so the empty case (index -1) also clears the
                    // profile. When a row remains, changeSelection has already rebuilt it once.
                    profPanel.show(index);
                }
            }
            else {
                JOptionPane.showMessageDialog(this, "削除する名前が指定されていません", "削除できません",
                        JOptionPane.QUESTION_MESSAGE);
            }
        }
        else if (event.getActionCommand().equals("StuffIncreased")) {
            // The manager can add staff without going through the add button, so the whole list is
            // redrawn from the new count.
            nameTableModel.fireTableDataChanged(); // 通知を受けて名前一覧を更新
        }
    }

    // 名前を表示するテーブル
    static class NameTable extends JTable
    {
        private static final long serialVersionUID = 1L;

        /**
         * This stays null until setProfileDrawer is called. changeSelection relies on it being
         * set.
         */
        private StuffProfilePanel drawer;

        final StuffPanel stuffPanel;

        // StuffPanelから初期化時に呼び出される
        NameTable(StuffPanel panel, AbstractTableModel model)
        {
            super(model);
            this.stuffPanel = panel;
            // Single selection lets getSelectedRow identify exactly one person for removal and for
            // the profile listeners.
            this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.getTableHeader().setReorderingAllowed(false);
            // Header reordering and resizing are both turned off, so the column layout stays
            // fixed.
            this.getTableHeader().setResizingAllowed(false);
        }

        // StuffPanelからの呼び出し
        public void setProfileDrawer(StuffProfilePanel obj)
        {
            this.drawer = obj;
        }

        // 選択状態が変わったとき
        // (プロファイルパネルを書き直すように命令)
        public void changeSelection(int row, int column, boolean toggle, boolean ext)
        {
            // The selection is updated first, so getSelectedRow already returns the new row when
            // the profile listeners read it.
            super.changeSelection(row, column, toggle, ext);
            // Only plain selection moves rebuild the profile. A toggle (ctrl-click) or an extend
            // (shift-click) leaves the profile as it is.
            if (!toggle && !ext) { 
                this.drawer.show(row);
            }
        }
    }

    // 名前テーブル用のモデル
    static class NameTableModel extends AbstractTableModel 
    {
        private static final long serialVersionUID = 1L;
        
        final StuffPanel stuffPanel;
        
        NameTableModel(StuffPanel panel)
        {
            this.stuffPanel = panel;
        }
        
        /**
         * The count comes straight from the static field, so it changes as soon as the manager
         * changes. fire events are still needed to repaint.
         */
        public int getRowCount()
        { return StuffManager.numOfStuff; }
        /**
         * The list has a single name column.
         */
        public int getColumnCount()
        { return 1; }
        /**
         * Names can't be edited in the list itself.
         */
        public boolean isCellEditable(int row, int col)
        { return false; }
        public boolean isCellEnable(int row, int col)
        { return true; }
        /**
         * The column class is taken from row 0's value. With no staff, getValueAt(0, 0) returns
         * "", so the class is still String.
         */
        public Class getColumnClass(int col)
        { return this.getValueAt(0, col).getClass(); }
        public String getColumnName(int col)
        { return "名前"; }
        public Object getValueAt(int row, int col)
        { 
            // Rows at or past numOfStuff return an empty string instead of asking the manager;
            // getColumnClass relies on this when the list is empty.
            if (row < StuffManager.numOfStuff)
                return this.stuffPanel.stuff.getStuffName(row); 
            else return "";
        }
        public void addRow() {
            // Called only after addStuffName has already raised numOfStuff, so the index refers
            // to the new count. For example, growing from 4 to 5 staff notifies row 4.
            this.fireTableRowsInserted(StuffManager.numOfStuff - 1, StuffManager.numOfStuff - 1);
        }
    }

    // ******************************************************************************
    // ここからスタッフのプロファイル管理パネル
    // ******************************************************************************

    // JPanelをつなげ合わて
    // プロファイル編集パネルを構成する
    static class StuffProfilePanel extends JPanel
    {
        private static final long serialVersionUID = 1L;

        // スタッフごとの最長・標準拘束時間のアクション
        private static final String ACTION_TYP_WORK = "TypicalWorkTime";

        /**
         * Both strings are compared in the shared listener built in show to tell the two combo
         * boxes apart.
         */
        private static final String ACTION_MAX_WORK = "MaxWorkTime";

        /**
         * These are the hour labels from 1 to 15. A combo box's selected index i stands for i + 1
         * hours, so index 0 is 1 hour and index 14 is 15 hours.
         */
        private final String timeStr[];

        final StuffPanel stuffPanel;

        // コンストラクタ
        StuffProfilePanel(StuffPanel panel)
        {
            this.stuffPanel = panel;
            
            // 拘束時間コンボボックス用の時間ラベル
            timeStr = new String[] { " 1", " 2", " 3", " 4", " 5", " 6", " 7", " 8", " 9", "10",
                    "11", "12", "13", "14", "15" };
            // FlowLayout shows mainBox at its preferred size, centered at the top of the panel.
            this.setLayout(new FlowLayout());
        }

        // プロファイルパネルの書き直し
        public void show(int index)
        {
            // Every call discards the previous components, with their tables and listeners, and
            // builds new ones for the given index.
            super.removeAll();

            // 以下３種類のコンポーネントで同じActionListenerを使う
            ActionListener acListen = new ActionListener() {
                // コンボボックスの値を受け取る
                public void actionPerformed(ActionEvent e)
                {
                    // The staff row is read from the name table when the event fires, not taken
                    // from show's parameter.
                    int index = stuffPanel.nameTable.getSelectedRow();
                    if (e.getActionCommand().equals(ACTION_TYP_WORK)) {
                        // 標準拘束時間が変更
                        JComboBox cb = (JComboBox) e.getSource();
                        // The hour count is the selected index plus one. Picking " 8" (index 7)
                        // stores 8.
                        stuffPanel.stuff.setTypWorkingTime(index, cb.getSelectedIndex() + 1);
                    }
                    else if (e.getActionCommand().equals(ACTION_MAX_WORK)) {
                        // 最高拘束時間が変更
                        JComboBox cb = (JComboBox) e.getSource();
                        // The same index-to-hours rule applies to the maximum: index 11 stores 12.
                        stuffPanel.stuff.setMaxWorkingTime(index, cb.getSelectedIndex() + 1);
                    }
                    else if (e.getActionCommand().equals(ACTION_GETMOREOFF)) {
                        // 休日を増やす設定が変更
                        boolean b = ((JCheckBox) e.getSource()).isSelected();
                        // The check box's new state is written straight to the manager for the
                        // selected row.
                        stuffPanel.stuff.setGetMoreOff(index, b);
                    }
                }
            };

            // 名前表示欄
            EmptyBorder rSpace = new EmptyBorder(0, 0, 0, 10);
            EmptyBorder lSpace = new EmptyBorder(0, 25, 0, 0);
            // This padding is placed inside the etched line of every titled section below.
            EmptyBorder lrSpace = new EmptyBorder(5, 10, 5, 10);
            Border lwEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            // One compound border instance is shared by the four titled borders: an etched line on
            // the outside and 5/10 pixel padding inside it.
            Border lwEtched2 = BorderFactory.createCompoundBorder(lwEtched, lrSpace);

            // フレームの詰め合わせ
            Box mainBox = new Box(BoxLayout.Y_AXIS);
            Box nameBox = new Box(BoxLayout.X_AXIS);
            JLabel nameLabel;
            // Every section below is added only when index >= 0, so show(-1) leaves an empty box.
            if (index >= 0) {
                // The label shows the zero-based row number, then the name, so the first person
                // appears as "0：" followed by their name.
                nameLabel = new JLabel(index + "：" +
                        this.stuffPanel.stuff.getStuffName(index));
                // deriveFont keeps the label's font and only changes its size to 24 points.
                nameLabel.setFont(nameLabel.getFont().deriveFont(24.0F));
                nameBox.add(nameLabel);
                mainBox.add(nameBox);
            }

            // 最高・標準拘束時間の表示
            Box timeBox = new Box(BoxLayout.X_AXIS);
            TitledBorder timeBorder = BorderFactory.createTitledBorder(lwEtched2, "勤務時間の設定");
            timeBox.setBorder(timeBorder);
            JLabel typTimeLabel = new JLabel("標準労働時間：");
            JLabel maxTimeLabel = new JLabel("最大時間（残業込み）：");
            JComboBox cbTypTime = new JComboBox(timeStr);
            JComboBox cbMaxTime = new JComboBox(timeStr);
            // The empty right border adds a 10 pixel gap after each combo box, and the left border
            // on the labels adds 25 pixels before each one.
            cbTypTime.setBorder(rSpace); // 右側に空白含むcomboBoxを配置するため
            cbMaxTime.setBorder(rSpace);
            typTimeLabel.setBorder(lSpace); // 左側に空白含むlabelを配置するため
            maxTimeLabel.setBorder(lSpace);
            cbTypTime.setActionCommand(ACTION_TYP_WORK);
            cbMaxTime.setActionCommand(ACTION_MAX_WORK);
            // The listener is attached before setSelectedIndex runs below. JComboBox fires an
            // action event on setSelectedIndex, so loading the stored value also writes it back
            // through the setter for the selected row.
            cbTypTime.addActionListener(acListen);
            cbMaxTime.addActionListener(acListen);
            if (index >= 0) {
                // The stored hours minus one give the index, so 8 hours selects index 7. A stored
                // 0 gives -1, which clears the selection; 16 or more makes setSelectedIndex throw
                // IllegalArgumentException.
                cbTypTime.setSelectedIndex(this.stuffPanel.stuff.getTypWorkingTime(index) - 1);
                cbMaxTime.setSelectedIndex(this.stuffPanel.stuff.getMaxWorkingTime(index) - 1);
                timeBox.add(typTimeLabel);
                timeBox.add(cbTypTime);
                timeBox.add(maxTimeLabel);
                timeBox.add(cbMaxTime);
                mainBox.add(timeBox);
            }

            // 休息日の残り日数の表示
            Box offBox = new Box(BoxLayout.X_AXIS);
            TitledBorder offBorder = BorderFactory.createTitledBorder(lwEtched2, "休日の設定");
            offBox.setBorder(offBorder);
            JCheckBox moreOff = new JCheckBox("休日を出来るだけ増やす");
            moreOff.setActionCommand(ACTION_GETMOREOFF);
            moreOff.addActionListener(acListen);
            if (index >= 0) {
                
                // The days-off table is bound to this staff index for its whole life.
                OffTable offTable = new OffTable(this.stuffPanel, index);
                JScrollPane offPane = new JScrollPane(offTable);
                offPane.setPreferredSize(new Dimension(230, 35));
                offBox.add(offPane);
                // setSelected fires no action event, so loading the stored flag does not call the
                // listener.
                moreOff.setSelected(this.stuffPanel.stuff.isGetMoreOff(index)); // 現在の設定をチェックボックスに反映
                offBox.add(moreOff);
                mainBox.add(offBox);
            }

            // 役割配置の表示
            Box sklBox = new Box(BoxLayout.X_AXIS);
            TitledBorder sklBorder = BorderFactory.createTitledBorder(lwEtched2, "役割の設定");
            sklBox.setBorder(sklBorder);
            if (index >= 0) {
                // Role assignments are shown as one row with one column per role slot, all for
                // this person.
                SklDataTable sklDataTable = new SklDataTable(this.stuffPanel, index);
                JScrollPane sklDataPane = new JScrollPane(sklDataTable);
                sklDataPane.setPreferredSize(new Dimension(460, 35));
                sklBox.add(sklDataPane);
                mainBox.add(sklBox);
            }

            // 個人別勤務条件の表示
            Box cndBox = new Box(BoxLayout.X_AXIS);
            TitledBorder cndBorder = BorderFactory.createTitledBorder(lwEtched2, "個別の勤務条件");
            cndBox.setBorder(cndBorder);
            if (index >= 0) {
                // The condition table has one row per condition slot, with five columns, for this
                // person.
                CndTable cndDataTable = new CndTable(this.stuffPanel, index);
                JScrollPane cndDataPane = new JScrollPane(cndDataTable);
                // This gives the condition table more room than the single-row tables above it,
                // 380 by 180 pixels.
                cndDataPane.setPreferredSize(new Dimension(380, 180));
                cndBox.add(cndDataPane);
                mainBox.add(cndBox);
            }

            // プロファイルパネルの完成
            super.add(mainBox);
            // The enclosing frame is repainted so the rebuilt components show up.
            this.stuffPanel.parent_fr.repaint();
        }
    }

    // ******************************************************************************
    // 役割名を編集するダイアログ 
    // ******************************************************************************

    static class EditSkill extends JDialog
    {
        private static final long serialVersionUID = 1L;

        private SklTable sklTable;

        final StuffPanel stuffPanel;

        EditSkill(StuffPanel panel, JFrame fr, String title)
        {
            // true makes the dialog modal over the frame, so it blocks input to the frame while it
            // is open.
            super(fr, title, true);

            this.stuffPanel = panel;
            
            // Dispose on close means each button click builds a fresh dialog and table from the
            // manager's current roles.
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            this.setLayout(new BorderLayout(5, 5));
            Box box = new Box(BoxLayout.Y_AXIS);
            this.sklTable = new SklTable(panel);
            JScrollPane scpane = new JScrollPane();
            scpane.setPreferredSize(new Dimension(120, 180));
            // The table is added to the viewport directly, not passed to the JScrollPane
            // constructor; the result is the same scrolling view.
            scpane.getViewport().add(this.sklTable);
            box.add(scpane);
            this.add(box, BorderLayout.CENTER);
            Rectangle rg = new Rectangle(fr.getBounds());
            // The dialog is placed 50 pixels right of and below the frame's corner.
            this.setBounds(rg.x + 50, rg.y + 50, 120, 180);
            // pack then resizes the dialog to its preferred size, replacing the 120×180 set just
            // before while keeping the position.
            this.pack();
        }
    }

    static class SklTable extends JTable
    {
        private static final long serialVersionUID = 1L;

        final StuffPanel stuffPanel;

        // EditSkillから初期化時に呼び出される
        SklTable(StuffPanel panel)
        {
            // The model has to be built inside the super call, because the column lookups below
            // need it.
            super(new SklTableModel(panel));
            
            this.stuffPanel = panel;
            this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.setColumnSelectionAllowed(false);
            this.getTableHeader().setResizingAllowed(false);
            this.getTableHeader().setResizingAllowed(false);
            // getColumn finds columns by identifier, which defaults to the header text, so "有効"
            // and "役割名" locate columns 0 and 1.
            TableColumn tc0 = this.getColumn(this.getColumnName(0));
            TableColumn tc1 = this.getColumn(this.getColumnName(1));
            JCheckBox chb = new JCheckBox("", false);
            // Column 0's values are booleans from getSklStatus, so JTable's default renderer
            // already draws them as check boxes; this check box is used only for editing.
            chb.setAlignmentY(0.5F);
            tc0.setPreferredWidth(20);
            // The preferred widths split the table roughly one third to two thirds between the
            // flag and the name.
            tc1.setPreferredWidth(40);
            // Only the name column gets the custom renderer, so only names are shaded by role
            // status.
            tc1.setCellRenderer(new SklTableRenderer(this));
            tc0.setCellEditor(new DefaultCellEditor(chb));
        }

        // SklTableの表示方法を指定する
        static class SklTableRenderer extends DefaultTableCellRenderer
        {
            private static final long serialVersionUID = 1L;
            
            final SklTable owner;
            
            SklTableRenderer(SklTable table)
            {
                this.owner = table;
            }
            public Component getTableCellRendererComponent(JTable table, Object objVal,
                    boolean isSelected, boolean hasFocus, int row, int column)
            {
                // The row's role status picks the background: white for an enabled role, light
                // gray for a disabled one.
                if (this.owner.stuffPanel.stuff.getSklStatus(row) == true) {
                    this.setBackground(Color.WHITE);
                }
                else {
                    this.setBackground(Color.LIGHT_GRAY);
                }
                // DefaultTableCellRenderer uses the background set above only for unselected
                // cells; selected cells take the table's selection colors.
                return super.getTableCellRendererComponent(table, objVal, isSelected, hasFocus,
                        row, column);
            }
        }
    }

    // SklTable用のモデル
    static class SklTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        final StuffPanel stuffPanel;

        SklTableModel(StuffPanel panel)
        {
            this.stuffPanel = panel;
        }
        /**
         * There is one row per role slot, maxSkl in all, and rows are never added or removed here.
         */
        public int getRowCount()
        { return StuffManager.maxSkl; }
        public int getColumnCount()
        { return sklTableTitle.length; }
        /**
         * Both the flag and the name are editable in every row.
         */
        public boolean isCellEditable(int row, int col)
        { return true; }
        public boolean isCellEnable(int row, int col)
        { return true; }
        /**
         * Column 0 reports the boxed type of getSklStatus, which lets JTable pick its boolean
         * renderer.
         */
        public Class getColumnClass(int col)
        { return this.getValueAt(0, col).getClass(); }
        public void setValueAt(Object value, int row, int col)
        {
            // Column 1 is the name column; any other column is treated as the enable flag.
            if (col == 1) {
                // テキスト編集ボックスの場合
                stuffPanel.stuff.changeSklName(row, value.toString());
            }
            else {
                // チェックボックスの場合
                stuffPanel.stuff.changeSklStatus(row, Boolean.parseBoolean(value.toString()));
            }
            // Only the edited cell is announced; the name's shading in column 1 is redrawn
            // whenever that cell repaints.
            this.fireTableCellUpdated(row, col);
        }
        public String getColumnName(int col)
        { return sklTableTitle[col]; }
        public Object getValueAt(int row, int col)
        {
            // Column 1 returns the role name and column 0 the enabled flag, matching the order of
            // sklTableTitle.
            if (col == 1) {
                return stuffPanel.stuff.getSklName(row);
            }
            else {
                return stuffPanel.stuff.getSklStatus(row);
            }
        }
    }

    // 担当可能役割のテーブル
    static class SklDataTable extends JTable implements TableModelListener
    {
        private static final long serialVersionUID = 1L;

        final StuffPanel stuffPanel;
        
        // 初期化
        SklDataTable(StuffPanel panel, int indx)
        {
            super(new SklDataTableModel(panel, indx));
            
            this.stuffPanel = panel;

            this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.getTableHeader().setReorderingAllowed(false);
            this.getTableHeader().setResizingAllowed(false);
            // Each column gets its own Yes/No combo box and its own renderer.
            for (int i = 0; i < this.getColumnCount(); i++) {
                JComboBox comboBox = new JComboBox();
                comboBox.addItem("Yes");
                comboBox.addItem("No");
                // Headers have the form "index:name", so lookups by header stay unique even when
                // two roles share a name.
                TableColumn tc = this.getColumn(this.getColumnName(i));
                tc.setCellRenderer(new SklDataTableRenderer(this));
                tc.setCellEditor(new DefaultCellEditor(comboBox));
            }
        }

        // SklDataTableの表示内容を指定
        static class SklDataTableRenderer extends DefaultTableCellRenderer
        {
            private static final long serialVersionUID = 1L;

            final SklDataTable owner;
            
            SklDataTableRenderer(SklDataTable table)
            {
                this.owner = table;
            }
            public Component getTableCellRendererComponent(JTable table, Object objVal,
                    boolean isSelected, boolean hasFocus, int row, int column)
            {
                String strVal = objVal.toString();
                // The renderer component is reused for every cell, so both colors are reset before
                // each cell is styled.
                this.setForeground(Color.BLACK);
                this.setBackground(Color.WHITE);
                // Columns for disabled roles are grayed, in line with
                // SklDataTableModel.isCellEditable returning false for them.
                if (!this.owner.stuffPanel.stuff.getSklStatus(column)) {
                    this.setBackground(Color.LIGHT_GRAY);
                }
                if (row == 0) {
                    // Text containing "Yes" turns blue, text containing "No" turns red, and any
                    // other text stays black.
                    if (strVal.indexOf("Yes") >= 0) {
                        this.setForeground(Color.BLUE);
                    }
                    else if (strVal.indexOf("No") >= 0) {
                        this.setForeground(Color.RED);
                    }
                }
                // Selection colors are used only when the cell is both selected and focused;
                // otherwise it keeps the white or gray set above.
                return super.getTableCellRendererComponent(table, objVal, isSelected && hasFocus,
                        hasFocus, row, column);
            }
        }
    }

    // SklDataTable用のモデル
    static class SklDataTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        /**
         * Fixed at construction; showing another person requires a new model, which show builds
         * each time.
         */
        private int stfIndex;
        
        final StuffPanel stuffPanel;
        
        SklDataTableModel(StuffPanel panel, int index)
        {
            this.stuffPanel = panel;
            this.stfIndex = index;
        }
        /**
         * There is one row, holding this person's value for each role.
         */
        public int getRowCount()
        { return 1; }
        public int getColumnCount()
        { return StuffManager.maxSkl; }
        /**
         * A cell can be edited only while its role is enabled in the shared role list.
         */
        public boolean isCellEditable(int row, int col)
        { return this.stuffPanel.stuff.getSklStatus(col); }
        public boolean isCellEnable(int row, int col)
        { return this.stuffPanel.stuff.getSklStatus(col); }
        public Class getColumnClass(int col)
        { return this.getValueAt(0, col).getClass(); }
        public String getColumnName(int col)
        { 
            // For column 2 the header reads "2:" followed by the role's name.
            return col + ":" + this.stuffPanel.stuff.getSklName(col);
        }
        public void setValueAt(Object value, int row, int col)
        {
            // The editor's "Yes" or "No" is turned into a stored value by skillStr2Val, then saved
            // with the role index first and the staff index second.
            this.stuffPanel.stuff.setSkl(col, stfIndex, this.stuffPanel.stuff
                    .skillStr2Val(value.toString()));
            this.fireTableCellUpdated(row, col);
        }
        public Object getValueAt(int row, int col)
        { 
            // skillVal2Str turns the stored value back into display text, which the renderer
            // colors by its "Yes" or "No" content.
            return this.stuffPanel.stuff.skillVal2Str(this.stuffPanel.stuff.getSkl(col,
                    this.stfIndex));
        }
    }

    // 個人別の勤務条件を表示するテーブル定義
    static class CndTable extends JTable
    {
        private static final long serialVersionUID = 1L;

        /**
         * The renderer fills one background per row while drawing column 0 and reuses it for every
         * other column of that row. An entry stays null until its row's column 0 has been drawn.
         */
        private Color[] bc;
        
        final StuffPanel stuffPanel;
        
        CndTable(StuffPanel panel, int index)
        {
            // サイズmaxCnd×5のマトリックスで勤務条件の全体構造を反映
            super(new CndTableModel(panel, index));
            this.stuffPanel = panel;

            // 初期化
            this.setSelectionBackground(Color.CYAN); // セルの情報を示す色
            this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.getTableHeader().setReorderingAllowed(false);
            this.getTableHeader().setResizingAllowed(false);

            // カラムごとの編集ボックスの定義
            for (int i = 0; i < this.getColumnCount(); i++) {
                // デフォルトの編集ボックス
                JComboBox comboBox = new JComboBox();

                // 編集用の項目を指定
                TableColumn tc = this.getColumn(this.getColumnName(i));
                // Every column gets its own renderer instance, but all of them share the owner's
                // bc array.
                tc.setCellRenderer(new CndTableRenderer(this));
                // The cases follow the column order of cndTableTitle.
                switch (i) {
                case 0: // 有効／無効
                    // These strings must be exactly the ones getValueAt returns and setValueAt
                    // compares against "有効".
                    comboBox.addItem("無効");
                    comboBox.addItem("有効");
                    tc.setCellEditor(new DefaultCellEditor(comboBox));
                    tc.setPreferredWidth(30);
                    break;

                case 1: // 条件種類
                    // Only the first two condition types are offered. getValueAt maps stored type
                    // t to CONDITION_STR_TYPE[t - 1], so these are types 1 and 2.
                    comboBox.addItem(StuffManager.CONDITION_STR_TYPE[0]);
                    comboBox.addItem(StuffManager.CONDITION_STR_TYPE[1]);
                    tc.setCellEditor(new DefaultCellEditor(comboBox));
                    tc.setPreferredWidth(100);
                    break;

                case 2: // 日ルール
                    // Every day-rule string is offered. Unlike the type column, the stored day
                    // type is used as the array index with no offset.
                    for (int j = 0; j < StuffManager.CONDITION_STR_DAYTYPE.length; j++) {
                        comboBox.addItem(StuffManager.CONDITION_STR_DAYTYPE[j]);
                    }
                    tc.setCellEditor(new DefaultCellEditor(comboBox));
                    tc.setPreferredWidth(70);
                    break;

                case 3: // 時間ルール
                    // There are 24 hourly choices, formatted with two digits: j = 7 gives "07:00"
                    // and j = 23 gives "23:00".
                    for (int j = 0; j < 24; j++) {
                        DecimalFormat dc = new DecimalFormat("00");
                        comboBox.addItem(dc.format(j) + ":00");
                    }
                    tc.setCellEditor(new DefaultCellEditor(comboBox));
                    tc.setPreferredWidth(50);
                    break;

                case 4: // この時間近辺
                    // The chosen text is passed as is to setBeforeStr.
                    comboBox.addItem("この時間迄は");
                    comboBox.addItem("この時間以降");
                    tc.setCellEditor(new DefaultCellEditor(comboBox));
                    tc.setPreferredWidth(50);
                    break;
                }
            }

            // 行の色指定を保存する変数(無効な行を灰色に)
            this.bc = new Color[this.getRowCount()];
        }

        // CndTableの表示方法を指定
        static class CndTableRenderer extends DefaultTableCellRenderer
        {
            private static final long serialVersionUID = 1L;
            
            final CndTable owner;
            
            CndTableRenderer(CndTable table)
            {
                this.owner = table;
            }
            public Component getTableCellRendererComponent(JTable table, Object objVal,
                    boolean isSelected, boolean hasFocus, int row, int column)
            {
                String strVal = objVal.toString();
                this.setForeground(Color.BLACK);
                if (column == 0) {
                    // A status cell showing "無効" grays the whole row; any other text makes it
                    // white.
                    if (strVal.indexOf("無効") >= 0) {
                        this.owner.bc[row] = Color.LIGHT_GRAY;
                    }
                    else {
                        this.owner.bc[row] = Color.WHITE;
                    }
                }
                // Cells in columns 1–4 take the color last written for their row by column 0.
                this.setBackground(this.owner.bc[row]);
                return super.getTableCellRendererComponent(table, objVal, isSelected, hasFocus,
                        row, column);
            }
        }
    }

    // 個人別の勤務条件テーブル用のモデル
    static class CndTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        private int stfIndex;

        final StuffPanel stuffPanel;
        
        CndTableModel(StuffPanel panel, int indx)
        {
            this.stuffPanel = panel;
            this.stfIndex = indx;
        }
        /**
         * There is one row per condition slot, maxCnd in all, whether or not the slot is in use.
         */
        public int getRowCount()
        { return StuffManager.maxCnd; }
        public int getColumnCount()
        { return cndTableTitle.length; }
        public boolean isCellEnable(int row, int col)
        { return true; }
        public Class getColumnClass(int col)
        { return this.getValueAt(0, col).getClass(); }
        public String getColumnName(int col)
        { return cndTableTitle[col]; }
        /**
         * While a row's status reads "無効", columns 1–4 are locked, but column 0 stays editable so
         * the row can be switched back on. For a disabled row, column 3 returns false.
         */
        public boolean isCellEditable(int row, int col)
        {
            String strVal = this.getValueAt(row, 0).toString();
            if (col > 0 && strVal.indexOf("無効") >= 0) {
                return false;
            }
            return true;
        }
        public void setValueAt(Object value, int row, int col)
        {
            String strVal = value.toString();
            switch (col) {
            case 0: // 有効／無効
                // Only the exact text "有効" enables the condition; "無効" or any other text disables
                // it.
                this.stuffPanel.stuff.changeCndStatus(stfIndex, row, strVal.equals("有効"));
                break;
            case 1: // 条件種類
                // Columns 1–4 pass the editor's display text to the manager, which does any
                // conversion to stored values.
                this.stuffPanel.stuff.setCndType(stfIndex, row, strVal);
                break;
            case 2: // 日ルール
                this.stuffPanel.stuff.setCndDayType(stfIndex, row, strVal);
                break;
            case 3: // 時間ルール
                this.stuffPanel.stuff.setStartTime(stfIndex, row, strVal);
                break;
            case 4: // この時間近辺
                this.stuffPanel.stuff.setBeforeStr(stfIndex, row, strVal);
                break;
            }
            // Only the edited cell is announced; other cells in a re-enabled row repaint when the
            // table redraws them.
            this.fireTableCellUpdated(row, col);
        }
        public Object getValueAt(int row, int col)
        {
            switch (col) {
            case 0:
                if (this.stuffPanel.stuff.isCndAbailable(stfIndex, row))
                    return "有効"; // 有効／無効
                else
                    return "無効";
            case 1:
                // The stored type is one-based: type 1 shows CONDITION_STR_TYPE[0].
                return StuffManager.CONDITION_STR_TYPE[this.stuffPanel.stuff.getCndType(stfIndex, row) - 1]; // 条件種類
            case 2:
                // The stored day type is zero-based and indexes the array directly.
                return StuffManager.CONDITION_STR_DAYTYPE[this.stuffPanel.stuff.getCndDayType(stfIndex,
                        row)]; // 日ルール
            case 3:
                return this.stuffPanel.stuff.getStartTime(stfIndex, row); // 時間ルール
            case 4:
                return this.stuffPanel.stuff.isBeforeStr(stfIndex, row); // この時間近辺
            }
            // Any column outside 0–4 returns null.
            return null;
        }
    }

    // 個人の休み残日数を表示するテーブル
    static class OffTable extends JTable
    {
        private static final long serialVersionUID = 1L;

        final StuffPanel stuffPanel;
        
        OffTable(StuffPanel panel, int index)
        {
            // サイズ1×4のマトリックスで勤務条件の全体構造を反映
            super(new OffTableModel(panel, index));
            this.stuffPanel = panel;

            // 初期化
            this.setSelectionBackground(Color.CYAN); // セルの情報を示す色
            this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.getTableHeader().setReorderingAllowed(false);
            this.getTableHeader().setResizingAllowed(false);
            // With column selection off, clicking a cell selects the whole single row.
            this.setColumnSelectionAllowed(false);

            // カラムごとの編集ボックスの定義
            for (int i = 0; i < this.getColumnCount(); i++) {
                JComboBox comboBox = new JComboBox();
                TableColumn tc = this.getColumn(this.getColumnName(i));
                tc.setCellRenderer(new OffTableRenderer(this));
                // Each week column offers "1日" to "7日".
                for (int j = 1; j <= 7; j++) {
                    comboBox.addItem(j + "日");
                }
                tc.setCellEditor(new DefaultCellEditor(comboBox));
                // Every week column gets the same preferred width of 50 pixels.
                tc.setPreferredWidth(50);
            }
        }

        // OffTableの表示方法を指定
        static class OffTableRenderer extends DefaultTableCellRenderer
        {
            private static final long serialVersionUID = 1L;
            
            final OffTable owner;
            
            OffTableRenderer(OffTable table)
            {
                this.owner = table;
            }
            public Component getTableCellRendererComponent(JTable table, Object objVal,
                    boolean isSelected, boolean hasFocus, int row, int column)
            {
                this.setForeground(Color.BLACK);
                // The day counts are centered in their cells.
                this.setHorizontalAlignment(JLabel.CENTER);
                return super.getTableCellRendererComponent(table, objVal, isSelected, hasFocus,
                        row, column);
            }
        }
    }

    // 休み残日数のテーブル用のモデル
    static class OffTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        private int stfIndex;
        
        final StuffPanel stuffPanel;
        
        OffTableModel(StuffPanel panel, int index)
        {
            this.stuffPanel = panel;
            this.stfIndex = index;
        }
        public int getRowCount()
        { return 1; }
        /**
         * There is one column per week, MainControl.MAX_WEEK in all, in a single row.
         */
        public int getColumnCount()
        { return MainControl.MAX_WEEK; }
        public boolean isCellEditable(int row, int col)
        { return true; }
        public boolean isCellEnable(int row, int col)
        { return true; }
        /**
         * getValueAt always returns a String, so each column reports String.
         */
        public Class getColumnClass(int col)
        { return this.getValueAt(0, col).getClass(); }
        /**
         * Columns are numbered from one in the header: column 0 is "第1週".
         */
        public String getColumnName(int col)
        { return "第" + (col + 1) + "週"; }
        public void setValueAt(Object value, int row, int col)
        {
            // The editor offers only "1日" to "7日", so the first character is the whole number:
            // "3日" gives 3.
            this.stuffPanel.stuff.setMaxOff(stfIndex, col, Integer.parseInt(value.toString()
                    .substring(0, 1)));
            this.fireTableCellUpdated(row, col);
        }
        /**
         * A stored 2 shows as "2日", the same text as the editor item, so the combo box opens on
         * the current value.
         */
        public Object getValueAt(int row, int col)
        { return this.stuffPanel.stuff.getMaxOff(stfIndex, col) + "日"; }
    }
}
