/*
 * Serializable holder for three values, levelPoint, point and nextLevelName, each with a plain
 * getter and setter and no checks or logic of its own.
 */
package com.lorbera.framework.model;

import java.io.Serializable;

public class HttpDialogModel implements Serializable {
	private int levelPoint;
	private String nextLevelName;
	private int point;
	public int getLevelPoint() {
		return levelPoint;
	}
	public void setLevelPoint(int levelPoint) {
		this.levelPoint = levelPoint;
	}
	public String getNextLevelName() {
		return nextLevelName;
	}
	public void setNextLevelName(String nextLevelName) {
		this.nextLevelName = nextLevelName;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	
	
}
