package oz.scheduler;

import java.io.Serializable;

/**
 * The account and address of a server the scheduler logs in to (the file or repository server).
 */
public class ServerInfo implements Serializable {

    private String id = "";
    private String pwd = "";
    private String ip = "";
    private int portNo;
    private boolean isDaemon;

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public void setPWD(String pwd) {
        this.pwd = pwd;
    }

    public String getPWD() {
        return pwd;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public String getIP() {
        return ip;
    }

    public void setPortNo(int portNo) {
        this.portNo = portNo;
    }

    public int getPortNo() {
        return portNo;
    }

    public void setIsDaemon(boolean isDaemon) {
        this.isDaemon = isDaemon;
    }

    /** The folder name kept for this server, from its address: "127.0.0.1_8004". */
    public String getDirName() {
        return ip + "_" + portNo;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ServerInfo)) {
            return false;
        }
        ServerInfo si = (ServerInfo) o;
        return id.equals(si.id) && ip.equals(si.ip) && portNo == si.portNo;
    }

    public int hashCode() {
        return (id + "@" + ip + ":" + portNo).hashCode();
    }
}
