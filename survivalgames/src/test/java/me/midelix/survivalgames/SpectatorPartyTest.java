package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class SpectatorPartyTest extends GameTest {

	/** Carol joins A1 once Alice and Bob play there, so she spectates; a right-click on a block opens her menu. */
	private void spectate() {
		arena();
		run.lines("join Carol", "tick");
		game();
		run.lines("as Carol /sg join A1");
	}

	@Test
	void spectatorTeleportsToAPlayerChatsOnlyWithSpectatorsAndLeavesFromTheMenu() throws IOException {
		start();
		spectate();
		String moved = run.lines("tp Bob 9 4 9", "use Carol 0 3 0", "click Carol 0", "click Carol 0", "show Carol");
		assertTrue(moved.contains("[Carol opens] Select a player: 0=PLAYER_HEAD \"Bob\"") && moved.contains("Carol: world=world x=9.0 y=4.0 z=9.0 "), moved);
		String chat = run.lines("as Carol chat hi");
		assertTrue(chat.contains("[Carol] [Spectating] <Carol> hi"), chat);
		assertFalse(chat.contains("[Alice]") || chat.contains("[Bob]"), chat);
		String left = run.lines("use Carol 0 3 0", "click Carol 8", "show Carol");
		assertTrue(left.contains("[Carol] [SG] You have left the game.") && !left.contains("has open"), left);
	}

	@Test
	void sponsorGivesTheItemForCoinsAndTheKillerCollectsTheBounty() throws IOException {
		start();
		spectate();
		// Carol has the 100 starting coins: the ender pearls (150) are too dear, the iron ingot (60) is not
		String sponsor = run.lines("use Carol 0 3 0", "click Carol 1", "click Carol 0", "click Carol 2", "click Carol 0", "click Carol 4", "show Bob");
		assertTrue(sponsor.contains("[Carol] [SG] You do not have enough coins.") && sponsor.contains("Bob inventory (held 0): 0=IRON_INGOT,"), sponsor);
		String bounty = run.lines("close Carol", "use Carol 0 3 0", "click Carol 2", "click Carol 0", "click Carol 1", "as Carol /sg stats");
		assertTrue(bounty.contains("[Alice] [SG] Carol put 25 coins on Bob") && bounty.contains("[Carol] Coins: 15\n"), bounty);
		String kill = run.lines("wait 31", "hit Alice Bob 100", "as Alice /sg stats");
		// 100 to start with, 5 for the kill, the bounty of 25, 20 for the win and 100 for the first win's achievement
		assertTrue(kill.contains("[Alice] [SG] Alice killed Bob and collected a bounty of 25 coins!") && kill.contains("[Alice] Coins: 250\n"), kill);
	}

	@Test
	void invitedMemberJoinsThePartyAndTheLeaderBringsThemIntoTheArenaOnOneTeam() throws IOException {
		start("plugins/SurvivalGames/config.yml", "Party-Members-Force-Join-By-Leader: true\n");
		run.lines("join Admin", "op Admin", "as Admin /sg create A1 2 2", "as Admin /sg addspawn A1", "tp Admin 5 4 5", "as Admin /sg addspawn A1",
				"as Admin /sg adddeathmatch A1", "as Admin /sg enable A1", "join Alice", "join Bob", "tick");
		String party = run.lines("as Alice /sg party create Friends", "as Bob /sg party join Friends", "as Alice /sg party invite Bob",
				"as Bob /sg party join Friends");
		assertTrue(party.contains("[Bob] [SG] You have not been invited to that party.") && party.contains("[Alice] [Party] Bob joined the party."), party);
		String joined = run.lines("as Alice /sg join A1", "sg list");
		assertTrue(joined.contains("A1 -> Waiting (2/4)"), joined);
		assertEquals(where("Alice"), where("Bob"));
	}

	/** The player's position as `show` prints it; the two spawns of A1 are apart. */
	private String where(String name) {
		String shown = run.lines("show " + name);
		return shown.substring(shown.indexOf(" x="), shown.indexOf(" mode="));
	}
}
