/*
 * Shows a log viewer whose title and scrolling text change when the logcat, kernel or QXDM button
 * is pressed. Each button fills the view with a fixed generated sample instead of reading a log: a
 * header line, then 100 numbered copies of one test line. The three cases differ only in title and
 * text.
 */
package com.zalvidor.mlog;

import android.app.Fragment;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MlogViewFragment extends Fragment implements View.OnClickListener {

	private TextView logView;
	private TextView logViewTiltle;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.log_view_tab, container, false);

		final LinearLayout ll = (LinearLayout) v.findViewById(R.id.logViewLayout);
		// The text views sit inside the inner logViewLayout, while the buttons are looked up on
		// the root layout.
		logView = (TextView) ll.findViewById(R.id.logView);
		logViewTiltle = (TextView) ll.findViewById(R.id.logViewTitle);
		final Button logcat = (Button) v.findViewById(R.id.logcat);
		final Button kernel = (Button) v.findViewById(R.id.kernel);
		final Button qxdm = (Button) v.findViewById(R.id.qxdm);
		logcat.setOnClickListener(this);
		kernel.setOnClickListener(this);
		qxdm.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId(); //Respond to the event on the buttons 
		switch (id) {
		case R.id.logcat:
			logViewTiltle.setText("LOGCAT LOG");
			final String slogcat = "Logcat View Test 1111111111111111111111111111111111111111111111111111111  \n";
			// This builds "Logcat \n", then "0 Logcat View Test ...", "1 ...", up to "99 ...",
			// which is 101 lines in all.
			String logcat = "Logcat \n";
			for(int i=0; i<100; i++)
			{
				logcat += Integer.toString(i) +" "+slogcat;
			}
			logView.setText(logcat);
			// Set after the text so the long sample can be scrolled by touch; each click installs
			// a new movement method.
			logView.setMovementMethod(new ScrollingMovementMethod());
			break;
		case R.id.kernel:
			logViewTiltle.setText("KERNEL LOG");
			final String skernel = "Kernel View Test 1111111111111111111111111111111111111111111111111111111  \n";
			// Same build as the logcat case, with a "Kernel" header and the kernel test line.
			String Kernel = "Kernel \n";
			for(int i=0; i<100; i++)
			{
				Kernel += Integer.toString(i)+" " + skernel;
			}
			logView.setText(Kernel);
			logView.setMovementMethod(new ScrollingMovementMethod());
			break;
		case R.id.qxdm:
			logViewTiltle.setText("QXDM LOG");
			final String sqxdm = "QXDM View Test 1111111111111111111111111111111111111111111111111111111  \n";
			// Same build again, with a "QXDM" header and the QXDM test line.
			String qxdm = "QXDM \n";
			for(int i=0; i<100; i++)
			{
				qxdm += Integer.toString(i)+" " + sqxdm;
			}
			logView.setText(qxdm);
			logView.setMovementMethod(new ScrollingMovementMethod());
			break;
		}

	}
} // MlogViewFragment
