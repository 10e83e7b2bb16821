/*
 * Polls a local HTTP endpoint every five seconds on a background thread and reads a JSON document
 * of CPU speed, temperature and load. It publishes the parsed reading in the static cpu field for
 * other code to read. getCPUInfo builds a fresh object on each call and replaces the shared
 * reference only when the load is nonzero, so readers keep the last good reading when a poll
 * fails.
 */
package cynevel;

import cn.com.sellato.data.bean.CpuInfo;
import cn.com.sellato.utilities.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CPUInfo extends Thread {
	public static CpuInfo cpu = null;
	private final static Log logger = new Log();

	public void run() {
		while (true) {
			getCPUInfo();
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void getCPUInfo() {

		String res = "";
		try {
			// 创建连接
			URL url = new URL("http://127.0.0.1:8189/cpusum.json");
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoOutput(true);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));

			String line = "";

			// 循环读取流
			while ((line = in.readLine()) != null) {
				res += line;
			}
			// 关闭流
			in.close();

		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		CpuInfo cpu = new CpuInfo();
		try {
			JSONObject obj = JSONObject.parseObject(res);
			// Appending "" turns any JSON value, number or string, into text before parsing; a
			// missing key gives "null", which throws and skips the fields after it.
			cpu.setSpeed(Integer.parseInt(obj.get("CPU SPEED") + ""));
			cpu.setTemp(Integer.parseInt(obj.get("CPU TEMPERATURE") + ""));
			cpu.setLoad(Double.parseDouble(obj.get("CPU LOAD") + ""));
		} catch (Exception e) {

		}
		// Only publish readings that carry a load value
		if (cpu.getLoad() != 0) {
			// A single reference assignment is the only write to the shared field, so readers see
			// either the old object or the new one.
			CPUInfo.cpu = cpu;
		}
	}

	public static void main(String[] args) {
		CPUInfo cpuInfo = new CPUInfo();
		cpuInfo.start();
	}
}
