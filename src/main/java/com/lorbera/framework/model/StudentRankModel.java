/*
 * Serializable result of a student's rank check. It holds the rank before and after, whether a
 * level-up happened, the student's points, and two medal lists described by the nested classes.
 * Every member is a plain getter or setter with no validation.
 */
package com.lorbera.framework.model;

import java.io.Serializable;
import java.util.List;

public class StudentRankModel implements Serializable {

	private int ifLevel; //是否已升级 0否1是
	private int newRankId; //当前等级ID
	private String newRankImage; //当前等级图片
	private String newRankName; //当前等级名称
	private int oldRankId; //前等级ID
	private String oldRankImage; //前等级图片
	private String oldRankName; //前等级名称
	private int point; //学生积分
	private int studentId; //学生ID
	/**
	 * Both lists stay null until a setter or deserializer fills them, so readers must allow for
	 * null as well as empty.
	 */
	private List<StudentMedalVOList> studentMedalVOList;//已获得的奖牌相关
	private List<StudentRankMedalVOList> studentRankMedalVOList;//等级未获得的奖牌相关
	
	public int getIfLevel() {
		return ifLevel;
	}
	public void setIfLevel(int ifLevel) {
		this.ifLevel = ifLevel;
	}
	public int getNewRankId() {
		return newRankId;
	}
	public void setNewRankId(int newRankId) {
		this.newRankId = newRankId;
	}
	public String getNewRankImage() {
		return newRankImage;
	}
	public void setNewRankImage(String newRankImage) {
		this.newRankImage = newRankImage;
	}
	public String getNewRankName() {
		return newRankName;
	}
	public void setNewRankName(String newRankName) {
		this.newRankName = newRankName;
	}
	public int getOldRankId() {
		return oldRankId;
	}
	public void setOldRankId(int oldRankId) {
		this.oldRankId = oldRankId;
	}
	public String getOldRankImage() {
		return oldRankImage;
	}
	public void setOldRankImage(String oldRankImage) {
		this.oldRankImage = oldRankImage;
	}
	public String getOldRankName() {
		return oldRankName;
	}
	public void setOldRankName(String oldRankName) {
		this.oldRankName = oldRankName;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public int getStudentId() {
		return studentId;
	}
	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}
	
	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this model.
	 */
	public List<StudentMedalVOList> getStudentMedalVOList() {
		return studentMedalVOList;
	}
	
	public void setStudentMedalVOList(List<StudentMedalVOList> studentMedalVOList) {
		this.studentMedalVOList = studentMedalVOList;
	}
	public List<StudentRankMedalVOList> getStudentRankMedalVOList() {
		return studentRankMedalVOList;
	}
	public void setStudentRankMedalVOList(
			List<StudentRankMedalVOList> studentRankMedalVOList) {
		this.studentRankMedalVOList = studentRankMedalVOList;
	}
	
	/**
	 * One medal the student has earned, identified by code, with the number of times it was
	 * earned.
	 */
	public static class StudentMedalVOList implements Serializable {
		private String medalCode;
		private int number; //获得数
		
		public String getMedalCode() {
			return medalCode;
		}
		public void setMedalCode(String medalCode) {
			this.medalCode = medalCode;
		}
		public int getNumber() {
			return number;
		}
		public void setNumber(int number) {
			this.number = number;
		}
	}
	
	
	/**
	 * One medal of the rank the student has not yet earned, carrying its display name and image
	 * URL alongside the code.
	 */
	public static class StudentRankMedalVOList implements Serializable {
		private String medalCode;
		private String medalName;
		private String medalUrl;
		public String getMedalCode() {
			return medalCode;
		}
		public void setMedalCode(String medalCode) {
			this.medalCode = medalCode;
		}
		public String getMedalName() {
			return medalName;
		}
		public void setMedalName(String medalName) {
			this.medalName = medalName;
		}
		public String getMedalUrl() {
			return medalUrl;
		}
		public void setMedalUrl(String medalUrl) {
			this.medalUrl = medalUrl;
		}
	}
	
}
