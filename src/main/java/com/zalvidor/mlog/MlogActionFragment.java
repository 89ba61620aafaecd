/*
 * Fragment with four export buttons. Each click is ignored while that button's own busy flag or
 * the export-all flag is set. Otherwise the click sets the flag, changes the label to a processing
 * text, shows a progress dialog the user cannot cancel, and starts a background thread that calls
 * the MlogInterface extract methods. After a 500 ms pause the thread posts back through
 * MlogCommon.runOnUiThread to dismiss the dialog, restore the label and toast each failed result,
 * then clears its flag. onCreateView must run before onResume and onClick, because it creates the
 * MlogInterface and finds the views they use.
 */
package com.zalvidor.mlog;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/************************************************************************************
 * This fragment holds the action buttons that extract the device logs.             *
 * Each extraction runs in a background thread and shows a progress dialog.        *
 ************************************************************************************/

public class MlogActionFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so each onCreateView replaces it for every instance, including threads still running
	 * from an earlier view.
	 */
	private static MlogInterface	MlogCmnds;
	private Button					action1	,
	                                action2	,
	                                action3	,
	                                action4;

	/**
	 * Static busy flags shared by all instances; each is set on the UI thread before its thread
	 * starts and cleared by that thread as its last step.
	 */
	public static boolean			fExtractingLogs			= false;
	public static boolean			fExtractingTombsAndAnrs	= false;
	public static boolean			fExtractingRecoveryAndResets	= false;
	public static boolean			fExtractingAllLogs		= false;

	/**
	 * Handles to the worker threads; the code here only assigns and starts them.
	 */
	private Thread					ThNonUI_action1			= null;
	private Thread					ThNonUI_action2			= null;
	private Thread					ThNonUI_action3			= null;
	private Thread					ThNonUI_action4			= null;

	private TextView				tv;

	/* Inflate the layout (in ../res/layout) as the view for this fragment. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		LinearLayout v = (LinearLayout) inflater.inflate(
		        R.layout.action_tab, container, false);

		MlogCmnds = new MlogInterface();

		/* Find our button in the inflated view */
		action1 = (Button) v.findViewById(R.id.action1);
		action1.setText(getResources().getString(R.string.btn_exportlogs_name));
		action1.setOnClickListener(this);

		action2 = (Button) v.findViewById(R.id.action2);
		action2.setText(getResources().getString(R.string.btn_exporttombs_name));
		action2.setOnClickListener(this);

		// Both branches find the same button and attach the same listener; only the label differs,
		// and it must match the label restored at the end of action3's thread.
		if (!(MlogCommon.PRODUCT.equalsIgnoreCase("TC55"))) {
			action3 = (Button) v.findViewById(R.id.action3);
			action3.setText(getResources().getString(R.string.btn_exportothres3_name));
			action3.setOnClickListener(this);
		} else {
			action3 = (Button) v.findViewById(R.id.action3);
			action3.setText(getResources().getString(R.string.btn_exportothres_name));
			action3.setOnClickListener(this);
		}

		action4 = (Button) v.findViewById(R.id.action4);
		action4.setText(getResources().getString(R.string.btn_exportall_name));
		action4.setOnClickListener(this);

		tv = (TextView) v.findViewById(R.id.android_tab_details_id);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		/* Get param from mlog */
		final MlogResult Res = MlogCmnds.GetStrParam(MlogCmnds.PRM_ACT_ANDROID_EXTRACT_PATH);
		if (!Res.getErr().equals("Failure")) {
			tv.setText(getResources().getString(R.string.android_tab_details1) + " " + Res.getsResult() + " Folder");
		}
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();

		switch (id) {
		case R.id.action1:
			// Export-all also calls ExtractLog, so its flag blocks this button too; a repeated
			// click while busy does nothing and shows nothing.
			if (!(fExtractingLogs || fExtractingAllLogs)) {
				fExtractingLogs = true;
				action1.setText(getResources().getString(R.string.btn_processing_name));
				final ProgressDialog pd = new ProgressDialog(v.getContext());
				if (pd != null) {
					pd.setTitle("Processing...");
					pd.setMessage("Please wait.");
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
				}
				ThNonUI_action1 = new Thread("ThNonUI_action1") {
					@Override public void run() {
						// Extraction blocks, so it runs off the UI thread; Res is final so the
						// posted Runnable can read it.
						final MlogResult Res = MlogCmnds.ExtractLog();
						try {
							// Keeps the dialog up at least 500 ms after extraction returns.
							Thread.sleep(500);
						} catch (InterruptedException ex) {
							Log.w("mLog", "Thread.sleep action1 Interrupted");
						}
						// Thread.sleep clears the interrupt status when it throws, so this check
						// skips the UI update only if an interrupt arrives after the sleep.
						if (!Thread.currentThread().isInterrupted())
							runOnUiThread(new Runnable() {
								public void run() {
									if (pd != null) {
										pd.dismiss();
									}
									action1.setText(getResources().getString(R.string.btn_exportlogs_name));
									if (Res.getErr().equals("Failure")) {
										Toast.makeText(v.getContext(), Res.getErrDsc(), Toast.LENGTH_SHORT).show();
									}

								}
							});
						// After a failure the flag stays set, and clicks stay ignored, for 2 s
						// more.
						if (Res.getErr().equals("Failure")) {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException ex) {
								Log.w("mLog", "Thread.sleep action1 Failure Interrupted");
							}
						}

						// Cleared after the failure pause, without waiting for the posted UI
						// update to run.
						fExtractingLogs = false;

					}
				};
				ThNonUI_action1.start();
			}
			break;
		case R.id.action2:
			if (!(fExtractingTombsAndAnrs || fExtractingAllLogs)) {
				fExtractingTombsAndAnrs = true;
				action2.setText(getResources().getString(R.string.btn_processing_name));
				/* Progress dialog */
				final ProgressDialog pd = new ProgressDialog(v.getContext());
				if (pd != null) {
					pd.setTitle("Processing...");
					pd.setMessage("Please wait.");
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
				}

				ThNonUI_action2 = new Thread("ThNonUI_action2") {
					@Override public void run() {
						// Both extractions run in order even if the first fails; each failure gets
						// its own toast, so two failures show two toasts.
						final MlogResult Res1 = MlogCmnds.ExtractTomb();
						final MlogResult Res2 = MlogCmnds.ExtractAnr();
						try {
							Thread.sleep(500);
						} catch (InterruptedException ex) {
							Log.w("mLog", "Thread.sleep action2 1 Interrupted");
						}
						if (!Thread.currentThread().isInterrupted())
							runOnUiThread(new Runnable() {
								public void run() {
									if (pd != null) {
										pd.dismiss();
									}
									action2.setText(getResources().getString(R.string.btn_exporttombs_name));
									if (Res1.getErr().equals("Failure")) {
										Toast.makeText(v.getContext(), Res1.getErrDsc(), Toast.LENGTH_SHORT).show();
									}
									if (Res2.getErr().equals("Failure")) {
										Toast.makeText(v.getContext(), Res2.getErrDsc(), Toast.LENGTH_SHORT).show();
									}
								}
							});
						// A failure in either result is enough for the 2 s hold.
						if (Res1.getErr().equals("Failure") || Res2.getErr().equals("Failure")) {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException ex) {
								Log.w("mLog", "Thread.sleep action2 2 Failure Interrupted");
							}
						}
						fExtractingTombsAndAnrs = false;
					}
				};
				ThNonUI_action2.start();
			}
			break;
		case R.id.action3:
			if (!(fExtractingRecoveryAndResets || fExtractingAllLogs)) {
				fExtractingRecoveryAndResets = true;
				action3.setText(getResources().getString(R.string.btn_processing_name));
				/* Progress dialog */
				final ProgressDialog pd = new ProgressDialog(v.getContext());
				if (pd != null) {
					pd.setTitle("Processing...");
					pd.setMessage("Please wait.");
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
				}

				ThNonUI_action3 = new Thread("ThNonUI_action3") {
					@Override public void run() {
						MlogResult Res1, Res2;
						// Abnormal-reset and recovery extraction run only on the product the code
						// tests for; on any other product both results are preset to "Success", so
						// the checks below never treat them as failures.
						if (MlogCommon.PRODUCT.equalsIgnoreCase("TC55")) {
							Res1 = MlogCmnds.ExtractAbnormalReset();
							Res2 = MlogCmnds.ExtractRecovery();
						} else {
							Res1 = new MlogResult();
							Res1.setErr("Success");
							Res2 = new MlogResult();
							Res2.setErr("Success");
						}
						// Runs on every product.
						final MlogResult Res3 = MlogCmnds.ExtractFWL();

						try {
							Thread.sleep(500);
						} catch (InterruptedException ex) {
							Log.w("mLog", "Thread.sleep action3 1 Interrupted");
						}
						if (!Thread.currentThread().isInterrupted())
							runOnUiThread(new Runnable() {

								public void run() {
									if (pd != null) {
										pd.dismiss();
									}

									// Uses the same product test as onCreateView, so the button
									// gets back its original label.
									if (!(MlogCommon.PRODUCT.equalsIgnoreCase("TC55"))) {
										action3.setText(getResources().getString(R.string.btn_exportothres3_name));
									} else {
										action3.setText(getResources().getString(R.string.btn_exportothres_name));
									}

									if (MlogCommon.PRODUCT.equalsIgnoreCase("TC55")) {
										if (Res1.getErr().equals("Failure")) {
											Toast.makeText(v.getContext(), Res1.getErrDsc(), Toast.LENGTH_SHORT).show();
										}
										if (Res2.getErr().equals("Failure")) {
											Toast.makeText(v.getContext(), Res2.getErrDsc(), Toast.LENGTH_SHORT).show();
										}

									}
									if (Res3.getErr().equals("Failure")) {
										Toast.makeText(v.getContext(), Res3.getErrDsc(), Toast.LENGTH_SHORT).show();
									}
								}
							});
						// Any one of the three failures triggers the 2 s hold.
						if (Res1.getErr().equals("Failure") || Res2.getErr().equals("Failure")
						        || Res3.getErr().equals("Failure")) {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException ex) {
								Log.w("mLog", "Thread.sleep action3 2 Failure Interrupted");
							}
						}

						fExtractingRecoveryAndResets = false;

					}
				};
				ThNonUI_action3.start();
			}
			break;
		case R.id.action4:
			// Only its own flag is checked, so this can start while a single export is running;
			// that part is skipped below.
			if (!(fExtractingAllLogs)) {
				fExtractingAllLogs = true;
				action4.setText(getResources().getString(R.string.btn_processing_name));
				/* Progress dialog */
				final ProgressDialog pd = new ProgressDialog(v.getContext());
				if (pd != null) {
					pd.setTitle("Processing...");
					pd.setMessage("Please wait.");
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
				}

				ThNonUI_action4 = new Thread("ThNonUI_action4") {
					@Override public void run() {
						Log.i("mLog", "Start ExtractAllLogs");
						final MlogResult Res1;
						// Each flag is read once, when the thread reaches that step; an export
						// already running is not run again, and its preset "Success" result shows
						// no toast here.
						if (!(fExtractingLogs)) {
							Res1 = MlogCmnds.ExtractLog();
						} else {
							Res1 = new MlogResult();
							Res1.setErr("Success");
						}

						// The results of these calls are dropped, so only an ExtractLog failure
						// reaches the user from this button.
						if (!(fExtractingTombsAndAnrs)) {
							MlogCmnds.ExtractTomb();
							MlogCmnds.ExtractAnr();
						}

						if (!(fExtractingRecoveryAndResets)) {
							if (MlogCommon.PRODUCT.equalsIgnoreCase("TC55")) {
								MlogCmnds.ExtractAbnormalReset();
								MlogCmnds.ExtractRecovery();
							}
							MlogCmnds.ExtractFWL();
						}

						try {
							Thread.sleep(500);
						} catch (InterruptedException ex) {
							Log.w("mLog", "Thread.sleep action4 Interrupted");
						}
						// Unlike the single exports, the flag is cleared before the UI update is
						// posted, and there is no pause after a failure.
						fExtractingAllLogs = false;
						Log.i("mLog", "End ExtractAllLogs");

						if (!Thread.currentThread().isInterrupted())
							runOnUiThread(new Runnable() {
								public void run() {
									if (pd != null) {
										pd.dismiss();
									}
									action4.setText(getResources().getString(R.string.btn_exportall_name));
									if (Res1.getErr().equals("Failure")) {
										Toast.makeText(v.getContext(), Res1.getErrDsc(), Toast.LENGTH_SHORT).show();
									}
								}
							});
					}
				};
				ThNonUI_action4.start();
			}
			break;
		}
	}

	/* Runs r on the UI thread, unless this fragment has left its activity by then. */
	private void runOnUiThread(final Runnable r) {
		// Delegates to MlogCommon, which does nothing if the fragment has no activity and skips
		// the Runnable once the fragment is no longer added.
		MlogCommon.runOnUiThread(this, r);
	}
}
