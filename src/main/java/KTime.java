/*
 * Clock time held as an hour and a minute, read and changed through Calendar's HOUR_OF_DAY and
 * MINUTE constants. add carries minutes into hours, and sub subtracts with borrow and wraps the
 * hour into 0 to 23. diff and toString give minute differences and "HH:mm" text.
 */
import java.text.DecimalFormat;
import java.util.Calendar;

public class KTime
{
	/**
	 * get, set and add switch on Calendar's constants, so either name works.
	 */
	public static final int HOUR_OF_DAY = Calendar.HOUR_OF_DAY;
	public static final int MINUTE = Calendar.MINUTE;

	private int hour;
	private int minute;
	
	KTime( int h, int m )
	{
		hour = h;
		minute = m;
	}
	
	KTime( Calendar c )
	{
		hour = c.get( Calendar.HOUR_OF_DAY );
		minute = c.get( Calendar.MINUTE );
	}
	
	KTime( KTime k )
	{
		hour = k.hour;
		minute = k.minute;
	}
	
	
	public int get( int kind )
	{
		switch( kind )
		{
			case Calendar.HOUR_OF_DAY:
				return hour;
			case Calendar.MINUTE:
				return minute;
		}
		// Any other field constant gives -1; set and add leave the time unchanged for such
		// constants.
		return -1;
	}

	public void set( int kind, int value )
	{
		switch( kind )
		{
			case Calendar.HOUR_OF_DAY:
				hour = value;
				break;
			case Calendar.MINUTE:
				minute = value;
				break;
		}
	}
	
	public void add( int kind, int value )
	{
		switch ( kind )
		{
			case Calendar.HOUR_OF_DAY:
				hour += value;
				break;
			case Calendar.MINUTE:
				minute += value;
				// For example, 10:50 plus 20 minutes gives minute 70, so hour becomes 11 and
				// minute 10.
				hour += minute / 60;
				minute %= 60;
				break;
		}
	}
	
	public void sub( int kind, int value )
	{
		int t_val = 0;
		switch ( kind )
		{
			case Calendar.HOUR_OF_DAY:
				t_val = value;
				break;
			case Calendar.MINUTE:
				// Subtracting 90 minutes from 10:20: minute becomes -10, so it borrows to 50 and
				// the hours to remove become 2, giving 8:50.
				int n_val = value % 60;
				minute -= n_val;
				t_val = value / 60;
				
				if ( minute < 0 )
				{
					minute += 60; 
					t_val ++;
				}
				break;
		}
		// Adding 24 - (t mod 24) hours and taking mod 24 subtracts t hours without going negative;
		// for example, hour 1 minus 3 gives (1 + 21) % 24 = 22.
		int n_val = 24 - (t_val) % 24;
		hour = (hour + n_val) % 24;
	}
	
	public boolean equal( KTime t )
	{
		if ( t.get( Calendar.HOUR_OF_DAY ) == hour &&
			t.get( Calendar.MINUTE ) == minute )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Minutes from t2 to t1; for example, 10:15 and 9:45 give 60 - 30 = 30, and swapping them
	 * gives -30.
	 */
	public static int diff( KTime t1, KTime t2 )
	{
		return ( t1.get(Calendar.HOUR_OF_DAY) - t2.get(Calendar.HOUR_OF_DAY) ) * 60 +
		( t1.get(Calendar.MINUTE) - t2.get(Calendar.MINUTE) );
	}
	
	public static String toString( KTime t )
	{
		DecimalFormat dc = new DecimalFormat("00");
		return dc.format( t.get( Calendar.HOUR_OF_DAY ) ) + ":" + dc.format( t.get( Calendar.MINUTE ) );
	}
}
