/*
 * Holds the identity values in eleven String fields, each null until set and stored exactly as
 * given, with no parsing of the date, firmware or phase text.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * What a UPS says of itself: model, serial number, firmware, phases.
 */
public class UpsIdentity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productSN;
	private String upsModelName;
	private String manufacturer;
	/**
	 * productDate is text, so any date format the source gives is kept unconverted.
	 */
	private String productDate;
	private String fwVersion;
	/**
	 * morphological and ioPhase also exist on WorkInfo; the two copies are separate fields, and
	 * nothing here keeps them in step.
	 */
	private String morphological;
	private String ioPhase;
	private String inputRatingVoltage;
	/**
	 * outputRatingVoltage likewise duplicates RatingInfo.outputRatingVoltage as an independent
	 * field, so code that fills both must set each.
	 */
	private String outputRatingVoltage;
	/**
	 * tecnoModelName and tecnoFW sit beside upsModelName and fwVersion as separate values; setting
	 * one pair does not touch the other.
	 */
	private String tecnoModelName;
	private String tecnoFW;

	public String getProductSN() {
		return productSN;
	}

	public void setProductSN(String productSN) {
		this.productSN = productSN;
	}

	public String getUpsModelName() {
		return upsModelName;
	}

	public void setUpsModelName(String upsModelName) {
		this.upsModelName = upsModelName;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProductDate() {
		return productDate;
	}

	public void setProductDate(String productDate) {
		this.productDate = productDate;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getMorphological() {
		return morphological;
	}

	public void setMorphological(String morphological) {
		this.morphological = morphological;
	}

	public String getIoPhase() {
		return ioPhase;
	}

	public void setIoPhase(String ioPhase) {
		this.ioPhase = ioPhase;
	}

	public String getInputRatingVoltage() {
		return inputRatingVoltage;
	}

	public void setInputRatingVoltage(String inputRatingVoltage) {
		this.inputRatingVoltage = inputRatingVoltage;
	}

	public String getOutputRatingVoltage() {
		return outputRatingVoltage;
	}

	public void setOutputRatingVoltage(String outputRatingVoltage) {
		this.outputRatingVoltage = outputRatingVoltage;
	}

	public String getTecnoModelName() {
		return tecnoModelName;
	}

	public void setTecnoModelName(String tecnoModelName) {
		this.tecnoModelName = tecnoModelName;
	}

	public String getTecnoFW() {
		return tecnoFW;
	}

	public void setTecnoFW(String tecnoFW) {
		this.tecnoFW = tecnoFW;
	}
}
