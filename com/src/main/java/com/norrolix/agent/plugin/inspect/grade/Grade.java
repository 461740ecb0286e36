/*
 * Scores an inspection by starting at a full score and subtracting the deduction of each grade
 * item whose check reports a problem. Grade.check runs the item's check first, because that call
 * fills in the item's score, description and suggestion, and only then reads toFrontend and the
 * deduction.
 */
package com.norrolix.agent.plugin.inspect.grade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Grade base class.
 *
 */

public class Grade implements Serializable {
	private static final long serialVersionUID = -2398142865803983539L;
	
	/**
	 * 满分
	 * */
	protected int fullScore = 100;
	/**
	 * 当前分数
	 * */
	protected int score;
	/**
	 * 扣分项目
	 * */
	protected List<String[]> gradeItems = new ArrayList<String[]>(16);
	
	/**
	 * Starts at 100, matching the default fullScore.
	 */
	public Grade() {
		/** 100分基准值 */
		score = 100;
	}
	public Grade(int fullScore) {
		this.fullScore=fullScore;
		score = fullScore;
	}
	/**
	 * @param gradeItem 扣分项
	 */
	public Grade check(GradeItem<?> gradeItem) {
		// A null item, or one whose check returns false, is ignored, so neither the rows nor the
		// score change.
		if (gradeItem != null && gradeItem.check()) {
			gradeItems.add(gradeItem.toFrontend());
			// The running score may go negative, e.g. deductions of 60, 40 and 10 from 100 leave
			// -10.
			score -= gradeItem.getScore();
		}
		return this;
	}
	
	public int getFullScore() {
		return fullScore;
	}
	
	public int getScore() {
		// Clamps a negative running score to 0, so the -10 case reads as 0.
		return score > 0 ? score : 0;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public List<String[]> getGradeItems() {
		// Returns the live list, so a caller's changes alter this grade's rows.
		return gradeItems;
	}
	
	/**
	 * Grade item
	 */
	public static abstract class GradeItem<T> 
			implements Serializable{
		private static final long serialVersionUID = 474971245982456617L;
		
		public static final String GROUP_MISC = "misc";
		public static final String GROUP_MAINFRAME = "mainframe";
		public static final String GROUP_DATABASE = "database";
		public static final String GROUP_PERF = "perf";
		public static final String GROUP_DATAFILE = "datafile";
		public static final String GROUP_RLOG = "rlog";
		public static final String GROUP_ARCHIVE = "archive";
		public static final String GROUP_BACKUP = "backup";
		public static final String GROUP_USER = "user";
		public static final String GROUP_DEADLOCK = "deadlock";
		public static final String GROUP_RUNLOG = "runlog";
		public static final String GROUP_DMINI = "dmini";
		public static final String GROUP_STORAGE = "storage";
		
		/**
		 * Grade group
		 * */
		protected String group;
		/**
		 * value
		 * */
		public T value;
		/**
		 * item desc
		 * */
		protected String desc;
		/**
		 * deducted score
		 * */
		protected int score; 
		/**
		 * suggestion
		 * */
		protected String suggest;
		
		public GradeItem() {}
		
		public GradeItem(String group, T value) {
			this.group = group;
			this.value = value;
		}
		
		/**
		 * check item
		 */
		public abstract boolean check();

		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}
		public String getSuggest() {
			return suggest;
		}
		public void setSuggest(String suggest) {
			this.suggest = suggest;
		}
		
		public String[] toFrontend() {
			// Row order is group, description, deduction as a decimal string, then suggestion; a
			// passing item's suggest may stay null.
			return new String[] {group, desc, String.valueOf(score), suggest};
		}
		
		@Override
		public String toString() {
			return desc;
		}
	}
}
