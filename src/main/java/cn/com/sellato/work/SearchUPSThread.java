/*
 * Thread that scans a range of IPv4 hosts for remote UPS data. It holds
 * SystemEnv.refreshSearchingUPS true while running and sets refreshSearchUPSTree when finished.
 * Each host other than the local address is queried with SearchService.searchRemoteUps, and any
 * element returned goes under the INTERNET group through UpsTree.putComputer.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.rmiclass.SearchService;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.UpsTree;

import org.dom4j.Element;


public class SearchUPSThread extends Thread{

	private static final Log logger =new Log();
	
	private String startIp ;
	private String endIp ;
	
	public SearchUPSThread(String startIp,String endIp){
		this.startIp = startIp;
		this.endIp = endIp;
	}
	
	@Override
	public void run() {		
		SystemEnv.refreshSearchingUPS = true;
		try{
			 String[] startIpParts=startIp.split("\\.");
		     String[] endIpParts=endIp.split("\\.");
		     // The subnet comes from startIp's first three parts, and endIp contributes only its
		     // last part. So a.b.c.10 to x.y.z.20 scans a.b.c.10 through a.b.c.20, 11 hosts. A
		     // startIp with fewer than three parts throws here.
		     String subnet = startIpParts[0]+"."+startIpParts[1]+"."+startIpParts[2]+".";
		     // Only one side needs four parts, so a three-part endIp throws when its fourth part
		     // is read; the catch below handles it.
		     if (startIpParts.length==4 || endIpParts.length==4)
		     {
		    	  int start=Integer.parseInt(startIpParts[3]);
			      int end = Integer.parseInt(endIpParts[3]) ;
			      // If start is greater than end, no host is queried.
			      for(int host =start ;host<=end;host++){
			    	  String ip = subnet +host;
			    	  if(!SystemEnv.getLocalHostAddress().equals(ip)){
			    		  SearchService service = new SearchService();
			    		  Element computerEle = service.searchRemoteUps(ip);
			    		  if(computerEle != null){
			    			  UpsTree.getInstance().putComputer(computerEle,"INTERNET");
			    		  }
			    	  }
			      }
		     }
		}catch(Exception e){
			e.printStackTrace();
		}
		// Placed after the catch, so the searching flag is cleared even when the scan fails.
		SystemEnv.refreshSearchingUPS = false;
		SystemEnv.refreshSearchUPSTree=MyConstants.getRefreshTree();
	}

}
