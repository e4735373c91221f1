/*
 * Tests the LCreeper robot by running seeded three-round battles on a shared static engine and
 * reading the per-turn snapshots that battle collects into turns. events turns those snapshots
 * into a token string that tests search for patterns, while other tests read headings and
 * positions turn by turn. JUnit 4 makes a new instance per test, so each test starts with an empty
 * turns list. The painting test calls paint directly through a proxy peer, with no battle.
 */
package sp.Micros;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;

import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

public class LCreeperTest {
	static RobocodeEngine engine = new RobocodeEngine();
	List<ITurnSnapshot> turns = new ArrayList<>();

	/** Three seeded rounds of LCreeper against the enemy, at the given places if any. */
	void battle(String enemy, long seed, int width, RobotSetup... places) {
		// Resetting the random source with the seed makes each battle, and so each token sequence,
		// repeat exactly.
		RandomFactory.resetDeterministic(seed);
		BattleAdaptor listener = new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) { turns.add(e.getTurnSnapshot()); }
		};
		// Removing the listener after the run keeps later battles on the shared engine from adding
		// to this instance's list.
		engine.addBattleListener(listener);
		// With no places given, null lets the engine choose starting positions.
		engine.runBattle(new BattleSpecification(new BattlefieldSpecification(width, 600), 3, 450, 0.1, 100, false,
				engine.getLocalRepository("sp.Micros.LCreeper*," + enemy), places.length > 0 ? places : null), true);
		engine.removeBattleListener(listener);
	}

	/** In order: "F<power>" when LCreeper fires, "M" when its bullet misses, "H" when it hits, "R" when it collides. */
	String events(String enemy, long seed) {
		battle(enemy, seed, 800);
		StringBuilder s = new StringBuilder();
		// A bullet shows up in many snapshots, so the sets keep only its first sighting; the key
		// round*9999+id, e.g. round 2 bullet 5 gives 20003, lets the same id in another round
		// count again.
		Set<Integer> fired = new HashSet<>(), ended = new HashSet<>();
		for (ITurnSnapshot t : turns) {
			for (IBulletSnapshot b : t.getBullets())
				if (b.getOwnerIndex() == 0 && fired.add(t.getRound() * 9999 + b.getBulletId()))
					s.append("F" + b.getPower() + " ");
			for (IBulletSnapshot b : t.getBullets()) {
				String end = b.getState() == BulletState.HIT_WALL ? "M " : b.getState() == BulletState.HIT_VICTIM ? "H " : null;
				if (b.getOwnerIndex() == 0 && end != null && ended.add(t.getRound() * 9999 + b.getBulletId()))
					s.append(end);
			}
			// A token is added for every turn spent in the collision state, not once per
			// collision.
			if (t.getRobots()[0].getState() == RobotState.HIT_ROBOT)
				s.append("R ");
		}
		return s.toString();
	}

	/** LCreeper pushed against the west wall, facing it, with the enemy out of radar range. */
	void atWall() {
		// A 2000-wide field puts the enemy 1890 units away.
		battle("sample.SittingDuck", 1, 2000, new RobotSetup(10.0, 300.0, 270.0), new RobotSetup(1900.0, 300.0, 0.0));
	}

	IRobotSnapshot lcreeper(int turn) {
		return turns.get(turn).getRobots()[0];
	}

	@Test
	public void runPaintsBlackAndSpinsTheGunApartFromTheBody() {
		atWall();
		IRobotSnapshot first = lcreeper(0);
		for (int colour : new int[] {first.getBodyColor(), first.getGunColor(), first.getRadarColor(), first.getScanColor()})
			assertEquals(0xff000000, colour);
		int spins = 0; // full gun turns back to the first heading while the body turns 180 degrees
		for (int turn = 0; turn < 40; turn++)
			if (Math.abs(Math.toDegrees(lcreeper(turn).getGunHeading()) - 270) < 1e-6)
				spins++;
		assertEquals(2, spins);
	}

	@Test
	public void onScannedRobotAimsAndFires() {
		assertTrue(events("sample.SittingDuck", 1).contains("H "));
	}

	@Test
	public void onScannedRobotTurnsTowardAStationaryEnemy() {
		battle("sample.SittingDuck", 1, 800, new RobotSetup(400.0, 100.0, 90.0), new RobotSetup(400.0, 500.0, 90.0));
		int turn = 0; // the enemy lies due north; the first turn of the body is 10 degrees toward it
		// The turns before the body starts turning still show the starting heading of 90.
		while (Math.abs(Math.toDegrees(lcreeper(turn).getBodyHeading()) - 90) < 1e-6)
			turn++;
		assertEquals(80, Math.toDegrees(lcreeper(turn).getBodyHeading()), 1e-6);
	}

	@Test
	public void onBulletMissedLowersThePowerTo2() {
		assertTrue(events("sample.SpinBot", 1).contains("M F2.0 "));
	}

	@Test
	public void onBulletHitAfterAMissRaisesThePowerTo3() {
		assertTrue(events("sample.SpinBot", 1).contains("M F2.0 H F3.0 "));
	}

	@Test
	public void onHitRobotKeepsThePowerAt3AfterMisses() {
		String events = events("sample.RamFire", 12);
		// With no collision, indexOf gives -1 and substring throws, which fails the test.
		String afterCollision = events.substring(events.indexOf("R "));
		assertTrue(afterCollision.contains("M F"));
		// Misses after the collision must be followed by shots at some power other than 2.0.
		assertFalse(afterCollision.contains("M F2.0 "));
	}

	@Test
	public void onHitWallTurnsAwayFromTheWall() {
		atWall();
		assertEquals(RobotState.HIT_WALL, lcreeper(0).getState());
		// After 40 turns the body must face 90 degrees, away from the west wall, and be more than
		// 50 units past its start.
		assertEquals(90, Math.toDegrees(lcreeper(39).getBodyHeading()), 1e-6);
		assertTrue(lcreeper(39).getX() > 60);
	}

	@Test
	public void paintDrawsALineToTheTargetAndARedSquareOnIt() {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		LCreeper robot = new LCreeper();
		// The proxy returns the image's graphics for getGraphics and 20.0 for every other call, so
		// paint reads 20.0 for each value it asks the peer for.
		robot.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IAdvancedRobotPeer.class},
				(peer, method, args) -> method.getName().equals("getGraphics") ? image.createGraphics() : 20.0));
		robot.scannedX = 100;
		robot.scannedY = 100;
		robot.paint();
		// A pixel value of 0 is untouched transparent space, so pixels on the line or square are
		// nonzero and pixels off them stay 0.
		assertEquals(0x70ff0000, image.getRGB(81, 118));
		assertEquals(0, image.getRGB(121, 100));
		assertNotEquals(0, image.getRGB(50, 50));
		assertEquals(0, image.getRGB(50, 60));
	}
}
