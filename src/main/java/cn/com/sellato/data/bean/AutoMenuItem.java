package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * An entry of a menu of the web front end, such as the online help in one language.
 */
public class AutoMenuItem implements Serializable {

	/**
	 * Fixed, so serialized items stay readable while the class changes compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String label;
	private String id;
	private String icon;
	private String type;

	/**
	 * All four are strings; the order is label, id, icon, type.
	 */
	public AutoMenuItem(String label, String id, String icon, String type) {
		this.label = label;
		this.id = id;
		this.icon = icon;
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
