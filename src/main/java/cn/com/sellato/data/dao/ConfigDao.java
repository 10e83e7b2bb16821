/*
 * Reads and writes key/value rows of the DBCONFIG table, taking a fresh connection from DBManager
 * on each call and closing it in finally. updateValue and qryValue work on one key; qryAllValue
 * loads every row into a map and rewrites four password keys as space-separated lists of their
 * UTF-8 byte values. Each method catches SQLException, prints it, and returns its default: false,
 * the empty string, or the map built so far. main reads the email password through qryValue and
 * passes it to AES128CBC.descryptLocal.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.tools.DBManager;
import cn.com.sellato.utilities.AES128CBC;
import cn.com.sellato.utilities.Log;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ConfigDao extends BaseDao {
	private static final String queryDBConfig = "SELECT * FROM DBCONFIG WHERE CONFIGKEY=?";
	private static final String updateDBConfig = "UPDATE DBCONFIG SET CONFIGVALUE=? WHERE CONFIGKEY=?";
	private static final String qryAllDB  ="SELECT * FROM DBCONFIG ";
	private static final Log logger = new Log();
	
	/**
	 * Returns true only when at least one row matched the key. An unknown key changes nothing and
	 * gives false, because no row is inserted.
	 */
	public static boolean updateValue(String key,String value){

		Connection		conn = null;
		PreparedStatement	ps = null;
		boolean result = false;
		
		conn = DBManager.getConnection();
		
		try{
				ps = conn.prepareStatement(updateDBConfig);
				ps.setString(1, value);
				ps.setString(2, key);
				
				int count = ps.executeUpdate();
				if(count>0){
					result = true;
				}
			 }catch(SQLException sqle){
					sqle.printStackTrace();
			 }finally{
					try{
						if(ps != null) ps.close();
						conn.close();
					}catch(SQLException sqle){
						sqle.printStackTrace();
					}
			}
		
		return result;
	}
	
	public static String qryValue(String key){

		Connection		conn = null;
		PreparedStatement	ps = null;
		ResultSet			rs = null;
		// Starting from "" means an absent key or a SQL failure returns the empty string rather
		// than null. EventConfigDao depends on this when it calls length() and equals on the
		// result.
		String result = "";
		conn = DBManager.getConnection();
		
		try{
				ps = conn.prepareStatement(queryDBConfig);
				ps.setString(1, key);
				rs = ps.executeQuery();
				
				// Only the first matching row is read, so any further rows with the same key are
				// ignored.
				if(rs.next()){
					result = rs.getString("CONFIGVALUE");
				}
			 }catch(SQLException sqle){
					sqle.printStackTrace();
			 }finally{
					try{
						if(rs != null) rs.close();
						if(ps != null) ps.close();
						conn.close();
					}catch(SQLException sqle){
						sqle.printStackTrace();
					}
			}
		
		return result;
	}
	
	public static Map<String,String> qryAllValue(){

		Connection		conn = null;
		PreparedStatement	ps = null;
		ResultSet			rs = null;
		Map<String,String> map = new HashMap<String, String>();
		conn = DBManager.getConnection();
		
		try{
				ps = conn.prepareStatement(qryAllDB);
				rs = ps.executeQuery();
				
				while(rs.next()){
					
					// Example: a stored value "ab" becomes the bytes 97 and 98, so the map gets
					// "97 98 " with a trailing space. Java bytes are signed, so any non-ASCII
					// character gives negative numbers.
					if(rs.getString("CONFIGKEY").equals("EmailInfo.password") 
							|| rs.getString("CONFIGKEY").equals("guestPassword")
							|| rs.getString("CONFIGKEY").equals("GlobalConfig.modbusPassword")
							|| rs.getString("CONFIGKEY"). equals("managerPassword")){
					
						// Password entries are returned as their space-separated UTF-8 byte values
						String val = "";
						try {
							logger.info(rs.getString("CONFIGKEY")+"---------"+rs.getString("CONFIGVALUE").getBytes("utf-8").length);
							for(byte s : rs.getString("CONFIGVALUE").getBytes("utf-8")){
								val += s+" ";
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						logger.info("val"+val.length());
						// Splitting on the spaces gives exactly one entry per byte, and none for an
						// empty value.
						String[] ret = StringUtils.split(val, " ");
						byte[] k = new byte[ret.length];
						for (int i = 0; i < ret.length; i++) {
							// Byte.parseByte accepts each token because every token was printed
							// from a byte in the range -128..127.
							k[i] = Byte.parseByte(ret[i]);
						}
						map.put(rs.getString("CONFIGKEY"), val);
						
					}else{
						// The map is a HashMap, so if a key appears in several rows, the last row
						// read wins.
						map.put(rs.getString("CONFIGKEY"), rs.getString("CONFIGVALUE"));
					}
				}
			 }catch(SQLException sqle){
					sqle.printStackTrace();
					logger.info("qryAllValue erroe---"+sqle.getMessage());
			 }finally{
					try{
						if(rs != null) rs.close();
						if(ps != null) ps.close();
						conn.close();
					}catch(SQLException sqle){
						sqle.printStackTrace();
					}
			}
		
		// After an SQLException the map holds only the rows read before the failure.
		return map;
	}
	
	public static void main(String[] args) {
		AES128CBC.descryptLocal(qryValue("EmailInfo.password"));
	}
	
	
}
