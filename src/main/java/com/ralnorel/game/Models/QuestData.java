/*
 * Quest record: title, description, icon, step goal, steps taken, a completion flag and an integer
 * type.
 */
package com.ralnorel.game.Models;

public class QuestData {
    public String Title;
    public String Description;
    public String Icon;
    public int steps;
    public int stepsTaken;
    public boolean isCompleted;
    public int type;
}
