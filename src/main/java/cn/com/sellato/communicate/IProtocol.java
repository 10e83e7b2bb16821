package cn.com.sellato.communicate;

/**
 * The protocol a UPS speaks, e.g. "P00".
 */
public interface IProtocol {

	String getProtocolID();
}
