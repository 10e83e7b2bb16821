/*
 * Keeps two booleans for each of twelve QFLAG letters, 24 flags in all, in a serializable holder
 * with one getter and one setter per flag. Every flag starts false, so a letter never set reads as
 * neither on nor offered. Nothing here parses the reply or ties the two flags of a letter
 * together, so a caller can set capable without enable.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The functions a UPS reports in its QFLAG reply, a letter each: capable<X> when the function is on,
 * enable<X> when the UPS offers it.
 */
public class Capability implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each letter has its capable field first and its enable field second. Adding a letter means
	 * two fields and four accessors.
	 */
	private boolean capableA;
	private boolean enableA;
	private boolean capableB;
	private boolean enableB;
	/**
	 * The letters jump from B to J and later from K to O, so letters in those gaps have no field
	 * here.
	 */
	private boolean capableJ;
	private boolean enableJ;
	private boolean capableK;
	private boolean enableK;
	private boolean capableO;
	private boolean enableO;
	private boolean capableP;
	private boolean enableP;
	private boolean capableR;
	private boolean enableR;
	private boolean capableS;
	private boolean enableS;
	/**
	 * After S come V, X, Y and Z; T, U and W are not kept.
	 */
	private boolean capableV;
	private boolean enableV;
	private boolean capableX;
	private boolean enableX;
	private boolean capableY;
	private boolean enableY;
	private boolean capableZ;
	private boolean enableZ;

	/**
	 * The getters use the is prefix, so JavaBeans tools see properties named capableA, enableA and
	 * so on.
	 */
	public boolean isCapableA() {
		return capableA;
	}

	public void setCapableA(boolean capableA) {
		this.capableA = capableA;
	}

	public boolean isEnableA() {
		return enableA;
	}

	public void setEnableA(boolean enableA) {
		this.enableA = enableA;
	}

	public boolean isCapableB() {
		return capableB;
	}

	public void setCapableB(boolean capableB) {
		this.capableB = capableB;
	}

	public boolean isEnableB() {
		return enableB;
	}

	public void setEnableB(boolean enableB) {
		this.enableB = enableB;
	}

	public boolean isCapableJ() {
		return capableJ;
	}

	public void setCapableJ(boolean capableJ) {
		this.capableJ = capableJ;
	}

	public boolean isEnableJ() {
		return enableJ;
	}

	public void setEnableJ(boolean enableJ) {
		this.enableJ = enableJ;
	}

	public boolean isCapableK() {
		return capableK;
	}

	public void setCapableK(boolean capableK) {
		this.capableK = capableK;
	}

	public boolean isEnableK() {
		return enableK;
	}

	public void setEnableK(boolean enableK) {
		this.enableK = enableK;
	}

	public boolean isCapableO() {
		return capableO;
	}

	public void setCapableO(boolean capableO) {
		this.capableO = capableO;
	}

	public boolean isEnableO() {
		return enableO;
	}

	public void setEnableO(boolean enableO) {
		this.enableO = enableO;
	}

	public boolean isCapableP() {
		return capableP;
	}

	public void setCapableP(boolean capableP) {
		this.capableP = capableP;
	}

	public boolean isEnableP() {
		return enableP;
	}

	public void setEnableP(boolean enableP) {
		this.enableP = enableP;
	}

	public boolean isCapableR() {
		return capableR;
	}

	public void setCapableR(boolean capableR) {
		this.capableR = capableR;
	}

	public boolean isEnableR() {
		return enableR;
	}

	public void setEnableR(boolean enableR) {
		this.enableR = enableR;
	}

	public boolean isCapableS() {
		return capableS;
	}

	public void setCapableS(boolean capableS) {
		this.capableS = capableS;
	}

	public boolean isEnableS() {
		return enableS;
	}

	public void setEnableS(boolean enableS) {
		this.enableS = enableS;
	}

	public boolean isCapableV() {
		return capableV;
	}

	public void setCapableV(boolean capableV) {
		this.capableV = capableV;
	}

	public boolean isEnableV() {
		return enableV;
	}

	public void setEnableV(boolean enableV) {
		this.enableV = enableV;
	}

	public boolean isCapableX() {
		return capableX;
	}

	public void setCapableX(boolean capableX) {
		this.capableX = capableX;
	}

	public boolean isEnableX() {
		return enableX;
	}

	public void setEnableX(boolean enableX) {
		this.enableX = enableX;
	}

	public boolean isCapableY() {
		return capableY;
	}

	public void setCapableY(boolean capableY) {
		this.capableY = capableY;
	}

	public boolean isEnableY() {
		return enableY;
	}

	public void setEnableY(boolean enableY) {
		this.enableY = enableY;
	}

	public boolean isCapableZ() {
		return capableZ;
	}

	public void setCapableZ(boolean capableZ) {
		this.capableZ = capableZ;
	}

	public boolean isEnableZ() {
		return enableZ;
	}

	public void setEnableZ(boolean enableZ) {
		this.enableZ = enableZ;
	}
}
