/*
 * Runs an external report viewer as a child process, reads its standard output for print and
 * export results, and returns them as a table of strings. exec builds one command line with
 * makeCommandString(viewerKind), splits it into arguments with makeCommandString(command, file),
 * starts the child and registers it with PeriodicallyCheck. An inner thread drains the child's
 * error stream and, when a timeout is set, kills the child once the limit passes. Results build up
 * in instance fields that exec never resets, so a second exec call on the same instance adds to
 * the values left by the first.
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
 * 帳票ジョブのコントロール処理用クラスです。<br>
 * OZViewer(ActiveX)のコントロールを行う場合などに使用します。
 *
 *
 */
public class TaskExportViewer {

	/**
	 * Log対象
	 */
	protected OZLog cat = null;

	/**
	 * Log用参照帳票名文字列
	 */
	String ozs_Cat_RepName = "";

	/**
	 * 実行種別
	 */
	private String currentMarkType = "";

	/**
	 * 処理タイムアウト
	 */
	private boolean isTimeout = false ;

	/**
	 * プリント実行時ページ数（呼び出し元戻り値として使用）
	 */
	private int pageCount = 0;

	/**
	 * プリンタ名（呼び出し元戻り値として使用）
	 */
	private String printerName = "";

	/**
	 * プリント実行時部数（呼び出し元戻り値として使用）
	 */
	private int pageCopy = 0;

	/**
	 * プリント実行時範囲指定（呼び出し元戻り値として使用）
	 */
	private String pageRange = "";

	/**
	 * プリンタドライバ名（呼び出し元戻り値として使用）
	 */
	private String printerDriverName = "";

	/* 実行時ログ */
	private StringBuffer logTrace = new StringBuffer();

	/**
	 * プリンター実行時間取得タイムアウトフラグ.
	 */
	private boolean isAcquireTimeout = true;

	/**
	 * エクスポートファイル名
	 */
	private StringBuffer exportFileNames = new StringBuffer();

	/**
	 * 参照帳票名
	 */
	private String m_ozs_Cat_RepName;

	/**
	 * タスク単位のタイムアウト（分）
	 */
	int task_timeout = 0;

	/**
	 * ビューワー実行ファイル名
	 */
	private static final String ACTIVEX = "ozcViewer.exe";

	/**
	 * パラメータ区切り文字列
	 */
	private static final String OZPARAMSEP = "^OZSEP^";

	/**
	 * メインロジックメソッド<br>
	 *
	 * @param cat ログ対象
	 * @param file 呼出し帳票ファイル名
	 * @param viewerKind 呼出し元ビューワー種別：ozc(OZC)、aviewer(AViewer)
	 * @param repPath 帳票格納パス
	 * @param task_timeout タスク単位のタイムアウト（分）
	 * @return 帳票実行結果（result：true、false など）
	 */
	public Hashtable<String, String> exec(OZLog cat
									 , String file
									 , String viewerKind
									 , String repPath
									 , int task_timeout
									 )
	{
		this.cat = cat;	//ログ対象
		// Read later by ErrorCatchThread through the outer instance; a value above zero replaces
		// the viewer timeout from the properties.
		this.task_timeout = task_timeout;

		Hashtable<String, String> rtnT = new Hashtable<String, String>();
		boolean rtnFlag = false;

		/* OZCコマンド生成 */
		String command;
		// With an ActiveX viewer of kind ozc, no local viewer/ozcViewer.exe and a viewer dir of
		// "C:/oz", this gives "C:/oz/ozcViewer.exe /file " followed by the quoted file, /token,
		// the quoted separator and /runToScheduler.
		command = this.makeCommandString(viewerKind);
		command = command + "\"" + file + "\" "
				 + "/token " + "\"" + OZPARAMSEP + "\"" + "/runToScheduler";

		/* 呼出し実行 */
		Process process = null;

		ErrorCatchThread thread = null;
		try {

			/* 参照帳票名 */
			m_ozs_Cat_RepName = OZFileUtil.replaceFileSeparator(repPath);
			currentMarkType = "EXE";

			/* OZC実行 */
			process = Runtime.getRuntime().exec( makeCommandString(command, file));
			// Started before stdout is read. It drains the child's error stream, so the child is
			// not held up by an unread stderr pipe; with a timeout it also kills the child when
			// the limit passes.
			thread = new ErrorCatchThread( process );
			thread.start();
			// Whichever side gets true from removeProcess first, this method's finally or the
			// timeout thread, is the one that destroys the child.
			PeriodicallyCheck.addProcess( process );
			BufferedReader ibr = null;
			String string;

			try {
				ibr = new BufferedReader (
						new InputStreamReader (
								process.getInputStream()));

				/**
				 * 基本は０とする。<br>
				 */
				int lineIndexPrinter = 0;
				// Each block type has its own flag and line index, so printer, export and oza
				// export blocks are tracked independently, even when they overlap.
				boolean isPrinterCount = false;
				int lineIndexExport = 0;
				boolean isExportCount = false;
				int lineIndexOza = 0;
				boolean isOza_exportCount = false;

				/* 処理値取得 */
				string = ibr.readLine();
				// Each line goes into logTrace with no separator. The line that opens a block
				// resets its index to 0, so case N is the Nth line after the opening line; every
				// index still grows on each line.
				while (string != null){

					/* Debugログ */
					logTrace.append(string);

					//proc printer start.
					if(!isPrinterCount) {
						if(string.indexOf("oz printer")>=0) {
							isPrinterCount = true;
							lineIndexPrinter = 0;
						}
					}
					if(isPrinterCount) {
						// A line with "/oz printer" also contains "oz printer", so when it appears
						// outside a block it opens the block and closes it again on the same line.
						if(string.indexOf("/oz printer")>=0) {
							isPrinterCount = false;
						}
					}
					if(isPrinterCount) {
						switch(lineIndexPrinter) {
						case 2:
							if("0".equals(string)) {
								// result is set only here, so a run that outputs no printer block
								// returns "false".
								rtnFlag = true;
							}else {
								rtnFlag = false;
							}
							break;
						case 4:
							printerName = string;
							break;
						case 5:
							int pageCopy_temp = OZString.parseInt(string, 0);
							// Values from several printer blocks are added up; blocks reporting 3
							// and 2 pages give a pageCount of 5.
							pageCopy = pageCopy + pageCopy_temp;
							break;
						case 6:
							int pageCount_temp = OZString.parseInt(string, 0);
							pageCount = pageCount + pageCount_temp;
							break;
						case 7:
							if(null != pageRange && pageRange.length() > 0) {
								// Ranges from several blocks are joined with ";", giving for
								// example "1-3;5".
								pageRange = pageRange + ";" + string;
							}else {
								pageRange = string;
							}
							break;
						case 9:
							printerDriverName = string;
							break;
						default:
							break;
						}
					}
					//proc printer end.
					lineIndexPrinter++;

					//proc export start.
					if(!isExportCount) {
						if(string.indexOf("oz export")>=0) {
							isExportCount = true;
							lineIndexExport = 0;
						}
					}
					if(isExportCount) {
						if(string.indexOf("/oz export")>=0) {
							isExportCount = false;
						}
					}
					if(isExportCount) {
						switch(lineIndexExport) {
						case 4:
							// Exported pages go into the same pageCount as printed pages, so the
							// returned count is the sum of both.
							pageCount = pageCount + OZString.parseInt(string);
							break;
						case 5:
							// Each name is followed by "|", so two exports give "a.pdf|b.xls|".
							exportFileNames.append(string);
							exportFileNames.append("|");
							break;
						default:
							break;
						}
					}
					//proc export end.
					lineIndexExport++;

					//proc oza_export start.
					if(!isOza_exportCount) {
						if(string.indexOf("oza export")>=0) {
							isOza_exportCount = true;
							lineIndexOza = 0;
						}
					}
					if(isOza_exportCount) {
						if(string.indexOf("/oza export")>=0) {
							// Leaving the loop here means any further stdout lines are never read
							// before the stream is closed and waitFor is called.
							isOza_exportCount = false;
							/* oza export終了で読取りを終了する */
							break;
						}
					}
					if(isOza_exportCount) {
						switch(lineIndexOza) {
						case 1:
							String userName_oza = string;
							break;
						case 2:
							String password_oza = string;
							break;
						case 3:
							String ofile_oza = string;
							break;
						case 4:
							// Only this case changes the returned values; the other oza cases
							// assign locals that are not used afterwards.
							pageCount = pageCount + OZString.parseInt(string);
							break;
						case 5:
							String folder_oza = string;
							break;
						default:
							break;
						}
					}
					//proc oza_export end.
					lineIndexOza++;

					/* データの再取得 */
					string = ibr.readLine();
				}

			} catch( Exception e ) {

				// A read failure is only logged; the method still goes on to wait for the process
				// and returns what it collected so far.
				this.cat.error("Error : " + e.getMessage());

			} finally {

				/* readLine読取りが入っているため、終了時に閉じる */
				try {
					ibr.close();
				} catch (Exception e) {
				}

			}

			/* プロセス終了待ち */
			process.waitFor();

		} catch( IOException e ) {

			e.printStackTrace();

		} catch( Exception e ) {

			e.printStackTrace();

		} finally{

			try{

				// True only if the timeout thread has not already removed and destroyed the child.
				if( PeriodicallyCheck.removeProcess( process ) )
				{
					process.destroy();	// リスト内に存在する場合は強制終了
				}
				if( thread != null )
				{
					// ロック解除
					isTimeout = thread.isTimeout();
					thread.setProcessEnd( true );
				}
			}catch( Exception e ){
				e.printStackTrace();
			}
		}

		// Every value is returned as a string; counts and flags are turned into text such as "5"
		// or "true".
		rtnT.put("logTrace", logTrace.toString());
		rtnT.put("printerName", printerName);
		rtnT.put("pageCopy", pageCopy + "");
		rtnT.put("pageCount", pageCount + "");
		rtnT.put("pageRange", pageRange);
		rtnT.put("printerDriverName", printerDriverName);
		rtnT.put("exportFileNames", exportFileNames.toString());
		rtnT.put("isTimeout", isTimeout + "");

		rtnT.put("m_ozs_Cat_RepName", m_ozs_Cat_RepName);
		rtnT.put("result", rtnFlag + "");

		return( rtnT );
	}

	/**
	 * リッチクライアントを起動させるコマンド文字列を配列に変換する。
	 *
	 * @param in コマンド
	 * @param ozfile ozファイル
	 *
	 * @return コマンド
	 */
	private String[] makeCommandString( String in , String ozfile )
	{
		int s_idx = 0;

		// The last match of the executable name is used, so a directory earlier in the path that
		// holds the same name does not split the path there.
		int idx = in.lastIndexOf( ACTIVEX );
		String exe = ACTIVEX;
		if( idx < 0 && in.lastIndexOf( "OZAViewer.exe" ) >= 0 )
		{
			exe = "OZAViewer.exe";
			idx = in.lastIndexOf( exe );
		}
		// With no viewer executable in the command, the Java viewer form is assumed, and the text
		// before the quoted report file is handed to OZProcessBuilder.splitCommand.
		if( idx < 0 )
		{
			/* Sun1.3：ozファイルより前を空白で区切る */
			return( OZProcessBuilder.splitCommand( in.substring( 0, in.lastIndexOf( "\"" + ozfile + "\"" ) ), ozfile, OZPARAMSEP ) );
		}

		/* 配列に切り出す */
		String[] cmd = new String[6];

		/* 実行ファイル区切り */
		s_idx = idx + exe.length();
		// The whole path up to the end of the executable name is one argument, so a directory
		// containing spaces is not split. For "viewer/ozcViewer.exe /file …", idx is 7 and s_idx
		// is 20.
		cmd[0] = in.substring( 0, s_idx );

		/* オプション（/file）区切り */
		cmd[1] = in.substring( s_idx + 1, s_idx + 6 );

		/* ozファイル 区切り */
		cmd[2] = "\"" + ozfile + "\"";

		/* /TOKEN区切り */
		cmd[3] = "/token";

		/* OZSEPコマンド区切り */
		cmd[4] = "\"" + OZPARAMSEP + "\"";

		/* /runToScheduler */
		cmd[5] = "/runToScheduler";

		// The quote characters around the file and the separator stay inside their arguments.
		return( cmd );
	}

	/**
	 * ビューワーを起動させるコマンド文字列を取得する。<br>
	 * ビューワーのタイプ（Sun1.3 or ActiveX）と
	 * ビューワーのインストールフォルダーを元にコマンド文字列を生成する。
	 *
	 * @param viewerKind 呼び出し元ビューワー種別：ozc(OZC)、aviewer(AViewer)
	 * @return ビューワーを起動させるコマンド
	 */
	private String makeCommandString( String viewerKind )
	{
		StringBuffer rtn = new StringBuffer();

		/* プロパティ取得 */
		String viewerType = PropertiesManager.getViewerType();
		String viewerDir  = PropertiesManager.getViewerDir();

		// Type names are compared without regard to case; a type other than ActiveX or Sun1.3
		// gives an empty prefix.
		if( viewerType.equalsIgnoreCase("ActiveX") )
		{
			if( viewerKind.equalsIgnoreCase("AViewer") )
			{
				String AV = "OZAViewer.exe";
				String AVD = PropertiesManager.getAViewerDir();

				File fileAViewerExe = new File ("viewer/" + AV);

				// A viewer/ subfolder under the working directory takes priority over the
				// configured directory.
				if( fileAViewerExe.exists() )
				{
					rtn.append( "viewer/" );

				}else{
					if( AVD != null && AVD.length() > 0 ){

						/* パスの末尾の区切り文字に有無におけるコマンド調整 */
						if( AVD.toLowerCase().endsWith( AV.toLowerCase() ) ){
							// A configured "C:/oz/OZAViewer.exe" and a configured "C:/oz" both
							// give the prefix "C:/oz/".
							rtn.append( AVD.substring(0, AVD.length() - AV.length()) );

						}else if( !AVD.endsWith("/") ){
							rtn.append( AVD + "/" );

						}else{
							rtn.append( AVD );
						}

					}else{
						// With no directory configured, the executable name is used with no path.
						rtn.append( "" );
					}
				}
				rtn.append( AV + " /file " );

			}else{
				File fileViewerExe = new File( "viewer/" + ACTIVEX );

				if( fileViewerExe.exists() )
				{
					rtn.append( "viewer/" );

				}else{
					if( viewerDir != null && viewerDir.length() > 0 ){

						/* パスの末尾の区切り文字に有無におけるコマンド調整 */
						if( viewerDir.toLowerCase().endsWith( ACTIVEX.toLowerCase() ) ){
							rtn.append( viewerDir.substring(0, viewerDir.length() - ACTIVEX.length()) );

						}else if( !viewerDir.endsWith("/") ){
							rtn.append( viewerDir + "/" );

						}else{
							rtn.append( viewerDir );
						}

					}else{
						rtn.append( "" );
					}
				}
				rtn.append( ACTIVEX + " /file " );
			}

		}else if( viewerType.equalsIgnoreCase("Sun1.3") ){
			String jrehome = System.getProperty("java.home");
			String jrehome2 = "";

			/* java.homeを取得し、javaのコマンドパスを生成 */
			if( jrehome != null && jrehome.length() >= 1 ) {
				// For a java.home of "C:\jdk\jre" this gives "C:\jdk\bin\"; any other java.home
				// leaves the prefix empty, so JavaW is used with no path.
				if( jrehome.endsWith("jre")){
					jrehome2 = jrehome.substring( 0, jrehome.length() - 3 )
								+ "bin"
								+ "\\";
				}
			}

			File fileViewerJar = new File( "viewer/oz13app.jar" );

			if( fileViewerJar.exists() ) {
				rtn.append( jrehome2 );
				rtn.append( "JavaW -cp viewer/oz13app.jar oz.application.OZIEApplication" );
				// The /ozpath option is added only when the local jar is found.
				rtn.append( " /ozpath viewer/" );
			} else {
				String jarpath = "";
				if( viewerDir != null && viewerDir.length() > 0 ){

					/* パスの末尾の区切り文字に有無におけるコマンド調整 */
					if( viewerDir.toLowerCase().endsWith( "oz13app.jar" ) ){
						jarpath = viewerDir;
					} else if( !viewerDir.endsWith("/") ) {
						jarpath = viewerDir + "/" + "oz13app.jar";
					} else {
						jarpath = viewerDir + "oz13app.jar";
					}
				} else {
					jarpath = "oz13app.jar";
				}

				rtn.append( jrehome2 );
				rtn.append( "JavaW -cp " + jarpath + " oz.application.OZIEApplication" );
			}
			// Added in both Sun1.3 branches, whichever jar location was used.
			rtn.append( " /slp false" );
		}

		return( rtn.toString() );
	}


	/**
	 * プロセスの処理タイムアウトを監視します
	 * 
	 */
	class ErrorCatchThread extends Thread {

		private Process child = null;

		private volatile boolean isTimeout = false;

		private boolean isEnd = false;

		public ErrorCatchThread( Process child ) {
			this.child = child;
		}

		public void run() {
			InputStream subIn = null;
			long runningTime = System.currentTimeMillis();

			try {
				int timeOut = PropertiesManager.getViewerTimeout();
				if(task_timeout>0){
					// The timeout is in minutes, from the task when it is positive and otherwise
					// from the viewer setting.
					timeOut = task_timeout;
				}

				if( timeOut > 0 )
				{
					// 30 minutes gives 1,800,000 ms.
					long limitTime = timeOut * 60 * 1000;
					subIn = child.getErrorStream();

					boolean isOut = false;

					// Every 200 ms it checks the elapsed time and throws away any waiting error
					// output, so the child does not stall on a full stderr pipe.
					while( !isEnd )
					{
						if( !isOut )
						{
							TaskExportViewer.this.cat.debug("Time out check start...");
							isOut = true;
						}

						if( System.currentTimeMillis() - runningTime > limitTime )
						{
							TaskExportViewer.this.cat.debug("Time out process." + child.toString());
							// False means exec's finally has already removed the process; the loop
							// ends in either case.
							if( PeriodicallyCheck.removeProcess( child ) )
							{
								TaskExportViewer.this.cat.debug("process is remove.");
								isTimeout = true;
								child.destroy();
								child = null;
							}else{
								TaskExportViewer.this.cat.debug("process is not remove.");
							}
							break;
						}

						while( subIn.available() > 0 )
						{
							subIn.skip( subIn.available() );
						}

						sleep( 200 );
					}
					TaskExportViewer.this.cat.debug("Time out check finish...");
				}else{
					TaskExportViewer.this.cat.debug("Time out check is false.");
					// プロセスのエラーストリームを取得
					subIn = child.getErrorStream();

					// インプットストリーム読み取り
					int typeNum;
					while( ( typeNum = subIn.read() ) != -1 );

					isTimeout = false;
				}
			}
			catch( Exception e ){
				TaskExportViewer.this.cat.error("Error:" + e.getMessage());
			}finally{
				try{
					if( subIn != null )
					{
						subIn.close();
					}
				}catch( Exception e ){}
			}
		}

		/**
		 * タイムアウトの有無を返します
		 * 
		 * @return タイムアウトの場合、true
		 */
		public boolean isTimeout() {
			return isTimeout;
		}

		/**
		 * プロセスの終了を設定し、タイムアウト監視を終了させます
		 * @param isEnd プロセス終了の場合、true
		 */
		public void setProcessEnd( boolean isEnd ) {
			// Called from exec's finally once the child has been waited for or destroyed.
			this.isEnd = isEnd;
		}
	}

}
