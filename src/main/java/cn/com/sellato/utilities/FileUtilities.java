/*
 * Reports whether the online-help file for a name exists at the path MyConstants.getOnLineHelpPath
 * gives; any exception counts as absent.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.monitorconstants.MyConstants;

import java.io.File;

public class FileUtilities {
	
	public static boolean checkFile(String fileName)
	{
		boolean isExists = false;
		try{
			String path = MyConstants.getOnLineHelpPath(fileName);
			File f = new File(path);
			if (f.exists()){
				isExists = true;
				return isExists;
			}else{
				isExists = false;
			}
		}catch(Exception e){
			return false;
		}
		return isExists;
	}
	
	public static void main(String[] args) {
	}
}
