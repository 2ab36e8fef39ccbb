/*
 * Modal dialog for picking a date. A combo box lists twelve months from the current month onward,
 * and a grid of day buttons 1 to 31 sets the day within the chosen month. Both write into one
 * GregorianCalendar, result, and refresh the label showing it. OK and Cancel only carry action
 * commands; the caller attaches its listener through setActionListener, then reads getResult and
 * disposes the dialog itself.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class InputDateDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	public static final String ACTION_DATESET_OK = "DateSetOK";
	public static final String ACTION_DATESET_CANCEL = "DateSetCancel";
	
	private GregorianCalendar result;
	private JLabel resultLabel;
	private JButton okb, cancelb;
	
	InputDateDialog( JFrame fr, String title )
	{
		super(fr, title, true); //モーダルダイアログを作成
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		
		// Starts at the current date and time, so OK without any choice returns today.
		result = new GregorianCalendar();
		
		setLayout ( new BorderLayout( 3, 3 ) );
		
		//加工のためのボーダー作成材料
		EmptyBorder lrSpace = new EmptyBorder(5, 10, 5, 10);
		Border lwEtched = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED );
		Border lwEtched2= BorderFactory.createCompoundBorder(lwEtched, lrSpace);
		
		//上部•••結果表示
		TitledBorder resultBorder = BorderFactory.createTitledBorder(lwEtched2, "現在の設定値");
		resultLabel = new JLabel( ShopCalendar.getFormattedDate( result ) );
		resultLabel.setBorder( resultBorder );
		add( resultLabel, "North" );
		
		//••• 中央
		//年月部分を作成
		Box box = new Box( BoxLayout.Y_AXIS );
		final JComboBox cb = new JComboBox();
		DecimalFormat df = new DecimalFormat("00");
		GregorianCalendar gc = new GregorianCalendar();
		// Twelve entries of the form year + "年" + two-digit month + "月", starting with the current
		// month; adding one month at a time carries over into the next year.
		for (int i = 0; i < 12; i++)
		{
			String s = gc.get( Calendar.YEAR ) + "年" + df.format ( gc.get( Calendar.MONTH ) + 1 ) + "月";
			cb.addItem(s);
			gc.add(Calendar.MONTH, 1);
		}
		cb.setBorder(lwEtched2);
		cb.addActionListener ( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				String strval = (String)((JComboBox)e.getSource()).getSelectedItem();

				// The text before "年" is the year, and the text between "年" and the final "月" is
				// the month; for example "03" parses to 3 and is stored as MONTH 2, since Calendar
				// months count from 0.
				int i = Integer.parseInt( strval.substring(0, strval.indexOf("年")) );
				int j = Integer.parseInt( strval.substring(strval.indexOf("年") + 1, strval.length() - 1) );
				// clear resets every field, so choosing a month sets the day to 1 and drops the
				// time of day.
				result.clear();
				result.set( Calendar.YEAR, i);
				result.set( Calendar.MONTH, j-1);
				resultLabel.setText( ShopCalendar.getFormattedDate( result ) );
				resultLabel.repaint();
			}	
		});
		box.add(cb);
		//日にちを選ぶためのボタンを作成
		JPanel datePanel = new JPanel();
		datePanel.setBorder(lwEtched);
		// Five rows of seven hold the 31 day buttons.
		datePanel.setLayout ( new GridLayout( 5, 7 ) );
		for ( int i = 1 ; i <= 31; i++ )
		{
			JButton b = new JButton (Integer.toString(i));
			Insets bmrgin = b.getMargin();
			b.setMargin( new Insets(bmrgin.top, 3, bmrgin.bottom, 3) );
			datePanel.add( b );
			b.setActionCommand( Integer.toString(i) );
			b.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					int j = Integer.parseInt(e.getActionCommand());
					// A day past the month's length is ignored; for example, 31 in a 30-day month
					// leaves result unchanged.
					if ( result.getActualMaximum( Calendar.DAY_OF_MONTH ) >= j )
					{
						result.set( Calendar.DAY_OF_MONTH, j);
						resultLabel.setText( ShopCalendar.getFormattedDate( result ) );
						resultLabel.repaint();
					}
				}
			});
		}
		box.add(datePanel);
		add(box, "Center");
		
		//••• 下
		JPanel controlsPanel = new JPanel();
		okb = new JButton("OK");
		cancelb = new JButton("Cancel");
		okb.setActionCommand( ACTION_DATESET_OK );
		cancelb.setActionCommand( ACTION_DATESET_CANCEL );
		controlsPanel.add(okb);
		controlsPanel.add(cancelb);
		add(controlsPanel, "South");
		Rectangle rg = new Rectangle( fr.getBounds() );
		setBounds( rg.x + 150, rg.y + 20, 220, 480 );
		// pack resizes the dialog to its preferred size after setBounds, keeping only the position
		// 150 right and 20 below the parent's corner.
		pack();
	}
	
	/**
	 * Returns the dialog's own calendar object, which the caller keeps after disposing the dialog.
	 */
	public GregorianCalendar getResult(){
		return result;
	}
	
	public void setActionListener( ActionListener al )
	{
		okb.addActionListener(al);
		cancelb.addActionListener(al);
	}
}
