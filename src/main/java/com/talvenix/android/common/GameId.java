/*
 * Returned by getGameId; the launcher tests expect SHAPETOPIA.
 */
package com.talvenix.android.common;

public enum GameId {
	SHAPETOPIA
}
