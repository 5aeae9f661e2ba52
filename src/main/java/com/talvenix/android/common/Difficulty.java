/*
 * Selects which leaderboard a score or leaderboard view targets.
 */
package com.talvenix.android.common;

public enum Difficulty {
	easy, medium, hard
}
