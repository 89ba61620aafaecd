/*
 * Toggles QXDM logging on and off from one button, and keeps the blocking MlogInterface calls off
 * the UI thread. onCreateView labels the button from the current logging state, and onResume shows
 * the modem extract folder. A click starts ThNonUI1, which reads the state again. If logging is
 * running, the thread stops it. Otherwise it posts a filter dialog, and a choice there starts
 * ThNonUI2 to set the filter and start logging. The static fInProcess flag is set on click and
 * cleared when the threads or the dialog finish, and all view changes are posted through
 * runOnUiThread.
 */
package com.zalvidor.mlog;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MlogQxdmFragment extends Fragment implements View.OnClickListener {

	private Button action1;
	private TextView tv;
	/**
	 * Static, so every instance shares it, and each onCreateView replaces it; the worker threads
	 * read it without any locking.
	 */
	private static MlogInterface MlogCmnds;
	private Thread ThNonUI1 = null;
	private Thread ThNonUI2 = null;
	/**
	 * Public and static, so it spans all instances of this fragment; while it is true, clicks on
	 * action1 return at once.
	 */
	public static boolean fInProcess = false;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.qxdm_tab, container, false);
		MlogCmnds = new MlogInterface();
		action1 = (Button) v.findViewById(R.id.action1);
		// A true bResult means logging is running, so the button offers stop; anything else,
		// including a failed query, offers start.
		final MlogResult Res = MlogCmnds.GetQxdmState();
		if (Res.getbResult()) {
			action1.setText(getResources().getString(
					R.string.btn_qxdm_stop_name));
		} else {
			action1.setText(getResources().getString(
					R.string.btn_qxdm_start_name));
		}
		action1.setOnClickListener(this);
		tv = (TextView) v.findViewById(R.id.qxdm_tab_details_id);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		final MlogResult Res = MlogCmnds.GetStrParam(MlogCmnds.PRM_ACT_MODEM_EXTRACT_PATH);
		// On a "Failure" error the details text keeps whatever the layout set.
		if (!Res.getErr().equals("Failure")) {
			tv.setText(getResources().getString(R.string.qxdm_tab_details1)
					+ " " + Res.getsResult() + " Folder\n"
					+ getResources().getString(R.string.qxdm_tab_details4));
		}
	}

	@Override
	public void onClick(final View v) {

		// Clicks are ignored while the Android monkey test tool is driving the UI.
		if (!ActivityManager.isUserAMonkey()) {
			final int id = v.getId(); // To determine which button has been
										// pressed
			switch (id) {
			case R.id.action1:
				// Keeps a second tap from starting another worker while a toggle, or its dialog,
				// is still pending.
				if (fInProcess) {
					return;
				}
				fInProcess = true;
				
				// Created on the UI thread and captured by both worker threads; it is shown and
				// dismissed only inside posted runnables.
				final ProgressDialog pd = new ProgressDialog(v.getContext());
				ThNonUI1 = new Thread("ThNonUI1") {
					@Override
					public void run() {
						// The direction is taken from a fresh state query on the worker, not from
						// the button label.
						final MlogResult Res0 = MlogCmnds.GetQxdmState();
						if (!Res0.getErr().equals("Failure")) {

							// The stop path is a progress dialog, then SetQxdmState(false), a
							// short pause, and a UI update.
							if (Res0.getbResult()) { // Is Running
								// Stop QXDM logging

								if (!Thread.currentThread().isInterrupted())
									runOnUiThread(new Runnable() {
										public void run() {
											action1
													.setText(getResources()
															.getString(
																	R.string.btn_processing_name));
											if (pd != null) {
												pd.setTitle("Processing...");
												pd.setMessage("Please wait.");
												pd.setCancelable(false);
												pd.setIndeterminate(true);
												pd.show();

											}
										}
									});
								// Runs on the worker right after the show runnable is posted, so
								// it may begin before the dialog is visible.
								final MlogResult Res1 = MlogCmnds
										.SetQxdmState(false);
								try {
									// The 500 ms pause comes only after a successful stop, before
									// the button is relabelled.
									if (!Res1.getErr().equals("Failure"))
										Thread.sleep(500);
								} catch (InterruptedException e) {
									Log.w("mLog",
											"Thread.sleep 1 Interrupted");
									fInProcess = false;
									return;
								}

								if (!Thread.currentThread().isInterrupted())
									runOnUiThread(new Runnable() {
										public void run() {
											if (pd != null) {
												pd.dismiss();
											}
											// When the stop fails, the button goes back to
											// offering stop, because logging is still reported as
											// running.
											if (Res1.getErr().equals("Failure")) {
												Toast.makeText(
														getActivity(),
														Res1.getErrDsc(),
														Toast.LENGTH_LONG)
														.show();
												action1
														.setText(getResources()
																.getString(
																		R.string.btn_qxdm_stop_name));
											} else {
												action1
														.setText(getResources()
																.getString(
																		R.string.btn_qxdm_start_name));
											}
										}
									});
								try {
									// After a failure, the flag stays set for 2 s while the error
									// toast is shown.
									if (Res1.getErr().equals("Failure"))
										Thread.sleep(2000);
								} catch (InterruptedException e) {
									Log.w("mLog",
											"Thread.sleep 2 Interrupted");
									fInProcess = false;
									return;
								}
								fInProcess = false;
							} else {
								// Start QXDM logging
								final CharSequence[] items = { "234G", "CS",
										"GNSS", "NW", "PS", "SIM", "SMS",
										"STK", "User Defined" };

								// Create dialog box

								final AlertDialog.Builder builder = new AlertDialog.Builder(
										v.getContext());
								// Indices 0 to 7 are filter names passed to SetQxdmFilter; index
								// 8, "User Defined", starts logging without setting a filter.
								builder.setTitle("Choose log filter");
								builder.setItems(items,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													final DialogInterface dialog,
													final int item) {
												if (item < 9) {
													ThNonUI2 = new Thread(
															"ThNonUI2") {
														@Override
														public void run() {
															if (!Thread.currentThread()
																	.isInterrupted())
																runOnUiThread(
																				new Runnable() {
																					public void run() {
																						action1
																								.setText(getResources()
																										.getString(
																												R.string.btn_processing_name));
																						if (pd != null) {
																							pd
																									.setTitle("Processing...");
																							pd
																									.setMessage("Please wait.");
																							pd
																									.setCancelable(false);
																							pd
																									.setIndeterminate(true);
																							pd
																									.show();

																						}
																					}
																				});
															// For example, item 1 sends "CS"; item 8 skips this
															// block and goes straight to SetQxdmState(true).
															if (item < 8) {
																final MlogResult Res = MlogCmnds
																		.SetQxdmFilter(items[item]
																				.toString());
																// A failed filter only shows a toast and waits 2 s;
																// logging is still started after it.
																if (Res
																		.getErr()
																		.equals(
																				"Failure")) {
																	runOnUiThread(
																					new Runnable() {
																						public void run() {
																							Toast
																									.makeText(
																											getActivity(),
																											Res
																													.getErrDsc(),
																											Toast.LENGTH_LONG)
																									.show();
																						}
																					});
																	try {
																		Thread
																				.sleep(2000);
																	} catch (InterruptedException e) {
																		Log
																				.w(
																						"mLog",
																						"Thread.sleep 3 Interrupted");
																		fInProcess = false;
																		return;
																	}
																}
															}
															final MlogResult Res1 = MlogCmnds
																	.SetQxdmState(true);
															// On a start failure: a toast, a 2 s wait, then the
															// dialog closes and the button offers start again.
															if (Res1.getErr()
																	.equals(
																			"Failure")) {
																if (!Thread.currentThread()
																		.isInterrupted())
																	runOnUiThread(
																					new Runnable() {
																						public void run() {
																							Toast
																									.makeText(
																											getActivity(),
																											Res1
																													.getErrDsc(),
																											Toast.LENGTH_LONG)
																									.show();

																						}
																					});
																try {
																	Thread
																			.sleep(2000);
																} catch (InterruptedException e) {
																	Log
																			.w(
																					"mLog",
																					"Thread.sleep 4 Interrupted");
																	fInProcess = false;
																	return;
																}
																if (!Thread.currentThread()
																		.isInterrupted())
																	runOnUiThread(
																					new Runnable() {
																						public void run() {
																							if (pd != null) {
																								pd
																										.dismiss();
																							}
																							action1
																									.setText(getResources()
																											.getString(
																													R.string.btn_qxdm_start_name));
																						}
																					});
															} else {

																// On success the toast names the filter, for example
																// "CS messages will be collected"; after 2 s the
																// dialog closes and the button offers stop.
																if (!Thread.currentThread()
																		.isInterrupted()) {
																	runOnUiThread(
																					new Runnable() {
																						public void run() {
																							final String msg = items[item]
																									.toString()
																									+ " messages will be collected";
																							Toast
																									.makeText(
																											getActivity(),
																											msg,
																											Toast.LENGTH_SHORT)
																									.show();
																						}
																					});
																}
																try {
																	Thread
																			.sleep(2000);
																} catch (InterruptedException e) {
																	Log
																			.w(
																					"mLog",
																					"Thread.sleep 5 Interrupted");
																	fInProcess = false;
																	return;
																}
																if (!Thread.currentThread()
																		.isInterrupted())
																	runOnUiThread(
																					new Runnable() {
																						public void run() {
																							if (pd != null) {
																								pd
																										.dismiss();
																							}
																							action1
																									.setText(getResources()
																											.getString(
																													R.string.btn_qxdm_stop_name));
																						}
																					});
															}
															fInProcess = false;
														}
													};
													ThNonUI2.start();
												} else {
													Toast.makeText(
															getActivity(),
															"Item is not supported",
															Toast.LENGTH_LONG)
															.show();
												}
											}
										});
								// The positive slot carries "Cancel"; cancelling the dialog also
								// fires the cancel listener below, which clears the flag again.
								builder.setPositiveButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int id) {
												fInProcess = false;
												dialog.cancel();
											}
										});
								// Covers cancels that do not come from the Cancel button, so the
								// flag cannot stay set with no dialog on screen.
								builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(final DialogInterface dialog) {
										fInProcess = false;
									}
								});
								builder
										.setOnKeyListener(new DialogInterface.OnKeyListener() {
											@Override
											public boolean onKey(
													final DialogInterface dialog,
													final int keyCode,
													final KeyEvent event) {
												if (keyCode == KeyEvent.KEYCODE_BACK) {
													fInProcess = false;
												}
												// Returning false leaves the back key to the
												// dialog's normal handling, which cancels it.
												return false;
											}
										});

								// Show dialog box
								runOnUiThread(new Runnable() {
									public void run() {
										// The builder is filled on the worker thread, but the
										// dialog is created and shown on the UI thread.
										final AlertDialog alert = builder
												.create();
										alert.show();
									}
								});
							}
						} else {
							// A failed state query clears the flag before the toast, so the button
							// works again while the toast is visible.
							fInProcess = false;
							if (!Thread.currentThread().isInterrupted())
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getActivity(),
												Res0.getErrDsc(),
												Toast.LENGTH_LONG).show();
									}
								});
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								Log.w("mLog",
										"Thread.sleep 6 Interrupted");
							}
						}
					}
				};
				ThNonUI1.start();
				break;
			}
		}
	}

	/* Runs r on the UI thread, unless this fragment has left its activity by then. */
	private void runOnUiThread(final Runnable r) {
		MlogCommon.runOnUiThread(this, r);
	}
} // MlogQxdmFragment
