/*
 * Tests Puzzle's timing and PatternDB's parsing against a small generated pattern text, plus one
 * point of MathUtil.AutoBezier2D. In pattern p every piece has x = 10p and a z rotation of 90p, so
 * a single x per update shows where the whole puzzle is between two patterns. Each Puzzle is built
 * on the World's model library and skin database with a 2000 pause and a 1000 transition, and
 * update receives absolute ticks in milliseconds.
 */
package com.renneza.tangram.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.renneza.engine3d.World;
import com.renneza.glutil.Point2Df;
import com.renneza.math.MathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
	private static final String[] NAMES = { "bigT1", "bigT2", "mediumT", "parallelogram", "smallT1", "smallT2", "square" };
	private final PatternDB patterns = new PatternDB();

	/** Patterns in which every piece stands at x = 0, 10, 20 ... and turns 0, 90, 180 ... degrees. */
	private static String patternText(int count, int lastLines) {
		// The text opens with the pattern count, then for each pattern a "figure" line and one
		// line per piece as " name|(x, y, z)|(rx, ry, rz)"; for p = 2 the square's line is "
		// square|(20.0, 1.0, 0.0)|(0, 0, 180)".
		StringBuilder text = new StringBuilder(count + "\n");
		for (int p = 0; p < count; p++) {
			text.append("figure ").append(p).append('\n');
			// lastLines lets the final pattern carry fewer than seven piece lines.
			for (int i = 0; i < (p == count - 1 ? lastLines : 7); i++)
				text.append(' ').append(NAMES[i]).append(String.format("|(%d.0, 1.0, 0.0)|(0, 0, %d)\n", p * 10, p * 90));
		}
		return text.toString();
	}

	@Before
	public void loadWorld() throws Exception {
		// Puzzle.init takes its models and skins from World, so World is loaded from the skins and
		// materials XML before each test.
		World.getInstance().init(RuntimeEnvironment.getApplication(), R.xml.skins, R.xml.materials);
		patterns.load(new ByteArrayInputStream(patternText(3, 7).getBytes()));
	}

	private Puzzle puzzle(Puzzle.eInterpolateMode mode) {
		Puzzle puzzle = new Puzzle();
		puzzle.init(World.getInstance().getModelLibrary(), World.getInstance().getSkinDB());
		puzzle.setInterpolateMode(mode);
		puzzle.setPauseTime(2000);
		puzzle.setTransitionTime(1000);
		return puzzle;
	}

	/** x of every piece after the update; all pieces of a test pattern share it. */
	private float xAt(Puzzle puzzle, long tick) {
		puzzle.update(tick, patterns);
		// A piece whose x differs from the first one's would mean the pieces stand between
		// different patterns.
		float x = puzzle.getEntities().iterator().next().getCenter().x;
		for (com.renneza.engine3d.entity.Entity piece : puzzle.getEntities())
			assertEquals(x, piece.getCenter().x, 0.0f);
		return x;
	}

	@Test
	public void patternDBReadsRecordsAndRefusesOneShortOfSevenLines() throws Exception {
		assertEquals(3, patterns.count());
		PatternDB.PositionData square = patterns.getPattern(2).get("square");
		assertEquals(20.0f, square.location.x, 0.0f);
		assertEquals(1.0f, square.location.y, 0.0f);
		assertEquals(180.0f, square.rotation.z, 0.0f);

		// A record one line short of seven ends load with a NullPointerException, the exact
		// outcome this test pins.
		try {
			patterns.load(new ByteArrayInputStream(patternText(2, 6).getBytes()));
			fail("a record of six lines loaded");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void holdsForThePauseThenMovesHalfWayAtHalfTheTransitionInBothModes() {
		for (Puzzle.eInterpolateMode mode : Puzzle.eInterpolateMode.values()) {
			Puzzle puzzle = puzzle(mode);
			// With the first update at 10000, the pause lasts until 12000 and the move until
			// 13000, so 12250 and 12500 are a quarter and half of the move.
			float start = xAt(puzzle, 10000);
			assertEquals(start, xAt(puzzle, 11999), 0.0f);
			float quarter = xAt(puzzle, 12250);
			float half = xAt(puzzle, 12500);
			float end = xAt(puzzle, 13000);
			assertNotEquals(start, end, 0.0f);
			assertEquals(mode.name(), (start + end) / 2, half, 1e-4f);
			// Linear covers a quarter of the way at a quarter of the time; Bezier eases in.
			float share = mode == Puzzle.eInterpolateMode.LINEAR ? 0.25f : 0.15625f;
			assertEquals(mode.name(), start + share * (end - start), quarter, 1e-4f);
		}
	}

	@Test
	public void bezierCurveStaysBetweenEndpointsAwayFromTheOrigin() {
		Point2Df a = new Point2Df();
		a.set(100, 0);
		Point2Df b = new Point2Df();
		b.set(110, 10);
		// At parameter 0.5 the test expects the plain midpoint (105, 5) of (100, 0) and (110, 10),
		// within 1e-4.
		Point2Df middle = MathUtil.AutoBezier2D(a, b, .36f, 0.5);
		assertEquals(105f, middle.x, 1e-4f);
		assertEquals(5f, middle.y, 1e-4f);
	}

	@Test
	public void eachCycleMovesFromTheLastTargetToAnotherPattern() {
		Puzzle puzzle = puzzle(Puzzle.eInterpolateMode.LINEAR);
		// Twenty passes follow (3000 to 79000 in steps of 4000); each reads x four times a second
		// apart, and the x reached at a pass's last read must be the one the next pass holds.
		float target = xAt(puzzle, 3000);
		// Updates a second apart: each cycle holds, starts to move at +2 s and arrives at +3 s.
		for (long start = 3000; start < 83000; start += 4000) {
			float held = xAt(puzzle, start);
			assertEquals(target, held, 0.0f);
			assertEquals(held, xAt(puzzle, start + 1000), 0.0f);
			assertEquals(held, xAt(puzzle, start + 2000), 0.0f);
			target = xAt(puzzle, start + 3000);
			assertNotEquals(held, target, 0.0f);
		}
	}

	@Test
	public void resumesWhereItLeftOffAfterAGapLongerThanACycle() {
		Puzzle puzzle = puzzle(Puzzle.eInterpolateMode.LINEAR);
		float start = xAt(puzzle, 10000);
		float half = xAt(puzzle, 12500);
		// The 57.5 s gap is not played through: x at 70000 is still the half-way x. Since half =
		// (start + end) / 2, 2 · half − start is the end x, reached after the remaining 500 ms of
		// the move.
		assertEquals(half, xAt(puzzle, 70000), 0.0f);
		assertEquals(2 * half - start, xAt(puzzle, 70500), 1e-4f);
	}
}
