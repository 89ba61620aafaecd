/*
 * Holds the outcome of an MlogInterface call: a boolean result, a string result, an error code and
 * an error description. All start as false or empty strings. Callers here treat getErr() equal to
 * "Failure" as failure and show getErrDsc().
 */
package com.zalvidor.mlog;

public class MlogResult {
	private boolean b_result;
	private String s_result;
	private String s_err;
	private String s_err_dsc;

	public MlogResult() {
		b_result = false;
		s_result = "";
		s_err = "";
		s_err_dsc = "";
	}

	public void setbResult(final boolean value) {
		b_result = value;
	}

	public boolean getbResult() {
		return b_result;
	}

	public void setsResult(final String value) {
		s_result = value;
	}

	public String getsResult() {
		return s_result;
	}

	public void setErr(final String value) {
		s_err = value;
	}

	public String getErr() {
		return s_err;
	}

	public void setErrDsc(final String value) {
		s_err_dsc = value;
	}

	public String getErrDsc() {
		return s_err_dsc;
	}
}
