/*
 * Holds one event definition as 30 string fields with plain getters and setters. These are the
 * code, the level, an unprefixed type and name, and a name and a type for each of thirteen
 * language prefixes. Nothing here chooses a language: a reader picks the getter pair for the
 * language it wants. Any field never set stays null, and no field falls back to another.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * An event definition of the event XML: code, level, and its type and name in each language.
 */
public class Event implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Kept as text, not a number, so any ordering of levels is up to the caller.
	 */
	private String level;
	/**
	 * These two carry no language prefix; the prefixed pairs below each hold a name and then a
	 * type.
	 */
	private String type;
	private String name;
	/**
	 * The prefixes differ in length (tw, rus, ukr, jp and so on), so code that builds a getter
	 * name from a language code must use these exact prefixes.
	 */
	private String twName;
	private String twType;
	private String enName;
	private String enType;
	private String frName;
	private String frType;
	private String deName;
	private String deType;
	private String itName;
	private String itType;
	private String plName;
	private String plType;
	private String ptName;
	private String ptType;
	private String rusName;
	private String rusType;
	private String spName;
	private String spType;
	private String ukrName;
	private String ukrType;
	private String turName;
	private String turType;
	private String csName;
	private String csType;
	private String jpName;
	private String jpType;

	/**
	 * The accessors only read and write the fields. An empty or null language field is returned as
	 * it is, not replaced by name or type.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTwName() {
		return twName;
	}

	public void setTwName(String twName) {
		this.twName = twName;
	}

	public String getTwType() {
		return twType;
	}

	public void setTwType(String twType) {
		this.twType = twType;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getEnType() {
		return enType;
	}

	public void setEnType(String enType) {
		this.enType = enType;
	}

	public String getFrName() {
		return frName;
	}

	public void setFrName(String frName) {
		this.frName = frName;
	}

	public String getFrType() {
		return frType;
	}

	public void setFrType(String frType) {
		this.frType = frType;
	}

	public String getDeName() {
		return deName;
	}

	public void setDeName(String deName) {
		this.deName = deName;
	}

	public String getDeType() {
		return deType;
	}

	public void setDeType(String deType) {
		this.deType = deType;
	}

	public String getItName() {
		return itName;
	}

	public void setItName(String itName) {
		this.itName = itName;
	}

	public String getItType() {
		return itType;
	}

	public void setItType(String itType) {
		this.itType = itType;
	}

	public String getPlName() {
		return plName;
	}

	public void setPlName(String plName) {
		this.plName = plName;
	}

	public String getPlType() {
		return plType;
	}

	public void setPlType(String plType) {
		this.plType = plType;
	}

	public String getPtName() {
		return ptName;
	}

	public void setPtName(String ptName) {
		this.ptName = ptName;
	}

	public String getPtType() {
		return ptType;
	}

	public void setPtType(String ptType) {
		this.ptType = ptType;
	}

	public String getRusName() {
		return rusName;
	}

	public void setRusName(String rusName) {
		this.rusName = rusName;
	}

	public String getRusType() {
		return rusType;
	}

	public void setRusType(String rusType) {
		this.rusType = rusType;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getSpType() {
		return spType;
	}

	public void setSpType(String spType) {
		this.spType = spType;
	}

	public String getUkrName() {
		return ukrName;
	}

	public void setUkrName(String ukrName) {
		this.ukrName = ukrName;
	}

	public String getUkrType() {
		return ukrType;
	}

	public void setUkrType(String ukrType) {
		this.ukrType = ukrType;
	}

	public String getTurName() {
		return turName;
	}

	public void setTurName(String turName) {
		this.turName = turName;
	}

	public String getTurType() {
		return turType;
	}

	public void setTurType(String turType) {
		this.turType = turType;
	}

	public String getCsName() {
		return csName;
	}

	public void setCsName(String csName) {
		this.csName = csName;
	}

	public String getCsType() {
		return csType;
	}

	public void setCsType(String csType) {
		this.csType = csType;
	}

	public String getJpName() {
		return jpName;
	}

	public void setJpName(String jpName) {
		this.jpName = jpName;
	}

	/**
	 * jp is the last pair. Adding a language means a new name and type field, four accessors, and
	 * a new prefix for every caller that picks a field by language.
	 */
	public String getJpType() {
		return jpType;
	}

	public void setJpType(String jpType) {
		this.jpType = jpType;
	}
}
