package oz.scheduler.cp.client;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

import oz.framework.cp.io.OZDataInputStream;
import oz.framework.cp.io.OZDataOutputStream;
import oz.framework.cp.log.LogAgent;
import oz.framework.cp.log.RealTimeLog;
import oz.framework.odm.ODIInfo;
import oz.framework.svgviewer.ConnectionInfo;
import oz.scheduler.DirectExportResult;
import oz.scheduler.DirectPrintResult;
import oz.scheduler.ScheduledTask;
import oz.scheduler.SchedulerException;
import oz.scheduler.ServerInfo;
import oz.scheduler.TaskResult;
import oz.scheduler.cp.message.OZSCHDRequestControl;
import oz.scheduler.cp.message.OZSCHDRequestFile;
import oz.scheduler.cp.message.OZSCHDRequestHtml2eForm;
import oz.scheduler.cp.message.OZSCHDRequestLog;
import oz.scheduler.cp.message.OZSCHDRequestProperty;
import oz.scheduler.cp.message.OZSCHDRequestStopScheduler;
import oz.scheduler.cp.message.OZSCHDRequestTaskHoliday;
import oz.scheduler.cp.message.OZSCHDRequestTaskInfo;
import oz.scheduler.cp.message.OZSCHDRequestTaskResult;
import oz.scheduler.cp.message.OZSCHDRequestTaskResultRolling;
import oz.scheduler.cp.message.OZSCHDRequestUser;
import oz.scheduler.cp.message.OZSCHDResponseControl;
import oz.scheduler.cp.message.OZSCHDResponseFile;
import oz.scheduler.cp.message.OZSCHDResponseHtml2eForm;
import oz.scheduler.cp.message.OZSCHDResponseLog;
import oz.scheduler.cp.message.OZSCHDResponseProperty;
import oz.scheduler.cp.message.OZSCHDResponseTaskHoliday;
import oz.scheduler.cp.message.OZSCHDResponseTaskInfo;
import oz.scheduler.cp.message.OZSCHDResponseTaskResult;
import oz.scheduler.cp.message.OZSCHDResponseTaskResultRolling;
import oz.scheduler.cp.message.OZSCHDResponseUser;
import oz.scheduler.holiday.TaskHolidayGroupInfo;
import oz.scheduler.holiday.TaskHolidayInfo;
import oz.util.OZMap;
import oz.util.SortProperties;

/**
 * 이 클래스는 Client를 통해 Task를 제어하는 기능을 제공하는 클래스 이다.
 * 사용법
 * OutterAPI v = new OutterAPI(host, port);
 * v.getTaskResultList(..);
 * v.setTaskResume(..);
 */
public class OutterAPI {

    /**
     * Each method opens its own socket through this channel and releases it in a finally block, so
     * calls do not share a connection. getRealTimeLog is the exception.
     */
    private SCHDTCPChannel channel;
    /**
     * Zero means no read timeout is applied by this class; see setReceiveTimeout.
     */
    private int receiveTimeout = 0;

    /**
     * 이 생성자는 OzScheduler이 기동중인 호스트/포트 정보를
     * 입력받아 OutterAPI 객체를 생성하는 클래스이다.
     * @param host 호스트
     * @param port 포트
     */
    public OutterAPI(String host, int port) {
        // The host and port are wrapped with empty strings for the other two ConnectionInfo
        // fields.
        ConnectionInfo info = new ConnectionInfo(host, port, "", "");
        channel = new SCHDTCPChannel(info);
    }
    
    /**
     * 이 생성자는 연결 정보 객체를 받아
     * OutterAPI 객체를 생성하는 클래스이다.
     * @param info 연결 정보
     */
     public OutterAPI(ConnectionInfo info){
		channel = new SCHDTCPChannel(info);
	}

    /**
     * 이 메소드는 패널별 이미지 리스트들을 받아오는 메소드이다.
     * @param si 로그인 정보
     * @param id  이미지 id
     * @param category_name 분류명
     * @param group_name 그룹명
     * @return ODIInfo[]
     * @throws SchedulerException
     * 
     */
    public ODIInfo[] getODIList(ServerInfo si , String id, String category_name, String group_name)  throws SchedulerException{
        // connect is called outside the try, so if it throws, releaseSocket is not reached and the
        // exception goes to the caller as it is.
        Socket s = channel.connect();
        try {
            OZSCHDRequestTaskInfo m = new OZSCHDRequestTaskInfo();
            m.setType(38);
            m.setServerInfo(si);
            m.setItemName(id);
            m.setCategoryName(category_name);
            m.setGroupName(group_name);
            channel.sendMessage(s, m);
            OZSCHDResponseTaskInfo r = (OZSCHDResponseTaskInfo)channel.receiveMessage(s);
            
            // The ODI list is returned exactly as the response carries it; no empty array is
            // substituted.
            return r.getODIList();
        } catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(s);
        }
    }

    /**
     * 이 메소드는 OzFileSerer에 로그인을 하기 위한 메소드이다.
     * @param si  로그인 정보
     * @return boolean 결과여부
     * @throws SchedulerException
     * 
     */
    public boolean login(ServerInfo si) throws SchedulerException {
        Socket s = channel.connect();
        try {
            OZSCHDRequestUser m = new OZSCHDRequestUser();
            m.setType(34);
            m.setServerInfo(si);
            channel.sendMessage(s, m);
            OZSCHDResponseUser r = (OZSCHDResponseUser)channel.receiveMessage(s);
            // The result comes from the server's reply; a failed exchange throws rather than
            // returning false.
            return r.getIsLogin();
        } catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(s);
        }
    }

    /**
     * 이 메소드는 로그정보를 가져오는 메소드이다.
     * @param si OzFileServer의 로그인 정보
     * @return SortProperties 로그정보를 가져온다.
     * @throws SchedulerException
     * 
     */
     public SortProperties getLogConfiguration(ServerInfo si) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestLog m = new OZSCHDRequestLog();
			m.setType(35);
			m.setServerInfo(si);
			channel.sendMessage(s, m);
			OZSCHDResponseLog r = (OZSCHDResponseLog)channel.receiveMessage(s);
			return r.getProperty();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 파일 서버의 로그정보를 가져오는 메소드이다.
     * @param si 파일 서버의 정보
     * @return byte[] 로그정보
     * @throws SchedulerException
     * 
     */
     public byte [] getLogFile(ServerInfo si) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestLog m = new OZSCHDRequestLog();
			m.setType(37);
			m.setServerInfo(si);
			channel.sendMessage(s, m);
			OZSCHDResponseLog r = (OZSCHDResponseLog)channel.receiveMessage(s);
			// The whole log file arrives as one byte array in a single reply.
			return r.getLogFile();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 파일서버의 로그를 설정하는 메소드이다.
     * @param si  파일 서버의 정보
     * @param sp 파일 서버의 로그 정보
     * @throws SchedulerException
     * 
     */
     public void setLogConfiguration(ServerInfo si, SortProperties sp) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestLog m = new OZSCHDRequestLog();
			m.setType(36);
			m.setServerInfo(si);
			m.setProperty(sp);
			channel.sendMessage(s, m);
			// The reply is read and not used, so the call returns only after the server has
			// answered.
			OZSCHDResponseLog r = (OZSCHDResponseLog)channel.receiveMessage(s);
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 ozScheduler에 Task를 등록하는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param sp 등록시킬 작업
     * @param exportSP 내보내기 정보
     * @return taskID를 반환
     * @throws SchedulerException
     * 
     */
     public String setTaskInfo(ServerInfo si, SortProperties sp, SortProperties exportSP) throws SchedulerException{

		Socket s = channel.connect();
		try{
			// For an "SDM" task type (case-insensitive), dm_server_check is set to "check" in the
			// caller's own sp, so the caller's object is changed by this call.
			String task_type = sp.getProperty("task_type");
			if(task_type != null){
				if(task_type.equalsIgnoreCase("SDM")){

					sp.setProperty("dm_server_check","check");

				}
			}

			// Only an SDM task gets empty export properties in place of a null exportSP. Any other
			// task type with a null exportSP is sent with null.
			if(exportSP == null){
				if(task_type != null){
					if(task_type.equalsIgnoreCase("SDM")){
						exportSP = new SortProperties();
					}
				}
			}

			OZSCHDRequestTaskInfo m = new OZSCHDRequestTaskInfo();
			m.setType(23);
			m.setServerInfo(si);
			m.setProperty(sp);
			m.setExportProperty(exportSP);
			channel.sendMessage(s, m);
			OZSCHDResponseTaskInfo r = (OZSCHDResponseTaskInfo)channel.receiveMessage(s);
			// The returned id is the one the server assigns; it is what later calls such as
			// removeTaskInfo or setTaskPause take as taskId.
			return r.getTaskId();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 ozScheduler에 등록된 Task의 정보를 가져오는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param taskID 스케줄의 ID
     * @return SortProperties[] Task 정보
     * @throws SchedulerException
     * 
     */
     public SortProperties[] getTaskInfo(ServerInfo si, String taskID) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestProperty m = new OZSCHDRequestProperty();
			m.setType(16);
			m.setServerInfo(si);
			m.setTaskId(taskID);
			channel.sendMessage(s, m);
			OZSCHDResponseProperty r = (OZSCHDResponseProperty)channel.receiveMessage(s);
			// An array is returned even though one task id is sent.
			return r.getProperties();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }

	}

    /**
     * 이 메소드는 ozScheduler에 등록된 스케쥴의 정보를 가져오는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @return ScheduledTask[]
     * @throws SchedulerException
     * 
     */
     public ScheduledTask[] getTaskInfoList(ServerInfo si) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestTaskInfo m = new OZSCHDRequestTaskInfo();
			m.setType(24);
			m.setServerInfo(si);
			channel.sendMessage(s, m);
			OZSCHDResponseTaskInfo r = (OZSCHDResponseTaskInfo)channel.receiveMessage(s);
			return r.getTaskList();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 ozScheduler에 등록된 스케쥴의 실행 결과 리스트를 가져오는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param start_date 스케줄 수행의 시작 일자
     * @param end_date 스케줄 수행의 종료 일자
     * @param taskId 스케줄의 ID
     * @return TaskResult[] 수행결과
     * @throws SchedulerException
     * 
     */
     public TaskResult[] getTaskResultList(ServerInfo si, String start_date, String end_date, String taskId) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestTaskResult m = new OZSCHDRequestTaskResult();
			// No type is set on this request, so the type carried by OZSCHDRequestTaskResult
			// itself is what is sent. The rolling overload below sets its type explicitly.
			m.setServerInfo(si);
			m.setStartDate(start_date);
			m.setEndDate(end_date);
			m.setTaskId(taskId);
			channel.sendMessage(s, m);
			OZSCHDResponseTaskResult r = (OZSCHDResponseTaskResult)channel.receiveMessage(s);
			return r.getResultList();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 ozScheduler에 등록된 스케쥴의 실행 결과 리스트를 rolling index 기준으로 가져오는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param start_date 스케줄 수행의 시작 일자
     * @param end_date 스케줄 수행의 종료 일자
     * @param taskId 스케줄의 ID
     * @param rolling_index rolling index
     * @return TaskResult[] 수행결과
     * @throws SchedulerException
     * 
     */
     public TaskResult[] getTaskResultList(ServerInfo si, String start_date, String end_date, String taskId,int rolling_index) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestTaskResultRolling m = new OZSCHDRequestTaskResultRolling();
			m.setType(139);
			m.setServerInfo(si);
			m.setStartDate(start_date);
			m.setEndDate(end_date);
			m.setTaskId(taskId);
			// The rolling index is passed to the server unchanged; this method does not check its
			// range.
			m.setRollingIndex(rolling_index);
			channel.sendMessage(s, m);
			OZSCHDResponseTaskResultRolling r = (OZSCHDResponseTaskResultRolling)channel.receiveMessage(s);
			return r.getResultList();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 스케줄 수행 결과의 내용이 저장된 파일을 byte단위로 가져오는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param file_name   파일명
     * @return byte 수행결과 파일
     * @throws SchedulerException
     * 
     */
     public byte [] getTaskInfoFile(ServerInfo si, String file_name) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestFile m = new OZSCHDRequestFile();
			m.setType(13);
			m.setServerInfo(si);
			m.setFileName(file_name);
			channel.sendMessage(s,m);
			OZSCHDResponseFile r = (OZSCHDResponseFile)channel.receiveMessage(s);
			// The file bytes are returned whole, in one reply.
			return r.getBytes();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 ozScheduler에 등록된 스케쥴의 정보를 삭제하는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param taskId 스케줄의 ID
     * @throws SchedulerException
     * 
     */
     public void removeTaskInfo(ServerInfo si, String taskId) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestTaskInfo m = new OZSCHDRequestTaskInfo();
			m.setType(22);
			m.setServerInfo(si);
			m.setTaskId(taskId);
			channel.sendMessage(s, m);
			// The reply is read and not used, so the method returns only after the server has
			// answered.
			OZSCHDResponseTaskInfo r = (OZSCHDResponseTaskInfo)channel.receiveMessage(s);
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 ozScheduler을 정지 시키는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param force_stop forceStop으로 정지 시킬 것인가에 대한 boolean 값
     * @throws SchedulerException
     * 
     */
     public void stopScheduler(ServerInfo si, boolean force_stop) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestStopScheduler m = new OZSCHDRequestStopScheduler();
			m.setServerInfo(si);
			m.setForcyStop(force_stop);
			m.setType(100);
			// No reply is read; the socket is released right after the request is written. A
			// failure on the server side is therefore not reported here.
			channel.sendMessage(s, m);
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 ozScheduler을 재시작하는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @throws SchedulerException
     * 
     */
     public void restartScheduler(ServerInfo si) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestStopScheduler m = new OZSCHDRequestStopScheduler();
			m.setServerInfo(si);
			m.setType(101);
			// As with stopScheduler, the request is only written and no reply is awaited.
			channel.sendMessage(s, m);
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 ozScheduler에 등록된 config 정보를 알려주는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @return SortProperties
     * @throws SchedulerException
     * 
     */
     public SortProperties getSchedulerConfig(ServerInfo si) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestProperty m = new OZSCHDRequestProperty();
			m.setType(17);
			m.setServerInfo(si);
			channel.sendMessage(s, m);
			OZSCHDResponseProperty r = (OZSCHDResponseProperty)channel.receiveMessage(s);
			return r.getProperty();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 ozScheduler에 등록된 config 정보를 업데이트 하는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param property 설정된 정보
     * @throws SchedulerException
     * 
     */
     public void setSchedulerConfig(ServerInfo si, SortProperties property) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestControl m = new OZSCHDRequestControl();
			m.setType(27);
			m.setServerInfo(si);
			m.setProperty(property);
			channel.sendMessage(s, m);
			// The reply is read and not used, so the method returns only after the server has
			// answered.
			OZSCHDResponseControl r = (OZSCHDResponseControl)channel.receiveMessage(s);
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 스케줄 수행을 일시정지 시키는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param task_id 스케줄의 ID
     * @throws SchedulerException
     * 
     */
     public void setTaskPause(ServerInfo si, String task_id) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestControl m = new OZSCHDRequestControl();
			m.setType(28);
			m.setServerInfo(si);
			m.setTaskId(task_id);
			channel.sendMessage(s, m);
			// The reply is read and not used, so the method returns only after the server has
			// answered.
			OZSCHDResponseControl r = (OZSCHDResponseControl)channel.receiveMessage(s);
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 스케줄 수행을 일시정지 시킨 스케줄을 다시 진행하게 하는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param task_id 스케줄의 ID
     * @throws SchedulerException
     * 
     */
     public void setTaskResume(ServerInfo si, String task_id) throws SchedulerException{
		Socket s = channel.connect();
		try{
			OZSCHDRequestControl m = new OZSCHDRequestControl();
			m.setType(30);
			m.setServerInfo(si);
			m.setTaskId(task_id);
			channel.sendMessage(s, m);
			// The reply is read and not used, so the method returns only after the server has
			// answered.
			OZSCHDResponseControl r = (OZSCHDResponseControl)channel.receiveMessage(s);
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 OZScheduler에게 pooling 방식의 PDF 내보내기 작업을 요청하는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param sp PDF 내보내기를 하기 위한 해당 리포트 정보
     * @param exportSP 내보내기 정보
     * @return boolean
     * @throws SchedulerException
     * 
     */
     public boolean makePDFByPooling(ServerInfo si,SortProperties sp, SortProperties exportSP) throws SchedulerException{
		Socket s = channel.connect();
		try{
			// receiveTimeout is in seconds and is converted to milliseconds. For example, 30
			// becomes 30000. Zero or a negative value leaves the socket's read timeout as the
			// channel set it.
			if (receiveTimeout > 0) {
                s.setSoTimeout(receiveTimeout*1000);
            }
			OZSCHDRequestControl m = new OZSCHDRequestControl();
			m.setType(33);
			m.setServerInfo(si);
			m.setProperty(sp);
			m.setExportProperty(exportSP);
			channel.sendMessage(s, m);
			OZSCHDResponseControl r = (OZSCHDResponseControl)channel.receiveMessage(s);
			return r.getResult();
		}catch(SchedulerException e){
			throw e;
		}catch(SocketException e){
			throw new SchedulerException(e.getMessage());
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 OZScheduler에게 PDF 내보내기 작업을 요청하는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param sp PDF 내보내기를 하기 위한 해당 리포트 정보
     * @param exportSP 내보내기 정보
     * @return boolean
     * @throws SchedulerException
     * 
     */
     public boolean makePDF(ServerInfo si,SortProperties sp, SortProperties exportSP) throws SchedulerException{
		Socket s = channel.connect();
		try{
			if (receiveTimeout > 0) {
                s.setSoTimeout(receiveTimeout*1000);
            }
			OZSCHDRequestControl m = new OZSCHDRequestControl();
			m.setType(32);
			m.setServerInfo(si);
			m.setProperty(sp);
			m.setExportProperty(exportSP);
			channel.sendMessage(s, m);
			OZSCHDResponseControl r = (OZSCHDResponseControl)channel.receiveMessage(s);
			return r.getResult();
		}catch(SchedulerException e){
			throw e;
		}catch(SocketException e){
			throw new SchedulerException(e.getMessage());
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 OZScheduler에게 PDF 내보내기 등 내보내기 작업을 직접 실행하게 하는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param sp  내보내기를 하기 위한 해당 리포트 정보
     * @param exportSP 내보내기 정보
     * @return boolean
     * @throws SchedulerException
     * 
     */
     public boolean export(ServerInfo si,SortProperties sp, SortProperties exportSP) throws SchedulerException{
		Socket s = channel.connect();
		try{
			if (receiveTimeout > 0) {
                s.setSoTimeout(receiveTimeout*1000);
            }
			OZSCHDRequestControl m = new OZSCHDRequestControl();
			m.setType(40);
			m.setServerInfo(si);
			m.setProperty(sp);
			m.setExportProperty(exportSP);
			channel.sendMessage(s, m);
			OZSCHDResponseControl r = (OZSCHDResponseControl)channel.receiveMessage(s);
			return r.getResult();
		}catch(SchedulerException e){
			throw e;
		}catch(SocketException e){
			throw new SchedulerException(e.getMessage());
        } finally {
            channel.releaseSocket(s);
        }
	}
	
	/**
	 * directExport를 호출한다.
	 * @param serverInfo
	 * @param targetProperty
	 * @param exportProperty
	 * @return DirectExportResult
	 * @throws SchedulerException
	 */	
	public DirectExportResult directExport(ServerInfo serverInfo, SortProperties targetProperty, SortProperties exportProperty) throws SchedulerException{
		Socket socket = channel.connect();

		try {
			// This uses the same seconds-to-milliseconds timeout rule as makePDF. A
			// SocketException from setting the timeout is rewrapped below.
			if (receiveTimeout > 0) socket.setSoTimeout(receiveTimeout * 1000);
			OZSCHDRequestControl request = new OZSCHDRequestControl();
			request.setType(81);
			request.setServerInfo(serverInfo);
			request.setProperty(targetProperty);
			request.setExportProperty(exportProperty);
			channel.sendMessage(socket, request);
			OZSCHDResponseControl response = (OZSCHDResponseControl)channel.receiveMessage(socket);
			// Unlike directExportResult, failures here are thrown instead of being returned inside
			// a result object.
			return response.getDirectExportResult();
		} catch (SchedulerException se) {
			throw se;
		} catch (SocketException se) {
			throw new SchedulerException(se.getMessage());
		} finally {
			channel.releaseSocket(socket);
		}
	}	


	/**
	 * directExportResult를 호출한다. 실패하면 오류 정보를 담은 결과를 만들어 반환한다.
	 * @param serverInfo
	 * @param targetProperty
	 * @param exportProperty
	 * @return DirectExportResult
	 */	
	public DirectExportResult directExportResult(ServerInfo serverInfo, SortProperties targetProperty, SortProperties exportProperty){
		// socket starts as null and connect runs inside the try, so a failed connect still reaches
		// the catch and the finally; releaseSocket is then called with null.
		Socket socket = null;
		OZSCHDResponseControl response = null;
		// The start time is taken before connecting, so the reported execute time of a failed call
		// includes connect and wait time.
		long startTime = System.currentTimeMillis();
		
		// This method never throws. Any Throwable, from connect, sending, receiving or the cast,
		// is turned into a failed DirectExportResult, so callers must check isSuccessful rather
		// than catch an exception.
		try {
			socket = channel.connect();
			if (receiveTimeout > 0) socket.setSoTimeout(receiveTimeout * 1000);
			OZSCHDRequestControl request = new OZSCHDRequestControl();
			request.setType(95);
			request.setServerInfo(serverInfo);
			request.setProperty(targetProperty);
			request.setExportProperty(exportProperty);
			channel.sendMessage(socket, request);
			response = (OZSCHDResponseControl)channel.receiveMessage(socket);
			return response.getDirectExportResult();
		} catch (Throwable t) {
			
			//initialize
			DirectExportResult r = new DirectExportResult();
			r.errorMessage = t.getMessage();
			
			// When this fallback runs, the form and category names are taken from the export
			// properties. A report name without "//" gets the category "/". For
			// "sales//monthly.ozr", indexOf gives 5, the category becomes "sales" and the form
			// name becomes "/monthly.ozr", because only one character past the index is skipped.
			String formName = exportProperty.getProperty("connection.reportName", "");
			
			String categoryName = null;
			if(formName.indexOf("//") < 0){
				categoryName = "/";
			}else{
				categoryName = formName.substring(0, formName.indexOf("//"));
				formName = formName.substring( formName.indexOf("//")+1);
			}
			
			r.taskID = "";
			r.formName = formName;
			r.isSuccessful = false;
			r.exportFileList = "";
			long endTime = System.currentTimeMillis();
			r.setCompletedTimeConvert(endTime);
			// The execute time is in whole seconds and truncated. For example, 2500 ms gives "2"
			// and 900 ms gives "0".
			long executeTime = (endTime-startTime)/1000;
			r.executeTime = executeTime+"";
			r.pageCount = 0;
			r.formCategoryName = categoryName;
			// Task name and group come from the target properties, with "" and "/" used when they
			// are absent.
			r.taskName = targetProperty.getProperty("task_name","");
			r.taskGroupName = targetProperty.getProperty("task_group", "/");
			return r;
		} finally {
			channel.releaseSocket(socket);
		}
	}
	
    /**
     * 이 메소드는 프린트작업을 직접 실행시키는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param sp 프린트를 하기 위한 해당 리포트 정보
     * @param exportSP 내보내기 정보
     * @return boolean
     * @throws SchedulerException
     * 
     */
     public boolean print(ServerInfo si,SortProperties sp, SortProperties exportSP) throws SchedulerException{
		Socket s = channel.connect();
		try{
			if (receiveTimeout > 0) {
                s.setSoTimeout(receiveTimeout*1000);
            }
			OZSCHDRequestControl m = new OZSCHDRequestControl();
			m.setType(47);
			m.setServerInfo(si);
			m.setProperty(sp);
			m.setExportProperty(exportSP);
			channel.sendMessage(s, m);
			OZSCHDResponseControl r = (OZSCHDResponseControl)channel.receiveMessage(s);
			return r.getResult();
		}catch(SchedulerException e){
			throw e;
		}catch(SocketException e){
			throw new SchedulerException(e.getMessage());
        } finally {
            channel.releaseSocket(s);
        }
	}
	
    /**
     * 이 메소드는 프린트작업을 직접 실행시키고 그 결과를 받는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param sp 프린트를 하기 위한 해당 리포트 정보
     * @param exportSP 내보내기 정보
     * @return DirectPrintResult
     * @throws SchedulerException
     * 
     */
     public DirectPrintResult directPrint(ServerInfo si,SortProperties sp, SortProperties exportSP) throws SchedulerException{
		Socket s = channel.connect();
		try{
			if (receiveTimeout > 0) {
                s.setSoTimeout(receiveTimeout*1000);
            }   			
			OZSCHDRequestControl m = new OZSCHDRequestControl();
			m.setType(82);
			m.setServerInfo(si);
			m.setProperty(sp);
			m.setExportProperty(exportSP);
			channel.sendMessage(s, m);
			OZSCHDResponseControl r = (OZSCHDResponseControl)channel.receiveMessage(s);
			return r.getDirectPrintResult();
		}catch(SchedulerException e){
			throw e;
		}catch(SocketException e){
			throw new SchedulerException(e.getMessage());
        } finally {
            channel.releaseSocket(s);
        }
	}
	
    /**
     * lgc is null until getRealTimeLog has run.
     */
    protected LogAgent lgc = null;

    /**
     * da is null until getRealTimeLog has run.
     */
    protected RealTimeLog da = null;

    /**
     * 이 메소드는 로그 Agent정보를 가져오는 메소드이다.
     * @return LogAgent 로그 Agent정보를 가져온다.
     */
    public LogAgent getLogAgent(){
        // This returns null before any getRealTimeLog call.
        return lgc;
    }

    /**
     * 이 메소는 실시간 로그 기능을 연결시키는 기능의 메소드이다.로그 Agent를 만들고 외부에서 개발된 클라이언트는 이 소켓으로 넘어온
     * 로그들을 처리 할 수 있게된다.실제 로그는 OZScheduler에서 만들어지고 처리는
     * 클라이언트가 하게된다.
     * @param si 연결 설정을 위한 계정 정보
     * @return RealTimeLog
     * @throws SchedulerException
     * 
     */
     public RealTimeLog getRealTimeLog(ServerInfo si) throws SchedulerException{
        // Unlike every other call, this socket is not released here once the reply is read. It stays open and is owned
        // by the LogAgent started below, which reads log records from it.
        Socket client = channel.connect();
        // Each call replaces da and lgc, so getLogAgent only returns the agent from the most
        // recent call.
        da = new RealTimeLog();
        try{
            OZSCHDRequestLog m = new OZSCHDRequestLog();
            m.setType(39);
            m.setServerInfo(si);
            channel.sendMessage(client, m);

            OZDataOutputStream socketOut = null;
            OZDataInputStream socketIn = null;
            // The streams are wrapped after the request is sent and before the reply is read, so
            // the same input stream carries both the reply and the later log records.
            socketIn = new OZDataInputStream (client.getInputStream());
            socketOut = new OZDataOutputStream (client.getOutputStream());

            // receiveMessageWithoutCloseSocket is used so the connection stays open for the agent.
            // The ordinary receiveMessage must not be used here.
            OZSCHDResponseLog r = (OZSCHDResponseLog)channel.receiveMessageWithoutCloseSocket(socketIn);
            lgc = new LogAgent(da,socketIn,socketOut);
            lgc.start();
        }catch(IOException e){
            channel.releaseSocket(client);
            throw new SchedulerException(e.getMessage());
        }catch(SchedulerException e){
            channel.releaseSocket(client);
            throw e;
        }
        return da;
    }

    /**
     * 이 메소드는 OZScheduler에 ping을 보내 응답 여부를 반환한다.
     * @return boolean
     * 
     */
    public boolean ping(){
        // s starts as null so that a failed connect is caught below as well and releaseSocket
        // still runs.
        Socket s = null;
        try {
            s = channel.connect();
            OZSCHDRequestControl request = new OZSCHDRequestControl();
            // An empty ServerInfo is sent, so the ping carries no login.
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(51);
            channel.sendMessage(s, request);
            OZSCHDResponseControl response = (OZSCHDResponseControl)channel.receiveMessage(s);
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            channel.releaseSocket(s);
        }
    }

    /**
     * 이 메소드는 taskHoliday Info 정보들을 가져오는 메소드이다.
     * @return OZMap taskHoliday Info List
     * @throws SchedulerException
     * 
     */
    public OZMap getTaskHolidayInfoList() throws SchedulerException{
        Socket socket = channel.connect();
        try {
            OZSCHDRequestTaskHoliday request = new OZSCHDRequestTaskHoliday();
            // The holiday requests send an empty ServerInfo and carry no login.
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(61);
            channel.sendMessage(socket, request);
            OZSCHDResponseTaskHoliday response = (OZSCHDResponseTaskHoliday)channel.receiveMessage(socket);
            return response.getTaskHolidayInfoList();
        } catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(socket);
        }
    }

    /**
     * 이 메소드는 taskHoliday Group Info 정보들을 가져오는 메소드이다.
     * @return OZMap taskHoliday Group Info List
     * @throws SchedulerException
     * 
     */
    public OZMap getTaskHolidayGroupInfoList() throws SchedulerException{
        Socket socket = channel.connect();
        try {
            OZSCHDRequestTaskHoliday request = new OZSCHDRequestTaskHoliday();
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(62);
            channel.sendMessage(socket, request);
            OZSCHDResponseTaskHoliday response = (OZSCHDResponseTaskHoliday)channel.receiveMessage(socket);
            return response.getTaskHolidayGroupInfoList();
        } catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(socket);
        }
    }

    /**
     * 이 메소드는 TaskHolidayInfo를 추가시키는 메소드이다.
     * @param tinfo 하나의 TaskHoliday Info
     * @return boolean
     * @throws SchedulerException
     * 
     */
    public boolean addTaskHoliday(TaskHolidayInfo tinfo) throws SchedulerException{
        Socket socket = channel.connect();
        try{
            OZSCHDRequestTaskHoliday request = new OZSCHDRequestTaskHoliday();
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(71);
            request.setTaskHolidayInfo(tinfo);
            channel.sendMessage(socket,request);
            OZSCHDResponseTaskHoliday response = (OZSCHDResponseTaskHoliday)channel.receiveMessage(socket);
        }catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(socket);
        }
        // true is returned whenever no exception was thrown. A failure is only reported as a
        // SchedulerException, never as false.
        return true;
    }

    /**
     * 이 메소드는 TaskHolidayInfo를 업데이트 하는 메소드이다.
     * @param old_task_holiday_name 업데이트 하기전의 TaskHolidayName
     * @param tinfo 업데이트될 TaskHolidayInfo(name)
     * @return boolean
     * @throws SchedulerException
     * 
     */
    public boolean modifyTaskHoliday(String old_task_holiday_name,TaskHolidayInfo tinfo) throws SchedulerException{
        Socket socket = channel.connect();
        try{
            OZSCHDRequestTaskHoliday request = new OZSCHDRequestTaskHoliday();
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(72);
            // The old name is sent separately from tinfo, so the entry can be found even when
            // tinfo carries a new name.
            request.setInfoName(old_task_holiday_name);
            request.setTaskHolidayInfo(tinfo);
            channel.sendMessage(socket,request);
            OZSCHDResponseTaskHoliday response = (OZSCHDResponseTaskHoliday)channel.receiveMessage(socket);
        } catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(socket);
        }
        // As with addTaskHoliday, the result is always true if the call completes.
        return true;
    }

    /**
     * 이 메소드는 TaskHolidayInfo를 삭제하는 메소드이다.
     * @param task_holiday_names 삭제될 TaskHolidayName의 리스트
     * @return boolean
     * @throws SchedulerException
     * 
     */
    public boolean deleteTaskHoliday(String[] task_holiday_names) throws SchedulerException{
        Socket socket = channel.connect();
        try{
            OZSCHDRequestTaskHoliday request = new OZSCHDRequestTaskHoliday();
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(73);
            // The whole array is sent in one request through setInfoNames.
            request.setInfoNames(task_holiday_names);
            channel.sendMessage(socket,request);
            OZSCHDResponseTaskHoliday response = (OZSCHDResponseTaskHoliday)channel.receiveMessage(socket);
        } catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(socket);
        }
        // As with addTaskHoliday, the result is always true if the call completes.
        return true;
    }

    /**
     * 이 메소드는 TaskHoliday Group Info를 추가시키는 메소드이다.
     * @param tinfo 하나의 TaskHoliday Group Info
     * @return boolean
     * @throws SchedulerException
     * 
     */
    public boolean addTaskHolidayGroup(TaskHolidayGroupInfo tinfo) throws SchedulerException{
        Socket socket = channel.connect();
        try{
            OZSCHDRequestTaskHoliday request = new OZSCHDRequestTaskHoliday();
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(74);
            request.setTaskHolidayGroupInfo(tinfo);
            channel.sendMessage(socket,request);
            OZSCHDResponseTaskHoliday response = (OZSCHDResponseTaskHoliday)channel.receiveMessage(socket);
        }catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(socket);
        }
        // As with addTaskHoliday, the result is always true if the call completes.
        return true;
    }

    /**
     * 이 메소드는 TaskHolidayGroupInfo를 업데이트 하는 메소드이다.
     * @param old_task_holiday_group_name 업데이트 하기전의 TaskHolidayGroupName
     * @param tinfo 업데이트될 TaskHolidayGroupInfo(name)
     * @return boolean
     * @throws SchedulerException
     * 
     */
    public boolean modifyTaskHolidayGroup(String old_task_holiday_group_name,TaskHolidayGroupInfo tinfo) throws SchedulerException{
        Socket socket = channel.connect();
        try{
            OZSCHDRequestTaskHoliday request = new OZSCHDRequestTaskHoliday();
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(75);
            // The old group name is sent separately, so a renamed group can still be matched.
            request.setInfoName(old_task_holiday_group_name);
            request.setTaskHolidayGroupInfo(tinfo);
            channel.sendMessage(socket,request);
            OZSCHDResponseTaskHoliday response = (OZSCHDResponseTaskHoliday)channel.receiveMessage(socket);
        } catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(socket);
        }
        // As with addTaskHoliday, the result is always true if the call completes.
        return true;
    }

    /**
     * 이 메소드는 TaskHolidayGroupInfo를 삭제하는 메소드이다.
     * @param task_holiday_group_names 삭제될 TaskHolidayGroupName
     * @return boolean
     * @throws SchedulerException
     * 
     */
    public boolean deleteTaskHolidayGroup(String task_holiday_group_names) throws SchedulerException{
        Socket socket = channel.connect();
        try{
            OZSCHDRequestTaskHoliday request = new OZSCHDRequestTaskHoliday();
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(76);
            // Only one group name is sent, through setInfoName.
            request.setInfoName(task_holiday_group_names);
            channel.sendMessage(socket,request);
            OZSCHDResponseTaskHoliday response = (OZSCHDResponseTaskHoliday)channel.receiveMessage(socket);
        } catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(socket);
        }
        // As with addTaskHoliday, the result is always true if the call completes.
        return true;
    }

    /**
     * 이 메소드는 TaskHoliday의 해당 설정들을 저장시키는 메소드이다.
     * @throws SchedulerException
     * 
     */
    public void saveTaskHoliday() throws SchedulerException{
        Socket socket = channel.connect();
        try{
            OZSCHDRequestTaskHoliday request = new OZSCHDRequestTaskHoliday();
            ServerInfo serverInfo = new ServerInfo();
            request.setServerInfo(serverInfo);
            request.setType(79);
            channel.sendMessage(socket,request);
            // The reply is read and discarded, so the method returns only after the server has
            // answered.
            OZSCHDResponseTaskHoliday response = (OZSCHDResponseTaskHoliday)channel.receiveMessage(socket);
        }catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(socket);
        }
    }

    /**
     * 이 메소드는 예전버전 OZScheduler의 OZS 파일 리스트를 받아오기 위해 호출하는 메소드이다.
     * @param fullPath oz 파일의 폴더 패스
     * @return String[] OZS파일의 리스트를 반환한다. 실패하면 빈 배열을 반환한다.
     * 
     */
    public String[] getOZSList(String fullPath){
        Socket s = null;
        try {
            s = channel.connect();
            OZSCHDRequestTaskInfo request = new OZSCHDRequestTaskInfo();
            // An empty ServerInfo is sent with this request.
            ServerInfo info = new ServerInfo();
            request.setServerInfo(info);
            request.setType(52);
            request.setOldFilePath(fullPath);
            channel.sendMessage(s, request);
            OZSCHDResponseTaskInfo response = (OZSCHDResponseTaskInfo)channel.receiveMessage(s);
            return response.getOldOZSList();
        } catch (Throwable e) {
            return new String[0];
        } finally {
            channel.releaseSocket(s);
        }
    }


   /**
    * 이 메소드는 오래된 ozs버전을 새버전으로 변환하게끔 하는 메소드이다.
    * @param oldFullPath 구버전의 oz파일
    * @param newFullPath 새버전의 oz파일(스케줄)
    * @throws SchedulerException
    * 
    */
    public void ozsVerConv(String oldFullPath, String newFullPath)throws SchedulerException{
    	Socket s=null;
    	try{
    		s=channel.connect();
    		OZSCHDRequestTaskInfo request=new OZSCHDRequestTaskInfo();
    		// An empty ServerInfo is sent with this request as well.
    		ServerInfo info=new ServerInfo();
    		request.setServerInfo(info);
    		request.setType(53);
    		request.setOldFilePath(oldFullPath);
    		request.setNewFilePath(newFullPath);
    		channel.sendMessage(s, request);
    		// The reply is read and discarded, so the method returns after the server has
    		// answered.
    		OZSCHDResponseTaskInfo response=(OZSCHDResponseTaskInfo)channel.receiveMessage(s);
    	}catch(SchedulerException e){
    		throw e;
    	}finally{
    		channel.releaseSocket(s);
    	}
    }
    
    /**
     * scheudler 버전(oz 버전과 scheduler 버전)을 가져오는 메소드 이다.
     * @return SortProperties
     * @throws SchedulerException
     * 
     */
    public SortProperties getSchedulerVersions() throws SchedulerException {
        Socket s = null;
        try {
            s = channel.connect();
            OZSCHDRequestControl request = new OZSCHDRequestControl();
            ServerInfo info = new ServerInfo();
            request.setServerInfo(info);
            request.setType(80);
            channel.sendMessage(s, request);
            OZSCHDResponseControl response = (OZSCHDResponseControl) channel.receiveMessage(s);
            return response.getSchedulerVersions();
        } finally {
            channel.releaseSocket(s);
        }
    }

     /**
     * 이 메소드는 OZScheduler shell start로 기동하였을 때 그 콘솔에 신호을 보내 trace Log를 토출시키게 하는 메소드이다.
     * @throws SchedulerException
     * 
     */
     public void  getAdminShellSchedulerLogTrace() throws SchedulerException{
		Socket s = null;
		try{
			s = channel.connect();
			OZSCHDRequestLog request = new OZSCHDRequestLog();
            ServerInfo info = new ServerInfo();
            request.setServerInfo(info);
            request.setType(83);
            channel.sendMessage(s, request);
			channel.receiveMessage(s);
		}finally{
			channel.releaseSocket(s);
		}
	}

    /**
     * Scheduler의 Threads 정보를 리턴받는다.
     * @return String
     * @throws SchedulerException
     * 
     */
    public String getThreadDump() throws SchedulerException {
        Socket s = null;
        try {
            s = channel.connect();
            OZSCHDRequestControl request = new OZSCHDRequestControl();
            ServerInfo info = new ServerInfo();
            request.setServerInfo(info);
            request.setType(85);
            channel.sendMessage(s, request);
            OZSCHDResponseControl response = (OZSCHDResponseControl) channel.receiveMessage(s);
            return response.getThreadDump();
        } finally {
            channel.releaseSocket(s);
        }
    }
    
    /**
     * 내보내기를 직접 실행하고 결과를 byte 배열 테이블로 받는다.
     * @param serverInfo
     * @param targetProperty
     * @param exportProperty
     * @return Hashtable
     * @throws SchedulerException
     */
    public Hashtable directExportByteArray(ServerInfo serverInfo, SortProperties targetProperty, SortProperties exportProperty) throws SchedulerException{
		Socket socket = channel.connect();

		try {
			if (receiveTimeout > 0) socket.setSoTimeout(receiveTimeout * 1000);
			OZSCHDRequestControl request = new OZSCHDRequestControl();
			request.setType(98);
			request.setServerInfo(serverInfo);
			request.setProperty(targetProperty);
			request.setExportProperty(exportProperty);
			channel.sendMessage(socket, request);
			OZSCHDResponseControl response = (OZSCHDResponseControl)channel.receiveMessage(socket);
			// The table is returned exactly as the server sends it.
			return response.getDirectExportByteArray();
		} catch (SchedulerException se) {
			throw se;
		} catch (SocketException se) {
			throw new SchedulerException(se.getMessage());
		} finally {
			channel.releaseSocket(socket);
		}
	}
    
    /**
     * 이 메소드는 taskID의 taskWait 시간을 리턴해주는 메소드이다.
     * @param si ozFileServer에 접속하기 위한 정보
     * @param taskId taskID
     * @return int
     * @throws SchedulerException
     * 
     */
     public int getTaskWaitTime(ServerInfo si, String taskId) throws SchedulerException {
		Socket s = channel.connect();
		try{
			OZSCHDRequestTaskInfo m = new OZSCHDRequestTaskInfo();
			m.setType(131);
			m.setServerInfo(si);
			m.setTaskId(taskId);
			channel.sendMessage(s, m);
			OZSCHDResponseTaskInfo r = (OZSCHDResponseTaskInfo)channel.receiveMessage(s);
			
			// The wait time is returned exactly as the server reports it.
			return r.getTaskWaitTime();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }
	}

    /**
     * 이 메소드는 OZScheduler의 waitTask의 개수를 리턴받는다.
     * @return int (단위 : 개)
     * @throws SchedulerException
     * 
     */
     public int getTaskWaitCount() throws SchedulerException {
		Socket s = channel.connect();
		try {
			OZSCHDRequestTaskInfo m = new OZSCHDRequestTaskInfo();
			m.setType(132);
			// No credentials are sent with this request; a fresh ServerInfo is used.
			m.setServerInfo(new ServerInfo());					
			channel.sendMessage(s, m);
			OZSCHDResponseTaskInfo r = (OZSCHDResponseTaskInfo)channel.receiveMessage(s);
			
			// The count is returned exactly as the server reports it.
			return r.getTaskWaitCount();
		}catch(SchedulerException e){
			throw e;
        } finally {
            channel.releaseSocket(s);
        }		
	}
    
    /**
     * 내보내기를 직접 실행하고 로컬 임시 경로 정보와 함께 결과를 받는다.
     * @param serverInfo
     * @param targetProperty
     * @param exportProperty
     * @param printPath 로컬 임시 경로
     * @return Hashtable
     * @throws SchedulerException
     */
    public Hashtable directExportFiles(ServerInfo serverInfo, SortProperties targetProperty, SortProperties exportProperty, String printPath) throws SchedulerException{
		Socket socket = channel.connect();

		try {
			if (receiveTimeout > 0) socket.setSoTimeout(receiveTimeout * 1000);
			OZSCHDRequestControl request = new OZSCHDRequestControl();
			request.setType(136);
			request.setServerInfo(serverInfo);
			request.setProperty(targetProperty);
			request.setExportProperty(exportProperty);
			// printPath is passed on as the local temp path and is not checked here.
			request.setLocalTempPath(printPath);
			channel.sendMessage(socket, request);
			OZSCHDResponseControl response = (OZSCHDResponseControl)channel.receiveMessage(socket);
			// The result is read with the same getter as directExportByteArray; only the type and
			// the local temp path differ in the request.
			return response.getDirectExportByteArray();
		} catch (SchedulerException se) {
			throw se;
		} catch (SocketException se) {
			throw new SchedulerException(se.getMessage());
		} finally {
			channel.releaseSocket(socket);
		}
	}
    
    /**
     * Scheduler의 현재 statu를 가져온다.
     * @return String
     * @throws SchedulerException
     * 
     */
    public String getCurrentStatus() throws SchedulerException {
        Socket s = channel.connect();
        try {
            OZSCHDRequestLog m = new OZSCHDRequestLog();
            m.setType(137);
            // As in getTaskWaitCount, an empty ServerInfo is sent.
            m.setServerInfo(new ServerInfo());
            channel.sendMessage(s, m);
            OZSCHDResponseLog r = (OZSCHDResponseLog)channel.receiveMessage(s);
            // The status string is returned exactly as the server reports it.
            return r.getCurrentStatus();
        } catch (SchedulerException e) {
            throw e;
        } finally {
            channel.releaseSocket(s);
        }
    }
	/**
	 * The value is in seconds. It only affects methods that apply it before sending: makePDF,
	 * makePDFByPooling, export, directExport, directExportResult, print, directPrint,
	 * directExportByteArray, directExportFiles and both html-to-eForm requests. It applies to
	 * every later call on this object.
	 */
	public void setReceiveTimeout(int timeout) throws SchedulerException {
		this.receiveTimeout = timeout;
	}
    
    /**
     * html을 동기 방식으로 eForm 변환 요청하고 결과를 받는다.
     * @param html2eFormFileName
     * @param html
     * @param timeOut
     * @return 변환 결과
     * @throws SchedulerException
     */
    public byte[] requestSyncHtml2eForm(String html2eFormFileName, byte[] html, long timeOut) throws SchedulerException {
		Socket socket = channel.connect();
		try {
			if (receiveTimeout > 0) socket.setSoTimeout(receiveTimeout * 1000);
			OZSCHDRequestHtml2eForm request = new OZSCHDRequestHtml2eForm();
			ServerInfo servInfo = new ServerInfo();
			request.setServerInfo(servInfo);
			request.setType(143);
			request.setCategoryName(html2eFormFileName);
			// Two timeouts apply here. receiveTimeout limits how long the socket waits to read,
			// while timeOut is sent to the server in the request. If receiveTimeout is set and is
			// shorter than the server's work, the read fails first.
			request.setTimeOut(timeOut);
			request.setContents(html);
			channel.sendMessage(socket, request);
			OZSCHDResponseHtml2eForm response = (OZSCHDResponseHtml2eForm)channel.receiveMessage(socket);
			return response.getContents();
		} catch (SchedulerException se) {
			throw se;
		} catch (SocketException se) {
			throw new SchedulerException(se.getMessage());
		} finally {
			channel.releaseSocket(socket);
		}
	}
    
    /**
     * html을 비동기 방식으로 eForm 변환 요청한다.
     * @param html2eFormFileName
     * @param html
     * @return token ID
     * @throws SchedulerException
     */
    public String requestAsyncHtml2eForm(String html2eFormFileName, byte[] html) throws SchedulerException {
		Socket socket = channel.connect();
		try {
			if (receiveTimeout > 0) socket.setSoTimeout(receiveTimeout * 1000);
			OZSCHDRequestHtml2eForm request = new OZSCHDRequestHtml2eForm();
			ServerInfo servInfo = new ServerInfo();
			request.setServerInfo(servInfo);
			request.setType(140);
			request.setCategoryName(html2eFormFileName);
			request.setContents(html);
			channel.sendMessage(socket, request);
			OZSCHDResponseHtml2eForm response = (OZSCHDResponseHtml2eForm)channel.receiveMessage(socket);
			// The returned token is the key for checkAsyncHtml2eForm and getAsyncHtml2eForm.
			return response.getTokenID();
		} catch (SchedulerException se) {
			throw se;
		} catch (SocketException se) {
			throw new SchedulerException(se.getMessage());
		} finally {
			channel.releaseSocket(socket);
		}
	}
    
    /**
     * 비동기 eForm 변환 요청의 상태를 확인한다.
     * @param token
     * @return 상태
     * @throws SchedulerException
     */
    public boolean checkAsyncHtml2eForm(String token) throws SchedulerException {
		Socket socket = channel.connect();
		try {
			OZSCHDRequestHtml2eForm request = new OZSCHDRequestHtml2eForm();
			ServerInfo servInfo = new ServerInfo();
			request.setServerInfo(servInfo);
			request.setType(141);
			request.setTokenID(token);
			channel.sendMessage(socket, request);
			OZSCHDResponseHtml2eForm response = (OZSCHDResponseHtml2eForm)channel.receiveMessage(socket);
			// The status is returned exactly as the server reports it.
			return response.getStatus();
		} catch (SchedulerException se) {
			throw se;
		} finally {
			channel.releaseSocket(socket);
		}
	}
    
    /**
     * 비동기 eForm 변환 결과를 가져온다.
     * @param token
     * @return 변환 결과
     * @throws SchedulerException
     */
    public byte[] getAsyncHtml2eForm(String token) throws SchedulerException {
		Socket socket = channel.connect();
		try {
			OZSCHDRequestHtml2eForm request = new OZSCHDRequestHtml2eForm();
			ServerInfo servInfo = new ServerInfo();
			request.setServerInfo(servInfo);
			request.setType(142);
			request.setTokenID(token);
			channel.sendMessage(socket, request);
			OZSCHDResponseHtml2eForm response = (OZSCHDResponseHtml2eForm)channel.receiveMessage(socket);
			return response.getContents();
		} catch (SchedulerException se) {
			throw se;
		} finally {
			channel.releaseSocket(socket);
		}
	}
    
    /**
     * 비동기 eForm 변환 결과를 timeOut을 지정하여 가져온다.
     * @param token
     * @param timeOut
     * @return 변환 결과
     * @throws SchedulerException
     */
    public byte[] getAsyncHtml2eForm(String token, long timeOut) throws SchedulerException {
		Socket socket = channel.connect();
		try {
			OZSCHDRequestHtml2eForm request = new OZSCHDRequestHtml2eForm();
			ServerInfo servInfo = new ServerInfo();
			request.setServerInfo(servInfo);
			request.setType(144);
			request.setTokenID(token);
			// This overload sends its timeOut to the server with a different type from the
			// one-argument version. No socket read timeout is applied in either overload.
			request.setTimeOut(timeOut);
			channel.sendMessage(socket, request);
			OZSCHDResponseHtml2eForm response = (OZSCHDResponseHtml2eForm)channel.receiveMessage(socket);
			return response.getContents();
		} catch (SchedulerException se) {
			throw se;
		} finally {
			channel.releaseSocket(socket);
		}
	}

	public static void main(String[] args) {
		OutterAPI test = new OutterAPI("127.0.0.1",9521);
		ServerInfo si = new ServerInfo();
		si.setID("admin");
		si.setPWD("admin");
		si.setIP("127.0.0.1");
		si.setPortNo(8004);
		si.setIsDaemon(true);    	

		SortProperties property = new SortProperties();
		property.setProperty("report_name","DateScript.ozr");
		property.setProperty("pdf_output_check","check");
		property.setProperty("pdf_output_name","testpdf.pdf");
		property.setProperty("launch_type","immediately");
		property.setProperty("cfg.type","new");
		property.setProperty("parameter_count","3");
		property.setProperty("parameter_name_1","DateScript1.sql");
		property.setProperty("parameter_name_2","DateScript1.p1");
		property.setProperty("parameter_name_3","DateScript1.p2");
		property.setProperty("parameter_value_1","select * from ganttest");
		property.setProperty("parameter_value_2","30");
		property.setProperty("parameter_value_3","-1");
		property.setProperty("group_name","/");
		property.setProperty("category_name","/");
		property.setProperty("pdf_encoding2","UniKS-UCS2-H");
		property.setProperty("pdf_encoding1","host");
		property.setProperty("pdf_font2","HYGoThic-Medium");
		property.setProperty("pdf_font1","Helvetica");
	}
}
