/*
 * Sends commands to the mlogd service over an Android local socket and turns each reply into an
 * MlogResult. Every method runs the same exchange while holding the one class-wide lock. It
 * connects to SOCKET_ADDRESS and writes a fixed leading byte, a one-byte command length, the
 * command text and any arguments, each length-prefixed or sent as a single byte. The reply is read
 * back in order: some commands first get a value (a boolean byte, a version or a string), then
 * every command gets a 9-byte status block whose first 7 bytes become the error text and whose
 * last byte gives the length of an optional description. Each call opens and closes its own
 * socket, and any IOException becomes a "Failure" result instead of being thrown.
 */
package com.zalvidor.mlog;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;

public class MlogInterface {
    /**
     * Static, so every instance shares it: only one command exchange runs at a time across the
     * whole class, and each method holds it from connect to close so requests and replies from two
     * threads cannot interleave. Java monitors are reentrant, which is what lets ExtractFWL call
     * MonitorFWL while it already holds this lock.
     */
    private static final Object OBJ_LOCK = new Object();
    /**
     * Name of the socket mlogd listens on. The one-argument LocalSocketAddress constructor used
     * below places it in Android's abstract namespace. The field is protected and not final, so a
     * subclass can redirect every command to another socket name by changing it before calling.
     */
    protected String SOCKET_ADDRESS = "mlog-socket";

    /*Parameters that are configured via set/get param commands*/
    public String PRM_PERSIST_MODE = "persist_mode";
    public String PRM_EXPORT_ROOT = "export_root";
    public String PRM_EXTRACT_LOGS_ON_BOOT_MODE = "extract_logs_on_boot_mode";
    public String PRM_EXTRACT_TOMBSTONES_MODE = "extract_tombstones_mode";
    public String PRM_ACT_EXTRACT_ROOT = "actual_export_root";
    public String PRM_ACT_ANDROID_EXTRACT_PATH = "actual_android_export_path";
    public String PRM_ACT_MODEM_EXTRACT_PATH = "actual_modem_export_path";

    /* Command: ExtractLog (C) extracts all active logs from mlogd */
    protected MlogResult ExtractLog() {
        // Sends no argument, so the whole request is the leading byte, the length 10 and the 10
        // bytes of "ExtractLog"; the result carries only the status fields from the reply.
        MlogResult result;
        // The result is created inside the lock, so each call returns its own object and nothing
        // from an earlier call carries over.
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                // The matching "End" line is logged only on the success path, so a "Start" with no
                // "End" in the log means the IOException branch ran.
                Log.i("mLog", "Start ExtractLog");
                // One-byte scratch buffer reused for the leading byte, every length prefix and, in
                // some commands, single-byte values in either direction.
                byte[] cs = new byte[1];
                // Holds the fixed 9-byte status block every command ends with: bytes 0 to 6 become
                // the error text, and byte 8 is the length of a description that may follow.
                byte[] rsp = new byte[9];
                String cmd = "ExtractLog";
                // A fresh socket per call; nothing stays connected between commands, so every call
                // pays for its own connect and its own close.
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                // The first byte written is the same octal char literal '\125' in every command
                // here, ahead of the length-prefixed command name.
                sender.getOutputStream().write(cs, 0, 1);
                // The length goes out as a single byte. cmd.length() counts chars while getBytes()
                // uses the default charset, and the two counts match for ASCII names like these.
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                // Writes cmd.length() encoded bytes; for "ExtractLog" the request is 1 leading
                // byte, the length byte 10 and 10 name bytes, 12 bytes in all.
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                // One read call fills rsp; the first 7 bytes are decoded with the default charset
                // into the status text stored through setErr.
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                // Byte 8 is the length of an error description that follows; when it is zero, no
                // more bytes are read and setErrDsc is not called.
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    // Reads up to rsp[8] bytes into a 256-byte buffer, which covers any length
                    // byte from 1 to 127.
                    sender.getInputStream().read(err, 0, rsp[8]);
                    // Leaves out the last received byte when building the text: for rsp[8] = 12,
                    // 12 bytes are read and the description is the first 11.
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End ExtractLog");
                return (result);
            } catch (IOException ex) {
                // Connect, write and read failures all land here as IOException, so the caller
                // gets a result with status "Failure" and this fixed description instead of an
                // exception.
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /* Command: ExtractLogToPath (C) extracts all active logs from mlogd to given path */
    protected MlogResult ExtractLogToPath(String UserPath) {
        // Same exchange as ExtractLog, but after the command name it also sends UserPath with a
        // one-byte length prefix; the reply is only the status block.
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start ExtractLogToPath");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "ExtractLogToPath";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());
                // Example: for UserPath "/sdcard/x" the request is the leading byte, 16, the 16
                // bytes of "ExtractLogToPath", 9 and the 9 path bytes. A null UserPath throws
                // NullPointerException here, which the IOException handler below does not catch.
                byte[] path = UserPath.getBytes();
                cs[0] = (byte) path.length;
                sender.getOutputStream().write(cs, 0, 1);
                // The length byte counts the encoded bytes, so the path should be shorter than 256
                // bytes for the prefix to match the number of bytes written.
                sender.getOutputStream().write(path, 0, path.length);

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End ExtractLogToPath");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /* Command: ExtractTomb (C) extracts all the tombstones */
    protected MlogResult ExtractTomb() {
        // Sends "ExtractTomb" (length 11) with no arguments and reads back only the status block,
        // exactly as ExtractLog does.
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start ExtractTomb");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "ExtractTomb";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End ExtractTomb");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /* Command: ExtractAnr (C) extracts all anr's */
    protected MlogResult ExtractAnr() {
        // No-argument command handled like ExtractLog; the request is the leading byte, 10 and the
        // 10 bytes of "ExtractAnr".
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start ExtractAnr");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "ExtractAnr";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End ExtractAnr");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * Sends the no-argument "TerminateMlogd" command (length 14) and then still reads the 9-byte
     * status block on the same connection, so the result reflects mlogd's reply to the stop
     * request.
     */
    protected MlogResult TerminateMlogd() {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start TerminateMlogd");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "TerminateMlogd";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End TerminateMlogd");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * Sends "GetVersion" and, unlike the plain commands, reads a 5-byte version field before the
     * status block; the two reads must stay in this order to line up with the reply.
     */
    protected MlogResult GetSrvVersion() {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start GetVersion");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "GetVersion";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                byte[] param = new byte[5];
                // With the first byte at 0, "Unknown" is the outcome whenever the read leaves it
                // at 0, including when mlogd sends a zero first byte.
                param[0] = 0;
                sender.getInputStream().read(param, 0, 5);
                // A nonzero first byte makes all 5 bytes, whatever they hold, the version string,
                // decoded with the default charset.
                if (param[0] != 0) {
                    String s = new String(param);
                    result.setsResult(s);
                } else {
                    result.setsResult("Unknown");
                }
                //read the MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                // The status block comes only after the 5 version bytes; reading it earlier would
                // treat version bytes as status text.
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End GetVersion");
                return (result);
            } catch (IOException ex) {
                // The version is also set to "Unknown" on failure. Together with both branches
                // above, this means this method never returns without sResult being set.
                result.setsResult("Unknown");
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /* Command: ExtractFWL (C) extracts the FWL */
    protected MlogResult ExtractFWL() {
        // Turns FWL monitoring off through MonitorFWL(false) on its own connection first, then
        // sends "ExtractFWL" with no arguments on a second connection.
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                // MonitorFWL, called next, runs inside this synchronized block and takes OBJ_LOCK
                // again, which is allowed because this thread already owns it. MonitorFWL closes
                // its socket before returning, so the two connections never overlap.
                Log.i("mLog", "Start ExtractFWL");
                //disable the FWL monitoring
                MonitorFWL(false);
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "ExtractFWL";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End ExtractFWL");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /* Command: MonitorFWL (N) enables/disables the monitoring of the FWL */
    protected MlogResult MonitorFWL(boolean fPrintFWL) {
        // Enables or disables FWL monitoring with a one-byte argument after the command name.
        // Unlike the other commands, it writes no Start or End log lines.
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "MonitorFWL";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                //send parameter
                cs[0] = fPrintFWL ? (byte) '\001' : (byte) '\000';
                // The flag is sent as the raw byte 1 or 0, not the ASCII '1' or '0' that
                // SetQxdmState and SetBoolParam send, so the two styles must not be swapped.
                sender.getOutputStream().write(cs, 0, 1);

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                //close streams and socket
                sender.getOutputStream().close();
                sender.close();
                // Because MonitorFWL does no logging, a failure here shows only in the returned
                // result and not in the log.
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * No-argument command "ExtractRecovery" (length 15), handled exactly like ExtractLog: the
     * request is only the name, and the reply is only the status block.
     */
    protected MlogResult ExtractRecovery() {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start ExtractRecovery");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "ExtractRecovery";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End ExtractRecovery");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * No-argument command "ExtractAbnormalReset" (length 20), with the same request and reply
     * layout as ExtractLog.
     */
    protected MlogResult ExtractAbnormalReset() {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start ExtractAbnormalReset");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "ExtractAbnormalReset";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End ExtractAbnormalReset");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * No-argument command "ResetSettings" (length 13); only the status block comes back.
     */
    protected MlogResult ResetSettings() {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start ResetSettings");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "ResetSettings";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End ResetSettings");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * No-argument command "ResetBuffers" (length 12); only the status block comes back.
     */
    protected MlogResult ResetBuffers() {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start ResetBuffers");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "ResetBuffers";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End ResetBuffers");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /*Mlogd commands for dynamic configuration*/
    protected MlogResult SetBoolParam(String param, boolean val) {
        // Sends the generic "SetParam" command with a length-prefixed parameter name and a
        // length-prefixed value. A boolean value is always one ASCII character, so its length byte
        // is always 1.
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start SetBoolParam");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "SetParam";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                //send parameter
                cs[0] = (byte) param.length();
                // Example: SetBoolParam(PRM_PERSIST_MODE, true) writes the leading byte, 8,
                // "SetParam", 12, "persist_mode", 1 and '1'. A null param throws
                // NullPointerException, which is not caught below.
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(param.getBytes(), 0, param.length());

                //send parameter value
                cs[0] = 1;
                // The value length is fixed at 1 because the value written next is a single
                // character.
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = val ? (byte) '1' : (byte) '0';
                // ASCII '1' or '0', the same characters GetBoolParam compares against when it
                // reads a value back.
                sender.getOutputStream().write(cs, 0, 1);

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End SetBoolParam");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * Sends "GetParam" with the length-prefixed name and reads one value byte before the status
     * block. The request bytes are identical to GetStrParam's, so which getter fits a name depends
     * on how mlogd answers for it.
     */
    protected MlogResult GetBoolParam(String param) {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start GetBoolParam");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "GetParam";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                //send parameter
                cs[0] = (byte) param.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(param.getBytes(), 0, param.length());

                // Reuses cs for the reply byte; only ASCII '1' yields true, and any other byte,
                // including '0', yields false.
                sender.getInputStream().read(cs, 0, 1);
                if (cs[0] == '1') {
                    result.setbResult(true);
                } else {
                    result.setbResult(false);
                }
                //read the MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End GetBoolParam");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * Sends the same request as GetBoolParam, but the reply is read as a one-byte value length and
     * then the value, both before the status block.
     */
    protected MlogResult GetStrParam(String param) {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start GetStrParam");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "GetParam";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                //send parameter
                cs[0] = (byte) param.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(param.getBytes(), 0, param.length());

                //read parameter length
                sender.getInputStream().read(cs, 0, 1);
                // The value is read into a 256-byte buffer, which is large enough for any length
                // byte from 0 to 127.
                byte[] valbuf = new byte[256];
                //read parameter value
                sender.getInputStream().read(valbuf, 0, cs[0]);
                // When the value is empty or its first byte is zero, the result is "Unknown";
                // otherwise the value's bytes are decoded with the default charset into the string result.
                if (valbuf[0] != 0) {
                    String s = new String(valbuf, 0, cs[0]);
                    result.setsResult(s);
                } else {
                    result.setsResult("Unknown");
                }
                //read the MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                // The status block follows the value bytes, so the value has to be read first for
                // these 9 bytes to line up.
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End GetStrParam");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * Sends "SetQxdmState" followed by one ASCII '1' or '0' with no length prefix, unlike
     * SetBoolParam, which prefixes its value with a length byte.
     */
    protected MlogResult SetQxdmState(boolean val) {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start SetQxdmState");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "SetQxdmState";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                //send parameter
                cs[0] = val ? (byte) '1' : (byte) '0';
                // Example: SetQxdmState(true) writes the leading byte, 12, the 12 bytes of
                // "SetQxdmState" and '1'; the reply is only the status block.
                sender.getOutputStream().write(cs, 0, 1);

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }

                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End SetQxdmState");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * Sends "GetQxdmState" with no arguments and reads one state byte before the status block.
     */
    protected MlogResult GetQxdmState() {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start GetQxdmState");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "GetQxdmState";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                // receive response
                sender.getInputStream().read(cs, 0, 1);
                // Only ASCII '1' yields true, which matches the characters SetQxdmState sends; a
                // '0' or any other byte yields false.
                result.setbResult(cs[0] == '1');

                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End GetQxdmState");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }

    /**
     * Sends "SetQxdmFilter" with a length-prefixed filter name, using the same framing as the path
     * in ExtractLogToPath, and reads back only the status block.
     */
    protected MlogResult SetQxdmFilter(String filtername) {
        MlogResult result;
        synchronized (OBJ_LOCK) {
            //Initialize data structures
            result = new MlogResult();
            //Call
            try {
                Log.i("mLog", "Start SetQxdmFilter");
                byte[] cs = new byte[1];
                byte[] rsp = new byte[9];
                String cmd = "SetQxdmFilter";
                LocalSocket sender = new LocalSocket();

                // Open Socket
                sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));

                // send the Command to the socket
                cs[0] = '\125';
                sender.getOutputStream().write(cs, 0, 1);
                cs[0] = (byte) cmd.length();
                sender.getOutputStream().write(cs, 0, 1);
                sender.getOutputStream().write(cmd.getBytes(), 0, cmd.length());

                //send filter name length
                cs[0] = (byte) filtername.length();
                // The length byte counts chars, so the name should be ASCII and shorter than 256
                // characters for the prefix to match the bytes written. A null filtername throws
                // NullPointerException, which the IOException handler does not catch.
                sender.getOutputStream().write(cs, 0, 1);
                //send filter name
                sender.getOutputStream().write(filtername.getBytes(), 0, filtername.length());

                // receive response
                // read the Response MSG and ErrNO
                sender.getInputStream().read(rsp, 0, 9);
                String resp = new String(rsp, 0, 7);
                result.setErr(resp);
                if (rsp[8] != 0) {
                    byte[] err = new byte[256];
                    sender.getInputStream().read(err, 0, rsp[8]);
                    String errs = new String(err, 0, rsp[8] - 1);
                    result.setErrDsc(errs);
                }
                // Close streams and socket
                sender.getOutputStream().close();
                sender.close();
                Log.i("mLog", "End SetQxdmFilter");
                return (result);
            } catch (IOException ex) {
                result.setErr("Failure");
                result.setErrDsc("mlogd service in not responding");
                return (result);
            }
        }
    }
}
