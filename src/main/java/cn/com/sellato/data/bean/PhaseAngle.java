/*
 * Holds the two angles as text, exactly as set, with no unit or parsing.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The input and output phase angles of a three-phase UPS.
 */
public class PhaseAngle implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are null until set, so a caller must handle null rather than an empty string.
	 */
	private String inputPhaseAngle;
	private String outputPhaseAngle;

	public String getInputPhaseAngle() {
		return inputPhaseAngle;
	}

	public void setInputPhaseAngle(String inputPhaseAngle) {
		this.inputPhaseAngle = inputPhaseAngle;
	}

	public String getOutputPhaseAngle() {
		return outputPhaseAngle;
	}

	public void setOutputPhaseAngle(String outputPhaseAngle) {
		this.outputPhaseAngle = outputPhaseAngle;
	}
}
