/*
 * Each test builds A1 with GameTest's helpers, joins players by menu, command or sign, and asserts
 * on the menu contents, join messages and sign lines printed.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The join menu, /sg autojoin, join and top signs, and the clickable /sg list. */
class JoinTest extends GameTest {

	@Test
	void joinMenuJoinsTheClickedArenaAndAutojoinPicksTheFullestWithRoom() throws IOException {
		start();
		arena();
		// Builds a second arena, B2, in a new world W2 the same way as A1, and Bob joins it.
		run.lines("sg worldmanager create W2 normal", "tp Admin 0 4 0 W2", "as Admin /sg create B2 1 2", "as Admin /sg addspawn B2", "tp Admin 5 4 5",
				"as Admin /sg addspawn B2", "as Admin /sg adddeathmatch B2", "as Admin /sg enable B2", "as Bob /sg join B2");
		// Autojoin prefers B2, where Bob already waits, over the empty A1, so Alice's join makes
		// B2 2/2.
		String auto = run.lines("as Alice /sg autojoin");
		assertTrue(auto.contains("[Alice] [SG] Alice has joined (2/2)."), auto);
		String menu = run.lines("as Admin /sg join", "click Admin 0");
		// The menu shows empty A1 as lime and full B2 as yellow. Clicking slot 0 joins Admin to
		// A1.
		assertTrue(menu.contains("[Admin opens] Join an arena: 0=LIME_STAINED_GLASS \"A1 (0/2)\", 1=YELLOW_STAINED_GLASS \"B2 (2/2)\""), menu);
		assertTrue(menu.contains("[Admin] [SG] Admin has joined (1/2)."), menu);
		// Carol's join fills A1 alongside Admin, so both arenas are full and Dave's autojoin finds
		// none.
		String none = run.lines("join Carol", "join Dave", "tick", "as Carol /sg join A1", "as Dave /sg autojoin");
		assertTrue(none.contains("[Dave] [SG] There are no available arenas."), none);
	}

	@Test
	void joinSignFollowsTheArenaAndJoinsWhenUsed() throws IOException {
		start();
		arena();
		// A sign naming an unknown arena is refused.
		String wrong = run.lines("sign Admin 7 4 7 [SG]|join|Nope|");
		assertTrue(wrong.contains("[Admin] [SG] Incorrect arena name!"), wrong);
		// The lower-case [sg] header is accepted, and the sign is rewritten to show the arena
		// name, state and count.
		String set = run.lines("sign Admin 7 4 8 [sg]|join|A1|", "block 7 4 8");
		assertTrue(set.contains("[Admin] [SG] Arena A1 join sign has been set!") && set.contains("lines=[SG]|A1|Waiting|0/2"), set);
		String used = run.lines("use Alice 7 4 8", "as Bob /sg join A1", "block 7 4 8");
		// Using the sign joins Alice. Once Bob joins, the count reaches 2/2 and the sign changes
		// to Starting.
		assertTrue(used.contains("[Alice] [SG] Alice has joined (1/2).") && used.contains("lines=[SG]|A1|Starting|2/2"), used);
	}

	@Test
	void topSignShowsTheLeaderAfterAGame() throws IOException {
		start();
		arena();
		kill();
		String wrong = run.lines("quit Alice", "tick", "sign Admin 9 4 9 [SG]|top|kills|x");
		// A rank that is not a number is refused.
		assertTrue(wrong.contains("[Admin] [SG] Line 4 must be a number! (Target rank)"), wrong);
		// The player head above the sign at 9 5 10 takes Alice's skin as the leader's.
		String top = run.lines("setblock 9 5 10 PLAYER_HEAD", "sign Admin 9 4 10 [SG]|top|kills|1", "tick 2", "block 9 4 10", "block 9 5 10");
		assertTrue(top.contains("lines=[SG]|Top Kills|#1 Alice|(1)") && top.contains("owner=Alice"), top);
	}

	@Test
	void listSendsAPlayerTheClickableJoinLines() throws IOException {
		start();
		arena();
		String list = run.lines("as Alice /sg list");
		// A player gets a header line, then one line for each arena, ending in "!".
		assertTrue(list.contains("[Alice] Click an arena to join!\n[Alice]  - A1 -> Waiting (0/2)!"), list);
	}
}
