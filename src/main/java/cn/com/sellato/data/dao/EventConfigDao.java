/*
 * Stores per-event notification settings in EVENT_CONFIG: four on/off methods kept as 1/0
 * integers, and comma-separated strings of the selected mobiles and emails. getEventConfigById
 * merges the stored row with the current receiver lists, so each known receiver comes back with a
 * selected flag. The mobile list comes from ConfigDao or SmsInfo properties, and the email list
 * comes from ConfigDao. addEventConfig and importEletricEvent insert rows, setEventConfig updates
 * one by event id, deleteAll clears the table, and getEventAllConfig lists every row with its raw
 * selection strings. SQLExceptions are printed and never rethrown.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailSelection;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.MobileSelection;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.tools.DBManager;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.utilities.PropertiesUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EventConfigDao extends BaseDao {
	private static final String INSERT_SQL = "INSERT INTO EVENT_CONFIG(EVENT_ID,RECORD_METHOD,BUZZER_METHOD,WARNING_METHOD,BROADCAST_METHOD,MOBILE_SELECTIONS,EMAIL_SELECTIONS) VALUES(?,?,?,?,?,?,?)";
	private static final String QUERY = "SELECT * FROM EVENT_CONFIG WHERE EVENT_ID=?";
	private static final String UPDATE = "UPDATE EVENT_CONFIG SET RECORD_METHOD=?,BUZZER_METHOD=?,WARNING_METHOD=?,BROADCAST_METHOD=?,MOBILE_SELECTIONS=?,EMAIL_SELECTIONS=? WHERE EVENT_ID=?";
	private static final String QRYAll = "SELECT * FROM EVENT_CONFIG";
	private static final String DELAll = "DELETE FROM EVENT_CONFIG";
	
	/**
	 * Inserts without checking for an existing row for the event id. isExistConfig can be called
	 * first to choose between this method and setEventConfig.
	 */
	public void addEventConfig(EletricEvent eletricEvent){
		Connection	conn = DBManager.getConnection();

		PreparedStatement ps = null;

		try {
			ps = conn.prepareStatement(INSERT_SQL);
						
			ps.setString(1, eletricEvent.getEventId());
			ps.setInt(2, eletricEvent.isRecordMethod()?1:0);
			ps.setInt(3, eletricEvent.isBuzzerMethod()?1:0);
			ps.setInt(4, eletricEvent.isWarningMethod()?1:0);
			ps.setInt(5, eletricEvent.isBroadcastMethod()?1:0);
			ps.setString(6, eletricEvent.getMobileStr());
			ps.setString(7, eletricEvent.getEmailStr());

			ps.executeUpdate();
			// The explicit commit makes the insert durable when the connection has auto-commit
			// off.
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			close(ps);
		}
	}
	
	public EletricEvent getEventConfigById(String eventId){
		Connection	conn = DBManager.getConnection();

		PreparedStatement ps = null;
		ResultSet rs = null;
		// The event starts with its id and the bean's defaults. These defaults are returned
		// unchanged when no row exists for the id.
		EletricEvent event = new EletricEvent(eventId);	
		
		try{
			// When the LOGC setting equals "Laplace", the warning method defaults to off. A stored
			// row still overrides this default below. If reading the setting throws, the error is
			// printed and the default is kept.
			if("Laplace".equals(Config.getString("LOGC"))){
				event.setWarningMethod(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		String[] selectedMobiles = null;
		String[] selectedEmails = null;

		try {
			ps = conn.prepareStatement(QUERY);
			ps.setString(1, eventId);
			rs = ps.executeQuery();
			// Only the first matching row is used. If no row exists, selectedMobiles and
			// selectedEmails stay null, and every receiver keeps its default selected flag.
			if(rs.next()){
				event.setRecordMethod(rs.getInt("RECORD_METHOD")>0?true:false);
				event.setBuzzerMethod(rs.getInt("BUZZER_METHOD")>0?true:false);
				event.setWarningMethod(rs.getInt("WARNING_METHOD")>0?true:false);
				event.setBroadcastMethod(rs.getInt("BROADCAST_METHOD")>0?true:false);
				// Example: a stored value "a,b" splits into ["a","b"].
				selectedMobiles = rs.getString("MOBILE_SELECTIONS").split(",");
				selectedEmails = rs.getString("EMAIL_SELECTIONS").split(",");

			}
			SmsInfo smsInfo = new SmsInfo();
			PropertiesUtils.wrapProperties(smsInfo);
			String daomobileNums ="";
			// The source of the receiver mobile list depends on MyConstants.Customized:
			// ConfigDao's mobileNums entry for "LADIS", otherwise SmsInfo filled from properties.
			if(MyConstants.Customized.equals("LADIS")){
				daomobileNums = ConfigDao.qryValue("mobileNums");
			}else{
			  daomobileNums = smsInfo.getMobileNums();
			}
							
			List<MobileSelection> mobileSelections = new ArrayList<MobileSelection>();
			// This check matters because "".split(",") returns one empty string; without it, an
			// empty list would produce a selection with an empty number.
			if(daomobileNums.length() != 0){
				String[] mobileNums = daomobileNums.split(",");
				for(String mobile : mobileNums){
					MobileSelection selection = new MobileSelection(mobile);
					if(selectedMobiles != null)
						selection.setSelected(isSelected(selectedMobiles, mobile));
					mobileSelections.add(selection);
				}
			}
			List<EmailSelection> emailSelections = new ArrayList<EmailSelection>();
			String emailReceivers = ConfigDao.qryValue("EmailInfo.recievers");
			// If the receivers equal the built-in default receiver string, no email selections are
			// built, and that string is also skipped inside a longer list. An empty receiver value
			// still passes this check and yields one selection with an empty address.
			if(!emailReceivers.equals("email_reciver@test.com")){
				String[] mails = emailReceivers.split(",");

				for(String mail : mails){
					if(!mail.equals("email_reciver@test.com")){
						EmailSelection selection = new EmailSelection(mail);
						if(selectedEmails != null)
							selection.setSelected(isSelected(selectedEmails,mail));
						emailSelections.add(selection);
					}
				}
			}
			
			
			
			event.setMobileSelections(mobileSelections);
			event.setEmailSelections(emailSelections);
		}catch(SQLException e){e.printStackTrace();}
		finally{
			close(rs,ps);
		}
		return event;	
	}
	
	/**
	 * Returns true when at least one row exists for the id. Both no row and a SQL failure give
	 * false.
	 */
	public boolean isExistConfig(String eventId){
		Connection	conn = DBManager.getConnection();

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QUERY);
			ps.setString(1, eventId);
			rs = ps.executeQuery();
			if(rs.next())
				return true;
		}catch(SQLException e){
			e.printStackTrace();
			return false;
		}
		finally{
			close(rs,ps);
		}
		return false;
	}
	
	/**
	 * Removes every row and returns false only when the statement throws. rs is always null here
	 * and is passed to close only to match its signature.
	 */
	public boolean deleteAll(){
		Connection	conn = DBManager.getConnection();

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(DELAll);
			ps.execute();
		}catch(SQLException e){
			e.printStackTrace();
			return false;
		}
		finally{
			close(rs,ps);
		}
		return true;
	}
	
	/**
	 * Uses an exact, case-sensitive string match, scanning the array in order.
	 */
	private boolean isSelected(String[] selecteds,String content){
		for(String selected : selecteds){
			if(selected.equals(content))return true;
		}
		return false;
	}
	
	/**
	 * Matches the row by event id. The returned list is always empty, and an id that matches no
	 * row is not reported.
	 */
	public List<EventInfo> setEventConfig(EletricEvent eletricEvent) {
		Connection	conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<EventInfo> events = new ArrayList<EventInfo>();

		try {
			ps = conn.prepareStatement(UPDATE);
			ps.setInt(1, eletricEvent.isRecordMethod()?1:0);
			ps.setInt(2, eletricEvent.isBuzzerMethod()?1:0);
			ps.setInt(3, eletricEvent.isWarningMethod()?1:0);
			ps.setInt(4, eletricEvent.isBroadcastMethod()?1:0);
			ps.setString(5, eletricEvent.getMobileStr());
			ps.setString(6, eletricEvent.getEmailStr());
			ps.setString(7, eletricEvent.getEventId());
			ps.executeUpdate();
			conn.commit();

		}catch(SQLException e){
			e.printStackTrace();
		}
		finally{
			close(rs,ps);
		}

		return events;
	}
	
	/**
	 * Each event gets one MobileSelection and one EmailSelection built with no-argument
	 * constructors. The raw MOBILE_SELECTIONS and EMAIL_SELECTIONS strings go into mobiles and
	 * emails, the fields importEletricEvent writes back.
	 */
	public List<EletricEvent> getEventAllConfig(){
		Connection	conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<EletricEvent> events = new ArrayList<EletricEvent>();
		String mobiles = null;
		String emails = null;
		try {
			ps = conn.prepareStatement(QRYAll);
			rs = ps.executeQuery();
			while(rs.next()){
				EletricEvent event = new EletricEvent();
				event.setConfigId(rs.getInt("CONFIG_ID"));
				event.setEventId(rs.getString("EVENT_ID"));
				event.setRecordMethod(rs.getInt("RECORD_METHOD")>0?true:false);
				event.setBuzzerMethod(rs.getInt("BUZZER_METHOD")>0?true:false);
				event.setWarningMethod(rs.getInt("WARNING_METHOD")>0?true:false);
				event.setBroadcastMethod(rs.getInt("BROADCAST_METHOD")>0?true:false);
				mobiles = rs.getString("MOBILE_SELECTIONS");
				emails = rs.getString("EMAIL_SELECTIONS");
				List<MobileSelection> mobileSelections = new ArrayList<MobileSelection>();
				MobileSelection mobileSelection = new MobileSelection();
				mobileSelections.add(mobileSelection);
				List<EmailSelection>  emailSelections = new ArrayList<EmailSelection>();
				EmailSelection emailSelection = new EmailSelection();
				emailSelections.add(emailSelection);
			    event.setMobileSelections(mobileSelections);
			    event.setEmailSelections(emailSelections);
			    event.setMobiles(mobiles);
			    event.setEmails(emails);
				events.add(event);
			}

		}catch(SQLException e){e.printStackTrace();}
		finally{
			close(rs,ps);
		}
		// close(rs, ps) only covers the result set and statement; the connection is closed
		// separately here.
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return events;
	}
	
	/**
	 * Runs the same insert as addEventConfig, but takes the selection columns from the raw
	 * getMobiles and getEmails strings instead of getMobileStr and getEmailStr.
	 */
	public void importEletricEvent(EletricEvent eletricEvent){
		Connection	conn = DBManager.getConnection();
		PreparedStatement ps = null;
		
		try {
			ps = conn.prepareStatement(INSERT_SQL);						
			ps.setString(1, eletricEvent.getEventId());
			ps.setInt(2, eletricEvent.isRecordMethod()?1:0);
			ps.setInt(3, eletricEvent.isBuzzerMethod()?1:0);
			ps.setInt(4, eletricEvent.isWarningMethod()?1:0);
			ps.setInt(5, eletricEvent.isBroadcastMethod()?1:0);
			ps.setString(6, eletricEvent.getMobiles());
			ps.setString(7, eletricEvent.getEmails());
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			close(ps);
		}
	}

}
