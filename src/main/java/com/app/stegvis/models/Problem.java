/*
 * Plain Serializable record of one problem entry: a numeric id and five free-text fields named
 * triggers, behaviour, short- and long-term consequences and what can be done. Each field has a
 * getter and a setter, with no checks.
 */
package com.app.stegvis.models;

public class Problem extends BaseModel
{
	/**
	 * The id is exposed through getID and setID, and it stays 0 until set.
	 */
	private int id;
	private String triggers;
	private String behaviour;
	private String shortTermConsequences;
	private String longTermConsequences;
	private String whatCanIDo;
	
	
	public int getID() {
		return id;
	}
	public void setID(int pID) {
		this.id = pID;
	}
	
	public String getTriggers() {
		return triggers;
	}
	public void setTriggers(String pTriggers) {
		this.triggers = pTriggers;
	}
	
	public String getBehaviour() {
		return behaviour;
	}
	public void setBehaviour(String pBehaviour) {
		this.behaviour = pBehaviour;
	}
	
	public String getShortTermConsequences() {
		return shortTermConsequences;
	}
	public void setShortTermConsequences(String pShortTermConsequences) {
		this.shortTermConsequences = pShortTermConsequences;
	}
	
	public String getLongTermConsequences() {
		return longTermConsequences;
	}
	public void setLongTermConsequences(String pLongTermConsequences) {
		this.longTermConsequences = pLongTermConsequences;
	}
	
	public String getWhatCanIDo() {
		return whatCanIDo;
	}
	public void setWhatCanIDo(String pWhatCanIDo) {
		this.whatCanIDo = pWhatCanIDo;
	}
	
	
}
