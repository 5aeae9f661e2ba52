// Stand-in for Play Games' achievements (g) and leaderboards (j) (obfuscated names kept): the
// service can't be reached here. Unlocks and best scores are kept in memory, in the client.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class c {
	public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	public static final Achievements g = new Achievements();
	public static final Leaderboards j = new Leaderboards();

	/** The games client, holding the player's unlocked achievements and best scores. */
	public static final class Client {
		public final Set<String> unlocked = new HashSet<String>();
		public final Map<String, Long> bestScores = new HashMap<String, Long>();
	}

	public static final class Achievements {
		public Intent a(Client client) {
			return new Intent(ACTION_ACHIEVEMENTS);
		}

		public void a(Client client, String achievementId) {
			client.unlocked.add(achievementId);
		}
	}

	public static final class Leaderboards {
		public Intent a(Client client) {
			return new Intent(ACTION_LEADERBOARDS);
		}

		public Intent a(Client client, String leaderboardId) {
			return new Intent(ACTION_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		public void a(Client client, String leaderboardId, long score) {
			final Long best = client.bestScores.get(leaderboardId);
			// Keeps the higher score; the real service follows each leaderboard's sort order,
			// where lower can win.
			if (best == null || score > best) {
				client.bestScores.put(leaderboardId, score);
			}
		}
	}
}
