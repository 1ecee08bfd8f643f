/*
 * Stand-in for the date combo of an outside component library that no package registry serves.
 * Only the members this project calls; the work is handed on to JCalendar's JDateChooser.
 */
package jp.co.flatsoft.fscomponent;

import com.toedter.calendar.JDateChooser;
import java.util.Date;

public class FSCalenderCombo extends JDateChooser {

	public FSCalenderCombo() {
		super(new Date());
	}

	/** Never null: today when no date is set. */
	@Override
	public Date getDate() {
		Date date = super.getDate();
		return date == null ? new Date() : date;
	}
}
