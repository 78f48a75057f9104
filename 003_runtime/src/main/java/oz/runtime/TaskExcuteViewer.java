/*
 * Launches an external report viewer for a scheduled task, scans its standard output for printer
 * and export sections, and returns the collected print details as strings in a Hashtable. exec
 * builds the command through the two makeCommandString overloads: one resolves the viewer location
 * from PropertiesManager, and the other splits the result into an argument array. exec then starts
 * the process, registers it with PeriodicallyCheck, and starts an ErrorCatchThread that drains
 * standard error and enforces the timeout. The inner thread reads cat and task_timeout from the
 * enclosing instance. Whichever side first gets true from PeriodicallyCheck.removeProcess destroys
 * the process.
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

public class TaskExcuteViewer {
	protected OZLog cat = null;
	String ozs_Cat_RepName = "";
	private String currentMarkType = "";
	private boolean isTimeout = false;
	/**
	 * pageCount, pageCopy and pageRange are only added to and are never reset by exec, so a second
	 * exec on the same instance starts from the previous totals.
	 */
	private int pageCount = 0;
	private String printerName = "";
	private int pageCopy = 0;
	private String pageRange = "";
	private String printerDriverName = "";
	private StringBuffer logTrace = new StringBuffer();
	int task_timeout = 0;
	private final static String ACTIVEX = "ozcViewer.exe";
	
	// for send parameter
	private final static String OZPARAMSEP="^OZSEP^";

	public TaskExcuteViewer() {

	}
	/**
	 * OZ Viewer 실행
	 * @param cat
	 * @param ozs_Cat_RepName
	 * @param viewer_type
	 * @param repName
	 * @param task_timeout
	 */
	public Hashtable<String, String> exec(OZLog cat, String ozs_Cat_RepName, String viewer_type, String repName, int task_timeout) {
		// Both fields must be set before the ErrorCatchThread starts, because its run method reads
		// them from this instance.
		this.cat = cat;
		this.task_timeout = task_timeout;
		
		Hashtable<String, String> result = new Hashtable<String, String>();

		String cmd = makeCommandString(viewer_type) + (char) 34 + ozs_Cat_RepName+(char)34+" /token "+(char)34+OZPARAMSEP+(char)34
		+ "/runToScheduler";

		boolean result_b = false;
		Process proc = null;
		ErrorCatchThread errThread = null;
		try {
			currentMarkType = "EXE";
			// The single string built above only supplies what precedes the report name (the
			// executable path and the five-character switch after it, or the Sun1.3 command's
			// words); the report name and token are passed again as separate array elements.
			proc = Runtime.getRuntime().exec(makeCommandString(cmd, ozs_Cat_RepName));
			errThread = new ErrorCatchThread(proc);
			errThread.start();
			// Registering the process makes the later removeProcess calls, here and in the
			// watcher, decide which side destroys it.
			PeriodicallyCheck.addProcess(proc);
			BufferedReader br = null;
			boolean isOzPrinterSection = false;
			boolean isOzExportSection = false;
			boolean isOzaExportSection = false;
			int printElementIdx = 0;
			int ozPrinterElementIdx = 0;
			int ozaPrinterElementIdx = 0;
			try {
				logTrace = new StringBuffer();
				br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				String line = null, myName = null, action = null;
				// readLine blocks until the viewer writes or closes its output, so a hung viewer
				// is ended only when the watcher destroys it.
				while ((line = br.readLine()) != null) {
					// Lines are appended with no separator, so logTrace holds the output joined
					// without line breaks.
					logTrace.append(line);

					// The closing tag also contains "oz printer", so the opening test runs only
					// outside a section; resetting the index at the opening line makes it element
					// 0.
					if (!isOzPrinterSection && line.indexOf("oz printer") >= 0) {
						isOzPrinterSection = true;
						printElementIdx = 0;
					}

					if (isOzPrinterSection && line.indexOf("/oz printer") >= 0) {
						isOzPrinterSection = false;
					}
					// oz print 섹션일경우
					if (isOzPrinterSection) {
						switch (printElementIdx) {
						case 2: // length
							if ("0".equals(line))
								result_b = true;
							else
								result_b = false;
							break;
						case 4: // PRINTERNAME
							printerName = line;
							break;
						case 5: // PRINTERCOPIES
							// A non-numeric value falls back to 0, and copies and pages are summed
							// over every printer section.
							pageCopy += OZString.parseInt(line, 0);
							break;
						case 6: // PRINTERTOTALPAGE
							pageCount += OZString.parseInt(line, 0);
							break;
						case 7: // PRINTERRANGE
							if (pageRange != null && pageRange.length() > 0) {
								// Ranges from several sections are joined with ";"; for example,
								// "1-3" then "5" gives "1-3;5".
								pageRange = pageRange + ";" + line;
							} else {
								pageRange = line;
							}
							break;
						case 9: // PRINTERDRIVERNAME
							printerDriverName = line;
							break;
						default:
						}
					}
					// counted from the section's opening line (element 0), as for the export sections
					printElementIdx++;
					if (!isOzExportSection && line.indexOf("oz export") >= 0) {
						isOzExportSection = true;
						ozPrinterElementIdx = 0;
					}

					if (isOzExportSection && line.indexOf("/oz export") >= 0) {
						isOzExportSection = false;
					}
					// oz export 섹션일경우
					if (isOzExportSection) {
						switch (ozPrinterElementIdx) {
						case 4: // PAGECOUNT
							// Export and oza page counts add to the same pageCount that the
							// printer sections fill.
							pageCount = pageCount + OZString.parseInt(line);
							break;
						default:
						}
					}
					ozPrinterElementIdx++;

					// oza export 섹션일경우
					if (!isOzaExportSection && line.indexOf("oza export") >= 0) {
						isOzaExportSection = true;
						ozaPrinterElementIdx = 0;
					}

					// The break leaves the read loop, so output after the first closing oza export
					// tag is neither parsed nor added to logTrace.
					if (isOzaExportSection && line.indexOf("/oza export") >= 0) {
						isOzaExportSection = false;
						ozaPrinterElementIdx = 0;
						break;
					}

					if (isOzaExportSection) {
						switch (ozaPrinterElementIdx) {
						case 1: // NAME
							myName = line;
							break;
						case 2: // LENGTH
							break;
						case 3: // ACTION
							action = line;
							break;
						case 4: // MYMESSAGE
							pageCount = pageCount + OZString.parseInt(line);
							break;
						case 5: // BLANK
							break;
						default:
						}
					}
					ozaPrinterElementIdx++;
				}
			} catch (Exception e) {
				cat.error("Error : " + e.getMessage());
			} finally {
				try {

					br.close();
				} catch (Exception ei) {
				}
			}
			// After standard output ends, this waits for the viewer to exit; if the watcher
			// destroyed it, the wait returns at once.
			proc.waitFor();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			cat.error(ioe.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			cat.error(e.getMessage());
		} finally {
			if (errThread != null) {
				// The timeout flag is read before the watcher is stopped. setProcessEnd only ends
				// the polling loop; without a timeout, the thread ends when standard error reaches
				// end of stream.
				isTimeout = errThread.isTimeout();
				errThread.setProcessEnd(true);
				
			}
			try {
				// This uses the same removeProcess guard as the watcher, so a process the watcher
				// already removed is not destroyed twice.
				if (proc != null && PeriodicallyCheck.removeProcess(proc)) {
					proc.destroy();
					 proc = null;
				}
			} catch (Throwable t) {
				t.printStackTrace();
				cat.error(t.getMessage());
			}
		}
		
		// 태스크의 정보를 리턴하기 위하여 hashtable 에 정보를 셋팅한다.
		result.put("printerName", printerName);
		// Hashtable rejects null values, so repName must be non-null. The "ozs_Cat_RepName" key
		// receives repName, not the name sent to the viewer.
		result.put("pageCopy", pageCopy + "");
		result.put("pageCount", pageCount + "");
		result.put("pageRange", pageRange);
		result.put("printerDriverName", printerDriverName);
		result.put("isTimeout", isTimeout + "");
		result.put("logTrace", logTrace.toString());
		result.put("ozs_Cat_RepName", repName);
		result.put("result", result_b + "");

		return result;
	}

	/**
	 * ActiveX 버전 뷰어 실행 인자 생성
	 * @param commandLine
	 * @param repName
	 */
	private String[] makeCommandString(String commandLine, String repName) {
		String[] commandLine_s = new String[6];

		int start_index = commandLine.lastIndexOf(ACTIVEX);
		// Only the ActiveX branch writes " /file ", so its absence means the Sun1.3 command or an
		// empty one.
		int end_index = commandLine.indexOf(" /file ");
		// The prefix before the last quoted report name goes to splitCommand together with the
		// name and separator.
		if (end_index < 0) {
			// Sun1.3: the words before the quoted report name are passed as separate elements.
			return OZProcessBuilder.splitCommand(commandLine.substring(0, commandLine.lastIndexOf((char) 34 + repName + (char) 34)), repName, OZPARAMSEP);
		}

		// For "viewer/ozcViewer.exe /file "r.ozr" …", end_index is 20, so element 0 is
		// "viewer/ozcViewer.exe" and element 1 is "/file".
		commandLine_s[0] = commandLine.substring(0, end_index);
		commandLine_s[1] = commandLine.substring(end_index + 1, end_index + 6);
		commandLine_s[2] = (char) 34 + repName + (char) 34;
		commandLine_s[3] = "/token";
		commandLine_s[4] = (char) 34 +OZPARAMSEP+ (char) 34;
		commandLine_s[5] = "/runToScheduler";
		return commandLine_s;
	}

	/**
	 * 뷰어 실행 명령 리턴
	 * @param viewer_type
	 */
	private String makeCommandString(String viewer_type) {
		StringBuffer result = new StringBuffer();
		String viewer_type_copy = PropertiesManager.getViewerType();
		String viewer_dir_copy = PropertiesManager.getViewerDir();
		// The configured type picks the mode, and viewer_type only chooses OZAViewer over
		// ozcViewer within ActiveX. Any other configured type returns an empty string.
		if (viewer_type_copy.equalsIgnoreCase("ActiveX")) {
			String exeName = "";
			String name = "";
			if (viewer_type.equalsIgnoreCase("AViewer")) {
				exeName = "OZAViewer.exe";
				String viewerDir = PropertiesManager.getAViewerDir();
				// The lookup order is viewer/ under the working directory, then the configured
				// path, then the bare exe name. A configured "C:/oz/OZAViewer.exe" is trimmed to
				// "C:/oz/".
				if (new File("viewer/" + exeName).exists()) {
					result.append("viewer/");
				} else if (viewerDir != null && viewerDir.length() > 0) {
					if (viewerDir.toLowerCase().endsWith(exeName.toLowerCase())) {
						result.append(viewerDir.substring(0, viewerDir.length() - exeName.length()));
					} else {
						if (!viewerDir.endsWith("/")) {
							result.append(viewerDir + "/");
						} else {
							result.append(viewerDir);
						}
					}
				} else {
					result.append("");
				}

				result.append(exeName + " /file ");
			} else {
				exeName = "ozcViewer.exe";
				if (new File("viewer/" + exeName).exists()) {
					name = "viewer/";
					result.append(name);
				} else if (viewer_dir_copy != null && viewer_dir_copy.length() > 0) {
					if (viewer_dir_copy.toLowerCase().endsWith(exeName.toLowerCase())) {
						result.append(viewer_dir_copy.substring(0, viewer_dir_copy.length() - exeName.length()));
					} else {
						if (!viewer_dir_copy.endsWith("/")) {
							result.append(viewer_dir_copy + "/");
						} else {
							result.append(viewer_dir_copy);
						}
					}
				} else {
					result.append("");
				}

				result.append(exeName + " /file ");
			}
		} else if (viewer_type_copy.equalsIgnoreCase("Sun1.3")) {
			String property = System.getProperty("java.home");
			String jrebin = "";
			if (property != null && property.length() >= 1) {
				if (property.endsWith("jre")) {
					// For "C:\Java\jre" this gives "C:\Java\bin\"; any other java.home leaves
					// JavaW unqualified.
					jrebin = property.substring(0, property.length() - 3) + "bin\\";
				}
			}
			if (new File("viewer/oz13app.jar").exists()) {
				result.append(jrebin);
				result.append("JavaW -cp viewer/oz13app.jar oz.application.OZIEApplication");
				result.append(" /ozpath viewer/");
			} else {
				String jarfile = "oz13app.jar";
				if (viewer_dir_copy != null && viewer_dir_copy.length() > 0) {
					// Only the configured path is lowercased before it is compared with the
					// lowercase jar name.
					if (viewer_dir_copy.toLowerCase().endsWith(jarfile)) {
						jarfile = viewer_dir_copy;
					} else {
						if (!viewer_dir_copy.endsWith("/")) {
							jarfile = viewer_dir_copy + "/oz13app.jar";
						} else {
							jarfile = viewer_dir_copy + "oz13app.jar";
						}
					}
				} else {
					jarfile = "oz13app.jar";
				}
				result.append(jrebin);
				result.append("JavaW -cp " + jarfile + " oz.application.OZIEApplication");
			}
			result.append(" /slp false");
		}

		return result.toString();
	}

	// 에러 스트림을 소비하고, 타임아웃이 설정되면 프로세스도 감시한다.
	class ErrorCatchThread extends Thread {

		private Process child;
		/**
		 * This is volatile because exec reads it from its own thread.
		 */
		private volatile boolean isTimeout = false;
		private boolean isEnd = false;

		public ErrorCatchThread(Process child) {
			this.child = child;
		}

		public void run() {
			long start = System.currentTimeMillis();
			InputStream in = null;

			try {

				// The timeout is in minutes, and a positive task timeout overrides the configured
				// one.
				int time_out = PropertiesManager.getViewerTimeout();
				if (task_timeout > 0)
					time_out = task_timeout;

				if (time_out <= 0) {
					cat.debug("Time out check is false.");

					in = child.getErrorStream();
					int c;
					// With no timeout, standard error is read until end of stream, blocking
					// between bytes.
					while ((c = in.read()) != -1) {

					}
					isTimeout = false;
				} else {
					// For example, 5 minutes gives 300000 ms.
					long milliTime = time_out * 60 * 1000;
					in = child.getErrorStream();
					boolean firstCheck = false;
					while (!isEnd) {
						if (!firstCheck) {
							cat.debug("Time out check start...");
							firstCheck = true;
						}
						if (System.currentTimeMillis() - start > milliTime) {

							cat.debug("Time out process." + child.toString());
							// Only a successful removal marks the timeout and destroys the child;
							// otherwise exec has already removed it, and the loop just ends.
							if (PeriodicallyCheck.removeProcess(child)) {
								cat.debug("process is remove.");
								isTimeout = true;
								child.destroy();
								child = null;
							} else {
								cat.debug("process is not remove.");
							}
							break;
						}
						// Available error output is discarded each 200 ms pass so the child cannot
						// stall on a full error pipe.
						while (in.available() > 0) {
							in.skip(in.available());
						}
						sleep(200);
					}
					cat.debug("Time out check finish...");
				}

			} catch (Exception e) {
				cat.error("Error:" + e.getMessage());
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
				}
			}
		}

		public boolean isTimeout() {
			return isTimeout;
		}

		public void setProcessEnd(boolean isEnd) {
			this.isEnd = isEnd;
		}
	}
}
