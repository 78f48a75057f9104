/*
 * Formats viewer events as tagged text blocks and writes each to OutputHolder. Every block is an
 * opening tag line, one line per value, and a closing tag line. Values are concatenated as given,
 * so a null argument prints as "null" and a value holding a newline adds lines. The list variants
 * return without writing on a null list and cast fixed entries to String, so the list must hold at
 * least as many strings as they read.
 */
package oz.viewer.events;

import oz.ObjectList;
import oz.viewer.output.OutputHolder;

public class EventMessages {

	/**
	 * The ten values follow a fixed order: command, printer name, six generic parameters, then
	 * paper code name and area code name.
	 */
	public static void sendPrinterEvent(String command, String printername, String param1, String param2, 
										String param3, String param4, String param5, String param6, String printerPaperCodeName, String printerAreaCodeName) {
		String message = "<oz printer>\n";
		message += command + "\n";
		message += printername + "\n";
		message += param1 + "\n";
		message += param2 + "\n";
		message += param3 + "\n";
		message += param4 + "\n";
		message += param5 + "\n";
		message += param6 + "\n";
		message += printerPaperCodeName + "\n";
		message += printerAreaCodeName + "\n";
		message += "</oz printer>\n";
		
		OutputHolder.write(message);		
	}
	
	/**
	 * Four tag values precede the path, giving a seven-line block.
	 */
	public static void sendExportDialogEvent(String tag1, String tag2, String tag3, String tag4, String path ) {
		String message = "<oz export dlg>\n";
		message += tag1 + "\n";
		message += tag2 + "\n";
		message += tag3 + "\n";
		message += tag4 + "\n";
		message += path + "\n";
		message += "</oz export dlg>\n";
		
		OutputHolder.write(message);
	}
		
	/**
	 * An exit block carries no data, only one empty line between its tags.
	 */
	public static void sendAppExitEvent() {
		String message = "<oz app exit>\n";
		message += "\n";
		message += "</oz app exit>\n";
		
		OutputHolder.write(message);
	}
	
	/**
	 * Entries 0 to 3 are written in order; entries past index 3 are ignored.
	 */
	public static void sendLinkEvent(ObjectList param) {
		if (param == null)
			return;
		
		String sendParam;
		
		String message = "<oz link>\n";
		sendParam = (String)param.get(0);
		message += sendParam + "\n";
		sendParam = (String)param.get(1);
		message += sendParam + "\n";
		sendParam = (String)param.get(2);
		message += sendParam + "\n";
		sendParam = (String)param.get(3);
		message += sendParam + "\n";
		message += "</oz link>\n";
		
		OutputHolder.write(message);		
	}

	/**
	 * The information and mail blocks each hold a single value line.
	 */
	public static void sendInformationEvent(String param) {
		String message = "<oz information>\n";
		message += param + "\n";
		message += "</oz information>\n";
		
		OutputHolder.write(message);
	}
	
	/**
	 * The command, step and parameter lines keep this order.
	 */
	public static void sendProgressEvent(String command, String step, String param) {
		String message = "<oz progress>\n";
		message += command + "\n";
		message += step + "\n";
		message += param + "\n";
		message += "</oz progress>\n";
		
		OutputHolder.write(message);
	}
	
	/**
	 * Only the first two entries are written.
	 */
	public static void sendUserActionEvent(ObjectList param) {
		if (param == null)
			return;
		
		String sendParam;
		String message = "<oz useraction>\n";
		sendParam = (String)param.get(0);
		message += sendParam + "\n";
		sendParam = (String)param.get(1);
		message += sendParam + "\n";
		message += "</oz useraction>\n";
		
		OutputHolder.write(message);		
	}
	
	public static void sendMailEvent(String param) {
		String message = "<oz mail>\n";
		message += param + "\n";
		message += "</oz mail>\n";
		
		OutputHolder.write(message);
	}
	
	/**
	 * Error code, name, description and detail follow in this order.
	 */
	public static void sendAppErrorEvent(String errCode, String errName, String errDesc, String errDetail) {
		String message = "<oz app error>\n";
		message += errCode + "\n";
		message += errName + "\n";
		message += errDesc + "\n";
		message += errDetail + "\n";
		message += "</oz app error>\n";
		
		OutputHolder.write(message);
	}

	/**
	 * Only entry 0 is written, as also in the page-change and report-change blocks below.
	 */
	public static void sendBankbookPrintEvent(ObjectList param) {
		if (param == null)
			return;

		String sendParam;

		String message = "<oz bankbookprint>\n";
		sendParam = (String) param.get(0);
		message += sendParam + "\n";
		message += "</oz bankbookprint>\n";
		
		OutputHolder.write(message);
	}
	
	public static void sendPageChangeEvent(ObjectList param) {
		if (param == null)
			return;
		
		String sendParam;
		
		String message = "<oz pagechange>\n";
		sendParam = (String)param.get(0);
		message += sendParam + "\n";		
		message += "</oz pagechange>\n";
		
		OutputHolder.write(message);		
	}
	
	/**
	 * Entries 0 and 1 are written.
	 */
	public static void sendPageBindEvent(ObjectList param) {
		if (param == null)
			return;
		
		String sendParam;
		
		String message = "<oz pagebind>\n";
		sendParam = (String)param.get(0);
		message += sendParam + "\n";
		sendParam = (String)param.get(1);
		message += sendParam + "\n";
		message += "</oz pagebind>\n";
		
		OutputHolder.write(message);
	}
	
	public static void sendReportChangeEvent(ObjectList param) {
		if (param == null)
			return;
		
		String sendParam;
		
		String message = "<oz reportchange>\n";
		sendParam = (String)param.get(0);
		message += sendParam + "\n";
		message += "</oz reportchange>\n";
		
		OutputHolder.write(message);
	}
	
	/**
	 * Three entries are required and a fourth is optional.
	 */
	public static void sendUserEvent(ObjectList param) {
		if (param == null)
			return;
		
		String sendParam;
		
		String message = "<oz userevent>\n";
		sendParam = (String)param.get(0);
		message += sendParam + "\n";
		sendParam = (String)param.get(1);
		message += sendParam + "\n";
		sendParam = (String)param.get(2);
		message += sendParam + "\n";		
		// A list of three entries yields three value lines; four or more yields four, and any
		// fifth entry is dropped.
		if (param.size() > 3) {
			sendParam = (String)param.get(3);
			message += sendParam + "\n";
		}
		message += "</oz userevent>\n";
		
		OutputHolder.write(message);
	}
	
	/**
	 * All four entries 0 to 3 are required.
	 */
	public static void sendEformInputEvent(ObjectList param) {
		if (param == null)
			return;
		
		String sendParam;
		
		String message = "<oz eforminputevent>\n";
		sendParam = (String)param.get(0);
		message += sendParam + "\n";		
		sendParam = (String)param.get(1);
		message += sendParam + "\n";		
		sendParam = (String)param.get(2);
		message += sendParam + "\n";		
		sendParam = (String)param.get(3);
		message += sendParam + "\n";		
		message += "</oz eforminputevent>\n";
		
		OutputHolder.write(message);		
	}
}
