/*
 * Serializable value object for one preset. savePreset and PresetDefaults fill it from preference
 * values, and applyPreset writes them back under the same keys; readPresetFile restores it from a
 * file with ObjectInputStream. List choices and colours are held as strings, sliders as boxed
 * integers, and an optional JPEG picture as bytes.
 */
package com.evronix.Snowfall.free;

import java.io.Serializable;

public class PresetData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored presets readable after compatible class changes; a
	 * different value makes readPresetFile fail on existing files and return null.
	 */
	private static final long serialVersionUID = -7520384739411384615L;
	String presetName;
	String backgroundPatternType;
	/**
	 * JPEG at quality 90, set by savePreset only for background patterns 12 and 0, and null
	 * otherwise.
	 */
	byte[] backgroundImage;
	/**
	 * A packed colour int as a decimal string, e.g. "-16514817"; applyPreset parses it back with
	 * Integer.valueOf.
	 */
	String backgroundColour;
	String snowflakesType;
	String flakesColour;
	/**
	 * Boxed values may be null; applyPreset unboxes each one, so a null aborts the whole apply.
	 */
	Integer flakesAlpha;
	Integer amountOfFlakes;
	Integer sizeOfFlakes;
	String physicsType;
	Integer speedOfFlakes;
	String sparkleType;
	Integer sparkleSpeed;
	Integer sparkleIntensity;
	/**
	 * Not set by savePreset or PresetDefaults; when non-null, applyPreset maps it to a scroll type
	 * and ignores scrollType.
	 */
	Boolean scrollEnabled;
	String scrollType;
	Integer scrollSpeed;
	Integer otherRefreshRate;

	public String getPresetName() {
		return this.presetName;
	}

	public void setPresetName(String presetName) {
		this.presetName = presetName;
	}

	public String getBackgroundPatternType() {
		return this.backgroundPatternType;
	}

	public void setBackgroundPatternType(String backgroundPatternType) {
		this.backgroundPatternType = backgroundPatternType;
	}

	public byte[] getBackgroundImage() {
		return this.backgroundImage;
	}

	public void setBackgroundImage(byte[] backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getBackgroundColour() {
		return this.backgroundColour;
	}

	public void setBackgroundColour(String backgroundColour) {
		this.backgroundColour = backgroundColour;
	}

	public String getSnowflakesType() {
		return this.snowflakesType;
	}

	public void setSnowflakesType(String snowflakesType) {
		this.snowflakesType = snowflakesType;
	}

	public String getFlakesColour() {
		return this.flakesColour;
	}

	public void setFlakesColour(String flakesColour) {
		this.flakesColour = flakesColour;
	}

	public Integer getFlakesAlpha() {
		return this.flakesAlpha;
	}

	public void setFlakesAlpha(Integer flakesAlpha) {
		this.flakesAlpha = flakesAlpha;
	}

	public Integer getAmountOfFlakes() {
		return this.amountOfFlakes;
	}

	public void setAmountOfFlakes(Integer amountOfFlakes) {
		this.amountOfFlakes = amountOfFlakes;
	}

	public Integer getSizeOfFlakes() {
		return this.sizeOfFlakes;
	}

	public void setSizeOfFlakes(Integer sizeOfFlakes) {
		this.sizeOfFlakes = sizeOfFlakes;
	}

	public String getPhysicsType() {
		return this.physicsType;
	}

	public void setPhysicsType(String physicsType) {
		this.physicsType = physicsType;
	}

	public Integer getSpeedOfFlakes() {
		return this.speedOfFlakes;
	}

	public void setSpeedOfFlakes(Integer speedOfFlakes) {
		this.speedOfFlakes = speedOfFlakes;
	}

	public String getSparkleType() {
		return this.sparkleType;
	}

	public void setSparkleType(String sparkleType) {
		this.sparkleType = sparkleType;
	}

	public Integer getSparkleSpeed() {
		return this.sparkleSpeed;
	}

	public void setSparkleSpeed(Integer sparkleSpeed) {
		this.sparkleSpeed = sparkleSpeed;
	}

	public Integer getSparkleIntensity() {
		return this.sparkleIntensity;
	}

	public void setSparkleIntensity(Integer sparkleIntensity) {
		this.sparkleIntensity = sparkleIntensity;
	}

	public Boolean getScrollEnabled() {
		return this.scrollEnabled;
	}

	public void setScrollEnabled(Boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	public Integer getScrollSpeed() {
		return this.scrollSpeed;
	}

	public void setScrollSpeed(Integer scrollSpeed) {
		this.scrollSpeed = scrollSpeed;
	}

	public String getScrollType() {
		return this.scrollType;
	}

	public void setScrollType(String scrollType) {
		this.scrollType = scrollType;
	}

	public Integer getOtherRefreshRate() {
		return this.otherRefreshRate;
	}

	public void setOtherRefreshRate(Integer otherRefreshRate) {
		this.otherRefreshRate = otherRefreshRate;
	}
}
