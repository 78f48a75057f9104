/*
 * Starts an external viewer process for one parameter string and reports how it ended. exec builds
 * the command from the configured viewer type and the request type, turns it into an argument
 * array, starts the process and registers it with PeriodicallyCheck. It then reads standard output
 * into logTrace while an ErrorCatchThread drains standard error and enforces the timeout. After
 * waitFor, exec unregisters the process, destroying it if still registered, copies the thread's
 * timeout flag and tells the thread to stop, returning isTimeout, logTrace and result as strings.
 */
package oz.runtime;

import com.forcs.log4oz.OZLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import oz.scheduler.main.PropertiesManager;
import oz.scheduler.run.PeriodicallyCheck;

/**
 * @brief SVGExcuteViewer
 *
 * SVGWeb変換のViewerの動的起動をするクラス<BR>
 *
 */
public class SVGExcuteViewer {
    /**
     * Overwritten from the thread on each call that got as far as creating it; otherwise the
     * previous call's value is returned.
     */
    private boolean isTimeout   = false;
    protected OZLog cat	= null;
    /**
     * Never cleared, so output from every exec call on the same instance accumulates and is
     * returned each time; lines are joined with no separator.
     */
    private StringBuffer logTrace   = new StringBuffer();
    private final static String OZPARAMSEP = "^OZSEP^";
    private final static String ACTIVEX    = "ozcViewer.exe";

    /**
     * @brief exec
     *
     * Viewerプロセスを起動し、終了後に結果を返すメソッド<BR>
     *
     * @param pCat OZLog
     * @param pParam String
     * @param pType String
     */
    public Hashtable<String, String> exec(OZLog pCat,String pParam, String pType) {
        // The inner thread logs through this field, so it must be set before the thread starts.
        cat = pCat;
        boolean isTerminated = false;
        Hashtable<String, String> response  = new Hashtable<String, String>();
        String command  = makeCommandString(pType);
        // Only the part before the quoted parameter is read back from this string;
        // the quoted parameter, token and flag are added again as separate array entries.
        command = command + "\"" + pParam + "\"" + " /token " + "\"" + OZPARAMSEP + "\"" + "/runToScheduler";
        Process exe = null;
        ErrorCatchThread ect = null;
        try {
        	// The array form keeps the quoted parameter as a single argument; the two-argument
        	// makeCommandString decides how the rest of the string is split.
        	exe = Runtime.getRuntime().exec(makeCommandString(command, pParam));
            ect = new ErrorCatchThread(exe);
            ect.start();
            // プロセス・マネージャに新たに起動するプロセスをセット.
            PeriodicallyCheck.addProcess(exe);
            BufferedReader brstdout = null;
            try {
            	// 標準出力から読み取る
                brstdout = new BufferedReader(new InputStreamReader(exe.getInputStream()));
                String str = null;
                while ((str = brstdout.readLine()) != null) {
                	logTrace.append(str);
                }
            } catch (Exception e) {
                cat.error("Error : " + e.getMessage());
            } finally {
                try {
                   // brstdout is still null if the reader could not be built; the resulting
                   // exception is swallowed here.
                   brstdout.close();
                } catch (Exception e) {}
            }
            // プロセス終了待ち.
            exe.waitFor();
            // result becomes "true" only when waitFor returned normally; the exit code is not
            // checked.
            isTerminated = true;
        } catch(IOException _e) {
            _e.printStackTrace();
        } catch (Exception _e) {
            _e.printStackTrace();
        } finally {
            try {
                // A true return means the timeout thread had not already removed the process, so
                // it is destroyed here.
                if (PeriodicallyCheck.removeProcess(exe)) {
                    exe.destroy();
                }
                if (ect != null){
                	// Read before the thread is told to stop; the thread sets the flag only when
                	// its own removeProcess call succeeded and it destroyed the process.
                	isTimeout = ect.isTimeout();
                    ect.setProcessEnd(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        response.put("isTimeout", isTimeout+"");
        response.put("logTrace", logTrace.toString());
        response.put("result", isTerminated+"");
        return response;
    }

    /**
     * @brief makeCommandString
     *
     * @param pCommand コマンド名
     * @param pParam パラメータ
     * @return String[]
     */
    private String[] makeCommandString(String pCommand, String pParam){
        String[] ret    = new String[6];
        // ActiveX commands contain ".exe /file "; for viewer/ozcViewer.exe /file "p"... _n is 16,
        // so ret[0] is viewer/ozcViewer.exe (up to _n+4) and ret[1] is the five characters /file
        // starting at _n+5.
        int _n = pCommand.indexOf(".exe /file ");
        if (_n < 0) {
            // Sun1.3: the words before the quoted parameter are passed as separate entries.
            return OZProcessBuilder.splitCommand(pCommand.substring(0, pCommand.indexOf("\"")), pParam, OZPARAMSEP);
        }
        // viewer
        ret[0]    = pCommand.substring(0,_n+4);
        // param
        ret[1]    = pCommand.substring(_n+5,_n+10);
        // The parameter is quoted again from pParam rather than read from pCommand, so only the
        // viewer path and /file come from the string.
        ret[2]    = "\"" +pParam + "\"";
        ret[3]    = "/token";
        ret[4]    = "\"" + OZPARAMSEP+ "\"";
        ret[5]    = "/runToScheduler";
        return ret;

    }


    /**
     * Builds the command prefix for the configured viewer type: an ActiveX executable path ending
     * in " /file ", or a JavaW command line ending in " /slp false".
     */
    private String makeCommandString(String pType) {
        String ret          = "";
        StringBuffer sb     = new StringBuffer();
        String type         = PropertiesManager.getViewerType();
        String viewerDir    = PropertiesManager.getViewerDir();

        if (type.equalsIgnoreCase("ActiveX")) {
            // AViewer requests use OZAViewer.exe with the AViewer directory; other requests use
            // ozcViewer.exe with the viewer directory, resolved the same way.
            if (pType.equalsIgnoreCase("AViewer")) {
                String aViewerFileName = "OZAViewer.exe";
                String aViewerDir = PropertiesManager.getAViewerDir();
                // A viewer folder under the working directory wins; otherwise the configured
                // directory is used, stripped of a trailing executable name (case-insensitive) or
                // given a trailing slash, so C:/oz/OZAViewer.exe and C:/oz both become C:/oz/.
                if (new File("viewer/" + aViewerFileName).exists()) {
                    sb.append("viewer/");
                } else if(aViewerDir != null && aViewerDir.length() > 0) {
                    if (aViewerDir.toLowerCase().endsWith(aViewerFileName.toLowerCase())) {
                        aViewerDir = aViewerDir.substring(0, aViewerDir.length()-aViewerFileName.length());
                        sb.append(aViewerDir);
                    } else if (!aViewerDir.endsWith("/")){
                        aViewerDir = aViewerDir + "/";
                        sb.append(aViewerDir);
                    } else {
                        sb.append(aViewerDir);
                    }
                } else {
                    sb.append("");
                }
                sb.append(aViewerFileName+" /file ");
            } else {
                if (new File("viewer/" + ACTIVEX).exists()) {
                    sb.append("viewer/");
                } else if(viewerDir != null && viewerDir.length() > 0) {
                    if (viewerDir.toLowerCase().endsWith(ACTIVEX.toLowerCase())) {
                        viewerDir = viewerDir.substring(0, viewerDir.length()-ACTIVEX.length());
                        sb.append(viewerDir);
                    } else if (!viewerDir.endsWith("/")){
                        viewerDir = viewerDir + "/";
                        sb.append(viewerDir);
                    } else {
                        sb.append(viewerDir);
                    }
                } else {
                    sb.append("");
                }
                sb.append(ACTIVEX+" /file ");
            }
        } else if (type.equalsIgnoreCase("Sun1.3")) {
            String oz13AppJar = "oz13app.jar";
            String javaPath = "";
            // java.homeから\bin\を取得
            String javaHome = System.getProperty("java.home");
            // For example, a java.home of C:\Java\jre gives C:\Java\bin\; otherwise javaPath stays
            // empty and JavaW is named without a directory.
            if (javaHome != null && javaHome.length()>=1 && javaHome.endsWith("jre")) {
                javaPath = javaHome.substring(0, javaHome.length()-3) + "bin\\";
            }
            // 起動ディレクトリーの/viewerにoz13app.jarが存在する場合は優先的にそこからクラスロードする
            if (new File("viewer/" + oz13AppJar).exists()) {
                sb.append(javaPath);
                sb.append("JavaW -cp viewer/" + oz13AppJar);
                sb.append(" oz.application.OZIEApplication");
                sb.append(" /ozpath viewer/");
            } else {
                String jarPath = "";
                // The configured directory may name the jar itself (matched in lower case), or a
                // folder with or without a trailing slash; with none, the bare jar name is used.
                if (viewerDir != null && viewerDir.length() > 0) {
                    if (viewerDir.toLowerCase().endsWith(oz13AppJar)) {
                        jarPath = viewerDir;
                    } else if (!viewerDir.endsWith("/")){
                        jarPath = viewerDir + "/" + oz13AppJar;
                    } else {
                        jarPath = viewerDir + oz13AppJar;
                    }
                } else {
                    jarPath = oz13AppJar;
                }
                sb.append(javaPath);
                sb.append("JavaW -cp "+jarPath);
                sb.append(" oz.application.OZIEApplication");
            }
            sb.append(" /slp false");
        }
        ret = sb.toString();
        return ret;
    }

    // Thread for handling the error stream and the timeout of the viewer process.
    class ErrorCatchThread extends Thread {
        private Process child = null;
        private volatile boolean isTimeout   = false;
        /**
         * Set by exec after the process ends; only the timeout branch polls it, every 200 ms.
         */
        private volatile boolean isEnd   = false;

        /**
         * @brief ErrorCatchThread
         *
         * @param _exe Process
         */
        public ErrorCatchThread(Process _exe) {
            child   = _exe;
        }

        /**
         * @brief run
         *
         */
        public void run() {
            long start  = System.currentTimeMillis();
            java.io.InputStream err = null;
            try {
                int timeout = PropertiesManager.getViewerTimeout();
                if (timeout > 0) {
                    // The timeout is configured in minutes, e.g. 5 becomes 300000 ms.
                    int _timeout = timeout * 60 * 1000;
                    boolean isOut    = false;
                    err = child.getErrorStream();
                    while (!isEnd) {
                       // Discards whatever standard error already holds without blocking, so the
                       // child does not stall on a full error pipe while the clock is checked.
                       err.skip(err.available());
                       if (!isOut) {
                           cat.debug("Time out check start...");
                           isOut    = true;
                       }
                       if ((System.currentTimeMillis() - start) > _timeout) {
                           cat.debug("Time out process." + child.toString());
                           // Only whoever removes the process from PeriodicallyCheck destroys it;
                           // if exec's finally block got there first, no timeout is flagged and
                           // the loop just ends.
                           if (PeriodicallyCheck.removeProcess(child)) {
                               cat.debug("process is remove.");
                               isTimeout   = true;
                               child.destroy();
                               child   = null;
                           } else {
                               cat.debug("process is not remove.");
                           }
                           break;
                       }
                       sleep(200);
                    } // while
                    cat.debug("Time out check finish...");
                } else {
                    cat.debug("Time out check is false.");
                    err = child.getErrorStream();
                    int _int = -1;
                    // With no timeout, reading standard error to its end blocks until the process
                    // closes it, and isEnd is never consulted.
                    while ((_int = err.read()) != -1) {
                    }
                    isTimeout   = false;
                }
            } catch(Exception _e) {
                cat.error("Error:" + _e.getMessage());
            } finally {
                try {
                    if (err != null) {
                        err.close();
                    }
                } catch (Exception _e) {}
            }
        }
        /**
         * @brief isTimeout
         *
         * @return boolean
         */
        public boolean isTimeout(){
            return isTimeout;
        }
        /**
         * @brief setProcessEnd
         *
         * @param _isEnd boolean
         */
        public void setProcessEnd(boolean _isEnd){
            isEnd = _isEnd;
        }
    }
}
