package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.rmiclass.SearchService;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.UpsTree;

import org.dom4j.Element;


public class SearchUPSThread extends Thread{

	private static final Log logger =new Log();
	
	private String ipAddr1 ;
	private String ipAddr2 ;
	
	public SearchUPSThread(String addr1,String addr2){
		this.ipAddr1 = addr1;
		this.ipAddr2 = addr2;
	}
	
	@Override
	public void run() {		
		SystemEnv.refreshSearchingUPS = true;
		try{
			 String[] ipaddr1List=ipAddr1.split("\\.");
		     String[] ipaddr2List=ipAddr2.split("\\.");
		     String ipTemp = ipaddr1List[0]+"."+ipaddr1List[1]+"."+ipaddr1List[2]+".";
		     if (ipaddr1List.length==4 || ipaddr2List.length==4)
		     {
		    	  int start=Integer.parseInt(ipaddr1List[3]);
			      int end = Integer.parseInt(ipaddr2List[3]) ;
			      for(int temp =start ;temp<=end;temp++){
			    	  String ip = ipTemp +temp;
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
		SystemEnv.refreshSearchingUPS = false;
		SystemEnv.refreshSearchUPSTree=MyConstants.getRefreshTree();
	}

}
