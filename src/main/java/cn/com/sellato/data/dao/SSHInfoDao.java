/*
 * Stores and lists the computers reached by remote shutdown through BaseDao's query and update.
 * SSH_MODE is kept as an integer and mapped to and from the bean's boolean.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.SSHInfo;

import java.util.List;

/**
 * The computers of SSHINFO that the remote shutdown reaches.
 */
public class SSHInfoDao extends BaseDao {
	private static final String QRYAll = "SELECT * FROM SSHINFO";
	private static final String INSERT_SQL = "INSERT INTO SSHINFO(IP,PORT,USERNAME,PASSWORD,COMMAND,SSH_MODE) VALUES(?,?,?,?,?,?)";
	private static final String DELAll = "DELETE FROM SSHINFO";

	public List<SSHInfo> getSSHInfos() {
		return query(QRYAll, rs -> {
			SSHInfo info = new SSHInfo();
			info.setIp(rs.getString("IP"));
			info.setPort(rs.getString("PORT"));
			info.setUser(rs.getString("USERNAME"));
			info.setPassword(rs.getString("PASSWORD"));
			info.setCommand(rs.getString("COMMAND"));
			// Any SSH_MODE above 0 reads as true, so a stored 1 and a stored 2 both mean SSH mode.
			info.setSshMode(rs.getInt("SSH_MODE") > 0);
			return info;
		});
	}

	public void addInfo(SSHInfo info) {
		// The boolean is written as 1 or 0, which getSSHInfos reads back unchanged.
		update(INSERT_SQL, info.getIp(), info.getPort(), info.getUser(), info.getPassword(), info.getCommand(),
				info.isSshMode() ? 1 : 0);
	}

	/** Forgets every computer, before an import puts its own. */
	public void clearRemoteIP() {
		// The DELETE has no WHERE clause, so every row goes at once.
		update(DELAll);
	}
}
